package com.ibm.posj.autoconfig.devcat;

/*
 * Classes derived from this bind to sdi jpos POSPower implementation
 */
public class POSPowerAutoConfig extends DevCatAutoConfig 
{
}
