package com.ibm.posj.flash;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterHandle;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.util.FlashLogFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Flashes the firmware of the devices of the POS system (getInstance). The flash files are in
 * the flash directory (the POSj property com.ibm.posj.flash.FlashManager.FLASH_DIR, else "flash"
 * in the install directory): the firmware and configuration files of the USB devices (aip*.dat,
 * aip*.cfg, see UsbFlashFile) in its "usb" folder, the printer microcode (aip*.hex, boot sectors
 * aip*.bt, 4689 aip*.dat, see Rs485FlashFile) in its "485" folder. What is flashed is written to
 * the flash log (FlashLogFileManager).
 * <p>
 * The PosSystemManager must be started before the FlashManager.
 */
public class FlashManager {

	/** Created once, by getInstance. */
	protected FlashManager() {
	}

	/** @return the flash manager of this JVM */
	public static synchronized FlashManager getInstance() {
		if (instance == null)
			instance = new FlashManager();
		return instance;
	}

	/**
	 * Finds the flash directory and the flash files in it. It may be called again to see the
	 * files added since.
	 * @throws FlashException if the PosSystemManager is not started or there is no flash directory
	 */
	public synchronized void start() throws FlashException {
		if (!PosSystemManager.getInstance().isStarted())
			throw new FlashException("The PosSystemManager must be started before the FlashManager");
		File dir = getFlashDirectory();
		if (dir == null || !dir.isDirectory())
			throw new FlashException("The flash directory " + dir + " does not exist");
		// The directory is kept, so buildMicrocodeFlashFileList scans the same one later. started
		// is set only after both lists are built, so a failed start leaves the manager not
		// started.
		flashDirectory = dir;
		usbFilesList = listFiles(new File(dir, USB_FOLDER), new String[] { UsbFlashFile.FIRMWARE_EXTENSION,
				UsbFlashFile.CONFIGURATION_EXTENSION });
		buildMicrocodeFlashFileList();
		started = true;
		if (tracer.isOn())
			tracer.println("FlashManager started on " + dir + ": " + usbFilesList.size() + " USB files, "
					+ microcodeFilesList.size() + " microcode files");
	}

	/**
	 * Lists the printer microcode files of the "485" folder of the flash directory again.
	 * @throws FlashException if there is no flash directory
	 */
	public synchronized void buildMicrocodeFlashFileList() throws FlashException {
		// Before start, the directory is looked up again from the properties.
		File dir = (flashDirectory != null) ? flashDirectory : getFlashDirectory();
		if (dir == null || !dir.isDirectory())
			throw new FlashException("The flash directory " + dir + " does not exist");
		// The 4689 microcode has the .dat extension, which is why the USB firmware extension is
		// listed here too.
		microcodeFilesList = listFiles(new File(dir, MICROCODE_FOLDER), new String[] {
				Rs485FlashFile.MICROCODE_EXTENSION, Rs485FlashFile.BOOT_SECTOR_EXTENSION, UsbFlashFile.FIRMWARE_EXTENSION });
	}

	/** @return the paths of the printer microcode files found last */
	public synchronized List getMicrocodeFilesList() {
		// A rebuild replaces the list instead of changing it, so a list got earlier keeps the
		// paths it had.
		return microcodeFilesList;
	}

	/** The boot sector flag: a printer flashed with its microcode gets its boot sector first. */
	public synchronized void setBootSectorFlag(boolean bootSectorFlag) {
		this.bootSectorFlag = bootSectorFlag;
	}

	public synchronized boolean isBootSectorFlag() {
		return bootSectorFlag;
	}

	/**
	 * Flashes a device with the newest file of the flash directory made for it: a USB firmware
	 * file naming the device, else for a printer the microcode of its family.
	 * @param configurationUpdate true to write the configuration of the device (its aip*.cfg file)
	 *            instead of its firmware; a configuration has no level and is always written
	 * @param newerOnly true to flash only a file newer than the firmware of the device
	 * @throws FlashException when the device is not flashable or does not answer, no file fits it,
	 *             the file is not newer, or the device refuses the flash
	 */
	public void flash(Handle handle, boolean configurationUpdate, boolean newerOnly) throws FlashException {
		// The device is inited before the started check, so a device that cannot be flashed fails
		// first, even when the manager is not started.
		checkFlashable(handle);
		checkStarted();
		SystemCmd.DeviceInfoRequestCmd info = requestDeviceInfo(handle);
		FlashRequest request = configurationUpdate ? findConfigurationRequest(handle, info)
				: findFlashRequest(handle, info);
		if (request == null)
			throw new FlashException("No " + (configurationUpdate ? "configuration" : "flash") + " file for "
					+ handle.getName() + " (device id " + info.getDeviceId() + ")");
		// A configuration has no level, so newerOnly does not apply to it. A file refused as not
		// newer is still written to the log before the exception.
		if (newerOnly && !configurationUpdate && !isNewer(handle, info, request.getFlashFile())) {
			String msg = handle.getName() + " is at level " + getDeviceLevel(handle, info) + ", "
					+ request.getFlashFile().getFilename() + " (level " + request.getFlashFile().getLevel()
					+ ") is not newer";
			sendToLog(msg + "\n");
			throw new FlashException(msg);
		}
		execute(request);
	}

	/**
	 * Flashes a printer with the file given: its microcode (with the boot sector when the boot
	 * sector flag is set), or else its whole firmware.
	 * @param usbFile the firmware file of the whole printer, used when printerFile is null or empty
	 * @param printerFile the microcode or boot sector file
	 */
	public void flashPrinterDevice(Handle handle, String usbFile, String printerFile) throws FlashException {
		checkFlashable(handle);
		FlashRequest request;
		// A printer file given wins over the USB file. This path needs no start, because the files
		// are named here.
		if (printerFile != null && printerFile.length() > 0)
			request = createMicrocodeRequest(handle, printerFile);
		else if (usbFile != null && usbFile.length() > 0)
			request = new FlashRequest(handle, new UsbFlashFile(usbFile));
		else
			throw new FlashException("No flash file given for " + handle.getName());
		execute(request);
	}

	/** Flashes a USB device with the firmware file given. */
	public void flashUsbDevice(Handle handle, String usbFile) throws FlashException {
		checkFlashable(handle);
		execute(new FlashRequest(handle, new UsbFlashFile(usbFile)));
	}

	/**
	 * @return the flash of the device with the newest file of the flash directory made for it, null
	 *         if there is none
	 * @throws FlashException when the manager is not started or the device does not answer
	 */
	public FlashRequest getFlashRequest(Handle handle) throws FlashException {
		checkStarted();
		return findFlashRequest(handle, requestDeviceInfo(handle));
	}

	/** Writes a message (with its own line ends) to the flash log, opening it if needed. */
	public synchronized void sendToLog(String message) {
		if (tracer.isOn())
			tracer.println(message.trim());
		// The log is opened on the first message and again after closeLogFile.
		if (logFile == null)
			logFile = new FlashLogFileManager();
		// Failing to write the log must not stop a flash, so the error is only traced.
		try {
			logFile.writeLine(message);
		} catch (RuntimeException re) {
			// the log file could not be opened: the flash goes on without its log
			if (tracer.isOn())
				tracer.println("Could not write the flash log: " + re);
		}
	}

	/** Closes the flash log; the next message opens it again. */
	public synchronized void closeLogFile() {
		if (logFile != null) {
			try {
				logFile.flushAndCloseFile();
			} catch (RuntimeException re) {
				if (tracer.isOn())
					tracer.println("Could not close the flash log: " + re);
			}
			// This is cleared even when closing fails, so the next message opens a new log.
			logFile = null;
		}
	}

	/**
	 * @return the flash directory: the POSj property FLASH_DIR_PROP_NAME, else "flash" in the
	 *         install directory, null if there is no install directory
	 */
	protected File getFlashDirectory() {
		PosSystem.Properties props = PosSystemManager.getInstance().getProperties();
		// The property wins over the install directory.
		if (props.isPropertyDefined(FLASH_DIR_PROP_NAME))
			return new File(props.getPropertyString(FLASH_DIR_PROP_NAME));
		String installDir = PosSystemManager.getInstallDir();
		return (installDir == null) ? null : new File(installDir, FLASH_FOLDER);
	}

	private void checkStarted() throws FlashException {
		if (!started)
			throw new FlashException("The FlashManager is not started");
	}

	private void checkFlashable(Handle handle) throws FlashException {
		if (handle == null)
			throw new FlashException("No device to flash");
		if (!handle.isFlashable())
			throw new FlashException(handle.getName() + " is not flashable");
		try {
			// Init is called only for a device not yet inited.
			if (!handle.isInit())
				handle.init();
		} catch (HandleException he) {
			throw new FlashException("Could not init " + handle.getName() + ": " + he.getMessage(), he);
		}
	}

	private SystemCmd.DeviceInfoRequestCmd requestDeviceInfo(Handle handle) throws FlashException {
		// Both a submit failure and an error result become a FlashException. execute depends on
		// this to tell that a restarting device is back.
		SystemCmd.DeviceInfoRequestCmd info = handle.getSystemCmdFactory().createDeviceInfoRequestCmd();
		try {
			handle.submit(info);
		} catch (HandleException he) {
			throw new FlashException(handle.getName() + " does not answer: " + he.getMessage(), he);
		}
		if (info.getResult().isInError())
			throw new FlashException(handle.getName() + " refused the device information request");
		return info;
	}

	private FlashRequest findFlashRequest(Handle handle, SystemCmd.DeviceInfoRequestCmd info) throws FlashException {
		int deviceId = info.getDeviceId();
		// USB files are looked at first, so a printer named in a USB firmware file gets its whole
		// firmware and not its microcode.
		FlashFile file = findNewest(usbFilesList, false, deviceId, false);
		if (file != null)
			return new FlashRequest(handle, file);
		// Microcode is only looked at for printers.
		if (handle instanceof POSPrinterHandle) {
			file = findNewest(microcodeFilesList, true, deviceId, false);
			if (file != null)
				return createMicrocodeRequest(handle, file.getFilename());
		}
		return null;
	}

	private FlashRequest findConfigurationRequest(Handle handle, SystemCmd.DeviceInfoRequestCmd info) {
		FlashFile file = findNewest(usbFilesList, false, info.getDeviceId(), true);
		return (file == null) ? null : new FlashRequest(handle, file);
	}

	/**
	 * @param microcode true for printer microcode files, false for USB files
	 * @param configuration true for a configuration file, false for a firmware image
	 * @return the file of the highest level made for the device, null if none
	 */
	private FlashFile findNewest(List paths, boolean microcode, int deviceId, boolean configuration) {
		FlashFile newest = null;
		for (Iterator i = paths.iterator(); i.hasNext();) {
			String path = (String) i.next();
			// Boot sectors are never picked alone; they are only added as the partner of a
			// microcode file, by createMicrocodeRequest.
			if (UsbFlashFile.isConfigurationName(path) != configuration || Rs485FlashFile.isBootSectorName(path))
				continue;
			try {
				// Every file is read and checked again on each call. A file that does not parse is
				// skipped, so that the other files can still be used.
				FlashFile file = microcode ? (FlashFile) new Rs485FlashFile(path) : new UsbFlashFile(path);
				// With >= among files of equal level, the last one in name order wins. A file with
				// no level counts as -1.
				if (file.isFileForDevice(deviceId) && (newest == null || file.getLevel() >= newest.getLevel()))
					newest = file;
			} catch (FlashException fe) {
				if (tracer.isOn())
					tracer.println("Skipping " + path + ": " + fe.getMessage());
			}
		}
		return newest;
	}

	/** The microcode of a printer, with its boot sector first when the boot sector flag is set. */
	private FlashRequest createMicrocodeRequest(Handle handle, String filename) throws FlashException {
		// With the flag set, the boot sector goes first whichever of the pair was given. Example:
		// "aip01mch.hex" gives "aip01mch.bt" first. A missing partner fails here, before anything
		// is written.
		if (!isBootSectorFlag())
			return new FlashRequest(handle, new Rs485FlashFile(filename));
		String partner = Rs485FlashFile.getPartnerName(filename);
		if (Rs485FlashFile.isBootSectorName(filename))
			return new FlashRequest(handle, new Rs485FlashFile(filename), new Rs485FlashFile(partner));
		return new FlashRequest(handle, new Rs485FlashFile(partner), new Rs485FlashFile(filename));
	}

	/**
	 * The printers of the 2xR type have a revision level besides their EC level; the microcode
	 * of the other printers is compared by the EC level, any other firmware by the level the
	 * device reports.
	 */
	private boolean isNewer(Handle handle, SystemCmd.DeviceInfoRequestCmd info, FlashFile file) {
		PrinterHandleState state = getPrinterHandleState(handle);
		if (state != null && file instanceof Rs485FlashFile) {
			// Only the 2xR (Kermit) type compares the revision level as well.
			if (state.getPrinterType() == HandleConst.DEV_INFO_TYPE_POSPRINTER_4610_KERMIT)
				return file.isFlashFileVersionNewer(state.getPrinterEC(), state.getPrinterRevisionLevel());
			return file.isFlashFileVersionNewer(state.getPrinterEC());
		}
		return file.isFlashFileVersionNewer(getFirmwareLevel(info));
	}

	private int getDeviceLevel(Handle handle, SystemCmd.DeviceInfoRequestCmd info) {
		PrinterHandleState state = getPrinterHandleState(handle);
		if (state != null)
			return state.getPrinterEC();
		return getFirmwareLevel(info);
	}

	private int getFirmwareLevel(SystemCmd.DeviceInfoRequestCmd info) {
		try {
			// A null or non-numeric level becomes -1, so then any file with a level of 0 or more
			// is newer.
			return Integer.parseInt(info.getFirmwareLevel().trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private PrinterHandleState getPrinterHandleState(Handle handle) {
		return (handle instanceof POSPrinterHandle) ? ((POSPrinterHandle) handle).getPrinterHandleState() : null;
	}

	/**
	 * Writes the request to the device and logs it; the device is then asked for its new level,
	 * again while it restarts (it takes no request until it is back) for RESTART_TIMEOUT ms.
	 */
	private void execute(FlashRequest request) throws FlashException {
		Handle handle = request.getHandle();
		// The log names the boot sector first, in the order the files are written.
		String files = ((request.getBootSectorFile() == null) ? "" : request.getBootSectorFile().getFilename() + " and ")
				+ request.getFlashFile().getFilename();
		sendToLog("Flashing " + handle.getName() + " with " + files + "\n");
		int records;
		try {
			records = request.execute();
		} catch (FlashException fe) {
			// A failed flash is logged before the exception goes on to the caller.
			sendToLog("Flashing " + handle.getName() + " failed: " + fe.getMessage() + "\n");
			throw fe;
		}
		sendToLog("Flashed " + handle.getName() + ": " + records + " records written\n");
		// The device is asked about once a second for up to RESTART_TIMEOUT, 90 s. Not answering
		// by then is only traced, because the flash itself has already succeeded.
		for (long end = System.currentTimeMillis() + RESTART_TIMEOUT;; ) {
			try {
				requestDeviceInfo(handle);
				return;
			} catch (FlashException fe) {
				if (System.currentTimeMillis() >= end) {
					if (tracer.isOn())
						tracer.println("After the flash: " + fe.getMessage());
					return;
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				// An interrupt ends the wait without an error.
				return;
			}
		}
	}

	private static List listFiles(File dir, String[] extensions) {
		List list = new ArrayList();
		// list() gives null for a missing folder, and that counts as no files.
		String[] names = dir.list();
		if (names == null)
			return list;
		// Sorting gives the name order that decides which file wins between equal levels in
		// findNewest.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			// The match ignores case, but the path keeps the name as it is on disk. The extensions
			// must be lower case for this to work.
			String name = names[i].toLowerCase();
			if (!name.startsWith("aip"))
				continue;
			for (int e = 0; e < extensions.length; e++) {
				if (name.endsWith(extensions[e])) {
					list.add(new File(dir, names[i]).getPath());
					break;
				}
			}
		}
		return list;
	}

	/** The POSj property naming the flash directory. */
	public static final String FLASH_DIR_PROP_NAME = "com.ibm.posj.flash.FlashManager.FLASH_DIR";
	/** The folder of the install directory that is the flash directory by default. */
	public static final String FLASH_FOLDER = "flash";
	/** The folders of the flash directory with the USB files and the printer microcode. */
	public static final String USB_FOLDER = "usb";
	public static final String MICROCODE_FOLDER = "485";

	/** How long a device restarting after its flash is asked for its level, in ms. */
	private static final long RESTART_TIMEOUT = 90 * 1000;

	private static FlashManager instance = null;
	private static Tracer tracer = TracerFactory.getInstance().createTracer("FLASH", "FlashManager");

	private boolean started = false;
	private boolean bootSectorFlag = false;
	private File flashDirectory = null;
	private List usbFilesList = new ArrayList();
	private List microcodeFilesList = new ArrayList();
	private FlashLogFileManager logFile = null;
}
