/*
 * VFD line display that, after the parent's initialization, reads the configured cursor state and
 * sets cursor mode 4 for "ON" or 0 for "OFF", leaving it unchanged for other values and only
 * logging device failures. The cursor type goes to setVFDAPACursorType.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

public class LineDisplayVFDServiceImp extends LineDisplayServiceImp{

	
	LineDisplayVFDServiceImp (DeviceServiceAbstraction dsa){
		super(dsa);

	}

	protected void initLineDisplayServiceImp() throws JposException{
		super.initLineDisplayServiceImp();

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


	public void setCursorType(int cursorType) throws JposException{
		setVFDAPACursorType(cursorType);
	}

}
