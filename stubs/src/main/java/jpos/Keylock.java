// Stand-in for the JavaPOS Keylock device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.services.KeylockService13;
import jpos.services.KeylockService18;

public class Keylock extends BaseJposControl {

    public Keylock() {
        super("Keylock");
    }

    public int getCapPowerReporting() throws JposException {
        return service(KeylockService13.class).getCapPowerReporting();
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(KeylockService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(KeylockService13.class).setPowerNotify(powerNotify);
    }
}
