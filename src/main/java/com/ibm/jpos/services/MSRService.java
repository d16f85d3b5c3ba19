/*
 * Exposes a magnetic stripe reader as a JavaPOS service. Property reads go to a shared
 * MSRServiceState, and property writes and operations go to an MSRServiceImp. Getters lock the
 * state object, check that the device is open (some also require it claimed or enabled),
 * optionally trace, and return the stored value. Setters check the state, push the value to the
 * implementation, and then record it in the state. In trace output, the account number and the
 * track data returned by getters or passed to writeTracks are masked with one X per character or
 * byte. writeTracks validates the array shape and the TracksToWrite mask before handing data to
 * the implementation.
 */
package com.ibm.jpos.services;

import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.util.PosjUtil;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.MSRService112;

/**
 * Declared abstract, so a subclass constructs it with an MSRServiceImp. The base DeviceService
 * holds that implementation and the state object, and this class casts both back to their MSR
 * types in getMSRServiceImp and getMSRServiceState.
 */
public abstract class MSRService extends DeviceService implements InputDeviceService, MSRService112
{
    /**
     * Returned by getDeviceCategory. Its value is this class's fully qualified name.
     */
    public static final String MSR_DEVCAT = "com.ibm.jpos.services.MSRService";

    /**
     * The implementation is handed to the base class first, and then the base state is replaced.
     * Both must be in place before any accessor runs, because every getter and setter casts the
     * stored state and implementation back to their MSR types.
     */
    public MSRService(MSRServiceImp imp)
    {
        super(imp);

        // Installs the object that every getter locks on and reads from. Without it, the cast in
        // getMSRServiceState would fail.
        setDeviceServiceState(new MSRServiceState());

        // Assigns the inherited tracer field. Every method tests tracer.isOn() before building
        // trace text, so no string work is done while tracing is off.
        tracer = TracerFactory.getInstance().createTracer("MSR", "MSRService") ;
    }

    /**
     * Reads follow one pattern: lock the state object, check the device state, trace, return. In
     * this getter the trace runs before isOpen, so the value is logged even when the open check
     * then ends the call.
     */
    public String getCapCardAuthentication() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapCardAuthentication: " + getMSRServiceState().getCapCardAuthentication());
            // isOpen is called only for its check; its return value is not used.
            getMSRServiceState().isOpen();
            return getMSRServiceState().getCapCardAuthentication();
        }
    }

    public int getCapDataEncryption() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapDataEncryption: " + getMSRServiceState().getCapDataEncryption());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getCapDataEncryption();
        }
    }

    public int getCapDeviceAuthentication() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapDeviceAuthentication: " + getMSRServiceState().getCapDeviceAuthentication());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getCapDeviceAuthentication();
        }
    }

    /**
     * Here the isOpen check comes before the trace, so nothing is logged for this property on a
     * device that fails the check.
     */
    public boolean getCapISO() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapISO," +  getMSRServiceState().getCapISO());
            return getMSRServiceState().getCapISO();
        }
    }

    public boolean getCapJISOne() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapJISOne," + getMSRServiceState().getCapJISOne());            
    
            return getMSRServiceState().getCapJISOne();
    
        }
    }

    public boolean getCapJISTwo() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapJISTwo," +  getMSRServiceState().getCapJISTwo());
            return getMSRServiceState().getCapJISTwo();
        }
    }

    public boolean getCapTrackDataMasking() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapTrackDataMasking: " + getMSRServiceState().getCapTrackDataMasking());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getCapTrackDataMasking();
        }
    }

    public boolean getCapTransmitSentinels() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapTransmitSentinels," + getMSRServiceState().getCapTransmitSentinels());
            return getMSRServiceState().getCapTransmitSentinels();
        }
    }

    /**
     * CapWritableTracks is the mask that setTracksToWrite and checkCapWritableTracks compare
     * requested tracks against.
     */
    public int getCapWritableTracks() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCapWritableTracks: " + getMSRServiceState().getCapWritableTracks());
            return getMSRServiceState().getCapWritableTracks();
        }
    }

    /**
     * The account number never reaches the trace in clear. A non-empty value becomes one X per
     * character, so a 16-character number logs as sixteen X's. Only an empty value is logged as it
     * is, which reveals nothing.
     */
    public String getAccountNumber() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) 
            {    
                String hidden_datastr = "";
                // The length is read from the state again on each loop pass; the lock held here
                // keeps it from changing between passes.
                if(getMSRServiceState().getAccountNumber().length() > 0)
                {    
                    for (int i = 0; i < getMSRServiceState().getAccountNumber().length(); i++)
                        hidden_datastr += "X";
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getAccountNumber,"+hidden_datastr);
                } 
                else
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getAccountNumber," + getMSRServiceState().getAccountNumber());
            }    
            return getMSRServiceState().getAccountNumber();
        }
    }

    public byte[] getAdditionalSecurityInformation() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            // Unlike the track data, this byte array is traced unmasked, as formatted hex.
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getAdditionalSecurityInformation: " + com.ibm.jutil.Util.toFormatedHexString(getMSRServiceState().getAdditionalSecurityInformation()));
            getMSRServiceState().isOpen();
            return getMSRServiceState().getAdditionalSecurityInformation();
        }
    }

    public boolean getAutoDisable() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getAutoDisable,"+getMSRServiceState().getAutoDisable());
            return getMSRServiceState().getAutoDisable();
        }
    }

    /**
     * Setters synchronize on the service instance, a different lock from the state object the
     * getters hold. The implementation is updated before the state, so if it throws, the stored
     * AutoDisable keeps its old value.
     */
    public synchronized void setAutoDisable(boolean autoDisable) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setAutoDisable,"+autoDisable);
        getMSRServiceState().isOpen();
        getMSRServiceImp().setAutoDisable(autoDisable);
        getMSRServiceState().setAutoDisable(autoDisable);
    }

    public byte[] getCardAuthenticationData() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            // Authentication data is traced as formatted hex, unmasked.
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCardAuthenticationData: " + com.ibm.jutil.Util.toFormatedHexString(getMSRServiceState().getCardAuthenticationData()));
            getMSRServiceState().isOpen();
            return getMSRServiceState().getCardAuthenticationData();
        }
    }

    public int getCardAuthenticationDataLength() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCardAuthenticationDataLength: " + getMSRServiceState().getCardAuthenticationDataLength());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getCardAuthenticationDataLength();
        }
    }

    public String getCardPropertyList() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCardPropertyList: " + getMSRServiceState().getCardPropertyList());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getCardPropertyList();
        }
    }

    public String getCardType() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCardType: "+getMSRServiceState().getCardType());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getCardType();
        }
    }

    public String getCardTypeList() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getCardTypeList: " + getMSRServiceState().getCardTypeList());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getCardTypeList();
        }
    }

    /**
     * DataCount is zeroed by clearInput whenever queued data events are dropped.
     */
    public int getDataCount() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
    
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getDataCount,"+getMSRServiceState().getDataCount());
            return getMSRServiceState().getDataCount();
        }
    }

    /**
     * Reading the encryption algorithm needs the device open and claimed, a stricter check than
     * most getters here.
     */
    public int getDataEncryptionAlgorithm() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getDataEncryptionAlgorithm: " + getMSRServiceState().getDataEncryptionAlgorithm());
            getMSRServiceState().isOpenClaim();
            return getMSRServiceState().getDataEncryptionAlgorithm();
        }
    }

    /**
     * Uses the same open-and-claimed check as its getter. The implementation is updated first,
     * then the state, so a rejected value is never stored.
     */
    public synchronized void setDataEncryptionAlgorithm(int dataEncryptionAlgorithm) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setDataEncryptionAlgorithm: "+dataEncryptionAlgorithm);
        getMSRServiceState().isOpenClaim();
        getMSRServiceImp().setDataEncryptionAlgorithm(dataEncryptionAlgorithm);
        getMSRServiceState().setDataEncryptionAlgorithm(dataEncryptionAlgorithm);
    }

    public boolean getDataEventEnabled() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getDataEventEnabled," + getMSRServiceState().getDataEventEnabled());
            return getMSRServiceState().getDataEventEnabled();
        }
    }

    /**
     * No open check is made here. If the requested value equals the stored one, the method returns
     * at once, and repeated calls never reach the implementation or the event queue. Otherwise the
     * order is implementation, then event queue manager, then state. A throw from either of the
     * first two therefore leaves the stored flag unchanged, and the next call with the same value
     * tries the whole change again.
     */
    public synchronized void setDataEventEnabled(boolean dataEventEnabled) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setDataEventEnabled,"+dataEventEnabled);
        if (getMSRServiceState().getDataEventEnabled()== dataEventEnabled) return;

        getMSRServiceImp().setDataEventEnabled(dataEventEnabled);

        // The event queue manager gets the flag as well; it is also the holder of data events, as
        // clearInput shows.
        getEventQueueManager().setDataEventEnabled(dataEventEnabled);
        getMSRServiceState().setDataEventEnabled(dataEventEnabled);
    }

    public boolean getDecodeData() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getDecodeData,"+getMSRServiceState().getDecodeData());
            return getMSRServiceState().getDecodeData();
        }
    }

    /**
     * Stored only after the implementation accepts it, like the other setters.
     */
    public synchronized void setDecodeData(boolean decodeData) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setDecodeData,"+decodeData);
        getMSRServiceState().isOpen();
        getMSRServiceImp().setDecodeData(decodeData);
        getMSRServiceState().setDecodeData(decodeData);
    }

    /**
     * Requires the device open, claimed and enabled. The value is traced before that check.
     */
    public boolean getDeviceAuthenticated() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getDeviceAuthenticated: " + getMSRServiceState().getDeviceAuthenticated());
            getMSRServiceState().isOpenClaimEnable();
            return getMSRServiceState().getDeviceAuthenticated();
        }
    }

    public int getDeviceAuthenticationProtocol() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getDeviceAuthenticationProtocol: " + getMSRServiceState().getDeviceAuthenticationProtocol());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getDeviceAuthenticationProtocol();
        }
    }

    /**
     * Needs the device enabled. writeTracks compares the length of each selected track row against
     * this value.
     */
    public int getEncodingMaxLength() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpenClaimEnable();
    
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getEncodingMaxLength: " +getMSRServiceState().getEncodingMaxLength());
    
            return getMSRServiceState().getEncodingMaxLength();
        }
    }

    public int getErrorReportingType() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
    
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getErrorReportingType,"+getMSRServiceState().getErrorReportingType());
    
            return getMSRServiceState().getErrorReportingType();
        }
    }

    /**
     * The open check comes after the trace, so rejected calls are still logged with their
     * argument.
     */
    public synchronized void setErrorReportingType(int errorReportingType) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setErrorReportingType,"+errorReportingType);
        getMSRServiceState().isOpen();
    
        getMSRServiceImp().setErrorReportingType(errorReportingType);
        getMSRServiceState().setErrorReportingType(errorReportingType);
    }

    /**
     * The parsed card-holder fields, from the expiration date through the title, are traced in
     * clear, unlike the account number and track data.
     */
    public String getExpirationDate() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getExpirationDate," + getMSRServiceState().getExpirationDate());
            return getMSRServiceState().getExpirationDate();
        }
    }

    public String getFirstName() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getFirstName," + getMSRServiceState().getFirstName());
            return getMSRServiceState().getFirstName();
        }
    }

    public String getMiddleInitial() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getMiddleInitial," + getMSRServiceState().getMiddleInitial());
            return getMSRServiceState().getMiddleInitial();
        }
    }

    public boolean getParseDecodeData() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getParseDecodeData,"+getMSRServiceState().getParseDecodeData());
            return getMSRServiceState().getParseDecodeData();
        }
    }

    /**
     * retrieveCardProperty refuses to run while this flag is false, through checkParseDecodeData.
     */
    public synchronized void setParseDecodeData(boolean parseDecodeData) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setParseDecodeData,"+parseDecodeData);
        getMSRServiceState().isOpen();
        getMSRServiceImp().setParseDecodeData(parseDecodeData);
        getMSRServiceState().setParseDecodeData(parseDecodeData);
    }

    public String getServiceCode() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getServiceCode," +getMSRServiceState().getServiceCode() );
            return getMSRServiceState().getServiceCode();
        }
    }

    public String getSuffix() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getSuffix," +getMSRServiceState().getSuffix() );
            return getMSRServiceState().getSuffix();
        }
    }

    public String getSurname() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getSurname," +getMSRServiceState().getSurname() );
            return getMSRServiceState().getSurname();
        }
    }

    public String getTitle() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTitle," +getMSRServiceState().getTitle() );
            return getMSRServiceState().getTitle();
        }
    }

    /**
     * A non-empty track logs one X per byte, so a 79-byte track logs 79 X's. An empty track takes
     * the else branch and logs the hex form of the empty array.
     */
    public byte[] getTrack1Data() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) 
            {
                String hidden_datastr = "";
                if(getMSRServiceState().getTrack1Data().length > 0)
                {    
                    for (int i = 0; i < getMSRServiceState().getTrack1Data().length; i++)
                        hidden_datastr += "X";
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack1Data,"+hidden_datastr);
                } 
                else
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack1Data," +com.ibm.jutil.Util.toFormatedHexString(getMSRServiceState().getTrack1Data()));
            }    
            return getMSRServiceState().getTrack1Data();
        }
    }

    /**
     * Encrypted track data is traced as formatted hex without masking, as is its length below.
     */
    public byte[] getTrack1EncryptedData() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack1EncryptedData: " + com.ibm.jutil.Util.toFormatedHexString(getMSRServiceState().getTrack1EncryptedData()));
            getMSRServiceState().isOpen();
            return getMSRServiceState().getTrack1EncryptedData();
        }
    }

    public int getTrack1EncryptedDataLength() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack1EncryptedDataLength: " + getMSRServiceState().getTrack1EncryptedDataLength());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getTrack1EncryptedDataLength();
        }
    }

    /**
     * The discretionary array is fetched once into a local for the trace. Its null test sends a
     * null array to the hex branch instead of the masking loop.
     */
    public byte[] getTrack1DiscretionaryData() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) 
            {
                // card data is masked in the trace
                byte[] discretionary = getMSRServiceState().getTrack1DiscretionaryData();
                String hidden_data = "";
                if(discretionary != null && discretionary.length > 0)
                {    
                    for (int i = 0; i < discretionary.length; i++)
                        hidden_data += "X";
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack1DiscretionaryData,"+hidden_data);
                } 
                else
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack1DiscretionaryData," +com.ibm.jutil.Util.toFormatedHexString(discretionary));
            }    
            // The state is read again for the return, because the local above exists only when
            // tracing is on.
            return getMSRServiceState().getTrack1DiscretionaryData();
        }
    }

    public byte[] getTrack2Data() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) 
            {
                String hidden_data = "";
                if(getMSRServiceState().getTrack2Data().length > 0)
                {    
                    for (int i = 0; i < getMSRServiceState().getTrack2Data().length; i++)
                        hidden_data += "X";
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack2Data,"+hidden_data);
                } 
                else
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack2Data," + com.ibm.jutil.Util.toFormatedHexString(getMSRServiceState().getTrack2Data()));
            }    
            return getMSRServiceState().getTrack2Data();
        }
    }

    public byte[] getTrack2EncryptedData() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack2EncryptedData: " + com.ibm.jutil.Util.toFormatedHexString(getMSRServiceState().getTrack2EncryptedData()));
            getMSRServiceState().isOpen();
            return getMSRServiceState().getTrack2EncryptedData();
        }
    }

    public int getTrack2EncryptedDataLength() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack2EncryptedDataLength: " + getMSRServiceState().getTrack2EncryptedDataLength());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getTrack2EncryptedDataLength();
        }
    }

    /**
     * Same masking as the track 1 discretionary getter, applied to track 2.
     */
    public byte[] getTrack2DiscretionaryData() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) 
            {
                // card data is masked in the trace
                byte[] discretionary = getMSRServiceState().getTrack2DiscretionaryData();
                String hidden_data = "";
                if(discretionary != null && discretionary.length > 0)
                {    
                    for (int i = 0; i < discretionary.length; i++)
                        hidden_data += "X";
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack2DiscretionaryData,"+hidden_data);
                } 
                else
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack2DiscretionaryData," +com.ibm.jutil.Util.toFormatedHexString(discretionary));
            }    
            return getMSRServiceState().getTrack2DiscretionaryData();
        }
    }

    /**
     * Same masking as getTrack1Data: one X per byte, or the hex of an empty array.
     */
    public byte[] getTrack3Data() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) 
            {
                String hidden_data = "";
                if(getMSRServiceState().getTrack3Data().length > 0)
                {    
                    for (int i = 0; i < getMSRServiceState().getTrack3Data().length; i++)
                        hidden_data += "X";
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack3Data,"+hidden_data);
                } 
                else
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack3Data," + com.ibm.jutil.Util.toFormatedHexString(getMSRServiceState().getTrack3Data()));
            }    
            return getMSRServiceState().getTrack3Data();
        }
    }

    public byte[] getTrack3EncryptedData() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack3EncryptedData: " + com.ibm.jutil.Util.toFormatedHexString(getMSRServiceState().getTrack3EncryptedData()));
            getMSRServiceState().isOpen();
            return getMSRServiceState().getTrack3EncryptedData();
        }
    }

    public int getTrack3EncryptedDataLength() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack3EncryptedDataLength: " + getMSRServiceState().getTrack3EncryptedDataLength());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getTrack3EncryptedDataLength();
        }
    }

    /**
     * Same masking as getTrack1Data, applied to track 4.
     */
    public byte[] getTrack4Data() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) 
            {
                String hidden_data = "";
                if(getMSRServiceState().getTrack4Data().length > 0)
                {    
                    for (int i = 0; i < getMSRServiceState().getTrack4Data().length; i++)
                        hidden_data += "X";
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack4Data,"+hidden_data);
                } 
                else
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack4Data," + com.ibm.jutil.Util.toFormatedHexString(getMSRServiceState().getTrack4Data()));
            }    
            return getMSRServiceState().getTrack4Data();
        }
    }

    public byte[] getTrack4EncryptedData() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack4EncryptedData: " + com.ibm.jutil.Util.toFormatedHexString(getMSRServiceState().getTrack4EncryptedData()));
            getMSRServiceState().isOpen();
            return getMSRServiceState().getTrack4EncryptedData();
        }
    }

    public int getTrack4EncryptedDataLength() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTrack4EncryptedDataLength: " + getMSRServiceState().getTrack4EncryptedDataLength());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getTrack4EncryptedDataLength();
        }
    }

    public int getTracksToRead() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTracksToRead,"+getMSRServiceState().getTracksToRead());
            return getMSRServiceState().getTracksToRead();
        }
    }

    /**
     * The open check follows the trace, and the implementation must accept the value before it is
     * stored in the state.
     */
    public synchronized void setTracksToRead(int tracksToRead) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setTracksToRead,"+tracksToRead);
    
        getMSRServiceState().isOpen();
        getMSRServiceImp().setTracksToRead(tracksToRead);
        getMSRServiceState().setTracksToRead(tracksToRead);
    
    }

    /**
     * Requires the device open, claimed and enabled, the same check that setTracksToWrite and
     * writeTracks use.
     */
    public int getTracksToWrite() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpenClaimEnable();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTracksToWrite: "+getMSRServiceState().getTracksToWrite());
            return getMSRServiceState().getTracksToWrite();
        }
    }

    /**
     * Accepts only a mask whose bits are all present in CapWritableTracks, and only when the
     * device has any writable track. The value then goes to the implementation and the state.
     * clearInputProperties resets it to 0, so it must be set again before writeTracks.
     */
    public synchronized void setTracksToWrite(int tracksToWrite) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setTracksToWrite: "+tracksToWrite);
    
        getMSRServiceState().isOpenClaimEnable();
    
        // OR-ing the request into the capability mask changes that mask only if the request has a
        // bit outside it. With CapWritableTracks 3 (binary 011), a request of 2 gives 3|2 = 3 and
        // passes. A request of 5 gives 5|3 = 7, which differs from 3, so it throws JPOS_E_ILLEGAL.
        if ((tracksToWrite | getMSRServiceState().getCapWritableTracks()) != getMSRServiceState().getCapWritableTracks())
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
    
        // Reached only when every requested bit is in CapWritableTracks. With a capability of 0,
        // that means the request was also 0, and this rejects it, so a device with no writable
        // tracks accepts no value at all.
        if (getMSRServiceState().getCapWritableTracks()== 0)
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
    
        getMSRServiceImp().setTracksToWrite(tracksToWrite);
        getMSRServiceState().setTracksToWrite(tracksToWrite);    
    }

    public boolean getTransmitSentinels() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().isOpen();
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getTransmitSentinels,"+getMSRServiceState().getTransmitSentinels());
            return getMSRServiceState().getTransmitSentinels();
        }
    }

    /**
     * The implementation is updated before the state, as in the other setters.
     */
    public synchronized void setTransmitSentinels(boolean transmit) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setTransmitSentinels,"+transmit);
        getMSRServiceState().isOpen();
        getMSRServiceImp().setTransmitSentinels(transmit);
        getMSRServiceState().setTransmitSentinels(transmit);
    }

    public String getWriteCardType() throws JposException
    {
        synchronized(getMSRServiceState())
        {
            if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"getWriteCardType: " + getMSRServiceState().getWriteCardType());
            getMSRServiceState().isOpen();
            return getMSRServiceState().getWriteCardType();
        }
    }

    /**
     * Only the state is updated. Unlike the other setters, the implementation is not told of the
     * new write card type.
     */
    public synchronized void setWriteCardType(String writeCardType) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"setWriteCardType: " + writeCardType);
        getMSRServiceState().isOpen();
        getMSRServiceState().setWriteCardType(writeCardType);
    }

    /**
     * Delegates to the base class's releaseExclusive, with no trace or state check here.
     */
    public synchronized void release() throws JposException
    {
        super.releaseExclusive();
    }

    /**
     * Device authentication, deauthentication, challenge retrieval and key update all throw
     * JPOS_E_ILLEGAL unconditionally, without tracing or any state check.
     */
    public synchronized void authenticateDevice(byte[] response) throws JposException
    {
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }

    /**
     * Requires the device open and claimed. The implementation clears its input first. Then all
     * queued data and error events are dropped from the event queue manager, DataCount is set to
     * 0, and the state is set to JPOS_S_IDLE. If the implementation throws, none of the queue or
     * state resets happen.
     */
    public synchronized void clearInput() throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"clearInput");
    
        getMSRServiceState().isOpenClaim();
    
        getMSRServiceImp().clearInput();
        getEventQueueManager().removeAllDataEvent();
        getEventQueueManager().removeAllErrorEvent();
        getMSRServiceState().setDataCount(0);
        getMSRServiceState().setState(JposConst.JPOS_S_IDLE);
    }

    /**
     * The open-and-claimed check runs under the service lock before the state lock is taken. Track
     * arrays are reset to zero-length arrays, not null, so the track getters can still read their
     * length. Every string becomes empty. TracksToWrite and EncodingMaxLength are zeroed too, so a
     * later writeTracks is refused in checkCapWritableTracks until TracksToWrite is set again.
     */
    public synchronized void clearInputProperties() throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"clearInputProperties");
        getMSRServiceState().isOpenClaim();
        // Holding the state lock for the whole reset means a getter, which locks the same object,
        // sees either all old values or all cleared ones.
        synchronized(getMSRServiceState())
        {
            getMSRServiceState().setTrack1Data(new byte[0]);
            getMSRServiceState().setTrack2Data(new byte[0]);
            getMSRServiceState().setTrack3Data(new byte[0]);
            getMSRServiceState().setTrack4Data(new byte[0]);
            getMSRServiceState().setTrack1DiscretionaryData(new byte[0]);
            getMSRServiceState().setTrack2DiscretionaryData(new byte[0]);
            getMSRServiceState().setCardType("");
            getMSRServiceState().setCardPropertyList("");
            getMSRServiceState().setEncodingMaxLength(0);
            getMSRServiceState().setTracksToWrite(0);
            getMSRServiceState().setAccountNumber("");
            getMSRServiceState().setExpirationDate("");
            getMSRServiceState().setFirstName("");
            getMSRServiceState().setMiddleInitial("");
            getMSRServiceState().setServiceCode("");
            getMSRServiceState().setSuffix("");
            getMSRServiceState().setSurname("");
            getMSRServiceState().setTitle("");
        }
    }

    public synchronized void deauthenticateDevice(byte[] response) throws JposException
    {
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }

    /**
     * The name and value arguments are checked before the device state, and value must have at
     * least one element. The implementation fills value[0] with the property text.
     */
    public synchronized void retrieveCardProperty(String name, String[] value) throws JposException
    {
        if ( tracer.isOn() ) enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"retrieveCardProperty: " + name);
        checkNullArg(name);
        checkNullArg(value);
        checkArrayLength(value , 1 );
        // value[0] is set before the state and ParseDecodeData checks, so the caller's slot holds
        // an empty string even when a later check throws.
        value[0] = new String();
        getMSRServiceState().isOpenClaim();
        // Card properties are only served while ParseDecodeData is true.
        checkParseDecodeData();
        getMSRServiceImp().retrieveCardProperty(name, value);
    }

    public synchronized void retrieveDeviceAuthenticationData(byte[] challenge) throws JposException
    {
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }

    public synchronized void updateKey(String key, String keyName) throws JposException
    {
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }

    /**
     * Traces the call and each track masked, then validates the argument, device state, array
     * shape and write capability in that order before the implementation writes with the given
     * timeout.
     */
    public synchronized void  writeTracks(byte[][] data, int timeout) throws JposException
    {
        if ( tracer.isOn() ) 
        {
            // The array is concatenated as an object reference, so this line shows its identity
            // and not its contents. The contents appear only masked, in the loop below.
            enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"writeTracks: " + data + "," + timeout);

            // The null test is part of the loop condition, so a null argument logs no tracks here
            // and is then rejected by checkNullArg.
            for (int i = 0;data != null &&  i < data.length; i++)
            {    
                // Null rows are skipped in the trace. Each other row logs its index and one X per
                // byte, so a 40-byte row 1 logs "Track: 1" followed by 40 X's.
                if ( data[i] != null ) 
                {
                    // track data is masked in the trace
                    String hidden_data = "";
                    for (int j = 0; j < data[i].length; j++)
                        hidden_data += "X";
                    enhTrace(this.getClass().getName(),getinstanceID(),gettimeStamp()-getFsttmStamp(),"Track: " + i + " "+hidden_data);
                }
            }    

        }    
        checkNullArg(data);
        getMSRServiceState().isOpenClaimEnable();
        // Must run before checkCapWritableTracks. With TracksToWrite 0, no row is selected here,
        // so the zero mask is caught only by the following check.
        checkDataLength(data);
        checkCapWritableTracks();
        getMSRServiceImp().writeTracks(data, timeout);
    }


    /**
     * Requires exactly four rows, one per track, whatever TracksToWrite holds. Only rows that
     * isBitSelected reports as selected are length-checked, and unselected rows are never read.
     * For example, with EncodingMaxLength 76 and only index 1 selected, a 100-byte row 0 passes
     * and a 100-byte row 1 throws JPOS_E_ILLEGAL.
     */
    private void checkDataLength(byte[][] data) throws JposException
    {
        if(data.length != 4)
            throw new JposException( JposConst.JPOS_E_ILLEGAL );

        for(int i=0; i<data.length; i++) 
        {
            boolean isSelected =PosjUtil.isBitSelected(getMSRServiceState().getTracksToWrite(),i);
            if(isSelected) 
                if ( data[i].length > getMSRServiceState().getEncodingMaxLength()) 
                    throw new JposException( JposConst.JPOS_E_ILLEGAL );  
        } 
    }

    /**
     * Only a minimum length is enforced. A longer array passes, and retrieveCardProperty then uses
     * just element 0.
     */
    private void checkArrayLength (String[] data, int len) throws JposException
    {
        if(data.length < len)
            throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }

    /**
     * A device with no writable tracks, or a call made while TracksToWrite is 0 (as after
     * clearInputProperties), is refused with JPOS_E_ILLEGAL before anything reaches the
     * implementation.
     */
    private void checkCapWritableTracks() throws JposException
    {
        if (getMSRServiceState().getCapWritableTracks() == 0)
            throw new JposException( JposConst.JPOS_E_ILLEGAL );
    
        if (getMSRServiceState().getTracksToWrite() == 0)
            throw new JposException( JposConst.JPOS_E_ILLEGAL );    
    }

    /**
     * Guards retrieveCardProperty, which needs parsed card data.
     */
    private void checkParseDecodeData() throws JposException
    {
        if (!getMSRServiceState().getParseDecodeData())
            throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }
    
    /**
     * Casts the implementation held by the base class. The constructor supplies an MSRServiceImp,
     * so the cast holds for objects built through it.
     */
    protected MSRServiceImp getMSRServiceImp()
    {
        return (MSRServiceImp)getDeviceServiceImp();
    }

    /**
     * Casts the base state, which the constructor replaced with an MSRServiceState. Every getter
     * locks on the object returned here.
     */
    protected MSRServiceState getMSRServiceState()
    {
        return (MSRServiceState)getDeviceServiceState();
    }

    /**
     * Declared final, so subclasses always report MSR_DEVCAT.
     */
    public final String getDeviceCategory()
    {
        return MSR_DEVCAT;
    }
}
