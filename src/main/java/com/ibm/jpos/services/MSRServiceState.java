/*
 * Holds every property value of a card-reader device service: device capabilities, card fields
 * decoded from a swipe (account, names, dates), raw, discretionary and encrypted track bytes, and
 * settings that an application changes. Almost all accessors only read or store a field. The
 * read/write properties are mostly synchronized on this object, so a thread that fills in swipe
 * data and a thread that reads it take turns, while the capability and authentication/encryption
 * accessors are not synchronized. The setters for dataCount, errorReportingType, tracksToRead and
 * transmitSentinels validate their input and throw JposException when it is rejected. decodeData
 * and parseDecodeData are coupled, so that parsing on always means decoding on. initProperties
 * first lets the base state reset the common properties and then puts most of the fields here back
 * to their defaults.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;

public class MSRServiceState extends DeviceServiceState 
    implements InputDeviceServiceState {

/**
 * Package-private, so only classes in com.ibm.jpos.services can create the state. Until
 * initProperties runs, the field initializers supply the values, and parseDecodeData then starts
 * as false rather than the true that initProperties gives it.
 */
MSRServiceState() {
}

/**
 * The capability getters and the authentication/encryption getters are not synchronized, unlike
 * the swipe-data getters from getAccountNumber on.
 */
public java.lang.String getCapCardAuthentication() { 
    return capCardAuthentication; }
public int getCapDataEncryption() { 
    return capDataEncryption; }
public int getCapDeviceAuthentication() { 
    return capDeviceAuthentication; }
public boolean getCapISO() { 
    return capISO; }
public boolean getCapJISOne() { 
    return capJISOne; }
public boolean getCapJISTwo() { 
    return capJISTwo; }
public boolean getCapTrackDataMasking() { 
    return capTrackDataMasking; }
/**
 * Returns a constant instead of the transmitSentinels field. This matches setTransmitSentinels,
 * which accepts only false.
 */
public boolean getCapTransmitSentinels() { 
    return false; }
public int getCapWritableTracks() { 
    return capWritableTracks; }
public synchronized java.lang.String getAccountNumber() { 
    return accountNumber; }
public synchronized byte[] getAdditionalSecurityInformation() { 
    return additionalSecurityInformation; }
public synchronized boolean getAutoDisable() { 
    return autoDisable; }
public byte[] getCardAuthenticationData() { 
    return cardAuthenticationData; }
public int getCardAuthenticationDataLength() { 
    return cardAuthenticationDataLength; }
public java.lang.String getCardPropertyList() { 
    return cardPropertyList; }
public synchronized java.lang.String getCardType() { 
    return cardType; }
public synchronized java.lang.String getCardTypeList() { 
    return cardTypeList; }
public synchronized int getDataCount() { 
    return dataCount; }
public synchronized int getDataEncryptionAlgorithm() { 
    return dataEncryptionAlgorithm; }
public synchronized boolean getDataEventEnabled() { 
    return dataEventEnabled; }
public synchronized boolean getDecodeData() { 
    return decodeData; }
public synchronized boolean getDeviceAuthenticated() { 
    return deviceAuthenticated; }
public synchronized int getDeviceAuthenticationProtocol() { 
    return deviceAuthenticationProtocol; }
public synchronized int getErrorReportingType() { 
    return errorReportingType; }
public synchronized java.lang.String getExpirationDate() { 
    return expirationDate; }
public synchronized java.lang.String getFirstName() { 
    return firstName; }
public synchronized java.lang.String getMiddleInitial() { 
    return middleInitial; }
public synchronized boolean getParseDecodeData() { 
    return parseDecodeData; }
public synchronized java.lang.String getServiceCode() { 
    return serviceCode; }
public synchronized java.lang.String getSuffix() { 
    return suffix; }
public synchronized java.lang.String getSurname() { 
    return surname; }
public synchronized java.lang.String getTitle() { 
    return title; }
/**
 * The stored array itself is returned, so the caller and this state share one array. The same
 * holds for every byte[] getter here.
 */
public synchronized byte[] getTrack1Data() { 
    return track1Data; }
public synchronized byte[] getTrack1EncryptedData() { 
    return track1EncryptedData; }
public synchronized int getTrack1EncryptedDataLength() { 
    return track1EncryptedDataLength; }
public synchronized byte[] getTrack1DiscretionaryData() { 
    return track1DiscretionaryData; }
public synchronized byte[] getTrack2Data() { 
    return track2Data; }
public synchronized byte[] getTrack2EncryptedData() { 
    return track2EncryptedData; }
public synchronized int getTrack2EncryptedDataLength() { 
    return track2EncryptedDataLength; }
public synchronized byte[] getTrack2DiscretionaryData() { 
    return track2DiscretionaryData; }
public synchronized byte[] getTrack3Data() { 
    return track3Data; }
public synchronized byte[] getTrack3EncryptedData() { 
    return track3EncryptedData; }
public synchronized int getTrack3EncryptedDataLength() { 
    return track3EncryptedDataLength; }
public synchronized byte[] getTrack4Data() { 
    return track4Data; }
public synchronized byte[] getTrack4EncryptedData() { 
    return track4EncryptedData; }
public synchronized int getTrack4EncryptedDataLength() { 
    return track4EncryptedDataLength; }
public synchronized int getTracksToRead() { 
    return tracksToRead; }
public boolean getTransmitSentinels() { 
    return transmitSentinels; }
public synchronized int getEncodingMaxLength() { 
    return encodingMaxLength; }
public synchronized int getTracksToWrite() { 
    return tracksToWrite; }
public synchronized java.lang.String getWriteCardType() { 
    return writeCardType; }

public void setCapISO(boolean capISOValue) { capISO = capISOValue; }
public void setCapJISOne(boolean capJISOneValue) { 
    capJISOne = capJISOneValue; }
public void setCapJISTwo(boolean capJISTwoValue) { 
    capJISTwo = capJISTwoValue; }
public synchronized void setAccountNumber(String accountNumberValue) {
    accountNumber = accountNumberValue; }
public synchronized void setAutoDisable(boolean autoDisableValue) { 
    autoDisable = autoDisableValue; }
/**
 * The check runs before the assignment, so if it throws, dataCount keeps its previous value.
 */
public synchronized void setDataCount(int dataCountValue) throws JposException { 
    checkNegativeValue(dataCountValue); 
    dataCount = dataCountValue; }
public synchronized void setDataEventEnabled(boolean dataEventEnabledValue) {
    dataEventEnabled = dataEventEnabledValue; }
/**
 * Turning decoding off also clears parseDecodeData. Turning it on leaves parseDecodeData as it is.
 * Together with setParseDecodeData, this keeps the rule that parseDecodeData true implies
 * decodeData true.
 */
synchronized void setDecodeData(boolean decodeDataValue) {
    if (!decodeDataValue) { parseDecodeData = false; }
    decodeData = decodeDataValue; }
/**
 * Package-private and validated through checkErrorReportingTypeValue before the store. A rejected
 * value throws and leaves the old type in place.
 */
synchronized void setErrorReportingType(int errorReportingTypeValue) 
throws JposException {
    checkErrorReportingTypeValue(errorReportingTypeValue);
    errorReportingType = errorReportingTypeValue; }
public synchronized void setExpirationDate(String expirationDateValue) { 
    expirationDate = expirationDateValue; }
public synchronized void setFirstName(String firstNameValue) {
    firstName = firstNameValue; }
public synchronized void setMiddleInitial(String middleInitialValue) {
    middleInitial = middleInitialValue; }
/**
 * Turning parsing on forces decodeData to true. For example, with decodeData false,
 * setParseDecodeData(true) leaves both flags true. Turning parsing off does not touch decodeData.
 */
synchronized void setParseDecodeData(boolean parseDecodeDataValue) {
    if (parseDecodeDataValue) { decodeData = true; }
    parseDecodeData = parseDecodeDataValue; }
public synchronized void setServiceCode(String serviceCodeValue) {
    serviceCode = serviceCodeValue; }
public synchronized void setSuffix(String suffixValue) { 
    suffix = suffixValue; }
public synchronized void setSurname(String surnameValue) { 
    surname = surnameValue; }
public synchronized void setTitle(String titleValue) { 
    title = titleValue; }
public synchronized void setTrack1Data(byte[] track1DataValue) {
    track1Data = track1DataValue; }
public synchronized void setTrack1DiscretionaryData(
                byte[] track1DiscretionaryDataValue) {
    track1DiscretionaryData = track1DiscretionaryDataValue; }
public synchronized void setTrack2Data(byte[] track2DataValue) {
    track2Data = track2DataValue; }
public synchronized void setTrack2DiscretionaryData(
                byte[] track2DiscretionaryDataValue) {
    track2DiscretionaryData = track2DiscretionaryDataValue; }
public synchronized void setTrack3Data(byte[] track3DataValue) {
    track3Data = track3DataValue; }
public synchronized void setTrack4Data(byte[] track4DataValue) {
    track4Data = track4DataValue; }
/**
 * Validated before the store, so a rejected track combination leaves tracksToRead unchanged.
 */
synchronized void setTracksToRead(int tracksToReadValue) 
throws JposException { 
    checkTracksToReadValue(tracksToReadValue);
    tracksToRead = tracksToReadValue; }
/**
 * Only false is accepted. True throws JPOS_E_ILLEGAL with a message and leaves the field alone.
 * The field can therefore only ever hold false.
 */
public synchronized void setTransmitSentinels(boolean transmit) 
throws JposException { 
    if (transmit) { 
        throw new JposException(JposConst.JPOS_E_ILLEGAL, 
                             "setTransmitSentinels not supported"); }
    transmitSentinels = false; }
public synchronized void setTracksToWrite(int tracksToWriteValue) {
    tracksToWrite = tracksToWriteValue; }
public synchronized void setDataEncryptionAlgorithm(
                int dataEncryptionAlgorithmValue) { 
    dataEncryptionAlgorithm = dataEncryptionAlgorithmValue; }
public synchronized void setWriteCardType(String writeCardTypeValue) {
    writeCardType = writeCardTypeValue; }

/**
 * These setters are not synchronized, so unlike the setters above they do not take this object's
 * lock.
 */
public void setAdditionalSecurityInformation(byte[] additionalSecurityInformationValue) { 
    additionalSecurityInformation = additionalSecurityInformationValue; }
public void setCapCardAuthentication(String capCardAuthenticationValue) { 
    capCardAuthentication = capCardAuthenticationValue; }
public void setCapDataEncryption(int capDataEncryptionValue) { 
    capDataEncryption = capDataEncryptionValue; }
public void setCapDeviceAuthentication(int capDeviceAuthenticationValue) { 
    capDeviceAuthentication = capDeviceAuthenticationValue; }
public void setCapTrackDataMasking(boolean capTrackDataMaskingValue) { 
    capTrackDataMasking = capTrackDataMaskingValue; }
public void setCardAuthenticationData(byte[] cardAuthenticationDataValue) { 
    cardAuthenticationData = cardAuthenticationDataValue; }
public void setCapWritableTracks(int capWritableTracksValue) { 
    capWritableTracks = capWritableTracksValue; }
public void setCardAuthenticationDataLength(int cardAuthenticationDataLengthValue) { 
    cardAuthenticationDataLength = cardAuthenticationDataLengthValue; }
public void setCardPropertyList(String cardPropertyListValue) { 
    cardPropertyList = cardPropertyListValue; }
public void setCardType(String cardTypeValue) { 
    cardType = cardTypeValue; }
public void setCardTypeList(String cardTypeListValue) { 
    cardTypeList = cardTypeListValue; } 
public void setDeviceAuthenticated(boolean deviceAuthenticatedValue) { 
    deviceAuthenticated = deviceAuthenticatedValue; }
public void setDeviceAuthenticationProtocol(int deviceAuthenticationProtocolValue) { 
    deviceAuthenticationProtocol = deviceAuthenticationProtocolValue; }
public void setEncodingMaxLength(int encodingMaxLengthValue) { 
    encodingMaxLength = encodingMaxLengthValue; }
public void setTrack1EncryptedData(byte[] track1EncryptedDataValue) { 
    track1EncryptedData = track1EncryptedDataValue; }
public void setTrack1EncryptedDataLength(int track1EncryptedDataLengthValue) { 
    track1EncryptedDataLength = track1EncryptedDataLengthValue; }
public void setTrack2EncryptedData(byte[] track2EncryptedDataValue) { 
    track2EncryptedData = track2EncryptedDataValue; }
public void setTrack2EncryptedDataLength(int track2EncryptedDataLengthValue) { 
    track2EncryptedDataLength = track2EncryptedDataLengthValue; }
public void setTrack3EncryptedData(byte[] track3EncryptedDataValue) { 
    track3EncryptedData = track3EncryptedDataValue; }
public void setTrack3EncryptedDataLength(int track3EncryptedDataLengthValue) { 
    track3EncryptedDataLength = track3EncryptedDataLengthValue; }
public void setTrack4EncryptedData(byte[] track4EncryptedDataValue) { 
    track4EncryptedData = track4EncryptedDataValue; }
public void setTrack4EncryptedDataLength(int track4EncryptedDataLengthValue) { 
    track4EncryptedDataLength = track4EncryptedDataLengthValue; }

/**
 * Accepts only the card and track reporting types. Any other int, including 0, throws
 * JPOS_E_ILLEGAL with no message.
 */
public void checkErrorReportingTypeValue(int value) throws JposException {
    switch (value) {
        case MSRConst.MSR_ERT_CARD:
        case MSRConst.MSR_ERT_TRACK: break;
        default: throw new JposException(JposConst.JPOS_E_ILLEGAL);  } }

/**
 * Accepts each non-empty combination of tracks 1 to 4: four single tracks, six pairs, four triples
 * and all four, which is 15 values. Zero, or any value outside these, throws JPOS_E_ILLEGAL.
 */
public void checkTracksToReadValue(int value) throws JposException {
    // Built by OR-ing the single-track bits. Because it is a final local initialized from
    // constants, it is a compile-time constant and may serve as a case label next to the MSRConst
    // names.
    final int MSR_TR_1_3_4 = 
	MSRConst.MSR_TR_1|MSRConst.MSR_TR_3|MSRConst.MSR_TR_4;
    switch (value) {
        case MSRConst.MSR_TR_1: 
        case MSRConst.MSR_TR_2: 
        case MSRConst.MSR_TR_3: 
        case MSRConst.MSR_TR_4: 
        case MSRConst.MSR_TR_1_2: 
        case MSRConst.MSR_TR_1_3: 
        case MSRConst.MSR_TR_1_4: 
        case MSRConst.MSR_TR_2_3: 
        case MSRConst.MSR_TR_2_4: 
        case MSRConst.MSR_TR_3_4: 
        case MSRConst.MSR_TR_1_2_3: 
        case MSRConst.MSR_TR_1_2_4: 
        case MSRConst.MSR_TR_2_3_4: 
        case MSR_TR_1_3_4: 
        case MSRConst.MSR_TR_1_2_3_4: break; 
        default: throw new JposException(JposConst.JPOS_E_ILLEGAL);  } }

/**
 * Delegates to the base state but holds this object's lock. Enabling or disabling therefore waits
 * for, and blocks, the synchronized accessors of this class.
 */
public synchronized void setDeviceEnabled(boolean b) { 
    super.setDeviceEnabled(b); }
	    
/**
 * The base state is reset first, then each property is set through its setter, so the validating
 * setters see the defaults too. An invalid default would surface here as a JposException. The
 * order matters for the coupled flags: setDecodeData(true) and then setParseDecodeData(true) leave
 * both true. capISO, capJISOne and capJISTwo are not reset here and keep whatever was last set.
 */
synchronized void initProperties() throws JposException { 
    super.initProperties();
    setDeviceServiceVersion(MSR_SERVICE_VERSION);
    setAccountNumber("");
    setAutoDisable(false);
    setDataCount(0);
    setDataEventEnabled(false);
    // This must come before setParseDecodeData. A later setDecodeData(false) would clear parsing
    // again.
    setDecodeData(true);
    setErrorReportingType(MSRConst.MSR_ERT_CARD);
    setExpirationDate("");
    setFirstName("");
    setMiddleInitial("");
    setParseDecodeData(true);
    setServiceCode("");
    setSuffix("");
    setSurname("");
    setTitle("");
    setTrack1Data(new byte[0]);
    setTrack1DiscretionaryData(new byte[0]);
    setTrack2Data(new byte[0]);
    setTrack2DiscretionaryData(new byte[0]);
    setTrack3Data(new byte[0]);
    setTrack4Data(new byte[0]);
    // The default reads tracks 1, 2 and 3. The combined value has to be one that
    // checkTracksToReadValue accepts, or initProperties throws.
    setTracksToRead(MSRConst.MSR_TR_1|MSRConst.MSR_TR_2|MSRConst.MSR_TR_3);
    // False is the only value the setter takes, so this call cannot throw.
    setTransmitSentinels(false);
    setAdditionalSecurityInformation(new byte [0] );
    setCapCardAuthentication("");
    setCapDataEncryption(MSRConst.MSR_DE_NONE);
    setCapDeviceAuthentication(0);
    setCapTrackDataMasking(false);
    setCardAuthenticationData(new byte [0] );
    setCapWritableTracks(0);
    setCardAuthenticationDataLength(0);
    setCardPropertyList("");
    setCardType("");
    setCardTypeList("");
    setDataEncryptionAlgorithm(0);
    setDeviceAuthenticated(false);
    setDeviceAuthenticationProtocol(0);
    setEncodingMaxLength(0);
    setTrack1EncryptedData(new byte [0] );
    setTrack1EncryptedDataLength(0);
    setTrack2EncryptedData(new byte [0] );
    setTrack2EncryptedDataLength(0);
    setTrack3EncryptedData(new byte [0] );
    setTrack3EncryptedDataLength(0);
    setTrack4EncryptedData(new byte [0] );
    setTrack4EncryptedDataLength(0);
    // This is the same default the writeCardType field initializer gives.
    setWriteCardType("BANK");
    setTracksToWrite(0); }

    
/**
 * The initializers mirror the initProperties defaults, except parseDecodeData. Empty strings and
 * zero-length arrays are used instead of null, so the getters never return null before a setter
 * stores one.
 */
private String  accountNumber  	     = "";
private boolean autoDisable 	     = false;
private int     dataCount  	     = 0;
private boolean dataEventEnabled     = false;
private boolean decodeData 	     = true;
private int     errorReportingType    = MSRConst.MSR_ERT_CARD;
private String  expirationDate 	     = "";
private String  firstName 	     = "";
private String  middleInitial 	     = "";
/**
 * False here but true after initProperties, because setParseDecodeData(true) also forces
 * decodeData on.
 */
private boolean parseDecodeData      = false;
private String  serviceCode 	     = "";
private String  suffix 		     = "";
private String  surname  	     = "";
private String  title  		     = "";
private byte[]  track1Data 	     = new byte[0];
private byte[]  track1DiscretionaryData = new byte[0];
private byte[]  track2Data 	    = new byte[0];
private byte[]  track2DiscretionaryData = new byte[0];
private byte[]  track3Data 	    = new byte[0];
private byte[]  track4Data          = new byte[0];
/**
 * The same three-track combination that initProperties sets.
 */
private int     tracksToRead        = MSRConst.MSR_TR_1 | 
                                      MSRConst.MSR_TR_2 | 
				      MSRConst.MSR_TR_3;
private boolean transmitSentinels = false;

/**
 * Only their setters change these. initProperties leaves them as they were.
 */
private boolean capISO     = false;
private boolean capJISOne  = false;
private boolean capJISTwo  = false;

/**
 * Properties for encrypted track data and for device and card authentication. Their setters take
 * no lock, and initProperties resets each one.
 */
private byte[]            additionalSecurityInformation        = new byte[0];
private java.lang.String  capCardAuthentication                = "";
private int               capDataEncryption                    =  MSRConst.MSR_DE_NONE;
private int               capDeviceAuthentication              = 0;
private boolean           capTrackDataMasking                  = false;
private byte[]            cardAuthenticationData               = new byte [0];
private int               capWritableTracks                    = 0;
private int               cardAuthenticationDataLength         = 0;
private java.lang.String  cardPropertyList                     = "";
private java.lang.String  cardType                             = "";
private java.lang.String  cardTypeList                         = "";
private int               dataEncryptionAlgorithm              = 0;
private boolean           deviceAuthenticated                  = false;
private int               deviceAuthenticationProtocol         = 0;
private int               encodingMaxLength                    = 0;
private byte[]            track1EncryptedData                  = new byte [0];
private int               track1EncryptedDataLength            = 0;
private byte[]	          track2EncryptedData                  = new byte [0];
private int               track2EncryptedDataLength            = 0;
private byte[]	          track3EncryptedData                  = new byte [0];
private int               track3EncryptedDataLength            = 0;
private byte[]	          track4EncryptedData                  = new byte [0];
private int               track4EncryptedDataLength            = 0;
private java.lang.String  writeCardType                        = "BANK";
private int               tracksToWrite                        = 0;

/**
 * Stored through setDeviceServiceVersion in initProperties, so this service reports the common
 * version number from DeviceServiceConst.
 */
private final static int MSR_SERVICE_VERSION = 
				DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;

}
