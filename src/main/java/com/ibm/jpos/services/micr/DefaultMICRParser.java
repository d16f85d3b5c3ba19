/*
 * Turns raw MICR bytes from a check reader into check fields (transit, account, serial and amount
 * numbers) and wraps the result as JavaPOS data or error event containers. The constructor reads
 * table file names, parser level and a signal threshold from the parent's JposEntry, and init then
 * loads the format tables through MICRFormats. setData strips and checks the leading signal byte
 * and normalises symbol characters. It then either builds a data event container, which parses, or
 * calls parseData directly. parseData scans the symbols, may recurse through processCase1 and
 * processCase2 on the remaining bytes, and finishes with dash handling, the level 1 patterns and
 * MICRFormats.finalProcessing; all of these share one MICRCheckData and the resetValues,
 * errorOccurred and currChar fields.
 */
package com.ibm.jpos.services.micr;

import com.ibm.jpos.services.MICRService;
import com.ibm.jpos.services.MICRServiceState;
import com.ibm.jpos.services.sdi.MICRServiceImp;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jutil.tracing.Tracer;

import java.util.regex.Pattern;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;

/**
 * Keeps a single MICRCheckData that each setData call clears and refills, so the getters and event
 * containers always reflect the most recent check only.
 */
public class DefaultMICRParser implements MICRParser
{
  
  public DefaultMICRParser (Object source, MICRServiceImp parent) {
    this.source = source;
    this.micrState = parent.getState ();
    this.micrService = parent.getService ();
    this.parent = parent;
    
    // Default level when the property is absent; a present but non-numeric value is also forced
    // back to 1 below, while a numeric value outside 0..1 goes through the fallback in
    // setParserLevel.
    setParserLevel (1);
    JposEntry jpe = getJposEntry ();
    
    // check for XML table file property
    if (jpe.hasPropertyWithName (XML_ENTRIES_FILE_PROPERTY_NAME)) {
      xmlEntriesFile = jpe.getPropertyValue (XML_ENTRIES_FILE_PROPERTY_NAME).toString ();
    } else {
      xmlEntriesFile = DEFAULT_XML_ENTRIES_FILE;
    }
    
    // check for OPOS table file property
    if (jpe.hasPropertyWithName (OPOS_ENTRIES_FILE_PROPERTY_NAME)) {
      // When the property is absent this file name stays null and is handed to MICRFormats as is.
      oposExceptionEntriesFile = jpe.getPropertyValue (OPOS_ENTRIES_FILE_PROPERTY_NAME).toString ();
    }
    
    // check for parser level property
    if (jpe.hasPropertyWithName (PARSER_LEVEL)) {
      try {
        setParserLevel (Integer.parseInt (jpe.getPropertyValue (PARSER_LEVEL).toString ()));
      }
      catch (NumberFormatException nfe) {
        setParserLevel (1);
      }
    }
    
    // init must run after the file names are set, because MICRFormats is created on first use with
    // whatever names are present at that moment.
    init ();
  } // end constructor
  
  /**
   * Without a service state, setData parses immediately instead of wrapping the data in an event
   * container; init is not run, so minMicrSignalLevel stays -1 and the low-signal check can never
   * fire.
   */
  public DefaultMICRParser () {
    this.source = this;
    this.micrState = null;
    this.micrService = null;
    xmlEntriesFile = DEFAULT_XML_ENTRIES_FILE;
  }
  
  /**
   * getMICRData creates the MICRFormats instance here, and the signal threshold is read afterwards
   * from the same entry.
   */
  protected void init () {
    getMICRData ().loadParsingFile (getJposEntry ());
    setUpMinMICRSignalLevel ();
  }
  /**
   * 
   * @param micrData
   *            raw MICR data, first byte is the signal level
   */
  public void setData (byte[] micrData) {
    // Clears the raw string and every parsed field first, so the early error returns below leave
    // empty fields rather than the previous check's values.
    resetValues ();
    // only the signal level byte, no MICR characters
    if (micrData.length == 1) {
      // Flags the error and stores an error container built from the now empty raw string with
      // extended code 204; callers read it through errorOccurred and getMICRErrorEvent.
      errorOccurred = true;
      micrErrorEvent = new SdiMICRErrorEvent (getRawDataString (), getState (),
                                              204);
      return;
      
    }
    isParsingComplete = false;
    // Masks to 0..255 so a byte above 127 is not read as negative when compared with the
    // threshold; for example 0xC8 gives 200, not -56.
    int signalByte = (micrData[0] & 0x00FF);
    byte[] tmp = null;
    if (micrData != null && micrData.length > 1) {
      // Copies everything after the signal byte, so a 6-byte input yields 5 MICR characters; the
      // caller's array is not changed.
      tmp = new byte[micrData.length - 1];
      System.arraycopy (micrData, 1, tmp, 0, tmp.length);
    }
    micrData = tmp;
    
    // convert 'A' to 'O' and '$' to 'a'
    for (int i = 0; i < micrData.length; i++) {
      // After this mapping only 'O' and 'a' stand for those symbols in the rest of the parser.
      if (micrData[i] == 'A') {
        micrData[i] = 'O';
      } else if (micrData[i] == '$') {
        micrData[i] = 'a';
      }
    }
    micrCheckData.setRawData (micrData);
    
    micrCheckData.setRawDataString ("");
    boolean isActualMICRData = false;
    // Skips leading bytes until the first 'a', 'O', 'T' or '?', then keeps every byte after it;
    // for example "  T123T" gives "T123T", while the stored raw bytes keep the leading spaces.
    for (int i = 0; i < micrData.length; i++) {
      char currChar = (char) micrData[i];
      
      if (!isActualMICRData
          && (currChar == 'a' || currChar == 'O' || currChar == 'T' || currChar == '?')) {
        isActualMICRData = true;
      }
      if (isActualMICRData)
        micrCheckData.setRawDataString (micrCheckData.getRawDataString ()
            + (char) micrData[i]);
    }
    
    // The threshold only applies when more than two MICR bytes are present; with the default 50,
    // signal 40 and ten bytes gives extended code 203 and no parse.
    if (micrData.length > 2
        && signalByte < minMicrSignalLevel) {
      errorOccurred = true;
      
      micrErrorEvent = new SdiMICRErrorEvent (getRawDataString (), getState (),
                                              203);
      
      return;
    }
    
    // determine if data should be fired or parsed right away
    if (null != micrState) {
      micrDataEvent = new SdiMICRDataEvent (source, micrCheckData.getRawData ());
    } else {
      parseData (micrCheckData.getRawData ());
    }
    // Cleared after parsing so an exception handled for this check does not suppress
    // MICRFormats.finalProcessing for the next one.
    getMICRData ().clearExceptionProcessed ();
  }
  
  /**
   * 
   * @return True if a parsing operation has been completed
   */
  public boolean isParsingComplete () {
    return isParsingComplete;
  }
  
  public void setError (int errorCode) {
  }
  
  public boolean errorOccurred () {
    return errorOccurred;
  }
  
  public MICRCheckData getMicrCheckData () {
    return micrCheckData;
  }
  
  /**
   * The field getters below read the shared MICRCheckData, so they return whatever the last
   * setData or parseData call left there.
   */
  public String getRawDataString () {
    return micrCheckData.getRawDataString ();
  }
  
  public String getAccountNumber () {
    return micrCheckData.getAccountNumber ();
  }
  
  public String getAmount () {
    return micrCheckData.getAmount ();
  }
  
  public String getBankNumber () {
    return micrCheckData.getBankNumber ();
  }
  
  public String getEPC () {
    return micrCheckData.getEpc ();
  }
  
  public String getSerialNumber () {
    return micrCheckData.getSerialNumber ();
  }
  
  public String getTransitNumber () {
    return micrCheckData.getTransitNumber ();
  }
  
  public int getCountryCode () {
    return micrCheckData.getCountryCode ();
  }
  
  public int getCheckType () {
    return micrCheckData.getCheckType ();
  }
  
  /**
   * Single pass over the symbols: 'T' opens and closes the transit field, 'O' counts on-us symbols
   * and may hand the remaining bytes to processCase1 or processCase2, 'a' toggles the amount
   * field, and '?' stops with an error. Other characters go to whichever field is open.
   * processCase1 and processCase2 call this method again with resetValues false so that fields
   * found so far are kept.
   */
  public void parseData (byte[] micrData) {
    
    int length = micrData.length;
    
    int cnt = 0;
    
    // Number of 'O' symbols seen; it selects the buffer that on-us digits go to and how the
    // buffers are assigned after the loop.
    int onusCnt = 0;
    
    boolean isFirstMICRChar = true;
    
    boolean furtherProcessingNeeded = true;
    
    // Set by the closing 'T'; only spaces and dashes keep it set, so an 'O' that follows the
    // transit field with nothing else between them triggers processCase2.
    boolean isCase2 = false;
    
    boolean inTransitField = false;
    
    boolean inOnusField = false;
    
    boolean inAmountField = false;
    
    // Error state is reset on each call, including recursive ones, so only the latest pass decides
    // errorOccurred.
    errorOccurred = false;
    micrErrorEvent = null;
    onusField = new String ("");
    String onusField2 = new String ("");
    
    while (cnt < length) {
      currChar = (char) micrData[cnt];
      
      switch (currChar) {
        case '?':
          
          if (parent != null) {
            parent.addLoggingEntry (11000,
                                    "MICR cannot read check data");
          }
          
          errorOccurred = true;
          // A '?' at index 0 gets extended code 204 and one at any later index gets 203; both
          // cases end the loop by setting cnt to length.
          if (cnt == 0) {
            // error as first character of MICR data
            micrErrorEvent = new SdiMICRErrorEvent (getRawDataString (),
                                                    getState (),
                                                    204);
          } else {
            micrErrorEvent = new SdiMICRErrorEvent (getRawDataString (),
                                                    getState (),
                                                    203);
          }
          cnt = length;
          break;
        case 'O':
          onusCnt++;
          
          // A leading 'O': the fields are cleared only in a top-level call, and a recursive call
          // just sets resetValues back to true. processCase1 takes the serial between this 'O' and
          // the next one and parses the rest itself.
          if (isFirstMICRChar) {
            isFirstMICRChar = false;
            
            if (resetValues) {
              resetAllButRawDataValues ();
            } else {
              resetValues = true;
            }
            
            processCase1 (micrData, cnt, length);
            // if parsing found additional information, then parsing
            // of this data is complete
            cnt = length;
            furtherProcessingNeeded = false;
          } else {
            if (isCase2) {
              isCase2 = false;
              
              // Case 2 is an 'O' directly after the closing transit 'T'; processCase2 reads
              // account and serial and then parses or finishes the rest itself.
              processCase2 (micrData, cnt, length);
              
              cnt = length; // just ensures we exit the while loop
              // parsing of this data is complete
              furtherProcessingNeeded = false;
            }
          }
          break;
        case 'T':
          if (isFirstMICRChar) {
            isFirstMICRChar = false;
            if (resetValues) {
              resetAllButRawDataValues ();
            } else {
              resetValues = true;
            }
          }
          // The second 'T' closes the transit field and opens the on-us field; for example
          // "T123456789T" leaves 123456789 as the transit number.
          if (inTransitField) {
            inTransitField = false;
            inOnusField = true;
            isCase2 = true;
          } else {
            // A 'T' as the last byte cannot open a transit field, so it is reported with extended
            // code 203.
            if ((cnt + 1) == length) {
              errorOccurred = true;
              micrErrorEvent = new SdiMICRErrorEvent (getRawDataString (),
                                                      getState (),
                                                      203);
              cnt = length;
            } else {
              inTransitField = true;
            }
          }
          break;
        case 'a':
          // Opening the amount field closes the on-us field, so the digits that follow go to the
          // amount instead.
          if (inAmountField) {
            inAmountField = false;
          } else {
            inAmountField = true;
            inOnusField = false;
          }
          break;
        default:
          // Field text is only collected after a 'T' or an 'O' has been seen; a leading 'a' does
          // not clear isFirstMICRChar.
          if (!isFirstMICRChar) {
            if (inTransitField)
              micrCheckData.setTransitNumber (micrCheckData.getTransitNumber ()
                  + currChar);
            else if (inOnusField) {
              // On-us text before the first 'O' goes to onusField and text between the first and
              // second 'O' to onusField2; anything after the second 'O' is dropped.
              switch (onusCnt) {
                case 0:
                	onusField = onusField + currChar;
                  break;
                case 1:
                  onusField2 = onusField2 + currChar;
                  break;
                default:
              }
            } else if (inAmountField)
              micrCheckData.setAmount (micrCheckData.getAmount () + currChar);
          }
          // don't set isCase2 to false if current char is a space or
          // '-'
          if (currChar != ' ' && currChar != '-') {
            isCase2 = false;
          }
          break;
      }
      cnt++;
    }
    
    if (furtherProcessingNeeded) {
      // if value of onusCnt is 0,then No further processing is needed.
      switch (onusCnt) {
        case 1:
          micrCheckData.setAccountNumber (onusField);
          if (micrCheckData.getSerialNumber ().equalsIgnoreCase (""))
            micrCheckData.setSerialNumber (onusField2);
          break;
        case 2:
          micrCheckData.setSerialNumber (onusField);
          micrCheckData.setAccountNumber (onusField2);
          break;
        default:
      }
      
      if (!errorOccurred)
        finalProcessing ();
    }
    
    // level 1 processing
    parserLevel1 (micrCheckData);
    // parserLevel1 runs on every pass, errors included; MICRFormats.finalProcessing is skipped
    // when an error occurred or the format table already handled this check as an exception.
    if (errorOccurred || getMICRData ().isExceptionProcessed ()) {
      // end MICR
    } else {
      getMICRData ().finalProcessing (micrCheckData);
    }
    // Each call sets this, so with recursion it is true once the innermost pass returns, and it
    // stays true until the next setData.
    isParsingComplete = true;
  }
  
  /**
   * This method performs final processing on the data that has been parsed from MICR input.
   * 
   */
  protected void finalProcessing () {
    JposEntry jpe = null;
    boolean stripDashes = false;
    boolean switchDashes = false;
    // Each option is false when its property is absent; dashes are stripped before they are
    // switched, so with both transit options set no dash is left to become a space.
    jpe = getJposEntry ();
    
    stripDashes = getBooleanValue (jpe, STRIP_ACCOUNT_DASH);
    micrCheckData.setAccountNumber (stripDash (stripDashes,
                                               micrCheckData.getAccountNumber ()));
    stripDashes = getBooleanValue (jpe, STRIP_TRANSIT_DASH);
    micrCheckData.setTransitNumber (stripDash (stripDashes,
                                               micrCheckData.getTransitNumber ()));
    switchDashes = getBooleanValue (jpe, SWITCH_TRANSIT_DASH_TO_SPACE);
    micrCheckData.setTransitNumber (switchDashToSpace (switchDashes,
                                                       micrCheckData.getTransitNumber ()));
  }
  
  // out-of-range levels fall back to the highest level
  public void setParserLevel (int l) {
    // The valid range is 0..1; level 0 turns parserLevel1 into a no-op.
    if (l <= MAX_PARSER_LEVEL && l >= 0) {
      parserLevel = l;
    } else {
      parserLevel = MAX_PARSER_LEVEL;
    }
  }
  
  /**
   * Level 1 parsing: extracts serial and account numbers from the on-us field
   */
  protected void parserLevel1 (MICRCheckData micrCD) {
    if (parserLevel > 0) {
      String onusText = micrCD.getOnusField ();
      // Each pattern must match the whole on-us text. "12O34 567" sets the serial to the text
      // after the space, here 567; " 123-4567O" sets serial 123 (trimmed) and account 4567.
      if (Pattern.matches ("[ ]?[0-9]+O[0-9]* [0-9]+", onusText)) {
        
        String tmp = onusText.substring (onusText.indexOf ('O') + 1);
        micrCD.setSerialNumber (tmp.substring (tmp.indexOf (' ') + 1));
        
      } else if (Pattern.matches ("[ ]?[0-9]+-[0-9]+O", onusText)) {
        
        micrCD.setSerialNumber (onusText.substring (0, onusText.indexOf ('-'))
            .trim ());
        
        String tmp = onusText.substring (onusText.indexOf ('-') + 1);
        micrCD.setAccountNumber (tmp.substring (0, tmp.indexOf ('O')));
      }
    }
  }
  
  /**
   * Encapsulates common extraction of known properties
   */
  protected JposEntry getJposEntry () {
    // Reads through the service state, so it needs the state that the first constructor stores.
    return micrState.getJposEntryInfo ().getJposEntry ();
  }
  
  protected boolean getBooleanValue (JposEntry jposEntry, String property) {
    boolean value = false;
    if (jposEntry.hasPropertyWithName (property)) {
      // Only the text "true", in any letter case, counts as set; any other value gives false.
      value = jposEntry.getPropertyValue (property).toString ().equalsIgnoreCase ("true");
    }
    return value;
  }
  
  protected String stripDash (boolean stripDashes, String property) {
    if (stripDashes) {
      // Removes every dash one at a time, so "12-34-5" becomes "12345".
      int indexOfDash = property.indexOf ('-');
      while (indexOfDash != -1) {
        property = property.substring (0, indexOfDash)
            + property.substring (indexOfDash + 1);
        indexOfDash = property.indexOf ('-');
      }
    }
    return property;
  }
  
  protected String switchDashToSpace (boolean switchDashToSpace, String property) {
    if (switchDashToSpace) {
      property = property.replace ('-', ' ');
    }
    return property;
  }
  
  protected String removeSpaces (String text) {
    String retString = "";
    // Keeps every character except the plain space, so " 12 3 " becomes "123"; tabs are kept.
    for (int i = 0; i < text.length (); i++) {
      if (' ' != text.charAt (i)) {
        retString = retString + text.charAt (i);
      }
    }// for
    
    return retString;
  }// removeSpaces
  
  protected void processCase1 (byte[] micrData, int onusBeginsAt, int length) {
    byte[] restOfMICRData;
    int serialCnt, newLength;
    // onusBeginsAt is the index of the leading 'O', and the data must hold a second 'O' after it.
    // For example, "O123OT456T" gives serial 123 and reparses "T456T".
    serialCnt = onusBeginsAt + 1;
    currChar = (char) micrData[serialCnt];
    while (currChar != 'O') {
      micrCheckData.setSerialNumber (micrCheckData.getSerialNumber () + currChar);
      serialCnt++;
      currChar = (char) micrData[serialCnt];
    }
    
    // Counts the bytes after the closing 'O'; for length 10 with that 'O' at index 4 this gives 5.
    newLength = micrData.length - serialCnt - 1;
    restOfMICRData = new byte[newLength];
    
    for (int i = serialCnt + 1; i < length; i++) {
      restOfMICRData[i - (serialCnt + 1)] = micrData[i];
    }
    
    // Tells the recursive call not to clear the serial just collected.
    resetValues = false;
    parseData (restOfMICRData);
    
  }
  
  protected void processCase2 (byte[] micrData, int onusBeginsAt, int length) {
    byte[] restOfMICRData;
    int accountCnt, newLength;
    
    // The account is the text between the 'O' at onusBeginsAt and the next 'O'. The serial then
    // gets the following bytes up to and including the first 'a', or up to the end.
    accountCnt = onusBeginsAt + 1;
    currChar = (char) micrData[accountCnt];
    
    while (currChar != 'O') {
      micrCheckData.setAccountNumber (micrCheckData.getAccountNumber () + currChar);
      accountCnt++;
      currChar = (char) micrData[accountCnt];
    }
    accountCnt++;
    
    while (currChar != 'a' && accountCnt < length) {
      currChar = (char) micrData[accountCnt];
      micrCheckData.setSerialNumber (micrCheckData.getSerialNumber () + currChar);
      accountCnt++;
    }
    
    // When an 'a' stopped the loop early, the rest begins just after it; for example length 20
    // with accountCnt 12 copies 8 bytes. Otherwise finalProcessing runs here, because parseData
    // skips it after handing over.
    if (accountCnt != length) {
      // process rest of MICR Data
      
      newLength = micrData.length - accountCnt;
      restOfMICRData = new byte[newLength];
      
      for (int i = accountCnt; i < length; i++) {
        restOfMICRData[i - (accountCnt)] = micrData[i];
      }
      resetValues = false;
      parseData (restOfMICRData);
    } else {
      finalProcessing ();
    }
  }
  
  protected void resetValues () {
    // Unlike resetAllButRawDataValues this also clears the raw string; setData calls it once
    // before each check.
    micrCheckData.setRawDataString ("");
    resetAllButRawDataValues ();
  }
  
  protected void resetAllButRawDataValues () {
    micrCheckData.setAccountNumber ("");
    micrCheckData.setAmount ("");
    micrCheckData.setBankNumber ("");
    micrCheckData.setSerialNumber ("");
    micrCheckData.setTransitNumber ("");
    // Country code and check type are reset to 99 rather than 0.
    micrCheckData.setCountryCode (99);
    micrCheckData.setCheckType (99);
  }
  
  /**
   * get/ initialize MICR Data
   */
  protected MICRFormats getMICRData () {
    // Built once and reused; changing the file name fields after this has no effect on the tables
    // in use.
    if (null == omd) {
      omd = new MICRFormats (oposExceptionEntriesFile, xmlEntriesFile);
    }
    return omd;
  }
  
  /**
   * Reads the minimum MICR signal level from the configuration, limited to 0..100, default 50.
   */
  
  private void setUpMinMICRSignalLevel () {
    // The property value must be a String to pass the cast. Numbers are clamped, so "150" gives
    // 100 and "-5" gives 0, while "abc" falls back to 50.
    if (getJposEntry ().hasPropertyWithName (MINI_MICR_SIGNAL_LEVEL)) {
      try {
        String micrSignal = (String) getJposEntry ()
            .getPropertyValue (MINI_MICR_SIGNAL_LEVEL);
        minMicrSignalLevel = new Integer (micrSignal).intValue ();
        minMicrSignalLevel = Math.min (MAX_MICR_SIGNAL_LEVEL_VALUE,
                                       minMicrSignalLevel);
        minMicrSignalLevel = Math.max (MIN_MICR_SIGNAL_LEVEL_VALUE,
                                       minMicrSignalLevel);
      } catch (NumberFormatException nfe) {
        // set default
        minMicrSignalLevel = DEFAULT_MICR_SIGNAL_LEVEL_VALUE;
      }
    } else {
      minMicrSignalLevel = DEFAULT_MICR_SIGNAL_LEVEL_VALUE;
    }
    
  }
  
  /**
   * Encapsulates firing of MICR events
   */
  public class SdiMICRDataEvent implements JposEventContainer {
    public static final int DEFAULT_DATAEVENT_STATUS = 0;
    
    /**
     * An inner class, so it uses the enclosing parser's fields and parse methods. The constructor
     * parses once so the fields are ready early, and prepareToFire parses again before copying
     * them into the service state.
     */
    public SdiMICRDataEvent (Object source, byte[] micrData) {
      this.micrData = micrData;
      dataEvent = new DataEvent (source, DEFAULT_DATAEVENT_STATUS);
      
      parseData (micrData);
      
    }
    
    public JposEvent getJposEvent () {
      return dataEvent;
    }
    
    /**
     * Rebuilds the raw string with the same first-symbol rule as setData, because the parser's
     * data may have changed since this container was created.
     */
    public void prepareToFire () {
      // get rawdata here
      rawString = "";
      
      boolean isActualMICRData = false;
      for (int i = 0; i < micrData.length; i++) {
        char currChar = (char) micrData[i];
        
        if (!isActualMICRData
            && (currChar == 'a' || currChar == 'O' || currChar == 'T' || currChar == '?')) {
          isActualMICRData = true;
        }
        if (isActualMICRData)
          rawString += (char) micrData[i];
      }
      getMicrCheckData ().setRawData (micrData);
      getMicrCheckData ().setRawDataString (rawString);
      parseData (micrData);
      // disable further data events
      try {
        // Data events are turned off after one check is delivered; a failure here is only printed.
        getService ().setDataEventEnabled (false);
      } catch (JposException je) {
        je.printStackTrace ();
      }
      // The state gets every MICR byte as a String, while the parser's raw string starts at the
      // first symbol.
      getState ().setRawData (new String (micrData));
      getState ().setAccountNumber (getAccountNumber ());
      getState ().setAmount (getAmount ());
      getState ().setBankNumber (getBankNumber ());
      getState ().setEPC (getEPC ());
      getState ().setSerialNumber (getSerialNumber ());
      getState ().setTransitNumber (getTransitNumber ());
      try {
        getState ().setCheckType (getCheckType ());
        getState ().setCountryCode (getCountryCode ());
      } catch (JposException je) {
        System.err.println ("Invalid Argument submitted to MICRState");
      }
      
      // Cleared after the fire-time parse, as setData does after its own parse.
      getMICRData ().clearExceptionProcessed ();
      
    }
    
    public void doneFiring () {
    }
    
    private DataEvent dataEvent;
    
    private byte[] micrData;
    
    private String rawString = null;
    
  }
  
  /**
   * Encapsulates firing of MICR events
   */
  public class SdiMICRErrorEvent implements JposEventContainer {
    
    /**
     * This form carries error code 114 with the caller's extended code (203 or 204 from the
     * parser); the other form uses 111 with extended code 0. Both use the enclosing parser's
     * source, locus 2 and response 12.
     */
    public SdiMICRErrorEvent (String data, MICRServiceState state, int extErrCode) {
      this.data = data;
      this.state = state;
      int errCode = 114;
      int locus = 2;
      int response = 12;
      
      errorEvent = new ErrorEvent (source, errCode, extErrCode, locus, response);
    }
    
    public SdiMICRErrorEvent (String data, MICRServiceState state) {
      this.data = data;
      this.state = state;
      int errCode = 111;
      
      int locus = 2;
      int response = 12;
      errorEvent = new ErrorEvent (source, errCode, 0, locus, response);
    }
    
    public JposEvent getJposEvent () {
      return errorEvent;
    }
    
    public ErrorEvent getErrorEvent () {
      return errorEvent;
    }
    
    // This allows the errorcodes to be updated at a later point.
    public void setErrorCode (int errorCode, int errorCodeExtended) {
      
      int locus = 2;
      int response = 12;
      
      // Replaces the event object, so anyone still holding the old event from getJposEvent keeps
      // the old codes.
      errorEvent = new ErrorEvent (source, errorCode, errorCodeExtended, locus,
                                   response);
    }
    
    /**
     * Locus 3 with response 13 is a combination that doneFiring leaves alone, because it only acts
     * on response 13 when the locus is 2.
     */
    public void setFrozenDataError () {
      int locus = 3;
      int response = 13;
      
      errorEvent = new ErrorEvent (source, 111, 0, locus, response);
      
    }
    
    /**
     * Sets the raw string in the state and then clears the parsed fields, so the state receives
     * empty values, with 99 for check type and country code. After that the state is set to 4; a
     * JposException is traced when tracing is on, and any other exception is ignored.
     */
    public void prepareToFire () {
      getState ().setRawData (data);
      resetAllButRawDataValues ();
      getState ().setAccountNumber (getAccountNumber ());
      getState ().setAmount (getAmount ());
      getState ().setBankNumber (getBankNumber ());
      getState ().setEPC (getEPC ());
      getState ().setSerialNumber (getSerialNumber ());
      getState ().setTransitNumber (getTransitNumber ());
      try {
        getState ().setCheckType (getCheckType ());
        getState ().setCountryCode (getCountryCode ());
      } catch (JposException je) {
        System.err.println ("Invalid Argument submitted to MICRState");
      }
      try {
        state.setState (4);
      } catch (JposException je) {
        if (Tracer.getInstance ().isOn ()) {
          Tracer.getInstance ().print (je);
        }
      } catch (Exception e) {
        
      }
    }
    
    public void doneFiring () {
      // Response 11 or 12 sets state 2 and then clears input; response 13 with locus 2 does the
      // same in the reverse order. Other responses change nothing, and any failure is ignored.
      switch (errorEvent.getErrorResponse ()) {
        case 11:
          // fall through
        case 12:
          try {
            state.setState (2);
            parent.clearInput ();
          } catch (Exception eze) {
            
          }
          break; // set state 2 and clear the input buffer
        case 13:
          if (errorEvent.getErrorLocus () == 2) {
            try {
              parent.clearInput ();
              state.setState (2);
            } catch (Exception ssea) {
              
            }
          }
          break;
        default:
      }// end switch
    }
    
    private ErrorEvent errorEvent = null;
    
    String data;
    
    MICRServiceState state;
  }
  
  /**
   * Returns an error container from setData's signal checks or from the last parseData; parseData
   * sets it back to null at its start.
   */
  public SdiMICRErrorEvent getMICRErrorEvent () {
    return micrErrorEvent;
  }
  
  public SdiMICRErrorEvent getFrozenDataErrorEvent () {
    return frozenDataErrorEvent;
  }
  
  public SdiMICRDataEvent getMICRDataEvent () {
    return micrDataEvent;
  }
  
  protected MICRServiceState getState () {
    return micrState;
  }
  
  protected MICRService getService () {
    return micrService;
  }
  
  /**
   * Stays -1 until setUpMinMICRSignalLevel runs; since signal bytes are read as 0..255, no byte is
   * below -1.
   */
  private int minMicrSignalLevel = -1;
  
  private int parserLevel;
  
  private String xmlEntriesFile;
  
  private String oposExceptionEntriesFile;
  
  /**
   * Shared by parseData, processCase1 and processCase2; each reads it only after assigning it, so
   * recursion overwriting it does not matter.
   */
  protected char currChar;
  
  protected MICRCheckData micrCheckData = new MICRCheckData ();
  
  /**
   * Reset at the start of each parseData pass; it holds the on-us text before the first 'O'.
   */
  protected String onusField = "";
  
  protected boolean errorOccurred;
  
  protected MICRFormats omd = null;
  
  protected Object source;
  
  private SdiMICRDataEvent micrDataEvent = null;
  
  private SdiMICRErrorEvent micrErrorEvent = null;
  
  private SdiMICRErrorEvent frozenDataErrorEvent = null;
  
  private MICRServiceState micrState = null;
  
  private MICRService micrService = null;
  
  private MICRServiceImp parent = null;
  
  private boolean isParsingComplete;
  
  /**
   * False only while a recursive parseData call is pending; that call's first 'O' or 'T' sets it
   * back to true instead of clearing the fields.
   */
  private boolean resetValues = true;
  
  private static final String STRIP_ACCOUNT_DASH = "com.ibm.jpos.sdi.config.MICR.stripAccountDashes";
  
  private static final String STRIP_TRANSIT_DASH = "com.ibm.jpos.sdi.config.MICR.stripTransitDashes";
  
  private static final String SWITCH_TRANSIT_DASH_TO_SPACE = "com.ibm.jpos.sdi.config.MICR.switchTransitDashToSpace";
  
  private static final String PARSER_LEVEL = "com.ibm.jpos.sdi.config.MICR.parserLevel";
  
  private static final int MAX_PARSER_LEVEL = 1;
  
  public static final String DEFAULT_XML_ENTRIES_FILE = "ibmmicrexception.xml";
  
  private static final String XML_ENTRIES_FILE_PROPERTY_NAME = "com.ibm.jpos.sdi.config.MICR.exceptionTableFile";
  
  public static final String OPOS_ENTRIES_FILE_PROPERTY_NAME = "com.ibm.jpos.sdi.config.MICR.oposExceptionTableFile";
  
  private static final String MINI_MICR_SIGNAL_LEVEL = "com.ibm.jpos.sdi.config.MICR.MinMicrSignalLevel";
  
  /**
   * Bounds for the configured threshold, which is compared with the unsigned signal byte in
   * setData.
   */
  private static final int MAX_MICR_SIGNAL_LEVEL_VALUE = 100;
  
  private static final int MIN_MICR_SIGNAL_LEVEL_VALUE = 0;
  
  private static final int DEFAULT_MICR_SIGNAL_LEVEL_VALUE = 50;
  
}
