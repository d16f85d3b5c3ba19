package com.ibm.posj.util;

import java.io.Serializable;
import java.util.zip.CRC32;

/**
 * A bitmap stored in a printer's flash: its number and station, how it was set, and the CRC of
 * its bytes, so that a later setBitmap of the same image needs no new download.
 */
public class CrcFile implements Serializable {

	public CrcFile(int number, int station, int width, int alignment, int tabAlignment, byte[] stream, String fileName) {
		this.number = number;
		this.station = station;
		this.width = width;
		this.alignment = alignment;
		this.tabAlignment = tabAlignment;
		this.fileName = fileName;
		// A null stream counts as empty: size 0 and the CRC32 of no bytes. Null and an empty array
		// therefore match.
		this.fileSize = (stream == null) ? 0 : stream.length;
		CRC32 crc32 = new CRC32();
		if (stream != null) {
			crc32.update(stream);
		}
		this.crc = crc32.getValue();
	}

	public int getNumber() {
		return number;
	}

	public int getStation() {
		return station;
	}

	public String getFileName() {
		return fileName;
	}

	/** @return the size of the bitmap bytes */
	public int getFileSize() {
		return fileSize;
	}

	public long getCrc() {
		return crc;
	}

	/** @return true when both describe the same image set the same way in the same place */
	public boolean isSameImage(CrcFile other) {
		// fileName is left out, so the same image loaded from another file still matches. The size
		// is compared along with the CRC.
		return other != null && number == other.number && station == other.station && width == other.width
				&& alignment == other.alignment && tabAlignment == other.tabAlignment && crc == other.crc
				&& fileSize == other.fileSize;
	}

	public String toString() {
		return "CrcFile[" + number + "," + station + "," + fileName + ",size=" + fileSize + ",crc="
				+ Long.toHexString(crc) + "]";
	}

	public boolean equals(Object o) {
		if (!(o instanceof CrcFile) || !isSameImage((CrcFile) o))
			return false;
		String other = ((CrcFile) o).fileName;
		// Unlike isSameImage, equals also requires the same file name, null matching only null.
		return (fileName == null) ? other == null : fileName.equals(other);
	}

	public int hashCode() {
		// Uses only fields that equals compares, so equal objects hash alike. A CRC32 value fits
		// in the low 32 bits kept by the cast.
		return (int) crc ^ number;
	}

	/**
	 * Fixed because CrcFileManager keeps these serialized. A class change it cannot read makes
	 * load start with an empty cache.
	 */
	private static final long serialVersionUID = 1L;

	private final int number;
	private final int station;
	private final int width;
	private final int alignment;
	private final int tabAlignment;
	private final String fileName;
	private final int fileSize;
	private final long crc;
}
