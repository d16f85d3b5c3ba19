package com.ibm.posj.bus.hid.javaxusb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ibm.posj.util.DevCats;

/**
 * Which HID interfaces become which Handles: the usage of the report descriptor, and the
 * category of a usage.
 */
public class HidHandlePopulatorTest {

    @Test
    public void theUsageOfTheFirstCollectionNamesTheDevice() {
        // Usage Page (Bar Code Scanner), Usage (0x02), Collection (Application), Usage (0x12) ...
        byte[] scanner = { 0x05, (byte) 0x8C, 0x09, 0x02, (byte) 0xA1, 0x01, 0x09, 0x12, (byte) 0xC0 };
        // Page and usage come from the items before the first Collection: 0x05 0x8C sets page
        // 0x8C, 0x09 0x02 sets usage 0x02.
        assertArrayEquals(new int[] { 0x8C, 0x02 }, HidDevice.parseUsage(scanner));
        // Usage Page (vendor 0xFF45, 2 bytes), Usage (0x4B00, 2 bytes), Collection ...
        byte[] vendor = { 0x06, 0x45, (byte) 0xFF, 0x0A, 0x00, 0x4B, (byte) 0xA1, 0x01, (byte) 0xC0 };
        // Two-byte data is little-endian: 0x45 0xFF gives 0xFF45.
        assertArrayEquals(new int[] { 0xFF45, 0x4B00 }, HidDevice.parseUsage(vendor));
        // a 4 byte Usage carries its page; a long item before it is skipped
        byte[] extended = { (byte) 0xFE, 0x01, 0x10, 0x00, 0x0B, 0x00, 0x22, 0x45, (byte) 0xFF, (byte) 0xA1, 0x01 };
        // 0xFE starts a long item (size 0x01, tag 0x10, one data byte), which is skipped. Usage
        // 0x0B with bytes 00 22 45 FF is 0xFF452200: page 0xFF45, usage 0x2200.
        assertArrayEquals(new int[] { 0xFF45, 0x2200 }, HidDevice.parseUsage(extended));
        // A descriptor cut short gives { -1, -1 }.
        assertArrayEquals(new int[] { -1, -1 }, HidDevice.parseUsage(new byte[] { 0x05 }));
    }

    @Test
    public void posUsagePagesAndVendorUsagesGiveTheCategory() {
        assertEquals(DevCats.SCANNER_DEVCAT, HidHandlePopulator.getDevCat(0x8C, 0x02));
        assertEquals(DevCats.SCALE_DEVCAT, HidHandlePopulator.getDevCat(0x8D, 0x20));
        assertEquals(DevCats.MSR_DEVCAT, HidHandlePopulator.getDevCat(0x8E, 0x01));
        assertEquals(DevCats.LINEDISPLAY_DEVCAT, HidHandlePopulator.getDevCat(0x14, 0x01));
        // on a vendor page the high byte of the usage is the device address
        assertEquals(DevCats.SCANNER_DEVCAT, HidHandlePopulator.getDevCat(0xFF45, 0x4B00));
        assertEquals(DevCats.POSPRINTER_DEVCAT, HidHandlePopulator.getDevCat(0xFF45, 0x3500));
        assertEquals(DevCats.CASHDRAWER_DEVCAT, HidHandlePopulator.getDevCat(0xFF00, 0x5400));
        assertNull(HidHandlePopulator.getDevCat(0xFF45, 0x5C00));
        assertNull(HidHandlePopulator.getDevCat(0x01, 0x06));       // a system keyboard
        // The failed-parse pair maps to no category.
        assertNull(HidHandlePopulator.getDevCat(-1, -1));
    }
}
