/*
 * Writes a settings file into a fresh temporary directory that lists four devices and two output
 * files, publishes its path in the aipjni.config system property, and registers five JCL entries
 * before any test runs. Each test then finds a service by logical name, connects, opens, claims
 * and enables it, acts, closes and disconnects. It then checks the printer or display output file,
 * a value read back through directIO, the live threads, or the error code. The static output files
 * are shared across tests that JUnit may run in any order, so the printer check uses contains
 * rather than equality.
 */
package com.ibm.jpos.services.poss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.jpos.services.sdiibmprinter.DirectIOBitmapInfo;
import com.ibm.testsupport.Callbacks;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.CashDrawerService17;
import jpos.services.LineDisplayService17;
import jpos.services.POSKeyboardService17;
import jpos.services.POSPrinterService17;
import jpos.services.ScaleService17;

/**
 * A POSS printer service loaded by the JCL through IBMJposServiceInstanceFactory opens its device
 * on the POS subsystem (the aipjni stand-in, its devices named in a settings file), claims,
 * enables and prints; a POSS line display scrolls its text; a POSS keyboard switches its lights;
 * a POSS scale service ends its threads once deleted; a POSS service whose device the subsystem
 * does not have is offline.
 */
public class POSSServiceTest {

    private static File printerOutput;
    private static File displayOutput;

    @BeforeClass
    public static void configure() throws Exception {
        // Deleting the new temp file and making a directory of the same name yields a unique,
        // empty directory.
        File dir = File.createTempFile("aipjni", "");
        dir.delete();
        dir.mkdir();
        printerOutput = new File(dir, "printer.txt");
        displayOutput = new File(dir, "display.txt");
        File config = new File(dir, "aipjni.cfg");
        FileOutputStream out = new FileOutputStream(config);
        // The numbers 53, 36, 28 and 110 with 0 and 9 match the device, slot and port numbers of
        // the entries below. No line carries device 54.
        out.write(("device printer PosPrinter 53 0 9 53 1\noutput " + printerOutput.getPath() + "\n"
                + "device display PosDisplay 36 0 9 36 1\noutput " + displayOutput.getPath() + "\n"
                + "device keyboard PosKeyboard 28 0 9 28 1\nvalue keyboardLightsOn 0\n"
                + "device scale PosScale 110 0 9 110 1\n").getBytes("UTF-8"));
        out.close();
        // Set before any test opens a service, so the settings file is in place when the first
        // service opens its device.
        System.setProperty("aipjni.config", config.getPath());

        entry("possPrinter", "POSPrinter4610", "POSPrinter4610Imp", "53");
        // Device 54 has no line in the settings file, which is what
        // aDeviceTheSubsystemDoesNotHaveIsOffline relies on.
        entry("possMissingDrawer", "IBMCashDrawer", "IBMCashDrawerImp", "54");
        entry("possDisplay", "LineDisplayAnop20", "LineDisplayAnop20Imp", "36");
        entry("possKeyboard", "IBMPOSKeyboard", "POSKeyboardRS485Imp", "28");
        entry("possScale", "Scale4696", "Scale4696Imp", "110");
    }

    /**
     * Every entry uses the same factory and fixed slot 0 and port 9. Only the abstraction, the
     * implementation and the device number vary.
     */
    private static void entry(String logicalName, String abstraction, String imp, String deviceNumber) {
        JposEntry entry = new SimpleEntry();
        entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, logicalName);
        entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, "com.ibm.jpos.services.IBMJposServiceInstanceFactory");
        entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, "com.ibm.jpos.services." + abstraction);
        entry.addProperty("abstractionClass", "com.ibm.jpos.services." + abstraction);
        entry.addProperty("impClass", "com.ibm.jpos.services.poss." + imp);
        entry.addProperty("posNdeviceNumber", deviceNumber);
        entry.addProperty("posNslotNumber", "0");
        entry.addProperty("posNportNumber", "9");
        JposServiceLoader.getManager().getEntryRegistry().addJposEntry(entry);
    }

    @Test
    public void printsThroughTheSubsystem() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("possPrinter");
        connection.connect();
        POSPrinterService17 printer = (POSPrinterService17) connection.getService();
        printer.open("possPrinter", new Callbacks(null));
        printer.claim(1000);
        printer.setDeviceEnabled(true);
        assertTrue(printer.getCapRecPresent());
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Hello POSS\n");
        printer.close();
        connection.disconnect();

        // Read only after close and disconnect, so the printed text has been written out.
        String printed = new String(java.nio.file.Files.readAllBytes(printerOutput.toPath()), "UTF-8");
        assertTrue(printed, printed.contains("Hello POSS\n"));
    }

    @Test
    public void aBitmapNamedByAFileUrlIsPrintedAndOneThatFitsIsDownloadedInMetricMapMode() throws Exception {
        File bitmap = File.createTempFile("logo", ".png");
        bitmap.deleteOnExit();
        // A blank 160 by 80 image is enough, because only the path through the service is
        // exercised.
        ImageIO.write(new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB), "png", bitmap);
        JposServiceConnection connection = JposServiceLoader.findService("possPrinter");
        connection.connect();
        POSPrinterService17 printer = (POSPrinterService17) connection.getService();
        printer.open("possPrinter", new Callbacks(null));
        try {
            printer.claim(1000);
            printer.setDeviceEnabled(true);
            // printBitmap gets the bitmap as a file URL string, while the directIO call below gets
            // a plain file path.
            printer.printBitmap(POSPrinterConst.PTR_S_RECEIPT, bitmap.toURI().toURL().toString(),
                    POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_CENTER);
            // In metric mode the width 2000 is in hundredths of a millimetre, which gives the 20
            // mm of the comment below.
            printer.setMapMode(POSPrinterConst.PTR_MM_METRIC);
            // 20 mm wide on a receipt about 72 mm wide
            printer.directIO(1, new int[] { 1 }, new DirectIOBitmapInfo(POSPrinterConst.PTR_S_RECEIPT,
                    bitmap.getPath(), 2000, 0, POSPrinterConst.PTR_BM_CENTER));
        } finally {
            // The test has no assertion, so it passes when no call throws. The finally still
            // releases the device after a failure.
            printer.close();
            connection.disconnect();
        }
    }

    @Test
    public void textAfterALineEndingInANewLineOnTheLastRowScrollsTheDisplay() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("possDisplay");
        connection.connect();
        LineDisplayService17 display = (LineDisplayService17) connection.getService();
        display.open("possDisplay", new Callbacks(null));
        display.claim(1000);
        display.setDeviceEnabled(true);
        display.displayText("First line\nSecond line\n", LineDisplayConst.DISP_DT_NORMAL);
        display.displayText("Third", LineDisplayConst.DISP_DT_NORMAL);
        display.close();
        connection.disconnect();

        String shown = new String(java.nio.file.Files.readAllBytes(displayOutput.toPath()), "UTF-8");
        // Rows are 20 characters padded with spaces: "Second line" is 11 characters plus 9 spaces,
        // and "Third" is 5 plus 15. After the trailing newline on the last row, the display
        // scrolls, so "Second line" ends up on the top row and "Third" on the row below.
        assertTrue(shown, shown.endsWith("Second line         Third               "));
    }

    @Test
    public void turningOffAKeyboardLightThatIsOffLeavesItOff() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("possKeyboard");
        connection.connect();
        POSKeyboardService17 keyboard = (POSKeyboardService17) connection.getService();
        keyboard.open("possKeyboard", new Callbacks(null));
        keyboard.claim(1000);
        keyboard.setDeviceEnabled(true);
        // The settings file starts keyboardLightsOn at 0, so the 202 call must leave the value
        // that 200 reads back in lights[0] at 0.
        keyboard.directIO(202, new int[] {1}, null);
        int[] lights = new int[1];
        keyboard.directIO(200, lights, null);
        keyboard.close();
        connection.disconnect();

        assertEquals(0, lights[0]);
    }

    @Test
    public void aScaleServiceClosedAndDeletedEndsItsThreads() throws Exception {
        // Snapshot of the threads alive before the service exists, so only threads started during
        // the test are checked below.
        Set before = Thread.getAllStackTraces().keySet();
        JposServiceConnection connection = JposServiceLoader.findService("possScale");
        connection.connect();
        ScaleService17 scale = (ScaleService17) connection.getService();
        scale.open("possScale", new Callbacks(null));
        scale.claim(1000);
        scale.setDeviceEnabled(true);
        scale.close();
        connection.disconnect();

        for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
            Thread t = (Thread) it.next();
            // A prefix match on the class name also catches nested and anonymous classes of
            // POSSScaleServiceImp. Each one gets up to 3 seconds to end.
            if (!before.contains(t) && t.getClass().getName().startsWith(POSSScaleServiceImp.class.getName())) {
                t.join(3000);
                assertFalse(t.getClass().getName(), t.isAlive());
            }
        }
    }

    @Test
    public void aDeviceTheSubsystemDoesNotHaveIsOffline() throws Exception {
        JposServiceConnection connection = JposServiceLoader.findService("possMissingDrawer");
        connection.connect();
        CashDrawerService17 drawer = (CashDrawerService17) connection.getService();
        try {
            drawer.open("possMissingDrawer", new Callbacks(null));
            // fail throws an AssertionError, not a JposException, so the catch below does not
            // swallow it.
            fail("opened a device the subsystem does not have");
        } catch (JposException e) {
            assertEquals(JposConst.JPOS_E_OFFLINE, e.getErrorCode());
        } finally {
            // Only disconnect is needed, since open failed and there is nothing to close.
            connection.disconnect();
        }
    }
}
