package com.ibm.posj.kbd;

/**
 * A key of a POS keyboard: its code and its event type (POSKeyboardConst.KEY_DOWN or KEY_UP).
 */
public class POSKeyboardData
{
	public POSKeyboardData( int data, int type )
	{
		this.data = data;
		this.type = type;
	}

	public int getData() { return data; }

	public int getType() { return type; }

	/**
	 * Equal means the same code and the same event type; hashCode uses both, so equal keys hash
	 * alike.
	 */
	public boolean equals( Object o )
	{
		return ( o instanceof POSKeyboardData ) && ( (POSKeyboardData)o ).data == data && ( (POSKeyboardData)o ).type == type;
	}

	public int hashCode() { return data * 4 + type; }

	/**
	 * Shows the code in hex, as "[0x1e, " followed by the type.
	 */
	public String toString() { return "[0x" + Integer.toHexString( data ) + ", " + type + "]"; }

	private int data;
	private int type;
}
