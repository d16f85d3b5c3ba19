package com.ibm.testsupport;

import java.util.Properties;

import standin.rs232.Rs232Devices;

/**
 * The RS-232 device stand-ins in this JVM for the devices of the shipped jpos.xml (COM1 to COM5,
 * the ports /dev/ttyS0 to /dev/ttyS4): each on a free loopback port that the javax.comm stand-in
 * is pointed at, its output in a temporary folder; JCL reads the shipped jpos.xml.
 */
public class Rs232StandIn extends StandInFolder {
    public Rs232Devices devices;

    protected void start() throws Exception {
        // Index i is the port /dev/ttySi and the device COM(i+1), as COM3 on /dev/ttyS2 for the
        // scanner.
        String[] kinds = { "linedisplay", "input", "scanner", "input", "fiscalprinter" };
        Properties settings = new Properties();
        for (int i = 0; i < kinds.length; i++) {
            settings.setProperty("javax.comm.port./dev/ttyS" + i, "0");
            settings.setProperty("rs232.device./dev/ttyS" + i + ".kind", kinds[i]);
            settings.setProperty("rs232.device./dev/ttyS" + i + ".output", "COM" + (i + 1) + ".txt");
        }
        settings.setProperty("rs232.device./dev/ttyS1.counter", "GoodReadCount");
        settings.setProperty("rs232.device./dev/ttyS4.country", "0x27");
        settings.setProperty("rs232.device./dev/ttyS4.firmwareLevel", "30");
        devices = new Rs232Devices(settings, dir);
        devices.start();
        for (int i = 0; i < kinds.length; i++) {
            System.setProperty("javax.comm.port./dev/ttyS" + i, "" + devices.getTcpPort("/dev/ttyS" + i));
        }
    }

    public void stop() {
        devices.stop();
    }
}
