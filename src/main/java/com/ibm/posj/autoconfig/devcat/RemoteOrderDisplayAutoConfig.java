package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;

/*
 * Classes derived from this bind to sdi jpos RemoteOrderDisplay implementation
 */
public class RemoteOrderDisplayAutoConfig extends DevCatAutoConfig
{
}
