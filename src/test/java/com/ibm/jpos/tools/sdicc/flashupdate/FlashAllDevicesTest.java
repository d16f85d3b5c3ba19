package com.ibm.jpos.tools.sdicc.flashupdate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.posj.flash.FlashManager;
import com.ibm.testsupport.MainProcess;
import com.ibm.testsupport.Rs485StandIn;

/**
 * FlashAllDevices over the 4610 printer of the RS-485 stand-in: the printer's device information
 * gives its model, the microcode file of that model's family in the 485 folder of the flash
 * directory is flashed.
 */
public class FlashAllDevicesTest {
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("printer printer4610 0x35");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void flashesThePrinterWithTheMicrocodeOfItsModel() throws Exception {
        // The microcode file sits in flash/<microcode folder>, so the flash directory handed over
        // in posj.properties is the folder two levels above the file, tmp/flash.
        File microcode = new File(tmp.newFolder("flash", FlashManager.MICROCODE_FOLDER), "aip01ti8.hex");
        // A #level line and then three Intel HEX records, the last of them the end-of-file record;
        // the "3 records written" check counts these three colon lines.
        write(microcode, "#level=0x30\n:03000000340102C6\n:01000300FFFD\n:00000001FF\n");
        // the program's folder: the RS-485 bus of the stand-in, the flash directory, the FLASH trace (on the console)
        write(new File(tmp.getRoot(), "jsio.properties"), "jsio.services=com.ibm.jsio.os.sockets.SioServicesImp\n"
            + "jsio.os.sockets.port=" + standIn.daemon.getPort() + "\n");
        write(new File(tmp.getRoot(), "posj.properties"), "com.ibm.posj.bus.RS485.populatorClass=com.ibm.posj.bus.rs485.Rs485HandlePopulator\n"
            + FlashManager.FLASH_DIR_PROP_NAME + "=" + microcode.getParentFile().getParent() + "\n");
        write(new File(tmp.getRoot(), "jutil.properties"), "com.ibm.jutil.tracing.Tracer.FLASH=ON\n");

        // The program runs in its own process with the temporary root as its folder, so it reads
        // the three properties files written there.
        MainProcess r = MainProcess.run(tmp.getRoot(), FlashAllDevices.class.getName());
        // the 4610 of model 4 (a TI8) takes the microcode of the TI8/TI9 family
        assertTrue(r.err, r.err.contains("with " + microcode.getPath()));
        // Three because the microcode file holds three records.
        assertTrue(r.err, r.err.contains("3 records written"));
        // the printer, restarting after the flash, is asked for its level until it is back
        assertFalse(r.err, r.err.contains("After the flash"));
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("US-ASCII"));
    }
}
