package com.ibm.jpos.tools.autoconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

import com.ibm.jpos.tools.autoconfig.devcat.CashDrawerAutoConfig;
import com.ibm.jpos.tools.autoconfig.devcat.FiscalPrinterAutoConfig;
import com.ibm.jpos.tools.autoconfig.devcat.POSKeyboardAutoConfig;
import com.ibm.jpos.tools.autoconfig.devcat.ScaleAutoConfig;
import com.ibm.jpos.tools.autoconfig.devcat.ScannerAutoConfig;
import com.ibm.testsupport.Rs232StandIn;
import com.ibm.testsupport.Rs485StandIn;

import jpos.POSKeyboard;
import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

/**
 * JCL with the autoconfig manager and populator (as jpos/res/jpos.properties names them to
 * switch autoconfig on) fills its registry from the devices of the POS system: here those of the
 * POS keyboard stand-in, of the RS-485 stand-in and the fiscal printer of the RS-232 stand-in
 * (posj.autoconfig.FiscalPrinter.properties).
 */
public class SDIPopulatorTest {
    static {
        // Set in the static initializer, so before any rule or test touches JposServiceLoader,
        // whose manager and populator come from these properties.
        System.setProperty("jpos.loader.serviceManagerClass", FixedManager.class.getName());
        System.setProperty("jpos.config.regPopulatorClass", SDIPopulator.class.getName());
    }

    /** The 4610 printer with its cash drawer, a scanner and a scale on the RS-485 bus. */
    @ClassRule
    public static final Rs485StandIn standIn = new Rs485StandIn("printer printer4610 0x35", "scanner scanner 0x4A",
            "scale scale 0x6A");

    @ClassRule
    public static final Rs232StandIn rs232 = new Rs232StandIn();

    @Test
    public void fillsTheRegistryFromThePosSystemsDevices() throws Exception {
        JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
        // The populator must be bound to the registry of the manager JCL uses, or the entries it
        // fills would not be found.
        assertSame(registry, SDIPopulator.getJposEntryRegistry());
        JposEntry kbd = registry.getJposEntry("POSKeyboard1");
        assertNotNull(kbd);
        assertEquals("POSKeyboard", kbd.getPropertyValue(JposEntry.DEVICE_CATEGORY_PROP_NAME));
        assertEquals(HandleAutoConfig.FACTORY_CLASS, kbd.getPropertyValue(JposEntry.SI_FACTORY_CLASS_PROP_NAME));
        assertEquals(POSKeyboardAutoConfig.POS_KEYBOARD_DEFAULT_IMP_CLASS, kbd.getPropertyValue("impClass"));
        // The keyboard is found on the PosKbd bus, so its entry names that sub-type.
        assertEquals("PosKbd", kbd.getPropertyValue("com.ibm.posj.bus.ProprietaryBusSubType"));

        // the entry serves the device
        POSKeyboard control = new POSKeyboard();
        // Opening by the generated name proves the entry can start a working service, not only
        // that it exists.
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
    public void configuresTheRs485DevicesByTheirDeviceInformation() throws Exception {
        JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
        assertEquals(ScannerAutoConfig.SCANNER_4698_TT_SERVICE_CLASS, registry.getJposEntry("Scanner1").getPropertyValue("serviceClass"));
        assertEquals(ScaleAutoConfig.SCALE_4696_4698_SERVICE_CLASS, registry.getJposEntry("Scale1").getPropertyValue("serviceClass"));
        // the printer's drawer A, which the printer's entry claims (posj.autoconfig.POSPrinter.properties)
        JposEntry drawer = registry.getJposEntry("CashDrawer0");
        assertNotNull(drawer);
        assertEquals(CashDrawerAutoConfig.CASH_DRAWER_4610_IMP_CLASS, drawer.getPropertyValue("impClass"));
    }

    @Test
    public void configuresTheRs232FiscalPrinterByTheIdItsDetectionFinds() {
        // the stand-in's printer: device id 0, a slip station, no MICR
        JposEntry printer = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("FiscalPrinter1");
        assertNotNull(printer);
        // The fiscal printer found over RS-232 is entered on COM5.
        assertEquals("COM5", printer.getPropertyValue("portName"));
        assertEquals(FiscalPrinterAutoConfig.FISCAL_PRINTER_Kx3_IMP_CLASS, printer.getPropertyValue("serviceClass"));
    }

    @Test
    public void withoutTheFixedManagerLoadsNothing() {
        JposEntryRegistry bound = SDIPopulator.getJposEntryRegistry();
        // With no registry bound, load must not throw but must record an error that names
        // FixedManager.
        SDIPopulator.setJposEntryRegistry(null);
        try {
            SDIPopulator populator = new SDIPopulator();
            populator.load();
            assertTrue(String.valueOf(populator.getLastLoadException()),
                populator.getLastLoadException().getMessage().contains("FixedManager"));
        } finally {
            // The binding is restored so the other tests still see the filled registry.
            SDIPopulator.setJposEntryRegistry(bound);
        }
    }
}
