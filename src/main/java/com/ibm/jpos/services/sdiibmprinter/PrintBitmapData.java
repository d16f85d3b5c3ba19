package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jutil.ByteArrayCollector;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterUtility;

import java.awt.Container;
import java.awt.Image;
import java.awt.image.ImagingOpException;

import jpos.JposException;

/**
 * Holds one bitmap to print and the layout derived by load(): byte width and height, rows per
 * block and block count. Block numbers used by the getters are 1-based.
 */
public class PrintBitmapData implements BaseBitmapData {

    /**
     * Creates a bitmap object.
     * 
     * @param station station(s) the bitmap will be printed on
     * @param sourceFile filename from which to load the bitmap image data
     * @param width bitmapwidth
     * @param alignment alignment to use in the printout
     * @param asyncMode asynchronous mode
     * @param bitmapStream byte array with bitmap data
     */

    public PrintBitmapData(byte station, String sourceFile, int width, int alignment,
        boolean asyncMode, byte[] bitmapStream) {
        setStation(station);
        setFileName(sourceFile);
        setWidth(width);
        setAlignment(alignment);
        setBitmapStream(bitmapStream);
    }

    /**
     * Creates a bitmap object as the constructor above
     * and then adds the bitmap quality code.
     * 
     * @param station station(s) the bitmap will be printed on
     * @param sourceFile filename from which to load the bitmap image data
     * @param width bitmapwidth
     * @param alignment alignment to use in the printout
     * @param asyncMode asynchronous mode
     * @param bitmapStream byte array with bitmap data
     * @param quality  to set print bitmap with 100% or 50% quality
     */

    public PrintBitmapData(byte station, String sourceFile, int width, int alignment,
        boolean asyncMode, byte[] bitmapStream, int quality) {

        // The quality is set after the base fields, so load() uses it only when it is 2.
        this(station, sourceFile, width, alignment, asyncMode, bitmapStream);
        
        setBitmapQuality(quality);
    }
    
    /**
     * Creates a bitmap object as the constructor above
     * and then adds the bitmap type.
     * 
     * @param station station(s) the bitmap will be printed on
     * @param sourceFile filename from which to load the bitmap image data
     * @param width bitmapwidth
     * @param alignment alignment to use in the printout
     * @param asyncMode asynchronous mode
     * @param bitmapStream byte array with bitmap data
     * @param quality  to set print bitmap with 100% or 50% quality
     * @param type image format used to load the image
     */

    public PrintBitmapData(byte station, String sourceFile, int width, int alignment,
        boolean asyncMode, byte[] bitmapStream, int quality, int type) {

        // The type is used by load() only when the image comes from bitmapStream, that is, when
        // fileName is null.
        this(station, sourceFile, width, alignment, asyncMode, bitmapStream, quality);
        
        setType(type);
    }

    /**
     *  This method re-initializes the bitmap object with new data.
     */
    public void create(String sourceFile, int width, int alignment, byte[] bitmapStream) {
        setFileName(sourceFile);
        setWidth(width);
        // The height is reset because it is derived by load() from the scaled image, not supplied
        // by the caller.
        setHeight(DEFAULT_HEIGHT);
        setAlignment(alignment);
        setBitmapStream(bitmapStream);
    }
    
    /**
     *  This method resets the bitmap object to its defaults.
     */
    public void clean() {
        // The default file name is "", not null, so after clean() load() takes the file branch,
        // not the stream branch.
        setFileName(DEFAULT_FILENAME);
        setWidth(DEFAULT_WITH);
        setHeight(DEFAULT_HEIGHT);
        setAlignment(DEFAULT_ALIGNMENT);
        setBitmapStream(DEFAULT_BMP_STREAM);
    }

    /**
     * Load image.
     *
     * @param posjState printer handle state
     *
     */
    public void load(PrinterHandleState posjState) throws JposException {

        Image image = null;
        byte station = getStation();
        Container container = new Container();
        // This limit bounds the byte size of one data block. It also sets how many rows fit in
        // each block below.
        int maxImageSize = posjState.getMaxPrintBitmapSize(station);

        try {
            PrinterUtility prtUtil = new PrinterUtility();

            // A non-null fileName, even "", takes priority over bitmapStream.
            if (fileName != null) {
                image = prtUtil.loadFileImage(fileName, true,
                    container);
            } else {
                image = prtUtil.loadImageFromArray(bitmapStream, true,
                    container, type);
            }

            // Any width other than -11 rescales the image to the requested width within the
            // station limits. With -11 the loaded width is kept and must fit the station.
            if (width != -11) {
                image = prtUtil.scaleImage(image, container, width,
                    posjState.getStationWidth(station), posjState.getBitmapMaxHeight(station),
                    posjState.getMaxPrintBitmapSize(station));
            } else {
                width = image.getWidth(container);
                if (width > posjState.getStationWidth(station)) {
                    throw new JposException(
                        114,
                        206,
                        new StringBuffer()
                            .append("Image width is ")
                            .append(width)
                            .append(" maximum width supported is ")
                            .append(posjState.getStationWidth(station))
                            .toString());
                }
            }

            // set the print quality for the bitmap
            // if quality 1, do nothing. When quality 2, reduce the image width by
            // using the scaleImage function with width half the size
            if (bmpQuality == 2) {
                // Quality 2 halves the current pixel width. For example, 400 becomes 200 (integer
                // division), and scaleImage derives the matching height.
                width = image.getWidth(container);
                image = prtUtil.scaleImage(image, container, width / 2,
                    posjState.getStationWidth(station), posjState.getBitmapMaxHeight(station),
                    posjState.getMaxPrintBitmapSize(station));
            }

            // The stream is replaced by the rendered image data. Later loads use the stored
            // fileName or this new stream.
            bitmapStream = prtUtil.getImageStream(image, container, station,
                posjState.getImageStreamProducer());

            // Width and height are re-read from the final image, because scaling may have changed
            // both.
            width = image.getWidth(container);
            height = image.getHeight(container);
            widthInBytes = prtUtil.getBytseWidth(width);
            heightInBytes = prtUtil.getBytesHeight(height);
            int imageSize = prtUtil.getImageByteSize(width, height);

            // For example, imageSize 1000 with a maximum of 400 gives 2 blocks plus 1 for the
            // remainder, so 3. This count is overwritten by the row-based count below.
            if (imageSize > maxImageSize) { // needs more than one block
                dataBlocks = imageSize / maxImageSize;
                if (imageSize % maxImageSize != 0) {
                    dataBlocks++;
                }
            }

            heightBlockInBytes = prtUtil.getBlockBytesHeight(widthInBytes, maxImageSize);

            // For images taller than the station maximum, each block is limited to that height in
            // byte rows.
            int maxHeight = posjState.getBitmapMaxHeight(station);
            if (height > maxHeight) {
                heightBlockInBytes = prtUtil.getBytesHeight(maxHeight);
            }

            // Ceiling division. For example, heightInBytes 10 with 4 rows per block gives 3
            // blocks. heightBlockInBytes must not be 0, or this division throws.
            dataBlocks = heightInBytes / heightBlockInBytes;
            if (heightInBytes % heightBlockInBytes != 0) {
                dataBlocks++;
            }

        } catch (IllegalArgumentException iae) {
            // Argument and imaging failures from loading or scaling are reported as
            // JposExceptions, so callers see only that type.
            throw new JposException(109);
        } catch (IllegalAccessException iae) {
            throw new JposException(111, iae.getMessage());
        } catch (ImagingOpException ioe) {
            throw new JposException(114, 207);
        }
    }
    
    public byte   getStation()   {return station;}
    public String getFileName()  {return fileName;}
    public int    getWidth()     {return width;}
    public int    getHeight()    {return height;}
    public int    getWidthInBytes()   {return widthInBytes;}
    public int    getHeightInBytes()  {return heightInBytes;}
    /**
     * For the last, partial block this returns the rows that remain. For example, with
     * heightInBytes 10 and 4 rows per block, block 3 gives 10 - 8 = 2. Earlier blocks give the
     * full 4. blockNumber starts at 1.
     */
    public int    getHeightInBytes(int blockNumber)  {
        return blockNumber * heightBlockInBytes > heightInBytes ? 
                heightInBytes - (blockNumber - 1) * heightBlockInBytes :
                        heightBlockInBytes;
    }
    /**
     * The byte offset of a block's start in the stream. For example, block 2 with 4 rows per
     * block, widthInBytes 3 and BYTE_SIZE 8 gives 4 * 3 * 8 = 96. Block 1 starts at 0.
     */
    public int    getBlockIndex(int blockNumber)     {return (blockNumber - 1) * heightBlockInBytes * widthInBytes * BYTE_SIZE; 
    }
    public int    getAlignment()   {return alignment;}
    public byte[] getBitmapStream() {return bitmapStream;}
    public int    getBitmapQuality() {return bmpQuality;}
    /**
     * This getter-style method returns the bitmap number and changes nothing.
     */
    public int    setBitmapNumber() {return bitmapNumber;}
    public void   setFileName(String fn)  {this.fileName = fn;}
    public void   setWidth(int w)       {this.width = w;}
    public void   setHeight(int h)      {this.height = h;}
    public void   setStation(byte station) {this.station = station;}
    public void   setAlignment(int al)  {this.alignment = al;}
    public void   setBitmapStream(byte[] bmps)   {
        // The previous array is handed to the shared collector only when a different array is
        // passed in. Passing the same array again keeps it in use.
        if (this.bitmapStream != bmps) {
            ByteArrayCollector.getCollector().collect(bitmapStream);
        }
        this.bitmapStream = bmps;
    }
    public void   setBitmapNumber(int bmpn)  {this.bitmapNumber = bmpn;}
    public void   setBitmapQuality(int quality)   {this.bmpQuality = quality;}

    public int getDataBlocks()   {return dataBlocks;}

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // state fields
    private String   fileName   = DEFAULT_FILENAME;
    private int      width      = DEFAULT_WITH;
    private int      height     = DEFAULT_HEIGHT;
    private int      alignment  = DEFAULT_ALIGNMENT;
    private byte[]   bitmapStream = DEFAULT_BMP_STREAM;
    private int      bitmapNumber = DEFAULT_BMP_NUMBER;
    private byte     station     = 0;
    /* Derived */
    private int      dataBlocks  = DEFAULT_DATA_BLOCKS;
    private int      widthInBytes = 0;
    private int      heightInBytes = 0;
    private int      heightBlockInBytes = 0;
    private int      bmpQuality = 0;
    private int      type = -1;
    

    private static final String DEFAULT_FILENAME = "";
    private static final int DEFAULT_WITH = 0;
    private static final int DEFAULT_HEIGHT = 0;
    private static final int DEFAULT_ALIGNMENT = 0;
    private static final byte[] DEFAULT_BMP_STREAM = null;
    private static final int DEFAULT_BMP_NUMBER = -1;
    private static final int DEFAULT_DATA_BLOCKS = 0;

    private static final int BYTE_SIZE = 8;
}
