package jpos.sysmgmt;

import jpos.BaseControl;
import jpos.events.StatusUpdateEvent;
import jpos.services.BaseService;

/**
 * A service instance registered for system management, built by UPOSManagementServiceFactory.
 * The logical name is the instance ID, so the instances opened on one logical device are
 * grouped as one UPOSManagementServicesDevice. Subclasses call the visit method of their
 * category.
 */
public abstract class DefaultUPOSManagementService implements UPOSManagementService {

    /**
     * @param category the CIM class of the device, e.g. "UPOS_CashDrawer"
     * @param logicalName the logical name the service was opened with
     * @param control the control of the service; given none, it is the event source of the
     *        callbacks the opened service holds (its getEventSource)
     * @param service the service
     */
    public DefaultUPOSManagementService(String category, String logicalName,
            BaseControl control, BaseService service) {
        this.category = category;
        this.logicalName = logicalName;
        // A null control is found through reflection, so construction fails if the service offers
        // no public getEventSource.
        this.control = control != null ? control : findControl(service);
        this.service = service;
    }

    /**
     * The control that opened the service: the event source of the callbacks the service
     * received at open. The service is registered while it is open, so it has them.
     */
    private static BaseControl findControl(BaseService service) {
        try {
            // getMethod finds public methods only, inherited ones included; a null event source is
            // accepted as a null control.
            return (BaseControl) service.getClass().getMethod("getEventSource").invoke(service);
        } catch (Exception e) {
            // Any failure, a result that is not a BaseControl included, becomes an unchecked
            // IllegalStateException.
            throw new IllegalStateException("No control for " + service, e);
        }
    }

    /**
     * ID and device name are both the logical name; the registrar groups instances that share it
     * into one device.
     */
    public String getID() {
        return logicalName;
    }

    public String getDeviceName() {
        return logicalName;
    }

    public String getDeviceCategory() {
        return category;
    }

    public BaseControl getControl() {
        return control;
    }

    public BaseService getService() {
        return service;
    }

    public UPOSManagementServicesDevice getUPOSManagementServicesDevice() {
        return device;
    }

    /**
     * Set by the registrar at registration; while it is null, status updates are dropped.
     */
    public void setUPOSManagementServicesDevice(UPOSManagementServicesDevice device) {
        this.device = device;
    }

    /**
     * Reports the status to the device this instance is registered with; nothing is reported
     * before registration. The device hears its active instance's control itself, so only the
     * other instances report here.
     */
    public void notifyStatusUpdateEvent(StatusUpdateEvent e) {
        if (device != null && device.getActiveInstance() != this) {
            device.notifyStatusUpdateEvent(e);
        }
    }

    public String toString() {
        return category + "[" + logicalName + "]";
    }

    private String category = null;
    private String logicalName = null;
    private BaseControl control = null;
    private BaseService service = null;
    private UPOSManagementServicesDevice device = null;
}
