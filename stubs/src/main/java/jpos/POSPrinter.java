// Stand-in for the JavaPOS POSPrinter device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.events.DirectIOListener;
import jpos.events.ErrorListener;
import jpos.services.POSPrinterService12;
import jpos.services.POSPrinterService13;
import jpos.services.POSPrinterService18;
import jpos.services.POSPrinterService19;

public class POSPrinter extends BaseJposControl {

    public POSPrinter() {
        super("POSPrinter");
    }

    public void addDirectIOListener(DirectIOListener l) {
        directIOListeners.add(l);
    }

    public void addErrorListener(ErrorListener l) {
        errorListeners.add(l);
    }

    public void removeDirectIOListener(DirectIOListener l) {
        directIOListeners.remove(l);
    }

    public void removeErrorListener(ErrorListener l) {
        errorListeners.remove(l);
    }

    /**
     * Like each forwarding method in this class, this call has no catch, so a runtime exception
     * from the service escapes unwrapped; the JavaPOS control turns any non-JposException from the
     * service into a JposException with JPOS_E_FAILURE.
     */
    public void beginInsertion(int timeout) throws JposException {
        service(POSPrinterService12.class).beginInsertion(timeout);
    }

    public void beginRemoval(int timeout) throws JposException {
        service(POSPrinterService12.class).beginRemoval(timeout);
    }

    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        service(POSPrinterService19.class).compareFirmwareVersion(firmwareFileName, result);
    }

    public void endInsertion() throws JposException {
        service(POSPrinterService12.class).endInsertion();
    }

    public void endRemoval() throws JposException {
        service(POSPrinterService12.class).endRemoval();
    }

    public boolean getCapCompareFirmwareVersion() throws JposException {
        return service(POSPrinterService19.class).getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {
        return service(POSPrinterService13.class).getCapPowerReporting();
    }

    public boolean getCapRecBarCode() throws JposException {
        return service(POSPrinterService12.class).getCapRecBarCode();
    }

    public boolean getCapRecBitmap() throws JposException {
        return service(POSPrinterService12.class).getCapRecBitmap();
    }

    public boolean getCapRecPresent() throws JposException {
        return service(POSPrinterService12.class).getCapRecPresent();
    }

    public boolean getCapSlpBarCode() throws JposException {
        return service(POSPrinterService12.class).getCapSlpBarCode();
    }

    public boolean getCapSlpBitmap() throws JposException {
        return service(POSPrinterService12.class).getCapSlpBitmap();
    }

    public boolean getCapSlpPresent() throws JposException {
        return service(POSPrinterService12.class).getCapSlpPresent();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return service(POSPrinterService18.class).getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return service(POSPrinterService19.class).getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return service(POSPrinterService18.class).getCapUpdateStatistics();
    }

    public int getCharacterSet() throws JposException {
        return service(POSPrinterService12.class).getCharacterSet();
    }

    public String getCharacterSetList() throws JposException {
        return service(POSPrinterService12.class).getCharacterSetList();
    }

    public boolean getCoverOpen() throws JposException {
        return service(POSPrinterService12.class).getCoverOpen();
    }

    public int getErrorStation() throws JposException {
        return service(POSPrinterService12.class).getErrorStation();
    }

    public String getErrorString() throws JposException {
        return service(POSPrinterService12.class).getErrorString();
    }

    public boolean getFlagWhenIdle() throws JposException {
        return service(POSPrinterService12.class).getFlagWhenIdle();
    }

    public int getOutputID() throws JposException {
        return service(POSPrinterService12.class).getOutputID();
    }

    public int getPowerNotify() throws JposException {
        return service(POSPrinterService13.class).getPowerNotify();
    }

    public int getPowerState() throws JposException {
        return service(POSPrinterService13.class).getPowerState();
    }

    public boolean getRecEmpty() throws JposException {
        return service(POSPrinterService12.class).getRecEmpty();
    }

    public int getRecLineWidth() throws JposException {
        return service(POSPrinterService12.class).getRecLineWidth();
    }

    public boolean getSlpEmpty() throws JposException {
        return service(POSPrinterService12.class).getSlpEmpty();
    }

    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException {
        service(POSPrinterService12.class).printBarCode(station, data, symbology, height, width, alignment, textPosition);
    }

    public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
        service(POSPrinterService12.class).printBitmap(station, fileName, width, alignment);
    }

    public void printNormal(int station, String data) throws JposException {
        service(POSPrinterService12.class).printNormal(station, data);
    }

    public void resetStatistics(String statisticsBuffer) throws JposException {
        service(POSPrinterService18.class).resetStatistics(statisticsBuffer);
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(POSPrinterService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setAsyncMode(boolean asyncMode) throws JposException {
        service(POSPrinterService12.class).setAsyncMode(asyncMode);
    }

    public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws JposException {
        service(POSPrinterService12.class).setBitmap(bitmapNumber, station, fileName, width, alignment);
    }

    public void setCharacterSet(int characterSet) throws JposException {
        service(POSPrinterService12.class).setCharacterSet(characterSet);
    }

    public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
        service(POSPrinterService12.class).setFlagWhenIdle(flagWhenIdle);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(POSPrinterService13.class).setPowerNotify(powerNotify);
    }

    public void setRecLineChars(int recLineChars) throws JposException {
        service(POSPrinterService12.class).setRecLineChars(recLineChars);
    }

    public void transactionPrint(int station, int control) throws JposException {
        service(POSPrinterService12.class).transactionPrint(station, control);
    }

    public void updateFirmware(String firmwareFileName) throws JposException {
        service(POSPrinterService19.class).updateFirmware(firmwareFileName);
    }

    public void updateStatistics(String statisticsBuffer) throws JposException {
        service(POSPrinterService18.class).updateStatistics(statisticsBuffer);
    }
}
