// Stand-in for the JavaPOS MotionSensor device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.services.MotionSensorService17;
import jpos.services.MotionSensorService18;
import jpos.services.MotionSensorService19;

public class MotionSensor extends BaseJposControl {

    public MotionSensor() {
        super("MotionSensor");
    }

    /**
     * Like each forwarding method in this class, this call has no catch, so a runtime exception
     * from the service escapes unwrapped; the JavaPOS control turns any non-JposException from the
     * service into a JposException with JPOS_E_FAILURE.
     */
    public boolean getCapCompareFirmwareVersion() throws JposException {
        return service(MotionSensorService19.class).getCapCompareFirmwareVersion();
    }

    public int getCapPowerReporting() throws JposException {
        return service(MotionSensorService17.class).getCapPowerReporting();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        return service(MotionSensorService18.class).getCapStatisticsReporting();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        return service(MotionSensorService19.class).getCapUpdateFirmware();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        return service(MotionSensorService18.class).getCapUpdateStatistics();
    }

    public boolean getMotion() throws JposException {
        return service(MotionSensorService17.class).getMotion();
    }

    public int getTimeout() throws JposException {
        return service(MotionSensorService17.class).getTimeout();
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(MotionSensorService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(MotionSensorService17.class).setPowerNotify(powerNotify);
    }
}
