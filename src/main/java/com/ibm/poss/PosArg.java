/*
 * Holds one named argument whose value is an Integer, String, StringBuffer or byte array, for
 * passing to the native open, ioctl and initialize calls. Constructors and setArg set both name
 * and value, while setValue leaves the name as it is, which is how Pos.open rewrites a
 * deviceNumber value in place.
 */
package com.ibm.poss;

/**
 * The PosArg class is used to specify arguments and their values when
 * calling the native methods Pos.open, Pos.ioctl and Pos.initialize.
 * 
 */

public class PosArg
{
	private String name;
	private Object value;

	/**
	 * Leaves name and value null; a PosArg given to Pos.open needs a name first, since
	 * getName().equals would throw on a null name.
	 */
	public PosArg()
	{
		name = null;
		value = null;
	}
	
	public PosArg(String name, int value)
	{
		this.name = name;
		setValue(value);
	}

	public PosArg(String name, Integer value)
	{
		this.name = name;
		setValue(value);
	}

	public PosArg(String name, String value)
	{
		this.name = name;
		setValue(value);
	}

	public PosArg(String name, StringBuffer value)
	{
		this.name = name;
		setValue(value);
	}

	public PosArg(String name, byte[] value)
	{
		this.name = name;
		setValue(value);
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setValue(int value)
	{
		// Boxing here means getValue returns an Integer whether the int or the Integer setter was
		// used.
		setValue(new Integer(value));
	}

	public void setValue(Integer value)
	{
		this.value = value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void setValue(StringBuffer value)
	{
		this.value = value;
	}

	public void setValue(byte[] value)
	{
		this.value = value;
	}
	
	public void setArg(String name, int value)
	{
		this.name = name;
		this.value = new Integer(value);
	}

	public void setArg(String name, Integer value)
	{
		this.name = name;
		this.value = value;
	}

	public void setArg(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public void setArg(String name, StringBuffer value)
	{
		this.name = name;
		this.value = value;
	}

	public void setArg(String name, byte[] value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}
	
	public Object getValue()
	{
		return value;
	}

	/**
	 * Output is the name, the value's type and its contents; Integers print in hex without
	 * padding, e.g. 255 gives "ff", and a null name prints as "null".
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer(128);
		
		sb.append(name);

		if (value == null)
			sb.append(": (Object) null");
		else if (value instanceof Integer) {
			sb.append(": (Integer) 0x");
			sb.append(Integer.toHexString(((Integer)value).intValue()));
		} else if (value instanceof StringBuffer) {
			sb.append(": (StringBuffer) \"");
			sb.append(value.toString());
			sb.append('"');
		} else if (value instanceof String) {
			sb.append(": (String) \"");
			sb.append(value);
			sb.append('"');
		} else if (value.getClass().getName().equals("[B")) {
			int b;
			int len;
			byte[] bytes;
			
			sb.append(": (byte[]) 0x");
			bytes = (byte[])value;
			len = bytes.length;
			for(int i = 0; i < len; i++) {
				b = bytes[i] & 0xFF;
				if (b < 0x10)
					sb.append("0");
				sb.append(Integer.toHexString(b));
				sb.append(" ");
			}
		}
					
		return sb.toString();
	}	
	
}
