package com.ibm.jpos.services.statistics;

import java.util.HashMap;
import java.util.Map;

public class StatisticStorage {
	public synchronized static void put(Byte key, byte[] value) {
		mcts.put(key, value);
	}
	
	/**
	 * The key type here is Integer while put stores Byte keys; a Byte key is never equal to an
	 * Integer, so the code is narrowed to a Byte before the lookup.
	 */
	public synchronized static Object getStatisticValue(Integer mct) {
		return mcts.get(mct == null ? null : new Byte(mct.byteValue()));
	}
	
	/**
	 * An unknown name yields a null key and so a null result.
	 */
	public synchronized static Object getRemainderValue(String name) {
		return mcts.get((Byte)remainders.get(name));
	}
	
	/**
	 * Only the stored values are cleared; the fixed name-to-code table in remainders stays.
	 */
	public synchronized static void clear() {
		mcts.clear();
	}

	private static Map mcts = new HashMap();
	private static Map remainders = new HashMap();

	static {
		remainders.put("FormInsertionCount", new Byte((byte)0x96));
		remainders.put("PaperCutCount", new Byte((byte)0x93));
		remainders.put("SlipCharacterPrintedCount", new Byte((byte)0x94));
		remainders.put("ReceiptCharacterPrintedCount", new Byte((byte)0x82));
		remainders.put("PrintSideChangeCount", new Byte((byte)0x9a));
		remainders.put("ReceiptLineFeedCount", new Byte((byte)0x92));
		remainders.put("SlipLineFeedCount", new Byte((byte)0x95));
		remainders.put("BarcodePrintedCount", new Byte((byte)0x9d));
		remainders.put("FailedPrintSideChangeCount", new Byte((byte)0x98));
	}
}
