package com.ibm.testsupport;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import jpos.loader.JposServiceLoader;
import standin.rs485.Rs485Daemon;

import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.os.sockets.SioServicesImp;

/**
 * The RS-485 daemon stand-in in this JVM with the devices a test names, on a free loopback port
 * that the JSIO client is pointed at; the output and input files of a device are name.txt and
 * name-input.txt in a temporary folder; JCL reads the shipped jpos.xml.
 */
public class Rs485StandIn {
    public final Rs485Daemon daemon;
    public final File dir;

    /**
     * @param devices each "name kind number [setting=value ...]", as "printer printer4610 0x35 micr=true"
     */
    public Rs485StandIn(String... devices) throws Exception {
        dir = File.createTempFile("rs485", "");
        dir.delete();
        dir.mkdir();
        Properties settings = new Properties();
        settings.setProperty("rs485.port", "0");
        StringBuilder names = new StringBuilder();
        for (String device : devices) {
            String[] words = device.split(" ");
            String prefix = "rs485.device." + words[0] + ".";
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
        SioServicesImp.SERVER_PORT = daemon.getPort();

        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(Rs485StandIn.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
    }

    /** Gives a line of input to a device, as a line appended to its input file does. */
    public void input(String name, String line) {
        daemon.getDevice(name).input(line);
    }

    /**
     * Waits up to 10 seconds for the output of a device to hold a text.
     * @return the output then
     */
    public String output(String name, String expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        String output;
        while (!(output = output(name)).contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return output;
    }

    /** @return what a device wrote to its output file */
    public String output(String name) throws Exception {
        File f = new File(dir, name + ".txt");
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
