package com.ibm.jpos.services.micr;

/**
 * This interface defines the methods all MICR parsers must implement.
 */
public interface MICRParser
{
    /**
     * This method sets the data in the parser to be parsed.
     * @param micrData Data from the MICRService to parse
     */
    public void setData( byte [] micrData );
    
    /**
     * Declares an error with the data.
     * @param errorCode
     */
    public void setError( int errorCode );
   
   	/**
   	 * Returns the raw MICR data as a String.
   	 * @return The raw MICR data as a String
   	 */
   	public String getRawDataString();
   	
   	/**
   	 * Returns the account number that was read from the MICR data.
   	 * @return The account number which has appropriate padding already dealt with
   	 */
   	public String getAccountNumber();
   	
   	/**
   	 * Returns the amount found on the MICR data.
   	 * @return Returns the amount found on MICR data
   	 */
   	public String getAmount();
  
   	/**
   	 * Returns the bank number from the parsed MICR data.
   	 * @return String Bank number derived from the MICR data
   	 */
	public String getBankNumber();
    
   	/**
   	 * Isn't currently implemented
   	 * @return The EPC data
   	 */
	public String getEPC();
    
   	/**
   	 * Returns the serial number from the parsed MICR data.
   	 * @return String Serial number derived from the MICR data
   	 */
	public String getSerialNumber();
    
   	/**
   	 * Returns the transit number from the parsed MICR data.
   	 * @return String Transit number derived from the MICR data
   	 */
	public String getTransitNumber();
    
	/**
	 * Returns the country code from the parsed MICR data.
	 * @return int Country number derived from the MICR data
	 */
	public int getCountryCode();
   	
   	/**
   	 * Returns the type of check.
   	 * @return Type of check as defined by PB characteristic in parsing file
   	 */
   	public int getCheckType();
}
