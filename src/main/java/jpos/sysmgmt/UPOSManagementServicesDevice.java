/*
 * Groups the management service instances that share one device id, keeps one of them active, and
 * reports that device's status to the protocol adapter. On construction, the first service becomes
 * active and gets this object's status listener attached by reflection. If it reports statistics
 * capability, it is also briefly claimed and enabled so its statistics can be read. Later status
 * events reach notifyStatusUpdateEvent through the single shared listener and are forwarded to the
 * registrar's protocol adapter as a set notification for the active instance. Removing an instance
 * detaches the listener and makes another remaining instance active, or none.
 */
package jpos.sysmgmt;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.services.BaseService;

/**
 * UPOSManagementServicesDevice is a representation of JavaPOS Devices.
 */
public class UPOSManagementServicesDevice {
    /**
     * construct UPOSManagementServicesDevice.
     */
    public UPOSManagementServicesDevice(UPOSManagementService aService) {
        // Field initializers, including the tracer and the set, run before this body, so
        // addInstance can use them. The active instance must be set before
        // initDeviceInformationStats, which reads it.
        deviceId = aService.getID();
        addInstance(aService);
        setActiveInstance(aService);
        initDeviceInformationStats();
    }

    /**
     * pass visitor to the active instance.
     */
    void accept(UPOSManagementServicesDeviceVisitor uposMgmtDeviceVisitor) {
    	// Requires a non-null active instance, which is null once every instance has been removed.
    	getActiveInstance().accept(uposMgmtDeviceVisitor);
    }

    /**
     * add a instance to this device.
     */
    public void addInstance(UPOSManagementService aService) {
      if (tracer.isOn())
        tracer.println("->addInstance(" + aService + ")");
      // The set ignores a duplicate, so adding the same service twice leaves one entry and traces
      // false. Adding neither changes the active instance nor attaches a listener.
      boolean returnValue = servicesSet.add(aService);
      if (tracer.isOn())
        tracer.println("<-addInstance() : service added = " + returnValue);
    }

    /**
     * returns whether the given instance belongs to this device.
     */
    public boolean containsInstance(UPOSManagementService aService) {
        return servicesSet.contains(aService);
    }

    /**
     * returns active Instance.
     */
    public UPOSManagementService getActiveInstance() {
        return activeInstance;
    }

    /**
     * return deviceid of this device. deviceid is same as active Instance's
     * getID();
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * returns a statistics information of this device in String representation.
     */
    public String getDeviceInformationStat() {
        return devInfoStat;
    }

    /**
     * remove instance from this device. it also remove StatusUpdateListener
     * from instance using removeStatusUpdateListener() and sets new active
     * instance to an item remaining in servicesSet.
     */
    public void removeInstance(UPOSManagementService aService) {
        if (tracer.isOn())
          tracer.println("->removeInstance(" + aService + ")");
        
        servicesSet.remove(aService);
        // The listener is removed even when the removed service was not the active one.
        removeStatusUpdateListener(aService);
        if (!servicesSet.isEmpty()) {
            // The next active instance is whichever element the HashSet yields first, so with
            // several left the choice is not predictable. Setting null on an empty set is harmless
            // because addStatusUpdateListener returns early on null.
            Iterator itr = servicesSet.iterator();
            setActiveInstance((UPOSManagementService) itr.next());
        } else {
            setActiveInstance(null);
        }
    }

    /**
     * set devInfoStat.
     */
    public void setDeviceInformationStat(String stat) {
        devInfoStat = stat;
    }

    protected boolean getCapStatisticsReporting() {
    	BaseService service = getActiveInstance().getService();
    	
        try {
            // Passing null as the parameter types and arguments looks up and calls the no-argument
            // getter on a service class known only at run time.
            Method capGet = service
                    .getClass().getMethod("getCapStatisticsReporting",
                            null);
            Object value = capGet.invoke(service, null);
            // A result that is not exactly a Boolean counts as no capability, and any exception,
            // such as a missing method, also yields false. booleanClass is filled on first use and
            // cached in a static field.
            if (!value.getClass().equals((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass))) {
                return false;
            }
            return ((Boolean) value).booleanValue();
        } catch (Exception e) {
            if (tracer.isOn()) {
              tracer.println("Error at getCapStatisticsReporting() :" + service);
              tracer.print(e);
            }
            return false;
        }
    }

    /**
     * Keylock and MotionSensor are enabled without being claimed first.
     */
    boolean isClaimBeforeEnabled() {
        String devCat = getActiveInstance().getDeviceCategory();
        // Example: "UPOS_Scanner" yields true, so reading statistics claims before enabling and
        // releases afterwards, while "UPOS_Keylock" skips both.
        if (devCat.equals("UPOS_Keylock") || devCat.equals("UPOS_MotionSensor")) {
            return false;
        }
        return true;
    }

    /**
     * set active instance.
     */
    protected void setActiveInstance(UPOSManagementService aService) {
      if (tracer.isOn())
        tracer.println("->setActiveInstance(" + aService + ") <-");
      
        // Attaching happens before the field changes, and nothing here detaches the previous
        // active instance; removeInstance does that for the instance it removes.
        addStatusUpdateListener(aService);
        activeInstance = aService;
    }

    /**
     * initialize DeviceInformationStats instance property.
     */
    protected void initDeviceInformationStats() {

        // Without statistics capability, devInfoStat keeps its initial "<Empty/>" text.
        if (!getCapStatisticsReporting()) {
            return;
        }

        BaseService cControl = getActiveInstance().getService();
        try {
            if (isClaimBeforeEnabled()) {
                cControl.claim(1000);
            }
            cControl.setDeviceEnabled(true);
            // A one-element array serves as an out-parameter: retrieveStatistics is looked up with
            // a String[] parameter and writes its result into stats[0].
            String[] stats = {""};
            Method capGet = cControl.getClass().getMethod("retrieveStatistics", stats.getClass());
            
            capGet.invoke(cControl, new Object[] { stats });
            devInfoStat = stats[0];
            if (tracer.isOn())
              tracer.println("initDeviceInformationStats() : devInfoStat=" + devInfoStat);
            
        } catch (Exception e) {
            // Any failure, whether in claim, enable or the reflective call, resets the statistics
            // to "<Empty/>" instead of keeping a partial value.
            devInfoStat = "<Empty/>";
            if (tracer.isOn()) {
              tracer.println("initDeviceInformationStats() :Error when retrieving statistics : " + e.toString());
              tracer.println("initDeviceInformationStats() : set to empty String.");
              tracer.print(e);
            }
        } finally {
            // Disable and release run on every path, so the device is not left enabled or claimed;
            // failures in these calls are only traced.
            try {
                cControl.setDeviceEnabled(false);
                if (isClaimBeforeEnabled()) {
                    cControl.release();
                }
            } catch (Exception err) {
              if (tracer.isOn()) { 
                tracer.println("initDeviceInformationStats() :Error when calling release : " + err.toString());
                tracer.print(err);
              }
            }
        }
        return;
    }

    /**
     * add status update listener to BaseControl.
     */
    protected void addStatusUpdateListener(UPOSManagementService service) {
      if (tracer.isOn())
        tracer.println("->addStatusUpdateListener(" + service + ") <-");
      if (service == null) {
            return;
        }
        // A null service and a service without a control are both skipped.
        Object sc = service.getControl();
        if (sc == null) {
            return;
        }
        invokeStatusUpdateListenerMethod("addStatusUpdateListener", service);
    }

    /**
     * remove status update listener from BaseControl
     */
    protected void removeStatusUpdateListener(UPOSManagementService service) {
      if (tracer.isOn())
        tracer.println("->removeStatusUpdateListener(" + service + ") <-");
      if (service == null) {
        return;
      }
      invokeStatusUpdateListenerMethod("removeStatusUpdateListener", service);
    }

    /**
     * invoke the named listener method of the control with this device's listener.
     */
    @SuppressWarnings("unchecked")
    protected void invokeStatusUpdateListenerMethod (String methodName, UPOSManagementService service) {
        Object serviceControl = service.getControl();
        if (serviceControl == null) {
            return;
        }
        try {
            // The method is found by name with a StatusUpdateListener parameter, so add and remove
            // share this code. The same suListener object is passed each time, so a later remove
            // matches the earlier add.
            Method addListenerMethod = serviceControl.getClass().getMethod(methodName,
            		(statusUpdateListenerClass == null ? (statusUpdateListenerClass = classForName("jpos.events.StatusUpdateListener")) : statusUpdateListenerClass));
             addListenerMethod.invoke(serviceControl, suListener);
        } catch (Exception e) {
        	if (tracer.isOn()) {
        		tracer.println("Error at " + methodName + " (" + service + ")");
        		tracer.print(e);
        	}
        }
    }

    /**
     * do implementation of processing StatusUpdateEvent.
     */
    protected void notifyStatusUpdateEvent(StatusUpdateEvent e) {
        try {
            UPOSManagementServicesRegistrar registrar = UPOSManagementServicesRegistrar.getInstance();
            // The status is reported against the current active instance, wrapped as a one-element
            // array whose first element setInstanceOccurred sends.
            registrar.getUposProtocolAdapter().setInstanceOccurred(
                getActiveInstance(), new int[] {e.getStatus()});
        } catch (Exception exc) {
        	if (tracer.isOn()) {
        		tracer.println("Error Procesing event : " + e + " at " + getDeviceId());
        		if (e!=null)
        			tracer.println("StatusUpdateEvent.getStatus() = " + e.getStatus());
        		tracer.print(exc);
        	}
        }
    }

    /**
     * An inner class, so each event reaches the notifyStatusUpdateEvent of the device that created
     * this listener.
     */
    private class SUListener implements StatusUpdateListener {
        public void statusUpdateOccurred(StatusUpdateEvent e) {
            notifyStatusUpdateEvent(e);
        }
    }

    private String deviceId = null;
    private String devInfoStat = "<Empty/>";
    private UPOSManagementService activeInstance = null;
    private StatusUpdateListener suListener = new SUListener();
    /**
     * set holds instances (services).
     */
    private Set servicesSet = Collections.synchronizedSet(new HashSet());
    
    //Traceable
    private final Tracer tracer = TracerFactory.getInstance().createTracer("SystemMgmt", 
																		   UPOSManagementServicesDevice.class.getSimpleName());
    
    static Class booleanClass; //java.lang.Boolean

    static Class statusUpdateListenerClass; //jpos.events.StatusUpdateListener
    
    /**
     * Turns a missing class into a NoClassDefFoundError with the original ClassNotFoundException
     * as its cause, so callers need no checked handler.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }    
    
}
