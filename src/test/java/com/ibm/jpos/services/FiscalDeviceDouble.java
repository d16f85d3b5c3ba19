package com.ibm.jpos.services;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import jpos.BaseControl;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService113;

/**
 * Test double of the fiscal printer that a country service drives through jpos.FiscalPrinter: a
 * JCL service factory whose service records each directIO command and acknowledges it, as the
 * printer does, with a fiscal status DirectIO event (event 9) naming the command byte.
 */
public class FiscalDeviceDouble implements JposServiceInstanceFactory {

    /** Command bytes of the directIO calls the device received, in order. */
    public static final List<byte[]> commands = new ArrayList<byte[]>();

    /** Callbacks of a host that ignores the events the country service passes on. */
    public static final EventCallbacks HOST = new EventCallbacks() {
        public void fireDataEvent(DataEvent e) { }
        public void fireDirectIOEvent(DirectIOEvent e) { }
        public void fireErrorEvent(ErrorEvent e) { }
        public void fireOutputCompleteEvent(OutputCompleteEvent e) { }
        public void fireStatusUpdateEvent(StatusUpdateEvent e) { }
        public BaseControl getEventSource() { return null; }
    };

    /** The first byte (the command code) of each command received, in order. */
    public static int[] opcodes() {
        synchronized (commands) {
            int[] codes = new int[commands.size()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = commands.get(i)[0] & 0xff;
            }
            return codes;
        }
    }

    public JposServiceInstance createInstance(String logicalName, JposEntry entry) {
        return (JposServiceInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { FiscalPrinterService113.class, JposServiceInstance.class }, new Device());
    }

    private static class Device implements InvocationHandler {
        private EventCallbacks callbacks;
        private int state = JposConst.JPOS_S_CLOSED;
        private boolean claimed;
        private boolean enabled;

        public Object invoke(Object proxy, Method m, Object[] args) throws JposException {
            String name = m.getName();
            if (name.equals("open")) {
                callbacks = (EventCallbacks) args[1];
                state = JposConst.JPOS_S_IDLE;
            } else if (name.equals("close")) {
                state = JposConst.JPOS_S_CLOSED;
            } else if (name.equals("getState")) {
                return state;
            } else if (name.equals("claim")) {
                claimed = true;
            } else if (name.equals("release")) {
                claimed = false;
            } else if (name.equals("getClaimed")) {
                return claimed;
            } else if (name.equals("setDeviceEnabled")) {
                enabled = (Boolean) args[0];
            } else if (name.equals("getDeviceEnabled")) {
                return enabled;
            } else if (name.equals("directIO")) {
                byte[] command = (byte[]) args[2];
                synchronized (commands) {
                    commands.add(command.clone());
                }
                callbacks.fireDirectIOEvent(new DirectIOEvent(callbacks.getEventSource(), 9, 0,
                        Integer.valueOf(command[0] & 0xff)));
            } else if (m.getReturnType() == boolean.class) {
                return false;
            } else if (m.getReturnType() == int.class) {
                return 0;
            } else if (m.getReturnType() == long.class) {
                return 0L;
            }
            return null;
        }
    }

    /**
     * Writes a jpos.xml with the country service entry (loaded by its loader) and the device
     * entry it names, and points JCL at it.
     */
    public static void configure(File dir, String logicalName, String loaderClass, String serviceClass)
            throws IOException {
        File xml = new File(dir, "jpos.xml");
        FileWriter w = new FileWriter(xml);
        w.write("<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE JposEntries PUBLIC \"-//JavaPOS//DTD//EN\" \"jpos/res/jcl.dtd\">\n<JposEntries>\n"
                + entry(logicalName, loaderClass, serviceClass,
                        "<prop name=\"directIOJposEntryLogicalName\" type=\"String\" value=\"FiscalDevice\"/>")
                + entry("FiscalDevice", FiscalDeviceDouble.class.getName(), "none", "")
                + "</JposEntries>\n");
        w.close();
        System.setProperty("jpos.config.regPopulatorClass", "jpos.config.simple.xml.SimpleXmlRegPopulator");
        System.setProperty("jpos.config.populatorFile", xml.getAbsolutePath());
        JposServiceLoader.getManager().reloadEntryRegistry();
        commands.clear();
    }

    private static String entry(String logicalName, String factory, String service, String props) {
        return "<JposEntry logicalName=\"" + logicalName + "\">\n"
                + "<creation factoryClass=\"" + factory + "\" serviceClass=\"" + service + "\"/>\n"
                + "<vendor name=\"test\" url=\"\"/>\n<jpos category=\"FiscalPrinter\" version=\"1.13\"/>\n"
                + "<product description=\"" + logicalName + "\" name=\"" + logicalName + "\" url=\"\"/>\n"
                + props + "\n</JposEntry>\n";
    }
}
