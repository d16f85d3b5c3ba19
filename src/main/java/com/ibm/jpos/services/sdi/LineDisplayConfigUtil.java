/*
 * Reads line display settings from a JposEntry. The row count and cursor state are kept as
 * strings, with defaults "5" and "ON" when the properties are absent. User-defined characters come
 * from properties named with the defined-character prefix plus a hex suffix. createUserConfig or
 * getUserCursorState must run before the matching getter, which returns null until then.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jutil.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jpos.config.JposEntry;

class LineDisplayConfigUtil {

	public String numberOfRows;
	public String cursorState;

	public static final String USER_CONFIG_NUMBER_OF_ROWS 					= "com.ibm.jpos.services.sdi.config.LineDisplay.NumberOfRows";
	public static final String USER_CONFIG_NUMBER_OF_ROWS_DEFAULT 			= "5";
	public static final String USER_CONFIG_CURSOR_STATE 					= "com.ibm.jpos.services.sdi.config.LineDisplay.CursorState";
	public static final String USER_CONFIG_CURSOR_STATE_DEFAULT 			= "ON";

	public static final String USER_CONFIG_DEFINED_CHAR  					= "com.ibm.jpos.sdi.config.LineDisplay.DefineCharacter";
	public void createUserConfig(JposEntry entry) throws ClassCastException {
		if (entry.hasPropertyWithName(USER_CONFIG_NUMBER_OF_ROWS)) {
			Object obj = entry.getPropertyValue(USER_CONFIG_NUMBER_OF_ROWS);
			// A value that is not a String throws ClassCastException, which the method declares.
			numberOfRows = ((String) obj).toString();
		} else {
			numberOfRows = USER_CONFIG_NUMBER_OF_ROWS_DEFAULT;
		}
	}

	public static List createUserDefinedChars(JposEntry entry) throws ClassCastException {

		Iterator it = entry.getProps();
		List list = new ArrayList();

		while (it.hasNext()) {
			JposEntry.Prop p = (JposEntry.Prop) it.next();
			// The name is split at its last dot; for example, the prefix followed by ".41" gives n
			// = 0x41 = 65.
			int index = p.getName().lastIndexOf(".");
			if (index != -1) {
				String propertyName = p.getName().substring(0, index);
				if (propertyName.equals(USER_CONFIG_DEFINED_CHAR)) {
					try {
						int n = Integer.parseInt(p.getName().substring(index + 1), 16);
						String value = p.getValueAsString();
						// The value is cut to at most 16 characters before conversion.
						if (value.length() > 16) {
							value = value.substring(0, 16);
						}
						byte[] bytes = Util.convertHexStringToBytearray(value);
						// Only codes 0 to 255 with a non-empty byte result are kept; a suffix that
						// is not hex is skipped silently through the catch.
						if (n >= 0 && n <= 255 && bytes.length > 0) {
							// UserDefinedChar is an inner class, so a new outer instance is
							// created to construct it from this static method.
							list.add((new LineDisplayConfigUtil()).new UserDefinedChar(n, bytes));
						}
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		return list;
	}

	public String getNumberOfRows(){
		return numberOfRows;
	}
	public void getUserCursorState(JposEntry entry) throws ClassCastException{
	 if (entry.hasPropertyWithName(USER_CONFIG_CURSOR_STATE)) {
			Object obj = entry.getPropertyValue(USER_CONFIG_CURSOR_STATE);
			cursorState = ((String) obj).toString();
		} else {
			cursorState = USER_CONFIG_CURSOR_STATE_DEFAULT;
		}
	}

	public String getCursorState(){
		return cursorState;
	}

	public class UserDefinedChar {
		private int definedChar;
		private byte[] bytes;

		private UserDefinedChar(int def, byte[] b) {
			definedChar = def;
			bytes = b;
		}

		public int getDefinedChar() {
			return definedChar;
		}

		public byte[] getBytes() {
			return bytes;
		}
	}
}
