package com.ibm.jpos.services;

import com.ibm.jpos.services.msr.DefaultMSRParsedData;

import java.util.HashMap;

/**
 * MSRParsedData - This interface represents the methods needed to access parsed card data, such as the account number,
 * card type, expiration date, card holder name parts, service code and discretionary data.
 * 
 * @see com.ibm.jpos.services.msr.DefaultMSRParsedData
 */
public interface MSRParsedData {

	/**
	 * getAccountNumber() returns the account number present in the data from the MSR device.
	 * 
	 * @return String representing the account number
	 */
	String getAccountNumber();

	/**
	 * getExpirationDate() returns the expiration date present in the data from the MSR device.
	 * 
	 * @return String representing the expiration date for the card
	 */
	String getExpirationDate();

	/**
	 * getFirstName() returns the first name of the person to whom the card was issued
	 *
	 * @return String representing the first name
	 */
	String getFirstName();

	/**
	 * getMiddleInitial() returns the middle initial of the person to whom the card was issued
	 *
	 * @return String representing the middle initial
	 */
	String getMiddleInitial();

	/**
	 * getServiceCode() returns the service code of the card
	 * 
	 * @return String representing the service code of the card
	 */
	String getServiceCode();

	/**
	 * getSuffix() returns the suffix of the person to whom the card was issued
	 *
	 * @return String representing the suffix
	 */
	String getSuffix();

	/**
	 * getSurname() returns the surname of the person to whom the card was issued
	 *
	 * @return String representing the surname of the person to whom the card was issued
	 */
	String getSurname();

	/**
	 * getTitle() returns the title of the person to whom the card was issued
	 *
	 * @return String representing the title
	 */
	String getTitle();

	/**
	 * getTrack1DiscretionaryData() returns the discretionary data associated with the MSR card
	 *
	 * @return byte array holding the track 1 discretionary data
	 */
	byte[] getTrack1DiscretionaryData();

	/**
	 * getTrack2DiscretionaryData() returns the discretionary data associated with the MSR card
	 *
	 * @return byte array holding the track 2 discretionary data
	 */
	byte[] getTrack2DiscretionaryData();

	/**
	 * getAAMVACardData() returns an object containing the AAMVA defined fields contained in a drivers license
	 *
	 * @return AAMVAParsedData containing the AAMVA information of the card
	 */
	DefaultMSRParsedData.AAMVAParsedData getAAMVACardData();

	/**
	 * getCardType() returns a string representing the card type.
	 * 
	 * @return String representing the card type
	 */
	String getCardType();

	/**
	 * Get the HashMap that contains the card properties of this card.
	 * 
	 * @return HashMap containing the card properties
	 */
	HashMap getCardPropertyMap();

	/**
	 * Set the account number associated with the card data
	 * 
	 * @param accountNumber account number in the track 1 or track 2 data
	 */
	void setAccountNumber(String accountNumber);

	/**
	 * Set the expiration date associated with the card data
	 * 
	 * @param exprieDate expiration date associated with the card
	 */
	void setExpirationDate(String exprieDate);

	/**
	 * Set the First name associated with the card data
	 * 
	 * @param firstName First name of the card holder
	 */
	void setFirstName(String firstName);

	/**
	 * Set the Middle Initial associated with the card data
	 * 
	 * @param middleInitial middle initial of the card holder
	 */
	void setMiddleInitial(String middleInitial);

	/**
	 * Set the Service Code associated with the card data
	 * 
	 * @param serviceCode service code of the card
	 */
	void setServiceCode(String serviceCode);

	/**
	 * Set the Suffix associated with the card data
	 * 
	 * @param suffix suffix associated with the card holder
	 */
	void setSuffix(String suffix);

	/**
	 * Set the Last name associated with the card data
	 * 
	 * @param surname last name of the card holder
	 */
	void setSurname(String surname);

	/**
	 * Set the Title associated with the card data
	 * 
	 * @param title title of the card holder
	 */
	void setTitle(String title);

	/**
	 * Set the misc track 1 discretionary data associated with the card data
	 * 
	 * @param data misc data on the track
	 */
	void setTrack1DiscretionaryData(byte[] data);

	/**
	 * Set the misc track 2 discretionary data associated with the card data
	 * 
	 * @param data misc data on the track
	 */
	void setTrack2DiscretionaryData(byte[] data);

	/**
	 * Set the Card Type associated with the card data
	 *
	 * @param cardType String containing the card type
	 */
	void setCardType(String cardType);

	/**
	 * Add the specific card property to the card property map
	 * 
	 * @param parameter field to be added
	 * @param value value of the field
	 */
	void addCardPropertyToMap(String parameter, String value);
}
