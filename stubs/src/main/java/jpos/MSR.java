// Stand-in for the JavaPOS MSR device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.events.DataListener;
import jpos.events.ErrorListener;
import jpos.services.MSRService112;
import jpos.services.MSRService12;
import jpos.services.MSRService13;
import jpos.services.MSRService15;
import jpos.services.MSRService18;
import jpos.services.MSRService19;

public class MSR extends BaseJposControl {

    public MSR() {
        super("MSR");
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
    public void clearInput() throws JposException {
        service(MSRService12.class).clearInput();
    }

    public boolean getCapCompareFirmwareVersion() throws JposException {
        return service(MSRService19.class).getCapCompareFirmwareVersion();
    }

    public boolean getCapJISOne() throws JposException {
        return service(MSRService12.class).getCapJISOne();
    }

    public boolean getCapJISTwo() throws JposException {
        return service(MSRService12.class).getCapJISTwo();
    }

    public int getCapPowerReporting() throws JposException {
        return service(MSRService13.class).getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return service(MSRService18.class).getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return service(MSRService19.class).getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return service(MSRService18.class).getCapUpdateStatistics();
    }

    public String getCardPropertyList() throws JposException {
        return service(MSRService112.class).getCardPropertyList();
    }

    public String getCardType() throws JposException {
        return service(MSRService112.class).getCardType();
    }

    public String getCardTypeList() throws JposException {
        return service(MSRService112.class).getCardTypeList();
    }

    public byte[] getTrack1Data() throws JposException {
        return service(MSRService12.class).getTrack1Data();
    }

    public byte[] getTrack2Data() throws JposException {
        return service(MSRService12.class).getTrack2Data();
    }

    public byte[] getTrack3Data() throws JposException {
        return service(MSRService12.class).getTrack3Data();
    }

    public byte[] getTrack4Data() throws JposException {
        return service(MSRService15.class).getTrack4Data();
    }

    public void retrieveCardProperty(String name, String[] value) throws JposException {
        service(MSRService112.class).retrieveCardProperty(name, value);
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(MSRService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        service(MSRService12.class).setDataEventEnabled(dataEventEnabled);
    }

    public void setErrorReportingType(int errorReportingType) throws JposException {
        service(MSRService12.class).setErrorReportingType(errorReportingType);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(MSRService13.class).setPowerNotify(powerNotify);
    }

    public void setTracksToRead(int tracksToRead) throws JposException {
        service(MSRService12.class).setTracksToRead(tracksToRead);
    }
}
