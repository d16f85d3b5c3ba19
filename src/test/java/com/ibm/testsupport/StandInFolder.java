package com.ibm.testsupport;

import java.io.File;
import java.io.FileInputStream;

import jpos.loader.JposServiceLoader;

import org.junit.rules.ExternalResource;

import com.ibm.jpos.services.statistics.AbstractStatisticRequest;
import com.ibm.jpos.services.statistics.StatisticRequest;
import com.ibm.posj.Handle;
import com.ibm.posj.StatisticDefinition;

/**
 * Device stand-ins in a temporary folder, where the output file of a device is its name + ".txt",
 * started before the tests of a class (a ClassRule) and stopped after them; JCL reads the shipped
 * jpos.xml meanwhile, unless the test named JCL's populator itself.
 */
public abstract class StandInFolder extends ExternalResource {
    public File dir;

    protected void before() throws Throwable {
        // A temporary file gives a unique name, and it is replaced by a folder of that name.
        dir = File.createTempFile("standin", "");
        dir.delete();
        dir.mkdir();
        start();
        // A test that named a populator itself keeps it and its registry.
        if (System.getProperty("jpos.config.regPopulatorClass") == null) {
            System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
            System.setProperty("jpos.config.populatorFile",
                    new File(StandInFolder.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
            // Reloads so JCL drops a registry it may already have read.
            JposServiceLoader.getManager().reloadEntryRegistry();
        }
    }

    protected void after() {
        stop();
    }

    /** Starts the stand-ins in the folder. */
    protected abstract void start() throws Exception;

    /** Stops the stand-ins. */
    public abstract void stop();

    /**
     * Waits up to 10 seconds for the output of a device to hold a text.
     * @return the output then
     */
    public String output(String name, String expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        String output;
        // Polls every 50 ms; after 10 seconds the output is returned even without the text, and
        // the caller asserts.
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
        // Sized at the file's length at that moment; a single read may return fewer bytes, and
        // returns -1 for an empty file, which is taken as 0.
        byte[] b = new byte[(int) f.length()];
        int n = in.read(b);
        in.close();
        return new String(b, 0, Math.max(n, 0), "ISO-8859-1");
    }

    /**
     * Asks a device for its counter of a statistic through its Handle, as the statistic requests
     * of the services ask a device.
     * @return the counter the device answered
     */
    public static int counter(Handle handle, String statistic) throws Exception {
        StatisticRequest request = AbstractStatisticRequest.createStatisticRequest(
                new StatisticDefinition(statistic, "Parameter", 0f, true), null);
        request.execute(handle);
        byte[] value = (byte[]) request.getResquestedData();
        // The first two bytes as an unsigned big-endian number, so {0x01, 0x02} gives 258.
        return (value[0] & 0xFF) << 8 | value[1] & 0xFF;
    }
}
