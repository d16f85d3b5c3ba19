/*
 * Feeds raw device reports through a DeviceImpDouble into the default scale and MSR handles, and
 * records what each handle passes to a listener. Events are kept in arrival order, and each
 * assertion picks one by its index. The lists are read right after send, so the tests rely on
 * events arriving before send returns.
 */
package com.ibm.posj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.MSRDataEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.scale.ScaleHandleState;
import com.ibm.posj.util.DevCats;

/**
 * The rules of the scale and MSR Handles: the scale's weight reports become weights or scale
 * conditions, the card data of a keyboard reader become tracks.
 */
public class CategoryHandleTest {

    /**
     * Collects data, status and error events in one list, in arrival order; any other listener
     * calls fall through to DefaultHandleListener.
     */
    static class Recorder extends DefaultHandleListener {
        public void dataEventOccurred(DataEvent event) { events.add(event); }
        public void statusEventOccurred(StatusEvent event) { events.add(event); }
        public void errorEventOccurred(ErrorEvent event) { events.add(event); }
        /**
         * The list is raw, so each read casts to the event type expected at that index.
         */
        List events = new ArrayList();
    }

    private static Recorder listen(Handle handle) {
        Recorder recorder = new Recorder();
        // The listener is added before any report is sent, so the first event lands at index 0.
        handle.addHandleListener(recorder);
        return recorder;
    }

    @Test
    public void scaleWeightReportBecomesWeightInThousandths() {
        DeviceImpDouble imp = new DeviceImpDouble(DevCats.SCALE_DEVCAT);
        DefaultScaleHandle scale = new DefaultScaleHandle(imp);
        Recorder recorder = listen(scale);

        // report id 3, stable, kilograms, 10^-3, 1234 (0x04D2): 1.234 kg
        imp.send(new byte[] { 3, 4, 3, (byte) 0xFD, (byte) 0xD2, 0x04 });
        // stable, ounces, 10^-1, 160: 16.0 oz = 1 lb
        imp.send(new byte[] { 4, 11, (byte) 0xFF, (byte) 0xA0, 0x00 });

        // The weight arrives as a status code in thousandths of the unit: 1234 × 10^-3 kg = 1.234
        // kg gives 1234.
        assertEquals(1234, ((StatusEvent) recorder.events.get(0)).getStatusCode());
        // For the ounce report the status code is 1000, the thousandths of the pound value.
        assertEquals(1000, ((StatusEvent) recorder.events.get(1)).getStatusCode());
        // The unit in the handle state follows the last report, which was in ounces.
        assertEquals(ScaleHandleState.UNIT_OUNCE, scale.getHandleState().getWeightUnit());
    }

    @Test
    public void scaleConditionsAndBadReportsBecomeErrors() {
        DeviceImpDouble imp = new DeviceImpDouble(DevCats.SCALE_DEVCAT);
        Recorder recorder = listen(new DefaultScaleHandle(imp));

        imp.send(new byte[] { 6, 3, (byte) 0xFD, 0x00, 0x7F });
        // A report with id 4 cut down to two bytes (the earlier one had five) is rejected as bad
        // data.
        imp.send(new byte[] { 4, 3 });

        // The report with id 6 gives error code -1408, not a weight.
        assertEquals(-1408, ((ErrorEvent) recorder.events.get(0)).getErrorCode());
        assertEquals(ScaleHandle.SCALE_ERROR_BAD_DATA, ((ErrorEvent) recorder.events.get(1)).getErrorCode());
    }

    @Test
    public void msrCardDataSplitIntoTracks() {
        DeviceImpDouble imp = new DeviceImpDouble(DevCats.MSR_DEVCAT);
        Recorder recorder = listen(new DefaultMSRHandle(imp));

        // Tracks 1 and 2 start with % and ; and end with ?; the third part holds E instead of
        // data.
        imp.send("%B4111^DOE/J^2512?;4111=2512?;E?".getBytes());

        MSRDataEvent card = (MSRDataEvent) recorder.events.get(0);
        // The sentinels are stripped, so only the data between them is kept.
        assertArrayEquals("B4111^DOE/J^2512".getBytes(), card.getTrack1());
        assertArrayEquals("4111=2512".getBytes(), card.getTrack2());
        assertEquals(0, card.getTrack3().length);
        assertTrue(card.getErrorInTrack3());
        assertFalse(card.getErrorInTrack1());
        // The error on track 3 alone is enough for getErrorInSomeTrack.
        assertTrue(card.getErrorInSomeTrack());
    }

    @Test
    public void msrDataWithoutTrackIsAnError() {
        DeviceImpDouble imp = new DeviceImpDouble(DevCats.MSR_DEVCAT);
        Recorder recorder = listen(new DefaultMSRHandle(imp));

        // Data with no track sentinels gives a single error event instead of a data event.
        imp.send("garbage".getBytes());

        assertEquals(DefaultMSRHandle.BAD_DATA_ERROR_CODE, ((ErrorEvent) recorder.events.get(0)).getErrorCode());
    }
}
