/*
 * Tests the flash manager against doubles built here, all working in a temporary flash directory.
 * `DeviceImp` records every command and answers the device-information request with a set id and
 * level. `PrinterHandle` adds a proxied printer state that gives only the identification.
 * `TestFlashManager` keeps its log in a list. Intel HEX files of two data records and an end
 * record are written to the USB and microcode folders, each with a mark byte that shows which file
 * reached the device. The tests cover version comparison, file-to-device matching, the choice
 * among files, the order of writes and reset, and the flashes that are refused.
 */
package com.ibm.posj.flash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.posj.AbstractHandle;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.POSPrinterHandle;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.AbstractHandleImp;
import com.ibm.posj.bus.HandlePopulatorRegistry;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.bus.usb.UsbHandleKey;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;

/**
 * The rules the flash jobs rest on: which file is newer, which file fits which device, the
 * records of a flash reaching the device, and the flashes that are refused.
 */
public class FlashManagerTest {

	/** A device that answers the device information request and keeps what it is sent. */
	static class DeviceImp extends AbstractHandleImp {
		/**
		 * Every double carries the same USB scanner key; what a test varies is the device id and
		 * firmware level it answers with.
		 */
		DeviceImp(int deviceId, String level) {
			super(new UsbHandleKey(0x04b3, 0x4535, DevCats.SCANNER_DEVCAT));
			this.deviceId = deviceId;
			this.level = level;
		}

		/**
		 * The double presents itself as a scanner to any visitor.
		 */
		public void accept(HandleImpVisitor visitor) {
			visitor.visitScanner(this);
		}

		public boolean isFlashable() {
			return flashable;
		}

		/**
		 * Each command's code is recorded in arrival order. A device-information request is
		 * answered with the id and level, and a direct write keeps its bytes. Every command ends
		 * completed, in error or not.
		 */
		public void submit(HandleCmd cmd) throws HandleException {
			codes.add(new Integer(cmd.getCode()));
			if (cmd.getCode() == SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE) {
				((SystemCmd.DeviceInfoRequestCmd) cmd).setDeviceId(deviceId);
				((SystemCmd.DeviceInfoRequestCmd) cmd).setFirmwareLevel(level);
			} else if (cmd.getCode() == SystemCmd.DIRECT_WRITE_CMD_CODE) {
				written.add(((SystemCmd) cmd).getCmdBytes());
				// The count is taken after adding, so `refusedRecord` 2 fails the second write;
				// the default of -1 never matches.
				if (written.size() == refusedRecord)
					setHandleCmdResultInError(cmd, true);
			}
			cmd.setCompleted(true);
		}

		int deviceId;
		String level;
		boolean flashable = true;
		int refusedRecord = -1;
		List codes = new ArrayList();
		List written = new ArrayList();
	}

	static class DeviceHandle extends AbstractHandle {
		DeviceHandle(DeviceImp imp) {
			super(imp);
		}
	}

	/** A printer with the identification its detection gave. */
	static class PrinterHandle extends AbstractHandle implements POSPrinterHandle {
		/**
		 * The printer ID the state reports is the device id of the wrapped double.
		 */
		PrinterHandle(DeviceImp imp, int printerType, int ecLevel, int revisionLevel) {
			super(imp);
			this.printerId = imp.deviceId;
			this.printerType = printerType;
			this.ecLevel = ecLevel;
			this.revisionLevel = revisionLevel;
		}

		public POSPrinterCmd.Factory getPOSPrinterCmdFactory() { return null; }
		public HandleCmd.Factory getHandleCmdFactory() { return null; }
		public void clearOutput() {}
		public boolean isActive() { return true; }
		public boolean isDataPending() { return false; }

		/** @return a state answering the identification, nothing else */
		public PrinterHandleState getPrinterHandleState() {
			// The proxy answers only the four identification getters and throws on any other
			// method, so a manager reaching for other printer state fails the test.
			return (PrinterHandleState) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { PrinterHandleState.class }, new InvocationHandler() {
						public Object invoke(Object proxy, Method m, Object[] args) {
							if (m.getName().equals("getPrinterID"))
								return new Integer(printerId);
							if (m.getName().equals("getPrinterType"))
								return new Integer(printerType);
							if (m.getName().equals("getPrinterEC"))
								return new Integer(ecLevel);
							if (m.getName().equals("getPrinterRevisionLevel"))
								return new Integer(revisionLevel);
							throw new UnsupportedOperationException(m.getName());
						}
					});
		}

		int printerId, printerType, ecLevel, revisionLevel;
	}

	/** The manager, with its log kept here rather than in the system's log directory. */
	static class TestFlashManager extends FlashManager {
		/**
		 * Messages go to the list so tests can search them.
		 */
		public void sendToLog(String message) {
			log.add(message);
		}

		List log = new ArrayList();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File usbDir;
	private File microcodeDir;
	private TestFlashManager manager;

	@Before
	public void setUp() throws Exception {
		// no bus of this machine is searched
		for (int i = 0; i < DevBuses.DEVBUS_ARRAY.length; i++)
			System.setProperty(HandlePopulatorRegistry.getPopulatorClassPropName(DevBuses.DEVBUS_ARRAY[i]), "");
		// With each bus's populator class property emptied by the loop above, starting the system
		// searches no bus of this machine.
		PosSystemManager.getInstance().start();
		// The flash directory is set before the manager is built, and its USB and microcode
		// subfolders are created under it.
		System.setProperty(FlashManager.FLASH_DIR_PROP_NAME, tmp.getRoot().getPath());
		usbDir = tmp.newFolder(FlashManager.USB_FOLDER);
		microcodeDir = tmp.newFolder(FlashManager.MICROCODE_FOLDER);
		manager = new TestFlashManager();
	}

	/** One Intel HEX record line. */
	private static String record(int address, int type, int[] data) {
		// A record is ':' followed by the count, address high, address low, type, data and a
		// checksum byte that brings the byte sum to zero modulo 256. For example, `record(0x0003,
		// 0, {0xFF})` sums 1+0+3+0+0xFF = 0x103; the low byte 0x03 gives checksum 0xFD, so the
		// line is ":01000300FFFD".
		StringBuffer line = new StringBuffer(":");
		int sum = data.length + (address >> 8) + (address & 0xFF) + type;
		line.append(hex(data.length)).append(hex(address >> 8)).append(hex(address & 0xFF)).append(hex(type));
		for (int i = 0; i < data.length; i++) {
			line.append(hex(data[i]));
			sum += data[i];
		}
		// The final mask turns a low byte of 0 into checksum 0x00 instead of 0x100.
		return line.append(hex((0x100 - (sum & 0xFF)) & 0xFF)).toString();
	}

	private static String hex(int b) {
		// Masking keeps one byte, and padding gives two uppercase digits, so 0x5 becomes "05".
		String s = Integer.toHexString(b & 0xFF).toUpperCase();
		return (s.length() < 2) ? "0" + s : s;
	}

	/** A flash file of two data records and the end record, the first data byte being mark. */
	private static File flashFile(File dir, String name, String settings, int mark) throws IOException {
		// Settings come first, one per line, with ';' standing for a line break. They are followed
		// by three bytes at address 0 starting with the mark, one 0xFF at address 3, and the end
		// record of type 1.
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(settings.replace(';', '\n') + "\n");
		w.write(record(0x0000, 0, new int[] { mark, 0x01, 0x02 }) + "\n");
		w.write(record(0x0003, 0, new int[] { 0xFF }) + "\n");
		w.write(record(0, 1, new int[0]) + "\n");
		w.close();
		return f;
	}

	@Test
	public void fileVersionComparesLevelThenRevision() throws Exception {
		// At level 0x23 revision 2, the file is newer than a lower level whatever its revision
		// (0x22 with revision 9). At the same level it is newer only than a lower revision, and it
		// is never newer than a higher level.
		FlashFile file = new Rs485FlashFile(flashFile(microcodeDir, "aip46v4.hex", "#level=0x23;#revision=2", 1).getPath());
		assertTrue(file.isFlashFileVersionNewer(0x22));
		assertFalse(file.isFlashFileVersionNewer(0x23));
		assertFalse(file.isFlashFileVersionNewer(0x24));
		assertTrue(file.isFlashFileVersionNewer(0x23, 1));
		assertFalse(file.isFlashFileVersionNewer(0x23, 2));
		assertTrue(file.isFlashFileVersionNewer(0x22, 9));
		assertFalse(file.isFlashFileVersionNewer(0x24, 0));
		// a file that gives no level is never newer
		FlashFile noLevel = new UsbFlashFile(flashFile(usbDir, "aip4535.dat", "#devices=3827", 1).getPath());
		assertFalse(noLevel.isFlashFileVersionNewer(-1));
	}

	@Test
	public void eachPrinterFamilyTakesItsOwnMicrocode() throws Exception {
		// `names[n]` goes with `fits[n]`: the device ids that file is for. Both the `.hex` and the
		// `.bt` of `aip01mch` fit the shared `sst` group.
		String[] names = { "aip01mc.hex", "aip01mch.hex", "aip01mcd.hex", "aip01ti8.hex", "aip01v4.hex", "aip4689.dat",
				"aip01mch.bt" };
		// the TI3/TI4 and the single station printers share their microcode and boot sector
		int[] sst = { HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI3_TI4, HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TX7,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI3_TI4 };
		int[][] fits = {
				{ HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI1_TI2 },
				sst,
				{ HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI5 },
				{ HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI8, HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI9 },
				{ HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_2NR_SBCS, HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_1NR_DBCS },
				{ HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4689 },
				sst };
		int[] printers = { HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI1_TI2,
				HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI3_TI4, HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_TX7,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI5, HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI8,
				HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI9, HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_2NR_SBCS,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_1NR_DBCS, HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4689,
				HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI3_TI4 };
		// A file should accept a printer only when that printer is listed in the file's `fits`
		// row; the failure message names the file and the printer id.
		for (int n = 0; n < names.length; n++) {
			FlashFile file = new Rs485FlashFile(flashFile(microcodeDir, names[n], "#level=1", 1).getPath());
			for (int p = 0; p < printers.length; p++) {
				boolean expected = false;
				for (int f = 0; f < fits[n].length; f++)
					expected |= (fits[n][f] == printers[p]);
				assertEquals(names[n] + " for " + printers[p], expected, file.isFileForDevice(printers[p]));
			}
		}
		// a USB file is made for the devices it names
		FlashFile usb = new UsbFlashFile(flashFile(usbDir, "aip4554.dat", "#devices=2316, 2317", 1).getPath());
		// The USB drawer's id is accepted and the RS-485 drawer's is not, so the file matches only
		// ids in its `#devices` list.
		assertTrue(usb.isFileForDevice(HandleConst.DEV_INFO_ID_CASHDRAWER_USB_4610_B));
		assertFalse(usb.isFileForDevice(HandleConst.DEV_INFO_ID_CASHDRAWER_RS485_4610_B));
	}

	@Test
	public void managerFlashesTheNewestFileMadeForTheDevice() throws Exception {
		// Four USB files are written, each with its own mark byte: 0xA0 (level 5), 0xB0 (level 7),
		// 0xC0 (level 9), and a `.cfg` with mark 0xD0 and no level.
		flashFile(usbDir, "aip4535a.dat", "#devices=3827;#level=5", 0xA0);
		flashFile(usbDir, "aip4535b.dat", "#devices=3827,3828;#level=7", 0xB0);
		flashFile(usbDir, "aip4554.dat", "#devices=2316;#level=9", 0xC0);
		flashFile(usbDir, "aip4535.cfg", "#devices=3827", 0xD0);
		manager.start();

		DeviceImp imp = new DeviceImp(HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI3_TI4, "6");
		manager.flash(new DeviceHandle(imp), false, true);
		// Byte 4 of a written record is its first data byte, so the mark 0xB0 shows that the
		// level-7 file was chosen for the device at level 6. Three writes are its two data records
		// and the end record.
		assertEquals(0xB0, ((byte[]) imp.written.get(0))[4] & 0xFF);
		assertEquals(3, imp.written.size());

		// the configuration update writes the configuration file instead
		imp.written.clear();
		// With the configuration flag, the `.cfg` file (mark 0xD0) is written even though it gives
		// no level.
		manager.flash(new DeviceHandle(imp), true, true);
		assertEquals(0xD0, ((byte[]) imp.written.get(0))[4] & 0xFF);

		// a printer without USB firmware file gets the microcode of its family
		flashFile(microcodeDir, "aip01mch.hex", "#level=0x30", 0x34);
		flashFile(microcodeDir, "aip01mcd.hex", "#level=0x40", 0x55);
		// Files added after `start` are only seen once the microcode list is rebuilt.
		manager.buildMicrocodeFlashFileList();
		assertEquals(2, manager.getMicrocodeFilesList().size());
		// The RS-485 TI3/TI4 printer, at EC 0x20, matches `aip01mch.hex` at level 0x30;
		// `aip01mcd.hex` is for the TI5 only.
		PrinterHandle printer = new PrinterHandle(new DeviceImp(HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI3_TI4, "32"),
				HandleConst.DEV_INFO_TYPE_POSPRINTER_4610, 0x20, 0);
		assertEquals(new File(microcodeDir, "aip01mch.hex").getPath(),
				manager.getFlashRequest(printer).getFlashFile().getFilename());
		// no file for a device that none names
		assertNull(manager.getFlashRequest(new DeviceHandle(new DeviceImp(HandleConst.DEV_INFO_ID_SCANNER_USB_OEM, "1"))));
	}

	@Test
	public void recordsReachTheDeviceBootSectorFirstThenTheDeviceIsReset() throws Exception {
		File hex = flashFile(microcodeDir, "aip01mch.hex", "#level=0x30", 0x11);
		flashFile(microcodeDir, "aip01mch.bt", "#level=0x30", 0x22);
		DeviceImp imp = new DeviceImp(HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_TI3_TI4, "32");

		// With the boot sector flag on, the `.bt` of the same name next to the `.hex` is flashed
		// first.
		manager.setBootSectorFlag(true);
		manager.flashPrinterDevice(new DeviceHandle(imp), "", hex.getPath());

		// Six writes: the boot sector's three records, then the microcode's three, followed by a
		// reset and a device-information request.
		assertEquals(6, imp.written.size());
		// The first boot record carries count 3, address 0, type 0, data 0x22 1 2, and checksum
		// 0x100−(3+0x22+1+2) = 0xD8. The `.bt` record's leading ':' and the checksum-free framing
		// are not sent; only the byte values are.
		assertArrayEquals(new byte[] { 3, 0, 0, 0, 0x22, 1, 2, (byte) 0xD8 }, (byte[]) imp.written.get(0));
		// Write 2 is the boot file's end record: count 0, address 0, type 1, checksum 0x100−1 =
		// 0xFF.
		assertArrayEquals(new byte[] { 0, 0, 0, 1, (byte) 0xFF }, (byte[]) imp.written.get(2));
		assertEquals(0x11, ((byte[]) imp.written.get(3))[4]);
		Integer write = new Integer(SystemCmd.DIRECT_WRITE_CMD_CODE);
		assertEquals(Arrays.asList(new Integer[] { write, write, write, write, write, write,
				new Integer(SystemCmd.RESET_REQUEST_CMD_CODE), new Integer(SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE) }),
				imp.codes);
		// The first log message names the boot file followed by "and ", but not at its start.
		assertTrue(manager.log.get(0).toString().indexOf("aip01mch.bt and ") > 0);
	}

	@Test
	public void missingOlderOrBrokenFilesAndRefusingDevicesFail() throws Exception {
		// The USB file's level 6 equals the device's answered level "6", so flashing it is refused
		// as not newer.
		flashFile(usbDir, "aip4535.dat", "#devices=3827;#level=6", 1);
		flashFile(microcodeDir, "aip01v4.hex", "#level=0x10;#revision=4", 1);
		manager.start();
		DeviceImp imp = new DeviceImp(HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_TI3_TI4, "6");
		DeviceHandle handle = new DeviceHandle(imp);
		try {
			manager.flash(handle, false, true);
			fail("a file of the device's level was flashed");
		} catch (FlashException expected) {
			assertTrue(expected.getMessage().indexOf("not newer") > 0);
		}
		// a 2xR printer compares the revision level too
		PrinterHandle kermit = new PrinterHandle(new DeviceImp(HandleConst.DEV_INFO_ID_POSPRINTER_RS485_4610_2NR_SBCS, "16"),
				HandleConst.DEV_INFO_TYPE_POSPRINTER_4610_KERMIT, 0x10, 4);
		try {
			manager.flash(kermit, false, true);
			fail("a microcode of the printer's revision was flashed");
		} catch (FlashException expected) {
		}
		kermit.revisionLevel = 3;
		manager.flash(kermit, false, true);
		assertEquals(3, ((DeviceImp) kermit.getHandleImp()).written.size());

		// A file that does not exist fails the flash.
		try {
			manager.flashUsbDevice(handle, new File(usbDir, "aip4599.dat").getPath());
			fail("a missing file was flashed");
		} catch (FlashException expected) {
		}
		// With the boot sector flag on, the microcode fails because no `aip01v4.bt` exists beside
		// it.
		try {
			manager.setBootSectorFlag(true);
			manager.flashPrinterDevice(handle, null, new File(microcodeDir, "aip01v4.hex").getPath());
			fail("a microcode without its boot sector was flashed with the boot sector flag");
		} catch (FlashException expected) {
		}
		File broken = flashFile(usbDir, "aip4536.dat", "#devices=3827;#level=9", 1);
		// Only the second record starts with ":0100030". The replacement turns its type byte from
		// 00 to 10 while its checksum stays FD, so its bytes sum to 0x10 instead of zero.
		String text = new String(java.nio.file.Files.readAllBytes(broken.toPath()), "US-ASCII").replace(":0100030", ":0100031");
		java.nio.file.Files.write(broken.toPath(), text.getBytes("US-ASCII"));
		try {
			new UsbFlashFile(broken.getPath());
			fail("a record with a wrong checksum was read");
		} catch (FlashException expected) {
		}
		// None of the failed attempts wrote anything to the device.
		assertEquals(0, imp.written.size());

		// A device that says it is not flashable is refused before any write.
		imp.flashable = false;
		try {
			manager.flashUsbDevice(handle, new File(usbDir, "aip4535.dat").getPath());
			fail("a device that is not flashable was flashed");
		} catch (FlashException expected) {
		}
		imp.flashable = true;
		// The double marks the second write in error, so the flash stops after two writes and its
		// last log message reports the failure.
		imp.refusedRecord = 2;
		try {
			manager.flashUsbDevice(handle, new File(usbDir, "aip4535.dat").getPath());
			fail("a refused record went unnoticed");
		} catch (FlashException expected) {
		}
		assertEquals(2, imp.written.size());
		assertTrue(manager.log.get(manager.log.size() - 1).toString().indexOf("failed") > 0);
	}
}
