package com.ibm.jpos.config.auto;

/**
 * A named, typed value of a PropertyList. The value is one of the primitive wrapper types or a
 * String; the *_TYPE constants name the classes that are accepted.
 */
public interface Property
{
	/** Type of a Boolean property value. */
	public static final Class BOOLEAN_TYPE = Boolean.class;

	/** Type of a Byte property value. */
	public static final Class BYTE_TYPE = Byte.class;

	/** Type of a Character property value. */
	public static final Class CHARACTER_TYPE = Character.class;

	/** Type of a Double property value. */
	public static final Class DOUBLE_TYPE = Double.class;

	/** Type of a Float property value. */
	public static final Class FLOAT_TYPE = Float.class;

	/** Type of an Integer property value. */
	public static final Class INTEGER_TYPE = Integer.class;

	/** Type of a Long property value. */
	public static final Class LONG_TYPE = Long.class;

	/** Type of a Short property value. */
	public static final Class SHORT_TYPE = Short.class;

	/** Type of a String property value. */
	public static final Class STRING_TYPE = String.class;

	/**
	 * @return the name of this Property.
	 */
	public String getName();

	/**
	 * @return the value of this Property.
	 */
	public Object getValue();

	/**
	 * @return the class of this Property's value.
	 */
	public Class getType();

	/**
	 * Sets the value of this Property.
	 *
	 * @param value the new value, not null.
	 * @throws IllegalArgumentException if the value is null.
	 */
	public void setValue(Object value) throws IllegalArgumentException;

	/**
	 * @return a copy of this Property.
	 */
	public Property copy();
}
