package com.ibm.jpos.services;

import com.ibm.jpos.util.JposEntryInfo;

import jpos.JposConst;
import jpos.JposException;

/**
 * This class contains device service state.
 */ 
public class DeviceServiceState
{
    /** Constructor. */
    DeviceServiceState()
    {
    }

    /** 
     * Is open state (getState() != JPOS_S_CLOSED) ? 
     *
     * @throws JposException 
     *         If the Service is not in the open state.
     **/
    public synchronized void isOpen()
        throws JposException
    {
        // Only JPOS_S_CLOSED fails here; IDLE, BUSY and ERROR all count as open.
        if (state == JposConst.JPOS_S_CLOSED)
        {
            throw new JposException(JposConst.JPOS_E_CLOSED);
        }
    }

    /** 
     * Is enable state? 
     *
     * @throws JposException 
     *         If the Service is not in the enable state or not in UPOS mode.
     **/
    public synchronized void isEnable()
        throws JposException
    {
        // The enabled test comes first, so a disabled device reports JPOS_E_DISABLED even while in
        // DirectIO command mode. Only an enabled device outside UPOS_MODE gets JPOS_E_ILLEGAL.
        if (deviceEnabled == false)
        {
            throw new JposException(JposConst.JPOS_E_DISABLED);
        }
        if (getDirectIOMode() != DirectIO.UPOS_MODE)
        {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal method call out of DirectIO.UPOS_MODE");
        }
    }

    /** 
     * Is this claimed in the Device Service ? 
     *
     * @throws JposException 
     *         If the Service is not claimed to this.
     **/
    public synchronized void isClaim()
        throws JposException
    {
    	// Claim ownership is kept in the shared ServiceRegistry under the ServiceKey, not in this
    	// object. It is matched to this state's DeviceService by reference.
    	DeviceService claimedService = ServiceRegistry.getInstance().getClaimedService(getServiceKey());
    	if (claimedService == getDeviceService()) // claimed
        {
            return;
        }
        else if (claimedService == null) // non claimed.
        {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED);
        }
        else // claimed by other.
        {
            // Another DeviceService holds the key, which gives JPOS_E_CLAIMED rather than the
            // JPOS_E_NOTCLAIMED of a free key.
            throw new JposException(JposConst.JPOS_E_CLAIMED);
        }
    }

    /** 
     * Is open(getState() != JPOS_S_CLOSED) and enable state? 
     *
     * @throws JposException 
     *         If the Service is not in the open and enable state.
     **/
    public synchronized void isOpenEnable()
        throws JposException
    {
        isOpen();
        isEnable();
    }

    /** 
     * Is open(getState() != JPOS_S_CLOSED) and claim state? 
     *
     * @throws JposException 
     *         If the Service is not in the open and claim state.
     **/
    public synchronized void isOpenClaim()
        throws JposException
    {
        isOpen();
    	isClaim();
    }

    /** 
     * Is open(getState() != JPOS_S_CLOSED), claim and enable state? 
     *
     * @throws JposException 
     *         If the Service is not in the open, claim and enable state.
     **/
    public synchronized void isOpenClaimEnable()
        throws JposException
    {
        // Checks run in the order open, claim, enable. A closed service reports JPOS_E_CLOSED
        // before any claim or enable error, and a claim error wins over JPOS_E_DISABLED.
        isOpen();
    	isClaim();
        isEnable();
    }

    /** Get zombified state. */
    public synchronized boolean isZombified()
    {
        return zombified;
    }

    /** Get JposEntryInfo. */
    public synchronized JposEntryInfo getJposEntryInfo()
    {
        return jposEntryInfo;
    }

    /** Set JposEntryInfo. */
    public synchronized void setJposEntryInfo(JposEntryInfo jposEntryInfo)
    {
        // This value is set once: later calls are ignored while a value is held. Passing null
        // leaves it unset, so a later call can still set it.
        if (this.jposEntryInfo == null)
        {
            this.jposEntryInfo = jposEntryInfo;
        }
    }

    /** Get ServiceKey. */
    public synchronized ServiceKey getServiceKey()
    {
        return serviceKey;
    }

    /** Get DeviceService. */
    synchronized DeviceService getDeviceService()
    {
        return deviceService;
    }

    /** Set ServiceKey. */
    public synchronized void setServiceKey(ServiceKey serviceKey)
    {
        // The same set-once rule as the JposEntryInfo setter applies here.
        if (this.serviceKey == null)
        {
            this.serviceKey = serviceKey;
        }
    }

    /** Set DeviceService. */
    synchronized void setDeviceService(DeviceService deviceService)
    {
        this.deviceService = deviceService;
    }

    /** Get CapServiceAllowManagement. */
    public synchronized boolean getCapServiceAllowManagement()
    {
        return capServiceAllowManagement;
    }

    /** Get CheckHealthText. */
    public synchronized String getCheckHealthText()
    {
        return checkHealthText;
    }

    /** Get Claimed. */
    public synchronized boolean getClaimed()
    {
        // The result is derived from the registry on each call rather than stored, so it follows
        // claims made or released through setClaimed.
        DeviceService claimedService = ServiceRegistry.getInstance().getClaimedService(getServiceKey());
        if (claimedService == getDeviceService()) // claimed
        {
            return true;
        }
        return false;
    }

    /** Get DeviceEnabled. */
    public synchronized boolean getDeviceEnabled()
    {
        return deviceEnabled;
    }

    /** Get DeviceServiceDescription. */
    public synchronized String getDeviceServiceDescription()
    {
        return deviceServiceDescription;
    }

    /** Get DeviceServiceVersion. */
    public synchronized int getDeviceServiceVersion()
    {
        return deviceServiceVersion;
    }

    /** Get FreezeEvents. */
    public synchronized boolean getFreezeEvents()
    {
        return freezeEvents;
    }

    /** Get PhysicalDeviceDescription. */
    public synchronized String getPhysicalDeviceDescription()
    {
        return physicalDeviceDescription;
    }

    /** Get PhysicalDeviceName. */
    public synchronized String getPhysicalDeviceName()
    {
        return physicalDeviceName;
    }

    /** Get State. */
    public synchronized int getState()
    {
        return state;
    }

    /** Get CapPowerReporting. */
    public int getCapPowerReporting()
    {
        return capPowerReporting;
    }

    /** Get PowerNotify. */
    public int getPowerNotify()
    {
        return powerNotify;
    }

    /** Returns the current state of the power to the device. */
    public int getPowerState()
    {
        return powerState;
    }

    /** Get DirectIOMode. */
    public int getDirectIOMode() 
    {
        return directIOMode;
    }

    /** Get CapUpdateStatistics. */
    public boolean getCapUpdateStatistics()
    {
        return capUpdateStatistics;
    }

    /** Get CapUpdateFirmware. */
    public boolean getCapUpdateFirmware()
    {
        return capUpdateFirmware;
    }

    /** Get CapStatisticsReporting. */
    public boolean getCapStatisticsReporting()
    {
        return capStatisticsReporting;
    }

    /** Get CapCompareFirmwareVersion. */
    public boolean getCapCompareFirmwareVersion()
    {
        return capCompareFirmwareVersion;
    }

    /** Set CapServiceAllowManagement. */
    public void setCapServiceAllowManagement(boolean capServiceAllowManagement)
    {
        this.capServiceAllowManagement = capServiceAllowManagement;
    }

    /** Set CheckHealthText. */
    public synchronized void setCheckHealthText(String checkHealthText)
    {
        this.checkHealthText = checkHealthText;
    }

    /** Set Claimed. */
    synchronized void setClaimed(boolean claimed)
    {
    	// The registry singleton is locked so that reading the current holder and writing the new
    	// one happen as one step. Two services sharing a ServiceKey cannot both see it free and
    	// both claim it. This method takes this object's lock first, then the registry's.
    	synchronized(ServiceRegistry.getInstance())
    	{
    		DeviceService claimedService = ServiceRegistry.getInstance().getClaimedService(getServiceKey());
    		if (claimed == true)
    		{
                if (claimedService == getDeviceService()) // claimed
                {
                	return;
                }
                else if (claimedService == null) // non claimed.
                {
                	// The claim is taken only when no service holds the key. If another service
                	// holds it, the request is silently dropped, so callers learn the outcome from
                	// getClaimed or isClaim.
                	ServiceRegistry.getInstance().setClaimedService(getServiceKey(), getDeviceService());
                }
    		}
    		else
    		{
                // Release clears the registry entry only when this service is the holder, so it
                // never drops another service's claim. It does nothing while no DeviceService is
                // set.
                if (claimedService == getDeviceService() && getDeviceService() != null)
                {
                	ServiceRegistry.getInstance().setClaimedService(getServiceKey(), null);
                }
    		}
    	}
    }

    /** Set DeviceEnabled. */
    public synchronized void setDeviceEnabled(boolean deviceEnabled)
    {
        this.deviceEnabled = deviceEnabled;
    }

    /** Set DeviceServiceDescription. */
    public synchronized void setDeviceServiceDescription(String deviceServiceDescription)
    {
        this.deviceServiceDescription = deviceServiceDescription;
    }

    /** Set DeviceServiceVersion. */
    public synchronized void setDeviceServiceVersion(int deviceServiceVersion)
    {
        this.deviceServiceVersion = deviceServiceVersion;
    }

    /** Set FreezeEvents. */
    synchronized void setFreezeEvents(boolean freezeEvents)
    {
        this.freezeEvents = freezeEvents;
    }

    /** Set PhysicalDeviceDescription. */
    public synchronized void setPhysicalDeviceDescription(String physicalDeviceDescription)
    {
        this.physicalDeviceDescription = physicalDeviceDescription;
    }

    /** Set PhysicalDeviceName. */
    public synchronized void setPhysicalDeviceName(String physicalDeviceName)
    {
        this.physicalDeviceName = physicalDeviceName;
    }

    /** 
     * Set State. 
     *
     * @throws JposException 
     *         If the new State value is invalid.
     **/
    public synchronized void setState(int state)
        throws JposException
    {
        // The value is checked before it is stored, so an invalid state throws and leaves the
        // current state unchanged.
        checkStateValue(state);

        this.state = state;
    }

    /** Set the type of power reporting that is provided by the device. */
    public void setCapPowerReporting(int capPowerReporting)
        throws JposException
    {
        checkCapPowerReportingValue(capPowerReporting);

        this.capPowerReporting = capPowerReporting;
    }

    /** 
     * Set the way power failures are reported to an application if they are 
     * detected while the device is enabled. 
     *
     * @throws JposException 
     *         If the new PowerNotify value is invalid.
     **/
    public void setPowerNotify(int powerNotify)
        throws JposException
    {
        checkPowerNotifyValue(powerNotify);

        this.powerNotify = powerNotify;
    }

    /** 
     * Set the current state of the power. 
     *
     * @throws JposException 
     *         If the new PowerState value is invalid.
     **/
    public void setPowerState(int powerState)
        throws JposException
    {
        checkPowerStateValue(powerState);

        this.powerState = powerState;
    }

    /** Set DirectIOMode. */
    public void setDirectIOMode(int directIOMode) 
    {
        this.directIOMode = directIOMode;
    }

    /** Set CapCompareFirmwareVersion. */
    public void setCapCompareFirmwareVersion(boolean capCompareFirmwareVersion)
    {
        this.capCompareFirmwareVersion = capCompareFirmwareVersion;
    }

    /** Set CapStatisticsReporting. */
    public void setCapStatisticsReporting(boolean capStatisticsReporting)
    {
        this.capStatisticsReporting = capStatisticsReporting;
    }

    /** Set CapUpdateFirmware. */
    public void setCapUpdateFirmware(boolean capUpdateFirmware)
    {
        this.capUpdateFirmware = capUpdateFirmware;
    }

    /** Set CapUpdateStatistics. */
    public void setCapUpdateStatistics(boolean capUpdateStatistics)
    {
        this.capUpdateStatistics = capUpdateStatistics;
    }

    /** 
     * Is less than 0 value check. 
     *
     * @throws JposException 
     *         If the value is less than 0.
     **/
    public void checkNegativeValue(int value)
        throws JposException
    {
        if (value < 0)
        {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    /** 
     * Is less than equal 0 value check. 
     *
     * @throws JposException 
     *         If the value is less than equal 0.
     **/
    public void checkNegativeOrZeroValue(int value)
        throws JposException
    {
        // Zero is rejected here and negatives by checkNegativeValue, so any value up to 0 throws
        // JPOS_E_ILLEGAL. For example, 0 and -5 both throw and 1 passes.
        if (value == 0)
        {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        checkNegativeValue(value);
    }

    /** 
     * Is null value check. 
     *
     * @throws JposException 
     *         If the object is null.
     **/
    public void checkNullValue(Object value)
        throws JposException
    {
        if (value == null)
        {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    /** 
     * Is invalid State value check. 
     *
     * @throws JposException 
     *         If the new State value is invalid State.
     **/
    public void checkStateValue(int state)
        throws JposException
    {
        // Only the four JposConst states pass; any other int throws JPOS_E_ILLEGAL.
        switch (state)
        {
            case JposConst.JPOS_S_CLOSED :
            case JposConst.JPOS_S_IDLE :
            case JposConst.JPOS_S_BUSY :
            case JposConst.JPOS_S_ERROR :
                break;
            default :
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    /** 
     * Is invalid CapPowerReporting value check. 
     *
     * @throws JposException 
     *         If the new CapPowerReporting value is invalid CapPowerReporting.
     **/
    public void checkCapPowerReportingValue(int capPowerReporting)
        throws JposException
    {
        switch (capPowerReporting)
        {
            case JposConst.JPOS_PR_NONE :
            case JposConst.JPOS_PR_ADVANCED :
            case JposConst.JPOS_PR_STANDARD :
                break;
            default :
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    /** 
     * Is invalid PowerNotify value check. 
     *
     * @throws JposException 
     *         If the new PowerNotify value is invalid PowerNotify.
     **/
    public void checkPowerNotifyValue(int powerNotify)
        throws JposException
    {
        switch (powerNotify)
        {
            case JposConst.JPOS_PN_DISABLED :
            case JposConst.JPOS_PN_ENABLED :
                break;
            default :
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    /** 
     * Is invalid PowerState value check. 
     *
     * @throws JposException 
     *         If the new PowerState value is invalid PowerState.
     **/
    public void checkPowerStateValue(int powerState)
        throws JposException
    {
        switch (powerState)
        {
            case JposConst.JPOS_PS_UNKNOWN :
            case JposConst.JPOS_PS_ONLINE :
            case JposConst.JPOS_PS_OFF :
            case JposConst.JPOS_PS_OFFLINE :
            case JposConst.JPOS_PS_OFF_OFFLINE :
                break;
            default :
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }


    /** Set zombified state. */
    synchronized void setZombified(boolean zombified)
    {
        // zombified -> alive ... ILLEGAL
        if (zombified)
        {
            // Zombified is one-way: passing false is ignored, so once set it stays true for this
            // object.
            this.zombified = zombified;
        }
    }

    /** Initialize all of the properties. */
    synchronized void initProperties() throws JposException
    {
    	/**
    	 * Common Property
    	 */
    	setCheckHealthText("");
    	// These calls reset the properties to their closed defaults and release this service's
    	// claim in the registry if it holds one. ServiceKey, JposEntryInfo, zombified, DirectIO
    	// mode and CapServiceAllowManagement are left as they are. Every value passed is a valid
    	// constant, so the checked setters do not throw here.
    	setClaimed(false);
    	setDeviceEnabled(false);
    	setDeviceServiceDescription("");
    	setDeviceServiceVersion(DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER);
    	setFreezeEvents(false);
    	setPhysicalDeviceDescription("");
    	setPhysicalDeviceName("");
    	setState(JposConst.JPOS_S_CLOSED);


    	/**
    	 * Power Property
    	 */
    	setCapPowerReporting(JposConst.JPOS_PR_NONE);
    	setPowerNotify(JposConst.JPOS_PN_DISABLED);
    	setPowerState(JposConst.JPOS_PS_UNKNOWN);


    	/**
    	 * Statistics Property
    	 */
    	setCapCompareFirmwareVersion(false);
    	// CapStatisticsReporting is reset to true here while its field starts false, so a new
    	// object reports false until initProperties runs.
    	setCapStatisticsReporting(true);
    	setCapUpdateFirmware(false);
    	setCapUpdateStatistics(false);
    }

    /** JposEntryInfo. */
    private JposEntryInfo jposEntryInfo = null;

    /** zombified state. */
    private boolean zombified = false;

    /** ServiceKey. */
    private ServiceKey serviceKey = null;

    /** DeviceService. */
    private DeviceService deviceService = null;




    /** CapServiceAllowManagement. */
    private boolean capServiceAllowManagement = false;

    /** CheckHealthText. */
    private String checkHealthText = "";

    /** DeviceEnabled. */
    private boolean deviceEnabled = false;

    /** DeviceServiceDescription. */
    private String deviceServiceDescription = "";

    /** DeviceServiceVersion. */
    private int deviceServiceVersion = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;

    /** FreezeEvents. */
    private boolean freezeEvents = false;

    /** PhysicalDeviceDescription. */
    private String physicalDeviceDescription = "";

    /** PhysicalDeviceName. */
    private String physicalDeviceName = "";

    /** State. */
    private int state = JposConst.JPOS_S_CLOSED;




    /** CapPowerReporting. */
    private int capPowerReporting = JposConst.JPOS_PR_NONE;

    /** PowerNotify. */
    private int powerNotify = JposConst.JPOS_PN_DISABLED;

    /** PowerState. */
    private int powerState = JposConst.JPOS_PS_UNKNOWN;



    /** DirectIO mode. */
    private int directIOMode = DirectIO.UPOS_MODE;

    /** CapUpdateStatistics. */
    private boolean capUpdateStatistics = false;

    /** CapUpdateFirmware. */
    private boolean capUpdateFirmware = false;

    /** CapStatisticsReporting. */
    private boolean capStatisticsReporting = false;

    /** CapCompareFirmwareVersion. */
    private boolean capCompareFirmwareVersion = false;


}
