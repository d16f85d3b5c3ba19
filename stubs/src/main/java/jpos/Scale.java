// Stand-in for the JavaPOS Scale device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.services.ScaleService12;
import jpos.services.ScaleService13;
import jpos.services.ScaleService18;
import jpos.services.ScaleService19;

/**
 * Forwards each Scale member it has to the opened service, cast to the service version interface
 * that declares it, such as ScaleService19 for firmware capabilities.
 */
public class Scale extends BaseJposControl {

    public Scale() {
        super("Scale");
    }

    public boolean getCapCompareFirmwareVersion() throws JposException {
        return service(ScaleService19.class).getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {
        return service(ScaleService13.class).getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return service(ScaleService18.class).getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return service(ScaleService19.class).getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return service(ScaleService18.class).getCapUpdateStatistics();
    }

    public int getWeightUnit() throws JposException {
        return service(ScaleService12.class).getWeightUnit();
    }

    public void readWeight(int[] weightData, int timeout) throws JposException {
        service(ScaleService12.class).readWeight(weightData, timeout);
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(ScaleService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(ScaleService13.class).setPowerNotify(powerNotify);
    }
}
