// Stand-in for the JavaPOS POSKeyboard device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.events.DataListener;
import jpos.services.POSKeyboardService12;
import jpos.services.POSKeyboardService13;
import jpos.services.POSKeyboardService18;
import jpos.services.POSKeyboardService19;

public class POSKeyboard extends BaseJposControl {

    public POSKeyboard() {
        super("POSKeyboard");
    }

    public void addDataListener(DataListener l) {
        dataListeners.add(l);
    }

    public void removeDataListener(DataListener l) {
        dataListeners.remove(l);
    }

    /**
     * Like each forwarding method in this class, this call has no catch, so a runtime exception
     * from the service escapes unwrapped; the JavaPOS control turns any non-JposException from the
     * service into a JposException with JPOS_E_FAILURE.
     */
    public boolean getCapCompareFirmwareVersion() throws JposException {
        return service(POSKeyboardService19.class).getCapCompareFirmwareVersion();
    }

    public boolean getCapKeyUp() throws JposException {
        return service(POSKeyboardService12.class).getCapKeyUp();
    }

    public int getCapPowerReporting() throws JposException {
        return service(POSKeyboardService13.class).getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return service(POSKeyboardService18.class).getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return service(POSKeyboardService19.class).getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return service(POSKeyboardService18.class).getCapUpdateStatistics();
    }

    public int getPOSKeyData() throws JposException {
        return service(POSKeyboardService12.class).getPOSKeyData();
    }

    public int getPOSKeyEventType() throws JposException {
        return service(POSKeyboardService12.class).getPOSKeyEventType();
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(POSKeyboardService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        service(POSKeyboardService12.class).setDataEventEnabled(dataEventEnabled);
    }

    public void setEventTypes(int eventTypes) throws JposException {
        service(POSKeyboardService12.class).setEventTypes(eventTypes);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(POSKeyboardService13.class).setPowerNotify(powerNotify);
    }
}
