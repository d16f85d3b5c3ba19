package jpos.sysmgmt.xml;

import jpos.sysmgmt.CIMDevice;
import jpos.sysmgmt.UPOSManagementService;

/**
 * Builds the XML replies and events sent to the management clients.
 */
public interface ResponseXmlGenerator {

    /**
     * @return an error reply with the message and error code
     */
    public String errorToXml(String error, int ec);

    /**
     * @return the reply describing one device
     */
    public String CIMDeviceToXml(CIMDevice device);

    /**
     * @return the reply describing the devices
     */
    public String CIMDeviceToXml(CIMDevice[] devices);

    /**
     * @param type 1 = add, 2 = delete, 3 = modify
     * @param status the status reported by a modify event
     * @return the event for the service
     */
    public String UPOSManagementServiceToXml(UPOSManagementService service, int type, int status);

    /**
     * @return the reply listing the names (ids) of the services
     */
    public String UPOSManagementServiceToXML(UPOSManagementService[] devices);
}
