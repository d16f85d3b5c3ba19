package com.ibm.testsupport;

import java.io.File;
import java.io.FileInputStream;

import jpos.loader.JposServiceLoader;

/**
 * A temporary folder of device stand-ins, where the output file of a device is its name + ".txt".
 */
public abstract class StandInFolder {
    public final File dir;

    protected StandInFolder() throws Exception {
        dir = File.createTempFile("standin", "");
        dir.delete();
        dir.mkdir();
    }

    /** Points JCL at the shipped jpos.xml. */
    protected static void useShippedJposXml() throws Exception {
        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile",
                new File(StandInFolder.class.getResource("/jpos/res/jpos.xml").toURI()).getPath());
        JposServiceLoader.getManager().reloadEntryRegistry();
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
