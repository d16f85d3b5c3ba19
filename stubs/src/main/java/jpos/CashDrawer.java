// Stand-in for the JavaPOS CashDrawer device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.services.CashDrawerService13;
import jpos.services.CashDrawerService18;

public class CashDrawer extends BaseJposControl {

    public CashDrawer() {
        super("CashDrawer");
    }

    public int getCapPowerReporting() throws JposException {
        return service(CashDrawerService13.class).getCapPowerReporting();
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(CashDrawerService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(CashDrawerService13.class).setPowerNotify(powerNotify);
    }
}
