package com.ibm.jpos.services;

/**
 * 
 * <P>
 * <B> Technical Notes </B>
 * 
 * <UL>
 *  Contains data describing general fiscal information.
 * </UL>
 * 
 * 
 */

public class FiscalInformation 
{
	/**
	 * Return the country code of the fiscal subsystem. 
	 *
	 * @return   Country code.
	 */
	public int getCountry()
   {
      // Country code; no range is checked by the setter.
      return country;
   }

	/**
	 * Return the power interrupted status of the fiscal system.
	 *
	 * @return   True if the fiscal device or subsystem has been powered off 
	 * 				since the last public, exception-free, property or method 
	 * 				call, False, otherwise.
	 */
	public  boolean isPowerInterrupted()
   {
      // The same value is also returned by getPowerInterrupted().
      return powerInterrupted;
   }

  
	/**
	 * Return the power interrupted status of the fiscal system.
	 *
	 * @return   True if the fiscal device or subsystem has been powered off 
	 * 				since the last public, exception-free, property or method 
	 * 				call, False, otherwise.
	 */
	public boolean getPowerInterrupted()
	{    
      return powerInterrupted;
   }
	
	/**
	 * Return the version supported by this fiscal subsystem.
	 *
	 * @return   Fiscal Subsystem version number in JavaPOS version format. 
	 */
   public int getVersion()
   {
      return version;
   }

	/**
	 * Sets the country code.
	 *
	 * @param    i	 	Country code.
	 */
   public void setCountry( int i )
   {
      country = i;
   }

   
	/**
	 * Sets the power interrupted status.
	 *
	 * @param    b		Power interrupted status.
	 */
   public void setPowerInterrupted( boolean b )
   {
      powerInterrupted = b;
   }

   
	/**
	 * Sets the version information.
	 *
	 * @param    i		Version number in JavaPOS version format.
	 */
   public void setVersion( int i )
   {
      version = i;
   }
   
   /**
    * Plain fields with no validation or synchronization; each holds whatever was last set.
    */
   private int country;
   private boolean powerInterrupted;
   private int version;
}
