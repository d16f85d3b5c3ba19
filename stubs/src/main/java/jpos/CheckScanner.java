// Stand-in for the JavaPOS CheckScanner device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.events.DataListener;
import jpos.services.CheckScannerService17;
import jpos.services.CheckScannerService18;
import jpos.services.CheckScannerService19;

public class CheckScanner extends BaseJposControl {

    public CheckScanner() {
        super("CheckScanner");
    }

    public void addDataListener(DataListener l) {
        dataListeners.add(l);
    }

    public void removeDataListener(DataListener l) {
        dataListeners.remove(l);
    }

    /**
     * Like each forwarding method in this class, this call has no try/catch, so any exception from
     * the service reaches the caller unchanged; the JavaPOS control passes a JposException through
     * as is but wraps any other exception from the service in a JposException with JPOS_E_FAILURE.
     */
    public void beginInsertion(int timeout) throws JposException {
        service(CheckScannerService17.class).beginInsertion(timeout);
    }

    public void clearImage(int by) throws JposException {
        service(CheckScannerService17.class).clearImage(by);
    }

    public void endInsertion() throws JposException {
        service(CheckScannerService17.class).endInsertion();
    }

    public boolean getCapCompareFirmwareVersion() throws JposException {
        return service(CheckScannerService19.class).getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {
        return service(CheckScannerService17.class).getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return service(CheckScannerService18.class).getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return service(CheckScannerService19.class).getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return service(CheckScannerService18.class).getCapUpdateStatistics();
    }

    public int getDocumentHeight() throws JposException {
        return service(CheckScannerService17.class).getDocumentHeight();
    }

    public int getDocumentWidth() throws JposException {
        return service(CheckScannerService17.class).getDocumentWidth();
    }

    public byte[] getImageData() throws JposException {
        return service(CheckScannerService17.class).getImageData();
    }

    public void retrieveImage(int cropAreaID) throws JposException {
        service(CheckScannerService17.class).retrieveImage(cropAreaID);
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(CheckScannerService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setConcurrentMICR(boolean concurrentMICR) throws JposException {
        service(CheckScannerService17.class).setConcurrentMICR(concurrentMICR);
    }

    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        service(CheckScannerService17.class).setDataEventEnabled(dataEventEnabled);
    }

    public void setImageFormat(int imageFormat) throws JposException {
        service(CheckScannerService17.class).setImageFormat(imageFormat);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(CheckScannerService17.class).setPowerNotify(powerNotify);
    }
}
