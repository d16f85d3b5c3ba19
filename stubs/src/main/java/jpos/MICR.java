// Stand-in for the JavaPOS MICR device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.events.DataListener;
import jpos.events.ErrorListener;
import jpos.services.MICRService12;
import jpos.services.MICRService13;
import jpos.services.MICRService18;
import jpos.services.MICRService19;

public class MICR extends BaseJposControl {

    public MICR() {
        super("MICR");
    }

    public void addDataListener(DataListener l) {
        dataListeners.add(l);
    }

    public void addErrorListener(ErrorListener l) {
        errorListeners.add(l);
    }

    public void removeDataListener(DataListener l) {
        dataListeners.remove(l);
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
        service(MICRService12.class).beginInsertion(timeout);
    }

    public void beginRemoval(int timeout) throws JposException {
        service(MICRService12.class).beginRemoval(timeout);
    }

    public void endInsertion() throws JposException {
        service(MICRService12.class).endInsertion();
    }

    public void endRemoval() throws JposException {
        service(MICRService12.class).endRemoval();
    }

    public String getAccountNumber() throws JposException {
        return service(MICRService12.class).getAccountNumber();
    }

    public String getAmount() throws JposException {
        return service(MICRService12.class).getAmount();
    }

    public String getBankNumber() throws JposException {
        return service(MICRService12.class).getBankNumber();
    }

    public boolean getCapCompareFirmwareVersion() throws JposException {
        return service(MICRService19.class).getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {
        return service(MICRService13.class).getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return service(MICRService18.class).getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return service(MICRService19.class).getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return service(MICRService18.class).getCapUpdateStatistics();
    }

    public boolean getCapValidationDevice() throws JposException {
        return service(MICRService12.class).getCapValidationDevice();
    }

    public int getCheckType() throws JposException {
        return service(MICRService12.class).getCheckType();
    }

    public int getCountryCode() throws JposException {
        return service(MICRService12.class).getCountryCode();
    }

    public String getEPC() throws JposException {
        return service(MICRService12.class).getEPC();
    }

    public String getRawData() throws JposException {
        return service(MICRService12.class).getRawData();
    }

    public String getSerialNumber() throws JposException {
        return service(MICRService12.class).getSerialNumber();
    }

    public String getTransitNumber() throws JposException {
        return service(MICRService12.class).getTransitNumber();
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(MICRService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        service(MICRService12.class).setDataEventEnabled(dataEventEnabled);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(MICRService13.class).setPowerNotify(powerNotify);
    }
}
