package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.CheckScannerServiceState;
import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.util.JposEventContainer;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.CheckScannerCmd;
import com.ibm.posj.CheckScannerHandle;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.CheckScannerHandleImp;
import com.ibm.posj.event.CheckScannerDataEvent;
import com.ibm.posj.event.CheckScannerStatusEvent;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.util.DevCats;
import com.ibm.posj.util.PosjUtil;

import java.util.HashMap;
import java.util.Map;

import jpos.JposException;
import jpos.events.JposEvent;
import jpos.events.StatusUpdateEvent;

/**
 * CheckScanner device service implementation.
 * It drives the check scanner handle through commands and maps the handle
 * events to the JavaPOS events and properties.
 */
public class CheckScannerServiceImp extends AbstractDeviceServiceImp implements com.ibm.jpos.services.CheckScannerServiceImp {

    /**
     * Creates the CheckScanner device service.
     * @param dsa unique DeviceServiceAbstraction implementation object.
     */
    CheckScannerServiceImp(DeviceServiceAbstraction dsa) {
        super(dsa);
    }

    /**
     * Sets the property AutoDisable of UPOS specifications
     * @param autoDisable flag indicating the autodisabling of device
     * @throws jpos.JposException not thrown by this implementation
     */
    public void setAutoDisable(boolean autoDisable) throws JposException {
    }

    /**
     * Sets the property DataEventEnabled upos spec
     * @param dataEventEnabled boolean identifying if dataevent is Enabled
     * @throws jpos.JposException not thrown by this implementation
     */
    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {

    }

    /**
     * Sets the fileID
     * @param fileID the file ID to set
     * @throws JposException always, as the file ID is not supported
     */
    public void setFileID(String fileID) throws JposException {
        throw new JposException(106, "File ID is not supported.");
    }

    /**
     * Sets the Image Tag Data
     * @param imageTagData the string to send the Image Tag Data
     * @throws JposException - Illegal
     */
    public void setImageTagData(String imageTagData) throws JposException {
        // Tag data longer than 32 characters is rejected. A null value throws
        // NullPointerException. The value itself is not stored here.
        if (imageTagData.length() > MAX_TAG_DATA) {
            throw new JposException(106,
                                    "The ImageTagData exceeds the maximum number permitted ("
                                                    + MAX_TAG_DATA + ").");
        }
    }

    /**
     * Sets the map mode
     * @param mapMode the map mode to set
     * @throws JposException of JPOS illegal type
     */
    public void setMapMode(int mapMode) throws JposException {
        // The map mode is not managed, the only value accepted is 3
        if (mapMode != 3) {
            throw new JposException(106);
        }
    }

    /**
     * Updates the possible Remaining Images based on the current memory available.
     * <br> When no images are stored, the estimate is calculated taking into account
     * only the image format and the quality.
     * @throws JposException if the image memory can't be read
     */
    public void updateRemainingImagesEstimate() throws JposException {
        /* Update RemainingImagesEstimate property */

        if (getImageMemory().getImagesNumber() == 0) {
            // With no images stored, the estimate is total memory divided by an average image size
            // for the format. A lower quality halves the divisor, except for NATIVE.
            int imgFactor = 0;
            /* Quality Factor :
                 When Quality is 200 (NORMAL) --> dpi Factor = 1
                 When Quality is 100 (LOW) --> dpi Factor = 2
            */
            // If the Quality property of CheckScanner is not 200
            // dpiFactor is configured as Low
            int dpiFactor = (getState().getQuality() == 200) ? 1 : 2;
            // estimate the available images based on same type of JPEG, TIFF, NATIVE and BMP
            if (getState().getImageFormat() == 4) // JPEG
            {
                imgFactor = ENTIRE_IMG_AVG_JPEG / dpiFactor;
            }
            else if (getState().getImageFormat() == 2) // TIFF
            {
                imgFactor = ENTIRE_IMG_AVG_TIFF / dpiFactor;
            }
            else if (getState().getImageFormat() == 1) // NATIVE
            {
                imgFactor = ENTIRE_IMG_AVG_NATIVE;
            }
            else if (getState().getImageFormat() == 3) // BMP
            {
                imgFactor = ENTIRE_IMG_AVG_BMP / dpiFactor;
            }
            // Round is not needed because an integer division ignores the remainder
            synchronized (getState()) {
                // imgFactor stays 0 for any format other than 1 to 4, and the division would then
                // throw ArithmeticException. For example, 1,000,000 bytes with JPEG at quality 100
                // gives 1000000 / 26101 = 38.
                getState().setRemainingImagesEstimate((int) getImageMemory().getTotalSize() / imgFactor);
            }
        }
        else {
            // As there is one or more than one image in memory,
            // Update RemainingImagesEstimate and ImageMemoryStatus properties
            this.updateMemoryProperties();
        }
    }

    /**
     * Sets the contrast specified for the recent capture of image
     * @param contrast contrast property
     * @throws JposException not thrown by this implementation
     */
    public void setContrast(int contrast) throws JposException {
    }

    /**
     * Can be used by a derived class to do additional initialization at open time.
     * <br>Called after the device has been opened.
     * @param logicalName the name of the service as found in the JposEntry
     * @throws JposException if the device information can't be obtained
     */
    protected void postOpen(String logicalName) throws JposException {
        // This loads the ImageMemoryProperties initially
        this.updateMemoryProperties();
        getDeviceServiceState().setCapPowerReporting(1);

        // just setting the type and the Extended Command Level
        SystemCmd.DeviceInfoRequestCmd devCmd = getDeviceInfoRequestCmd();
        setType(devCmd.getDeviceId());
        setECLevel(Integer.parseInt(devCmd.getFirmwareLevel()));

        // The quality list 100,200 is offered only by a TI9 with EC level 0x68 or higher. Firmware
        // level must parse as a decimal integer, otherwise NumberFormatException is thrown.
        if (this.checkScannerType == TI9 && getECLevel() >= MIN_EC_LEVEL) {
            getState().setQualityList("100,200");
        }
    }

    /**
     * Set the type of device connected
     * @param id device id of the checkscanner
     */
    protected void setType(int id) {
        // Device IDs 2504 to 2506 are TI9. Every other ID, including unknown ones, is treated as
        // TI8.
        switch (id) {
            case 2501:
            case 2502:
            case 2503: {
                this.checkScannerType = TI8;
                break;
            }
            case 2504:
            case 2505:
            case 2506: {
                this.checkScannerType = TI9;
                break;
            }
            default: {
                this.checkScannerType = TI8;
            }
        }
    }

    /**
     * Sets the Extended Command Level
     * @param level extended command level
     */
    protected void setECLevel(int level) {
        this.ecLevel = level;
    }

    /**
     * gets the Extended Command Level
     * @return the extended command level
     */
    protected int getECLevel() {
        return this.ecLevel;
    }
    
   /**
    * Performs any required end-of-session processing.
    * <br> Called just prior to close.
    * @throws JposException if any related error is occured.
    */
   protected void preClose() throws JposException {
       // In case the device is closed, mark all flags with false,
       // to avoid conflicts in recall.
       releaseBegins();
   }
   
   /**
    * Performs any required processing upon releasing the Device.
    * <br>Called just prior to release.
    * @throws JposException typically of thrown type if any related error occurs
    */
   protected void preRelease() throws JposException {
       // In case the device is released, mark all flags with false,
       // to avoid situations where the device is used by another application
       // and the value of these flags requires to be reset.
       releaseBegins();
   }
   
   /**
    * Can be used by derived class to do additional processing when the device is enabled.
    * @throws JposException - For Enable property
    * @param deviceEnabled the new enabled state
    */
   public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
       // First call the base method, which performs the necessary actions
       // on the physical device.
       super.setDeviceEnabled(deviceEnabled);
       // In case the device is disabled, mark all flags with false,
       // to avoid conflicts in the next Enabled.
       if (!deviceEnabled)
           releaseBegins();
       // Set invertSide flag.
       if (getHandleState().isDocRegistered()) {
           checkSideSelected = 1;
           if (checkSideSelected != getHandleImp().getPrintSide())
               invertSide = true;
           else
               invertSide = false;
       } else {
           invertSide = false;
       }
   }
   
   /**
    * Used to remove locks that don't make sense when the device is released or closed.
    */
   protected void releaseBegins() {
       // releaseBegins is called only when close or release or disabled has to be done
       // and in this cases all flags have to be mark with false
       isInsertMode = false;
       isRemoveMode = false;
   }
    
    /**
     * Clears the scanned data in the internal data buffer of the erroneous data event.
     * @throws JposException not thrown by this implementation
     */
    public void clearInput() throws JposException {
        // The CheckScanner device doesn't manage erroneous data, so
        // this method has no effect on the implementation
    }
    
    /**
     * Allow the calling process to insert a document into the check scanning device.
     * @param timeout the time to wait for the document to be inserted
     * @throws JposException if the cover is open or the document is not inserted or registered in time
     */
    public void beginInsertion(int timeout) throws JposException {
        isInsertMode = true;

        // Check if Cover Opened to avoid deadlock. Throws JPOS_E_FAILURE exception if
        // cover opened.
        checkCoverOpen();

        // Check if a check is inserted
        checkDocInserted(timeout);

        // Send BeginInsertion command
        submitCmd(getCheckScannerCmdFactory().createBeginInsertionCmd());
        // To override status received from handle, else sync problems may occur since the
        // update of printside is done asynchronously.
        checkSideSelected = 1;
        if (checkSideSelected != getHandleImp().getPrintSide())
            invertSide = true;

        // Waits up to one second for DocumentRegistered(true). The timeout argument does not apply
        // to this wait, and the registration state is re-checked afterwards.
        synchronized (docRegistrationLock) {
            try {
                docRegistrationLock.wait(1000L);
            }
            catch (InterruptedException ie) {
            }
        }

        // Insertion counts as successful only once the document is registered. Otherwise insert
        // mode is cleared and a timeout, 112, is raised.
        if (!getHandleState().isDocRegistered()) {
            isInsertMode = false;
            throw new JposException(112);
        }
    }

    /**
     * This is used to perform any final initialization required for scanning the check
     * and starts the scan.
     * @throws JposException if expected error is occured
     */
    public void endInsertion() throws JposException {
        // endInsertion without a preceding beginInsertion is illegal, 106. The flag is cleared on
        // every path, so a second call also fails.
        if (!isInsertMode) {
            isInsertMode = false;
            throw new JposException(106);
        }
        isInsertMode = false;

        // If the cover is open an exception is thrown to avoid deadlock
        checkCoverOpen();

        if (!getHandleState().isDocRegistered()) {
            // If DocRegistered is not true, throw an exception
            throw new JposException(114, 201);
        }
        
		byte imgFormat;

		imgFormat = convertCompressionFormat(getState().getImageFormat());
		byte hwContrast = convertFromUpostoHwValue(getState().getContrast());
		// SelCompressionFormat goes out only when the format or the hardware contrast differs from
		// the last one sent. The initial -1 format forces it on the first scan.
		if ((lastImgFormatUsed != imgFormat) || (hwContrast != lastContrastUsed)) {
			// Send SelCompressionFormat only when the format or the contrast changed.
			submitCmd(getCheckScannerCmdFactory().createSelCompressionFormatCmd(imgFormat, hwContrast));
			lastImgFormatUsed = imgFormat;
			lastContrastUsed = hwContrast;
		}
		// If the CheckScanner device allows concurrent micr reading, 
		// the MICR bit has to be set in the bitmask of StartScan command
		byte bitMaskFormat = 0;
		// Concurrent MICR needs both the capability and the property set. For example, capability
		// true with the property false on a TI9 gives mask 2, not 1.
		if (getState().getCapConcurrentMICR() & getState().getConcurrentMICR())
			bitMaskFormat = 1;
		else if (checkScannerType == TI9)
			bitMaskFormat = 2;
		else
			bitMaskFormat = 0;
			
		// Send StartScan command
		submitCmd(getCheckScannerCmdFactory().createStartScanCmd(bitMaskFormat));
		// Wait for the scan complete status event
		synchronized (scanCompleteLock) {
			try {scanCompleteLock.wait(1000L);}
			catch (InterruptedException ie) {}
		}
		
    }

    /**
     * In this method caller process could instruct to remove the document (check) from the device.
     * @param timeout  the time to timeout the action
     * @throws JposException if the cover is open or the document is not removed in time.
     */
    public void beginRemoval(int timeout) throws JposException {
        // Starting a removal cancels any insertion, so a later endInsertion fails.
        isInsertMode = false;
        isRemoveMode = true;

        // Check if cover opened.
        // Throws JPOS_E_FAILURE exception if cover opened.
        checkCoverOpen();

        // If neither any document is inserted nor is registered, then doc already removed. Done.
        if (!getHandleState().isDocInserted() && !getHandleState().isDocRegistered()) {
            return;
        }
        // A document that is inserted but not registered is registered first by an immediate
        // beginInsertion, with timeout 0, before the removal command is sent.
        if (!getHandleState().isDocRegistered())
            beginInsertion(0);
        submitCmd(getCheckScannerCmdFactory().createBeginRemovalCmd());
        checkDocRemoved(timeout);    
    }

    /**
     * Ends the removal of the document (check) from the device.
     * @throws JposException if expected error or requirements are not met.
     */
    public void endRemoval() throws JposException {
    	// endRemoval without a preceding beginRemoval is illegal, 106. Note that beginRemoval's
    	// early return when no document is present still leaves remove mode set.
    	if (!isRemoveMode) 
    		throw new JposException(106);
    	isRemoveMode = false;
        // Check if cover opened to avoid deadlock.
        // Throws JPOS_E_FAILURE exception if cover opened.
        checkCoverOpen();
        // The document must no longer be registered. Otherwise extended error 202 is raised.
        if (getHandleState().isDocRegistered()) {
            throw new JposException(114, 202);
        }
    }

    /**
     * Erases all the images stored in the check scanner.
     * @throws JposException of type ILLEGAL
     * @param by the storage selector (not used)
     */
    public void clearImage(int by) throws JposException {
        // If there are not images, nothing is done
		if (getCheckScannerHandle().getImageMemory().getImagesNumber() != 0)
        	submitCmd(getCheckScannerCmdFactory().createEraseImagesCmd());
		updateMemoryProperties();
        updateRemainingImagesEstimate();
        // As this will clear all files in the CheckScanner, set Fileindex = 0.
        getState().setFileIndex(0);
    }
    
    /**
     * To define a crop area in the check scanning device.
     * @param cropAreaID  the instance of the cropArea under consideration
     * @param x the X value at which area should be cropped
     * @param y the Y value at which area should be cropped
     * @param cx the CX value from point x,y
     * @param cy the CY value from point x, y
     * @throws JposException of type illegal
     */
    public void defineCropArea(int cropAreaID, int x, int y, int cx, int cy) throws JposException {
    }

    /**
     * This method retrieves and image from the current scanned document and
     * stores it in the ImageData property.
     * @param cropAreaID the ID of the crop area to be used (according to CropArea property)
     * if -1, doesn't use any crop area
     * @throws JposException of type illegal
     */
    public void retrieveImage(int cropAreaID) throws JposException {
        short loc = 0; // SC image
        int offset = 0;
        int nBytes = 0;
        
        // Check if cropAreaID is valid
        if (cropAreaID != -1 && !getState().getCropAreas().containsKey(cropAreaID)) {
            throw new JposException(106, "Unsupported Crop Area.");
        }
        if (getECLevel() < MIN_EC_LEVEL && cropAreaID != -1)
            throw new JposException(106, "Function not supported for EC Level minor to 0x68.");
        checkScannedImage();

        imageBuffer.clean();
        if (cropAreaID != -1) {
            // For a crop, the area is first stored with method 17 so that the following
            // GetScannedImg returns the cropped image.
            CropArea ca = new CropArea(cropAreaID);
            // Load the image to get that area in the handle buffer
            submitCmd(getCheckScannerCmdFactory().createStoreScannedImgCmd(
                (byte)17, ca.getTopLeftCorner(),
                ca.getOffset(), "Loading image"));
        }

        // Use GetScannedImage to retrieve
        // the image from image buffer
        submitCmd(getCheckScannerCmdFactory().createGetScannedImgCmd(loc, offset, (short)nBytes));
        CheckScannerHandle.ImageHeader imgHeader = waitAndGetHeader();
        // Now we have to get the entire image
        // Get the total number of bytes which compose the image.
        nBytes = imgHeader.getSize();
        getAllImage(loc, offset, nBytes);
    }


    /**
     * To retrieve an image file from the specified storage area onto the CheckScanner.
     * @param by the location indicating the place to go for an image.
     * @throws JposException when the file is not located or wrong argument is found.
     */
    public void retrieveMemory(int by) throws JposException {
        // Check if the by argument is the expected
        if (by != 2) {
            // Unsupported value for by
            throw new JposException(106);
        }

        // Check if the fileID is valid.
        if (!getImageMemory().existImageHeaderByUserLoc((short)getState().getFileIndex())) {
            throw new JposException(106, "The image data file could not be located");
        }
        // Done, retrieve the image to get ImageData and release
        imageBuffer.clean();
        CheckScannerHandle.ImageHeader ih = getImageMemory().getImageByUserLocation((short)getState().getFileIndex());
        // Set values to call getAllImage
        short loc = ih.getImageLocation();
        int offset = 0;
        int nBytes = ih.getSize();
        // Now we have to get the entire image
        getAllImage(loc, offset, nBytes);
        // After this, ImageData holds a stored image, so crop and store operations need a new
        // scan.
        isImageScanned = false;
    }


    /**
     * This method is used by application to store a scanned image into the check scanning device image memory.
     * @param cropAreaId determine the points of the image file
     * @throws JposException if expected error or argument is found
     */
    public void storeImage(int cropAreaId) throws JposException {
        checkScannedImage();
        byte method = 0;
        int topLeftCorner = 0;
        int offset = 0;

        // The new image's user index is the current image count plus one. Its tag begins with that
        // index as 8 hex digits, zero-padded, followed by ImageTagData. For example, index 10
        // gives the tag "0000000a" plus the tag data.
        short newfileIndex = (short)(getCheckScannerHandle().getImageMemory().getImagesNumber() + 1);        
        StringBuffer tagData = new StringBuffer(Integer.toHexString(newfileIndex));        
        while (tagData.length() < 8)
            tagData.insert(0, "0");
        tagData.append(getState().getImageTagData());

        if (cropAreaId == -1) {
            // No crop area, then whole image has to be stored with default compression.
            method = 0;
            // Without a crop, the whole last scanned document is stored, using its size as the
            // extent and the top-left corner at 0.
            offset = PosjUtil.convertTo(lastDocWidth, lastDocHeight); // lastheight and lastwidth must be updated
            // when new data is received (update)
        } else {
            // Try to get Crop area config
            // Throws UPOS error if cropAreaId is invalid
            method = 3;
            CropArea ca = new CropArea(cropAreaId);
            topLeftCorner = ca.getTopLeftCorner();
            offset = ca.getOffset();
        }

        // Store image from buffer
        submitCmd(getCheckScannerCmdFactory().createStoreScannedImgCmd(method, topLeftCorner, offset, tagData.toString()));

        // Get the Header of the stored image via GetScannedImage command.
        short fileIndex = (short)(getCheckScannerHandle().getImageMemory().getImagesNumber() + 1);
        submitCmd(getCheckScannerCmdFactory().createGetScannedImgCmd(fileIndex, 0, (short)0));
        // Wait for the header data event
        synchronized (imgHeaderLock)  {
            // Waits up to one second for the header. Memory properties are updated whether or not
            // it arrived.
            try { imgHeaderLock.wait(1000L);  }
            catch (InterruptedException ie) {  }
        }

        /* Update the memory properties */
        updateMemoryProperties();
        /* Update the ImageData properties */
        getState().setFileIndex(newfileIndex);
    }


    /**
     * The sole purpose of this method is to perform vendor-specific operations.
     * <br>Command Values (command):
     * <br>0: Perform Scanner Calibration.
     * <br>data: not used
     * <br>object: not used
     * <br>1 Print Image 
     * <br> data: [0]: Location of the image to be printed (-1 = last scanned image, 2 = stored user image).
     * <br> [1]: Crop area ID to be used (-1 if no cropping wanted).
     * <br> [2]: Horizontal scale.
     * <br> [3]: Vertical scale.
     * <br> [4]: Rotation (1 = no rotation, 0 = rotated).
     * <br>object: not used
     * <br>2 Change Print Side
     * <br> data: [0]: the new print side (1, 2 or 3 = the other side)
     * <br>object: not used
     * <br>3 Get Image Quality Detection Flag
     * <br> Once the call is finished, in data[0] received value is
     * <br> 1 = Bad quality; 0 = Good quality.
     * <br>object: not used
     * <br>4 Get Check Scanner Side  
     * <br> data: element [0] = 0 Document is not registered,
     * <br> otherwise the print side of the registered document
     * @param command the direct IO command to be taken
     * @param data the information regarding the argument
     * @param object any object specific to IO argument
     * @throws JposException when there is a problem in executing command
     */
    public void directIO(int command, int[] data, Object object) throws JposException {
        // Check if on-line. Throws JPOS_E_OFFLINE exception if device is off-line.
        checkOnline();

        // The claimed and enabled states are read but not enforced
        getState().isClaim();
        getState().isEnable();

        switch (command) {
            // Perform Scanner Calibration
            case 0 : {
                submitCmd(getCheckScannerCmdFactory().createScannerCalibCmd());
                break;
            }

            // Print Image
            case 1 : {
                checkDirectIOPrintImageArgs(data);
                directIoPrintImage(data);
                break;
            }

            // Change Print Side
            case 2 : {
                // This is a TI9 only command.
                if (checkScannerType != TI9)
                    throw new JposException(106, "Illegal directIO command received");

                // Check data argument consistency.
                checkDataArgs(data, true);
                // Perform ChangePrintSide
                changeSide(data);
                break;
            }

            // Get Image Quality
            case 3 : {
                // Check data argument consistency.
                // Throws JPOS_E_ILLEGAL if wrong values.
                checkDataArgs(data, false);
                // Perform Get Image Quality
                getImageQuality(data);
                break;
            }
            // Get Scanner Side
            case 4 : {
                // Check data argument consistency.
                // Throws JPOS_E_ILLEGAL if wrong values.
                checkDataArgs(data, false);

                // Perform Get Scanner Side
                data[0] = getCheckSide();
                break;
            }
            default: // Unsupported command value
        	{
            	throw new JposException(106 ,"Illegal directIO command received");
        	}
        }
    }

    /**
     * To execute the print image directIO command
     * @param data the variable containing arguments
     * @throws JposException if the command fails
     */
    protected void directIoPrintImage(int[] data) throws JposException {
        short location = 0;
        int topLeftCorner = 0;
        int offset = 0;
        short scale = 0;
        boolean rotate = false;

        // Check if the print is done with the last image scanned or with a stored one
        if (data[0] == -1) {
            offset = PosjUtil.convertTo(lastDocWidth, lastDocHeight);
        }
        else {
            // data[0] == 2, image in user storage
            location = (short)getState().getFileIndex();
            CheckScannerHandle.ImageHeader ih = getImageMemory().getImageByUserLocation(location);
            offset = PosjUtil.convertTo(ih.getImageWidth(), ih.getImageHeight());
        }

        // A crop area overrides both the corner and the extent, whatever the image source.
        if (data[1] != -1) {
            CropArea ca = new CropArea(data[1]);
            topLeftCorner = ca.getTopLeftCorner();
            offset = ca.getOffset();
        }

        // The horizontal scale goes in the high byte and the vertical scale in the low byte
        scale = (short)(data[2] << 8);
        scale = (short)(scale | data[3]);

        // Only 1 means no rotation; checkDirectIOPrintImageArgs has already limited the value to 0
        // or 1.
        if (data[4] == 1) {
            rotate = false;
		}
		else {
			rotate = true;
		}

        submitCmd(getCheckScannerCmdFactory().
                  createPrintScannedImgCmd(location, topLeftCorner, offset,
                                           scale, rotate));
    }

    /**
     * To check if the argument values used in the print image directIO command are valid.
     * @throws JposException if data[] is invalid arguments to CheckScanner
     * @param d the variable containing arguments
     */
    protected void checkDirectIOPrintImageArgs(int[] d) throws JposException {
        // Check Data argument
        if (d == null || d.length < 5) {
        	throw new JposException(106);
        }

        // data[0] -> Location of image to print. Invalid value.
        if (d[0] != -1 &&
              d[0] != 2) {
        	throw new JposException(106);
        }
        else if (d[0] == 2) {
            // Check if the image used to print is a file which is in memory
            if (!getImageMemory().existImageHeaderByUserLoc((short)getState().getFileIndex())) {
            	throw new JposException(106);
            }
            CheckScannerHandle.ImageHeader ih = getImageMemory().getImageByUserLocation((short)getState().getFileIndex());
            // Stored images with compression 1 or 17 are rejected for printing.
            if (ih.getCompression() == 1 ||
                  ih.getCompression() == 17) {
                throw new JposException(106, "Print of image with CHK_IF_JPEG is not supported");
            }
        }

        // data[1] -> Invalid crop area ID.
        if (d[1] != -1) {
            // Invalid crop area ID.
            if(!getState().getCropAreas().containsKey(d[1]))
                throw new JposException(106);
        }

        // data[2], data[3] -> do nothing 

        // data[4] -> Invalid rotation value.        
        if (d[4] != 1 &&
              d[4] != 0) {
            throw new JposException(106);
        }
    }

    /**
     * This method performs check side changing according to the value in the parameter.
     * @throws JposException when any expected error occurs
     * @param data the information regarding the argument
     */
    protected void changeSide(int[] data) throws JposException {
        int sideSelected = getCheckSide();

        if (sideSelected == 0) {
            // No document registered
            throw new JposException(114, 201);
        }

        // If data[0] = side is already selected, return (all ok)
        if (data[0] == sideSelected)
            return;
        else if (data[0] == 3)
            // It was already tested that side's selected are not equal
            sideSelected = (sideSelected == 1) ? 2 : 1;

        // Send the changeSide command.
        submitCmd(getCheckScannerCmdFactory().createChangePrintSideCmd());
    }


    /**
     * Checks DirectIO's data argument. If wrong arguments thrown JPOS_E_ILLEGAL
     * @throws JposException if the data argument is invalid
     * @param checkRange the boolean to suggest check range
     * @param d the variable containing arguments
     */
    protected void checkDataArgs(int[] d, boolean checkRange) throws JposException {
        // Check Data argument
        if (d == null || d.length < 1 ) {
            throw new JposException(106);
        }
        // If checkRange ==true then check its range
        if (checkRange) {
            // With checkRange set, only sides 1, 2 and 3 are valid.
            switch (d[0]) {
                case 1:
                case 2:
                case 3:
                    break;
                default: {
                    // Invalid value
                    throw new JposException(106);
                }
            }
        }
    }

    /**
     * This method gets the image quality detection flag of the scanned image.
     * @param data the information regarding the argument
     * @throws JposException of type ILLEGAL
     */
    protected void getImageQuality(int[] data) throws JposException {
        // Quality detection needs firmware EC level 0x68 or higher and a scanned image.
        if (getECLevel() < MIN_EC_LEVEL)
            throw new JposException(106, "No supported Image Quality detection");
        checkScannedImage();

		byte b = 0;
		// Initial values are zero
		submitCmd(getCheckScannerCmdFactory().createGetScannedImgCmd((short)b, b, (short)b));
		// The header will now be received via data event (8) - waiting for it
        CheckScannerHandle.ImageHeader imgHeader = waitAndGetHeader();
        // Find out if quality detection bit is set
        if (imgHeader.getQualityDetectionBit())
            data[0] = QUALITY_BAD;
        else
            data[0] = QUALITY_GOOD;
    }

    /**
     * Returns the image memory of the check scanner handle.
     * @return the unique ImageMemory for the handle .
     * @throws JposException when there is any unexpected Exception
     */
    protected CheckScannerHandle.ImageMemory getImageMemory() throws JposException {
        return getCheckScannerHandle().getImageMemory();
    }

    /**
     * Returns the tracer of the service, creating it on first use.
     * @return The Tracer.
     */
    protected Tracer getTracer() {
        if (tracer == null) {
            String className = getClass().getName();
            // The simple class name is used as the tracer name. If the handle's name cannot be
            // obtained, the tracer falls back to the device category.
            className = className.substring(className.lastIndexOf('.') + 1);
            try {
                tracer = TracerFactory.getInstance().createTracer(getHandle().getName(), className);
            }
            catch (Exception e) {
                tracer = TracerFactory.getInstance().createTracer(DevCats.CHECKSCANNER_DEVCAT.toString(), className);
            }
        }
        return tracer;
    }

    /**
     * This method is called when the OfflineEvent is received.
     * This will release every wait done by BeginInsertion, EndInsertion, BeginRemoval or the
     * retrieval of an image.
     * @param offlineEvent the event passed via eventhandler
     */
    protected void handleOfflineEventOccurred(OfflineEvent offlineEvent) {
        super.handleOfflineEventOccurred(offlineEvent);

        // Going offline wakes every blocked wait. Each waiter then re-checks, and checkOnline
        // turns the wait into an offline error.
        synchronized (docInsertedLock) {
            docInsertedLock.notifyAll();
        }
        synchronized (docRemovedLock) {
            docRemovedLock.notifyAll();
        }
        synchronized (scanCompleteLock) {
           scanCompleteLock.notifyAll();
        }
        synchronized (docRegistrationLock)  {
            docRegistrationLock.notifyAll();
        }    
        synchronized (imageDataLock) {
            imageDataLock.notifyAll();
        }
    }


    /**
     * Submits a command to the handle and waits for its completion.
     * @throws JposException if any requested error is found.
     * @param cmd the command to be used to submit
     */
    protected void submitCmd(HandleCmd cmd) throws JposException {
        JposException je = null;

        try {
            handle.submit(cmd);
            // Waits at most 10 seconds. The result is examined even when the command has not
            // completed by then.
            cmd.waitUntilCompleted(10000);
            if (cmd.getResult().isInError()) {
                if (getTracer().isOn()) {
                    traceNormal(new StringBuffer().append("--> submitCmd() : cmd.getResult().getErrorCode() :")
                       .append(cmd.getResult().getErrorCode()).append("<--").toString());
                }
                // Handle error code 10 maps to JPOS_E_EXTENDED 114 with extended code 203. Every
                // other handle error becomes a generic failure, 111.
                if (cmd.getResult().getErrorCode() == 10) {
                    je = new JposException(114, 203);
                }
                else {
                    // Generic Scanner Error.
                    je = new JposException(111, new StringBuffer().append("Error when sending command :")
                                                .append(cmd.getResult().getErrorCode()).toString());
                }
            }
            // Recycle the cmd
            cmd.recycle();
        }
       // Catch the HandleException and let the base class handle it
       // Catch any other exception and throws a Jpos_E_FAILURE 
        catch (HandleException he) {
            addLogEntry(1006, ERROR_SENDING_CMD, "CheckScanner");
            // HandleException is converted by the base class; any other exception is wrapped as a
            // JPOS failure, 111, keeping its cause.
            handleHandleException(he);
        }
        catch (Exception e) {
            if (getTracer().isOn())
			{
                getTracer().print(e);
			}
            addLogEntry(1006, ERROR_SENDING_CMD, "CheckScanner");
            throw new JposException(111, e.getMessage(), e);
        }

        // The error is thrown after the try block, so the exception wrapping above does not apply
        // to it.
        if (je != null) {
            throw je;
        }
    }

    /**
     * The handler is responsible for:
     * <br>1)Updating the image header when the event code is 8.
     * <br>2)Processing the image data of every other event.
     * @param event the event to be received by the handler
     */
    protected void handleDataEventOccurred(DataEvent event) {
        CheckScannerDataEvent csEvent = (CheckScannerDataEvent)event;
        try {
            // If the event is an event (8), update the image header
            if (csEvent.getDataEventCode() == 8) {
                // if the event is from the scanner then update the header
                if (csEvent.getFileLocation() == 0) {
                    // Only headers for the scanned image (location 0) replace lastImgHeader, so
                    // stored-image headers never overwrite it.
                    updateImageHeader(csEvent);
                }
                // then notify the waiting thread
                synchronized (imgHeaderLock) {
                    imgHeaderLock.notifyAll();
                }
            }
            else {
                processDataEvent(csEvent);
            }
        }
        catch (JposException je)  {
            addLogEntry(1013, ERROR_PROCESSING_DATA, "CheckScanner");
            try {
                JposEvent evt = createErrorEvent();
                getEventQueueManager().postEvent(evt);
            }// Catch Jpos Exception when creating the ErrorEvent
            catch (JposException e) {
                addLogEntry(1007, POST_ERROR, "CheckScanner");
            }
        }
    }


    /**
     * This method appends the received data to the image buffer,
     * and when the last data is received it posts the jpos.DataEvent
     * @throws JposException if the image header can't be obtained or the event can't be posted
     * @param csEvent the CheckScanner data event
     */
    protected void processDataEvent(CheckScannerDataEvent csEvent) throws JposException {
        if (getTracer().isOn())
            traceNormal("-->processDataEvent");

        waitingForData = true; // N buffers expected.
        // Temporal values for the rectangle (without 10-folding)
        int dHeight = 0;
        int dWidth = 0;
        int fileIndex = 0;
        String tagData = "";
        JposEventContainer jec = null;

         // Location 0 means the scanned image, whose size comes from the last header received. Any
         // other location is a stored image, which also carries its own file index and tag data.
         if (csEvent.getFileLocation() == 0) {
            dHeight = getImageHeader().getImageHeight();
            dWidth = getImageHeader().getImageWidth();
         }
         else {
            CheckScannerHandle.ImageHeader ih = getImageMemory().getImage(csEvent.getFileLocation());
            dHeight = ih.getImageHeight();
            dWidth = ih.getImageWidth();
            fileIndex = ih.getUserImageLocation();
            tagData = ih.getTagData();
        }

        // Append the received data to the buffer. if It's the last buffer postEvent
        imageBuffer.append(csEvent.getData());
        // The DataEvent is posted only when the buffered bytes match the requested total exactly.
        // A count that passes the total without matching it never posts.
        if (imageTotalSize == imageBuffer.getByteCount()) {
            waitingForData = false;
        }

        if (getTracer().isOn())
        {
            traceNormal(new StringBuffer().append("imageBuffer.getByteCount() ")
               .append(Util.toHexString(imageBuffer.getByteCount())).append(", imageTotalSize : ")
               .append(Util.toHexString(imageTotalSize)).toString());
        }

        if (!waitingForData) {
            // AutoDisable and DataEventEnabled are updated under the state lock before the event
            // is queued, so the application never sees an enabled device after receiving the data.
            synchronized (getState()) {
                if (getState().getAutoDisable()) {
                    setDeviceEnabled(false);
                    getState().setDeviceEnabled(false);
                }
                // Set DataEvent Enabled to false before enqueuing the event.
                getState().setDataEventEnabled(false);
            }
            // Send data to event handler
            jec = new ImgEventContainer(imageBuffer.getBytes(), fileIndex,
                                            dHeight, dWidth, tagData);
            getEventQueueManager().postEvent(jec);
        }

        synchronized (imageDataLock) {
            imageDataLock.notifyAll();
        }
        // This is set after the notify. waitForImageData still catches it because it re-checks the
        // flag at least once per second.
        eventReceived = true;
        if (getTracer().isOn())
            traceNormal("<--processDataEvent");
    }


    /**
     * This method handles StatusEvents for DocumentInserted (2), DocumentRegistered (3) and ScanComplete (5).
     * <br>These events tells what is happening inside the device.
     * @param event the StatusEvent
     */
    protected void handleStatusEventOccurred(StatusEvent event) {
        CheckScannerStatusEvent csEvent = (CheckScannerStatusEvent)event;

        /* Check DocumentInsertedEvent (2) event */
        if (csEvent.getStatusCode() == 2 && csEvent.getValue() == true) {
            // Unblock the DocumentInserted lock if there is a check.
            // (i.e. we have received a true value)
            synchronized (docInsertedLock) {
                docInsertedLock.notifyAll();
            }
            // To avoid sync errors set the side of the check manually
            checkSideSelected = 1;
            try {
                if (checkSideSelected != getHandleImp().getPrintSide())
                    invertSide = true;
            }
            catch (JposException je) {
            }
        }
        /* Check DocumentRegisteredEvent (3) */
        else if (csEvent.getStatusCode() == 3) {
            // Check if it's true or false.
            if (csEvent.getValue() == true) {
                // The document is registered
                synchronized (docRegistrationLock)  {
                    docRegistrationLock.notifyAll();
                }
                // To avoid sync errors set the side of the check manually
                checkSideSelected = 1;
                try {
                    if (checkSideSelected != getHandleImp().getPrintSide())
                        invertSide = true;
                }
                catch (JposException je) {
                }
            }
            else {
                // Unblock the DocumentRemoved lock as there is no registered check.
                // (i.e. we have received a false value)
                synchronized (docRemovedLock) {
                    docRemovedLock.notifyAll();
                }
                // To avoid sync errors set the side of the check manually
                checkSideSelected = 0;
                invertSide = false;
            }
        }
        
        /* Check ScanComplete event */
        else if (csEvent.getStatusCode() == 5) {
            // get the width and the height of the scanned document
            try {
                // The device reports dimensions in units ten times coarser than the properties
                // use. For example, a reported height of 70 is stored as DocumentHeight 700.
                lastDocHeight = (short)csEvent.getDocumentHeight();
                lastDocWidth = (short)csEvent.getDocumentWidth();
                // Set before the event is posted, so retrieveImage and storeImage accept calls
                // made as soon as the application sees the scan-complete status.
                isImageScanned = true;
                synchronized (getState()) {
                    getState().setDocumentHeight((int)lastDocHeight * 10);
                    getState().setDocumentWidth((int)lastDocWidth * 10);
                }
                // Send the scan complete StatusUpdateEvent
                getEventQueueManager().postEvent(getSueScanComplete());
            }
            catch (JposException je) {
                if (getTracer().isOn())
				{
                    getTracer().print(je);
				}
                addLogEntry(1013, ERROR_PROCESSING_DATA, "CheckScanner");
                try {
                    JposEvent evt = createErrorEvent();
                    getEventQueueManager().postEvent(evt);
                }// Catch Jpos Exception when creating the ErrorEvent
                catch (JposException e) {
                    addLogEntry(1007, POST_ERROR, "CheckScanner");
                }
            }
            // Notify the waiting method (endInsertion)
            synchronized (scanCompleteLock)  {
                scanCompleteLock.notifyAll();
            }
        }
    }

    /**
     * Returns the StatusUpdateEvent to be posted at scan complete.
     * @throws JposException if the event source can't be obtained
     * @return the scan complete StatusUpdateEvent.
     */
    protected StatusUpdateEvent getSueScanComplete() throws JposException {
        if (sueScanComplete == null) {
            // A single StatusUpdateEvent with status 11 is created once and posted again on every
            // scan complete.
            sueScanComplete = new StatusUpdateEvent(getJposEventSource(), 11);
        }
        return sueScanComplete;
    }
    
    /**
     * Returns the statistic definitions of the device.
     * @throws JposException if the common statistic definitions can't be obtained
     * @return Map which contains all the statistic definitions.
     */
    protected Map getDevStatisticDefinitions() throws JposException {
         // Definitions are built once and cached. Later calls return the same map.
         if (statisticDefinitions == null) {
             statisticDefinitions = new HashMap();
             statisticDefinitions.putAll(getCommonDevStatisticDefinitions("CheckScanner"));
             // Equipment metrics
             statisticDefinitions.put("ManufactureDate", new StatisticDefinition(
                                                                    "ManufactureDate",
                                                                    "Equipment",
                                                                    0.0F,
                                                                    true));
        // Manufacturer metrics
            statisticDefinitions.put("IBM_CheckScannedCount", new StatisticDefinition(
                                                                    "IBM_CheckScannedCount",
                                                                    "Manufacturer",
                                                                    16.0F, true, true));
            statisticDefinitions.put("IBM_ChecksFailedQualityCount", new StatisticDefinition(
                                                                    "IBM_ChecksFailedQualityCount",
                                                                    "Manufacturer",
                                                                    0.0F, true, false));
            statisticDefinitions.put("IBM_CheckScannerBrightnessQuality", new StatisticDefinition(
                                                                    "IBM_CheckScannerBrightnessQuality",
                                                                    "Manufacturer",
                                                                    0.0F, true, false));
            statisticDefinitions.put("IBM_CheckScannerContrastQuality", new StatisticDefinition(
                                                                    "IBM_CheckScannerContrastQuality",
                                                                    "Manufacturer",
                                                                    0.0F, true, false));
            statisticDefinitions.put("IBM_CheckScannerFocusQuality", new StatisticDefinition(
                                                                    "IBM_CheckScannerFocusQuality",
                                                                    "Manufacturer",
                                                                    0.0F, true, false));
        }
        return statisticDefinitions;
    }
    
    /**
     * If the document is not inserted waits until it is inserted, depending on the timeout.
     * @throws jpos.JposException if the document is not inserted in time or the device is offline.
     * @param timeout the timeout for the checking document (0 = no wait, negative = wait forever)
     */
    protected void checkDocInserted(int timeout) throws JposException {
        // If there is already a doc inserted, no operation is needed
        if (getHandleState().isDocInserted()) {
            return;
        }

        // Timeout 0 fails at once, a positive timeout waits that many milliseconds, and a negative
        // timeout waits until a document is inserted or the device goes offline.
        if (!getHandleState().isDocInserted() && timeout == 0) {
            // Timeout is zero, throw an exception
            throw new JposException(112);          
        } else if (timeout > 0) {
            // Wait until a doc is inserted or the timeout expires.
            synchronized (docInsertedLock) {
                try {
                    docInsertedLock.wait(timeout);
                }
                catch (InterruptedException ie) {
                }
            }
            // Check if the device is offline.
            checkOnline();
            // Check if there is a check, otherwise throw an error
            if (!getHandleState().isDocInserted()) {
                throw new JposException(112);
            }
        } else {
            // Negative timeout: block until a value is received
            synchronized (docInsertedLock) {
                while (!getHandleState().isDocInserted()) {
                    // Check if the device is offline.
                    checkOnline();
                    try {
                        docInsertedLock.wait();
                    }
                    catch (InterruptedException ie) {
                    }
                }
            }
            // Check if the device is offline.
            checkOnline();            
        }
    }

    /**
     * If the document is registered waits until it is removed, depending on the timeout.
     * @param timeout timeout value defined.
     * @throws JposException if the document is not removed in time or the device is offline.
     */
    protected void checkDocRemoved(int timeout) throws JposException {
        // If there is no doc registered, no operation is really needed
        if (!getHandleState().isDocRegistered()) {
            return;
        }

        // If there is a doc registered and the timeout is zero
        if (getHandleState().isDocRegistered() && timeout==0) {
            throw new JposException(112);
        }
        else if (timeout > 0) {
            // Wait until a DocumentRegistered(false) has been received
            // or the timeout expires.
            synchronized (docRemovedLock) {
                try  {
                    docRemovedLock.wait(timeout);
                }
                catch (InterruptedException ie) {}
            }
            // Check if the device is offline.
            checkOnline();
            // Check if the document is really removed
            if (getHandleState().isDocRegistered()) {
                throw new JposException(112);
            }
        } else {
            // Negative timeout: block until a value is received
            synchronized (docRemovedLock) {
                while (getHandleState().isDocRegistered()) {
                    // Check if the device is offline.
                    checkOnline();
                    try  {
                        docRemovedLock.wait();
                    }
                    catch (InterruptedException ie) {}
                }
            }
            // Check if the device is offline.
            checkOnline();
        }

    }

    /**
     * Check if the handle is in a new state where CoverOpen is true.
     * If true, throws a JposException.
     * @throws JposException if cover is open
     */
    protected void checkCoverOpen() throws JposException {
        if (getHandleState().isCoverOpen())
            throw new JposException(111, "The cover is open");
    }

    /**
     * Helper method to get the state of the check scanner handle
     * @throws JposException if the handle can't be obtained
     * @return CheckScannerHandle.State
     */
    protected CheckScannerHandle.State getHandleState() throws JposException {
        return ((CheckScannerHandle)getHandle()).getCheckScannerState();
    }

    /**
     * Helper method to get the check scanner handle
     * @throws JposException if the handle can't be obtained
     * @return CheckScannerHandle
     */
    protected CheckScannerHandle getCheckScannerHandle() throws JposException {
        return (CheckScannerHandle)getHandle();
    }


    
    /**
     * Helper method to get the command factory of the check scanner handle.
     * @throws JposException if the handle can't be obtained
     * @return CheckScannerCmd.Factory
     */
    protected CheckScannerCmd.Factory getCheckScannerCmdFactory() throws JposException {
        return getCheckScannerHandle().getCheckScannerCmdFactory();
    }

    /**
     * if there is no document scanned, then throws an error.
     * @throws JposException of type Illegal
     */
    protected void checkScannedImage() throws JposException {
        if (!isImageScanned) {
            throw new JposException(106,
                                    "No scanned image exists.");
        }
    }

    /**
     * This method waits until the image header is received and returns it.
     * @throws JposException if no image header exists.
     * @return the last image header.
     */
    protected CheckScannerHandle.ImageHeader waitAndGetHeader() throws JposException {
        // Wait for the image header
        synchronized (imgHeaderLock)  {
            // Waits up to ten seconds. If no header arrives, an older lastImgHeader may be
            // returned, or an error is thrown if none has ever been received.
            try { imgHeaderLock.wait(10000L);  }
            catch (InterruptedException ie) {  }
        }
        // Now we should have the image header
        return getImageHeader();
    }


    /**
     * This method updates the memory properties (ImageMemoryStatus and RemainingImagesEstimate)
     * from the handle's image memory.
     * @throws JposException if the problem is at getting the memory remaining
     */
    protected void updateMemoryProperties() throws JposException {
        // Memory status rule: 1 is empty when there are no images, 3 is full when images exist and
        // the estimate is 0, otherwise 2.
        int remImgEstimate = getImageMemory().getRemainingImagesEstimate();
        getState().setRemainingImagesEstimate(remImgEstimate);
        if (getImageMemory().getImagesNumber() == 0) {
            /* ImageMemoryStatus property: empty */
            getState().setImageMemoryStatus(1);
        }
        else if (remImgEstimate == 0) {
            /* ImageMemoryStatus property: full */
            getState().setImageMemoryStatus(3);
        }
        else {
            /* ImageMemoryStatus property: ok */
            getState().setImageMemoryStatus(2);
        }


    }

    /**
     * Obtains CheckScannerServiceState object.
     * @return the check scanner service state.
     */
    protected CheckScannerServiceState getState() {
        return ((CheckScannerServiceState)getDeviceServiceState());
    }

    /**
     * Private method to return the side selected.
     * The check side is asked only if there is a Check registered (i.e.Doc Registered).
     * @throws JposException if the print side can't be obtained
     * @return the print side selected, 0 if no document is registered
     */
    private int getCheckSide() throws JposException {
        if (!getHandleState().isDocRegistered()) {
            return 0;
        }

        // Get the check side for the print.
        int hSide = 0;
        hSide = getHandleImp().getPrintSide();

        // If the side was previously changed without sending the SetPrint command
        // to the device, then the returned side value is inverted
        if (invertSide) {
            hSide = (hSide == 1) ? 2 : 1;
        }
        return hSide;
    }

    /**
     * Method to return the proper compression formats
     * @param uposFormat the upos format
     * @throws JposException if the quality property is neither 100 nor 200.
     * @return converted compression format
     */
    private byte convertCompressionFormat(int uposFormat) throws JposException {
        byte handleFormat = 0;

        // Quality 200 and quality 100 use different handle format codes. Native has no low-quality
        // code and falls to the default 20, as do unknown formats.
        if (getState().getQuality() == 200) {
            switch (uposFormat) {
    			case 1 : handleFormat = 3; break; // Native
    			case 2 : handleFormat = 0; break; // TIFF
    			case 3 : handleFormat = 2; break; // BMP
    			case 4 : handleFormat = 1; break; // JPEG
    			default: handleFormat = 4; break;
            }
        }
        else if (getState().getQuality() == 100) {
            switch (uposFormat) {
    			case 2 : handleFormat = 16; break; // TIFF
    			case 3 : handleFormat = 18; break; // BMP
    			case 4 : handleFormat = 17; break; // JPEG
    			default: handleFormat = 20; break;
            }
        }
        else {
            // None of the above, throw an exception
            throw new JposException(106, "Invalid value for quality property.");
        }
        return handleFormat;
    }

    static byte convertFromUpostoHwValue(int contrast) {
			// Maps UPOS contrast 0..100 onto the hardware range 0..255 using integer division. For
			// example, 50 gives 127 and 100 gives 255.
			return (byte)((contrast * HW_CONTRAST_MAX_VALUE) / UPOS_CONTRAST_MAX_VALUE);
    }

    /**
     * Method gets the last image header
     * @throws JposException if no image header has been created.
     * @return the last image header
     */
    protected CheckScannerHandle.ImageHeader getImageHeader() throws JposException {
        if (lastImgHeader == null)
            throw new JposException(111, "No Image Header created.");
        return lastImgHeader;
    }

    /**
     * This method creates or updates the image header with the data of the data event (8).
     * @param evt the event holding the image location and the header data.
     * @throws JposException if the header can't be created
     * @return The currently created image header to update.
     */
    protected CheckScannerHandle.ImageHeader updateImageHeader(CheckScannerDataEvent evt) throws JposException {
        if (lastImgHeader == null) {
            lastImgHeader = getCheckScannerHandle().createImageHeader(evt.getFileLocation(), evt.getData());
        }
        else {
            lastImgHeader.update(evt.getFileLocation(), evt.getData());
        }
        
        if (getTracer().isOn())
            traceMax(new StringBuffer().append("-->updateImageHeader() : ")
               .append(lastImgHeader).append("<--").toString());
        return lastImgHeader;
    }

    /**
     * Retrieves the whole image in chunks of the maximum size allowed by the handle,
     * waiting for the data of each chunk.
     * @param loc the location of the image
     * @param offset the offset to start from
     * @param size the total size of the image
     * @throws JposException if a command fails
     */
    protected void getAllImage(short loc, int offset, int size) throws JposException {
        if (getTracer().isOn())
            traceNormal(new StringBuffer().append("-->getAllImage(").append(loc).append(",").append(offset)
               .append(",").append(size).append(")").toString());
        // processDataEvent compares the buffer byte count with this total to decide when to post
        // the DataEvent, so it has to be set before any chunk is requested.
        imageTotalSize = size;
        int restBytes = size;
        short retrieveMaxSize = getHandleImp().getRetrieveMaxSize();
        // The handle is told that the coming chunks are not the last one; the flag is switched to
        // true only right before the final request.
        getHandleImp().setAsLast(false);
        // Transfers the image in chunks of at most retrieveMaxSize bytes, with the final chunk
        // sent after the loop. For example, a size of 2500 with retrieveMaxSize 1000 gives two
        // full requests at offsets 0 and 1000, then a last request of 500 bytes at offset 2000.
        for (; restBytes > retrieveMaxSize; restBytes -= retrieveMaxSize) {
            // Reset before each request so that waitForImageData blocks until processDataEvent
            // reports this chunk, not an earlier one.
            eventReceived = false;
            submitCmd(getCheckScannerCmdFactory().createGetScannedImgCmd(loc, offset, retrieveMaxSize));
            waitForImageData();
            offset += retrieveMaxSize;
        }
        // The last chunk
        getHandleImp().setAsLast(true);
        eventReceived = false;
        // The last request always goes out, even when restBytes is exactly retrieveMaxSize or the
        // size is zero, because the loop only runs while more than one chunk remains.
        submitCmd(getCheckScannerCmdFactory().createGetScannedImgCmd(loc, offset, (short)restBytes));
        waitForImageData();
        if (getTracer().isOn())
            traceNormal("<--getAllImage");
    }

    /**
     * Helper method to retrieve the handle implementation.
     * @throws JposException if the handle can't be obtained
     * @return the CheckScannerHandleImp of the handle
     */
    protected CheckScannerHandleImp getHandleImp() throws JposException {
        return (CheckScannerHandleImp)getHandle().getHandleImp();
    }

    /**
     * waits for image data until it is received in the event handler.
     * @throws JposException if the device goes offline before the data is received
     */
    protected void waitForImageData() throws JposException {
        // This loops with no overall time limit. Going offline wakes it and checkOnline turns the
        // wait into an offline error; the one-second wait only re-checks the flag.
        while (!eventReceived) {
            checkOnline();
            synchronized (imageDataLock) {
                try  { imageDataLock.wait(1000L); }
                catch (InterruptedException ie) {  }
            }
        }
    }

    /** Traces a message with normal verbosity.
       @param msg The String which will be appended with level 2 (verbosity).
    **/
    private void traceNormal(String msg) {
        getTracer().println(2, msg);
    }

    /** Traces a message with maximum verbosity.
       @param msg The String which will be appended with level 3 (verbosity).
    **/
    private void traceMax(String msg) {
        getTracer().println(3, msg);
    }

    //CheckScannerServiceImp variables

	// Flags set and unset depending on which phase it is at the moment
	private boolean isInsertMode = false; // Set to true on BeginInsertion, set to false at endInsertion 
	private boolean isRemoveMode = false; // Set to true on BeginRemoval, set to false at endRemoval 
	private boolean isImageScanned = false; // True once a scan has completed
	// Flags to indicate that the image is being transfered
	private boolean waitingForData = false; // True while more image data is expected
	private boolean eventReceived = false; // True if the event of the last data packet has been received
	// A simple lock to coordinate process of reception of data
	private Object imageDataLock = new Object();
    // A simple lock to coordinate various steps
    private Object docInsertedLock = new Object();
    private Object docRemovedLock = new Object();
    private Object docRegistrationLock = new Object();
    private Object scanCompleteLock = new Object();
	private Object imgHeaderLock = new Object();
    private byte checkScannerType = TI8; // It indicates if the check scanner device is a TI8 or a TI9
	/* It indicates the side in which the check is positioned. */
	private byte checkSideSelected = 0;
	private boolean invertSide = false; // True if the side selected has been inverted without send the command
	private byte lastImgFormatUsed = (byte)(-1);
	private int imageTotalSize = 0;
	private int lastContrastUsed = 0;
	private int ecLevel = -1; // Extended Command Level
    // The last image header created
	private CheckScannerHandle.ImageHeader lastImgHeader = null;
	/** Height of the recent scanned image. */
	private short lastDocHeight = 0;
	/** Width of the recent scanned image. */
	private short lastDocWidth = 0;
	/** Stores the image data received by several events. */
    private ByteBuffer imageBuffer = new ByteBuffer();
    /** Recycled StatusUpdate event to be posted at successful scan complete. */
    private StatusUpdateEvent sueScanComplete = null;
    /** Tracer object for the device. */
    private Tracer tracer = null;
    
	// Constants - Error messages
    /* Error when the number of crop areas reached the maximum size. */
    public static final String ERROR_MAX_CROP_AREAS =
               "The number of crop areas allowed has reached the max value";
    public static final String ERROR_PROCESSING_DATA =
               "Error occurred while processing data";
    public static final String POST_ERROR   =
                " Unable to post ErrorEvent ";
    public static final String ERROR_SENDING_CMD   =
            " Error at command : ";

    private class CropArea {
        int topLeftCorner;
        int offset;
        
        protected void customizeCropArea(int[] cropArea) throws JposException
        {
            // Crop values are in the same tenfold units as DocumentWidth and DocumentHeight, and
            // are scaled down to device units. A width or height of -1 means up to the document
            // edge. This modifies the array returned by the state.
            cropArea[0] /= 10;
            cropArea[1] /= 10;
            if (cropArea[2] != -1)
                cropArea[2] /= 10;
            if (cropArea[3] != -1)
                cropArea[3] /= 10;
            // Only the start point is checked against the last scanned size. A width or height
            // reaching past the edge is passed through unchanged.
            if (cropArea[0] > lastDocWidth ||
                      cropArea[1] > lastDocHeight)
                throw new JposException(106, "The x or y coordinate of the Crop Area is larger than the scanned one");
            // Here -1 is replaced by the full document width or height rather than the remainder
            // after x or y.
            if (cropArea[2] == -1) // Start from that point till the end
                cropArea[2] = lastDocWidth;
            if (cropArea[3] == -1) // Start from that point till the end
                cropArea[3] = lastDocHeight;
        }
        
        private CropArea(int cropId) throws JposException
        {
            int[] cropArea = getState().getCropAreas().getCropArea(cropId);
            customizeCropArea(cropArea);
            // copy crop area values
            topLeftCorner = PosjUtil.convertTo((short)cropArea[0], (short)cropArea[1]);
            // Both the corner and the extent are packed from two shorts by PosjUtil.convertTo, in
            // the same way as the whole-document extent.
            offset = PosjUtil.convertTo((short)cropArea[2], (short)cropArea[3]);
        }
        
        private int getTopLeftCorner() {
            return topLeftCorner;
        }
        
        private int getOffset() {
            return offset;
        }
        
    }

	public static final int ENTIRE_IMG_AVG_JPEG = 52203;
	public static final int ENTIRE_IMG_AVG_TIFF = 9648;
	public static final int ENTIRE_IMG_AVG_NATIVE = 702576;
	public static final int ENTIRE_IMG_AVG_BMP = 706123;
	public static final int HW_CONTRAST_MAX_VALUE = 255;
    private static final int UPOS_CONTRAST_MAX_VALUE = 100;
    private static final int MAX_QUALITY = 200;
    private static final int MIN_QUALITY = 100;
    private static final int MAX_TAG_DATA = 32;
    private static final byte TI8 = 0;
    private static final byte TI9 = 1;
    private static final int QUALITY_BAD = 1;
    private static final int QUALITY_GOOD = 0;
    private static final int MIN_EC_LEVEL = 0x68;

    /** The container used to fire the DataEvent with the image data. */
    private class ImgEventContainer implements JposEventContainer {        
        public ImgEventContainer(byte[] iData, int fIndex, int dHeight, int dWidth, String tagData) throws JposException {            
            imgData = iData;
            fileIndex = fIndex;
            docHeight = dHeight;
            docWidth = dWidth;
            imgTagData = tagData;                        
            dataEvent = new jpos.events.DataEvent(getJposEventSource(), DEFAULT_DATAEVENT_STATUS);
        }
        
        public JposEvent getJposEvent() {
            return dataEvent;
        }

        /**
         * Performs any pre-processing steps that must occur before the JposEventContainer
         * is used to fire an event.
         */
        public void prepareToFire() {
            // Update values
            synchronized (getState()) {
                // Dimensions are scaled back by ten to property units when the event is fired, not
                // when it is queued.
                getState().setDocumentHeight((int)docHeight * 10);            
                getState().setDocumentWidth((int)docWidth * 10);            
                getState().setFileIndex(fileIndex);            
                getState().setImageData(imgData);            
                getState().setImageTagData(imgTagData);            
                getState().setFileID("");            
            }            
        }
        
        /**
         * Performs any actions that are intended to take place after the JposEventContainer
         * has been used to fire an event.
         */
        public void doneFiring() {

        }

        private jpos.events.DataEvent dataEvent = null; 
        private byte[] imgData = new byte[0];
        private int fileIndex = 0;
        private int docHeight = 0;
        private int docWidth = 0;
        private String imgTagData = "";
        public static final int DEFAULT_DATAEVENT_STATUS = 0;
    }
}
