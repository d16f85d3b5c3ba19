package com.ibm.jpos.tools.autoconfig.devcat;

/** PinpadAutoConfig is an automatic configurator for Pinpads.  It uses all
 * of DevCatAutoConfig's default behavior.
 *
 */
public class PinpadAutoConfig extends DevCatAutoConfig
{
}
