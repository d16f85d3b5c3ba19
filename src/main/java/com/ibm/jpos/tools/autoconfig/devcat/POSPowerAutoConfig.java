package com.ibm.jpos.tools.autoconfig.devcat;

/**
 * POSPower auto configuration implementation
 */
public class POSPowerAutoConfig extends DevCatAutoConfig {

}
