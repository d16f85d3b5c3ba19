/*
 * Turns an RS-232 handle key into JposEntry properties. It first adds the shared bus properties,
 * then the device number, port name, baud rate and data bits. Last come parity, stop bits and flow
 * control, each mapped from a numeric code to a name.
 */
package com.ibm.jpos.tools.autoconfig.key;

import com.ibm.posj.bus.rs232.Rs232HandleKey;

import jpos.config.JposEntry;

/** Rs232 handle key auto config properties JPOS entries. */
public class Rs232HandleKeyAutoConfig extends HandleKeyAutoConfig
{
	public Rs232HandleKeyAutoConfig() {}

	/** Add properties specific to an RS232 handle key. */
	public JposEntry addProperties(JposEntry jE, Rs232HandleKey key)
	{
		// The shared bus properties go in first, so any same-named key added below would replace
		// them.
		super.addProperties(jE,key);

		addJposEntryProperty(jE,"com.ibm.posj.bus.deviceNumber",
							 Integer.toString(key.getNumber()));

		addJposEntryProperty(jE,"portName",key.getPortName());
		addJposEntryProperty(jE,"baudRate",
							 Integer.toString(key.getRs232Config().getBaudRate()));
		addJposEntryProperty(jE,"dataBits",
							 Integer.toString(key.getRs232Config().getDataBits()));

		String parity;
		// Codes 0 to 4 map to None, Odd, Even, Mark and Space. Any other code keeps its number in
		// the text, so 7 gives "Unknown parity 7" and the property is still written.
		switch (key.getRs232Config().getParity())
		{
			case 0:
				parity = "None";
				break;
			case 1:
				parity = "Odd";
				break;
			case 2:
				parity = "Even";
				break;
			case 3:
				parity = "Mark";
				break;
			case 4:
				parity = "Space";
				break;
			default:
				parity = "Unknown parity " + key.getRs232Config().getParity();
		}
		addJposEntryProperty(jE,"parity",parity);

		String stopbits;
		switch (key.getRs232Config().getStopBits())
		{
			case 1:
				stopbits = "1";
				break;
			case 2:
				stopbits = "2";
				break;
			// Code 3 stands for one and a half stop bits, so it is written as "1.5" rather than as
			// the code.
			case 3:
				stopbits = "1.5";
				break;
			default:
				stopbits = "Unknown stopBits " + key.getRs232Config().getStopBits();
		}
		addJposEntryProperty(jE,"stopBits",stopbits);

		String flowcontrol;
		// Only codes 0, 3 and 12 are named. For example 3 gives "Hardware", while 15 gives
		// "Unknown flowControl 15".
		switch (key.getRs232Config().getFlowControl())
		{
			case 0:
				flowcontrol = "None";
				break;
			case 3:
				flowcontrol = "Hardware";
				break;
			case 12:
				flowcontrol = "Xon/Xoff";
				break;
			default:
				flowcontrol = "Unknown flowControl " + key.getRs232Config().getFlowControl();
		}
		addJposEntryProperty(jE,"flowControl",flowcontrol);

		return jE;
	}
}
