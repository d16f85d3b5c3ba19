package com.ibm.posj.util;

import com.ibm.posj.PosSystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The bitmaps stored in the flash of one printer (by its serial number), kept in a file of the
 * install directory with the image checksum the printer reported after the last download. While
 * the printer's checksum is the same, the file tells which images it holds.
 */
public class CrcFileManager {

	public CrcFileManager(String serialNumber) {
		// Printers without a serial number share the file bitmaps_unknown.crc.
		String name = "bitmaps_" + ((serialNumber == null || serialNumber.length() == 0) ? "unknown" : serialNumber)
				+ ".crc";
		// Keeps a serial number from naming a subdirectory: "a/b" becomes bitmaps_a_b.crc where
		// '/' is the separator.
		file = new File(PosSystemManager.getInstallDir(), name.replace(File.separatorChar, '_'));
		load();
	}

	/** @return true when totalsCrc is the checksum the printer reported with the stored images */
	public synchronized boolean isTotalsCrcEqual(byte[] totalsCrc) {
		// Nothing matches while no checksum is stored, not even a null argument.
		return this.totalsCrc != null && Arrays.equals(this.totalsCrc, totalsCrc);
	}

	/** @return true when the same image is stored at its number and station */
	public synchronized boolean hasElement(CrcFile crcFile) {
		for (int i = 0; i < elements.size(); i++) {
			if (((CrcFile) elements.elementAt(i)).isSameImage(crcFile))
				return true;
		}
		return false;
	}

	/** @return true when an image is stored at that number and station */
	public synchronized boolean hasElementAt(int number, int station) {
		return indexOf(number, station) >= 0;
	}

	/** Stores an image (in place of the one at its number and station) with the new checksum. */
	public synchronized void addElement(CrcFile crcFile, byte[] totalsCrc) {
		int i = indexOf(crcFile.getNumber(), crcFile.getStation());
		if (i >= 0)
			elements.removeElementAt(i);
		elements.addElement(crcFile);
		// The array is kept as passed, not copied.
		this.totalsCrc = totalsCrc;
		save();
	}

	/** Removes the image at that number and station, with the new checksum. */
	public synchronized void removeElement(int number, int station, byte[] totalsCrc) {
		int i = indexOf(number, station);
		if (i >= 0)
			elements.removeElementAt(i);
		this.totalsCrc = totalsCrc;
		save();
	}

	public synchronized Enumeration getElements() {
		// The copy keeps later adds and removes from changing an enumeration already handed out.
		return ((Vector) elements.clone()).elements();
	}

	/** @return the number of images stored */
	public synchronized int getSize() {
		return elements.size();
	}

	/** @return the bytes of the images stored */
	public synchronized int getSizeInBytes() {
		int size = 0;
		for (int i = 0; i < elements.size(); i++)
			size += ((CrcFile) elements.elementAt(i)).getFileSize();
		return size;
	}

	/** Forgets every image (the printer's flash no longer matches). */
	public synchronized void reset() {
		elements.removeAllElements();
		totalsCrc = null;
		save();
	}

	private int indexOf(int number, int station) {
		for (int i = 0; i < elements.size(); i++) {
			CrcFile f = (CrcFile) elements.elementAt(i);
			if (f.getNumber() == number && f.getStation() == station)
				return i;
		}
		return -1;
	}

	private void load() {
		if (!file.exists())
			return;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				// Read in the order save writes them: the checksum, then the images.
				totalsCrc = (byte[]) in.readObject();
				elements = (Vector) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, such as a short file or an unknown class, starts an empty cache as
			// reset does, without rewriting the file.
			elements = new Vector();
			totalsCrc = null;
		}
	}

	private void save() {
		try {
			// Writes over the file in place. A partly written file is later read as an empty
			// cache.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(totalsCrc);
				out.writeObject(elements);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// The cache only saves downloads; without the file the images are downloaded again.
		}
	}

	private final File file;
	private Vector elements = new Vector();
	private byte[] totalsCrc = null;
}
