/*
 * Holds the property values of a check scanner service, most of them read and written through
 * plain getters and setters synchronized on this object. initProperties first resets the inherited
 * state and then restores the scanner defaults, including an empty image and a fresh crop-area
 * table. It does not reset the capability fields or the slip, cover and presence flags. Crop areas
 * live in the inner CropAreas table, which keeps the outer cropAreaCount in step as areas are
 * added or cleared. Only setDataCount validates its argument; every other setter stores the value
 * as given.
 */
package com.ibm.jpos.services;

import java.util.Hashtable;

import jpos.JposException;

public class CheckScannerServiceState extends DeviceServiceState implements InputDeviceServiceState {

    CheckScannerServiceState() {
    }

    public synchronized boolean getCapValidationDevice() {
        return false;
    }

    public synchronized boolean getAutoDisable() {
        return autoDisable;
    }

    public synchronized int getColor() throws JposException {
        return color;
    }

    public synchronized boolean getConcurrentMICR() throws JposException {
        return this.concurrentMICR;
    }

    public synchronized int getCropAreaCount() throws JposException {
        return cropAreaCount;
    }

    public synchronized int getDocumentHeight() throws JposException {
        return documentHeight;
    }

    public synchronized int getDocumentWidth() throws JposException {
        return documentWidth;
    }

    public synchronized String getFileID() throws JposException {
        return fileID;
    }

    public synchronized int getFileIndex() throws JposException {
        return fileIndex;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes show up in this
     * state.
     */
    public synchronized byte[] getImageData() throws JposException {
        return imageData;
    }

    public synchronized int getImageFormat() throws JposException {
        return imageFormat;
    }

    public synchronized int getImageMemoryStatus() throws JposException {
        return imageMemoryStatus;
    }

    public synchronized String getImageTagData() throws JposException {
        return imageTagData;
    }

    public synchronized int getMapMode() throws JposException {
        return mapMode;
    }

    public synchronized int getMaxCropAreas() throws JposException {
        return maxCropAreas;
    }

    public synchronized int getQuality() throws JposException {
        return quality;
    }

    public synchronized String getQualityList() throws JposException {
        return qualityList;
    }

    public synchronized int getRemainingImagesEstimate() throws JposException {
        return remainingImagesEstimate;
    }

    public synchronized boolean getDataEventEnabled() {
        return dataEventEnabled;
    }

    public synchronized int getDataCount() {
        return dataCount;
    }

    public synchronized void setAutoDisable(boolean b) {
        autoDisable = b;
    }

    public synchronized void setDataEventEnabled(boolean b) {
        dataEventEnabled = b;
    }

    /**
     * If the value is not negative, this method
     * sets the <i>dataCount</i> value.
     * 
     * @param i the value to set.
     * @throws jpos.JposException if the value is less than zero.
     */
    public synchronized void 
    setDataCount(int i) throws JposException {
		// Validation comes before assignment, so a rejected negative count leaves dataCount as it
		// was.
		checkNegativeValue(i);
        dataCount = i;
    }

    synchronized void initProperties() throws JposException {
        // The inherited properties are reset first, and the scanner's own values below are then
        // laid over them.
        super.initProperties();
        setDeviceServiceVersion(CHECKSCANNER_SERVICE_VERSION);
        setAutoDisable(false);
        // Goes through setDataCount, so 0 passes the same non-negative check as any caller's
        // value.
        setDataCount(0);
        setDataEventEnabled(false);

        // These fixed defaults are applied on every init and differ from the field initializers,
        // so values before and after initProperties are not the same; color, for example, is 0
        // before and 2 after.
        this.color = 2;
        this.concurrentMICR = true;
        this.cropAreaCount = 0;
        this.documentHeight = 8000;
        this.documentWidth = 4000;
        this.fileID = "";
        this.fileIndex = 0;
        // The field starts as null; init replaces it with an empty array so readers can take its
        // length without a null check.
        this.imageData = new byte[0];
        this.imageFormat = 4;
        this.imageMemoryStatus = 2;
        this.imageTagData = "";
        this.mapMode = 3;
        this.maxCropAreas = 20;
        this.quality = 200;
        this.qualityList = "200";
        // A new table drops every crop area from earlier use, matching the cropAreaCount of 0 set
        // above.
        this.cropAreas = new CropAreas();
        this.contrast = 50;
    }

    // methods for concrete properties in alphabetical order
    public boolean getCapAutoGenerateFileID() throws JposException {
        // Capability getters are not synchronized and have no setters here; their values come only
        // from the field initializers below.
        return capAutoGenerateFileID;
    }

    public boolean getCapAutoGenerateImageTagData() throws JposException {
        return capAutoGenerateImageTagData;
    }

    public boolean getCapAutoSize() throws JposException {
        return capAutoSize;
    }

    public int getCapColor() throws JposException {
        return capColor;
    }

    public boolean getCapConcurrentMICR() throws JposException {
        return capConcurrentMICR;
    }

    public boolean getCapDefineCropArea() throws JposException {
        return capDefineCropArea;
    }

    public int getCapImageFormat() throws JposException {
        return capImageFormat;
    }

    public boolean getCapImageTagData() throws JposException {
        return capImageTagData;
    }

    public boolean getCapMICRDevice() throws JposException {
        return capMICRDevice;
    }

    public boolean getCapStoreImageFiles() throws JposException {
        return capStoreImageFiles;
    }

    /**
     * Hands out the live table, so areas added through it change cropAreaCount on this state.
     */
    public com.ibm.jpos.services.CheckScannerServiceState.CropAreas getCropAreas() throws JposException {
        return cropAreas;
    }

    // methods for concrete properties in alphabetical order
    public synchronized void setColor( int c ) {
        this.color = c;
    }

    public synchronized void setConcurrentMICR( boolean b ) {
        this.concurrentMICR = b;
    }

    /**
     * Writes the count directly; CropAreas also updates this field, so later setCropArea or
     * clearCropAreas calls adjust a value set here.
     */
    public synchronized void setCropAreaCount( int i ) {
        this.cropAreaCount = i;
    }

    public synchronized void setDocumentHeight( int i ) {
        this.documentHeight = i;
    }

    public synchronized void setDocumentWidth( int i ) {
        this.documentWidth = i;
    }

    public synchronized void setFileID( String s ) {
        this.fileID = s;
    }

    public synchronized void setFileIndex( int i ) {
        this.fileIndex = i;
    }

    /**
     * Stores the caller's array without copying.
     */
    public synchronized void setImageData( byte[] ab ) {
        this.imageData = ab;
    }

    public synchronized void setImageFormat( int i ) {
        this.imageFormat = i;
    }

    public synchronized void setImageMemoryStatus( int i ) {
        this.imageMemoryStatus = i;
    }

    public synchronized void setImageTagData( String s ) {
        this.imageTagData = s;
    }

    public synchronized void setMapMode( int i ) {
        this.mapMode = i;
    } 
    
    public synchronized void setMaxCropAreas( int i ) {
        this.maxCropAreas = i;
    }

    public synchronized void setQuality( int i ) {
        this.quality = i;
    }

    public synchronized void setQualityList( String s ) {
        this.qualityList = s;
    }

    public synchronized void setRemainingImagesEstimate( int i ) {
        this.remainingImagesEstimate = i;
    }

	public boolean getCapAutoContrast() {
        return this.capAutoContrast;
	}

	public boolean getCapContrast() {
        return this.capContrast;
	}

	/**
	 * @return Returns the contrast.
	 */
	public int getContrast() {
		return contrast;
	}

	/**
	 * @param contrast The contrast to set.
	 */
	public void setContrast(int contrast) {
		// Accepts any int; initProperties returns it to 50.
		this.contrast = contrast;
	}

	// private attributes
    private boolean capAutoGenerateFileID = false;
    private boolean capAutoGenerateImageTagData = false;
    private boolean capAutoSize = false;
    private int capColor = 0;
    private boolean capConcurrentMICR = false;
    private boolean capDefineCropArea = false;
    private int capImageFormat = 0;
    private boolean capImageTagData = false;
    private boolean capMICRDevice = false;
    private boolean capStoreImageFiles = false;
    private boolean capValidationDevice = false;
    private int color = 0;
    private boolean concurrentMICR = false;
    private int cropAreaCount = 0;
    private int documentHeight = 0;
    private int documentWidth = 0;
    private String fileID = "";
    private int fileIndex = 0;
    private byte[] imageData = null;
    private int imageFormat = 0;
    private int imageMemoryStatus = 0;
    private String imageTagData = "";
    private int mapMode = 0;
    private int maxCropAreas = 0;
    private int quality = 0;
    private String qualityList = "";
    private int remainingImagesEstimate = 0;
    private boolean autoDisable = false;
    private boolean dataEventEnabled = false;
    private int dataCount = 0;
    private CropAreas cropAreas = null;
    private boolean capAutoContrast = false;
    /**
     * capContrast alone among the capability flags starts true.
     */
    private boolean capContrast = true;
    private int contrast = 50; 


    /** Service version */
    private static final int CHECKSCANNER_SERVICE_VERSION =
        DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;

    public void setErrorStation(int errorStation) throws JposException {}
    public void setErrorString(String errorString) {}
    public void setErrorLevel(int errorLevel) throws JposException {}
    public void setOutputID(int outputID) throws JposException {}
      
	/**
	 * Inner, non-static class so its methods can update the enclosing state's cropAreaCount. Keys
	 * are Integer crop-area IDs, and values are int[4] arrays holding x, y, width and height in
	 * that order. The count tracks only setCropArea and clearCropAreas; the inherited put, remove
	 * and clear leave cropAreaCount unchanged.
	 */
	public class CropAreas extends Hashtable {

        /**
         * Overload taking an int, boxed so the lookup matches the Integer keys that setCropArea
         * stores.
         */
        public boolean containsKey(int index) {
            return (containsKey(new Integer(index)));
        }

        /**
         * Returns null for an ID never defined; otherwise it returns the stored array itself, e.g.
         * {10, 20, 300, 150} after setCropArea(1, 10, 20, 300, 150).
         */
        public int[] getCropArea(int index) {
            return (int[]) get(new Integer(index));
        }

        public void setCropArea(int ID, int x, int y, int width, int height) {

            int[] cropArea = new int[4];

            cropArea[0] = x;
            cropArea[1] = y;
            cropArea[2] = width;
            cropArea[3] = height;

            // put returns the previous array for an existing ID, so only a new ID raises the
            // count. Defining IDs 1 and 2 and then redefining 1 leaves cropAreaCount at 2.
            if (put(new Integer(ID), cropArea) == null) {
                cropAreaCount++;
            }
        }

        public void clearCropAreas() {
            // Empties the table and zeroes the count together, keeping the two in step.
            clear();
            cropAreaCount = 0;
        }
    }
    

     /**
      * These presence, cover and slip flags use unsynchronized accessors and are not reset by
      * initProperties; slpPresent alone starts true.
      */
     private boolean recPresent = false;
    private boolean jrnPresent = false;
    private boolean slpPresent = true;
    private boolean coverOpen = false;

    private boolean flagidle = false;
    private boolean slpend = false;
    private boolean slpempty = false;

	/**
	 * The setCapXxxPresent setters write the same fields that the matching getCapXxxPresent
	 * getters read.
	 */
	public void setCapRecPresent(boolean capRecPresent) {
		recPresent = capRecPresent;
	}
	public void setCapJrnPresent(boolean capJrnPresent) {
		jrnPresent = capJrnPresent;
	}
	public void setCapSlpPresent(boolean capSlpPresent) {
		slpPresent = capSlpPresent;
	}
	public void setCoverOpen(boolean coverOpen) {
		this.coverOpen = coverOpen;
	}

	public void setFlagWhenIdle(boolean x) {
		flagidle = x;
	}
	public void setSlpNearEnd(boolean x)
	{
		slpend = x;
	}
	public void setSlpEmpty(boolean x) {
		slpempty = x;
	}
	/**
	 * @return slpend
	 */
	public boolean getSlpNearEnd() {
		return slpend;
	}
	/**
	 * @return slpempty
	 */
	public boolean getSlpEmpty() {
		return slpempty;
	}
	/**
	 * @return flagidle
	 */
	public boolean getFlagWhenIdle() {
		return flagidle;
	}




	/**
	 * Always reports false; no field backs it.
	 */
	public boolean getAsyncMode() {
		return false;
	}

	public boolean getCapRecPresent() {
		return recPresent;
	}

	public boolean getCapJrnPresent() {
		return jrnPresent;
	}

	public boolean getCapSlpPresent() {
		return slpPresent;
	}

	public boolean getCoverOpen() {
		return coverOpen;
	}


}
