/*
 * Declares what a managed device entry exposes: its ID, device name and category, its control and
 * service objects, a visitor hook, status-update delivery, and a settable link to its
 * management-services device.
 */
package jpos.sysmgmt;

import jpos.BaseControl;
import jpos.events.StatusUpdateEvent;
import jpos.services.BaseService;

public interface UPOSManagementService {

    public void accept(UPOSManagementServicesDeviceVisitor visitor);

    public String getID();

    public String getDeviceName();

    public String getDeviceCategory();

    public BaseControl getControl();

    public BaseService getService();

    public UPOSManagementServicesDevice getUPOSManagementServicesDevice();

    public void notifyStatusUpdateEvent(StatusUpdateEvent e);

    public void setUPOSManagementServicesDevice(
            UPOSManagementServicesDevice device);
}
