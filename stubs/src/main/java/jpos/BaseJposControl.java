// Stand-in for the common part of the JavaPOS device controls (org.javapos:javapos-controls is
// not served). It finds the device service through the JavaPOS config loader, forwards the
// BaseControl members to it and hands the events the service fires to the listeners of the control.
package jpos;

import java.util.Vector;

import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.DirectIOEvent;
import jpos.events.DirectIOListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.OutputCompleteEvent;
import jpos.events.OutputCompleteListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

public abstract class BaseJposControl implements BaseControl, JposConst {

    /** Version of the UnifiedPOS specification the controls follow (1.14). */
    public static final int CONTROL_VERSION = 1014000;

    private final String deviceControlDescription;

    /** Connection to the service, set while the control is open. */
    protected JposServiceConnection serviceConnection = null;
    /** The opened device service, null while the control is closed. */
    protected BaseService service = null;
    protected boolean bOpen = false;

    // Listeners added to the control; the service's events go to them through the callbacks.
    protected final Vector<DataListener> dataListeners = new Vector<DataListener>();
    protected final Vector<DirectIOListener> directIOListeners = new Vector<DirectIOListener>();
    protected final Vector<ErrorListener> errorListeners = new Vector<ErrorListener>();
    protected final Vector<OutputCompleteListener> outputCompleteListeners = new Vector<OutputCompleteListener>();
    protected final Vector<StatusUpdateListener> statusUpdateListeners = new Vector<StatusUpdateListener>();

    /**
     * @param deviceCategory the device category of the control, e.g. "POSPrinter"
     */
    protected BaseJposControl(String deviceCategory) {
        deviceControlDescription = "JavaPOS " + deviceCategory + " Device Control";
    }

    /**
     * Returns the opened service as the given service interface level.
     * @exception JposException JPOS_E_CLOSED when the control is not open, JPOS_E_NOSERVICE when
     * the service does not implement that level
     */
    protected <T> T service(Class<T> level) throws JposException {
        if (!bOpen) {
            throw new JposException(JPOS_E_CLOSED, "Control not opened");
        }
        if (!level.isInstance(service)) {
            throw new JposException(JPOS_E_NOSERVICE, "Device service does not implement " + level.getName());
        }
        return level.cast(service);
    }

    /**
     * Finds the service of logicalName through the JavaPOS service loader, connects to it and
     * opens it with the callbacks of this control.
     */
    public void open(String logicalName) throws JposException {
        if (bOpen) {
            throw new JposException(JPOS_E_ILLEGAL, "Device control already open");
        }
        JposServiceConnection connection = JposServiceLoader.findService(logicalName);
        connection.connect();
        try {
            if (!(connection.getService() instanceof BaseService)) {
                throw new JposException(JPOS_E_NOSERVICE, "Service of " + logicalName + " is no JavaPOS device service");
            }
            BaseService baseService = (BaseService) connection.getService();
            baseService.open(logicalName, new Callbacks());
            service = baseService;
            serviceConnection = connection;
            bOpen = true;
        } catch (JposException je) {
            connection.disconnect();
            throw je;
        } catch (RuntimeException e) {
            connection.disconnect();
            throw new JposException(JPOS_E_NOSERVICE, "Could not open the device service", e);
        }
    }

    /**
     * Closes the service and releases the connection to it.
     */
    public void close() throws JposException {
        BaseService baseService = service(BaseService.class);
        try {
            baseService.close();
        } finally {
            bOpen = false;
            service = null;
            serviceConnection.disconnect();
            serviceConnection = null;
        }
    }

    public void claim(int timeout) throws JposException {
        service(BaseService.class).claim(timeout);
    }

    public void release() throws JposException {
        service(BaseService.class).release();
    }

    public void checkHealth(int level) throws JposException {
        service(BaseService.class).checkHealth(level);
    }

    public void directIO(int command, int[] data, Object object) throws JposException {
        service(BaseService.class).directIO(command, data, object);
    }

    public String getCheckHealthText() throws JposException {
        return service(BaseService.class).getCheckHealthText();
    }

    public boolean getClaimed() throws JposException {
        return service(BaseService.class).getClaimed();
    }

    public String getDeviceControlDescription() {
        return deviceControlDescription;
    }

    public int getDeviceControlVersion() {
        return CONTROL_VERSION;
    }

    public boolean getDeviceEnabled() throws JposException {
        return service(BaseService.class).getDeviceEnabled();
    }

    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        service(BaseService.class).setDeviceEnabled(deviceEnabled);
    }

    public String getDeviceServiceDescription() throws JposException {
        return service(BaseService.class).getDeviceServiceDescription();
    }

    public int getDeviceServiceVersion() throws JposException {
        return service(BaseService.class).getDeviceServiceVersion();
    }

    public boolean getFreezeEvents() throws JposException {
        return service(BaseService.class).getFreezeEvents();
    }

    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        service(BaseService.class).setFreezeEvents(freezeEvents);
    }

    public String getPhysicalDeviceDescription() throws JposException {
        return service(BaseService.class).getPhysicalDeviceDescription();
    }

    public String getPhysicalDeviceName() throws JposException {
        return service(BaseService.class).getPhysicalDeviceName();
    }

    /**
     * JPOS_S_CLOSED while the control is not open, else the state of the service.
     */
    public int getState() {
        if (!bOpen) {
            return JPOS_S_CLOSED;
        }
        try {
            return service.getState();
        } catch (JposException je) {
            return JPOS_S_ERROR;
        }
    }

    public void addStatusUpdateListener(StatusUpdateListener l) {
        statusUpdateListeners.add(l);
    }

    public void removeStatusUpdateListener(StatusUpdateListener l) {
        statusUpdateListeners.remove(l);
    }

    /**
     * The callbacks handed to the service at open: each event goes to the listeners of its kind
     * that are registered at the time it is fired.
     */
    private class Callbacks implements EventCallbacks {
        public void fireDataEvent(DataEvent e) {
            for (DataListener l : dataListeners.toArray(new DataListener[0])) {
                l.dataOccurred(e);
            }
        }

        public void fireDirectIOEvent(DirectIOEvent e) {
            for (DirectIOListener l : directIOListeners.toArray(new DirectIOListener[0])) {
                l.directIOOccurred(e);
            }
        }

        public void fireErrorEvent(ErrorEvent e) {
            for (ErrorListener l : errorListeners.toArray(new ErrorListener[0])) {
                l.errorOccurred(e);
            }
        }

        public void fireOutputCompleteEvent(OutputCompleteEvent e) {
            for (OutputCompleteListener l : outputCompleteListeners.toArray(new OutputCompleteListener[0])) {
                l.outputCompleteOccurred(e);
            }
        }

        public void fireStatusUpdateEvent(StatusUpdateEvent e) {
            for (StatusUpdateListener l : statusUpdateListeners.toArray(new StatusUpdateListener[0])) {
                l.statusUpdateOccurred(e);
            }
        }

        public BaseControl getEventSource() {
            return BaseJposControl.this;
        }
    }
}
