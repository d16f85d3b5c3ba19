// Stand-in for the JavaPOS Scanner device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.events.DataListener;
import jpos.services.ScannerService12;
import jpos.services.ScannerService13;
import jpos.services.ScannerService18;
import jpos.services.ScannerService19;

/**
 * Forwards each Scanner member it has to the opened service, cast to the service version interface
 * that declares it; data listeners only go into the inherited dataListeners list, with no service
 * call.
 */
public class Scanner extends BaseJposControl {

    public Scanner() {
        super("Scanner");
    }

    public void addDataListener(DataListener l) {
        dataListeners.add(l);
    }

    public void removeDataListener(DataListener l) {
        dataListeners.remove(l);
    }

    public boolean getCapCompareFirmwareVersion() throws JposException {
        return service(ScannerService19.class).getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {
        return service(ScannerService13.class).getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return service(ScannerService18.class).getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return service(ScannerService19.class).getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return service(ScannerService18.class).getCapUpdateStatistics();
    }

    public byte[] getScanDataLabel() throws JposException {
        return service(ScannerService12.class).getScanDataLabel();
    }

    public int getScanDataType() throws JposException {
        return service(ScannerService12.class).getScanDataType();
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(ScannerService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        service(ScannerService12.class).setDataEventEnabled(dataEventEnabled);
    }

    public void setDecodeData(boolean decodeData) throws JposException {
        service(ScannerService12.class).setDecodeData(decodeData);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(ScannerService13.class).setPowerNotify(powerNotify);
    }
}
