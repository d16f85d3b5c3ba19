package com.ibm.jpos.config.auto;

/**
 * The POSKeyboard of a POS subsystem device.
 */
class POSKeyboardDevInfo extends PosDevInfo
{
	public POSKeyboardDevInfo(PosDevId id)
	{
		super(id);
	}

	public void accept(PosDevInfoVisitor visitor)
	{
		visitor.visitPOSKeyboard(this);
	}

	public String getDevCatName()
	{
		// Used as the logical name prefix, for example POSKeyboard0 for the first keyboard.
		return "POSKeyboard";
	}
}
