package com.ibm.posj.flash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * A firmware image to be flashed into a device, read from its file when it is created. The file
 * is text: lines starting with '#' give the settings of the image as name=value ("level", the
 * firmware or EC level of the image, "revision", its revision level, "devices", the HandleConst
 * device ids it is made for, separated by commas), the other lines are the records of the image
 * in Intel HEX form (":" count, address, type, data, checksum), ending with the end of file
 * record. The records are sent to the device as bytes, in the order of the file.
 */
public abstract class FlashFile {

	/**
	 * Reads the file.
	 * @param filename the path of the file
	 * @throws FlashException if the file does not exist or cannot be read, or is not a flash file
	 */
	protected FlashFile(String filename) throws FlashException {
		// The null and empty checks must come before new File, which cannot take a null path. The
		// whole file is read here, so a file that does not parse never gives an object.
		if (filename == null || filename.length() == 0 || !new File(filename).isFile()) {
			throw new FlashException("The flash file " + filename + " does not exist");
		}
		this.filename = filename;
		read();
	}

	/** @return the path of the file */
	public String getFilename() {
		return filename;
	}

	/** @return the level of the image, -1 if the file gives none */
	public int getLevel() {
		// Integer.decode reads "0x1A" and "#1A" as hex and a leading 0 as octal, so "level=010"
		// gives 8.
		return getIntSetting(LEVEL_SETTING);
	}

	/** @return the revision level of the image, -1 if the file gives none */
	public int getRevisionLevel() {
		return getIntSetting(REVISION_SETTING);
	}

	/**
	 * @param level the level of the device
	 * @return true when the image has a higher level than the device
	 */
	public boolean isFlashFileVersionNewer(int level) {
		return getLevel() > level;
	}

	/**
	 * For the devices whose firmware has a level and a revision level.
	 * @return true when the image has a higher level, or the same level and a higher revision
	 */
	public boolean isFlashFileVersionNewer(int level, int revisionLevel) {
		// Example: an image at level 5 revision 2 is newer than a device at level 5 revision 1,
		// and one at level 6 revision 0 is newer than one at level 5 revision 9.
		if (getLevel() != level)
			return getLevel() > level;
		return getRevisionLevel() > revisionLevel;
	}

	/** @return the records of the image (byte[] each: count, address, type, data, checksum) */
	public List getRecords() {
		return Collections.unmodifiableList(records);
	}

	/**
	 * @param deviceId the HandleConst device id of a device
	 * @return true when the image is made for that device
	 */
	public abstract boolean isFileForDevice(int deviceId);

	/** @return the value of a setting of the file, null if it has none */
	protected String getSetting(String name) {
		return settings.getProperty(name);
	}

	/** @return true when the "devices" setting names the device id */
	protected boolean isDeviceListed(int deviceId) {
		String devices = getSetting(DEVICES_SETTING);
		if (devices == null)
			return false;
		// Entries are trimmed and decoded one by one, so "0x1A, 27" names two ids; an entry that
		// is not a number is skipped, not an error.
		String[] ids = devices.split(",");
		for (int i = 0; i < ids.length; i++) {
			try {
				if (Integer.decode(ids[i].trim()).intValue() == deviceId)
					return true;
			} catch (NumberFormatException nfe) {
				// not a device id
			}
		}
		return false;
	}

	public String toString() {
		return filename;
	}

	private int getIntSetting(String name) {
		String value = getSetting(name);
		if (value == null)
			return -1;
		try {
			return Integer.decode(value).intValue();
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}

	private void read() throws FlashException {
		boolean endOfFile = false;
		try {
			BufferedReader in = new BufferedReader(new FileReader(filename));
			try {
				String line;
				int lineNumber = 0;
				while ((line = in.readLine()) != null) {
					lineNumber++;
					line = line.trim();
					if (line.length() == 0)
						continue;
					// Setting lines may come anywhere, even after the end of file record. A name
					// must have at least one character, so "#=x" and comment lines without '=' are
					// ignored. A repeated name keeps its last value.
					if (line.charAt(0) == '#') {
						int eq = line.indexOf('=');
						if (eq > 1)
							settings.setProperty(line.substring(1, eq).trim(), line.substring(eq + 1).trim());
						continue;
					}
					// A record after the end of file record fails the whole file, so it is never
					// sent to the device.
					if (endOfFile)
						throw new FlashException(filename + " line " + lineNumber + ": record after the end of file record");
					byte[] record = parseRecord(line, lineNumber);
					records.add(record);
					// Byte 3 is the record type, and type 01 marks the end of file in Intel HEX.
					endOfFile = (record[3] == RECORD_END_OF_FILE);
				}
			} finally {
				in.close();
			}
		} catch (IOException ioe) {
			throw new FlashException("Could not read the flash file " + filename, ioe);
		}
		// This also fails a file with no records at all.
		if (!endOfFile)
			throw new FlashException(filename + " has no end of file record, the image is not complete");
	}

	/** @return the bytes of a record line, whose count and checksum are checked */
	private byte[] parseRecord(String line, int lineNumber) throws FlashException {
		// The shortest record is ':' and five bytes (count, two address bytes, type, checksum),
		// which is 11 characters. Any record has an odd length.
		if (line.charAt(0) != ':' || (line.length() % 2) == 0 || line.length() < 11)
			throw new FlashException(filename + " line " + lineNumber + " is not a flash record");
		// For example, ":00000001FF" gives the 5 bytes 00 00 00 01 FF.
		byte[] record = new byte[(line.length() - 1) / 2];
		int sum = 0;
		for (int i = 0; i < record.length; i++) {
			int hi = Character.digit(line.charAt(1 + 2 * i), 16);
			int lo = Character.digit(line.charAt(2 + 2 * i), 16);
			if (hi < 0 || lo < 0)
				throw new FlashException(filename + " line " + lineNumber + " is not a flash record");
			record[i] = (byte) ((hi << 4) | lo);
			sum += (hi << 4) | lo;
		}
		// The count byte gives only the data bytes, so it is the length minus the 5 fixed bytes.
		if ((record[0] & 0xFF) != record.length - 5)
			throw new FlashException(filename + " line " + lineNumber + ": the record length is wrong");
		// All the bytes, the checksum included, must add up to 0 mod 256. In ":00000001FF", 0x01 +
		// 0xFF = 0x100 gives 0.
		if ((sum & 0xFF) != 0)
			throw new FlashException(filename + " line " + lineNumber + ": the record checksum is wrong");
		return record;
	}

	/** The settings a flash file may give. */
	public static final String LEVEL_SETTING = "level";
	public static final String REVISION_SETTING = "revision";
	public static final String DEVICES_SETTING = "devices";

	private static final byte RECORD_END_OF_FILE = 0x01;

	private final String filename;
	private final Properties settings = new Properties();
	private final List records = new ArrayList();
}
