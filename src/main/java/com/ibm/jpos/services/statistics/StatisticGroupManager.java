/*
 * Keeps a static map from statistic names to StatisticGroup objects, filled once by the private
 * constructor when the class loads, plus an initialized flag and a string buffer. Each prepare
 * method builds one group from a pair of byte bounds, adds its named codes, and maps every one of
 * those names to that same group, so getGroup for any member name returns the shared group. All
 * static accessors synchronize on the class.
 */
package com.ibm.jpos.services.statistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StatisticGroupManager {

	private StatisticGroupManager() {
		prepareGroup1();
		prepareGroup2();
		prepareGroup3();
		prepareGroup4();
		prepareGroup5();
		prepareGroup6();
	}

	/**
	 * True only when the buffer holds exactly one entry that is blank after trimming; for example
	 * {" "} gives true, while null, {} or {"", "x"} give false.
	 */
	public static synchronized boolean isAllStatistics() {
		if (buffer == null) {
			return false;
		} else {
			if (buffer.length == 1 && buffer[0].trim().equals("")) {
				return true;
			}
		}
		return false;
	}

	public static synchronized void setStatisticBuffer(String[] statisticBuffer) {
		buffer = statisticBuffer;
	}

	public static synchronized StatisticGroup getGroup(String name) {
		return (StatisticGroup)groups.get(name);
	}

	/**
	 * A group mapped under several names appears once per name in values(), so its clear runs that
	 * many times; afterwards isInitialized reports false until initialize is called again.
	 */
	public static synchronized void clear() {
		Iterator it = groups.values().iterator();
		while(it.hasNext()) {
			StatisticGroup g = (StatisticGroup)it.next();
			g.clear();
		}
		initialized = false;
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}
	
	public static synchronized void initialize() {
		initialized = true;
	}

	/**
	 * Both names map to one group object, so getGroup for either name returns the same instance
	 * holding both codes.
	 */
	protected void prepareGroup1() {
		StatisticGroup g = new StatisticGroup(0x5f, 0x60);
		g.add("IBM_UnexpectedSlipCoverOpenCount", (byte)0x5f);
		groups.put("IBM_UnexpectedSlipCoverOpenCount", g);
		
		g.add("IBM_SlipFeedErrorCount", (byte)0x60);
		groups.put("IBM_SlipFeedErrorCount", g);
		
	}
	protected void prepareGroup2() {
		StatisticGroup g = new StatisticGroup(0x61, 0x67);
		g.add("IBM_ReceiptPaperJamCount", (byte)0x61);
		groups.put("IBM_ReceiptPaperJamCount", g);
		
		g.add("IBM_FlashWriteFailedCount", (byte)0x63);
		groups.put("IBM_FlashWriteFailedCount", g);
		
		g.add("IBM_UnexpectedRecCoverOpenCount", (byte)0x64);
		groups.put("IBM_UnexpectedRecCoverOpenCount", g);
		
		g.add("IBM_ImpactHeadFailedCount", (byte)0x66);
		groups.put("IBM_ImpactHeadFailedCount", g);
		
		g.add("IBM_ThermalPrintHeadElementFailure", (byte)0x67);
		groups.put("IBM_ThermalPrintHeadElementFailure", g);
		
	}
	protected void prepareGroup3() {
		StatisticGroup g = new StatisticGroup(0x81, 0x86);
		g.add("PaperCutCount", (byte)0x81);
		groups.put("PaperCutCount", g);
		
		g.add("ReceiptCharacterPrintedCount", (byte)0x83);
		groups.put("ReceiptCharacterPrintedCount", g);
		
		g.add("ReceiptLineFeedCount", (byte)0x84);
		groups.put("ReceiptLineFeedCount", g);
		
		g.add("ReceiptCoverOpenCount", (byte)0x85);
		groups.put("ReceiptCoverOpenCount", g);
		
		g.add("FailedPaperCutCount", (byte)0x86);
		groups.put("FailedPaperCutCount", g);
		
	}
	protected void prepareGroup4() {
		StatisticGroup g = new StatisticGroup(0x87, 0x8c);
		g.add("SlipCharacterPrintedCount", (byte)0x87);
		groups.put("SlipCharacterPrintedCount", g);
		
		g.add("SlipLineFeedCount", (byte)0x88);
		groups.put("SlipLineFeedCount", g);
		
		g.add("HomeErrorCount", (byte)0x8a);
		groups.put("HomeErrorCount", g);
		
		g.add("SlipCoverOpenCount", (byte)0x8b);
		groups.put("SlipCoverOpenCount", g);
		
		g.add("FormInsertionCount", (byte)0x8c);
		groups.put("FormInsertionCount", g);
		
	}
	public void prepareGroup5() {
		StatisticGroup g = new StatisticGroup(0x90, 0x91);
		g.add("PrintSideChangeCount", (byte)0x90);
		groups.put("PrintSideChangeCount", g);
		
		g.add("FailedPrintSideChangeCount", (byte)0x91);
		groups.put("FailedPrintSideChangeCount", g);
		
	}
	public void prepareGroup6() {
		StatisticGroup g = new StatisticGroup(0xd2, 0xd9);
		g.add("NVRAMWriteCount", (byte)0xd2);
		groups.put("NVRAMWriteCount", g);
		
		
		g.add("BarcodePrintedCount", (byte)0xd8);
		groups.put("BarcodePrintedCount", g);
		
		g.add("MaximumTempReachedCount", (byte)0xd9);
		groups.put("MaximumTempReachedCount", g);
		
	}
	
	private static boolean initialized = false;
	private static Map groups = new HashMap();
	private static String[] buffer = null;

	

	/**
	 * Declared after groups so the map already exists when the constructor fills it during static
	 * initialization; placed above groups, the constructor would find groups still null.
	 */
	private static StatisticGroupManager instance = new StatisticGroupManager();
}
