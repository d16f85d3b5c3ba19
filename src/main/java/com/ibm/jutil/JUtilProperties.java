package com.ibm.jutil;

/**
 * Provides a set of property names and values used by JUtil.
 * It is better to use these properties instead of using your own
 * strings than to risk over-writing the properties defined in 
 * this property set.
 */
public interface JUtilProperties extends UtilProperties
{

	/**
	 * The jutil properties filename.
	 */
	public static final String JUTIL_PROPERTIES_FILENAME = "jutil.properties";

	/**
	 * The property name of the unit test verbose option property.
	 */
	public static final String JUTIL_UNITTEST_VERBOSE_OPTION_PROP_NAME = "com.ibm.jutil.unitTestVerboseOption";

	/**
	 * The value used by the property when tracing is on.
	 */
	public static final String JUTIL_TRACING_ON_PROP_VALUE = "ON";

	/**
	 * the value used by the property when tracing is true.
	 */
	public static final String JUTIL_TRACING_TRUE_PROP_VALUE = "TRUE";

}
