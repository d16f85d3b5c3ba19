package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;
import jpos.ScaleConst;

/**
 * Holds the Scale service's property state. Every getter and setter is synchronized on this
 * instance, so a value written on one thread is seen whole by a reader on another. Numeric setters
 * check their argument first and throw JPOS_E_ILLEGAL on a bad value, leaving the old value
 * unchanged.
 */
public class SdiScaleServiceState extends DeviceServiceState 
implements InputDeviceServiceState
{
	// Properties
	/** MaximumWeightUnits */
	private int maximumWeightUnits = 0;

	/***********************************************************************
	* Common POSInput Service Instance Properties
	**********************************************************************/
	/** Auto Disable */
	private boolean autoDisable = false;
	/** Async Mode */
	private boolean asyncMode = false;
	/** DataCount */
	private int dataCount = 0;
	/** DataEventEnabled	*/
	private boolean dataEventEnabled = false;

	/***********************************************************************
	* Scale Instance Properties
	**********************************************************************/
	/** CapDisplay */
	private boolean capDisplay = false;
	/** CapDisplayText */
	private boolean capDisplayText = false;
	/** CapPriceCalculating */
	private boolean capPriceCalculating = false;
	/** CapTareWeight */
	private boolean capTareWeight = false;
	/** CapZeroScale */
	private boolean capZeroScale = false;
	/** MaxDisplayTextChars	*/
	private int maxDisplayTextChars = 0;
	/** MaximumWeight */
	private int maximumWeight = 0;
	/** SalesPrice */
	private long salesPrice = 0;
	/** TareWeight */
	private int tareWeight = 0;
	/** UnitPrice */
	private long unitPrice = 0;
	/** WeightUnit */
	private int weightUnit = 
		ScaleConst.SCAL_WU_POUND;

	// Events
	/** Are we CapStatusUpdate enabled, does the device notify service
		* of Status Events */
	private boolean capStatusUpdate = false;
	/** The live weight from the Scale */
	private int scaleLiveWeight = 0;
   /** The Notification Status
		* Indicates if the user wishes notification of the
		* StatusUpdate events when they occur
		*/
	private int statusNotify = 
		ScaleConst.SCAL_SN_DISABLED;

	/**
	 * Taken from the shared DeviceServiceConst value, so this service reports the same version
	 * number as any other service that uses that constant.
	 */
	private static final int SCALE_DEVICE_SERVICE_VERSION = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;

	///////////////////////////////////////////////////////////////////////////////
	//
	//  Properties Common to all classes
	//
	///////////////////////////////////////////////////////////////////////////////

	/**
	* Gets synchronized AsyncMode Property.
	* @return AsyncMode
	**/
	public synchronized boolean getAsyncMode()
	{
		return asyncMode;
	}

	/**
	* Gets the synchronized AutoDisable property
	* @return autoDisable
	**/
	public synchronized boolean getAutoDisable()
	{
		return autoDisable;
	}

	/**
	* Gets the synchronized DataCount property.
	* @return DataCount
	**/
	public synchronized int getDataCount()
	{
		return dataCount;
	}

	/**
	* Gets the synchronized DataEventEnabled property.
	* @return DataEventEnabled
	**/
	public synchronized boolean getDataEventEnabled()
	{
		return dataEventEnabled;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	//  Scale Properties
	//
	///////////////////////////////////////////////////////////////////////////////
	/** 
	* Gets synchronized CapDisplay Property.
	* @return CapDisplay
	**/
	protected synchronized boolean getCapDisplay()
	{
		// Protected rather than public, so only this package and subclasses can read CapDisplay
		// through this getter.
		return capDisplay;
	}

	/** 
	* Gets synchronized CapDisplayText Property.
	* @return CapDisplayText
	**/
	public synchronized boolean getCapDisplayText()
	{
		return capDisplayText;
	}

	/** 
	* Gets synchronized CapPriceCalculating Property.
	* @return CapPriceCalculating
	**/
	public synchronized boolean getCapPriceCalculating()
	{
		return capPriceCalculating;
	}

	/** 
	* Gets synchronized CapTareWeight Property.
	* @return CapTareWeight
	**/
	public synchronized boolean getCapTareWeight()
	{
		return capTareWeight;
	}
	/** 
	* Gets synchronized CapZeroScale Property.
	* @return CapZeroScale
	**/
	public synchronized boolean getCapZeroScale()
	{
		return capZeroScale;
	}

	/** 
	* Gets synchronized CapStatusUpdate Property.
	* @return CapStatusUpdate
	**/
	public synchronized boolean getCapStatusUpdate()
	{
		return capStatusUpdate;
	}

	/**
	* Gets the synchronized MaxDisplayTextChars Property.
	* @return MaxDisplayTextChars
	**/
	public synchronized int getMaxDisplayTextChars()
	{
		return maxDisplayTextChars;
	}

	/**
	* Gets the synchronized MaximumWeight Property.
	* @return MaximumWeight
	**/
	public synchronized int getMaximumWeight()
	{
		return maximumWeight;
	}

	/**
	* Gets the synchronized SalesPrice Property.
	* @return SalesPrice
	**/
	public synchronized long getSalesPrice()
	{
		return salesPrice;
	}

	/**
	* Gets the synchronized TareWeight Property.
	* @return TareWeight
	**/
	public synchronized int getTareWeight()
	{
		return tareWeight;
	}

	/**
	* Gets the synchronized UnitPrice Property.
	* @return UnitPrice
	**/
	public synchronized long getUnitPrice()
	{
		return unitPrice;
	}

	/**
	* Gets the synchronized WeightUnit Property.
	* @return WeightUnit
	**/
	public synchronized int getWeightUnit()
	{
		return weightUnit;
	}

	/**
	* Gets synchronized ScaleLiveWeight Property.
	* @return ScaleLiveWeight
	**/
	public synchronized int getScaleLiveWeight()
	{
		return scaleLiveWeight;
	}

	/**
	* Gets the synchronized StatusNotify property.
	* @return StatusNotify
	**/
	public synchronized int getStatusNotify()
	{
		return statusNotify;
	}


	///////////////////////////////////////////////////////////////////////////////
	//
	//  Setters for Properties Common to all classes
	//
	///////////////////////////////////////////////////////////////////////////////
	/**
	* Set AsyncMode as a synchronized property.
	* @param asyncMode boolean to set
	**/
	public synchronized void setAsyncMode(boolean asyncMode)
	{
		this.asyncMode = asyncMode;
	}

	/**
	* Set synchronized AutoDisable property.
	* @param autoDisable
	**/
	public synchronized void setAutoDisable(boolean autoDisable)
	{
		this.autoDisable = autoDisable;
	}

	/**
	* Set the number of events in the data event queue as a synchronized property.
	* @param dataCount
	**/
	public synchronized void setDataCount(int dataCount) throws JposException
	{
		// The check runs before the assignment, so a rejected negative count never reaches the
		// field. Zero is accepted and means an empty queue.
		checkNegativeArgument(dataCount);
		this.dataCount = dataCount;
	}

	/**
	* Set the DataEventEnabled as a synchronized property.
	* @param dataEventEnabled
	**/
	public synchronized void setDataEventEnabled(boolean dataEventEnabled)
	{
		this.dataEventEnabled = dataEventEnabled;
	}
	
	/**
	* Set the synchronized StatusNotify Value
	* @param stsNotify
	**/
	public synchronized void setStatusNotify(int stsNotify)
	{
		// Stored as given, without the range check applied to the numeric setters below.
		this.statusNotify = stsNotify;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	//  Scale Setters
	//
	///////////////////////////////////////////////////////////////////////////////
	/**
	* Sets CapDisplay as a synchronized property.
	* @param capDisplay
	**/
	public synchronized void setCapDisplay(boolean capDisplay)
	{
		this.capDisplay = capDisplay;
	}

	/**
	* Sets CapDisplayText as a synchronized property.
	* @param capDisplayText
	**/
	public synchronized void setCapDisplayText(boolean capDisplayText)
	{
		this.capDisplayText = capDisplayText;
	}

	/**
	* Sets CapPriceCalculating as a synchronized property.
	* @param capPriceCalculating
	**/
	public synchronized void setCapPriceCalculating(boolean capPriceCalculating)
	{
		this.capPriceCalculating = capPriceCalculating;
	}

	/**
	* Sets CapTareWeight as a synchronized property.
	* @param capTareWeight
	**/
	public synchronized void setCapTareWeight(boolean capTareWeight)
	{
		this.capTareWeight = capTareWeight;
	}

	/**
	* Sets CapZeroScale as a synchronized property.
	* @param capZeroScale
	**/
	public synchronized void setCapZeroScale(boolean capZeroScale)
	{
		this.capZeroScale = capZeroScale;
	}

	/**
	* Sets the synchronized MaxDisplayTextChars Property.
	* @param maxDisplayTextChars
	**/
	public synchronized void setMaxDisplayTextChars(int maxDisplayTextChars) throws JposException
	{
		checkNegativeArgument(maxDisplayTextChars);
		this.maxDisplayTextChars = maxDisplayTextChars;
	}

	/**
	* Sets the synchronized MaximumWeight Property.
	* @param maximumWeight
	**/
	public synchronized void setMaximumWeight(int maximumWeight) throws JposException
	{
		checkNegativeArgument(maximumWeight);
		this.maximumWeight = maximumWeight;
	}

/**
	* Sets the synchronized SalesPrice Property.
	* @param salesPrice
	**/
	public synchronized void setSalesPrice(long salesPrice) throws JposException
	{
		// Prices are long values and go straight to the long check. The int setters reach the same
		// check through widening, for example 250 becomes 250L.
		checkNegativeArgument(salesPrice);
		this.salesPrice = salesPrice;
	}

	/**
	* Sets the synchronized WeightUnit Property.
	* @param weightUnit
	**/
	public synchronized void setWeightUnit(int weightUnit) throws JposException
	{
		// Only the four unit constants listed in checkWeightUnitValue are accepted. The field
		// starts as SCAL_WU_POUND, so it holds a valid unit even if this setter is never called.
		checkWeightUnitValue(weightUnit);
		this.weightUnit = weightUnit;
	}

	/**
	* Sets the synchronized TareWeight Property.
	* @param tareWeight
	**/
	public synchronized void setTareWeight(int tareWeight) throws JposException
	{
		checkNegativeArgument(tareWeight);
		this.tareWeight = tareWeight;
	}

	/**
	* Sets the synchronized UnitPrice Property.
	* @param unitPrice
	**/
	public synchronized void setUnitPrice(long unitPrice) throws JposException
	{
		checkNegativeArgument(unitPrice);
		this.unitPrice = unitPrice;
	}


	///////////////////////////////////////////////////////////////////////////////
	//
	//  Argument Checkers
	//
	///////////////////////////////////////////////////////////////////////////////
	private void checkWeightUnitValue(int unit) throws JposException
	{
		// The cases fall through to one shared break, so all four units are accepted. Any other
		// value, including 0, throws.
		switch (unit)
		{
			case ScaleConst.SCAL_WU_GRAM: 
			case ScaleConst.SCAL_WU_KILOGRAM: 
			case ScaleConst.SCAL_WU_OUNCE: 
			case ScaleConst.SCAL_WU_POUND: 
				break;
			default: 
			{
				throw new JposException(JposConst.JPOS_E_ILLEGAL);				
			}
		}
	}

	/**
	* Ensures the parameter is not negative.
	* @param value
	* @throws JposException if out of range
	**/
	public void checkNegativeArgument(long value) throws JposException
	{
		// Only strictly negative values are rejected, so 0 passes. This method reads no fields, so
		// it can be called without holding the lock.
		if (value < 0)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
	}
	/**
	*  Subclasses over-ride this method.
	*  @throws JposException if error initializing props
	*/
	synchronized void initProperties() throws JposException
	{
		// The base initialisation runs first, so the version set below is applied after it and is
		// not overwritten by it.
		super.initProperties();
		//  set Service Version
		setDeviceServiceVersion(
			SCALE_DEVICE_SERVICE_VERSION);
	}
}
