/*
 * Exercises the POS system against in-memory device doubles. A USB populator is named through a
 * system property and fills the handle registry when its bus is started. A scanner HandleImp
 * answers the commands submitted through its Handle. ScannerImp records every command it receives,
 * fills in device info, echoes direct writes back as data events and puts any other command in
 * error, so each test can check what reached the device and what came back. RecordingListener
 * collects the events, attaches and detaches that the system and the handles report.
 */
package com.ibm.posj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ibm.posj.bus.AbstractHandleImp;
import com.ibm.posj.bus.AbstractHandlePopulator;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.bus.HandlePopulatorRegistry;
import com.ibm.posj.bus.usb.UsbHandleKey;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.PosSystemEvent;
import com.ibm.posj.event.PosSystemListener;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;

/**
 * The POS system as a service reaches a device: the bus populator started on demand fills the
 * registry, the handle is found by the key SdiImpFactory builds from jpos.xml, commands go from
 * Handle.submit to the bus HandleImp and the device's events come back to the listeners.
 */
public class PosSystemTest {

    /** A USB scanner answering on vendor 0x04b3, product 0x4a0c. */
    public static class ScannerImp extends AbstractHandleImp {
        public ScannerImp(HandleKey key) { super(key); }

        public void accept(HandleImpVisitor visitor) { visitor.visitScanner(this); }

        /**
         * Every command is recorded first, so tests can check which commands reached the device; a
         * command the Handle rejects before this point leaves submitted empty.
         */
        public void submit(HandleCmd cmd) throws HandleException {
            submitted.add(cmd);
            if (cmd.getCode() == SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE) {
                ((SystemCmd.DeviceInfoRequestCmd) cmd).setDeviceId(HandleConst.DEV_INFO_ID_SCANNER + 1);
                ((SystemCmd.DeviceInfoRequestCmd) cmd).setFirmwareLevel("12");
            } else if (cmd.getCode() == SystemCmd.DIRECT_WRITE_CMD_CODE) {
                // the scanner echoes what it is sent, as a label
                getEventHelper().fireDataEvent(new DataEvent(this, ((SystemCmd) cmd).getCmdBytes()));
            } else {
                // Any code other than device info and direct write, for example a reset or a
                // status request, is put in error with code 7.
                setHandleCmdResultInError(cmd, true);
                cmd.getResult().setErrorCode(7);
            }
            // Synchronous commands complete here, including those in error; an async command stays
            // open until someone else calls setCompleted, as
            // asyncCommandCompletesAfterSubmitReturns does from another thread.
            if (!cmd.isAsyncCmd())
                cmd.setCompleted(true);
        }

        /**
         * Raw list read by the test thread after submit has returned.
         */
        List submitted = new ArrayList();
    }

    public static class ScannerHandle extends AbstractHandle {
        public ScannerHandle(ScannerImp imp) { super(imp); }
    }

    /** The USB populator: one scanner found when it starts. */
    public static class UsbPopulator extends AbstractHandlePopulator {
        public UsbPopulator() { super("UsbTestPopulator", DevBuses.USB_DEVBUS); }

        /**
         * Adds one handle whose key equals the one the registry test builds from vendor 0x04b3,
         * product 0x4a0c and the scanner category, so a lookup by that key finds it.
         */
        protected void populate() {
            addHandle(new ScannerHandle(new ScannerImp(new UsbHandleKey(0x04b3, 0x4a0c, DevCats.SCANNER_DEVCAT))));
        }
    }

    /**
     * Records data, direct IO and offline events in arrival order in events, and the source of
     * each attach or detach in attached or detached, so tests can compare these lists directly.
     */
    static class RecordingListener extends DefaultHandleListener implements PosSystemListener {
        public void dataEventOccurred(DataEvent event) { events.add(event); }
        public void directIOEventOccurred(DirectIOEvent event) { events.add(event); }
        public void offlineEventOccurred(OfflineEvent event) { events.add(event); }
        public void posDeviceAttached(PosSystemEvent event) { attached.add(event.getSource()); }
        public void posDeviceDetached(PosSystemEvent event) { detached.add(event.getSource()); }

        List events = new ArrayList();
        List attached = new ArrayList();
        List detached = new ArrayList();
    }

    @Test
    public void devCatAndDevBusNamesAsJposXmlHasThem() {
        // The name lookup accepts the spellings jpos.xml uses, such as POSPrinter and the
        // lower-case pinpad, and returns null for an unknown name or for null.
        assertSame(DevCats.POSPRINTER_DEVCAT, DevCats.getDevCatForName("POSPrinter"));
        assertSame(DevCats.PINPAD_DEVCAT, DevCats.getDevCatForName("pinpad"));
        assertSame(DevCats.UNKNOWN_DEVCAT, DevCats.getDevCatForName("Unknown"));
        assertNull(DevCats.getDevCatForName("Toaster"));
        assertNull(DevCats.getDevCatForName(null));
        // DEVCAT_ARRAY holds 21 categories and leaves out UNKNOWN_DEVCAT, even though the name
        // Unknown still resolves to it; DEVBUS_ARRAY likewise leaves out UNKNOWN_DEVBUS.
        assertEquals(21, DevCats.DEVCAT_ARRAY.length);
        assertFalse(Arrays.asList(DevCats.DEVCAT_ARRAY).contains(DevCats.UNKNOWN_DEVCAT));
        assertEquals("CashDrawer", DevCats.CashDrawer.getInstance().toString());

        assertSame(DevBuses.POSKBD_DEVBUS, DevBuses.getDevBusForName("PosKbd"));
        assertSame(DevBuses.RS485_DEVBUS, DevBuses.getDevBusForName("rs485"));
        assertNull(DevBuses.getDevBusForName("Proprietary"));
        // The embedded bus counts as proprietary and USB does not.
        assertTrue(DevBuses.EMBEDDED_DEVBUS.isProprietary());
        assertFalse(DevBuses.USB_DEVBUS.isProprietary());
        assertFalse(Arrays.asList(DevBuses.DEVBUS_ARRAY).contains(DevBuses.UNKNOWN_DEVBUS));
    }

    @Test
    public void handleFoundByKeyAfterItsBusPopulatorStartedOnDemand() throws Exception {
        // The property must be set before startPopulator, since it tells the registry which
        // populator class serves the USB bus.
        System.setProperty(HandlePopulatorRegistry.getPopulatorClassPropName(DevBuses.USB_DEVBUS),
                UsbPopulator.class.getName());
        PosSystem posSystem = PosSystemManager.getInstance();
        RecordingListener listener = new RecordingListener();
        posSystem.addPosSystemListener(listener);

        // the key SdiImpFactory builds from vendorId, productId and deviceCategory
        HandleKey key = new UsbHandleKey(0x04b3, 0x4a0c, DevCats.getDevCatForName("Scanner"));
        // Before the start the key is unknown and the bus is not started; this fails if the USB
        // populator was already started earlier in the same JVM.
        assertFalse(posSystem.getHandleRegistry().containsHandle(key));
        assertFalse(posSystem.isPopulatorStarted(DevBuses.USB_DEVBUS));

        posSystem.startPopulator(DevBuses.USB_DEVBUS);

        assertTrue(posSystem.isPopulatorStarted(DevBuses.USB_DEVBUS));
        assertTrue(posSystem.getHandleRegistry().containsHandle(key));
        Handle handle = posSystem.getHandleRegistry().getHandle(key);
        assertEquals(key, handle.getHandleKey());
        assertSame(DevBuses.USB_DEVBUS, handle.getDevBus());
        // Starting the populator attaches exactly one device, and the listener receives the handle
        // itself as the event source.
        assertEquals(Arrays.asList(new Object[] { handle }), listener.attached);
        assertEquals(1, posSystem.getHandleRegistry().getNumberOfHandles(DevCats.SCANNER_DEVCAT, DevBuses.USB_DEVBUS));
        // The count is per category and bus, so the same scanner counts zero on HID.
        assertEquals(0, posSystem.getHandleRegistry().getNumberOfHandles(DevCats.SCANNER_DEVCAT, DevBuses.HID_DEVBUS));
        // another device number is another device
        assertNull(posSystem.getHandleRegistry().getHandle(new UsbHandleKey(0x04b3, 0x4a0c, 1, DevCats.SCANNER_DEVCAT)));

        // a second start finds nothing new
        posSystem.startPopulator(DevBuses.USB_DEVBUS);
        // A repeated start attaches nothing more, so the list keeps its single entry.
        assertEquals(1, listener.attached.size());
        // Removing the listener keeps it from receiving further system events after this test.
        posSystem.removePosSystemListener(listener);
    }

    @Test
    public void commandsGoToTheHandleImpAndEventsComeBack() throws Exception {
        ScannerImp imp = new ScannerImp(new UsbHandleKey(0x04b3, 0x4a0c, DevCats.SCANNER_DEVCAT));
        Handle handle = new ScannerHandle(imp);
        RecordingListener listener = new RecordingListener();
        handle.addHandleListener(listener);
        // init comes before the submits below; isInit confirms it took effect.
        handle.init();
        assertTrue(handle.isInit());

        SystemCmd.DeviceInfoRequestCmd info = handle.getSystemCmdFactory().createDeviceInfoRequestCmd();
        handle.submit(info);
        // The imp receives the very command object the test submitted, and it is completed
        // synchronously because ScannerImp marks it completed before returning.
        assertSame(info, imp.submitted.get(0));
        assertTrue(info.isCompleted());
        assertEquals(HandleConst.DEV_INFO_ID_SCANNER + 1, info.getDeviceId());
        assertEquals("12", info.getFirmwareLevel());

        SystemCmd write = handle.getSystemCmdFactory().createDirectWriteCmd();
        write.setCmdBytes(new byte[] { '1', '2' });
        handle.submit(write);
        // The echo arrives as one DataEvent whose source is the imp, not the Handle.
        assertEquals(1, listener.events.size());
        assertArrayEquals(new byte[] { '1', '2' }, ((DataEvent) listener.events.get(0)).getData());
        assertSame(imp, ((DataEvent) listener.events.get(0)).getSource());

        // in directIO mode the data come back as DirectIOEvents
        handle.setDirectIOMode(true);
        // recycle clears the used command so it can carry new bytes; isClean reports that cleared
        // state.
        write.recycle();
        assertTrue(write.isClean());
        write.setCmdBytes(new byte[] { 3 });
        handle.submit(write);
        // With direct IO mode on, the same echo reaches the listener as a DirectIOEvent instead of
        // a DataEvent.
        assertTrue(listener.events.get(1) instanceof DirectIOEvent);
        assertArrayEquals(new byte[] { 3 }, ((DirectIOEvent) listener.events.get(1)).getData());

        // a command the device rejects comes back in error
        SystemCmd reset = handle.getSystemCmdFactory().createResetCmd();
        // A reset is neither device info nor direct write, so ScannerImp puts it in error with
        // code 7 and the result carries that code back.
        handle.submit(reset);
        assertTrue(reset.getResult().isInError());
        assertEquals(7, reset.getResult().getErrorCode());
    }

    @Test
    public void asyncCommandCompletesAfterSubmitReturns() throws Exception {
        ScannerImp imp = new ScannerImp(new UsbHandleKey(0x04b3, 0x4a0c, DevCats.SCANNER_DEVCAT));
        Handle handle = new ScannerHandle(imp);
        final SystemCmd status = handle.getSystemCmdFactory().createStatusRequestCmd();
        // Marking it async makes ScannerImp skip setCompleted, so submit returns with the command
        // still open.
        status.setAsyncCmd(true);
        handle.submit(status);
        assertFalse(status.isCompleted());

        // Completion comes from another thread to show that waitUntilCompleted wakes on it; 5000
        // only bounds the wait, and the assertion after it fails if the wait ran out.
        new Thread() {
            public void run() { status.setCompleted(true); }
        }.start();
        status.waitUntilCompleted(5000);
        assertTrue(status.isCompleted());
    }

    @Test
    public void deviceNotThereGivesHandleException() throws Exception {
        ScannerImp imp = new ScannerImp(new UsbHandleKey(0x04b3, 0x4a0c, DevCats.SCANNER_DEVCAT));
        Handle handle = new ScannerHandle(imp);
        RecordingListener listener = new RecordingListener();
        handle.addHandleListener(listener);

        // Taking the imp offline fires one OfflineEvent through the Handle to its listener and
        // makes the Handle report offline.
        imp.setOnline(false);
        assertFalse(handle.isOnline());
        assertEquals(1, listener.events.size());
        assertTrue(listener.events.get(0) instanceof OfflineEvent);

        SystemCmd status = handle.getSystemCmdFactory().createStatusRequestCmd();
        // Submitting to an offline handle throws HandleException before the command reaches the
        // imp, so submitted stays empty.
        try {
            handle.submit(status);
            fail("submit to an offline device");
        } catch (HandleException he) {
            assertTrue(imp.submitted.isEmpty());
        }
        try {
            // A null command is rejected the same way, again without reaching the imp.
            handle.submit(null);
            fail("submit of no command");
        } catch (HandleException he) {
            assertTrue(imp.submitted.isEmpty());
        }
    }
}
