package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.PrintBitmapImageInfo;
import com.ibm.jpos.util.HexDumper;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.Printer;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.ReplicateScaleFilter;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * This class provides validation and operations for the set and print bitmap methods.
 * The code shared by these methods is collected into this class.
 */
public class PrintBitmapUtil implements JposConst, Printer, POSPrinterConst {

	/**
	 * Passed as the alignment of a SetBitmapData to mark a request that clears bitmaps;
	 * doSetBitmap then removes the entry for that number and adds nothing back.
	 */
	private final int CLEAR_BITMAPS_FLAG = -100;
	POSPrinterServiceState serviceState = null;
	DeviceServiceAbstraction serviceAbstraction = null;
	PrintBitmapUtilImplementor utilImp = null;
	public int bitmapIndex = 1;
	public int messageIndex = 1;
	public CacheVector cacheVector = new CacheVector();

	// Tracer parms...
	private final static String className = "PrintBitmapUtil";

	/**
	 * Casts the device state to POSPrinterServiceState, so the abstraction must hold a printer
	 * state or a ClassCastException follows.
	 */
	public PrintBitmapUtil(DeviceServiceAbstraction serviceAbstraction, PrintBitmapUtilImplementor utilImp) {
		Tracer.trace(4, className, "Constructor", "Entry");
		this.serviceAbstraction = serviceAbstraction;
		this.serviceState = (POSPrinterServiceState) serviceAbstraction.getDeviceServiceState();
		this.utilImp = utilImp;
		Tracer.trace(4, className, "Constructor", "Exit");
	}

	/**
	 * Throws JPOS_E_NOEXIST before handing the name to the toolkit, because getImage does not
	 * report a missing file here; a load error shows up later only through the tracker.
	 */
	Image loadFromDisk(String fileName) throws JposException {
		File nameCheck = new File(fileName);
		// check for it's existence...
		if (!nameCheck.exists()) {
			throw new JposException(JPOS_E_NOEXIST);
		}
		return Toolkit.getDefaultToolkit().getImage(fileName);
	}

	/**
	 * Checks and converts one bitmap request into a byte stream of index, bytes wide, bytes high
	 * and raster bytes. Mode 16 is treated as SetBitmap and every other mode as PrintBitmap; the
	 * stream goes back into bitmapData.
	 */
	public void validateBitmap(PrintQueueData bitmapData, int mode, int stationWidth) throws JposException {
		Tracer.trace(4, className, "validateBitmap()", "Entry");
		Image bwImage = null;
		Image scaledImage = null;

		//
		// First get the bitmap parms...
		//
		int station = ((PrintBitmapData) bitmapData).getStation();
		int width = ((PrintBitmapData) bitmapData).getWidth();
		String fileName = ((PrintBitmapData) bitmapData).getFileName();
		int alignment = ((PrintBitmapData) bitmapData).getAlignment();

		int bitmapNumber = -1;
		int maxWriteSize = 0;
		if (bitmapData instanceof SetBitmapData) {
			bitmapNumber = ((SetBitmapData) bitmapData).getBitmapNumber();
		}
		Tracer.trace(
			4,
			className,
			"validateBitmap: "
				+ station
				+ ", "
				+ fileName
				+ ", "
				+ width
				+ ", "
				+ alignment
				+ ", "
				+ mode
				+ ", "
				+ bitmapNumber,
			"");

		//
		// Throw exceptions if necessary...
		//
		switch (station) {
			case PTR_S_RECEIPT :
				if (!serviceState.getCapRecBitmap())
					throw new JposException(JPOS_E_FAILURE);
				break;
			case PTR_S_SLIP :
				if (!serviceState.getCapSlpBitmap())
					throw new JposException(JPOS_E_FAILURE);

				// With mode 2 and no slip inserted, only a synchronous call fails here; an
				// asynchronous call continues.
				if (mode == 2 && !utilImp.isSlipReady()) {
					if (!serviceState.getAsyncMode())
						throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_SLP_EMPTY);
				}
				break;
		}

		//
		// If filename is blank and setBitmap then clear bitmaps...
		//
		if ("".equals(fileName) && mode == 16) {
			// A blank file name with SetBitmap means clear: the one-byte stream exists only so
			// doSetBitmap can write the index into element 0.
			doSetBitmap(new SetBitmapData(bitmapNumber, station, "", 0, CLEAR_BITMAPS_FLAG, new byte[1]));
			Tracer.trace(4, className, "validateBitmap()", "Bitmaps cleared");
			return;
		}

		//
		// Round width down to a multiple of 8...
		//
		if (width != PTR_BM_ASIS)
			width = (width / 8) * 8;

		//
		// Verify alignment
		//
		int align = 0;
		// Maps JavaPOS alignment to the device code, with 0 accepted as left. Any other value,
		// including a numeric position, is refused as illegal. Note that align is not stored in
		// the stream.
		switch (alignment) {
			case PTR_BM_RIGHT :
				align = 2;
				break;
			case PTR_BM_CENTER :
				align = 1;
				break;
			case PTR_BM_LEFT :
			case 0 :
				align = 0;
				break;
			default :
				throw new JposException(JPOS_E_ILLEGAL);
		}

		//
		// Does the printer support the mode?
		// NOTE: This call throws the exception for us.
		//
		utilImp.checkMode(station, mode);

		//
		// The image loading and tracking needs a component to work on.
		//
		DebugGraphicsFrame tempFrame = new DebugGraphicsFrame();
		URL location = null;
		Image image = null;

		//
		// Try and get the image out of the file. If this fails, then assume it's a URL and
		// try and get the data from there.
		//
		try {
			// The file is first read as a BMP; any failure, including the tracker timing out or
			// reporting an error, falls back to treating the name as a URL or plain path.
			image = Toolkit.getDefaultToolkit().createImage(new BmpImageProducer(fileName));
			waitForImage(image, tempFrame);
		} catch (Exception x) {
			try {
				location = new URL(fileName);
				String protocol = location.getProtocol();
				if (protocol.equalsIgnoreCase("file")) {
					//
					// Rebuild the path from the host and file parts of the URL...
					//
					fileName = (location.getHost().length() > 0 ? location.getHost() + ":" : "") + location.getFile();
					image = loadFromDisk(fileName);
				} else {
					image = Toolkit.getDefaultToolkit().getImage(location);
				}
			} catch (MalformedURLException e) {
				// A string that is not a URL is loaded as a plain path, so a missing file ends
				// with JPOS_E_NOEXIST rather than BADFORMAT.
				image = loadFromDisk(fileName);
			} catch (Exception e) {
				throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
			}
			waitForImage(image, tempFrame);
		}

		//
		// At this point we have a bitmap image...
		//

		//
		// If width is ASIS, verify that it is not too wide
		//
		if (width == PTR_BM_ASIS && image.getWidth(tempFrame) > stationWidth) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
		}

		//
		// So our width should not exceed the maximum width supported...
		//
		int maxWidth = stationWidth / 8;
		// Only SetBitmap limits the height; PrintBitmap uses Integer.MAX_VALUE, so only the
		// write-size cap in scaleImage holds its height down.
		int maxHeight = 0;
		if (mode == 16) {
			// For SetBitmap() we get the individual station height.
			maxHeight = utilImp.getStationMaxBitmapHeight(station);
			maxWriteSize = utilImp.getMaxSetBitmapSize(station);
		} else {
			maxHeight = Integer.MAX_VALUE;
			maxWriteSize = utilImp.getMaxPrintBitmapSize();
		}

		//
		// Get forcing parms
		//
		if (utilImp.getForcedBitmapWidth() != -1) {
			// A forced width overrides both the caller width and the ASIS check above, which has
			// already run against the original width.
			width = utilImp.getForcedBitmapWidth();
		}

		//
		// Scale image to it's final size...
		//
		scaledImage =
			scaleImage(
				image,
				tempFrame,
				width,
				utilImp.getForcedBitmapWidth(),
				utilImp.getForcedBitmapHeight(),
				maxWriteSize);

		//
		// Convert to black & white
		//	
		PrintBitmapBWImageFilter bwFilter = new PrintBitmapBWImageFilter();
		// The image is scaled before it is reduced to black and white, so the filter only sees the
		// smaller pixel set.
		bwImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(scaledImage.getSource(), bwFilter));
		waitForImage(bwImage, tempFrame);

		//
		// obtain pixels
		//
		int iWidth = bwImage.getWidth(tempFrame);
		int iHeight = bwImage.getHeight(tempFrame);
		int[] pixels = new int[iWidth * iHeight];
		// Width and height of -1 grab the whole image, and iWidth is the scan size, so the pixels
		// array must hold exactly iWidth * iHeight ints.
		PixelGrabber grabber = new PixelGrabber(bwImage, 0, 0, -1, -1, pixels, 0, iWidth);
		try {
			grabber.grabPixels();
		} catch (InterruptedException ie) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		}

		//
		// Safety net to verify that our scaling is up to snuff.
		//
		if (bwImage.getWidth(tempFrame) > stationWidth) {
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
		}

		//
		// Now that we've sized the scaled bitmap determine its width byte and height size...
		//
		int bytesWide = ((bwImage.getWidth(tempFrame) - 1) / 8) + 1;
		int bytesHigh = ((bwImage.getHeight(tempFrame) - 1) / 8) + 1;

		//
		// This is our runtime verify...
		//
		if (bytesWide > maxWidth) {
			Tracer.trace(
				4,
				className,
				"validateBitmap()",
				"Bitmap width to big: " + bytesWide + " - " + maxWidth);
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
		}

		//
		// The height must not exceed the station's maximum bitmap height...
		//
		if (bytesHigh > maxHeight) {
			Tracer.trace(
				4,
				className,
				"validateBitmap()",
				"Bitmap height to big: " + bytesHigh + " - " + maxHeight);
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
		}

		//
		// If we have not had an exception at this point, we have a good pixel array
		//
		PrintBitmapImageInfo imageInfo =
			new PrintBitmapImageInfo(0, 0, bwImage.getWidth(tempFrame), bwImage.getHeight(tempFrame), false, pixels);

		//
		// Now build static bitmap buffer...
		//
		int bitmapSize = bytesWide * bytesHigh * 8 + 100; // This should be big enough!
		Tracer.trace(4, className, "validateBitmap()", "Bitmap size = " + bitmapSize);
		if (bitmapSize > maxWriteSize && mode == 16) {
			Tracer.trace(4, className, "validateBitmap()", "Bitmap too big!");
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_TOOBIG);
		}

		//
		// Stream of identifier, width, height and raster data...
		//
		byte[] bitmapStream = new byte[bitmapSize];
		int bitmapStreamLoc = 0;

		//
		// First place in the identifier...
		//
		bitmapStream[bitmapStreamLoc++] = 0; // Instead of bitmapIndex in SetBitmap()...

		//
		// Next add in the width...
		//
		bitmapStream[bitmapStreamLoc++] = (byte) bytesWide;

		//
		// Next add in the height...
		//
		bitmapStream[bitmapStreamLoc++] = (byte) bytesHigh;

		//
		// Now create the actual raster data...
		//
		short b;
		// The implementor moves imageInfo forward and sets done; the loop never checks the array
		// bound, so it relies on the size estimate above.
		while (!imageInfo.done) {
			b = utilImp.getNextByteForStation(station, imageInfo);
			bitmapStream[bitmapStreamLoc++] = (byte) b;
		}

		//
		// Set bitmap stream...
		//
		if (mode == 16) {
			((SetBitmapData) bitmapData).setBitmapStream(bitmapStream);
		} else {
			((PrintBitmapData) bitmapData).setBitmapStream(bitmapStream);
		}
		Tracer.trace(4, className, "validateBitmap()", "Exit");
	}

	/**
	 * Stores the bitmap in the cache and then clears the printer and downloads every cached bitmap
	 * again, renumbering each one from the running bitmapIndex. A download error leaves its entry
	 * marked not downloaded and stops the loop, so later entries are not sent.
	 */
	public void doSetBitmap(SetBitmapData setBitmapData) throws JposException {

		int station = setBitmapData.getStation();
		byte[] bitmapData = setBitmapData.getBitmapStream();
		int align = setBitmapData.getAlignment();
		int bitmapNumber = setBitmapData.getBitmapNumber();

		Tracer.trace(4, className, "doSetBitmap(" + station + "," + align + "," + bitmapNumber + ")", "Entry");

		//
		// Change the index to match the current place in the vector.
		//
		bitmapData[0] = (byte) bitmapIndex;
		Tracer.trace(4, className, "doSetBitmap()", "bitmapIndex = " + bitmapIndex);

		//
		// Cacheable entity to control when to download data.
		//
		CacheVectorEntry newBitmap =
			new CacheVectorEntry(station, align, bitmapData, false, bitmapNumber, bitmapIndex, CacheVector.BITMAP);
		// The index grows by one for the new entry and by one more for each download, so indexes
		// are never reused within a session.
		bitmapIndex++;
		Tracer.trace(4, className, "doSetBitmap()", "Clearing and downloading bitmap.");
		//
		// Clear out bitmap(s) from vector & printer.
		//
		utilImp.clearBitmaps();
		// The printer's bitmaps are cleared first, so every cached bitmap has to be downloaded
		// again below, not only the new one.
		cacheVector.remove(CacheVector.BITMAP, station, bitmapNumber);

		//
		// If it's not a Bitmap clear then add the new bitmap...
		//
		if (align != CLEAR_BITMAPS_FLAG)
			cacheVector.add(newBitmap);

		//
		// Download bitmaps from vector.
		//
		cacheVector.clearAllDownloaded(CacheVector.BITMAP);
		for (int index = 0; index < cacheVector.size(); index++) {
			CacheVectorEntry bitmap = (CacheVectorEntry) cacheVector.elementAt(index);
			if (bitmap.type == CacheVector.BITMAP) {
				bitmap.bitmap[0] = (byte) bitmapIndex;

				//
				// Download...
				//
				bitmap.downloaded = true;
				try {
					utilImp.downloadData(bitmap.station, bitmap.bitmap, bitmap.alignment, bitmap.number);
				} catch (JposException je) {
					bitmap.downloaded = false;
					Tracer.trace(
						4,
						className,
						"doSetBitmap()",
						"Bitmap download error = " + je.getErrorCode() + " (" + je.getErrorCodeExtended() + ")");
					throw je;
				}

				bitmap.index = bitmapIndex;
				if (bitmap.downloaded)
					Tracer.trace(
						4,
						className,
						"doSetBitmap()",
						"Downloaded " + bitmap.number + " to " + bitmapIndex);
				bitmapIndex++;

				// After the loop this holds the state of the last bitmap downloaded, not
				// necessarily the one just set.
				setBitmapData.setDownloaded(bitmap.downloaded);
			}
		}

		Tracer.trace(4, className, "doSetBitmap()", "Exit");
	}

	/**
	 * A logo message is stored with messageIndex as its first char. A new number is added and
	 * downloaded alone. A repeated number clears all messages on the printer and downloads them
	 * all again with fresh indexes.
	 */
	public void doSetLogo(int messageNumber, String data) throws JposException {
		Tracer.trace(
			4,
			className,
			"doSetLogo(" + messageNumber + "," + data + ")",
			"Entry");
		StringBuffer messageData = new StringBuffer(data);
		messageData.insert(0, (char) messageIndex);
		if (Tracer.getTraceLevel() > 3) {
			StringBuffer temp = new StringBuffer();
			new HexDumper("doSetLogo: ", messageData, -1, temp);
			Tracer.trace(4, className, "doSetLogo()", "Data = " + temp);
		}
		Tracer.trace(4, className, "doSetLogo()", "messageIndex = " + messageIndex);

		CacheVectorEntry newMessage =
			new CacheVectorEntry(
				-1,
				-1,
				messageData.toString(),
				false,
				messageNumber,
				messageIndex,
				CacheVector.MESSAGE);

		messageIndex++;

		//
		// Download message to printer ...
		//
		if (cacheVector.exists(CacheVector.MESSAGE, -1, messageNumber)) {
			Tracer.trace(4, className, "doSetLogo()", "Message existed, clearing and redownloading.");
			// The printer cannot replace one message on its own, so a repeated number clears all
			// of them and downloads every cached one again.
			utilImp.clearMessages();
			cacheVector.remove(CacheVector.MESSAGE, -1, messageNumber);
			cacheVector.add(newMessage);
			cacheVector.clearAllDownloaded(CacheVector.MESSAGE);
			for (int index = 0; index < cacheVector.size(); index++) {
				CacheVectorEntry message = (CacheVectorEntry) cacheVector.elementAt(index);
				if (message.type == CacheVector.MESSAGE) {
					messageData = new StringBuffer(message.message);
					messageData.setCharAt(0, (char) messageIndex);
					utilImp.downloadData(PTR_S_RECEIPT, messageData.toString(), 0, message.number);
					message.index = messageIndex;

					Tracer.trace(
						4,
						className,
						"doSetLogo()",
						"reDownloaded " + message.number + " to " + messageIndex);
					messageIndex++;
				}
			}
		} else {
			cacheVector.add(newMessage);
			utilImp.downloadData(PTR_S_RECEIPT, newMessage.message, 0, newMessage.number);
			Tracer.trace(
				4,
				className,
				"doSetLogo()",
				"Downloaded " + newMessage.number + " to " + (messageIndex - 1));
		}
		Tracer.trace(4, className, "doSetLogo()", "Exit");
	}

	/**
	 * Returns a copy scaled to a multiple of 8 in both directions. A forced width wins outright
	 * and is not rounded or capped. A desired width is applied as a uniform scale factor. The size
	 * is then shrunk until w*h/8 fits within maxBytesPerWrite*8.
	 */
	public Image scaleImage(Image imageIn, Frame frame, int desiredWidth, int forcedWidth, int forcedHeight, int maxBytesPerWrite)
		throws JposException {
		Tracer.trace(
			4,
			className,
			"scaleImage("
				+ desiredWidth
				+ ", "
				+ forcedWidth
				+ ","
				+ forcedHeight
				+ ","
				+ maxBytesPerWrite
				+ ")",
			"Entry");
		maxBytesPerWrite *= 8; //Convert to bytes per write to bits per write

		int w, h;
		if (forcedWidth > 0) {
			w = forcedWidth;
			h = forcedHeight;
		} else {
			float sf;
			if (desiredWidth == PTR_BM_ASIS)
				sf = 1.0f;
			else
				sf = (float) desiredWidth / (float) imageIn.getWidth(frame);

			w = (int) (imageIn.getWidth(frame) * sf);
			h = (int) (imageIn.getHeight(frame) * sf);
			w = (w / 8) * 8;
			h = (h / 8) * 8;

			// check for max Bytes per write and shrink until it fits
			if ((w * h) / 8 > maxBytesPerWrite) {
				// Area scales with sf squared, so the square root shrinks both sides equally. For
				// example, 800x800 against a limit of 40000 gives sqrt(40000/80000)≈0.707, so
				// 565x565, rounded down to 560x560.
				sf = maxBytesPerWrite / ((w * h) / 8f);
				sf = (float) Math.sqrt(sf);
				if (sf > 0) {
					w = (int) (w * sf);
					h = (int) (h * sf);
					w = (w / 8) * 8;
					h = (h / 8) * 8;
				}
			}
		}

		ReplicateScaleFilter scaleFilter = new ReplicateScaleFilter(w, h);
		Image imageOut =
			Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(imageIn.getSource(), scaleFilter));
		waitForImage(imageOut, frame);
		Tracer.trace(4, className, "scaleImage()", "Exit");
		return imageOut;

	}

	/**
	 * Blocks for at most 10 seconds. A timeout does not throw here, so an image that is not fully
	 * loaded can come back with width -1. Any throwable becomes JPOS_E_FAILURE and a load error
	 * becomes BADFORMAT.
	 */
	public void waitForImage(Image image, Frame frame) throws JposException {
		Tracer.trace(4, className, "waitForImage()", "Entry");
		MediaTracker tracker = null;
		try {
			tracker = new MediaTracker(frame);
			tracker.addImage(image, 1);
			// Passing true starts loading now, rather than only when waitForAll runs.
			tracker.checkID(1, true);
			tracker.waitForAll(10000); // wait 10 seconds
		} catch (OutOfMemoryError oomr) {
			throw new JposException(JPOS_E_FAILURE, "can't load bitmap: out of memory");
		} catch (Throwable t) {
			throw new JposException(JPOS_E_FAILURE);
		}

		// fail if the image could not be loaded
		if (tracker.isErrorAny())
			throw new JposException(JPOS_E_EXTENDED, JPOS_EPTR_BADFORMAT);
		Tracer.trace(4, className, "waitForImage()", "Exit");
	}
}
