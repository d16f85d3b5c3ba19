/*
 * Makes ClickCmd objects: createClickCmd puts the click byte in a new DefaultClickCmd, whose
 * getClick gives it back unchanged.
 */
package com.ibm.poskbd.util;

import com.ibm.poskbd.ClickCmd;

public class ClickCmdFactory {

	public class DefaultClickCmd implements ClickCmd {

		private byte click = 0;

		public DefaultClickCmd(byte click) {
			this.click = click;
		}

		public byte getClick() {
			return click;
		}

	}

	/**
	 * Returns a new instance on every call.
	 */
	public ClickCmd createClickCmd(byte click) {
		return new DefaultClickCmd(click);
	}

}
