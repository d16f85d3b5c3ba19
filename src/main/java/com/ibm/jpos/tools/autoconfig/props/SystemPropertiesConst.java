/*
 * Holds the key name of the system model type property, under autoconfig.System.
 */
package com.ibm.jpos.tools.autoconfig.props;

public class SystemPropertiesConst {
	public static final String MODEL_TYPE_PROPERTY = 					"autoconfig.System.ModelType";
}
