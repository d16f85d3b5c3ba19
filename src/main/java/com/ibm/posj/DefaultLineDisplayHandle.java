package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;

/**
 * The Handle of a line display on any bus.
 */
public class DefaultLineDisplayHandle extends AbstractHandle implements LineDisplayHandle
{
	public DefaultLineDisplayHandle( HandleImp handleImp )
	{
		super( handleImp );
	}

	public LineDisplayCmd.Factory getLineDisplayCmdFactory() { return cmdFactory; }

	/**
	 * The factory keeps no state; every command it makes is new.
	 */
	private LineDisplayCmd.Factory cmdFactory = new DefaultLineDisplayCmd.DefaultFactory();
}
