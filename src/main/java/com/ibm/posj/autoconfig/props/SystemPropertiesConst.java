/*
 * Holds the one property key naming the system model type.
 */
package com.ibm.posj.autoconfig.props;

public class SystemPropertiesConst
{
    public static final String MODEL_TYPE_PROPERTY = "autoconfig.System.ModelType";
}
