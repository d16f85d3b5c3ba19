package com.ibm.jpos.services;

import com.ibm.jpos.util.JposEntryInfo;

import jpos.JposConst;
import jpos.JposException;

/**
* This class contains the internal state of a device service: the JavaPOS
* properties common to all device services, the service key, the claim status
* and the zombie indicator.
*
* @see DeviceService
* @see JposEntryInfo
* @see ServiceKey
* @see jpos.JposConst
*/
public class DeviceServiceState
{

  /** JposEntry of the device. */
  private JposEntryInfo jposEntryInfo = null;

  /** Service Zombified. */
  private boolean zombified = false;

  /**
  * Service key. Set only once.
  */
  private ServiceKey serviceKey = null;

  /**
  * Device service instance to whom this state belongs.
  */
  private DeviceService deviceService = null;

  /**
  * JavaPOS properties common to all device services.
  */
  private String checkHealthText = "";
  private boolean deviceEnabled = false;
  private String deviceServiceDescription = "";
  private int deviceServiceVersion = 1007219;
  private boolean freezeEvents = false;
  private String physicalDeviceDescription = "";
  private String physicalDeviceName = "";
  private int state = JposConst.JPOS_S_CLOSED;
  private int capPowerReporting = JposConst.JPOS_PR_NONE;
  private int powerNotify = JposConst.JPOS_PN_DISABLED;
  private int powerState = JposConst.JPOS_PS_UNKNOWN;

  /**
  * Constructs a new instance of the <code>DeviceServiceState</code> class and
  * the service key is not set yet.
  */
  DeviceServiceState()
  {
  }

  /**
  * Checks whether the DeviceService is opened and returns a JposException with
  * the correct error code if it is not.
  *
  * @exception JposException if the device service is not open.
  */
  public synchronized void isOpen() throws JposException
  {
    // Only CLOSED counts as not open. BUSY, ERROR and IDLE all pass.
    if (state == JposConst.JPOS_S_CLOSED)
    {
      // open method was not called

      throw new JposException(JposConst.JPOS_E_CLOSED);
    }
  }

  /**
  * Checks whether the DeviceService is enabled and returns a JposException with
  * the correct error code if it is not.
  *
  * @exception JposException if the device service is not enable.
  */
  public synchronized void isEnable() throws JposException
  {
    if (!deviceEnabled)
    {
      // enable method was not called

      throw new JposException(JposConst.JPOS_E_DISABLED);
    }
  }

  /**
  * Checks whether the DeviceService is claimed by the DeviceService and returns a
  * JposException with the correct error code if it is not.
  * <p>
  *
  * @exception JposException if the device service is not claimed.
  */
  public synchronized void isClaim() throws JposException
  {
    // Claim ownership is kept in the shared ServiceRegistry under the service key. Every instance
    // with the same key sees the same claim.
    DeviceService claimedService = ServiceRegistry.getInstance().getClaimedService(getServiceKey());

    // This is a reference comparison: the claim must belong to this exact instance.
    if (claimedService == getDeviceService())
    {
      // claimed by this device service
      return;
    }
    else if (claimedService == null)
    {
      // device has not been claimed yet
      throw new JposException(JposConst.JPOS_E_NOTCLAIMED);
    }
    else
    {
      // device has been claimed by some one else:
      throw new JposException(JposConst.JPOS_E_CLAIMED);
    }
  }

  /**
  * Checks whether the DeviceService is opened and enabled and returns a
  * JposException with the correct error code if it is not.
  * <p>
  *
  * @exception JposException if the device service is not open or not enabled.
  */
  public synchronized void isOpenEnable() throws JposException
  {
    // The order decides the error code. A closed and disabled device reports JPOS_E_CLOSED.
    isOpen();
    isEnable();
  }

  /**
  * Checks whether the DeviceService is opened and claimed and returns a
  * JposException with the correct error code if it is not.
  * <p>
  *
  * @exception JposException if the device service is not open or not claimed.
  */
  public synchronized void isOpenClaim() throws JposException
  {
    // A closed device reports JPOS_E_CLOSED before the registry is consulted.
    isOpen();
    isClaim();
  }

  /**
  * Checks whether the DeviceService is opened, claimed and enabled and returns a
  * JposException with the correct error code if it is not.
  * <p>
  *
  * @exception JposException if the device service is not open, not claimed
  * or not enabled.
  */
  public synchronized void isOpenClaimEnable() throws JposException
  {
    // The open, claim, enable order sets which error wins when several checks fail.
    isOpen();
    isClaim();
    isEnable();
  }

  /**
  * Returns if the service has been zombified.
  *
  * @return <code>true</code> if the associated device service is a zombie,
  * <code>false</code> otherwise.
  */
  public synchronized boolean isZombified()
  {
    return zombified;
  }

  /**
  * Returns the device JposEntry associated with this device service registration.
  *
  */
  public synchronized JposEntryInfo getJposEntryInfo()
  {
    return jposEntryInfo;
  }

  /**
  * Sets the device JposEntry associated with this device service registration,
  * if it is not set yet.
  * <p>
  *
  * @param jInfo the device JposEntry associated with this device service
  * registration.
  */
  synchronized void setJposEntryInfo(JposEntryInfo jInfo)
  {
    // The first non-null value wins. Passing null leaves the field unset, so a later call can
    // still set it.
    if (jposEntryInfo == null)
    {
      jposEntryInfo = jInfo;
    }
  }

  /**
  * Returns the unique key associated with this device service.
  */
  public synchronized ServiceKey getServiceKey()
  {
    return serviceKey;
  }

  /**
  * Returns the device service to which this device service state is associated.
  */
  synchronized DeviceService getDeviceService()
  {
    return deviceService;
  }

  /**
  * Sets the service key associated with this device service instance.
  * <p>
  * The key is set only once; later calls have no effect.
  * <p>
  *
  * @param key the unique key associated with this device service.
  */
  public synchronized void setServiceKey(ServiceKey key)
  {
    // As with the entry info, a null argument leaves the key settable by a later call.
    if (serviceKey == null)
    {
      serviceKey = key;
    }
  }

  /**
  * Sets the device service to which this device service state is associated.
  */
  synchronized void setDeviceService(DeviceService service)
  {
    deviceService = service;
  }

  // Property accessor and modifier methods.

  public synchronized String getCheckHealthText()
  {
    return checkHealthText;
  }

  public synchronized boolean getClaimed()
  {
    // This is true only when the registry holds this very instance. It is also true when both the
    // claim and the device service are null.
    DeviceService claimedService = ServiceRegistry.getInstance().getClaimedService(getServiceKey());

    if (claimedService == getDeviceService())
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public synchronized boolean getDeviceEnabled()
  {
    return deviceEnabled;
  }

  public synchronized String getDeviceServiceDescription()
  {
    return deviceServiceDescription;
  }

  public synchronized int getDeviceServiceVersion()
  {
    return deviceServiceVersion;
  }

  public synchronized boolean getFreezeEvents()
  {
    return freezeEvents;
  }

  public synchronized String getPhysicalDeviceDescription()
  {
    return physicalDeviceDescription;
  }

  public synchronized String getPhysicalDeviceName()
  {
    return physicalDeviceName;
  }

  public synchronized int getState()
  {
    return state;
  }

  public int getCapPowerReporting()
  {
    return capPowerReporting;
  }

  public int getPowerNotify()
  {
    return powerNotify;
  }

  public int getPowerState()
  {
    return powerState;
  }

  public synchronized void setCheckHealthText(String text)
  {
    checkHealthText = text;
  }

  synchronized void setClaimed(boolean claimed)
  {
    // Locking the registry makes the read of the current claim and its update one step with
    // respect to other instances sharing the key.
    synchronized (ServiceRegistry.getInstance())
    {
      DeviceService claimedService = ServiceRegistry.getInstance().getClaimedService(getServiceKey());

      if (claimed)
      {
        // When another instance holds the claim, nothing changes and nothing is thrown. Callers
        // must check getClaimed or isClaim.
        if (claimedService == getDeviceService())
        {
          // claim already done for this device service instance
          return;
        }
        else if (claimedService == null)
        {
          // no claimed services for this service key
          // now: claim this device service instance
          ServiceRegistry.getInstance().setClaimedService(getServiceKey(), getDeviceService());
        }
      }
      else
      {
        // A release never removes a claim held by another instance.
        if (claimedService == getDeviceService())
        {
          // release is done ONLY for the same device service instance
          // that holds the claim.
          // if getDeviceService() is null then this means that no
          // device service instance has the service claimed.
          if (getDeviceService() != null)
          {
            ServiceRegistry.getInstance().setClaimedService(getServiceKey(), null);
          }
        }
      }
    }
  }

  public synchronized void setDeviceEnabled(boolean enabled)
  {
    deviceEnabled = enabled;
  }

  public synchronized void setDeviceServiceDescription(String text)
  {
    deviceServiceDescription = text;
  }

  public synchronized void setDeviceServiceVersion(int version)
  {
    deviceServiceVersion = version;
  }

  synchronized void setFreezeEvents(boolean freeze)
  {
    freezeEvents = freeze;
  }

  public synchronized void setPhysicalDeviceDescription(String text)
  {
    physicalDeviceDescription = text;
  }

  public synchronized void setPhysicalDeviceName(String text)
  {
    physicalDeviceName = text;
  }

  public synchronized void setState(int value) throws JposException
  {
    // The value is validated before assignment, so a rejected value leaves the old state in place.
    checkStateValue(value);

    state = value;
  }

  public void setCapPowerReporting(int value) throws JposException
  {
    checkCapPowerReportingValue(value);

    capPowerReporting = value;
  }

  public void setPowerNotify(int value) throws JposException
  {
    checkPowerNotifyValue(value);

    powerNotify = value;
  }

  public void setPowerState(int value) throws JposException
  {
    checkPowerStateValue(value);

    powerState = value;
  }

  /**
  * Check a negative value. </p>
  *
  * @throws JposException with error code <code>JPOS_E_ILLEGAL</code> if the
  * specified value is negative.
  */
  public void checkNegativeValue(int value) throws JposException
  {
    // Zero is accepted here.
    if (value < 0)
    {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  /**
  * Check a negative or zero value. </p>
  *
  * @throws JposException with error code <code>JPOS_E_ILLEGAL</code> if the
  * specified value is negative or zero.
  */
  public void checkNegativeOrZeroValue(int value) throws JposException
  {
    // Zero is rejected here and negatives by the following call. For example, 5 passes while 0 and
    // -1 throw.
    if (value == 0)
    {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }

    checkNegativeValue(value);
  }

  /**
  * Check a null object. </p>
  *
  * @throws JposException with error code <code>JPOS_E_ILLEGAL</code> if the
  * specified object is null.
  */
  public void checkNullValue(Object obj) throws JposException
  {
    if (obj == null)
    {
      throw new JposException(JposConst.JPOS_E_ILLEGAL);
    }
  }

  /**
  * Check the validity of the JavaPOS "State" property value. </p>
  *
  * @throws JposException with error code <code>JPOS_E_ILLEGAL</code> if the
  * specified State property value is not known.
  */
  public void checkStateValue(int value) throws JposException
  {
    // Any value other than these four throws.
    switch (value)
    {
      case JposConst.JPOS_S_BUSY:
      case JposConst.JPOS_S_CLOSED:
      case JposConst.JPOS_S_ERROR:
      case JposConst.JPOS_S_IDLE:
      {
        return;
      }
      default:
      {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
      }
    }
  }

  /**
  * Check the validity of the JavaPOS "CapPowerReporting" property value. </p>
  *
  * @throws JposException with error code <code>JPOS_E_ILLEGAL</code> if the
  * specified CapPowerReporting property value is not known.
  */
  public void checkCapPowerReportingValue(int value) throws JposException
  {
    switch (value)
    {
      case JposConst.JPOS_PR_NONE:
      case JposConst.JPOS_PR_STANDARD:
      case JposConst.JPOS_PR_ADVANCED:
      {
        return;
      }
      default:
      {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
      }
    }
  }

  /**
  * Check the validity of the JavaPOS "PowerNotify" property value. </p>
  *
  * @throws JposException with error code <code>JPOS_E_ILLEGAL</code> if the
  * specified PowerNotify property value is not known.
  */
  public void checkPowerNotifyValue(int value) throws JposException
  {
    switch (value)
    {
      case JposConst.JPOS_PN_DISABLED:
      case JposConst.JPOS_PN_ENABLED:
      {
        return;
      }
      default:
      {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
      }
    }
  }

  /**
  * Check the validity of the JavaPOS "PowerState" property value. </p>
  *
  * @throws JposException with error code <code>JPOS_E_ILLEGAL</code> if the
  * specified PowerState property value is not known.
  */
  public void checkPowerStateValue(int value) throws JposException
  {
    switch (value)
    {
      case JposConst.JPOS_PS_OFF:
      case JposConst.JPOS_PS_OFFLINE:
      case JposConst.JPOS_PS_OFF_OFFLINE:
      case JposConst.JPOS_PS_ONLINE:
      case JposConst.JPOS_PS_UNKNOWN:
      {
        return;
      }
      default:
      {
        throw new JposException(JposConst.JPOS_E_ILLEGAL);
      }
    }
  }

  /**
  * Sets the zombified indicator of this service.
  * <p>
  *
  * Once set, the indicator cannot be cleared again.
  */
  synchronized void setZombified(boolean value)
  {
    // Passing false is ignored, so the zombie flag can only go from false to true.
    if (value)
    {
      zombified = value;
    }
  }

  /**
  * Initializes the state of the properties of this device service.
  */
  synchronized void initProperties() throws JposException
  {
    setCheckHealthText("");
    // This releases the claim only if this instance holds it.
    setClaimed(false);
    setDeviceEnabled(false);
    setDeviceServiceDescription("");
    // Matches the field initializer, so a reset state equals a new one.
    setDeviceServiceVersion(1007219);
    setFreezeEvents(false);
    setPhysicalDeviceDescription("");
    setPhysicalDeviceName("");
    // Every value passed here is a listed constant, so these validated setters do not throw.
    setState(JposConst.JPOS_S_CLOSED);
    setCapPowerReporting(JposConst.JPOS_PR_NONE);
    setPowerNotify(JposConst.JPOS_PN_DISABLED);
    setPowerState(JposConst.JPOS_PS_UNKNOWN);
  }
}
