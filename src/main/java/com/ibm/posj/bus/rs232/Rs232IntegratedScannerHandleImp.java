package com.ibm.posj.bus.rs232;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.ScannerCmd;
import com.ibm.posj.ScannerConfig;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.ScannerDataEvent;
import com.ibm.rs232.Rs232Port;

/**
 * A 4836 integrated scanner on an RS-232 port, driven through the Rs232Scanner4836Protocol.
 * While the scanner is enabled the host asks it for labels (READ_LABEL), else for its status
 * (REPORT_STATUS). The scanner answers with a LABEL frame (LABEL, the symbology, the label),
 * which becomes a ScannerDataEvent, or a STATUS frame (STATUS, the status byte). The scanner
 * commands become frames of their own: CONFIGURE with the enabled symbologies, BEEPER, and
 * DIRECT_IO with the directIO data; a system command carrying bytes sends them in a frame; a
 * device information request answers the id of a line scanner on RS-232.
 * The link's errors become ErrorEvents; a scanner that stops answering goes offline until it
 * answers again.
 */
public class Rs232IntegratedScannerHandleImp extends AbstractRs232HandleImp implements Rs232Scanner4836Protocol.Listener
{
	public Rs232IntegratedScannerHandleImp( Rs232HandleKey key, Rs232Port port )
	{
		super( key, port );
		// The protocol registers its own port listener, so the bytes of the port reach it and not
		// dataReceived.
		protocol = new Rs232Scanner4836Protocol( port, this );
	}

	public Rs232Scanner4836Protocol getProtocol() { return protocol; }

	/**
	 * Opens the port and starts asking the scanner for its status.
	 */
	public void init() throws HandleException
	{
		super.init();
		// The scanner starts disabled, so the host asks for the status until an enable command
		// switches the request.
		protocol.start( new byte[] { REPORT_STATUS } );
	}

	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		try
		{
			switch( handleCmd.getCode() )
			{
				case ScannerCmd.ENABLE_SCANNER_CMD_CODE:
					// Enabling sends no frame of its own: only the request of the following polls
					// changes, to READ_LABEL or back to REPORT_STATUS.
					protocol.setRequest( new byte[] { ( (ScannerCmd.EnableScannerCmd)handleCmd ).isEnable() ? READ_LABEL : REPORT_STATUS } );
					break;
				case ScannerCmd.CONFIG_SCANNER_CMD_CODE:
					protocol.sendHighLevelFrame( createConfigData( ( (ScannerCmd.ConfigScannerCmd)handleCmd ).getScannerConfig() ) );
					break;
				case ScannerCmd.REPORT_SCANNER_CMD_CODE:
					protocol.sendHighLevelFrame( new byte[] { REPORT_STATUS } );
					break;
				case ScannerCmd.BEEPER_SCANNER_CMD_CODE:
					protocol.sendHighLevelFrame( new byte[] { BEEPER, (byte)( ( (ScannerCmd.EnableScannerCmd)handleCmd ).isEnable() ? 1 : 0 ) } );
					break;
				case ScannerCmd.DIRECTIO_SCANNER_CMD_CODE:
					protocol.sendHighLevelFrame( createDirectIOData( (ScannerCmd.DirectIOScannerCmd)handleCmd ) );
					break;
				case SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE:
					( (SystemCmd.DeviceInfoRequestCmd)handleCmd ).setDeviceId( HandleConst.DEV_INFO_ID_SCANNER_RS232_LINE );
					( (SystemCmd.DeviceInfoRequestCmd)handleCmd ).setDeviceType( HandleConst.DEV_INFO_ID_SCANNER );
					break;
				default:
					// Any other scanner command is refused; a system command with no bytes
					// completes without sending anything.
					if( !( handleCmd instanceof SystemCmd ) )
						throw new HandleException( "Unsupported command " + handleCmd.getName() + " for " + getHandleKey() );
					byte[] cmdBytes = ( (SystemCmd)handleCmd ).getCmdBytes();
					if( cmdBytes != null && cmdBytes.length > 0 )
						protocol.sendHighLevelFrame( cmdBytes );
			}
		}
		catch( HandleException he )
		{
			// The command is marked in error before the exception goes on to the caller; the
			// finally block completes it in every case.
			setHandleCmdResultInError( handleCmd, true );
			throw he;
		}
		finally
		{
			handleCmd.setCompleted( true );
		}
	}

	/**
	 * @return the data of the CONFIGURE frame: two bytes of flags of the enabled symbologies
	 */
	static byte[] createConfigData( ScannerConfig config )
	{
		int flags = ( config.isEnableUPCAE_EANJAN813() ? 0x0001 : 0 ) | ( config.isEnableUPCD1D5() ? 0x0002 : 0 ) |
					( config.isEnableCODE39() ? 0x0004 : 0 ) | ( config.isEnableInterleaved2of5() ? 0x0008 : 0 ) |
					( config.isEnableCodabar() ? 0x0010 : 0 ) | ( config.isEnableCode93() ? 0x0020 : 0 ) |
					( config.isEnableCode128() ? 0x0040 : 0 ) | ( config.isEnableUCC_EAN128() ? 0x0080 : 0 ) |
					( config.isEnable_2_DigitSupplementals() ? 0x0100 : 0 ) |
					( config.isEnable_5_DigitSupplementals() ? 0x0200 : 0 ) |
					( config.isEnablePDF417() ? 0x0400 : 0 ) | ( config.isEnableStandard2of5() ? 0x0800 : 0 );
		// High byte first: CODE39 and Code128 give flags 0x0044, so the frame data are 'C', 0x00,
		// 0x44.
		return new byte[] { CONFIGURE, (byte)( flags >> 8 ), (byte)flags };
	}

	private static byte[] createDirectIOData( ScannerCmd.DirectIOScannerCmd cmd )
	{
		// Null data give a two-byte frame. The command and each value keep only their low byte:
		// command 5 with data {1, 300} gives 'D', 5, 1, 44.
		int[] data = ( cmd.getData() == null ) ? new int[ 0 ] : cmd.getData();
		byte[] frameData = new byte[ 2 + data.length ];
		frameData[ 0 ] = DIRECT_IO;
		frameData[ 1 ] = (byte)cmd.getCommand();
		for( int i = 0; i < data.length; i++ ) frameData[ 2 + i ] = (byte)data[ i ];
		return frameData;
	}

	/**
	 * The port's bytes are the protocol's.
	 */
	protected void dataReceived( byte[] data )
	{
	}

	// Rs232Scanner4836Protocol.Listener

	public void frameReceived( byte[] data )
	{
		// Any frame of the scanner, label or status, shows it answers again.
		setOnline( true );
		// A label frame carries the symbology in byte 1 and the label from byte 2 on (empty for a
		// two-byte frame). A status of 0 fires nothing. Without an event helper the frame is
		// dropped.
		if( data.length >= 2 && data[ 0 ] == LABEL && getEventHelper() != null )
		{
			byte[] label = new byte[ data.length - 2 ];
			System.arraycopy( data, 2, label, 0, label.length );
			getEventHelper().fireDataEvent( new ScannerDataEvent( this, label, data[ 1 ] & 0xFF ) );
		}
		else if( data.length >= 2 && data[ 0 ] == STATUS && data[ 1 ] != 0 && getEventHelper() != null )
			getEventHelper().fireErrorEvent( new ErrorEvent( this, data[ 1 ] & 0xFF, "Scanner status 0x" + Integer.toHexString( data[ 1 ] & 0xFF ) ) );
	}

	public void protocolError( int error )
	{
		if( getEventHelper() != null )
			getEventHelper().fireErrorEvent( new ErrorEvent( this, error, ERROR_MESSAGES[ error ] ) );
		// A frame out of turn (error 1) still means the scanner answers, so only errors 2 and 3
		// put it offline.
		if( error != 1 ) setOnline( false );
	}

	public void accept( HandleImpVisitor visitor ) { visitor.visitScanner( this ); }

	/** The frames of the host. */
	public static final byte READ_LABEL = 'R';
	public static final byte REPORT_STATUS = 'S';
	public static final byte CONFIGURE = 'C';
	public static final byte BEEPER = 'B';
	public static final byte DIRECT_IO = 'D';
	/** The frames of the scanner. */
	public static final byte LABEL = 'L';
	/**
	 * STATUS and REPORT_STATUS share 'S' but travel in opposite directions.
	 */
	public static final byte STATUS = 'S';

	/**
	 * Indexed by the protocol's error code (1-3); entry 0 is unused.
	 */
	private static final String[] ERROR_MESSAGES = { "", "Scanner frame out of turn",
		"The scanner did not confirm a frame", "The scanner did not answer" };

	private final Rs232Scanner4836Protocol protocol;
}
