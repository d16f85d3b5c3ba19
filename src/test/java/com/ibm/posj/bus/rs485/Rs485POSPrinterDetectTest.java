package com.ibm.posj.bus.rs485;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.SioSlot;
import com.ibm.jsio.os.sockets.SioServicesImp;

import standin.rs485.Rs485Daemon;

/**
 * The 4610 printer probe over the JSIO client against the RS-485 daemon stand-in: it resets the
 * printer, reads its status and its printer ID and works out the printer's features from them.
 */
public class Rs485POSPrinterDetectTest {
    private Rs485Daemon daemon;

    @Before
    public void startTheDaemon() throws Exception {
        File dir = File.createTempFile("rs485", "");
        dir.delete();
        dir.mkdir();
        Properties settings = new Properties();
        settings.setProperty("rs485.port", "0");
        // This configures one device named "printer": a 4610 printer on device number 0x35, with
        // ID 5, EC 0x21 and a MICR.
        settings.setProperty("rs485.devices", "printer");
        settings.setProperty("rs485.device.printer.kind", "printer4610");
        settings.setProperty("rs485.device.printer.number", "0x35");
        settings.setProperty("rs485.device.printer.id", "5");
        settings.setProperty("rs485.device.printer.ec", "0x21");
        settings.setProperty("rs485.device.printer.micr", "true");
        daemon = new Rs485Daemon(settings, dir);
        daemon.start();
        SioHostManager.getSioServices();            // loads jsio.properties, then the test's port
        SioServicesImp.SERVER_PORT = daemon.getPort();
    }

    @After
    public void stopTheDaemon() {
        daemon.stop();
    }

    @Test
    public void printerInfoComesFromTheStatusAndIdReplies() throws Exception {
        SioDevice printer = null;
        // Every slot's attached devices are searched for number 0x35; if none is found, `printer`
        // stays null.
        for (Iterator slots = SioHostManager.getSioServices().getRootSioSlot().getSioSlots(); slots.hasNext();) {
            for (Iterator it = ((SioSlot) slots.next()).getAttachedSioDevices().iterator(); it.hasNext();) {
                SioDevice d = (SioDevice) it.next();
                if (d.getDeviceNumber() == 0x35) {
                    printer = d;
                }
            }
        }
        Rs485POSPrinterDetect.PrinterInfo info = Rs485POSPrinterDetect.getPrinterInfo(printer);
        assertEquals(48, info.getType());
        assertEquals(5, info.getId());
        // The EC level joins the printer ID as the high byte with the EC as the low byte: 5 and
        // 0x21 give 0x0521.
        assertEquals(0x0521, info.getEcLevel());
        assertTrue(info.isMicrPresent());
        assertTrue(info.isToneIndicatorPresent());
        assertTrue(!info.isBadFirmware());
        // The probe opens the device for its requests and must leave it closed.
        assertTrue(!printer.isOpen());
    }
}
