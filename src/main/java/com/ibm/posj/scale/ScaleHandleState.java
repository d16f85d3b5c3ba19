package com.ibm.posj.scale;

import com.ibm.posj.Handle;

/**
 * What a scale Handle knows of its scale: its capabilities, its capacity and unit, and whether
 * it got its configuration. The bus sets the capabilities when it finds the scale; the unit
 * follows the weights the scale sends.
 */
public class ScaleHandleState implements Handle.State
{
	/** The units of getWeightUnit. */
	public static final int UNIT_KILOGRAM = 1;
	public static final int UNIT_OUNCE = 2;
	public static final int UNIT_GRAM = 3;
	public static final int UNIT_POUND = 4;

	/**
	 * Configuration, capacity and unit are synchronized. The capability accessors are not.
	 */
	public synchronized boolean isConfigured() { return configured; }
	public synchronized void setConfigured( boolean configured ) { this.configured = configured; }

	public boolean getCapDisplay() { return capDisplay; }
	public void setCapDisplay( boolean capDisplay ) { this.capDisplay = capDisplay; }

	public boolean getCapDisplayText() { return capDisplayText; }
	public void setCapDisplayText( boolean capDisplayText ) { this.capDisplayText = capDisplayText; }

	public boolean getCapPriceCalculating() { return capPriceCalculating; }
	public void setCapPriceCalculating( boolean capPriceCalculating ) { this.capPriceCalculating = capPriceCalculating; }

	public boolean getCapTareWeight() { return capTareWeight; }
	public void setCapTareWeight( boolean capTareWeight ) { this.capTareWeight = capTareWeight; }

	public boolean getCapZeroScale() { return capZeroScale; }
	public void setCapZeroScale( boolean capZeroScale ) { this.capZeroScale = capZeroScale; }

	public int getMaxDisplayTextChars() { return maxDisplayTextChars; }
	public void setMaxDisplayTextChars( int maxDisplayTextChars ) { this.maxDisplayTextChars = maxDisplayTextChars; }

	/**
	 * @return the capacity of the scale in its unit (15.0 for a 15 kg scale)
	 */
	public synchronized double getMaxWeight() { return maxWeight; }
	public synchronized void setMaxWeight( double maxWeight ) { this.maxWeight = maxWeight; }

	/**
	 * @return one of the UNIT_* values
	 */
	public synchronized int getWeightUnit() { return weightUnit; }
	/**
	 * maxWeight is not converted here: a caller that changes the unit also sets the capacity in
	 * the new unit.
	 */
	public synchronized void setWeightUnit( int weightUnit ) { this.weightUnit = weightUnit; }

	private boolean configured = false;
	private boolean capDisplay = false;
	private boolean capDisplayText = false;
	private boolean capPriceCalculating = false;
	private boolean capTareWeight = false;
	/**
	 * Zeroing is the only capability on by default.
	 */
	private boolean capZeroScale = true;
	/**
	 * 0 fits the default of capDisplayText false.
	 */
	private int maxDisplayTextChars = 0;
	/**
	 * 15.0 is read in the default unit, kilograms.
	 */
	private double maxWeight = 15.0;
	private int weightUnit = UNIT_KILOGRAM;
}
