package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;

/*
 * Classes derived from this bind to sdi jpos POSPower implementation
 */
public class POSPowerAutoConfig extends DevCatAutoConfig 
{
}
