package jpos.sysmgmt;

import jpos.JposException;

/**
 * The protocol between the UPOSManagementServicesRegistrar and the management clients:
 * the registrar notifies instance lifecycle changes, the transport hands client requests in
 * and sends replies and events out.
 */
public interface UPOSProtocolAdapter {

    /**
     * Called before each registration.
     */
    public void initialize() throws JposException;

    /**
     * Called when the last service is unregistered.
     */
    public void cleanup() throws JposException;

    /**
     * A new device was registered.
     */
    public void createInstanceOccurred(UPOSManagementService service);

    /**
     * A device was unregistered.
     */
    public void deleteInstanceOccurred(UPOSManagementService service);

    /**
     * The state of a registered device changed; statusList holds the StatusUpdateEvent status.
     */
    public void setInstanceOccurred(UPOSManagementService service, int[] statusList);

    /**
     * Answers a client request.
     * @param msg the XML request
     * @return the XML reply
     */
    public String receiveMessage(String msg);

    /**
     * Sends a message (an event) to the clients.
     * @param msg the XML message
     */
    public void sendMessage(String msg);
}
