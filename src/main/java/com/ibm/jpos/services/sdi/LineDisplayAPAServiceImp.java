package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.LineDisplayServiceState;

import jpos.JposException;

public class LineDisplayAPAServiceImp extends LineDisplayServiceImp {


	LineDisplayAPAServiceImp (DeviceServiceAbstraction dsa) {
		super(dsa);
	}

/**
*
* Called after device is enabled to perform line display specific initialization:
* sends the configured number of rows to the device and applies the configured
* cursor state.
*/
protected void initLineDisplayServiceImp() throws JposException{
	try{

		// Sends the configured row count to the device; a failure is only logged so initialization
		// continues.
		directIO(0, new int[]{getRows()}, new Object());
	}catch(JposException je){
		addLogEntry(5000, "Received unexpected command response from device", "Vfd");
	}
	// Loads the cursor state entry before it is read; values other than ON or OFF leave the cursor
	// mode unchanged.
	getCursorStateEntry();
	try{
		if (getCursorStateFromEntry().equals("ON"))
			vfdUpdateCursorMode(4);
		else if (getCursorStateFromEntry().equals("OFF"))
			vfdUpdateCursorMode(0);
	}catch(JposException je){
		addLogEntry(5000,"Received unexpected command response from device");
	}
}



/**
 * Returns 0 when the configuration cannot be read. A non-numeric NumberOfRows value throws
 * NumberFormatException, which is not caught here.
 */
protected int getRows(){
	int rowsToSet = 0;
	try{
		configUtil.createUserConfig(getJposEntry());
		String rowsFound = configUtil.getNumberOfRows();
		rowsToSet = Integer.parseInt(rowsFound);
	}catch(ClassCastException cce){
		addLogEntry(1003," Unable to get configuration entry from XML file","LineDisplay");
	}catch(JposException e){
		addLogEntry(1003," Unable to get configuration entry from XML file","LineDisplay");
	}
	return rowsToSet;

}

public void setScreenMode(int screenMode) throws JposException{
	updateScreenMode(screenMode);
}


public void setCharacterSet(int characterSet) throws JposException{
	LineDisplayServiceState state = (LineDisplayServiceState)getDeviceServiceState();
	// The base setter runs first so the glyph size is computed only after the new character set is
	// accepted.
	super.setCharacterSet(characterSet);
	setGlyphHeightGlyphWidth(state.getRows(), characterSet);//set the glyph height and width for the new character set
}

/**
	 * @see LineDisplay.setCursorType
	 */
	public void setCursorType(int cursorType) throws JposException{
		setVFDAPACursorType(cursorType);
	}

}
