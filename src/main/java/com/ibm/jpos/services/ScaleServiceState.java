package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;

/**
 * Implementation class which contains the state of a Scale object residing in
 * JavaPOS CRM. The methods and properties available here correspond
 * with the ones defined in {@link ScaleService}
 * 
 */


public class ScaleServiceState extends DeviceServiceState implements
		InputDeviceServiceState {

	 /**
	  * Package-private constructor, so states are created inside this package, as the ScaleService
	  * constructor does.
	  */
	 ScaleServiceState() {
		super();
	}

	public synchronized boolean getAsyncMode() {

		return this.asyncMode;
	}

	public synchronized boolean getAutoDisable() {
		return this.autoDisable;
	}

	public synchronized int getDataCount() {
		return this.dataCount;
	}

	public synchronized boolean getDataEventEnabled() {
		return this.dataEventEnabled;
	}

	public synchronized int getMaximumWeight() {
		return this.maximumWeight;
	}

	public synchronized int getWeightUnit() {
		return this.weightUnit;
	}

	/**
	 * This always reports true, yet getMaxDisplayTextChars returns 0 and displayText always
	 * rejects.
	 */
	public synchronized boolean getCapDisplay() {
		return true;
	}

	public synchronized boolean getCapDisplayText() {
		return false; // when set to true, implement displayText() to allow
						// setting text for the display that is at the scales
	}

	public synchronized boolean getCapPriceCalculating() {
		return false; // when set to true, implement getSalesPrice(), getUnitPrice()
						// setUnitPrice(), getTareWeight() and setTareWeight()
						// to allow the application to obtain or set price,
						//  unit price or a tare weight
	}

	public synchronized boolean getCapTareWeight() {
		return false;
	}

	public synchronized boolean getCapZeroScale() {
		return false; // when set to true, implement zeroScale() to allow the 
						// application to perform a zero scale operation
	}

	/**
	 * Left unsynchronized; the flag is never written after construction, so it always returns
	 * false.
	 */
	public boolean getCapStatusUpdate() {
		return capStatusUpdate;
	}

	public synchronized int getScaleLiveWeight() {

		return this.scaleLiveWeight;
	}

	/**
	 * Left unsynchronized; ScaleService reads and writes StatusNotify while holding this object's
	 * lock.
	 */
	public int getStatusNotify() {
		return this.statusNotify;
	}

	public void setStatusNotify(int stsNotify) {
		   this.statusNotify = stsNotify;
	}

	public synchronized void setAsyncMode(boolean b) throws JposException {
		this.asyncMode = b;

	}

	public synchronized void setAutoDisable(boolean b) {

		this.autoDisable = b;
	}

	/**
	 * Negative counts are rejected, and the stored count is then left unchanged.
	 */
	public synchronized void setDataCount(int dataCount) throws JposException {
		checkNegativeValue(dataCount);
		this.dataCount = dataCount;
	}

	public synchronized void setDataEventEnabled(boolean dataEventEnabled) {
		this.dataEventEnabled = dataEventEnabled;
	}

	public synchronized void setMaximumWeight(int maximumWeight)
			throws JposException {
		checkNegativeValue(maximumWeight);
		this.maximumWeight = maximumWeight;
	}

	/**
	 * The unit is checked before it is stored, and the check also resets the maximum weight. An
	 * invalid unit throws before either field changes.
	 */
	public synchronized void setWeightUnit(int weightUnit) throws JposException {
		checkWeightUnitValue(weightUnit);
		this.weightUnit = weightUnit;

	}


	public synchronized long getSalesPrice(){
		return 0;
	}
	
	public synchronized int getTareWeight(){
		return 0;
	}

	/**
	 * This returns an int while ScaleService.getUnitPrice returns long; the value widens on
	 * return.
	 */
	public synchronized int getUnitPrice(){
		return 0;
	}

	/*
	 * setTareWeight
	 * Not implemented: always throws JPOS_E_ILLEGAL.
	 */
	public synchronized int setTareWeight(int tareWeight) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/*
	 * setUnitPrice
	 * Not implemented: always throws JPOS_E_ILLEGAL.
	 */
	public synchronized int setUnitPrice(long unitPrice)throws JposException  {
		throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	public synchronized int getMaxDisplayTextChars(){
		return 0;
	}
	

	/**
	 * Validates the weight unit and sets the maximum weight matching it.
	 */
	public void checkWeightUnitValue(int weightUnit) throws JposException {
		switch (weightUnit) {
		case 1: // gram
			setMaximumWeight(15000000);
			break;
		case 2: // kilogram
			setMaximumWeight(15000);
			break;
		case 3: // ounce
			setMaximumWeight(480000);
			break;
		case 4: // pound
			setMaximumWeight(30000);
			break;
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		
	}
	
	/**
	 * Initializes the properties and sets the scale device service version.
	 * 
	 * @throws JposException
	 */

	synchronized void initProperties() throws JposException {
		super.initProperties();
		// This runs after the parent initialisation so the scale version overwrites whatever the
		// parent set.
		this.setDeviceServiceVersion(SCALE_DEVICE_SERVICE_VERSION);
	}

	/** Property indicating whether the device is disabled automatically after input.* */
	private boolean autoDisable = false;

	/**
	 * Property indicating the number of queued data events.
	 */
	private int dataCount = 0;

	/**
	 * Property indicating whether or not data events should be enabled or
	 * disabled.
	 */
	private boolean dataEventEnabled = false;

	/** Maximum weight that can be measured by this scale in weight unit * */
	private int maximumWeight =30000;

	/** The weight unit (pound) * */
	private int weightUnit = 4;

	/**
	 * Property indicating whether or not the method readWeight should be
	 * executed synchronously or asynchronously
	 */
	private boolean asyncMode = false;

	private boolean capStatusUpdate = false;

	private int scaleLiveWeight = 0;

	private int statusNotify = 1;

	/** Version number of the ScaleService implementation * */
	private static final int SCALE_DEVICE_SERVICE_VERSION = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;
}
