package com.ibm.jpos.services.sdiibmprinter.ibm4689;

import com.ibm.jpos.services.sdiibmprinter.BaseBitmapData;
import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.IBM4689PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterUtility;

import java.awt.Container;
import java.awt.Image;
import java.awt.image.ImagingOpException;

import jpos.JposConst;
import jpos.JposException;

/**
 * This class holds bitmap data to be loaded and printed by the 4689 printer 
 * service. It loads the image and prepares the bitmap bytes stream.
 */
public class PrintBitmap4689Data implements BaseBitmapData {

    /**
     * Creates a new PrintBitmap4689Data object with the specified fileName, Width,
     *  bitmapStream bytes array, maximum bitmap Width and type
     * 
     * @param fn the bitmap file name
     * @param w the bitmap width
     * @param bmps the bitmap bytes array
     * @param MaxSize the maximum bitmap width
     * @param Type the bitmap type
     */
    public PrintBitmap4689Data(String fn, int w, byte[] bmps, int MaxSize, int Type) {
        setFileName(fn);
        setWidth(w);
        setBitmapStream(bmps);
        maxbitmapWidth = MaxSize;
        type = Type;
    }

    /**
     * Creates a new PrintBitmap4689Data object with the specified fileName, Width,
     *  bitmapStream bytes array, maximum bitmap Width, type and image type
     * 
     * @param fn the bitmap file name
     * @param w the bitmap width
     * @param bmps the bitmap bytes array
     * @param MaxSize the maximum bitmap width
     * @param Type the bitmap type
     * @param imgType the image type
     */
    public PrintBitmap4689Data(String fn, int w, byte[] bmps, int MaxSize, int Type, int imgType) {
        this(fn, w, bmps, MaxSize, Type);
        this.imgType = imgType;
    }

    /**
     * Loads an image file, prepares PrinterBitmap bytes stream, gets image's
     * width and height
     * 
     * @param posjState a PrinterHandleState object
     */
    public void load(PrinterHandleState posjState) throws JposException {
        // Nothing is assigned to img before the type switch, so both branches must produce an
        // image; a load failure surfaces through the catch blocks below as a JposException.
        Image img = null;
        Container container = new Container();
        try {
            PrinterUtility prtUtil = new PrinterUtility();

            // A non-null fileName wins, even when it is the empty default; bitmapStream is decoded
            // only when fileName is null.
            if (fileName != null) {
                img = prtUtil.loadFileImage(fileName, true, container);
            } else {
                img = prtUtil.loadImageFromArray(bitmapStream, true, container, imgType);
            }
            switch (type) {
            case 1:
                // Type 1 scales to a fixed bitmapWidth of 424 dots, passed as both target and
                // limit, bounded by the station 2 height and size limits.
                img = prtUtil.scale4689Image(img, container, bitmapWidth, bitmapWidth,
                        posjState.getBitmapMaxHeight(2),
                        posjState.getMaxPrintBitmapSize(2));
                if (img.getWidth(container) > bitmapWidth)
                    throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
                // This repeats the previous test, so it is reached only if that one passes, and
                // then it never throws.
                if (img.getWidth(container) > bitmapWidth) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Width value is too big");
                }
                break;

            case 2:
                // -11 keeps the image's own width
                if (width != -11)
                    img = prtUtil.scaleImage(img, container, width,
                            posjState.getStationWidth((byte) 2),
                            posjState.getBitmapMaxHeight(2),
                            posjState.getMaxPrintBitmapSize(2));

                // With -11 the width check uses the image's own width in bytes, rounded up; for
                // example, 400 dots gives (399 / 8) + 1 = 50 bytes against maxbitmapWidth.
                if (width == -11
                        && ((img.getWidth(container) - 1) / 8 + 1) > maxbitmapWidth)
                    throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
                // With -11 this gives (-12 / 8) + 1 = 0, so only an explicit width is checked
                // here; for example, a width of 9 gives 2 bytes.
                if (((width - 1) / 8 + 1) > maxbitmapWidth)
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Width value is too big");
                break;

            default:
                break;
            }
            // The stream is rebuilt from the scaled image and replaces the caller's array, so
            // later width and height describe this stream, not the constructor values.
            bitmapStream = prtUtil.getImageStream(img, container, station,
                    posjState.getImageStreamProducer());
            width = img.getWidth(container);
            height = img.getHeight(container);
            int imageSize = prtUtil.getImageByteSize(width, height);
            // dataBlocks stays at its previous value, 0 by default, unless the image is larger
            // than maxbitmapWidth; it is the rounded-up quotient, for example 1000 / 300 gives 4
            // blocks.
            if (imageSize > maxbitmapWidth) {
                dataBlocks = imageSize / maxbitmapWidth;
                if (imageSize % maxbitmapWidth != 0) {
                    dataBlocks += 1;
                }
            }
        } catch (java.lang.IllegalArgumentException iae) {
            // Image loading and scaling errors are mapped to JposException codes so callers see
            // only JPOS errors.
            throw new JposException(JposConst.JPOS_E_NOEXIST);
        } catch (java.lang.IllegalAccessException iae) {
            throw new JposException(JposConst.JPOS_E_FAILURE, iae.getMessage());
        } catch (ImagingOpException ioe) {
            throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
        }
    }

    /**
     * Builds the print bitmap command, sending the bitmap in bands of 30 rows
     */
    public POSPrinterCmd getPrinterCmd(IBM4689PrinterCmd.Factory printerHandle) {
        // Requires load to have run, so width, height and bitmapStream match; each row of
        // bitmapStream must be BytesWide bytes long.
        int Height = this.height;
        int Width = this.width;
        // Each row is padded to whole bytes; for example, a width of 12 dots gives 2 bytes, and a
        // band of 30 rows gives 60 bytes, sent as HH = 0 and LL = 60.
        int BytesWide = (((Width - 1) / 8) + 1);
        int TotalBits = BytesWide * 30;
        ByteBuffer data = new ByteBuffer();

        IBM4689PrinterCmd.Factory pf = printerHandle;
        byte HH = (byte) ((TotalBits >> 8) & 0xff);
        byte LL = (byte) (TotalBits & 0xff);

        for (int row = 0; row < Height; row += 30) {
            data.reset();
            for (int y = 0; y < 30; y++) {
                for (int x = 0; x < BytesWide; x++) {
                    // Rows past the image height are filled with zero bytes, so every band holds
                    // exactly 30 rows and matches the HH and LL count.
                    if ((y + row) >= Height) {
                        data.append(0);
                    } else {
                        data.append(this.bitmapStream[((row + y) * BytesWide) + x]);
                    }
                }
            }
            // The first band creates the command and later bands are appended to it; with a height
            // of 0 the loop never runs and the previous ppc, possibly null, is returned.
            if (row == 0) {
                ppc = pf.createPrintBitmapCmd(this.station, fileName, data.getBytes(), HH, LL,
                        (byte) (0), (byte) 0);
            } else {
                ppc.appendPOSPrinterCmd(pf.createPrintBitmapCmd(this.station, fileName,
                        data.getBytes(), HH, LL, (byte) (0), (byte) 0));
            }
        }
        return ppc;
    }

    /**
     * Gets bitmap file name
     * @return String
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Gets bitmap Width
     * @return int
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets bitmap Height
     * @return int
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets bitmap alignment
     * @return int
     */
    public int getAlignment() {
        return alignment;
    }

    /**
     * Gets bitmapStream bytes array
     */
    public byte[] getBitmapStream() {
        return bitmapStream;
    }

    /**
     * Sets the file name
     */
    public void setFileName(String fn) {
        fileName = fn;
    }

    /**
     * Sets the bitmap Width
     */
    public void setWidth(int w) {
        width = w;
    }

    /**
     * Sets the bitmap Height
     */
    public void setHeight(int h) {
        height = h;
    }

    /**
     * Sets the bitmapStream bytes array
     */
    public void setBitmapStream(byte[] bmps) {
        bitmapStream = bmps;
    }

    /**
     * Gets the number of data blocks of the bitmap
     */
    public int getDataBlocks() {
        return dataBlocks;
    }

    /**
     * Clears the fileName, width, height, alignment and bitmapStream bytes array
     */
    public void clean() {
        // fileName returns to the empty default, not null, so a later load reads a file named ""
        // instead of bitmapStream; dataBlocks, type and maxbitmapWidth are kept.
        fileName = DEFAULT_FILENAME;
        width = DEFAULT_WITH;
        height = DEFAULT_HEIGHT;
        alignment = DEFAULT_ALIGNMENT;
        bitmapStream = DEFAULT_BMP_STREAM;
    }

    private String fileName = DEFAULT_FILENAME;
    private int width = DEFAULT_WITH;
    private int height = DEFAULT_HEIGHT;
    private int alignment = DEFAULT_ALIGNMENT;
    private byte[] bitmapStream = DEFAULT_BMP_STREAM;
    /**
     * Station 2 is fixed here and is used for the image stream and the band commands.
     */
    private byte station = 2;
    private int dataBlocks = DEFAULT_DATA_BLOCKS;
    private int maxbitmapWidth = 0;
    private int bitmapWidth = 424;
    private int type = 0;
    private int imgType = 0;

    private POSPrinterCmd ppc = null;

    private static final String DEFAULT_FILENAME = "";
    private static final int DEFAULT_WITH = 0;
    private static final int DEFAULT_HEIGHT = 0;
    private static final int DEFAULT_ALIGNMENT = 0;
    private static final byte[] DEFAULT_BMP_STREAM = null;
    private static final int DEFAULT_DATA_BLOCKS = 0;

}
