package com.ibm.posj.bus.rs232;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;
import com.ibm.posj.DefaultFiscalPrinterHandle;
import com.ibm.posj.FiscalPrinterCmd;
import com.ibm.posj.FiscalPrinterInfoHelper;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.rs232.Rs232Port;

/**
 * The HandleImp of a fiscal printer on RS-232: its Rs232FiscalPrinterProtocol, started and stopped
 * by the service (DefaultFiscalPrinterHandle.Protocol), carries the commands in its information
 * packets. A fiscal command goes as ESC f and its bytes (as Rs232FiscalPrinterDeviceDetector sends
 * them), a system command's bytes as they are. The data of the printer's packets (status bytes,
 * return and error code, fiscal data: see FiscalPrinterInfoHelper) come back as DataEvents; the
 * answer to the identification request (ESC f 0xF8 1) sets the info helper's country (first byte
 * of the fiscal data) and version (fifth byte). A device information request without bytes is
 * answered with the id that Rs232FiscalPrinterDeviceDetector finds for the printer. The link going
 * down takes the device offline, the printer ending its IPL brings it back.
 */
public class Rs232FiscalPrinterHandleImp extends AbstractRs232HandleImp
	implements DefaultFiscalPrinterHandle.Protocol, Rs232FiscalPrinterProtocolListener
{
	public Rs232FiscalPrinterHandleImp( HandleKey key, Rs232Port port )
	{
		super( key, port );
		// The protocol works on the same port and adds its own port listener when started.
		protocol = new Rs232FiscalPrinterProtocol( port, this );
	}

	public void accept( HandleImpVisitor visitor )
	{
		visitor.visitFiscalPrinter( this );
	}

	/** @return the helper the Handle reads the printer's packets with */
	public FiscalPrinterInfoHelper getInfoHelper() { return infoHelper; }

	public void startProtocol()
	{
		// Set before starting so answerDeviceInfo knows to restart the link after detection.
		linkStarted = true;
		protocol.start();
	}

	public void stopProtocol()
	{
		linkStarted = false;
		protocol.stop();
	}

	/**
	 * Sends a fiscal command or the bytes of a system command in an information packet.
	 * @throws HandleException if the link with the printer is not up
	 */
	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		try
		{
			byte[] data;
			if( handleCmd instanceof FiscalPrinterCmd )
			{
				ByteBuffer buffer = new ByteBuffer();
				buffer.append( FISCAL_CMD_PREFIX );
				buffer.append( ( (FiscalPrinterCmd)handleCmd ).getData() );
				data = buffer.getBytes();
			}
			else if( handleCmd instanceof SystemCmd.DeviceInfoRequestCmd && ( (SystemCmd)handleCmd ).getCmdBytes() == null )
			{
				answerDeviceInfo( (SystemCmd.DeviceInfoRequestCmd)handleCmd );
				return;
			}
			else if( handleCmd instanceof SystemCmd )
				data = ( (SystemCmd)handleCmd ).getCmdBytes();
			else
				throw new HandleException( "Unsupported command " + handleCmd.getName() + " for " + getHandleKey() );
			// Null or empty data sends nothing. The command is still completed by the finally and
			// not marked in error.
			if( data == null || data.length == 0 ) return;
			// Re-evaluated on every command: 1B 66 F8 01 followed by anything sets it. Any other
			// command clears it, so a later packet is not read as the identification answer.
			identificationExpected = startsWith( data, IDENTIFICATION_CMD );
			// The protocol returns 0 when its state has no link up.
			if( protocol.write( data, data.length ) == 0 )
				throw new HandleException( "The link with the fiscal printer " + getHandleKey() + " is not up" );
		}
		catch( HandleException he )
		{
			// Only a HandleException marks the command in error, an unsupported command included.
			// The finally completes the command in every case.
			setHandleCmdResultInError( handleCmd, true );
			throw he;
		}
		finally
		{
			handleCmd.setCompleted( true );
		}
	}

	/**
	 * Answers a device information request with the id that Rs232FiscalPrinterDeviceDetector finds
	 * for the printer (once: the id found is kept), a fiscal printer of unknown type. The detector
	 * brings up a link of its own on the port: a link of this HandleImp that was started is stopped
	 * meanwhile.
	 */
	private void answerDeviceInfo( SystemCmd.DeviceInfoRequestCmd cmd )
	{
		// Detection runs on every request until a printer is found; after that the found id is
		// reused.
		if( deviceId == Rs232FiscalPrinterDeviceDetector.PRINTER_NOT_DETECTED )
		{
			boolean linked = linkStarted;
			// The detector brings up its own link on the port, so this handle's link must be
			// stopped meanwhile.
			if( linked ) stopProtocol();
			deviceId = new Rs232FiscalPrinterDeviceDetector( getRs232Port() ).detectPrinter();
			if( linked ) startProtocol();
			// If no printer is found, the command gets neither id nor type.
			if( deviceId == Rs232FiscalPrinterDeviceDetector.PRINTER_NOT_DETECTED ) return;
		}
		cmd.setDeviceId( deviceId );
		cmd.setDeviceType( HandleConst.DEV_INFO_TYPE_FISCALPRINTER_UNKNOWN );
	}

	/**
	 * The protocol reads the port itself.
	 */
	protected void dataReceived( byte[] data )
	{
	}

	// Rs232FiscalPrinterProtocolListener

	public void fireStatusEvent( int status )
	{
		// The end of the IPL is the only status that brings the device back online.
		if( status == Rs232FiscalPrinterProtocol.IPL_END_STATUS ) setOnline( true );
		if( getEventHelper() != null ) getEventHelper().fireStatusEvent( new StatusEvent( this, status ) );
	}

	public void fireDataEvent( byte[] packet )
	{
		byte[] data = Rs232FiscalPrinterPacketFactory.getData( packet );
		// Only a packet with fiscal data ends the wait for the identification; status-only packets
		// leave it pending.
		if( identificationExpected && infoHelper.hasFiscalData( data ) )
		{
			identificationExpected = false;
			byte[] id = infoHelper.getFiscalData( data );
			// The country is the first byte as 0 to 255. The version is set only when there are at
			// least 5 bytes.
			infoHelper.setCountry( id[ 0 ] & 0xFF );
			if( id.length > 4 ) infoHelper.setVersion( id[ 4 ] & 0xFF );
		}
		if( getEventHelper() != null ) getEventHelper().fireDataEvent( new DataEvent( this, data ) );
	}

	public void fireErrorEvent( int type )
	{
		// Every protocol error takes the device offline until the next IPL end status.
		setOnline( false );
		if( getEventHelper() != null ) getEventHelper().fireErrorEvent( new ErrorEvent( this, type ) );
	}

	public void fireDirectIOEvent( byte[] packet )
	{
		if( getEventHelper() != null )
			getEventHelper().fireDirectIOEvent( new DirectIOEvent( this, Rs232FiscalPrinterPacketFactory.getData( packet ) ) );
	}

	public void writeToPort( byte[] data, int length )
	{
		// The protocol calls this before sending; the data is only traced here, and the protocol
		// writes the packet itself.
		if( getTracer().isOn() ) getTracer().println( "write " + Util.toFormatedHexString( data ) );
	}

	public boolean isDirectIOMode()
	{
		// Printer packets always go out as DataEvents, never as DirectIOEvents.
		return false;
	}

	private static boolean startsWith( byte[] data, byte[] prefix )
	{
		if( data.length < prefix.length ) return false;
		for( int i = 0; i < prefix.length; i++ )
			if( data[ i ] != prefix[ i ] ) return false;
		return true;
	}

	/** The bytes before the bytes of a fiscal command. */
	public static final byte[] FISCAL_CMD_PREFIX = { 0x1B, 0x66 };
	private static final byte[] IDENTIFICATION_CMD = { 0x1B, 0x66, (byte)0xF8, 0x01 };

	private final Rs232FiscalPrinterProtocol protocol;
	private final FiscalPrinterInfoHelper infoHelper = new FiscalPrinterInfoHelper();
	private volatile boolean identificationExpected = false;
	private volatile boolean linkStarted = false;
	private volatile int deviceId = Rs232FiscalPrinterDeviceDetector.PRINTER_NOT_DETECTED;
}
