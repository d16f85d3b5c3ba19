package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;

/*
 * Classes derived from this bind to sdi jpos PIN pad implementation
 */
public class PinpadAutoConfig extends DevCatAutoConfig 
{
}
