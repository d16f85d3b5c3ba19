package com.ibm.posj;

/**
 * Describes one statistic of a device (UnifiedPOS statistics): its name, its category
 * ("Equipment", "Parameter" or "Manufacturer", see StatisticsConst), whether the device
 * supports it, and how its raw value becomes the reported value: a factor the two-byte
 * counter is multiplied by, a remainder counter in the two following bytes, the positions
 * of the bytes to take from the answer, or a value known beforehand.
 */
public class StatisticDefinition
{
	/**
	 * @param name the statistic name, e.g. "HoursPoweredCount"
	 * @param categoryName "Equipment", "Parameter" or "Manufacturer"
	 * @param factor the factor of the counter (0 for none)
	 * @param supported whether the device supports the statistic
	 */
	public StatisticDefinition( String name, String categoryName, float factor, boolean supported )
	{
		// Every other constructor chains here first and then sets just one extra field, so a
		// definition carries at most one of remainder, precomputed value or request bytes.
		this.name = name;
		this.categoryName = categoryName;
		this.factor = factor;
		this.supported = supported;
	}

	/**
	 * A statistic whose value is known without asking the device.
	 * @param precomputedValue the value, or null if there is none
	 */
	public StatisticDefinition( String name, String categoryName, float factor, boolean supported, String precomputedValue )
	{
		this( name, categoryName, factor, supported );
		// Passing null leaves hasPrecomputedValue false, the same as the four-argument
		// constructor.
		this.precomputedValue = precomputedValue;
	}

	/**
	 * @param remainder true if the answer holds a remainder counter after the counter
	 */
	public StatisticDefinition( String name, String categoryName, float factor, boolean supported, boolean remainder )
	{
		this( name, categoryName, factor, supported );
		this.remainder = remainder;
	}

	/**
	 * @param requestBytes the positions, in the device's answer, of the bytes of the value
	 */
	public StatisticDefinition( String name, String categoryName, float factor, boolean supported, int[] requestBytes )
	{
		this( name, categoryName, factor, supported );
		// The array is stored as given, not copied, so later changes by the caller show through
		// getRequestBytes.
		this.requestBytes = requestBytes;
	}

	public String getName() { return name; }

	public String getCategoryName() { return categoryName; }

	public float getFactor() { return factor; }

	public boolean isSupported() { return supported; }

	public boolean hasRemainder() { return remainder; }

	/**
	 * Presence is decided by null alone; any non-null string counts as a precomputed value.
	 */
	public boolean hasPrecomputedValue() { return precomputedValue != null; }

	public String getPrecomputedValue() { return precomputedValue; }

	/**
	 * @return the positions of the bytes of the value in the device's answer, or null
	 */
	public int[] getRequestBytes() { return requestBytes; }

	/**
	 * Remainder, precomputed value and request bytes are left out, so two definitions that differ
	 * only there print alike.
	 */
	public String toString()
	{
		return "StatisticDefinition[" + name + ", " + categoryName + ", factor=" + factor +
			   ", supported=" + supported + "]";
	}

	private String name = null;
	private String categoryName = null;
	/**
	 * 0 is the value for a statistic with no factor.
	 */
	private float factor = 0.0F;
	private boolean supported = false;
	private boolean remainder = false;
	private String precomputedValue = null;
	private int[] requestBytes = null;
}
