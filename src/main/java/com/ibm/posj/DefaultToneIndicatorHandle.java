/*
 * Gives a tone indicator's Handle its own tone indicator command factory and passes the HandleImp
 * unchanged to AbstractHandle.
 */
package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;

/**
 * The Handle of a tone indicator.
 */
public class DefaultToneIndicatorHandle extends AbstractHandle implements ToneIndicatorHandle
{
	public DefaultToneIndicatorHandle( HandleImp handleImp )
	{
		super( handleImp );
	}

	public ToneIndicatorCmd.Factory getToneIndicatorCmdFactory() { return cmdFactory; }

	private ToneIndicatorCmd.Factory cmdFactory = new ToneIndicatorCmd.DefaultFactory();
}
