package com.ibm.posj.autoconfig.devcat;

/*
 * Classes derived from this bind to sdi jpos RemoteOrderDisplay implementation
 */
public class RemoteOrderDisplayAutoConfig extends DevCatAutoConfig
{
}
