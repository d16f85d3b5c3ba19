package com.ibm.jpos.tools.autoconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.jpos.tools.autoconfig.devcat.POSKeyboardAutoConfig;

import jpos.POSKeyboard;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

/**
 * JCL with the autoconfig manager and populator (as jpos/res/jpos.properties names them to
 * switch autoconfig on) fills its registry from the devices of the POS system: here those of the
 * POS keyboard stand-in.
 */
public class SDIPopulatorTest {
    @Test
    public void fillsTheRegistryFromThePosSystemsDevices() throws Exception {
        System.setProperty("jpos.loader.serviceManagerClass", FixedManager.class.getName());
        System.setProperty("jpos.config.regPopulatorClass", SDIPopulator.class.getName());
        JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
        assertSame(registry, SDIPopulator.getJposEntryRegistry());
        JposEntry kbd = registry.getJposEntry("POSKeyboard1");
        assertNotNull(kbd);
        assertEquals("POSKeyboard", kbd.getPropertyValue(JposEntry.DEVICE_CATEGORY_PROP_NAME));
        assertEquals(HandleAutoConfig.FACTORY_CLASS, kbd.getPropertyValue(JposEntry.SI_FACTORY_CLASS_PROP_NAME));
        assertEquals(POSKeyboardAutoConfig.POS_KEYBOARD_DEFAULT_IMP_CLASS, kbd.getPropertyValue("impClass"));
        assertEquals("PosKbd", kbd.getPropertyValue("com.ibm.posj.bus.ProprietaryBusSubType"));

        // the entry serves the device
        POSKeyboard control = new POSKeyboard();
        control.open("POSKeyboard1");
        try {
            control.claim(1000);
            control.setDeviceEnabled(true);
            assertTrue(control.getDeviceEnabled());
        } finally {
            control.close();
        }
    }

    @Test
    public void withoutTheFixedManagerLoadsNothing() {
        JposEntryRegistry bound = SDIPopulator.getJposEntryRegistry();
        SDIPopulator.setJposEntryRegistry(null);
        try {
            SDIPopulator populator = new SDIPopulator();
            populator.load();
            assertTrue(String.valueOf(populator.getLastLoadException()),
                populator.getLastLoadException().getMessage().contains("FixedManager"));
        } finally {
            SDIPopulator.setJposEntryRegistry(bound);
        }
    }
}
