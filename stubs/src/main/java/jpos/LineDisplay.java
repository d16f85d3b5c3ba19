// Stand-in for the JavaPOS LineDisplay device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.services.LineDisplayService12;
import jpos.services.LineDisplayService13;
import jpos.services.LineDisplayService18;
import jpos.services.LineDisplayService19;

public class LineDisplay extends BaseJposControl {

    public LineDisplay() {
        super("LineDisplay");
    }

    /**
     * Like each forwarding method in this class, this call has no catch, so a runtime exception
     * from the service escapes unwrapped; the JavaPOS control turns any non-JposException from the
     * service into a JposException with JPOS_E_FAILURE.
     */
    public void clearText() throws JposException {
        service(LineDisplayService12.class).clearText();
    }

    public void displayText(String data, int attribute) throws JposException {
        service(LineDisplayService12.class).displayText(data, attribute);
    }

    public int getCapBlink() throws JposException {
        return service(LineDisplayService12.class).getCapBlink();
    }

    public boolean getCapCompareFirmwareVersion() throws JposException {
        return service(LineDisplayService19.class).getCapCompareFirmwareVersion();
    }

    public boolean getCapDescriptors() throws JposException {
        return service(LineDisplayService12.class).getCapDescriptors();
    }

    public int getCapPowerReporting() throws JposException {
        return service(LineDisplayService13.class).getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return service(LineDisplayService18.class).getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return service(LineDisplayService19.class).getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return service(LineDisplayService18.class).getCapUpdateStatistics();
    }

    public String getCharacterSetList() throws JposException {
        return service(LineDisplayService12.class).getCharacterSetList();
    }

    public int getDeviceRows() throws JposException {
        return service(LineDisplayService12.class).getDeviceRows();
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(LineDisplayService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setDescriptor(int descriptor, int attribute) throws JposException {
        service(LineDisplayService12.class).setDescriptor(descriptor, attribute);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(LineDisplayService13.class).setPowerNotify(powerNotify);
    }
}
