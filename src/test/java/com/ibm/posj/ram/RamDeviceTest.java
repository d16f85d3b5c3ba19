/*
 * Checks the RAM device that a DefaultHardTotalsHandle gives for the hard totals category. Before
 * each test, the store file and a store size of 100 are set as system properties, and each
 * openDevice call builds a new handle over that same store. Data written through one device is
 * read back through a second, and refused creations must leave the store as it was.
 */
package com.ibm.posj.ram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.posj.DefaultHardTotalsHandle;
import com.ibm.posj.DeviceImpDouble;
import com.ibm.posj.util.DevCats;

/**
 * The hard totals files kept in the store file the POSj property names.
 */
public class RamDeviceTest {

    private File store;

    @Before
    public void setUp() throws Exception {
        store = File.createTempFile("hardtotals", ".ram");
        // Only the unique path is kept; the file itself is removed so each test starts with no
        // store on disk.
        store.delete();
        System.setProperty(DefaultHardTotalsHandle.STORE_FILE_PROP_NAME, store.getPath());
        System.setProperty(DefaultHardTotalsHandle.STORE_SIZE_PROP_NAME, "100");
    }

    @After
    public void tearDown() {
        System.clearProperty(DefaultHardTotalsHandle.STORE_FILE_PROP_NAME);
        System.clearProperty(DefaultHardTotalsHandle.STORE_SIZE_PROP_NAME);
        store.delete();
    }

    private RamDevice openDevice() {
        return new DefaultHardTotalsHandle(new DeviceImpDouble(DevCats.HARDTOTALS_DEVCAT)).getRamDevice();
    }

    @Test
    public void filesOutliveTheDevice() throws Exception {
        RamDevice device = openDevice();
        int handle = device.createFile("TOTALS", 40, false);
        device.write(handle, new byte[] { 1, 2, 3 }, 10, 3);

        RamDevice reopened = openDevice();
        byte[] data = new byte[3];
        reopened.read(reopened.getHandleByName("TOTALS"), data, 10, 3);
        assertArrayEquals(new byte[] { 1, 2, 3 }, data);
        // The store size of 100, less the 40 bytes of TOTALS, leaves 60.
        assertEquals(60, reopened.getFreeDataSize());
    }

    @Test
    public void fullDeviceAndTakenNameAreRefused() throws Exception {
        RamDevice device = openDevice();
        device.createFile("A", 80, false);
        try {
            // 80 plus 21 is 101, one byte over the store size of 100; 20 would fit exactly.
            device.createFile("B", 21, false);
            fail("no IllegalStateException");
        } catch (IllegalStateException expected) {
        }
        try {
            device.createFile("A", 1, false);
            fail("no UnsupportedOperationException");
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals(1, openDevice().getNumberOfFiles());
    }
}
