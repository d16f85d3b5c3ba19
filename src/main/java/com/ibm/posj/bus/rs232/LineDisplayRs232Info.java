/*
 * Builds the RS-232 command that writes a text string to a line display. The byte sequence is
 * chosen by the display id read from a JPOS entry property. Three ids are handled, APA, VFD and
 * LED, and each wraps the text in its own clear, start and end sequences. For APA the port's flow
 * control is switched off while the command is built. stop later restores the configured flow
 * control, guided by the apaSelected flag that getCommand sets.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.bus.rs232.javaxcomm.Rs232PortCommAdapter;
import com.ibm.rs232.Rs232Exception;

import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

import jpos.config.JposEntry;

public class LineDisplayRs232Info extends Rs232Info
{
	public LineDisplayRs232Info()
	{
	}

	public LineDisplayRs232Info(JposEntry jposEntry, String text)
											 throws Rs232Exception
	{
		super(jposEntry);
		this.text = text;
	}
	
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	
	protected byte[] getCommand()
	{
		// Without a JPOS entry, the id from an earlier call, or the empty default, is kept.
		if (this.getJposEntry() != null)
			this.id = (String)this.getJposEntry().getPropertyValue(ID_PROPERTY);
		
	
		ByteBuffer buffer = ByteBuffer.getByteBufferFactory().createByteBuffer();
		// This flag is cleared on every call, so stop restores flow control only when the most
		// recent build was for APA.
		this.apaSelected = false;
		if (APA.equals(this.id))
		{
			this.apaSelected = true;
			// Flow control is turned off before the bytes are assembled. The setter's checked
			// exception is rethrown unchecked, which ends the build.
			try 
			{
				((Rs232PortCommAdapter)this.getPort()).setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
				buffer.append(CLEAR_APA_CMD);
				buffer.append(START_APA_CMD);
		
				// String.getBytes uses the platform default charset, so the bytes sent for
				// non-ASCII characters depend on the JVM's encoding.
				if (this.text != null)
					buffer.append(this.text.getBytes());
	
				buffer.append(END_APA_CMD);
			} 
			catch (UnsupportedCommOperationException e) 
			{
				throw new RuntimeException(e);
			}
		}
		else if (VFD.equals(this.id))
		{
			// For VFD, the clear sequence goes first and then the start sequence, ahead of the
			// text.
			buffer.append(CLEAR_VFD_CMD);
			buffer.append(START_VFD_CMD);
	
			if (this.text != null)
				buffer.append(this.text.getBytes());
				
				
				
			buffer.append(END_VFD_CMD);
		}
		else if (LED.equals(this.id))
		{
			// For LED, the clear pattern is sent as its own line framed by the start and end
			// sequences. The text is then framed the same way.
			buffer.append(START_LED_CMD);
			buffer.append(CLEAR_LED_CMD);
			buffer.append(END_LED_CMD);
			buffer.append(START_LED_CMD);
			
				
			if (this.text != null)
				buffer.append(this.text.getBytes());
					
			buffer.append(END_LED_CMD);
		}
		
		// An id that matches none of the three types leaves nothing appended to the buffer.
		return buffer.getBytes();
	}
	
	public void stop() {
		// The base stop runs first. Then, if the last command was for APA, the configured flow
		// control is put back, and any failure is rethrown unchecked.
		super.stop();
		if (this.apaSelected) {
			try {
				((Rs232PortCommAdapter)this.getPort()).setFlowControlMode(this.getRs232Config().getFlowControl());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	/**
	 * text and id default to empty strings, and an empty id matches no display type.
	 */
	private String text = "";
	private String id = "";
	private boolean apaSelected  = false;
	
	static private final String ID_PROPERTY = "com.ibm.posj.bus.rs232.lineDisplayId";
	static private final String APA = "APA";
	static private final String VFD = "VFD";
	static private final String LED = "LED";
	

	
	static private final byte [] START_LED_CMD	=	{0x1B, 0x51, 0x41};
	static private final byte [] END_LED_CMD	=	{0x0D};
	static private final byte [] CLEAR_LED_CMD	=	{0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20};
	
	static private final byte [] CLEAR_VFD_CMD = {0x10,0x00,
	(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,
	(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,
	(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,(byte)0x20,
	0x10,0x00,0x13};

	static private final byte [] START_VFD_CMD = {0x02,0x02, 0x14, 0x10, 0x00};
	static private final byte [] END_VFD_CMD   = {0x10,0x14, 0x13};

	static private final byte[] CLEAR_APA_CMD = new byte[] {27, 92, 63, 76, 67, 48, 27, 91, 50, 74, 
	27, 91, 72, 39, 27, 92, 63, 76, 67, 50};

	static private final byte[] START_APA_CMD = new byte[] {27, 83, 48, 27, 92, 63, 76, 67, 48, 27, 
		91, 49, 59, 49, 72};
	
	static private final byte[] END_APA_CMD = new byte[] {27, 91, 50, 59, 49, 72, 27, 92, 63, 76, 
					  67, 50};


}
