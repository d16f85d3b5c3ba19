// Stand-in for the JavaPOS ToneIndicator device control (org.javapos:javapos-controls is not served):
// the members the project calls, forwarded to the opened device service.
package jpos;

import jpos.services.ToneIndicatorService13;
import jpos.services.ToneIndicatorService18;

public class ToneIndicator extends BaseJposControl {

    public ToneIndicator() {
        super("ToneIndicator");
    }

    public int getCapPowerReporting() throws JposException {
        return service(ToneIndicatorService13.class).getCapPowerReporting();
    }

    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        service(ToneIndicatorService18.class).retrieveStatistics(statisticsBuffer);
    }

    public void setPowerNotify(int powerNotify) throws JposException {
        service(ToneIndicatorService13.class).setPowerNotify(powerNotify);
    }
}
