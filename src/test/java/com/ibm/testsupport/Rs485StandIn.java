package com.ibm.testsupport;

import java.util.Properties;

import standin.rs485.Rs485Daemon;

import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;

/**
 * The RS-485 daemon stand-in in this JVM with the devices a test names, on a free loopback port
 * that the JSIO client is pointed at; the output and input files of a device are name.txt and
 * name-input.txt in a temporary folder; JCL reads the shipped jpos.xml.
 */
public class Rs485StandIn extends StandInFolder {
    public Rs485Daemon daemon;
    private final String[] devices;

    /**
     * @param devices each "name kind number [setting=value ...]", as "printer printer4610 0x35 micr=true"
     */
    public Rs485StandIn(String... devices) {
        this.devices = devices;
    }

    protected void start() throws Exception {
        Properties settings = new Properties();
        // 0 lets the daemon pick a free port, which is read back with getPort after start.
        settings.setProperty("rs485.port", "0");
        StringBuilder names = new StringBuilder();
        for (String device : devices) {
            // Words are split at single spaces; a setting without '=' makes substring throw.
            String[] words = device.split(" ");
            String prefix = "rs485.device." + words[0] + ".";
            // The device names are joined by commas, as "printer,drawer".
            names.append(names.length() == 0 ? "" : ",").append(words[0]);
            settings.setProperty(prefix + "kind", words[1]);
            settings.setProperty(prefix + "number", words[2]);
            settings.setProperty(prefix + "output", words[0] + ".txt");
            settings.setProperty(prefix + "input", words[0] + "-input.txt");
            for (int i = 3; i < words.length; i++) {
                settings.setProperty(prefix + words[i].substring(0, words[i].indexOf('=')),
                        words[i].substring(words[i].indexOf('=') + 1));
            }
        }
        settings.setProperty("rs485.devices", names.toString());
        daemon = new Rs485Daemon(settings, dir);
        daemon.start();
        SioHostManager.getSioServices();
        // SERVER_PORT is static, so from now on every JSIO client in this JVM goes to the daemon.
        SioServicesImp.SERVER_PORT = daemon.getPort();
    }

    public void stop() {
        daemon.stop();
    }

    /** Gives a line of input to a device, as a line appended to its input file does. */
    public void input(String name, String line) {
        daemon.getDevice(name).input(line);
    }
}
