package com.ibm.testsupport;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import jpos.loader.JposServiceLoader;
import standin.rs232.Rs232Devices;

/**
 * The RS-232 device stand-ins in this JVM for the devices of the shipped jpos.xml (COM1 to COM5,
 * the ports /dev/ttyS0 to /dev/ttyS4): each on a free loopback port that the javax.comm stand-in
 * is pointed at, its output in a temporary folder; JCL reads the shipped jpos.xml.
 */
public class Rs232StandIn {
    public final Rs232Devices devices;
    public final File dir;

    public Rs232StandIn() throws Exception {
        dir = File.createTempFile("rs232", "");
        dir.delete();
        dir.mkdir();
        String[] kinds = { "linedisplay", "input", "scanner", "input", "fiscalprinter" };
        Properties settings = new Properties();
        for (int i = 0; i < kinds.length; i++) {
            settings.setProperty("javax.comm.port./dev/ttyS" + i, "0");
            settings.setProperty("rs232.device./dev/ttyS" + i + ".kind", kinds[i]);
            settings.setProperty("rs232.device./dev/ttyS" + i + ".output", "COM" + (i + 1) + ".txt");
        }
        settings.setProperty("rs232.device./dev/ttyS4.country", "0x27");
        settings.setProperty("rs232.device./dev/ttyS4.firmwareLevel", "30");
        devices = new Rs232Devices(settings, dir);
        devices.start();
        for (int i = 0; i < kinds.length; i++) {
            System.setProperty("javax.comm.port./dev/ttyS" + i, "" + devices.getTcpPort("/dev/ttyS" + i));
        }
        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(Rs232StandIn.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    /**
     * Waits up to 10 seconds for the output of the device on a port to hold a text.
     * @return the output then
     */
    public String output(String com, String expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        String output;
        while (!(output = output(com)).contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return output;
    }

    /** @return what the device on a port (COM1...) wrote to its output file */
    public String output(String com) throws Exception {
        File f = new File(dir, com + ".txt");
        if (!f.exists()) {
            return "";
        }
        FileInputStream in = new FileInputStream(f);
        byte[] b = new byte[(int) f.length()];
        int n = in.read(b);
        in.close();
        return new String(b, 0, Math.max(n, 0), "ISO-8859-1");
    }
}
