package com.ibm.jpos.services;

/**
 * 
 * <P>
 * <B> Technical Notes </B>
 * 
 * <UL>
 *  Contains data describing general fiscal printer information.
 * </UL>
 * 
 *
 * 
 */

public class FiscalPrinterInformation 
{
	/**
	 * Return the country code of the fiscal printer device. 
	 *
	 * @return   Country code.
	 */
	public int getCountry()
   {
      return country;
   }
   
	/**
	 * Return the power interrupted status of the fiscal printer.
	 *
	 * @return   True if the fiscal device or subsystem has been powered off 
	 * 				since the last public, exception-free, property or method 
	 * 				call, False, otherwise.
	 */
   
   public  boolean isPowerInterrupted()
   {
      return powerInterrupted;
   }

	/**
	 * Return the version supported by this fiscal system.
	 *
	 * @return   Version number in JavaPOS version format. 
	 */
	public int getVersion()
{
      return version;
}

	/**
	 * Sets the fiscal device country code.
	 *
	 * @param    i	 	Country code.
	 */
	public void setCountry( int i )
{
      country = i;
}
	
	/**
	 * Sets the fiscal device power interrupted status.
	 *
	 * @param    b		Power interrupted status.
	 */
	public void setPowerInterrupted( boolean b )
{
      powerInterrupted = b;
}
	
	/**
	 * Sets the fiscal device version information.
	 *
	 * @param    i		Version number in JavaPOS version format.
	 */
	public void setVersion( int i )
{
      version = i;
}

	/**
	 * Sets the fiscal device country code.
	 *
	 * @param    fiscalCountry	 	Country code.
	 */
	public void setFiscalCountry( int fiscalCountry )
   {
      // Alias of setCountry; both write the same field.
      country = fiscalCountry;
   }
	
	/**
	 * Sets the fiscal device power interrupted status.
	 *
	 * @param    powerInterrupted		Power interrupted status.
	 */
	public void setFiscalPowerInterrupted( boolean powerInterrupted )
   {
      // Alias of setPowerInterrupted; both write the same field.
      this.powerInterrupted = powerInterrupted;
   }
	
	/**
	 * Sets the fiscal device version information.
	 *
	 * @param    fiscalVersion		Version number in JavaPOS version format.
	 */
	public void setFiscalVersion( int fiscalVersion )
   {
      // Alias of setVersion; both write the same field.
      version = fiscalVersion;
   }
   
	/**
	 * Return the country code of the fiscal printer device. 
	 *
	 * @return   Country code.
	 */
	public int getFiscalCountry()
   {
      return country;
   }
   
	/**
	 * Return the power interrupted status of the fiscal printer device.
	 *
	 * @return   True if the fiscal device or subsystem has been powered off 
	 * 				since the last public, exception-free, property or method 
	 * 				call, False, otherwise.
	 */
	public boolean getFiscalPowerInterrupted()
   {
      return powerInterrupted;
   }

	/**
	 * Return the version supported by this fiscal printer device.
	 *
	 * @return   Version number in JavaPOS version format. 
	 */
	public int getFiscalVersion()
   {
      return version;
   }
   
   /**
    * Country code of the fiscal printer device.
    */
   private int country;
   
   /**
    * Power interrupted flag.
    */
   private boolean powerInterrupted;
   
   /**
    * Version number in JavaPOS version format.
    */
   private int version;
}
