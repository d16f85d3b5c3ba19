package com.ibm.jpos.tools.autoconfig.devcat;

/** RemoteOrderDisplayAutoConfig is an automatic configurator for Remote Order
 * Displays.  It uses all of DevCatAutoConfig's default behavior.
 *
 */
public class RemoteOrderDisplayAutoConfig extends DevCatAutoConfig
{
}
