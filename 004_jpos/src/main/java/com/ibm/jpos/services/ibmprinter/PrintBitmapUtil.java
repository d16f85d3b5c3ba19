package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceState;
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
 * Print bitmap Class
 *
 * <p>
 * The printer-specific work is done by the supplied
 * <strong>PrintBitmapUtilImplementor</strong>.
 * </p>
 */
public class PrintBitmapUtil implements JposConst, Printer, POSPrinterConst {

    private final int CLEAR_BITMAPS_FLAG = -100;

    POSPrinterServiceState serviceState = null;
    DeviceServiceAbstraction serviceAbstraction = null;
    PrintBitmapUtilImplementor utilImp = null;

    /**
     * public constructor
     * @param absract DeviceServiceAbstraction
     * @param pbUI PrintBitmapUtilImplementor
     */
    public PrintBitmapUtil(DeviceServiceAbstraction absract, PrintBitmapUtilImplementor pbUI) {
        Tracer.trace(4, className, "Constructor", "Entry");

        serviceAbstraction = absract;
        serviceState = (POSPrinterServiceState) serviceAbstraction.getDeviceServiceState();
        this.utilImp = pbUI;

        Tracer.trace(4, className, "Constructor", "Exit");
    }

    /**
     * Next printer index for a downloaded bitmap.
     */
    public int bitmapIndex = 1;

    /**
     * Next printer index for a downloaded logo message.
     */
    public int messageIndex = 1;

    /**
     * Bitmaps and messages downloaded to the printer.
     */
    public CacheVector cacheVector = new CacheVector();

    private static final String className = "PrintBitmapUtil";

    /**
     * method loadFromDisk
     * @param localImage String
     * @return Image
     * @throws JposException
     */
    Image loadFromDisk(String localImage) throws JposException {
        if (!new File(localImage).exists()) {
            throw new JposException(JPOS_E_NOEXIST);
        }

        return Toolkit.getDefaultToolkit().getImage(localImage);
    }

    /**
     * method validate bitmap
     * @param pQD PrintQueueData
     * @param mode int
     * @param maxWidth int
     * @throws JposException
     */
    public void validateBitmap(PrintQueueData pQD, int mode, int maxWidth) throws JposException {
        Tracer.trace(4, className, "validateBitmap()", "Entry");

        File localImageFile = null;
        Image sourceImage = null;

        int station = ((PrintBitmapData)pQD).getStation();
        int bitmapWidth = ((PrintBitmapData)pQD).getWidth();
        String fileName = ((PrintBitmapData)pQD).getFileName();
        int alignment = ((PrintBitmapData)pQD).getAlignment();
        int bitmap = -1;
        int heightInPixels = 0;

        if (pQD instanceof SetBitmapData) {
            bitmap = ((SetBitmapData)pQD).getBitmapNumber();
        }

        Tracer.trace(4,
                     className,
                     "validateBitmap: " + station + ", " + fileName + ", " + bitmapWidth + ", " + alignment + ", "
                     + mode + ", " + bitmap, "");

        switch (station) {
        case POSPrinterConst.PTR_S_RECEIPT: {
            if (!serviceState.getCapRecBitmap()) {
                throw new JposException(JPOS_E_FAILURE);
            }

            break;
        }

        case POSPrinterConst.PTR_S_SLIP: {
            if (!serviceState.getCapSlpBitmap()) {
                throw new JposException(JPOS_E_FAILURE);
            } else if ((mode == 2) && !utilImp.isSlipReady()
                       &&!serviceState.getAsyncMode()) {
                throw new JposException(JPOS_E_EXTENDED,
                                        JPOS_EPTR_SLP_EMPTY);
            }

            break;
        }

        case POSPrinterConst.PTR_S_JOURNAL: {
            break;
        }
        }

        // An empty file name in mode 16 is a request to remove the bitmap for this station and
        // number, not a load. It returns before any image is decoded.
        if ("".equals(fileName) && (mode == 16)) {                                                                   // Clear bitmaps only during a config, not when printing.
            this.doSetBitmap(new SetBitmapData(bitmap, station, "",
                                               0, CLEAR_BITMAPS_FLAG,
                                               new byte[1]));
            Tracer.trace(4, className, "validateBitmap()", "Bitmaps cleared");

            return;
        }

        if (bitmapWidth != PTR_BM_ASIS) {
            // Rounds down to a multiple of 8 pixels, so that a row packs into whole bytes. For
            // example, 203 becomes 200.
            bitmapWidth = (bitmapWidth/8) * 8;
        }

        // Map to the printer's alignment code
        switch (alignment) {
        case PTR_BM_LEFT:
        // Zero is taken as left alignment, the same as PTR_BM_LEFT.
        case 0: {
            alignment = 0;

            break;
        }

        case PTR_BM_CENTER: {
            alignment = 1;

            break;
        }

        case PTR_BM_RIGHT: {
            alignment = 2;

            break;
        }

        default: {
            throw new JposException(JPOS_E_ILLEGAL);
        }
        }

        utilImp.checkMode(station, mode);

        DebugGraphicsFrame f = null;
        f = new DebugGraphicsFrame();

        Image orgImage = null;
        PrintBitmapBWImageFilter pbbw = null;

        try {

            // Try to get the image.  First, try to decode
            // the file as a BMP.
            orgImage =
                 Toolkit.getDefaultToolkit().createImage(new BmpImageProducer(fileName));
            waitForImage(orgImage, f);
        } catch (Exception e) {
            // If that failed, treat fileName as a URL,
            // falling back to an image file on disk.
            try {
                URL url = new URL(fileName);

                if (url.getProtocol().equalsIgnoreCase("file")) {
                    // For a file URL, a host part is joined to the path with a colon.
                    fileName = (url.getHost().length() > 0 ? url.getHost() + ":" : "") + url.getFile();
                    orgImage = loadFromDisk(fileName);
                } else {
                    orgImage = Toolkit.getDefaultToolkit().getImage(url);
                }
            } catch (MalformedURLException mue) {
                orgImage = loadFromDisk(fileName);
            } catch (Exception e2) {
                throw new JposException(JPOS_E_EXTENDED,
                                        JPOS_EPTR_BADFORMAT);
            }

            waitForImage(orgImage, f);
        }

        // The ASIS check runs on the unscaled image, before any forced width is applied.
        if ((bitmapWidth == PTR_BM_ASIS) && (orgImage.getWidth(f) > maxWidth)) {
            throw new JposException(JPOS_E_EXTENDED,
                                         JPOS_EPTR_TOOBIG);                                  // In ASIS mode an image wider than the maximum can't be printed.
        }

        int maxWidthBytes = maxWidth/8;                                                  //Save original max width

        // Adjust the height and maxwidth according to what the station can do.
        int totalBitmapBytes = 0;

        // Heights
        int maxHeightBytes = 0;
        int maxTotalBitmapBytes = 0;

        if (mode == 16) {
            maxHeightBytes = utilImp.getStationMaxBitmapHeight(station);
            maxTotalBitmapBytes = utilImp.getMaxSetBitmapSize(station);
        } else {
            // Outside mode 16 there is no height limit. Only the total print size limits the
            // bitmap.
            maxHeightBytes = Integer.MAX_VALUE;
            maxTotalBitmapBytes = utilImp.getMaxPrintBitmapSize();
        }

        // A forced width overrides the requested one.
        if (utilImp.getForcedBitmapWidth() != -1) {
            bitmapWidth = utilImp.getForcedBitmapWidth();
        }

        // At this point bitmapWidth could be in 2 forms:
        // 1. -11 --> printed as-is
        // 2. >0  --> user chosen specific width (pixels)
        Image bw = scaleImage(orgImage, f, bitmapWidth,  utilImp.getForcedBitmapWidth(), utilImp.getForcedBitmapHeight(), maxTotalBitmapBytes);

        pbbw = new PrintBitmapBWImageFilter();

        Image bw2 = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(bw.getSource(), pbbw));

        waitForImage(bw2, f);

        int w = bw2.getWidth(f);
        int h = bw2.getHeight(f);

        int pixels[] = new int[w * h];

        PixelGrabber pg = new PixelGrabber(bw2, 0, 0, -1, -1, pixels, 0, w);

        try {
            pg.grabPixels();
        } catch (InterruptedException e1) {
            throw new JposException(JPOS_E_EXTENDED,
                                    JPOS_EPTR_BADFORMAT);
        }

        // Check the scaled width against the maximum.
        if (bw2.getWidth(f) > maxWidth) {
            throw new JposException(JPOS_E_EXTENDED,
                                    JPOS_EPTR_TOOBIG);
        }

        // Rounds up to whole bytes, so a width of 1..8 pixels gives 1 and 9..16 gives 2. A zero
        // width gives 0 through integer division of -1.
        int widthBitmapBytes = (bw2.getWidth(f) - 1) / 8 + 1;

        int heightBitmapBytes = (bw2.getHeight(f) - 1) / 8 + 1;

        byte[] bitmapStream = null;

        // Check if too big.
        if (widthBitmapBytes > maxWidthBytes) {
            Tracer.trace(4, className, "validateBitmap()", "Bitmap width to big: "
                         + widthBitmapBytes + " - " + maxWidthBytes);

            throw new JposException(JPOS_E_EXTENDED,
                                    JPOS_EPTR_TOOBIG);
        }

        if (heightBitmapBytes > maxHeightBytes) {
            Tracer.trace(4, className, "validateBitmap()", "Bitmap height to big: "
                         + heightBitmapBytes + " - " + maxHeightBytes);

            throw new JposException(JPOS_E_EXTENDED,
                                    JPOS_EPTR_TOOBIG);
        }

        PrintBitmapImageInfo imageInfo =
            new PrintBitmapImageInfo(0L, 0L, bw2.getWidth(f), bw2.getHeight(f), false, pixels);

        // Worked size: 8 bytes of stream per width byte per height byte, plus 100 bytes of slack.
        // A 64x16 pixel image gives 8 width bytes and 2 height bytes, so 8*2*8+100 = 228 bytes.
        // The 3-byte header and the station bytes must fit in this, or the write at the end of the
        // loop runs past the array.
        int totalSize = (widthBitmapBytes * heightBitmapBytes) * 8 + 100;

        Tracer.trace(4, className, "validateBitmap()", "Bitmap size = " + totalSize);

        // The total-size limit rejects the bitmap only in mode 16. In other modes, scaleImage is
        // the only place that limits size.
        if ((totalSize > maxTotalBitmapBytes) && (mode == 16)) {
            Tracer.trace(4, className, "validateBitmap()", "Bitmap too big!");

            throw new JposException(JPOS_E_EXTENDED,
                                    JPOS_EPTR_TOOBIG);
        }

        bitmapStream = new byte[totalSize];

        // index placeholder, w, h
        int byteCount = 0;
        // The first byte is a placeholder. doSetBitmap overwrites it with the printer's bitmap
        // index before the stream is downloaded.
        bitmapStream[byteCount++] = 0;
        // Width and height are stored as single bytes, so a value above 255 does not survive the
        // cast.
        bitmapStream[byteCount++] = (byte) widthBitmapBytes;
        bitmapStream[byteCount++] = (byte) heightBitmapBytes;

        short w2;

        // Get as many bytes as possible
        int bCount = 0;

        // Append the station-specific image bytes until the image is done.
        while (!imageInfo.done) {
            w2 = utilImp.getNextByteForStation(station, imageInfo);

            bitmapStream[byteCount++] = (byte) w2;
        }                                                                                                                       // While there is data.

        // Store the byte data in the queued request.
        if (mode == 16) {
            ((SetBitmapData)pQD).setBitmapStream(bitmapStream);
        } else {
            ((PrintBitmapData)pQD).setBitmapStream(bitmapStream);
        }

        Tracer.trace(4, className, "validateBitmap()", "Exit");
    }

    /**
     * method doSetBitmap
     * @param sBD SetBitmapData
     * @throws JposException
     */
    public void doSetBitmap(SetBitmapData sBD) throws JposException {
        int station = ((PrintQueueData) sBD).getStation();
        byte[] bitmapStream = ((PrintBitmapData) sBD).getBitmapStream();
        int alignment = ((PrintBitmapData) sBD).getAlignment();
        int bitmapNumber = sBD.getBitmapNumber();

        Tracer.trace(4,className,"doSetBitmap("+station+","+alignment+","+bitmapNumber+")", "Entry");

        // First byte of the stream holds the printer's bitmap index.
        bitmapStream[0] = (byte) bitmapIndex;

        Tracer.trace(4, className, "doSetBitmap()", "bitmapIndex = " + bitmapIndex);

        CacheVectorEntry cVE = new CacheVectorEntry(station, alignment, bitmapStream,
                                                false, bitmapNumber, bitmapIndex,
                                                CacheVector.BITMAP);

        bitmapIndex++;

        Tracer.trace(4, className, "doSetBitmap()", "Clearing and downloading bitmap.");
        // All bitmaps on the printer are cleared, and every cached BITMAP entry is then downloaded
        // again. Entries are renumbered in cache order with fresh indexes, so bitmapIndex keeps
        // growing with each call.
        utilImp.clearBitmaps();

        CacheVectorEntry tempCVE;
        cacheVector.remove(CacheVector.BITMAP, station, bitmapNumber);
        // The clear request reuses the alignment field as a flag. Its entry removes any cached
        // bitmap for this station and number, but it is never added, so only the remaining bitmaps
        // are downloaded again.
        if (alignment != CLEAR_BITMAPS_FLAG) {
            cacheVector.add(cVE);
        }

        cacheVector.clearAllDownloaded(CacheVector.BITMAP);                                                     // Clear downloaded flags for all bitmaps!

        for (int i = 0; i < cacheVector.size(); i++) {
            tempCVE = (CacheVectorEntry) cacheVector.elementAt(i);

            if (tempCVE.type == CacheVector.BITMAP) {
                // Every cached bitmap is renumbered from the running index, because clearBitmaps
                // wiped the printer. If the index byte and tempCVE.index were not kept in step,
                // later prints would point at the wrong slot.
                tempCVE.bitmap[0] = (byte) bitmapIndex;                                                                                                     // Change bitmap index byte!

                tempCVE.downloaded = true;
                try {
                    utilImp.downloadData(tempCVE.station, tempCVE.bitmap, tempCVE.alignment, tempCVE.number);
                } catch (JposException e) {
                    // if we got here, then data was not downloaded.
                    tempCVE.downloaded = false;

                    Tracer.trace(4, className, "doSetBitmap()", "Bitmap download error = " + e.getErrorCode() + " ("
                                                            + e.getErrorCodeExtended() + ")");

                    // Entries after the failed one are left with their downloaded flag cleared and
                    // keep their old index.
                    throw e;
                }

                tempCVE.index = bitmapIndex;

                if (tempCVE.downloaded) {
                    Tracer.trace(4, className, "doSetBitmap()", "Downloaded " + tempCVE.number + " to " + bitmapIndex);
                }

                bitmapIndex++;

                sBD.setDownloaded(tempCVE.downloaded);
            }
        }

        Tracer.trace(4, className, "doSetBitmap()", "Exit");
    }

    /**
     * method doSetLogo
     * @param location integer
     * @param data String
     * @throws JposException
     */
    public void doSetLogo(int location, String data) throws JposException {
        Tracer.trace(4, className, "doSetLogo(" + location + "," + data + ")", "Entry");

        StringBuffer b = new StringBuffer(data);

        // The first char carries the printer's message index, stored as a char.
        b.insert(0, (char) messageIndex);

        if (Tracer.getTraceLevel() > 3) {
            StringBuffer s = new StringBuffer();
            HexDumper hd = new HexDumper("doSetLogo: ", b, -1, s);

            Tracer.trace(4, className, "doSetLogo()", "Data = " + s);
        }

        Tracer.trace(4, className, "doSetLogo()", "messageIndex = " + messageIndex);

        CacheVectorEntry cVE;
        CacheVectorEntry tempCVE;

        cVE = new CacheVectorEntry(-1, -1, b.toString(), false, location, messageIndex, CacheVector.MESSAGE);

        messageIndex++;

        // Check if this logo exists.
        if (cacheVector.exists(CacheVector.MESSAGE, -1, location)) {
            Tracer.trace(4, className, "doSetLogo()", "Message existed, clearing and redownloading.");

            utilImp.clearMessages();

            cacheVector.remove(CacheVector.MESSAGE, -1, location);
            cacheVector.add(cVE);

            cacheVector.clearAllDownloaded(CacheVector.MESSAGE);                                                     // Clear downloaded flags for all messages!

            for (int i = 0; i < cacheVector.size(); i++) {
                tempCVE = (CacheVectorEntry) cacheVector.elementAt(i);

                if (tempCVE.type == CacheVector.MESSAGE) {
                    StringBuffer sb = new StringBuffer(tempCVE.message);

                    // Only the downloaded copy is renumbered. The cached message keeps its old
                    // first char, and tempCVE.index holds the new index.
                    sb.setCharAt(0, (char) messageIndex);

                    utilImp.downloadData(PTR_S_RECEIPT, sb.toString(), 0, tempCVE.number);
                    tempCVE.index = messageIndex;

                    Tracer.trace(4, className, "doSetLogo()", "reDownloaded " + tempCVE.number + " to " + messageIndex);

                    messageIndex++;
                }
            }
        } else {
            cacheVector.add(cVE);
            utilImp.downloadData(PTR_S_RECEIPT, cVE.message, 0, cVE.number);

            Tracer.trace(4, className, "doSetLogo()", "Downloaded " + cVE.number + " to " + (messageIndex - 1));
        }

        Tracer.trace(4, className, "doSetLogo()", "Exit");
    }

    /**
     * method scaleImage
     * @param image Image
     * @param f Frame
     * @param desiredW integer
     * @param forcedW integer
     * @param forcedH integer
     * @param maxSize integer
     * @return Image
     * @throws JposException
     */
    public Image scaleImage(Image image, Frame f, int desiredW, int forcedW,
                            int forcedH, int maxSize) throws JposException {
        Tracer.trace(4, className, "scaleImage(" + desiredW + ", "
                     + forcedW + "," + forcedH + "," + maxSize + ")", "Entry");

        float factor = 1;
        int w = 0;
        int h = 0;

        // maxSize is in bytes, while w*h/8 below is in pixel-bits over 8. Multiplying by 8 puts
        // both sides on the same scale as the compare.
        int maxBytes = maxSize*8;

        // A forced size takes priority over the desired width and the size limit. It is used
        // exactly as given.
        if (forcedW > 0) {
            w = forcedW;
            h = forcedH;
        } else {
            if (desiredW == POSPrinterConst.PTR_BM_ASIS) {
                factor = 1;
            } else {
                factor = (float) desiredW / image.getWidth(f);
            }

            w = (int) (image.getWidth(f) * factor);                         // w now in pixels
            h = (int) (image.getHeight(f) * factor);                        // h now in pixels
            // Rounding down can give 0 for images narrower or shorter than 8 pixels.
            w = (w/8)*8;                                                     // Force w to be a multiple for 8
            h = (h/8)*8;                                                     // Force h to be a multiple for 8

            // If the image is too large, both sides are shrunk by the square root of the ratio,
            // which keeps the aspect ratio. For example, a ratio of 0.25 halves each side. Both
            // sides are then rounded down to multiples of 8 again.
            if ((w * h/8) > maxBytes) {                                     // Make sure size is not to big.
                float diff = (float) Math.sqrt(maxBytes / ((w * h) / 8.0F));

                if (diff > 0) {
                    int newW = (int) (w * diff);
                    int newH = (int) (h * diff);

                    w = (newW/8)*8;             // Force w to be a multiple for 8
                    h = (newH/8)*8;             // Force h to be a multiple for 8
                }
            }
        }

        Image bw;
        ReplicateScaleFilter rsf = new ReplicateScaleFilter(w, h);

        bw = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), rsf));
        waitForImage(bw, f);

        Tracer.trace(4, className, "scaleImage()", "Exit");
        return bw;
    }

    /**
     * method waitForImage
     * @param image Image
     * @param f Frame
     * @throws JposException
     */
    public void waitForImage(Image image, Frame f) throws JposException {
        Tracer.trace(4, className, "waitForImage()", "Entry");

        MediaTracker tracker = null;

        try {
            tracker = new MediaTracker(f);

            tracker.addImage(image, 1);
            // Passing true starts loading the image, so that the wait below has something to
            // track.
            tracker.checkID(1, true);
            // Waits at most 10 seconds. If the wait times out without an error, the image may
            // still be incomplete, and later width and height reads can return -1.
            tracker.waitForAll(10000);
        } catch (OutOfMemoryError e) {
            throw new JposException(JPOS_E_FAILURE,
                                    "can't load bitmap: out of memory");
        } catch (Throwable e) {
            throw new JposException(JPOS_E_FAILURE);
        }

        // A decode failure is reported as a bad format, unlike the load failures above, which are
        // reported as JPOS_E_FAILURE.
        if (tracker.isErrorAny()) {
            throw new JposException(JPOS_E_EXTENDED,
                                    JPOS_EPTR_BADFORMAT);
        }

        Tracer.trace(4, className, "waitForImage()", "Exit");
    }
}
