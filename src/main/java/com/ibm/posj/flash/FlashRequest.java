package com.ibm.posj.flash;

import com.ibm.posj.Handle;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.SystemCmd;

import java.util.Iterator;

/**
 * The flash of one device with one file (and, for a printer flashed with its boot sector, the
 * boot sector file first). Each record of the files goes to the device as the raw bytes of a
 * direct write command of the Handle; when all are written the device is reset, so that it starts
 * the new firmware.
 */
public class FlashRequest {

	public FlashRequest(Handle handle, FlashFile flashFile) {
		this(handle, null, flashFile);
	}

	/**
	 * @param bootSectorFile the boot sector written before the flash file, or null
	 */
	public FlashRequest(Handle handle, FlashFile bootSectorFile, FlashFile flashFile) {
		this.handle = handle;
		this.bootSectorFile = bootSectorFile;
		this.flashFile = flashFile;
	}

	public Handle getHandle() {
		return handle;
	}

	public FlashFile getFlashFile() {
		return flashFile;
	}

	/** @return the boot sector file, null if the request has none */
	public FlashFile getBootSectorFile() {
		return bootSectorFile;
	}

	/**
	 * Writes the records to the device and resets it.
	 * @return the number of records written
	 * @throws FlashException when the device refuses a record or the reset, or is not there
	 */
	public int execute() throws FlashException {
		int count = 0;
		if (bootSectorFile != null)
			count += write(bootSectorFile);
		count += write(flashFile);
		submit(handle.getSystemCmdFactory().createResetCmd(), "the reset after the flash");
		return count;
	}

	private int write(FlashFile file) throws FlashException {
		int count = 0;
		for (Iterator i = file.getRecords().iterator(); i.hasNext();) {
			SystemCmd cmd = handle.getSystemCmdFactory().createDirectWriteCmd();
			cmd.setCmdBytes((byte[]) i.next());
			// count is raised before the submit, so an error message numbers the records from 1.
			count++;
			submit(cmd, "record " + count + " of " + file.getFilename());
		}
		return count;
	}

	private void submit(HandleCmd cmd, String what) throws FlashException {
		try {
			handle.submit(cmd);
		} catch (HandleException he) {
			throw new FlashException(handle.getName() + " did not take " + what + ": " + he.getMessage(), he);
		}
		// The device may take the command but still report an error; that fails the flash as well.
		if (cmd.getResult().isInError())
			throw new FlashException(handle.getName() + " refused " + what + " (error "
					+ cmd.getResult().getErrorCode() + ")");
	}

	private final Handle handle;
	private final FlashFile bootSectorFile;
	private final FlashFile flashFile;
}
