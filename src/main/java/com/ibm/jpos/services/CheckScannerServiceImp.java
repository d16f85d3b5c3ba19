package com.ibm.jpos.services;

import jpos.JposException;

/**
 * This interface represents the methods that extend or expand the
 * CheckScannerService interface.
 */
public interface CheckScannerServiceImp extends DeviceServiceImp {

    // additional JavaPOS methods

    /**
     * Validates and sets <i>autoDisable</i>.
     *
     * @param autoDisable <i>autoDisable</i> value to set.
     * @throws jpos.JposException if an error occurs.
     */
    public void setAutoDisable(boolean autoDisable) throws JposException;


    /**
     * Set <i>dataEventEnabled</i>
     *
     * @param dataEventEnabled the data event enabled (true) or disable (false).
     */
    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException;

    /**
     * Set the file name
     *
     * @param fileID the id of the file
     */
    public void setFileID(String fileID) throws JposException;

    /**
     * Set the image tag data
     *
     * @param imageTagData the image tag data
     */
    public void setImageTagData(String imageTagData) throws JposException;

    /**
     * Set the map mode
     *
     * @param mapMode the map mode
     */
    public void setMapMode(int mapMode) throws JposException;
    
    /**
     * Begins an operation to allow the user to insert a document into the
     * CheckScanner.
     *
     * @param timeout The number of milliseconds before a <i>JposException</i> is
     * thrown if the document has not yet been inserted. 0 means to return if the presence
     * sensor is covered immediately; -1 means to wait until the document has been inserted
     * before returning.
     */
    public void beginInsertion( int timeout ) throws JposException;


	/**
	 * Terminates and cleans up any resources allocated
	 * in the operation started by a previous call to
	 * <i>BeginInsertion</i>.
	 */
    public void endInsertion() throws JposException;

    /**
     * Begins an operation to allow the user to remove a document from the
     * CheckScanner.
     *
     * @param timeout The number of milliseconds before a <i>JposException</i> is
     * thrown if the document has not yet been removed. 0 means to return if the presence
     * sensor is uncovered immediately; -1 means to wait until the document has been removed
     * before returning.
     */
    public void beginRemoval( int timeout ) throws JposException;


	/**
	 * Terminates and cleans up any resources allocated
	 * in the operation started by a previous call to
	 * <i>BeginRemoval</i>.
	 */
    public void endRemoval() throws JposException;

    /**
     * Clears the image data.
     *
     * @param imageFileIndex the index of the image to clear.
     */
    public void clearImage( int imageFileIndex ) throws JposException;

    /**
     * Define a crop area that is to be applied to an image when it is saved.
     *
     * <p>The value of the <i>mapMode</i> property dictates the units in which the
     * <i>width</i> and <i>height</i> parameters are expressed.
     *
     * @param cropAreaID The ID that identifies the crop area.
     * @param x The left edge of the crop area.
     * @param y The top edge of the crop area.
     * @param width The width of the crop area.
     * @param height The height of the crop area.
     */
    public void defineCropArea( int cropAreaID, int x, int y, int width, int height ) throws JposException;

    /**
     * Places the image contained in the specified file into main memory.
     *
     * @param imageFileIndex the index of the stored image.
     */
    public void retrieveImage( int imageFileIndex ) throws JposException;

    /**
     * Retrieves an image from image memory.
     *
     * @param localImageMemoryStatus how the image is located.
     */
    public void retrieveMemory( int localImageMemoryStatus ) throws JposException;


    /**
     * Stores the image in main memory to the file format indicated.
     *
     * @param imageFormat The format of the image that is to be written.
     */
    public void storeImage( int imageFormat ) throws JposException;

	/**
	 * Clears any input and error processing that is in progress
	 * and cancels the current action being processed.
	 */
	public void clearInput() throws JposException;

	/**
	 * Updates the remainingImagesEstimate property to an estimate of the number
	 * of images that can still be stored.
	 *
	 */
	public void updateRemainingImagesEstimate() throws JposException;

	/**
	 * Change the scanner contrast
	 *
	 * @param contrast new value for the scanner contrast
	 */
    public void setContrast(int contrast) throws JposException;
}
