/*
 * Checks the category the USB populator gives a pair of vendor and product ids, with null meaning
 * the device becomes no handle.
 */
package com.ibm.posj.bus.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ibm.posj.bus.hid.javaxusb.PosUsbConst;
import com.ibm.posj.util.DevCats;

/**
 * Which USB devices become which Handles: the category of a vendor and product id.
 */
public class UsbHandlePopulatorTest {

    @Test
    public void vendorAndProductIdsGiveTheCategory() {
        // Most cases use the IBM vendor id, so the product id alone separates the printer, fiscal
        // printer, display, drawer and hard totals.
        short ibm = PosUsbConst.IBM_USB_VENDOR_ID;
        assertEquals(DevCats.POSPRINTER_DEVCAT, UsbHandlePopulator.getDevCat(ibm, PosUsbConst.IBM_4610_PRINTER_PID));
        assertEquals(DevCats.FISCALPRINTER_DEVCAT, UsbHandlePopulator.getDevCat(ibm, PosUsbConst.IBM_4610_FISCAL_PRINTER_PID));
        assertEquals(DevCats.LINEDISPLAY_DEVCAT, UsbHandlePopulator.getDevCat(ibm, PosUsbConst.IBM_2X20_LCD_PID));
        assertEquals(DevCats.CASHDRAWER_DEVCAT, UsbHandlePopulator.getDevCat(ibm, PosUsbConst.IBM_USB_CASH_DRAWER_PID));
        assertEquals(DevCats.HARDTOTALS_DEVCAT, UsbHandlePopulator.getDevCat(ibm, PosUsbConst.IBM_HARDTOTALS_PID));
        // 0x4901 is a scanner of IBM and a scale of PSC: the vendor decides
        assertEquals(DevCats.SCANNER_DEVCAT, UsbHandlePopulator.getDevCat(ibm, PosUsbConst.IBM_SCANNER_4698_101_PID));
        // The same product id gives a scale under the PSC vendor and a scanner under IBM, so the
        // lookup keys on the vendor as well as the product.
        assertEquals(DevCats.SCALE_DEVCAT, UsbHandlePopulator.getDevCat(PosUsbConst.PSC_USB_VENDOR_ID, (short) 0x4901));
        assertEquals(DevCats.SCANNER_DEVCAT, UsbHandlePopulator.getDevCat(PosUsbConst.SYMBOL_USB_VENDOR_ID, PosUsbConst.SYMBOL_SCANNER_LS2280_PID));
        // A protocol converter and the POS hub get no category, so neither becomes a handle.
        assertNull(UsbHandlePopulator.getDevCat(PosUsbConst.XAC_USB_VENDOR_ID, PosUsbConst.XAC_PROTOCOL_CONVERTER_PID));
        assertNull(UsbHandlePopulator.getDevCat(ibm, PosUsbConst.IBM_POS_HUB_W_NVRAM_PID));
        // An unknown vendor gets no category even with the 4610 printer's product id.
        assertNull(UsbHandlePopulator.getDevCat((short) 0x1234, PosUsbConst.IBM_4610_PRINTER_PID));
    }
}
