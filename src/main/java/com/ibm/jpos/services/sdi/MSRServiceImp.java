/*
 * Device service for a magnetic stripe reader: it configures which tracks the hardware reports,
 * turns hardware card reads into JavaPOS data or error events, and writes data to the card. A read
 * goes from handleDataEventOccurred through processData to convertMSRDataEventToJposEvent. That
 * method copies the requested tracks into the private track fields, decodes them in place when
 * DecodeData is set, and parses them when ParseDecodeData is also set. It then wraps the result in
 * a data or error container, which snapshots the tracks and publishes them into MSRServiceState
 * just before the event fires. The track fields, msrParsedData and cardType are overwritten on
 * every read. configureTracksToRead sends the read configuration on enable, after the device comes
 * back online, and after every write.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.DirectIO;
import com.ibm.jpos.services.MSRParsedData;
import com.ibm.jpos.services.MSRService;
import com.ibm.jpos.services.MSRServiceState;
import com.ibm.jpos.services.msr.DefaultMSRParsedData;
import com.ibm.jpos.services.msr.MSRDataParser;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.MSRCmd;
import com.ibm.posj.MSRDevInfoConst;
import com.ibm.posj.MSRHandle;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.MSRDataEvent;
import com.ibm.posj.util.DevCats;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.events.JposEvent;

/**
 * Implementing JposConst and MSRConst lets the body use constants such as JPOS_E_ILLEGAL, MSR_TR_1
 * and MSR_ERT_CARD without qualification.
 */
public class MSRServiceImp extends AbstractDeviceServiceImp implements
        com.ibm.jpos.services.MSRServiceImp,
        JposConst,
        MSRConst,
        DirectIO {

    /**
     * Obtains an MSR service for the underlying MSRHandle.
     *
     * @param dsa The service abstraction the MSR service uses.
     */
    MSRServiceImp(DeviceServiceAbstraction dsa) {
        super(dsa);
        // The parser is built once over an empty stream, so it is never null. parseData re-points
        // it with ReInit at each track's bytes before each start call.
        msrDataParser = new MSRDataParser(new ByteArrayInputStream(
                new byte[0]));
    }

    // DeviceService Interface implementation.
    /**
     * Not implemented.
     *
     * @param autoDisable Does nothing.
     */
    public void setAutoDisable( boolean autoDisable ) throws JposException {
    }

    /**
     * Not implemented.
     *
     * @param dataEventEnabled Does nothing.
     */
    public void setDataEventEnabled( boolean dataEventEnabled )
        throws JposException {
    }

    /**
     * Not implemented.
     *
     * @param decodeData Does nothing.
     */
    public void setDecodeData( boolean decodeData ) throws JposException {
    }

    /**
     * Not implemented.
     *
     * @param errorReportingType Does nothing.
     */
    public void setErrorReportingType( int errorReportingType )
        throws JposException {
    }

    /**
     * Not implemented.
     *
     * @param parseDecodeData Does nothing.
     */
    public void setParseDecodeData( boolean parseDecodeData )
        throws JposException {
    }

    /**
     * Sets the tracks to read. If the device is enabled, the device is
     * reconfigured right away.
     * 
     * @param tracksToRead The tracks to read.
     * @throws JposException Thrown if the device cannot be reconfigured.
     */
    public void setTracksToRead( int tracksToRead ) throws JposException {
        // Setting the same value again does nothing. When the device is disabled the value is only
        // stored, and setDeviceEnabled(true) sends it later.
        if (localTracksToRead != tracksToRead) {
            localTracksToRead = tracksToRead;
            if (getState().getDeviceEnabled()){
                configureTracksToRead(localTracksToRead);
            }
        }
    }
    
    
    /**
     * Updates the encoding max length for the writing device (3306).
     * The given value is not stored.
     * 
     * @param tracksToWrite Ignored.
     * @throws JposException Thrown if the device information cannot be obtained.
     */
    public void setTracksToWrite(int tracksToWrite) throws JposException {
        //Update encoding max length based on current settings
        if (getDeviceInfoRequestCmd().getDeviceId() == 3306) {
            // Only device id 3306 gets a new EncodingMaxLength, and 69 matches WRITE_MAX_CHARS.
            // For other devices the value set by setMSRProperties (0) stays.
            getState().setEncodingMaxLength(69);
        }
        
    }
        
    
    /**
     * Not implemented.
     * 
     * @param transmit Does nothing.
     */
    public void setTransmitSentinels( boolean transmit )
        throws JposException {
    }

    /**
     * Not implemented.
     *
     * @param dataEncryptionAlgorithm Does nothing.
     */
    public void setDataEncryptionAlgorithm( int dataEncryptionAlgorithm )
        throws JposException {
    }

    /**
     * Implements the common custom Direct I/O functionality. Command 100
     * writes the given data to the MSR.
     *
     * @param command special command
     * @param data in|out.
     * @param object in|out data of various.
     * @throws JposException JPOS_E_ILLEGAL if the command is not supported.
     */
    public void directIO( int command, int[] data, Object object ) throws JposException {
        // The base class handles the common Direct I/O commands first. When it reports the command
        // as handled, nothing below runs.
        if (super.processDirectIO(command, data, object)) {
            return;
        }

        // Offline and state checks run only for commands that reach this class, so common commands
        // handled above skip them.
        checkOnline();
        getState().isOpenClaimEnable();

        // Command 100 is the only command handled here. Any other command that the base class did
        // not take raises JPOS_E_ILLEGAL.
        switch (command) {
        case 100: {
            // The arguments are checked before the unchecked String cast and the data[0] read on
            // the next line.
            checkDirectIOArgs(data, object);

            // data[0] becomes the write timeout and the string in object becomes the bytes written
            // to the card.
            validateArguments(data[0], (String) object);
            return;
        }
        default: {
            throw new JposException(JPOS_E_ILLEGAL);
        }
        }
    }

    /**
     * Enables or disables the device; when enabling, the tracks to read are configured.
     */
    public void setDeviceEnabled( boolean deviceEnabled )
        throws JposException 
    {
        // The base state change runs first, so the device is already enabled when the read
        // configuration is sent. Disabling sends no configuration.
        super.setDeviceEnabled(deviceEnabled);
        
        if (deviceEnabled)
            configureTracksToRead(localTracksToRead);
    }
    
    /**
     * Does nothing.
     */
    public void clearInput() throws JposException {
    }

    /**
     * With the JavaPOS bit values MSR_TR_1 = 1, MSR_TR_3 = 4 and MSR_TR_4 = 8, the value 13 is the
     * mask 1 | 4 | 8.
     */
    public static final int MSR_TR_1_3_4 = 13;
    
    /**
     * Builds the statistics map on the first call and returns the same cached map on later calls.
     * The supported flag is computed on every call but used only while building, so the device id
     * seen on the first call decides it for every entry.
     */
    protected Map getDevStatisticDefinitions() throws JposException{
        int kbdId = getDeviceInfoRequestCmd().getDeviceId();
        boolean isStatSupported = false;
        
        // Only these nine device ids mark the MSR statistics as supported. Any other id still gets
        // every entry, flagged unsupported.
        if ((kbdId == 3338) ||
            (kbdId == 3336) ||
            (kbdId == 3337) ||
            (kbdId == 3344) ||
            (kbdId == 3342) ||
            (kbdId == 3343) ||
            (kbdId == 3341) ||
            (kbdId == 3339) ||
            (kbdId == 3340)
                ) {
            isStatSupported = true;
        }
        
        if ( null == statisticDefinitions) {            
            // The common entries for the "MSR" category go in first. Any key that also appears
            // below is replaced by the MSR-specific definition.
            statisticDefinitions = new HashMap();
            statisticDefinitions.putAll(getCommonDevStatisticDefinitions("MSR"));
            // Every statistic starts at 0 and carries the same supported flag. Only the category
            // string differs: "Parameter", "Manufacturer" or "Equipment".
            statisticDefinitions.put("FailedReadCount", new StatisticDefinition("FailedReadCount","Parameter", 0, isStatSupported));
            statisticDefinitions.put("GoodReadCount", new StatisticDefinition("GoodReadCount","Parameter", 0, isStatSupported));   
            statisticDefinitions.put("UnreadableCardCount", new StatisticDefinition("UnreadableCardCount","Parameter", 0, isStatSupported));
            statisticDefinitions.put("GoodWriteCount", new StatisticDefinition("GoodWriteCount","Parameter", 0, isStatSupported));
            statisticDefinitions.put("FailedWriteCount", new StatisticDefinition("FailedWriteCount","Parameter", 0, isStatSupported));
            statisticDefinitions.put("MissingStartSentinelTrack1Count", new StatisticDefinition("MissingStartSentinelTrack1Count","Parameter", 0, isStatSupported));
            statisticDefinitions.put("ParityLRCErrorTrack1Count", new StatisticDefinition("ParityLRCErrorTrack1Count","Parameter", 0, isStatSupported));
            statisticDefinitions.put("MissingStartSentinelTrack2Count", new StatisticDefinition("MissingStartSentinelTrack2Count","Parameter", 0, isStatSupported));
            statisticDefinitions.put("ParityLRCErrorTrack2Count", new StatisticDefinition("ParityLRCErrorTrack2Count","Parameter", 0, isStatSupported));
            statisticDefinitions.put("MissingStartSentinelTrack3Count", new StatisticDefinition("MissingStartSentinelTrack3Count","Parameter", 0, isStatSupported));
            statisticDefinitions.put("ParityLRCErrorTrack3Count", new StatisticDefinition("ParityLRCErrorTrack3Count","Parameter", 0, isStatSupported));
            statisticDefinitions.put("MissingStartSentinelTrack4Count", new StatisticDefinition("MissingStartSentinelTrack4Count","Parameter", 0, isStatSupported));
            statisticDefinitions.put("ParityLRCErrorTrack4Count", new StatisticDefinition("ParityLRCErrorTrack4Count","Parameter", 0, isStatSupported));
            statisticDefinitions.put("GoodCardAuthenticationDataCount", new StatisticDefinition("GoodCardAuthenticationDataCount","Parameter", 0, isStatSupported));
            statisticDefinitions.put("FailedCardAuthenticationDataCount", new StatisticDefinition("FailedCardAuthenticationDataCount","Parameter", 0, isStatSupported));
            statisticDefinitions.put("ChallengeRequestCount", new StatisticDefinition("ChallengeRequestCount","Parameter", 0, isStatSupported));
            statisticDefinitions.put("GoodDeviceAuthenticationCount", new StatisticDefinition("GoodDeviceAuthenticationCount","Parameter", 0, isStatSupported));
            statisticDefinitions.put("FailedDeviceAuthenticationCount", new StatisticDefinition("FailedDeviceAuthenticationCount","Parameter", 0, isStatSupported));
            
            statisticDefinitions.put("IBM_PowerCycleCount", new StatisticDefinition("IBM_PowerCycleCount","Manufacturer", 0, isStatSupported));
            statisticDefinitions.put("IBM_UnexpectedResetsCount", new StatisticDefinition("IBM_UnexpectedResetsCount","Manufacturer", 0, isStatSupported));
            
            statisticDefinitions.put("ManufactureDate", new StatisticDefinition("ManufactureDate","Equipment", 0, isStatSupported));
            statisticDefinitions.put("HoursPoweredCount", new StatisticDefinition("HoursPoweredCount","Parameter", 0, isStatSupported));         
         }
        
        return statisticDefinitions;
    }
    
    /**
     * Looks up a name in the property map published by the most recently fired container. Before
     * any card has been fired, or for a name the parser did not produce, it throws JPOS_E_ILLEGAL.
     * The result goes into value[0], so the caller must pass an array of at least one element.
     */
    public void retrieveCardProperty(String name, String[] value) throws JposException{
        
        if (null != cardPropertiesList && cardPropertiesList.containsKey(name)) {
            value[0] = (String)cardPropertiesList.get(name);
        } else {        
            throw new JposException(JPOS_E_ILLEGAL);
        }
               
    }
    
    /**
     * Writes happen only for device 3306 with TracksToWrite equal to MSR_TR_4, matching the
     * CapWritableTracks value 8 set in setMSRProperties. In that case the fourth row, data[3], is
     * sent, so data must have at least four rows. Any other combination returns without writing or
     * raising an error.
     */
    public void writeTracks(byte[][] data, int timeout) throws JposException
    {
        // Only track 4 writing on device 3306 is supported
        if (getDeviceInfoRequestCmd().getDeviceId() == 3306
              && getState().getTracksToWrite() == MSR_TR_4 ) 
        {
              this.doWriteMSRData(data[3], timeout);
        }
    }
    
    
    /**
     * 
     *  preCheckHealthExternal method implementation.
     * @return boolean
     */
    public boolean preCheckHealthExternal() {
        // Health is judged by whether a system test-request command can be created and submitted.
        // Either exception type turns the result to false instead of propagating.
        boolean healthOK = true;
        try {
            SystemCmd testRequestCmd = getHandle().getSystemCmdFactory().createTestRequestCmd();
            getHandle().submit(testRequestCmd);
            testRequestCmd.recycle();
        } catch (HandleException he) {
            healthOK = false;            
        } catch (JposException je) {
            healthOK = false;
        }
        return healthOK;
    }

    /**
     * Reactivation steps when the device goes from OFFLINE to ONLINE.   
     */
    protected void preHandleOnlineEventOccurred() {
    
        // Paired trace lines bracket the reinitialization so the online transition can be followed
        // in the trace.
        if (getTracer().isOn()){
            getTracer().println("--> reinitialize");
        } 
        
        try {
            // A closed service is not touched. Otherwise the cached device-info command is dropped
            // before the reader is reconfigured with the stored tracks.
            if (getState().getState() != JposConst.JPOS_S_CLOSED) {
                devInfoReqCmd = null;
                configureTracksToRead(localTracksToRead);
            }
        }
        catch (Exception e) {
            if (getTracer().isOn()){
                getTracer().println(e);
            } 
        }
        
        if (getTracer().isOn()){
            getTracer().println("<-- reinitialize");
        }
    }
    
    /**
     * 
     * postOpen method for each device service.
     * @throws JposException
     */
    protected void postOpen(String logicalName) throws JposException {
        // Power reporting becomes standard only on USB, HID or RS485 buses. Other buses keep
        // whatever capability the state already holds.
        getSdiServiceInfo().setOnLine(true);
        if(getHandleInstance().getDevBus().getName().equals("USB")||
                getHandleInstance().getDevBus().getName().equals("HID")||
                getHandleInstance().getDevBus().getName().equals("RS485"))
        {
            getDeviceServiceState().setCapPowerReporting(JposConst.JPOS_PR_STANDARD);
        }
           
       // Properties are set before capabilities, and the capabilities depend on the device type
       // reported by the device-info command.
       setMSRProperties();
       setMSRCapabilities(getDeviceInfoRequestCmd().getDeviceType());
        
    } 
    
    /**
     *
     * Set MSR properties
     * 
     */
    protected void setMSRProperties() throws JposException{
               
        // Description strings are chosen by device id. For several id groups the device type
        // decides between the plain and the JUCC wording. Ids outside all groups leave the
        // descriptions as they were.
        int devId = getDeviceInfoRequestCmd().getDeviceId();
        int devType = getDeviceInfoRequestCmd().getDeviceType();
        String firmwareLevel = getDeviceInfoRequestCmd().getFirmwareLevel();
        
        switch (devId) {
        
        case 3304:
        case 3307:
        case 3308:
        case 3309:
        case 3314:
        case 3315:
        case 3316:
        case 3321:
        case 3322:
        case 3323:
        case 3329:
        case 3330:
        case 3331:
        case 3336:
        case 3337:
        case 3338:
        case 3339:
        case 3340:
        case 3341:
        case 3342:
        case 3343:
        case 3344:
        case 3345:
        case 3346:
        case 3347:
            // Type 3300 gets the plain descriptions. Any other type in this group gets the JUCC
            // ones.
            if (devType == 3300) { 
                getState().setDeviceServiceDescription("IBM MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp.");
                getState().setPhysicalDeviceDescription("IBM Magnetic Stripe Reader");
                getState().setPhysicalDeviceName("IBM MSR");
            } 
            else { //JUCC_MSR
                getState().setDeviceServiceDescription("IBM JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp.");
                getState().setPhysicalDeviceDescription("IBM JUCC Magnetic Stripe Reader");
                getState().setPhysicalDeviceName("IBM JUCC MSR");                 
            }
            
            break;
            
        // These ids get the JUCC descriptions whatever the device type.
        case 3305:
        case 3306:
        case 3312:
        case 3313:
        case 3319:
        case 3320:
        case 3326:
        case 3327:
        case 3332:
        case 3333:
        case 3334:
        case 3335:
            getState().setDeviceServiceDescription("IBM JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp.");
            getState().setPhysicalDeviceDescription("IBM JUCC Magnetic Stripe Reader");
            getState().setPhysicalDeviceName("IBM JUCC MSR");  
                        
            break;
            
        // These ids use the 4820 wording, again split by whether the type is 3300.
        case 3310:
        case 3311:
        case 3317:
        case 3318:
        case 3324:
        case 3325:
            if (devType == 3300) {
                getState().setDeviceServiceDescription("IBM 4820 ISO MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp.");
                getState().setPhysicalDeviceDescription("IBM 4820 ISO Magnetic Stripe Reader");
                getState().setPhysicalDeviceName("IBM 4820 ISO MSR");  
            } 
            else { // JUCC MSR
                getState().setDeviceServiceDescription("IBM 4820 JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp.");
                getState().setPhysicalDeviceDescription("IBM 4820 JUCC Magnetic Stripe Reader");
                getState().setPhysicalDeviceName("IBM 4820 JUCC MSR");                 
            }
            
            
            break;
            
        // Both ids use the RS-232 wording, split by type in the same way.
        case 3328:
        case 3348:
            if (devType == 3300) {
                getState().setDeviceServiceDescription("IBM RS-232 ISO MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp.");
                getState().setPhysicalDeviceDescription("IBM RS-232 ISO Magnetic Stripe Reader");
                getState().setPhysicalDeviceName("IBM RS-232 ISO MSR");  
            }
            else { 
                // JUCC MSR
                getState().setDeviceServiceDescription("IBM RS-232 JUCC MSR JavaPOS Device Service, (C) 1997-2009 IBM Corp.");
                getState().setPhysicalDeviceDescription("IBM RS-232 JUCC Magnetic Stripe Reader");
                getState().setPhysicalDeviceName("IBM RS-232 JUCC MSR");                
            }
            break;
            
        default:
            break;
            
        } 
        
        // Card type and property list start empty until the first card is published by a
        // container.
        getState().setCardType("");
        getState().setCardPropertyList("");
        
        // Define writing capabilities
        getState().setEncodingMaxLength(0);
        // Writing starts disabled: max length 0 and no tracks to write. Only 3306 reports a
        // writable track, the value 8 (track 4).
        getState().setTracksToWrite(0);
        if (devId == 3306){
          getState().setCapWritableTracks(8);
        }else{
          getState().setCapWritableTracks(0);
        }
        
        // Define the Card Type
        
        // In case of Aamva capable devices, use AAMVA first priority
        if (MSRDevInfoConst.isAamvaSupported(devId, firmwareLevel) || devId == 3348) {
            // AAMVA is listed ahead of BANK for devices whose id and firmware support AAMVA, and
            // always for id 3348.
            getState().setCardTypeList("AAMVA,BANK");
        } else {
            getState().setCardTypeList("BANK");
        }
    }
    
    protected void setMSRCapabilities(int devType) {
               
        getState().getCapISO();
        
        // Type 3300 supports ISO and JIS-I, and types 3301 and 3302 add JIS-II. Other types keep
        // their current flags. CapJISTwo later makes configureTracksToRead choose the JIS
        // configuration over the ISO one.
        switch (devType) {
        case 3300:
            getState().setCapISO(true);
            getState().setCapJISOne(true);            
            getState().setCapJISTwo(false);
            break;
            
        case 3301:
        case 3302:
            getState().setCapISO(true);
            getState().setCapJISOne(true);            
            getState().setCapJISTwo(true);
            break;
            
         default:
         break;
        }
        
    } 

     /**
     * 
     * Return the <code>MSRServiceState</code> object
     * associated with this factory.
     */
    protected MSRServiceState getState() {
        // The cast requires the device service state to be an MSRServiceState. Every MSR property
        // in this class is read and written through it.
        return (MSRServiceState)this.getDeviceServiceState();
    } 
    
    /**
     * 
     * Return the MSRService object associated with this factory
     * 
     * @return MSRService
     */
    protected MSRService getService() {
        return (MSRService)this.getDeviceServiceAbstraction();
    }   
    
    /**
     * 
     * Process the MSR data 
     * 
     * @param event
     */
    protected void handleDataEventOccurred(DataEvent event) {
        // Exceptions from processData stop here. processData posts its own error event when
        // conversion fails, but an exception from the auto-disable step is dropped silently.
        try {
            processData((MSRDataEvent) event);
        }
        catch (JposException e) {}
    }
    
    
    /**
     * 
     * Processes various messages received from the hardware
     * 
     * @param errorEvent
     */
    protected void handleErrorEventOccurred(ErrorEvent errorEvent){
        
        // Four hardware codes map to log entries: -101 (rejected, 1008), -602 (too much data,
        // 6004), -601 (bad status length, 6000) and -100 (disconnection, 1012).
        if (errorEvent.getErrorCode() == -101){
            addLogEntry(1008, MSR_REJECTED_COMMAND,"MSR");
        }
        
        if (errorEvent.getErrorCode() == -602){
            addLogEntry(6004,TOO_MUCH_DATA_RECEIVED,"MSR");
        }
        
        if (errorEvent.getErrorCode() == -601){
            addLogEntry(6000,MSR_INVALID_STATUS_LENGTH,"MSR");
        }
        
        if (errorEvent.getErrorCode() == -100){
            addLogEntry(1012,MSR_DEVICE_DISCONNECTION_ERROR,"MSR");
        }
        
        // Every code except -100 posts a generic error event, including codes not logged above. A
        // disconnection is only logged.
        if ( errorEvent.getErrorCode() != -100 ) {
            try {
                JposEvent event = createErrorEvent();
                getEventQueueManager().postEvent(event);
            } catch ( JposException e){}
        }
        
    }
    
   /**
    * With AutoDisable set, the device is disabled before the card data is converted, so no further
    * reads are configured for the application until it re-enables.
    */
   protected void processData(MSRDataEvent data) throws JposException {

        // Disable the device after a read when AutoDisable is set.
        if (getState().getAutoDisable()) {
            setDeviceEnabled(false);
            // The state flag is also set directly after the call above.
            getState().setDeviceEnabled(false);
        }
        
        try {
        
          // Conversion errors become a log entry plus a generic error event. If creating that
          // event also fails, nothing is posted for this card.
          JposEventContainer jposEventContainer = convertMSRDataEventToJposEvent(data);
          getEventQueueManager().postEvent(jposEventContainer);        
        
        } catch (JposException e){
            
            addLogEntry(1013, ERROR_PROCESSING_DATA,"MSR");
            
            try {
                JposEvent evt = createErrorEvent();                
                getEventQueueManager().postEvent(evt);
            }
            catch ( JposException ex){}
        }
    }
   
    /**
     * Builds the event for one card read. It filters the tracks and checks for errors, creates a
     * fresh parsed-data object, and identifies the card type from copies of raw tracks 1 and 2. It
     * then optionally decodes and parses the track fields, and returns either a data container or
     * an error container.
     */
    protected JposEventContainer convertMSRDataEventToJposEvent(MSRDataEvent msrDataEvent) throws JposException {
       
       JposEvent jposEvent = null;             
       jposEvent = obtainTracksDataOrErrorEvent(msrDataEvent);           
        
       msrParsedData = new DefaultMSRParsedData();
       
       // The track 1 default is always TRACKENCODING_6BIT, so the copy is shifted unless the track
       // is type C. For example, raw 0x05 + 0x20 gives 0x25 ('%').
       int encodingTypeT1 = assignDefaultEncodingTypes(TRACK_ONE_NUMBER);
       byte[] localT1Data = new byte[msrDataEvent.getTrack1().length];
       System.arraycopy(msrDataEvent.getTrack1(),0,localT1Data,0,msrDataEvent.getTrack1().length);
       // The copy is taken before clearTracksNotSet runs, so identification sees tracks 1 and 2
       // even when TracksToRead excludes them.
       byte t1Type = getTrackType(localT1Data);
       
       if (encodingTypeT1 == TRACKENCODING_6BIT && t1Type != TRACKTYPE_C){
           for (int i=0; i<localT1Data.length; i++){
               localT1Data[i] = (byte)(localT1Data[i] + ASCII_OFSET_ALPHA);
           }
       }
       
       // The track 2 default is always TRACKENCODING_4BIT, so every byte is shifted by 0x30. For
       // example, 0x05 becomes '5' and 0x0D becomes 0x3D, the TRACK2_FIELD_SEPARATOR.
       int encodingTypeT2 = assignDefaultEncodingTypes(TRACK_TWO_NUMBER);
       byte[] localT2Data = new byte[msrDataEvent.getTrack2().length];
       System.arraycopy(msrDataEvent.getTrack2(),0,localT2Data,0,msrDataEvent.getTrack2().length);

       if (encodingTypeT2 == TRACKENCODING_4BIT){
           for (int i=0; i<localT2Data.length; i++){
               localT2Data[i] = (byte)(localT2Data[i] + ASCII_OFSET_NUMERIC);
           }
       }
               
       // The bytes are turned into strings with the platform default charset before
       // identification.
       String t1 = new String(localT1Data);
       String t2 = new String(localT2Data);
       
       // cardType is shared state. obtainEncodingType and parseData read it for this same card,
       // and it also serves as the fallback card type below.
       cardType = MSRDataIdentificationHelper.identifyCardType(t1,t2);
       
       if (getTracer().isOn())
           getTracer().println(2,"CardType identified = "+ cardType);
       
       //If other tracks have been read except the ones that match TracksToRead
       //their contents shall be reset to 0
       clearTracksNotSet(msrDataEvent);
       
       // Decoding and parsing change the shared track fields and msrParsedData. When DecodeData is
       // off, the events carry raw track bytes and an empty parsed object.
       if ( getState().getDecodeData()) {
           decodeTracks();
           
           if(getState().getParseDecodeData()) {               
               parseData();
           } 
       } 
       
       // If the parser did not set a card type, the type identified from the raw tracks is used.
       if (msrParsedData.getCardType().length() == 0)
           msrParsedData.setCardType(cardType);
       
       // A null event means no reportable track error, so a data event is built with the packed
       // track lengths as its status. If building it fails, a generic error event replaces it and
       // falls through to the error container.
       if (jposEvent == null) {         
           int status = makeStatus();           
           try {
               jposEvent = new jpos.events.DataEvent(getJposEventSource(), status);
               return new MSRDataEventContainer(jposEvent);
           } catch (JposException e) {    
               jposEvent = createErrorEvent();
           }
       }
       
       return new MSRErrorEventContainer(jposEvent);
   }

   /**
    * Uses the TracksToRead bitmask from the state. For example, with MSR_TR_1 | MSR_TR_2 (3),
    * tracks 3 and JIS-II are emptied when present. Empty tracks are left as they are.
    */
   protected void clearTracksNotSet(MSRDataEvent event) {
       
       if ((getState().getTracksToRead() & MSR_TR_1) != MSR_TR_1 && event.getTrack1().length > 0) {
           event.setTrack1(new byte[0]);
       } 
       
       if ((getState().getTracksToRead() & MSR_TR_2) != MSR_TR_2 && event.getTrack2().length > 0) {
           event.setTrack2(new byte[0]);
       } 
       
       if ((getState().getTracksToRead() & MSR_TR_3) != MSR_TR_3 && event.getTrack3().length > 0) {
           event.setTrack3(new byte[0]);
       } 
       
       if ((getState().getTracksToRead() & MSR_TR_4) != MSR_TR_4 && event.getJIS_IITrack().length > 0) {
           event.setJIS_IITrack(new byte[0]);
       } 
       
   }
   
   /**
    * Returns null when no requested track has an error, or an error event otherwise. Both
    * reporting types log the error. A read with no error and no data in any requested track is
    * also logged, but returns null.
    */
   protected JposEvent obtainTracksDataOrErrorEvent(MSRDataEvent msrDataEvent) throws JposException {
       //get tracks data according to requested from a service instance.
       obtainDataFromTracksRequested(msrDataEvent);       
              
       //generates an ErrorEvent according the errorReportingType if a requested track has an error.
       JposEvent jposEvent = null;
       
       // The status keeps one byte per track, each ORed with 0x6F. An error on track 2 alone gives
       // 0x6F6F. Errors on tracks 1 and 3 give 0x6F006F. Track 4 shares the low byte with track 1.
       int errorStatus = 111;
       // Errors on tracks the application did not request are ignored, so the read continues as a
       // normal data event.
       if (msrDataEvent.getErrorInSomeTrack() && isErrorInTrackToRead(msrDataEvent)) {
           if (msrDataEvent.getErrorInTrack1() || msrDataEvent.getErrorInTrack4()){
               errorStatus = errorStatus | 0x6F;
           } 
           
           if (msrDataEvent.getErrorInTrack2()){
               errorStatus = errorStatus | 0x6F00;
           }
           
           if (msrDataEvent.getErrorInTrack3()){
               errorStatus = errorStatus | 0x6F0000;
           }
           
           // Card-level reporting drops every track and posts a generic error. Track-level
           // reporting keeps the tracks and posts code 114 (JavaPOS extended error) with the
           // per-track status built above.
           if (getErrorReportingType() == MSR_ERT_CARD) {
               if (track1Data.length != 0)
                   track1Data = new byte[0];
               if (track2Data.length != 0)
                   track2Data = new byte[0];
               if (track3Data.length != 0)
                   track3Data = new byte[0];
               if (trackJData.length != 0)
                   trackJData = new byte[0];
               jposEvent = createErrorEvent();
           }
           else {
               jposEvent = createErrorEvent(114, errorStatus);
               
               //Device 3331 gets no track data with an error.
               if (getDeviceInfoRequestCmd().getDeviceId() == 3331){
                   if (track1Data.length != 0)
                       track1Data = new byte[0];
                   if (track2Data.length != 0)
                       track2Data = new byte[0];
                   if (track3Data.length != 0)
                       track3Data = new byte[0];
                   if (trackJData.length != 0)
                       trackJData = new byte[0];
               }
           }
           
           // This log entry is written for each reportable track error, under either reporting
           // type.
           addLogEntry(1013, ERROR_PROCESSING_DATA,"MSR");
       }
       else if (jposEvent == null && track1Data.length == 0 && track2Data.length == 0 
               && track3Data.length == 0 && trackJData.length == 0) { 
           // only log when the card has no data
           addLogEntry(1013, ERROR_PROCESSING_DATA+", there isn't data in card","MSR");
       }       
       
       return jposEvent;
   }
   
   protected int getErrorReportingType() {
       return getState().getErrorReportingType();
   }
   
   /**
    * Returns true as soon as any errored track is also set in the TracksToRead bitmask held by the
    * state.
    */
   protected boolean isErrorInTrackToRead(MSRDataEvent msrDataEvent) {
       if (msrDataEvent.getErrorInTrack1()) {
           if ((getTracksToRead() & MSR_TR_1) == MSR_TR_1) {
               return true;
           }
       }
       
       if (msrDataEvent.getErrorInTrack2()) {
           if ((getTracksToRead() & MSR_TR_2) == MSR_TR_2) {
               return true;
           }
       }
       
       if (msrDataEvent.getErrorInTrack3()) {
           if ((getTracksToRead() & MSR_TR_3 ) == MSR_TR_3 ) {
               return true;
           }
       }
       
       if (msrDataEvent.getErrorInTrack4()) {
           if ((getTracksToRead() & MSR_TR_4) == MSR_TR_4) {
               return true;
           }
       }
       
       return false;
   }
         
   /**
    * Type is read from the first byte, but any byte with bit 0x80 or 0x40 set makes the track type
    * C. An empty track is also C. For example, [0x41, 0x05] gives 0x41 (type A) and [0x41, 0x80]
    * gives C.
    */
   protected byte getTrackType(byte[] track){
        
       byte trackType;
       
        if (track.length > 0){
        
            // the first byte gives the track type
            trackType = track[FIRST_BYTE];
            
            // any byte using one of the two high bits makes it type C
            for (int i = track.length - 1; i >= 0; i--) {
                if ((track[i] & TRACKENCODING_7BIT_MASK) != 0) {
                    trackType = ( byte )   TRACKTYPE_C;
                }
            }
            
            return trackType;
        }
        
        return ( byte )   TRACKTYPE_C;
          
    }  
   
   /**
    * Track encodings are found by scanning the decoded fields. Track 3 is forced to 6-bit when the
    * cardType check takes the AAMVA branch, so decodeTrack3 then adds the alpha offset instead of
    * the numeric one.
    */
   protected void obtainEncodingType() {
        track1Encoding = getEncodingType(track1Data, TRACK_ONE_NUMBER);
        track2Encoding = getEncodingType(track2Data, TRACK_TWO_NUMBER);
        if ( cardType == "AAMVA"){
            track3Encoding = TRACKENCODING_6BIT;
        } else { 
            track3Encoding = getEncodingType(track3Data, TRACK_THREE_NUMBER);
        }
    }

    /**
     * Starts from the track's default and scans from the last byte; the first byte matching a test
     * decides. Bit 0x80 gives 8-bit, and bit 0x40 gives 7-bit. On tracks 2 and 3, bit 0x20 or 0x10
     * also gives 7-bit. Track 2 [0x01, 0x12] becomes 7-bit because 0x12 has 0x10 set, while [0x05,
     * 0x0D] keeps the 4-bit default.
     */
    protected byte getEncodingType(byte[] track, int trackNumber) {

        // default encoding for the track number
        byte encodingType = assignDefaultEncodingTypes(trackNumber);

        for (int i = track.length - 1; i >= 0; i--) {
            if ((track[i] & TRACKENCODING_8BIT_MASK) != 0) {
                encodingType = TRACKENCODING_8BIT;
                break;
            } else if ((track[i] & TRACKENCODING_7BIT_MASK) != 0) {
                encodingType = TRACKENCODING_7BIT;
                break;
            } else if ((trackNumber == TRACK_TWO_NUMBER || trackNumber == TRACK_THREE_NUMBER)
                    && (track[i] & TRACKENCODING_5BIT_MASK) != 0) {
                encodingType = TRACKENCODING_7BIT;
                break;
            }
        }
        return encodingType;
    }

    /**
     * Track 1 defaults to 6-bit, tracks 2 and 3 to 4-bit, track 4 to 7-bit, and any other number
     * to 8-bit. Every branch overwrites the initial value.
     */
    protected byte assignDefaultEncodingTypes(int trackNumber) {

        byte encodingType = TRACKENCODING_8BIT;
        switch (trackNumber) {
        case TRACK_ONE_NUMBER:
            encodingType = TRACKENCODING_6BIT;
            break;
        case TRACK_TWO_NUMBER:
            encodingType = TRACKENCODING_4BIT;
            break;
        case TRACK_THREE_NUMBER:
            encodingType = TRACKENCODING_4BIT;
            break;
        case TRACK_FOUR_NUMBER:
            encodingType = TRACKENCODING_7BIT;
            break;        
        default:
            encodingType = TRACKENCODING_8BIT;
            break;
        }
        return encodingType;
    }

    /**
     * Encodings must be found before the tracks are shifted, because the shift changes the high
     * bits that getEncodingType tests. The JIS-II track is never decoded.
     */
    protected void decodeTracks() {
        obtainEncodingType();
        decodeTrack1();
        decodeTrack2();
        decodeTrack3();
    }
    
    protected void decodeTrack1() {
        // track1Type is stored so that parseData can skip a type C track 1.
        track1Type = getTrackType(track1Data);
        
        // Only a 6-bit track that is not type C is shifted by 0x20. A track detected as 7 or 8-bit
        // is left as read.
        if (track1Encoding == TRACKENCODING_6BIT && track1Type != TRACKTYPE_C) {
            for (int i = 0; i < track1Data.length; i++) {
                track1Data[i] += ASCII_OFSET_ALPHA;
            }
        }
    }

    protected void decodeTrack2() {
        // Only a 4-bit track 2 gets the 0x30 numeric offset. Any other encoding leaves the bytes
        // raw.
        if (track2Encoding == TRACKENCODING_4BIT) {
            for (int i = 0; i < track2Data.length; i++) {
                track2Data[i] += ASCII_OFSET_NUMERIC;
            }
        }
    }

    
    protected void decodeTrack3() {
        // Track 3 can take either offset: 0x30 for 4-bit, or 0x20 for 6-bit such as the AAMVA
        // case. Other encodings stay raw.
        if (track3Encoding == TRACKENCODING_4BIT) {
            for (int i = 0; i < track3Data.length; i++) {
                track3Data[i] += ASCII_OFSET_NUMERIC;
            } 
        }
        else if (track3Encoding == TRACKENCODING_6BIT) {
            for (int i = 0; i < track3Data.length; i++) {
                track3Data[i] += ASCII_OFSET_ALPHA;
            }
        }
    }

      
    /**
     * Replaces msrParsedData with a fresh object, then runs the parser over each non-empty decoded
     * track in turn, so tracks 1 to 3 all add fields to the same object. track1Type comes from
     * decodeTrack1, which decodeTracks always runs before this. JIS-II is not parsed.
     */
    protected void parseData(){
        
        msrParsedData = new DefaultMSRParsedData();
        
        if (track1Data.length > 0 && track1Type != TRACKTYPE_C) {
            msrDataParser.ReInit(new ByteArrayInputStream(track1Data));
            msrDataParser.start(TRACK_ONE_NUMBER,getMSRParsedData(),cardType);
        }

        if (track2Data.length > 0) {
            msrDataParser.ReInit(new ByteArrayInputStream(track2Data));
            msrDataParser.start(TRACK_TWO_NUMBER,getMSRParsedData(),cardType);
        }

        if (track3Data.length > 0) {
            msrDataParser.ReInit(new ByteArrayInputStream(track3Data));
            msrDataParser.start(TRACK_THREE_NUMBER, getMSRParsedData(),cardType);
        }
    }
    
    protected int getTracksToRead(){
        return getState().getTracksToRead();
    }
    
    /**
     * Returns the AAMVA part of the most recent parsed data, which is replaced on every card read.
     */
    public DefaultMSRParsedData.AAMVAParsedData getAAMVAParsedData(){
        return getMSRParsedData().getAAMVACardData();
    }

    public MSRParsedData getMSRParsedData(){
        return msrParsedData;
    }
  
    /**
     * Starts each card from empty tracks and then takes only the tracks that are both requested
     * and non-empty. Stale data from the previous card never survives.
     */
    protected void obtainDataFromTracksRequested(MSRDataEvent msrDataEvent) {
        int tracksRequested = getTracksToRead();
        // All four fields share one zero-length array, which is enough because empty tracks are
        // only ever read for their length.
        trackJData = track3Data = track2Data = track1Data = new byte[0];

        if ((MSR_TR_1 & tracksRequested) != 0 && msrDataEvent.getTrack1().length > 0) {
            track1Data = msrDataEvent.getTrack1();
            
            // Devices selected by formatTrack1() deliver track 1 with the 
            // alpha offset already added; remove it so decoding works 
            // as on all other buses. 
            if (getState().getDecodeData() && formatTrack1()){
                if (getTracer().isOn())
                    getTracer().println("obtainDataFromTracksRequested() : Formatting track 1 as all other buses ");                
                 for (int index=0; index < track1Data.length; index++ ) {  
                  track1Data[index] -= ASCII_OFSET_ALPHA;  
                 } 
            }              
        }
        if ((MSR_TR_2 & tracksRequested) != 0 && msrDataEvent.getTrack2().length > 0) {
            track2Data = msrDataEvent.getTrack2();
        }
        if ((MSR_TR_3 & tracksRequested) != 0 && msrDataEvent.getTrack3().length > 0) {
            track3Data = msrDataEvent.getTrack3();
        }
        if ((MSR_TR_4 & tracksRequested) != 0 && msrDataEvent.getJIS_IITrack().length > 0) {
            trackJData = msrDataEvent.getJIS_IITrack();
        }
    }
    
    /**
     * Returns whether track 1 must be converted to suit the decoder
     * implementation or not.
     * This applies to devices of type 3300 with id 3331, 3328 or 3348. In this
     * case, 32 needs to be subtracted to fit into the standard.
     * 
     * @return true if the track1 must be converted, false otherwise
     */
    protected boolean formatTrack1() {
        // Needs device type 3300 and one of the ids 3331, 3328 or 3348. A failure to read device
        // info is traced and treated as false.
        try {
            if (getDeviceInfoRequestCmd().getDeviceType() != 3300){
                return false;
            }            
            
            if((getDeviceInfoRequestCmd().getDeviceId() == 3331) ||
                    (getDeviceInfoRequestCmd().getDeviceId() == 3328)||
                    (getDeviceInfoRequestCmd().getDeviceId() == 3348)){
                return true;
            }
        } catch (JposException je){
            if (getTracer().isOn())
                getTracer().print(je);
        }     
        
        return false;
    }
     
    /**
     * Packs the track lengths into the DataEvent status. The low byte holds the JIS-II length if
     * present, otherwise track 1. The next byte holds track 2 and the third byte track 3. For
     * example, track 1 of 76 and track 2 of 37 give 37 << 8 | 76 = 9548 (0x254C). The masks cut
     * any length above 255.
     */
    protected int makeStatus() {
        int status = 0;
        
        if (trackJData.length > 0) {
            status |= trackJData.length & BYTE__FOUR_MASK;
        } else {
            status |= track1Data.length & BYTE__FOUR_MASK;
        }
        // Shift binds tighter than &, so the length is shifted first and then masked.
        status |= track2Data.length << ONE_BYTE & BYTE_THREE_MASK;
        status |= track3Data.length << TWO_BYTES & BYTE_TWO_MASK;
        return status;
    }
  
    /**
     * Sends one read configuration with timeout 0. A JIS-II-capable reader gets flags (false,
     * true, false, true), any other reader gets all four true. Extended data reporting is on when
     * the id and firmware support AAMVA.
     */
    protected void configureTracksToRead(int tracksToRead) throws JposException {
        
        MSRHandle msrHandle = (MSRHandle) getHandle();
        boolean extendedDataRep = MSRDevInfoConst.isAamvaSupported(getDeviceInfoRequestCmd().getDeviceId(),
                getDeviceInfoRequestCmd().getFirmwareLevel());
        
        if (getTracer().isOn())
            getTracer().println(2, "Enable ExtendedDataReporting = " + extendedDataRep + " for Keyboard + " + getDeviceInfoRequestCmd().getDeviceId());
        
        // A HandleException from creating or submitting the command is dropped, so callers never
        // see a configuration failure from the hardware layer.
        try {
            int timeout = 0;
            MSRCmd.Factory cmdFactory = msrHandle.getMSRCmdFactory();
            MSRCmd msrCmd;            
            
            //if JIS
            if (getState().getCapJISTwo()) {
                msrCmd = cmdFactory.createConfigMSRCmd(false, true, false, true, timeout, extendedDataRep);              
            }
            else {
                //if ISO
                msrCmd = cmdFactory.createConfigMSRCmd(true, true, true, true, timeout, extendedDataRep);
            }
            
            msrHandle.submit(msrCmd);
            msrCmd.recycle();
        }
        catch (HandleException he) {
        }
    }

    /**
     *  Validates the DirectIO write arguments and writes the data to the MSR.
     */
    protected void validateArguments(int time, String data) throws JposException {

        if (getTracer().isOn()) {
            getTracer().println(2, "--> validateArguments ");
        }

        byte[] dataBytes = null;
        int timeout = 0;

        // Text longer than 69 characters is cut to its first 69 before conversion. For example, an
        // 80-character string writes only its first 69. The bytes use the platform default
        // charset.
        if (data.length() > WRITE_MAX_CHARS) {
            String datastr = data.substring(0, WRITE_MAX_CHARS);
            dataBytes = datastr.getBytes();
        } else {
            if (data.length() < 0) {
                throw new JposException(JPOS_E_ILLEGAL);
            }
            dataBytes = data.getBytes();
        }

        // A timeout of 0 or above 27000 is rejected. -1 becomes 0 for the command, and values from
        // 1 to 27000 pass unchanged.
        if (time == 0 || time > TIME_OUT_LIMIT) {
            throw (new JposException(JPOS_E_ILLEGAL));
        } else {
            if (time == -1) {
                timeout = 0;
            } else {
                timeout = time;
            }
        }

        doWriteMSRData(dataBytes, timeout);

        if (getTracer().isOn()) {
            getTracer().println(2, "<-- validateArguments ");
        }
    }

    /**
     * Writing needs the reader reconfigured around it. A configuration with all flags false and
     * the caller's timeout is sent first, then the write command. The read configuration is
     * restored afterwards on both the success and the error path.
     */
    protected void doWriteMSRData(byte[] data, int timeout) throws JposException {

        if (getTracer().isOn()) {
            getTracer().println(2, "--> doWriteMSRData : " + data);
        }

        MSRHandle msrHandle = (MSRHandle) getHandle();
        MSRCmd.Factory cmdFactory = msrHandle.getMSRCmdFactory();


        try {
            MSRCmd msrCmd = cmdFactory.createConfigMSRCmd(false, false, false, false, timeout, false);
            msrHandle.submit(msrCmd);
            msrCmd.recycle();

            msrCmd = cmdFactory.createWriteMSRCmd(data);
            msrHandle.submit(msrCmd);
            
            // Write error -604 becomes JposException 112 (the JavaPOS timeout code value), and any
            // other write error becomes JPOS_E_FAILURE. Reading is reconfigured before either is
            // thrown.
            if ( msrCmd.getResult().isInError() ) {
                // Error -604 from the write becomes JposException 112 and any other write error
                // becomes JPOS_E_FAILURE; reading is set up again before either is thrown.
                boolean errorCode604 = msrCmd.getResult().getErrorCode() == -604;
                msrCmd.recycle();
                configureTracksToRead(localTracksToRead);
                if ( errorCode604 ) {
                    throw new JposException(112);
                }
                throw new JposException(JPOS_E_FAILURE);
            }
            
            msrCmd.recycle();
            
            configureTracksToRead(localTracksToRead);
                
        } catch (HandleException e) {
            // Handle-level failures from any of the three submits go to the shared handler instead
            // of being thrown as they are.
            handleHandleException(e);
        }

        if (getTracer().isOn()) {
            getTracer().println(2, "<-- doWriteMSRData");
        }

    }
    

    /**
     * Joins the map keys in sorted order with commas. For example, keys {"B", "A"} give "A,B", and
     * an empty map gives "".
     */
    protected String formatCardPropertyList(HashMap hmList){
        SortedSet cpl = new TreeSet(hmList.keySet());;     
        
        Iterator it = cpl.iterator();
        String propsList= "";
        
        while (it.hasNext()){
           propsList = propsList + (String)it.next() + "," ;
        }
        
        // Each key is appended with a trailing comma, so the final comma is removed here when at
        // least one key was added.
        if (propsList.length() > 0)
            propsList = propsList.substring(0, propsList.length()-1);
        
        return propsList;
    }
    
    
    
    /**
     * Create a tracer if a handle exists at this point; otherwise, use the static DevCats
     * value for the MSR Device Category.
     */
    private Tracer tracer = null;
    /**
     * Created once and cached. It is named after the handle, or after the MSR device category when
     * the handle name cannot be obtained, in which case that fallback tracer stays for the life of
     * the service.
     */
    protected Tracer getTracer() {
        if (tracer == null){
            String className = this.getClass().getName();
            // Keeps only the simple class name. For example,
            // com.ibm.jpos.services.sdi.MSRServiceImp gives MSRServiceImp, and a subclass would
            // use its own name.
            className = className.substring(className.lastIndexOf('.') + 1);
            try {
                tracer = TracerFactory.getInstance().createTracer(getHandle().getName(), className);
            } catch (Exception e) {
                tracer = TracerFactory.getInstance().createTracer(DevCats.MSR_DEVCAT.toString(), className);
            }
        }       
        return tracer;
    }
    
    

    /**
     * Per-card working buffers, replaced by each read and changed in place by decoding. The event
     * containers copy them so later reads cannot alter an event waiting to fire.
     */
    private byte[] track1Data = new byte[0], track2Data = new byte[0], track3Data = new byte[0], trackJData = new byte[0];
    /**
     * Set only by decodeTrack1. parseData reads it to skip a type C track 1.
     */
    protected byte track1Type = TRACKTYPE_C;

    /**
     * Tracks-to-read value kept by the service and applied by configureTracksToRead on enable, on
     * coming back online, and after each write.
     */
    protected int localTracksToRead = MSR_TR_1_2_3;

    /**
     * Null until the first card is converted. After that, each read replaces it with a new object
     * instead of changing the old one.
     */
    protected MSRParsedData msrParsedData = null;
    protected MSRDataParser msrDataParser = null;

    protected int track1Encoding = TRACKENCODING_6BIT;

    protected int track2Encoding = TRACKENCODING_4BIT;

    protected int track3Encoding = TRACKENCODING_4BIT;

    protected int directIOEventNumber = 0;

    protected String cardType = "";
    /**
     * Filled by a container's prepareToFire from the parsed data. retrieveCardProperty reads it.
     */
    private HashMap cardPropertiesList = null;
    
    protected MSRDataIdentificationHelper ctIdentifier = new MSRDataIdentificationHelper();
    
    // Constants
    public static final byte TRACKTYPE_A =  0x41;

    public static final byte TRACKTYPE_B =  0x42;

    /**
     * Marks a track that is empty or has a byte using bit 0x80 or 0x40. Such a track 1 is neither
     * shifted nor parsed.
     */
    public static final byte TRACKTYPE_C = 0x43;

    public static final byte TRACK2_FIELD_SEPARATOR = 0x3D;

    public static final byte TRACK_ONE_NUMBER = 1;

    public static final byte TRACK_TWO_NUMBER = 2;

    public static final byte TRACK_THREE_NUMBER = 3;
    
    public static final byte TRACK_FOUR_NUMBER = 4;

    /**
     * Added to 6-bit track bytes, for example 0x05 becomes 0x25.
     */
    public static final byte ASCII_OFSET_ALPHA = 0x20;

    /**
     * Added to 4-bit track bytes, for example 0x05 becomes 0x35.
     */
    public static final byte ASCII_OFSET_NUMERIC = 0x30;

    public static final int DEFAULT_DATAEVENT_STATUS = 0;

    public static final byte FIRST_BYTE = 0;

    public static final byte TRACKENCODING_4BIT = 4;

    public static final byte TRACKENCODING_6BIT = 6;

    public static final byte TRACKENCODING_7BIT = 7;
    
    public static final byte TRACKENCODING_8BIT = 8;
    
    /**
     * Bit 0x80 anywhere in a track marks it as 8-bit.
     */
    public static final int TRACKENCODING_8BIT_MASK = 0x80;

    /**
     * Tests bits 0x80 and 0x40. Because the 8-bit test runs first in getEncodingType, only 0x40
     * decides the 7-bit case there.
     */
    public static final int TRACKENCODING_7BIT_MASK = 0xC0;

    public static final int TRACKENCODING_6BIT_MASK = 0xE0;

    /**
     * Used only for tracks 2 and 3, where bits 0x20 or 0x10 also lead to 7-bit.
     */
    public static final int TRACKENCODING_5BIT_MASK = 0xF0;

    // DirectIO constants.
    public static final int WRITE_MAX_CHARS = 69;

    /**
     * Upper bound of the Direct I/O write timeout accepted by validateArguments.
     */
    public static final int TIME_OUT_LIMIT = 27000;

    /**
     * These three masks select bytes 0, 1 and 2 of the status packed by makeStatus.
     */
    public static final int BYTE__FOUR_MASK = 0xFF;

    public static final int BYTE_THREE_MASK = 0xFF00;

    public static final int BYTE_TWO_MASK = 0xFF0000;

    public static final int ONE_BYTE = 8;

    public static final int TWO_BYTES = 16;

    public static final String DIRECTIO_NOT_SUPPORTED = "DirectIO method is not supported";

    public static final String ERROR_PROCESSING_DATA = "Error occurred while processing data";

    public static final String MSR_REJECTED_COMMAND = "MSR rejected the command";

    public static final String TOO_MUCH_DATA_RECEIVED = "Too much data received from card";

    public static final String MSR_INVALID_STATUS_LENGTH = "Invalid Status length received from MSR";

    public static final String MSR_DEVICE_DISCONNECTION_ERROR = "MSR disconnected";
    
    /**
    * This class describes MSR data event container; it keeps a copy of the
    * track data and fills the service properties right before firing.
    */
    private class MSRDataEventContainer implements JposEventContainer {
        
        private jpos.events.DataEvent dataEvent = null;
        
        private MSRParsedData parsedData = null;
        
        /**
         * Field initializers run before the constructor body, so these arrays take the track
         * lengths of the card being converted.
         */
        private byte[] track1 = new byte[track1Data.length];
        private byte[] track2 = new byte[track2Data.length];
        private byte[] track3 = new byte[track3Data.length];
        private byte[] trackJ = new byte[trackJData.length];
       
        public MSRDataEventContainer(JposEvent jposEvent) {
            dataEvent = (jpos.events.DataEvent)jposEvent;
            // Holding this reference is enough, because the next read assigns a new parsed object
            // to msrParsedData instead of changing this one.
            parsedData = msrParsedData;      
                       
            System.arraycopy(track1Data,0,track1,0, track1Data.length);
            System.arraycopy(track2Data,0,track2,0, track2Data.length);
            System.arraycopy(track3Data,0,track3,0, track3Data.length);
            System.arraycopy(trackJData,0,trackJ,0, trackJData.length);            
        }
        
        public JposEvent getJposEvent() {
            return dataEvent;
        }
        
        /**
         * Publishes this card into the service properties right before delivery, so the
         * application reads values that match the event. Only this data path trims the surname.
         * The property map stored here is the one retrieveCardProperty later uses.
         */
        public void prepareToFire() { 
                    
            cardPropertiesList = parsedData.getCardPropertyMap();
            getState().setCardPropertyList(formatCardPropertyList(cardPropertiesList));                       
            getState().setAccountNumber(parsedData.getAccountNumber());
            getState().setExpirationDate(parsedData.getExpirationDate());
            getState().setFirstName(parsedData.getFirstName());
            getState().setMiddleInitial(parsedData.getMiddleInitial());
            getState().setServiceCode(parsedData.getServiceCode());
            getState().setSuffix(parsedData.getSuffix());
            getState().setSurname(parsedData.getSurname().trim());
            getState().setTitle(parsedData.getTitle());
            getState().setTrack1Data(track1);
            getState().setTrack1DiscretionaryData(parsedData.getTrack1DiscretionaryData());
            getState().setTrack2Data(track2);
            getState().setTrack2DiscretionaryData(parsedData.getTrack2DiscretionaryData());
            getState().setTrack3Data(track3);
            getState().setTrack4Data(trackJ);
            getState().setCardType(parsedData.getCardType());   
            
        }
        
        public void doneFiring() { }
    }
    
    /**
     * This class describes MSR error event container; it keeps a copy of the
     * track data and fills or resets the service properties right before firing.
     */
    
    private class MSRErrorEventContainer implements JposEventContainer {
        
        /**
         * Holds the error event and a snapshot of the tracks, built the same way as the data
         * container.
         */
        private jpos.events.ErrorEvent errorEvent = null;
        
        private MSRParsedData parsedData = null;
        
        private byte[] track1 = new byte[track1Data.length];
        private byte[] track2 = new byte[track2Data.length];
        private byte[] track3 = new byte[track3Data.length];
        private byte[] trackJ = new byte[trackJData.length];
               
        public MSRErrorEventContainer(JposEvent jposEvent) {
            errorEvent = (jpos.events.ErrorEvent)jposEvent;
            parsedData = msrParsedData;            
            
            System.arraycopy(track1Data,0,track1,0, track1Data.length);
            System.arraycopy(track2Data,0,track2,0, track2Data.length);
            System.arraycopy(track3Data,0,track3,0, track3Data.length);
            System.arraycopy(trackJData,0,trackJ,0, trackJData.length);            
        }
        
        public JposEvent getJposEvent() {
            return errorEvent;
        }
        
        public void prepareToFire() {
            
            //Fill the appropriate objects if TrackData Error Reporting is set
            //prior to firing the event to avoid inconsistency with event data
            if ( getState().getErrorReportingType() == MSRConst.MSR_ERT_TRACK ) {
                
                cardPropertiesList = parsedData.getCardPropertyMap();
                getState().setCardPropertyList(formatCardPropertyList(cardPropertiesList));                 
                getState().setAccountNumber(parsedData.getAccountNumber());
                getState().setExpirationDate(parsedData.getExpirationDate());
                getState().setFirstName(parsedData.getFirstName());
                getState().setMiddleInitial(parsedData.getMiddleInitial());
                getState().setServiceCode(parsedData.getServiceCode());
                getState().setSuffix(parsedData.getSuffix());  
                getState().setSurname(parsedData.getSurname());
                getState().setTitle(parsedData.getTitle());
                getState().setTrack1Data(track1);
                getState().setTrack1DiscretionaryData(parsedData.getTrack1DiscretionaryData());
                getState().setTrack2Data(track2);
                getState().setTrack2DiscretionaryData(parsedData.getTrack2DiscretionaryData());
                getState().setTrack3Data(track3);
                getState().setTrack4Data(trackJ);
                getState().setCardType(parsedData.getCardType());
            }else
            {
                //If an ERT_CARD ErrorReportingType is chosen and a previous
                //ERT_TRACK statement was set, the values of the properties
                //must be reset to 0 so they will not display previous info
                getState().setAccountNumber("");
                getState().setExpirationDate("");
                getState().setFirstName("");
                getState().setMiddleInitial("");
                getState().setServiceCode("");
                getState().setSuffix("");
                getState().setSurname("");
                getState().setTitle("");
                getState().setTrack1Data(new byte[0]);
                getState().setTrack1DiscretionaryData(new byte[0]);
                getState().setTrack2Data(new byte[0]);
                getState().setTrack2DiscretionaryData(new byte[0]);
                getState().setTrack3Data(new byte[0]);
                getState().setTrack4Data(new byte[0]);
                getState().setCardType("");
                getState().setCardPropertyList("");                
            }
            
        }
        
        /**
         * The response the application chose decides the follow-up. CLEAR returns the state to
         * idle and calls clearInput, which does nothing here. CONTINUEINPUT does the same only
         * when the error locus is 2. Any other response leaves the state alone, and any exception
         * is dropped.
         */
        public void doneFiring() {       
            
            switch (errorEvent.getErrorResponse()){            
            
            case JPOS_ER_CLEAR:
                try {                  
                    getState().setState(JPOS_S_IDLE);
                    clearInput();                       
                } catch (JposException e){}            
                break;
                
            case JPOS_ER_CONTINUEINPUT:                
                if(errorEvent.getErrorLocus() == 2){ 
                    try {
                        clearInput();
                        getState().setState(JPOS_S_IDLE);
                    } catch (JposException e){}
                }
                break;  
                
            default:
                break;
            }
            
        
        }  
        
    }
    
}
