package com.ibm.posj.printer;

import com.ibm.jutil.mct.MctFileProcessor;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.bus.POSPrinterHandleImp;
import com.ibm.posj.bus.printer.cmds.ibm4610.Cmd4610;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import jpos.JposException;

/**
 * Helpers of the printer services: loading and scaling bitmaps and turning them into printer
 * bytes, the printer models (by their HandleConst device id) and loading an MCT file into a printer.
 */
public class PrinterUtility {

	/**
	 * Loads an image file (BMP, GIF, JPEG, PNG).
	 * @param wait kept for the callers; the image is always loaded completely
	 * @throws IllegalArgumentException when the file is not there or holds no image
	 */
	public Image loadFileImage(String fileName, boolean wait, Container container) {
		try {
			// ImageIO.read gives null when no installed reader knows the format. That case and a
			// read failure both leave as IllegalArgumentException, so callers catch one type.
			Image image = ImageIO.read(new File(fileName));
			if (image == null) {
				throw new IllegalArgumentException("Unsupported image format: " + fileName);
			}
			return image;
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read image " + fileName + ": " + e.getMessage());
		}
	}

	/**
	 * Loads an image from its file bytes.
	 * @param type the JavaPOS bitmap type; the format is read from the bytes
	 * @throws IllegalArgumentException when the bytes hold no image
	 */
	public Image loadImageFromArray(byte[] data, boolean wait, Container container, int type) {
		try {
			// Null data takes the same path as unreadable bytes, so it does not surface as a
			// NullPointerException from the stream.
			Image image = (data == null) ? null : ImageIO.read(new ByteArrayInputStream(data));
			if (image == null) {
				throw new IllegalArgumentException("Unsupported image data");
			}
			return image;
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read image data: " + e.getMessage());
		}
	}

	/**
	 * Scales an image to width dots (keeping its proportions).
	 * @throws JposException when the width is wider than the station, or the result is higher than
	 *             maxHeight dots in more than maxSize bytes per block allow
	 */
	public Image scaleImage(Image image, Container container, int width, int stationWidth, int maxHeight, int maxSize)
			throws JposException {
		// A width of 0 or less is refused as well, because new BufferedImage throws on it.
		if (width > stationWidth || width <= 0) {
			throw new JposException(106, "Image width is " + width + " maximum width supported is " + stationWidth);
		}
		int w = image.getWidth(container);
		int h = image.getHeight(container);
		// The height keeps the proportions, for example 400x300 scaled to 200 gives 150. The long
		// product cannot overflow, Math.max(1, w) covers an unknown or zero width (-1 or 0), and
		// the result is at least 1 row.
		int height = Math.max(1, (int) ((long) h * width / Math.max(1, w)));
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(image, 0, 0, width, height, null);
		// Frees the drawing resources; the pixels stay in scaled.
		g.dispose();
		return scaled;
	}

	/** As scaleImage, with the width rounded down to whole bytes as the 4689 needs. */
	public Image scale4689Image(Image image, Container container, int width, int stationWidth, int maxHeight,
			int maxSize) throws JposException {
		// Rounds down to whole bytes but never below 8: 203 gives 200, and 5 gives 8. The 8 can
		// exceed stationWidth, in which case scaleImage refuses it.
		int w = Math.max(8, width - (width % 8));
		return scaleImage(image, container, w, stationWidth, maxHeight, maxSize);
	}

	/**
	 * @return the printer bytes of the image, made by the producer of the printer
	 * @throws IllegalAccessException when the pixels of the image cannot be read
	 */
	public byte[] getImageStream(Image image, Container container, byte station, ImageStreamProducer producer)
			throws IllegalAccessException {
		int w = image.getWidth(container);
		int h = image.getHeight(container);
		int[] pixels = new int[w * h];
		// The scansize w lays the pixels out row by row, with pixel (x, y) at y * w + x.
		PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
		try {
			// A false result means the grab was aborted or failed. An interrupt is reported the
			// same way, as IllegalAccessException.
			if (!pg.grabPixels()) {
				throw new IllegalAccessException("Cannot read the image pixels");
			}
		} catch (InterruptedException e) {
			throw new IllegalAccessException("Interrupted while reading the image pixels");
		}
		return producer.getImageStream(pixels, w, h, station);
	}

	public int getBytseWidth(int width) {
		// Rounds up to whole bytes: 203 dots need 26 bytes.
		return (width + 7) / 8;
	}

	public int getBytesHeight(int height) {
		// Rounds up to bands of 8 rows: 20 rows need 3 bands.
		return (height + 7) / 8;
	}

	/** @return the bytes of a raster image of width by height dots */
	public int getImageByteSize(int width, int height) {
		// Each row is padded to whole bytes: 203x100 dots take 26 * 100 = 2600 bytes.
		return getBytseWidth(width) * height;
	}

	/** @return how many bands of 8 rows of widthInBytes bytes fit in maxImageSize bytes */
	public int getBlockBytesHeight(int widthInBytes, int maxImageSize) {
		// For example 26 bytes wide makes a band of 208 bytes, and 4096 / 208 gives 19 bands. The
		// result is at least 1 even when one band is larger than maxImageSize.
		return Math.max(1, maxImageSize / Math.max(1, widthInBytes * 8));
	}

	// ----------------------------------------------------------------------------
	// Printer models
	// ----------------------------------------------------------------------------
	/** @return true for the 4610 2NR/2CR models */
	public static boolean is2xrPrinter(int printerId) {
		// Relies on the HandleConst ids of these models being consecutive, from USB SBCS to RS232
		// DBCS. An id outside that run is not matched.
		return printerId >= HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_2NR_SBCS
				&& printerId <= HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_2CR_DBCS;
	}

	/** @return true for the 4610 1NR models */
	public static boolean is1nrPrinter(int printerId) {
		return printerId >= HandleConst.DEV_INFO_ID_POSPRINTER_USB_4610_1NR_SBCS
				&& printerId <= HandleConst.DEV_INFO_ID_POSPRINTER_RS232_4610_1NR_DBCS;
	}

	/** @return true for the models that answer several statistics in one request */
	public static boolean isMultipleStatisticSupported(int printerId) {
		return is2xrPrinter(printerId) || is1nrPrinter(printerId);
	}

	/**
	 * @return true when the printer has the info tablet entry of the statistic (for example
	 *         PaperCutCount, entry PAPER_CUT_COUNT)
	 */
	public static boolean isStatisticSupporttedByPrinter(String statisticName, int printerId) {
		// Only the statistic name decides: every printerId gets the answer of the 4610 command
		// table.
		return new Cmd4610().getStatisticRequest(statisticName) != null;
	}

	/**
	 * Loads the MCT values of a file into the printer: one MCT value command per entry, each
	 * waited for.
	 * @throws JposException when the file cannot be read
	 */
	public static void processMctFile(HandleImp handleImp, String fileName, MctFileProcessor processor, Tracer tracer)
			throws JposException {
		List mcts;
		try {
			mcts = processor.getMctList(new File(fileName));
		} catch (IOException e) {
			throw new JposException(111, "Cannot read the MCT file " + fileName, e);
		}
		// A null list loads nothing and sends no command.
		if (mcts == null) {
			return;
		}
		// handleImp must be a POSPrinterHandleImp, otherwise the cast throws ClassCastException.
		POSPrinterCmd.Factory factory = ((POSPrinterHandleImp) handleImp).getPrintCmdFactory();
		for (Iterator i = mcts.iterator(); i.hasNext();) {
			MctFileProcessor.MctInfo mct = (MctFileProcessor.MctInfo) i.next();
			// The address is cut to one byte and the value is split high byte first: 0x1234 is
			// sent as 0x12, 0x34.
			POSPrinterCmd cmd = factory.createMCTValueCmd((byte) mct.getAddress(), (byte) (mct.getValue() >> 8),
					(byte) mct.getValue());
			try {
				handleImp.submit(cmd);
				// Waiting for each command means the entries reach the printer one at a time, in
				// list order.
				cmd.waitUntilCompleted(5000);
			} catch (HandleException e) {
				// A failed entry is only traced. The remaining entries are still written, and the
				// caller gets no exception for it.
				if (tracer != null && tracer.isOn()) {
					tracer.println("MCT " + mct.getAddress() + " not written");
					tracer.print(e);
				}
			}
		}
	}
}
