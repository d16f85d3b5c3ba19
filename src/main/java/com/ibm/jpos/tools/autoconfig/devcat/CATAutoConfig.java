/*
 * CAT device category configuration that only inherits DevCatAutoConfig behavior unchanged.
 */
package com.ibm.jpos.tools.autoconfig.devcat;

public class CATAutoConfig extends DevCatAutoConfig {
}
