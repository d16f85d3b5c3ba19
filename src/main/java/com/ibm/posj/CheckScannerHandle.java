package com.ibm.posj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The handle of a check scanner: its commands, the state of the document and the images stored
 * in the scanner's memory.
 */
public interface CheckScannerHandle extends Handle {

	public CheckScannerCmd.Factory getCheckScannerCmdFactory();

	public CheckScannerHandle.State getCheckScannerState();

	/** @return the images of the scanner's memory (one object for the handle) */
	public CheckScannerHandle.ImageMemory getImageMemory();

	/** @return a header read from the header data the scanner sent for an image location */
	public CheckScannerHandle.ImageHeader createImageHeader(int location, byte[] data);

	/** The document in the scanner and its cover. */
	public interface State extends Handle.State {
		public boolean isDocInserted();

		public void setDocInserted(boolean docInserted);

		public boolean isDocRegistered();

		public void setDocRegistered(boolean docRegistered);

		public boolean isCoverOpen();

		public void setCoverOpen(boolean coverOpen);
	}

	/**
	 * The header of a stored image, as the scanner sends it (DATA_IMG_HEADER): image location (2
	 * bytes), user location (2), size in bytes (4), width and height in dots (2 each), compression
	 * (1), quality detection (1), then the 8 characters of the tag data. Numbers are high byte
	 * first.
	 */
	public static class ImageHeader {
		public ImageHeader(int location, byte[] data) {
			update(location, data);
		}

		/** Reads the header again from new header data. */
		public synchronized void update(int location, byte[] data) {
			// Null data reads as empty: every field is then 0 or empty, and the image location
			// falls back to the one given.
			byte[] d = (data == null) ? new byte[0] : data;
			// The location in the data wins. The given location is used only when the data are
			// shorter than 2 bytes.
			imageLocation = (d.length >= 2) ? (short) num(d, 0, 2) : (short) location;
			// Two-byte fields are cast to short, so 0xFFFF reads as -1.
			userImageLocation = (short) num(d, 2, 2);
			// Missing bytes are skipped, not zero-filled. With only 6 bytes, bytes 4 and 5 (0x01
			// 0x02) give size 258, not 0x01020000. A first byte of 0x80 or more gives a negative
			// size.
			size = num(d, 4, 4);
			imageWidth = (short) num(d, 8, 2);
			imageHeight = (short) num(d, 10, 2);
			compression = (d.length > 12) ? d[12] : 0;
			qualityDetectionBit = (d.length > 13) && (d[13] & 0x01) != 0;
			StringBuffer tag = new StringBuffer();
			// The tag is bytes 14 to 21, each byte taken as the char of its value from 0 to 255.
			// Shorter data give a shorter tag.
			for (int i = 14; i < d.length && i < 22; i++)
				tag.append((char) (d[i] & 0xFF));
			tagData = tag.toString();
		}

		/**
		 * Reads len bytes from off, high byte first, stopping at the end of d. Example: 0x01 0x2C
		 * reads as 300.
		 */
		private static int num(byte[] d, int off, int len) {
			int v = 0;
			for (int i = off; i < off + len && i < d.length; i++)
				v = (v << 8) | (d[i] & 0xFF);
			return v;
		}

		public short getImageLocation() {
			return imageLocation;
		}

		public short getUserImageLocation() {
			return userImageLocation;
		}

		public int getSize() {
			return size;
		}

		public short getImageWidth() {
			return imageWidth;
		}

		public short getImageHeight() {
			return imageHeight;
		}

		public byte getCompression() {
			return compression;
		}

		public boolean getQualityDetectionBit() {
			return qualityDetectionBit;
		}

		public String getTagData() {
			return tagData;
		}

		private short imageLocation, userImageLocation;
		private int size;
		private short imageWidth, imageHeight;
		private byte compression;
		private boolean qualityDetectionBit;
		private String tagData = "";
	}

	/**
	 * The images stored in the scanner: their headers, and the memory left for more.
	 */
	public static class ImageMemory {
		/** @param totalSize the bytes of image memory of the scanner */
		public ImageMemory(long totalSize) {
			this.totalSize = totalSize;
		}

		public synchronized void addImage(ImageHeader header) {
			// At most one header is kept per image location: a new header replaces the one stored
			// there.
			removeImage(header.getImageLocation());
			images.add(header);
		}

		public synchronized void removeImage(int location) {
			for (Iterator i = images.iterator(); i.hasNext();) {
				if (((ImageHeader) i.next()).getImageLocation() == location)
					i.remove();
			}
		}

		public synchronized void clear() {
			images.clear();
		}

		public synchronized ImageHeader getImage(int location) {
			for (Iterator i = images.iterator(); i.hasNext();) {
				ImageHeader h = (ImageHeader) i.next();
				if (h.getImageLocation() == location)
					return h;
			}
			return null;
		}

		/**
		 * User locations are not kept unique. The earliest stored header with this user location
		 * is returned.
		 */
		public synchronized ImageHeader getImageByUserLocation(short userLocation) {
			for (Iterator i = images.iterator(); i.hasNext();) {
				ImageHeader h = (ImageHeader) i.next();
				if (h.getUserImageLocation() == userLocation)
					return h;
			}
			return null;
		}

		public boolean existImageHeaderByUserLoc(short userLocation) {
			return getImageByUserLocation(userLocation) != null;
		}

		public synchronized int getImagesNumber() {
			return images.size();
		}

		/** @return the bytes of image memory of the scanner */
		public long getTotalSize() {
			return totalSize;
		}

		/** @return the bytes the stored images use */
		public synchronized long getUsedSize() {
			long used = 0;
			for (Iterator i = images.iterator(); i.hasNext();)
				used += ((ImageHeader) i.next()).getSize();
			return used;
		}

		/** @return how many images of the average size of the stored ones still fit, 0 if none */
		public synchronized int getRemainingImagesEstimate() {
			// With no image stored there is no average to estimate from.
			if (images.isEmpty())
				return 0;
			// The floor of 1 avoids dividing by zero when the images have size 0. Worked: 3 images
			// using 300000 bytes average 100000, and (1000000 - 300000) / 100000 = 7. A negative
			// remainder gives 0.
			long average = Math.max(1, getUsedSize() / images.size());
			return (int) Math.max(0, (totalSize - getUsedSize()) / average);
		}

		private final long totalSize;
		private final List images = new ArrayList();
	}
}
