package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jpos.services.EventQueueManager;

import jpos.events.StatusUpdateEvent;

/**
 * Default implementation for the StatusUpdateEventFactory
 */
public class DefStatusUpdateEventFactory implements StatusUpdateEventFactory {
    /**
     * Factory method to create the service
     */
    public static StatusUpdateEventFactory createStatusFactory() {
        return new DefStatusUpdateEventFactory();
    }

    /**
     * Create - or reuse - a StatusUpdateEvent
     * 
     * @param src
     *            the source of the event
     * @param eventID
     *            the eventID (e.g., 1001, etc)
     * @return a StatusUpdateEvent
     */
    public StatusUpdateEvent createStatusUpdateEvent(Object src, int eventID) {
        // The index is unique per supported ID; any other ID throws IllegalArgumentException
        // before the cache is touched.
        int i = flattenID(eventID);
        // The cache is static, so one event per ID is shared by every factory instance and is
        // replaced when a different src is passed.
        StatusUpdateEvent sue = events[i];
        if (sue == null || sue.getSource() != src) {
            // A cached event is reused only for the same src; otherwise a new one is created
            // for the given src.
            events[i] = (sue = new StatusUpdateEvent(src, eventID));
        }
        return sue;
    }

    /**
     * Publish (i.e., queue) an event.
     * 
     * @param sue
     *            a status update event
     * @param queue
     *            the event queue to push it to
     */
    public void publishStatusEvent(StatusUpdateEvent sue, EventQueueManager queue) {
        queue.postEvent(sue);
    }

    /**
     * Maps the event ID to an array index
     */
    private int flattenID(int ID) {
        // Indices 0 to 29 must stay dense and distinct and must remain below EVENT_COUNT, or the
        // cache lookup overflows the array.
        switch (ID) {
        case 1001:
            return 0;

        case 11:
            return 1;

        case 12:
            return 2;

        case 21:
            return 3;

        case 22:
            return 4;

        case 23:
            return 5;

        case 24:
            return 6;

        case 25:
            return 7;

        case 26:
            return 8;

        case 27:
            return 9;

        case 28:
            return 10;

        case 29:
            return 11;

        case 62:
            return 12;

        case 64:
            return 13;

        case 60:
            return 14;

        case 63:
            return 15;

        case 65:
            return 16;

        case 61:
            return 17;

        case 10000:
            return 18;

        case 10001:
            return 19;

        case 10002:
            return 20;

        case 10003:
            return 21;

        case 10004:
            return 22;

        case 10005:
            return 23;

        case 10006:
            return 24;

        case 10007:
            return 25;

        case 10008:
            return 26;

        case 10009:
            return 27;

        case 10010:
            return 28;

        case 10011:
            return 29;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Must equal the number of cases in flattenID; adding an ID means raising this value too.
     */
    private static byte EVENT_COUNT = 30;
    private static StatusUpdateEvent[] events = new StatusUpdateEvent[EVENT_COUNT];
}
