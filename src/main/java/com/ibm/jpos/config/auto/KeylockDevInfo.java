package com.ibm.jpos.config.auto;

/**
 * The Keylock of a POS subsystem device.
 */
class KeylockDevInfo extends PosDevInfo
{
	public KeylockDevInfo(PosDevId id)
	{
		super(id);
	}

	/**
	 * Routes to visitKeylock, so the visitor receives the concrete Keylock type.
	 */
	public void accept(PosDevInfoVisitor visitor)
	{
		visitor.visitKeylock(this);
	}

	public String getDevCatName()
	{
		return "Keylock";
	}
}
