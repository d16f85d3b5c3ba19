/*
 * Makes TrapKeys objects: createTrapKeys puts the int in a new DefaultTrapKeys, an inner class
 * that only a factory instance can create.
 */
package com.ibm.poskbd.util;

import com.ibm.poskbd.TrapKeys;

public class TrapKeysFactory {

	public class DefaultTrapKeys implements TrapKeys {

		private int trapKeys = 0;

		public DefaultTrapKeys(int trapKeys) {
			this.trapKeys = trapKeys;
		}

		public int getTrapKeys() {
			return trapKeys;
		}

	}

	/**
	 * Returns a new instance on every call.
	 */
	public TrapKeys createTrapKeys(int trapKeys) {
		return new DefaultTrapKeys(trapKeys);
	}

}
