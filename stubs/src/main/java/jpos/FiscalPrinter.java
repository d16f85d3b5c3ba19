// Stand-in for the JavaPOS FiscalPrinter device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.events.DirectIOListener;
import jpos.services.FiscalPrinterService13;
import jpos.services.FiscalPrinterService16;
import jpos.services.FiscalPrinterService18;
import jpos.services.FiscalPrinterService19;

public class FiscalPrinter extends BaseJposControl {

    public FiscalPrinter() {
        super("FiscalPrinter");
    }

    public void addDirectIOListener(DirectIOListener l) {
        directIOListeners.add(l);
    }

    public void removeDirectIOListener(DirectIOListener l) {
        directIOListeners.remove(l);
    }

    /**
     * Like each forwarding method in this class, this call has no catch, so a runtime exception
     * from the service escapes unwrapped; the JavaPOS control turns any non-JposException from the
     * service into a JposException with JPOS_E_FAILURE.
     */
    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        service(FiscalPrinterService19.class).compareFirmwareVersion(firmwareFileName, result);
    }

    public int getActualCurrency() throws JposException {
        return service(FiscalPrinterService16.class).getActualCurrency();
    }

    public String getAdditionalHeader() throws JposException {
        return service(FiscalPrinterService16.class).getAdditionalHeader();
    }

    public String getAdditionalTrailer() throws JposException {
        return service(FiscalPrinterService16.class).getAdditionalTrailer();
    }

    public int getAmountDecimalPlace() throws JposException {
        return service(FiscalPrinterService13.class).getAmountDecimalPlace();
    }

    public boolean getCapCompareFirmwareVersion() throws JposException {
        return service(FiscalPrinterService19.class).getCapCompareFirmwareVersion();
    }

    public boolean getCapJrnPresent() throws JposException {
        return service(FiscalPrinterService13.class).getCapJrnPresent();
    }

    public int getCapPowerReporting() throws JposException {
        return service(FiscalPrinterService13.class).getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return service(FiscalPrinterService18.class).getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return service(FiscalPrinterService19.class).getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return service(FiscalPrinterService18.class).getCapUpdateStatistics();
    }

    public String getChangeDue() throws JposException {
        return service(FiscalPrinterService16.class).getChangeDue();
    }

    public int getContractorId() throws JposException {
        return service(FiscalPrinterService16.class).getContractorId();
    }

    public boolean getCoverOpen() throws JposException {
        return service(FiscalPrinterService13.class).getCoverOpen();
    }

    public boolean getDuplicateReceipt() throws JposException {
        return service(FiscalPrinterService13.class).getDuplicateReceipt();
    }

    public int getErrorOutID() throws JposException {
        return service(FiscalPrinterService13.class).getErrorOutID();
    }

    public int getErrorState() throws JposException {
        return service(FiscalPrinterService13.class).getErrorState();
    }

    public int getErrorStation() throws JposException {
        return service(FiscalPrinterService13.class).getErrorStation();
    }

    public String getErrorString() throws JposException {
        return service(FiscalPrinterService13.class).getErrorString();
    }

    public int getFiscalReceiptType() throws JposException {
        return service(FiscalPrinterService16.class).getFiscalReceiptType();
    }

    public boolean getFlagWhenIdle() throws JposException {
        return service(FiscalPrinterService13.class).getFlagWhenIdle();
    }

    public boolean getJrnEmpty() throws JposException {
        return service(FiscalPrinterService13.class).getJrnEmpty();
    }

    public int getMessageType() throws JposException {
        return service(FiscalPrinterService16.class).getMessageType();
    }

    public int getNumTrailerLines() throws JposException {
        return service(FiscalPrinterService13.class).getNumTrailerLines();
    }

    public int getNumVatRates() throws JposException {
        return service(FiscalPrinterService13.class).getNumVatRates();
    }

    public int getOutputID() throws JposException {
        return service(FiscalPrinterService13.class).getOutputID();
    }

    public String getPostLine() throws JposException {
        return service(FiscalPrinterService16.class).getPostLine();
    }

    public int getPowerNotify() throws JposException {
        return service(FiscalPrinterService13.class).getPowerNotify();
    }

    public int getPowerState() throws JposException {
        return service(FiscalPrinterService13.class).getPowerState();
    }

    public String getPreLine() throws JposException {
        return service(FiscalPrinterService16.class).getPreLine();
    }

    public String getPredefinedPaymentLines() throws JposException {
        return service(FiscalPrinterService13.class).getPredefinedPaymentLines();
    }

    public boolean getRecEmpty() throws JposException {
        return service(FiscalPrinterService13.class).getRecEmpty();
    }

    public int getRemainingFiscalMemory() throws JposException {
        return service(FiscalPrinterService13.class).getRemainingFiscalMemory();
    }

    public String getReservedWord() throws JposException {
        return service(FiscalPrinterService13.class).getReservedWord();
    }

    public boolean getSlpEmpty() throws JposException {
        return service(FiscalPrinterService13.class).getSlpEmpty();
    }

    public int getTotalizerType() throws JposException {
        return service(FiscalPrinterService16.class).getTotalizerType();
    }

    public void resetStatistics(String statisticsBuffer) throws JposException {
        service(FiscalPrinterService18.class).resetStatistics(statisticsBuffer);
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(FiscalPrinterService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setAdditionalHeader(String additionalHeader) throws JposException {
        service(FiscalPrinterService16.class).setAdditionalHeader(additionalHeader);
    }

    public void setAdditionalTrailer(String additionalTrailer) throws JposException {
        service(FiscalPrinterService16.class).setAdditionalTrailer(additionalTrailer);
    }

    public void setAsyncMode(boolean asyncMode) throws JposException {
        service(FiscalPrinterService13.class).setAsyncMode(asyncMode);
    }

    public void setChangeDue(String changeDue) throws JposException {
        service(FiscalPrinterService16.class).setChangeDue(changeDue);
    }

    public void setCheckTotal(boolean checkTotal) throws JposException {
        service(FiscalPrinterService13.class).setCheckTotal(checkTotal);
    }

    public void setContractorId(int contractorId) throws JposException {
        service(FiscalPrinterService16.class).setContractorId(contractorId);
    }

    public void setDateType(int dateType) throws JposException {
        service(FiscalPrinterService16.class).setDateType(dateType);
    }

    public void setDuplicateReceipt(boolean duplicateReceipt) throws JposException {
        service(FiscalPrinterService13.class).setDuplicateReceipt(duplicateReceipt);
    }

    public void setFiscalReceiptStation(int fiscalReceiptStation) throws JposException {
        service(FiscalPrinterService16.class).setFiscalReceiptStation(fiscalReceiptStation);
    }

    public void setFiscalReceiptType(int fiscalReceiptType) throws JposException {
        service(FiscalPrinterService16.class).setFiscalReceiptType(fiscalReceiptType);
    }

    public void setFlagWhenIdle(boolean flagWhenIdle) throws JposException {
        service(FiscalPrinterService13.class).setFlagWhenIdle(flagWhenIdle);
    }

    public void setMessageType(int messageType) throws JposException {
        service(FiscalPrinterService16.class).setMessageType(messageType);
    }

    public void setPostLine(String postLine) throws JposException {
        service(FiscalPrinterService16.class).setPostLine(postLine);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(FiscalPrinterService13.class).setPowerNotify(powerNotify);
    }

    public void setPreLine(String preLine) throws JposException {
        service(FiscalPrinterService16.class).setPreLine(preLine);
    }

    public void setSlipSelection(int slipSelection) throws JposException {
        service(FiscalPrinterService13.class).setSlipSelection(slipSelection);
    }

    public void setTotalizerType(int totalizerType) throws JposException {
        service(FiscalPrinterService16.class).setTotalizerType(totalizerType);
    }

    public void updateFirmware(String firmwareFileName) throws JposException {
        service(FiscalPrinterService19.class).updateFirmware(firmwareFileName);
    }

    public void updateStatistics(String statisticsBuffer) throws JposException {
        service(FiscalPrinterService18.class).updateStatistics(statisticsBuffer);
    }
}
