package com.ibm.posj.autoconfig.devcat;

/*
 * Classes derived from this bind to sdi jpos PIN pad implementation
 */
public class PinpadAutoConfig extends DevCatAutoConfig 
{
}
