/*
 * Gives a keylock handle a command factory whose one product is the get-key-position command,
 * built from that command's code and name constants.
 */
package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;

/**
 * The Handle of a keylock.
 */
public class DefaultKeylockHandle extends AbstractHandle implements KeylockHandle
{
	public DefaultKeylockHandle( HandleImp handleImp )
	{
		super( handleImp );
	}

	public KeylockCmd.Factory getKeylockCmdFactory() { return cmdFactory; }

	/**
	 * One factory per handle, and each call builds a new command instance, so callers never share
	 * a command.
	 */
	private KeylockCmd.Factory cmdFactory = new KeylockCmd.Factory() {
		public KeylockCmd createGetKeyPositionCmd()
		{
			return new GetKeyPositionCmd();
		}
	};

	private static class GetKeyPositionCmd extends AbstractHandleCmd implements KeylockCmd.GetKeyPositionCmd
	{
		GetKeyPositionCmd()
		{
			super( GET_KEY_POSITION_CMD_CODE, GET_KEY_POSITION_CMD_NAME );
		}
	}
}
