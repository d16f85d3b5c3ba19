/*
 * Signature capture devices use DevCatAutoConfig's behaviour unchanged; the subclass only adds a
 * public no-argument constructor.
 */
package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;

public class SignatureCaptureAutoConfig extends DevCatAutoConfig
{
	/**
	 * Creates a new SignatureCaptureAutoConfig object.
	 */
	public SignatureCaptureAutoConfig()
	{
	    super();
	}
}
