package com.ibm.testsupport;

import jpos.BaseControl;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;

/**
 * The callbacks of a service that a test opens as its control would: the DataEvent is kept.
 */
public class Callbacks implements EventCallbacks {
    private final BaseControl source;
    private DataEvent data;

    /** @param source the control the events come from (null if none) */
    public Callbacks(BaseControl source) {
        this.source = source;
    }

    /**
     * Waits up to 10 seconds for a DataEvent.
     * @return the DataEvent, null if none came
     */
    public synchronized DataEvent waitForData() throws InterruptedException {
        // 100 waits of 100 ms give the 10 seconds; the loop rechecks data because wait can return
        // before an event.
        for (int i = 0; i < 100 && data == null; i++) {
            wait(100);
        }
        return data;
    }

    /**
     * A later DataEvent replaces the earlier one, and data is never cleared, so a second
     * waitForData returns at once.
     */
    public synchronized void fireDataEvent(DataEvent e) { data = e; notifyAll(); }
    public void fireDirectIOEvent(DirectIOEvent e) {}
    public void fireErrorEvent(ErrorEvent e) {}
    public void fireOutputCompleteEvent(OutputCompleteEvent e) {}
    public void fireStatusUpdateEvent(StatusUpdateEvent e) {}
    public BaseControl getEventSource() { return source; }
}
