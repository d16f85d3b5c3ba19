/*
 * Holds a line display service's property values behind synchronized getters and setters, so reads
 * and writes from different threads share one lock on this state object. The capability getters
 * return fixed values. Most attribute setters store their argument unchanged. setCharacterSet is
 * the exception: it checks its value against characterSetList, so that list must already contain
 * the value. initProperties runs the inherited reset and then puts the version and the display and
 * cursor attributes back to their starting values.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;

public class LineDisplayServiceState extends DeviceServiceState
{
	/**
	 * Package-private, so only classes in this package can create the state object.
	 */
	LineDisplayServiceState()
	{
	}

// Capabilities
	public int getCapBlink()
	{
		// Returns a constant; no field backs this capability, and no setter here changes it. The
		// other capability getters below work the same way.
		return 0;
	}

	public boolean getCapBrightness()
	{
		return false;
	}

	public int getCapCharacterSet()
	{
		return 0;
	}

	public boolean getCapDescriptors()
	{
		return false;
	}

	public boolean getCapHMarquee()
	{
		return false;
	}

	public boolean getCapICharWait()
	{
		return false;
	}

	public boolean getCapVMarquee()
	{
		return false;
	}

// Attributes
	public synchronized int getCharacterSet()
	{
		return characterSet;
	}

	public synchronized String getCharacterSetList()
	{
		return characterSetList;
	}

	public synchronized int getColumns()
	{
		return columns;
	}

	public synchronized int getCurrentWindow()
	{
		return currentWindow;
	}

	public synchronized int getCursorColumn()
	{
		return cursorColumn;
	}

	public synchronized int getCursorRow()
	{
		return cursorRow;
	}

	public synchronized boolean getCursorUpdate()
	{
		return cursorUpdate;
	}

	public synchronized int getDeviceBrightness()
	{
		return deviceBrightness;
	}

	public synchronized int getDeviceColumns()
	{
		return deviceColumns;
	}

	public synchronized int getDeviceDescriptors()
	{
		return deviceDescriptors;
	}

	public synchronized int getDeviceRows()
	{
		return deviceRows;
	}

	public synchronized int getDeviceWindows()
	{
		return deviceWindows;
	}

	public synchronized int getInterCharacterWait()
	{
		return interCharacterWait;
	}

	public synchronized int getMarqueeFormat()
	{
		return marqueeFormat;
	}

	public synchronized int getMarqueeRepeatWait()
	{
		return marqueeRepeatWait;
	}

	public synchronized int getMarqueeType()
	{
		return marqueeType;
	}

	public synchronized int getMarqueeUnitWait()
	{
		return marqueeUnitWait;
	}

	public synchronized int getRows()
	{
		return rows;
	}

	public synchronized void setCapCharacterSet(int p_capCharSet)
	{
		capCharSet = p_capCharSet;
	}

// Attributes
	public synchronized void setCharacterSet(int characterSet)
		throws JposException
	{
		// checkNegativeValue runs before the list lookup, so its check comes first.
		checkNegativeValue(characterSet);
		String scs = String.valueOf(characterSet);
		// The value is accepted when its decimal text occurs somewhere in characterSetList,
		// located with indexOf. With a list of "101,997", 997 becomes "997" and is found at index
		// 4, so it is stored. 998 is not found, so JPOS_E_ILLEGAL is thrown and the old value
		// stays.
		if (characterSetList.indexOf(scs) < 0)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
		}
		this.characterSet = characterSet;
	}

	public synchronized void setCharacterSetList(String characterSetList)
		throws JposException
	{
		// Stored as given. A later setCharacterSet searches this string, so the list must hold a
		// value before that value can be chosen.
		this.characterSetList = characterSetList;
	}

	public synchronized void setColumns(int columns) throws JposException
	{
		this.columns = columns;
	}

	/**
	 * Package-private, like the cursorUpdate, wait and marquee setters, so only classes in this
	 * package can change these values.
	 */
	synchronized void setCurrentWindow(int currentWindow) throws JposException
	{
		this.currentWindow = currentWindow;
	}

	public synchronized void setCursorColumn(int cursorColumn)
		throws JposException
	{
		this.cursorColumn = cursorColumn;
	}

	public synchronized void setCursorRow(int cursorRow) throws JposException
	{
		this.cursorRow = cursorRow;
	}

	synchronized void setCursorUpdate(boolean cursorUpdate)
		throws JposException
	{
		this.cursorUpdate = cursorUpdate;
	}

	public synchronized void setDeviceBrightness(int deviceBrightness)
		throws JposException
	{
		this.deviceBrightness = deviceBrightness;
	}

	public synchronized void setDeviceColumns(int deviceColumns)
		throws JposException
	{
		this.deviceColumns = deviceColumns;
	}

	public synchronized void setDeviceDescriptors(int deviceDescriptors)
		throws JposException
	{
		this.deviceDescriptors = deviceDescriptors;
	}

	public synchronized void setDeviceRows(int deviceRows) throws JposException
	{
		this.deviceRows = deviceRows;
	}

	public synchronized void setDeviceWindows(int deviceWindows)
		throws JposException
	{
		this.deviceWindows = deviceWindows;
	}

	synchronized void setInterCharacterWait(int interCharacterWait)
		throws JposException
	{
		this.interCharacterWait = interCharacterWait;
	}

	synchronized void setMarqueeType(int marqueeType) throws JposException
	{
		this.marqueeType = marqueeType;
	}

	synchronized void setMarqueeFormat(int format) throws JposException
	{
		this.marqueeFormat = format;
	}

	synchronized void setMarqueeRepeatWait(int wait) throws JposException
	{
		this.marqueeRepeatWait = wait;
	}

	synchronized void setMarqueeUnitWait(int wait) throws JposException
	{
		this.marqueeUnitWait = wait;
	}

	public synchronized void setRows(int rows) throws JposException
	{
		this.rows = rows;
	}

	public synchronized void setValidCharacterSets(int[] validCharacterSets)
		throws JposException
	{
		// The array reference itself is kept, and getValidCharacterSets hands back that same
		// reference.
		this.validCharacterSets = validCharacterSets;
	}

	public synchronized int[] getValidCharacterSets() throws JposException
	{
		return validCharacterSets;
	}

	synchronized void initProperties() throws JposException
	{
		// The inherited reset runs first. The version and display attributes set below then
		// overwrite whatever it left.
		super.initProperties();
		this.setDeviceServiceVersion(LINEDISPLAY_SERVICE_VERSION);
		this.setColumns(0);
		this.setCurrentWindow(0);
		this.setCursorColumn(0);
		this.setCursorRow(0);
		// Unlike the field initializers, this reset makes cursorUpdate true and deviceBrightness
		// 100.
		this.setCursorUpdate(true);
		this.setDeviceBrightness(100);
		this.setDeviceColumns(0);
		this.setDeviceDescriptors(0);
		this.setDeviceRows(0);
		this.setDeviceWindows(0);
		this.setMarqueeFormat(0);
		this.setMarqueeRepeatWait(0);
		this.setMarqueeType(0);
		this.setMarqueeUnitWait(0);
		this.setRows(0);
	}

	/**
	 * These initial values apply only until initProperties runs. Where the two differ, as for
	 * cursorUpdate and deviceBrightness, the value from initProperties wins.
	 */
	private int characterSet = 0;
	private String characterSetList = "";
	private int columns = 0;
	private int currentWindow = 0;
	private int cursorColumn = 0;
	private int cursorRow = 0;
	private boolean cursorUpdate = false;
	private int deviceBrightness = 0;
	private int deviceColumns = 0;
	private int deviceDescriptors = 0;
	private int deviceRows = 0;
	private int deviceWindows = 0;
	private int interCharacterWait = 0;
	private int marqueeFormat = 0;
	private int marqueeRepeatWait = 0;
	private int marqueeType = 0;
	private int marqueeUnitWait = 0;
	private int rows = 0;
	private int capCharSet = 0;
	private int[] validCharacterSets;
	private static final int LINEDISPLAY_SERVICE_VERSION = 1007219;
}
