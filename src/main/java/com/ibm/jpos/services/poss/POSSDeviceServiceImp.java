package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.DeviceServiceImp;
import com.ibm.jpos.services.DeviceServiceState;
import com.ibm.jpos.services.EventQueueManager;
import com.ibm.jpos.services.ServiceInstanceImp;
import com.ibm.poss.Device;
import com.ibm.poss.Errno;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosDevice;
import com.ibm.poss.PosException;
import com.ibm.poss.PosSubsystem;

import java.util.Enumeration;
import java.util.Hashtable;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;

/**
 * <P>Base DeviceServiceImp for the POS Subsystem
 * 
 */
public abstract class POSSDeviceServiceImp implements DeviceServiceImp, ServiceInstanceImp, Device, Errno, PosDef, JposConst
{
    private static boolean trace = false;             // tracing off (default)
    private static boolean debug = false;             // debugging off (default)

    private static final boolean _assert = true;

    ///////////////////////////////////////////////////////////////////////////
    //
    //  private data members
    //
    ///////////////////////////////////////////////////////////////////////////

    private DeviceServiceAbstraction dsAbstraction = null;      // the abstraction of this implementation 

    private DeviceServiceState serviceState = null;             // the state of this implementation
    private String logicalName = null;                          // the jpos.xml Entry logical name
    private EventCallbacks eventCallbacks = null;               // JCL service callbacks


    private Hashtable posResourceHashtable = null;               // variadic conduit of POS Subsystem resource names and their values
    private PosArg[] posOpenArgs = null;                        // the argument array to be passed during an open
    private PosDevice posDevice = new PosDevice();              // the POS Subsystem equivalent of the Jpos Device

    private int posNdeviceNumber = -1;         // derived from the posNdeviceNumber property
    private int posNslotNumber = -1;           // derived from the posNslotNumber property
    private int posNportNumber = -1;           // derived from the posNportNumber property

    private JposEntry jposEntry = null;                         // the jpos.xml Entry for this implementation


    ///////////////////////////////////////////////////////////////////////////
    //
    //  static code block for the class
    //
    ///////////////////////////////////////////////////////////////////////////

    static {
        if (!(System.getProperty("TracePosSubsystem", "false")).equals("false")) {
            trace = true;
        }
        // Debug forces trace on as well, so a debug run always prints the entry and exit lines.
        if (!(System.getProperty("DebugPosSubsystem", "false")).equals("false")) {
            debug = true;
            trace = true;               // debug => trace
        }

        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.static");
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.static");
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  constructor for the class - satisfies requirement for DeviceServiceImp
    //
    ///////////////////////////////////////////////////////////////////////////

    protected POSSDeviceServiceImp(DeviceServiceAbstraction dsAbstraction) throws JposException 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.POSSDeviceServiceImp");

        if (dsAbstraction == null) {
            throw new JposException(JPOS_E_FAILURE, "POSSDeviceServiceImp::POSSDeviceServiceImp: dsAbstraction == null");
        }
        this.dsAbstraction = dsAbstraction;

        // initialize all of the instance variables
        serviceState = dsAbstraction.getDeviceServiceState();
        // Both values are read once at construction, so later changes to the entry info are not
        // seen through these fields.
        jposEntry = serviceState.getJposEntryInfo().getJposEntry();
        logicalName = serviceState.getJposEntryInfo().getLogicalName();
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.POSSDeviceServiceImp");
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  public methods for the class
    //
    ///////////////////////////////////////////////////////////////////////////

    public synchronized void deleteImp() throws JposException
    {
        // Called from synchronized context only for bookkeeping; it releases no subsystem
        // resources, so close must be called separately.
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.deleteImp");
        // nothing to do, really
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.deleteImp");
    }


    public static ServiceInstanceImp createImp(DeviceServiceAbstraction dsA) throws JposException
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.createImp");
        ServiceInstanceImp imp = POSSImpFactory.createImp(dsA);
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.createImp");
        return imp;
    }


    //////////////////////////////////////////////////////////////////////
    //
    //  Device methods
    //

    public void setDeviceEnabled(boolean deviceEnabled) throws JposException
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.setDeviceEnabled");
        try {
            // Enabling acquires the handle first when needed (301) and then issues 306, so an
            // enable without a prior claim acquires the handle implicitly.
            if (deviceEnabled) {
                if (!isAcquired()) {
                    posDevice.ioctl(301);
                }
                posDevice.ioctl(306);
            } else {
                // Disabling is a no-op unless the device is currently enabled, which keeps a
                // repeated disable from sending 303/304 again.
                if (serviceState.getDeviceEnabled()) {
                    posDevice.ioctl(303);
                    if (!serviceState.getClaimed()) {   // auto release when not claimed
                        posDevice.ioctl(304);
                    }
                }
            }
        } catch (PosException px) {
            if (trace) px.printStackTrace();
            // These subsystem error codes are reported as JPOS_E_OFFLINE; every other code becomes
            // JPOS_E_FAILURE.
            switch (px.getErrorCode()) {
                case 307:
                case 317:
                case 326:
                case 328:
                    throw new JposException(JPOS_E_OFFLINE, px.getMessage(), px);
                default:
                    throw new JposException(JPOS_E_FAILURE, px.getMessage(), px);
            }
        } catch (Exception x) {
            throw new JposException(JPOS_E_FAILURE, "JPOS_E_FAILURE", x);
        }
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.setDeviceEnabled");
    }


    public void setFreezeEvents(boolean freezeEvents) throws JposException 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.freezeEvents");
        // there is nothing to do here
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.freezeEvents");
    }

    public void setPowerNotify(int powerNotify) throws JposException 
    {
    }



    //////////////////////////////////////////////////////////////////////
    //
    //  Common methods
    //

    public void claim(int timeout) throws JposException
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.claim");
        try {
            // Claim is idempotent with respect to the handle: an already acquired handle is not
            // acquired again, and the timeout argument is not used.
            if (!isAcquired()) {
                posDevice.ioctl(301);
            }
        } catch (PosException px) {
            if (trace) px.printStackTrace();
            switch (px.getErrorCode()) {
                case 307:
                case 326:
                case 328:
                    throw new JposException(JPOS_E_OFFLINE, px.getMessage(), px);
                // Unlike the other offline codes, 317 is reported without the subsystem message or
                // cause.
                case 317:
                    throw new JposException(JPOS_E_OFFLINE);
                default:
                    throw new JposException(JPOS_E_FAILURE, px.getMessage(), px);
            }
        } catch (Exception x) {
            if (trace) x.printStackTrace();
            throw new JposException(JPOS_E_FAILURE, "JPOS_E_FAILURE", x);
        }
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.claim");
    }


    public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.open");

        // truncate the logical name to 30 characters
        String lName = logicalName;
        if (logicalName.length() > 30) { 
            lName = logicalName.substring(0, 30);
        }

        this.eventCallbacks = eventCallbacks;           // cache the event callbacks

        //
        // build the argument vector from the "posN" properties in the jpos.xml entry;
        // additionally, "compositeDevice = 0|1, lockableDevice = 0|1, shareableDevice = 0|1"
        // are added to the list of entries
        //
        // if there is no JposEntry associated with it, just skip the contents
        // of the method
        //

        if (jposEntry != null) {
            Hashtable ht = getPosResourceHashtable();       // start with any pre-determined entries
            String name = "";                                       // current name
            Object value = null;                                    // current value
            String[] prefixes = new String[2];
            // add the "global" prefix
            prefixes[0] = "posN";
            // add the more normal "per device" prefix
            prefixes[1] = new StringBuffer().append(lName).append(".").append(prefixes[0]).toString();
        
            // The global "posN" prefix is scanned first and the per-device "<name>.posN" prefix
            // second, so a per-device property overrides a global one with the same suffix. A
            // property named "<name>.posNx" never matches "posN" itself, since startsWith checks
            // from the first character.
            for (int i = 0; i < prefixes.length; i++) {     // get the per device name/value
                for (Enumeration e = jposEntry.getPropertyNames(); e.hasMoreElements();) {
                    name = (String) e.nextElement();
                    // The stored key is the name with its prefix stripped, so "posNportNumber"
                    // becomes "portNumber", the key read back further down.
                    if (name.startsWith(prefixes[i])) {
                        ht.put(
                            name.substring(prefixes[i].length(), name.length()), 
                            jposEntry.getPropertyValue(name)
                        );
                    }
                }
            }
        
            // add the use specific data noted above...
            ht.put("compositeDevice", new Integer(this.isCompositeDevice() ? 1 : 0));
            ht.put("lockableDevice", new Integer(this.isLockableDevice() ? 1 : 0));
            ht.put("shareableDevice", new Integer(this.isShareableDevice() ? 1 : 0));
        
            //  allow the sub-classes a chance to massage the resources before they are pumped into the service
            this.confirmPosResources(ht);
            
            // create the array from the hashtable
            Enumeration e = ht.keys();
            // The array is sized from the table after confirmPosResources has run, so entries a
            // subclass adds or removes there are reflected in the open arguments.
            posOpenArgs = new PosArg[ht.size()];

            value = null;
        
            // The keys enumeration is walked in step with the index; Hashtable order is
            // unspecified, so the argument order is never guaranteed to match the jpos.xml order.
            for (int i = 0; i < posOpenArgs.length; i++) {
                posOpenArgs[i] = new PosArg();
                posOpenArgs[i].setName((String) e.nextElement());
        
                value = ht.get(posOpenArgs[i].getName());       // use the name to get the value

                if (value instanceof Integer) {
                    posOpenArgs[i].setValue(((Integer) value).intValue());
                }
                else if (value instanceof String) {
                    String sValue = (String) value;
                    try {
                        // Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal, so
                        // "0x10" becomes 16 and "010" becomes 8; anything else is passed on as the
                        // original string.
                        int iValue = Integer.decode(sValue).intValue();
                        posOpenArgs[i].setValue(iValue);
                    }
                    catch (Exception decodeE) {         // couldn't cast the string to an integer
                        posOpenArgs[i].setValue(sValue);
                    }
                }
                else if (value instanceof StringBuffer) {
                    posOpenArgs[i].setValue(((StringBuffer) value));
                }
                else if (value.getClass().getName().equals("[B")) { 
                    posOpenArgs[i].setValue((byte[]) value);
                }
                else {
                    posOpenArgs[i].setValue(-1);

                }
            }

            //
            // let's set our other instance variables here
            //   careful in case the device doesn't use one or all of them
            //

            try {
                // The cast expects the raw jpos.xml string; an Integer put in by a subclass or a
                // missing key throws and leaves -1, meaning "not used by this device".
                posNdeviceNumber = Integer.decode((String) ht.get("deviceNumber")).intValue();
            }
            catch (Exception deviceNumberE) {
                posNdeviceNumber = -1;
            }

            try {
                posNslotNumber = Integer.decode((String) ht.get("slotNumber")).intValue();
            }
            catch (Exception slotNumberE) {
                posNslotNumber = -1;
            }

            try {
                posNportNumber = Integer.decode((String) ht.get("portNumber")).intValue();
            }
            catch (Exception portNumberE) {
                posNportNumber = -1;
            }

        }       // null check of jposEntry


        try {
            posDevice.open(lName, getPOSSDeviceClass(), posOpenArgs);
        }
        catch (PosException px) {
            if (trace) px.printStackTrace();
            switch (px.getErrorCode()) {
                case 307:
                case 317:
                case 326:
                case 328:
                    throw new JposException(JPOS_E_OFFLINE, px.getMessage(), px);
                default:
                   throw new JposException(JPOS_E_FAILURE, px.getMessage(), px);
            }
        }

        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.open");
    }


    public void close() throws JposException
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.close");
        //
        // close the POS Subsystem handle  if it is open
        //
        if (posDevice.isOpened()) {
            try {
                posDevice.close();
            }
            catch (Exception x) {
                throw new JposException(JPOS_E_FAILURE, "JPOS_E_FAILURE", x);
            }
        }
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.close");
    }


    public void checkHealth(int level) throws JposException
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.checkHealth");
        DeviceServiceState state = getDeviceServiceState();
        //
        // do any necessary long internal or external tasks
        //
        switch (level) {
            case JPOS_CH_INTERNAL:
            case JPOS_CH_EXTERNAL:
                // Internal and external checks wait two seconds before polling isOnline. An
                // interrupt during the wait is swallowed, and the check continues.
                try {
                    Thread.sleep(2000);
                } 
                catch (InterruptedException ix) { 
                }
                break;
            default:
                break;
        }
        //
        // verify state and perform action(s) as appropriate
        //
        switch (level) {
            case JPOS_CH_INTERNAL:
                if (isOnline()) {
                    state.setCheckHealthText("Internal HCheck: Successful");
                } else {
                    state.setCheckHealthText("Internal HCheck: Not Responding");
                    throw new JposException(JPOS_E_OFFLINE);
                }
                break;
            case JPOS_CH_EXTERNAL:
                if (isOnline()) {
                    state.setCheckHealthText("External HCheck: Successful");
                } else {
                    state.setCheckHealthText("External HCheck: Not Responding");
                    throw new JposException(JPOS_E_OFFLINE);
                }
                break;
            // Interactive checks and any unknown level clear the health text and always fail with
            // JPOS_E_ILLEGAL.
            case JPOS_CH_INTERACTIVE:
                state.setCheckHealthText("");
                throw new JposException(JPOS_E_ILLEGAL);
            default:
                state.setCheckHealthText("");
                throw new JposException(JPOS_E_ILLEGAL);
        }
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.checkHealth");
    }


    public void directIO(int command, int[] data, Object string) throws JposException
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.directIO");
        // directIO is not supported here
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.directIO");
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  JavaPOS 1.8 - 1.9 methods: the POS Subsystem devices report no
    //  statistics and take no firmware updates (CapStatisticsReporting,
    //  CapUpdateStatistics, CapCompareFirmwareVersion and CapUpdateFirmware
    //  are false), so these answer JPOS_E_ILLEGAL
    //
    ///////////////////////////////////////////////////////////////////////////

    public void resetStatistics(String statisticsBuffer) throws JposException
    {
        throw new JposException(JPOS_E_ILLEGAL, "Statistics are not supported");
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException
    {
        throw new JposException(JPOS_E_ILLEGAL, "Statistics are not supported");
    }

    public void updateStatistics(String statisticsBuffer) throws JposException
    {
        throw new JposException(JPOS_E_ILLEGAL, "Statistics are not supported");
    }

    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException
    {
        throw new JposException(JPOS_E_ILLEGAL, "Firmware comparison is not supported");
    }

    public void updateFirmware(String firmwareFileName) throws JposException
    {
        throw new JposException(JPOS_E_ILLEGAL, "Firmware update is not supported");
    }


    public void release() throws JposException
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.release");
        // A shareable device that is still enabled keeps its acquisition, so release here is
        // silently skipped. With the default isShareableDevice returning false, release always
        // issues 304.
        if (    isShareableDevice() && 
                serviceState.getDeviceEnabled() ) {
            return;         // return without actually releasing
        } 
        else {
            try {
                posDevice.ioctl(304);
            } catch (PosException px) {
                if (px.getErrorCode() == 317) {
                    throw new JposException(JPOS_E_OFFLINE, px.getMessage(), px);
                }
                else {
                    throw new JposException(JPOS_E_FAILURE, px.getMessage(), px);
                }
            } catch (Exception x) {
                throw new JposException(JPOS_E_FAILURE, x.getMessage(), x);
            }
        }
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.release");
    }



    //
    //  protected abstract methods
    //

    /**
     *  "Used by subclasses to return the name of the POS Subsystem sub-system."
     */
    protected abstract String getPOSSDeviceClass(); 

    /**
     *  "Used by subclasses to return the POS Subsystem resource name/value information to be used by this POS Subsystem device"
     *
     *  The default implementation returns the hashtable resident in POSSDeviceServiceImp.
     */
    protected Hashtable getPosResourceHashtable() {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.getPosResourceHashtable");
        // The table is created lazily and kept, so a second open starts from the entries left by
        // the first.
        if (posResourceHashtable == null) {
            posResourceHashtable = new Hashtable();
        }
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.getPosResourceHashtable");
        return posResourceHashtable;
    }

    /**
     *  "Used by subclasses to provide device specific edit of the field defaults
     *  returned by POSSDeviceServiceImp.getPosResourceHashtable() into the posOpenArgs array."
     *
     *  The default implementation does nothing.
     */
    protected void confirmPosResources(Hashtable posResourceHashtable)
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.confirmPosResources");
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.confirmPosResources");
    }


    /**
     *  "Used by subclasses to return the composite device flag."
     *
     *  The default implementation returns false.
     */
    protected boolean isCompositeDevice()
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.isCompositeDevice");
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.isCompositeDevice");
        return false;
    }


    /**
     *  "Used by subclasses to return the lockable device flag."
     *
     *  The default implementation returns false.
     */
    protected boolean isLockableDevice()
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.isLockableDevice");
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.isLockableDevice");
        return false;
    }


    /**
     *  "Used by subclasses to return the sharable device flag."
     *
     *  The default implementation returns false.
     */
    protected boolean isShareableDevice()
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.isShareableDevice");
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.isShareableDevice");
        return false;
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  public accessor methods for the class
    //
    ///////////////////////////////////////////////////////////////////////////

    public DeviceServiceAbstraction getDeviceServiceAbstraction() 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.getDeviceAbstraction");
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.getDeviceAbstraction");
        return dsAbstraction;
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  protected methods for the class
    //
    ///////////////////////////////////////////////////////////////////////////

    protected DeviceServiceState getDeviceServiceState() 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.getDeviceServiceState");
        DeviceServiceState dss = dsAbstraction.getDeviceServiceState();
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.getDeviceServiceState");
        return dss;
    }


    protected EventQueueManager getEventQueueManager() throws JposException 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.getEventQueueManager");
        EventQueueManager eqm = dsAbstraction.getEventQueueManager();
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.getEventQueueManager");
        return eqm;
    }




    /**
     *  determines whether the underlying device is "online".
     */
    public final boolean isOnline() 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.isOnline");
        // With any number unset the call passes -1 for it; the result then depends on how
        // PosSubsystem treats -1.
        boolean online = PosSubsystem.isDeviceOnline(posNdeviceNumber, posNslotNumber, posNportNumber);
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.isOnline");
        return online;
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  determines whether the POS Subsystem handle is open
    //
    ///////////////////////////////////////////////////////////////////////////
    protected final boolean isPosOpen() 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.isPosOpen");
        boolean opened = posDevice.isOpened();
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.isPosOpen");
        return opened;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  determines whether the POS Subsystem handle is acquired
    //
    ///////////////////////////////////////////////////////////////////////////
    protected final boolean isAcquired() 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.isAcquired");
        boolean acquired = posDevice.isAcquired();
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.isAcquired");
        return acquired;
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  get any property info from the jpos.xml file
    //
    ///////////////////////////////////////////////////////////////////////////
    protected final JposEntry getJposEntry() 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.getJposEntry");
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.getJposEntry");
        return jposEntry;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  get the logical name from the jpos.xml file
    //
    ///////////////////////////////////////////////////////////////////////////
    protected final String getLogicalName() 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.getLogicalName");
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.getLogicalName");
        return logicalName;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  get the event callbacks
    //
    ///////////////////////////////////////////////////////////////////////////
    protected final EventCallbacks getEventCallbacks() 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.getEventCallbacks");
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.getEventCallbacks");
        return eventCallbacks;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  get the POS Subsystem device for this impl
    //
    ///////////////////////////////////////////////////////////////////////////

    protected final PosDevice getPosDevice() 
    {
        if (trace) System.err.println("--> Entry: POSSDeviceServiceImp.getPosDevice");
        if (trace) System.err.println("<-- Exit : POSSDeviceServiceImp.getPosDevice");
        return posDevice;
    }


}
