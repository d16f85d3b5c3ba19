package com.ibm.jpos.services.sdiibmprinter.ibmsureone;

import com.ibm.jpos.services.sdiibmprinter.BaseBitmapData;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterUtility;
import com.ibm.posj.printer.sureone.SureoneImageStreamProducer;

import java.awt.Container;
import java.awt.Image;
import java.awt.image.ImagingOpException;

import jpos.JposConst;
import jpos.JposException;

/**
 * Class provide capabilities for Print Bitmaps specific to the IBM Sureone.
 *
 */
public class SureonePrintBitmapData implements BaseBitmapData {
    
    /**
     * Creates a new SureonePrintBitmapData object with the specified
     *  file name, Width and bitmapStream bytes array
     * 
     * @param fn a String object
     * @param w a int
     * @param bmps a byte[] object
     */
    public SureonePrintBitmapData(String fn, int w, byte[] bmps) {
        setFileName(fn);
        setWidth(w);
        setBitmapStream(bmps);
    }

    public SureonePrintBitmapData(String fn, int w, byte[] bmps, int imgType) {
        this(fn, w, bmps);
        this.imgType = imgType;
    }

    /**
     * Sets the fileName, Width and bitmapStream bytes array and resets the Height. 
     * 
     * @param fn a String object
     * @param w a int
     * @param bmps a byte[] object
     */
    public void create(String fn, int w, byte[] bmps) {
        setFileName(fn);
        setWidth(w);
        setHeight(0);
        setBitmapStream(bmps);
    }
    
    /**
     * Clears the bitmap file name, width, height and bitmapStream
     */
    public void clean() {
        setFileName(DEFAULT_FILENAME);
        setWidth(DEFAULT_WITH);
        setHeight(DEFAULT_HEIGHT);
        setBitmapStream(DEFAULT_BMP_STREAM);
    }
    
    /**
     * Loads an image file, prepares PrinterBitmap bytes stream, gets image's
     * width and height 
     * 
     * @param posjState a PrinterHandleState object
     */
    public void load(PrinterHandleState posjState) throws JposException {

        // The producer object is created and then discarded; the stream producer actually used
        // comes from posjState.
        new SureoneImageStreamProducer();
        Image img = null;
        Container container = new Container();
        try {
            PrinterUtility prtUtil = new PrinterUtility();
            if (fileName != null)
                img = prtUtil.loadFileImage(fileName, true, container);
            else
                img = prtUtil.loadImageFromArray(bitmapStream, true, container, imgType);
            // Printer type 3805 limits the width to 200 dots; other types keep 560.
            if (posjState.getPrinterType() == 3805) // If IBM Sureone Impact
                maxbitmapWidth = DEFAULT_IMP_MAX_WIDTH;
            // -11 keeps the image's own width
            if (width == -11 && img.getWidth(container) > maxbitmapWidth)
                throw new JposException(JposConst.JPOS_E_EXTENDED, 206);
            // The -11 marker is below any limit, so it passes this test and is then replaced by
            // the image width.
            if (width > maxbitmapWidth)
                throw new JposException(JposConst.JPOS_E_EXTENDED, 206, "Width value is too big");
            if (width == -11)
                width = img.getWidth(container);
            // Rounds the width down to a multiple of 8 dots; for example, 203 becomes 200, and a
            // width under 8 becomes 0.
            width = Math.abs(width / 8);
            width = width * 8;

            img = prtUtil.scaleImage(img, container, width, maxbitmapWidth,
                    posjState.getBitmapMaxHeight(station), posjState.getMaxPrintBitmapSize(station));
            bitmapStream = prtUtil.getImageStream(img, container, station,
                    posjState.getImageStreamProducer());
            height = img.getHeight(container);
            widthInBytes = prtUtil.getBytseWidth(width);
            heightInBytes = prtUtil.getBytesHeight(height);
            // The result is not stored, unlike in the 4689 loader, so no block count is kept.
            prtUtil.getImageByteSize(width, height);
        } catch (java.lang.IllegalArgumentException iae) {
            throw new JposException(JposConst.JPOS_E_NOEXIST);
        } catch (java.lang.IllegalAccessException iae) {
            throw new JposException(JposConst.JPOS_E_FAILURE, iae.getMessage());
        } catch (ImagingOpException ioe) {
            throw new JposException(JposConst.JPOS_E_EXTENDED, 207);
        }
    }

    /**
     * Gets bitmap file name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Gets bitmap Width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets bitmap Height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get width in bytes
     */
    public int getWidthInBytes() {
        return widthInBytes;
    }

    /**
     * Get height in bytes
     */
    public int getHeightInBytes() {
        return heightInBytes;
    }

    /**
     * Gets bitmap alignment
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
     * Returns the bitmap number
     */
    public int setBitmapNumber() {
        return bitmapNumber;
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
     * Sets a bitmap number
     */
    public void setBitmapNumber(int bmpn) {
        bitmapNumber = bmpn;
    }

    private String fileName = DEFAULT_FILENAME;
    private int width = DEFAULT_WITH;
    private int height = DEFAULT_HEIGHT;
    private int alignment = DEFAULT_ALIGNMENT;
    private byte[] bitmapStream = DEFAULT_BMP_STREAM;
    private int bitmapNumber = DEFAULT_BMP_NUMBER;
    private byte station = 0;
    private int widthInBytes = 0;
    private int heightInBytes = 0;
    private int maxbitmapWidth = DEFAULT_MAX_WIDTH;
    private int imgType = -1;

    private static final String DEFAULT_FILENAME = "";
    private static final int DEFAULT_WITH = 0;
    private static final int DEFAULT_MAX_WIDTH = 560;
    private static final int DEFAULT_IMP_MAX_WIDTH = 200;
    private static final int DEFAULT_HEIGHT = 0;
    private static final int DEFAULT_ALIGNMENT = 0;
    private static final byte[] DEFAULT_BMP_STREAM = null;
    private static final int DEFAULT_BMP_NUMBER = -1;
}
