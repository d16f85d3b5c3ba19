// Stand-in for the JavaPOS HardTotals device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.services.HardTotalsService13;
import jpos.services.HardTotalsService18;

public class HardTotals extends BaseJposControl {

    public HardTotals() {
        super("HardTotals");
    }

    public int getCapPowerReporting() throws JposException {
        return service(HardTotalsService13.class).getCapPowerReporting();
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(HardTotalsService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(HardTotalsService13.class).setPowerNotify(powerNotify);
    }
}
