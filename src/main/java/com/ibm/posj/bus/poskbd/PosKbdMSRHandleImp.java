package com.ibm.posj.bus.poskbd;

import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleConst;
import com.ibm.posj.HandleException;
import com.ibm.posj.MSRCmd;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.event.DataEvent;
import com.ibm.poskbd.Keyboard;
import com.ibm.poskbd.MsrFunction;
import com.ibm.poskbd.event.MsrEvent;
import com.ibm.poskbd.event.MsrListener;
import com.ibm.poskbd.util.MsrTracksFactory;

/**
 * The card reader of a POS keyboard (MsrFunction): the data of each card reaches the Handle
 * as a DataEvent of the raw track data, which the MSR Handle splits into tracks. The
 * configuration selects the tracks read; the reader cannot write cards.
 */
public class PosKbdMSRHandleImp extends AbstractPosKbdHandleImp
{
	public PosKbdMSRHandleImp( PosKbdHandleKey key, Keyboard keyboard, MsrFunction msrFunction )
	{
		super( key, keyboard );
		this.msrFunction = msrFunction;
		msrFunction.addMsrListener( new MsrListener() {
			public void msrDataReceived( MsrEvent event )
			{
				// Card data is dropped while no event helper is set; the bytes go on as the reader
				// gives them.
				if( getEventHelper() != null )
					getEventHelper().fireDataEvent( new DataEvent( PosKbdMSRHandleImp.this, event.getData() ) );
			}
		} );
	}

	public void accept( HandleImpVisitor visitor ) { visitor.visitMSR( this ); }

	/**
	 * Only ConfigMSR is carried out; any other MSR command fails.
	 */
	protected void submitFunctionCmd( HandleCmd handleCmd ) throws HandleException
	{
		if( handleCmd.getCode() != MSRCmd.CONFIG_MSR_CMD_CODE )
			throw new HandleException( "Unsupported MSR command " + handleCmd.getName() );
		MSRCmd.ConfigMSRCmd cmd = (MSRCmd.ConfigMSRCmd)handleCmd;
		// The five flags of this one command together make the track set given to the reader.
		msrFunction.enableTracks( tracksFactory.createMsrTracks( cmd.isTrack1(), cmd.isTrack2(), cmd.isTrack3(),
																  cmd.isTrackJIS_II(), cmd.isExtendedDataReporting() ) );
	}

	protected int getDeviceId( int keyboardSubtype ) { return getDeviceId( DEVICE_IDS, keyboardSubtype ); }

	protected int getDeviceType() { return HandleConst.DEV_INFO_TYPE_MSR_ISO; }

	/**
	 * By KeyboardDevInfo subtype (see PosKbdPOSKeyboardHandleImp); the SurePoint keypad has
	 * no reader, the SureOne 4613 the SureOne's.
	 */
	private static final int[] DEVICE_IDS = {
		HandleConst.DEV_INFO_ID_MSR_UNKNOWN,
		HandleConst.DEV_INFO_ID_MSR_PS2_NANPOS,
		HandleConst.DEV_INFO_ID_MSR_PS2_ANKPOS,
		HandleConst.DEV_INFO_ID_MSR_PS2_CANPOS,
		HandleConst.DEV_INFO_ID_MSR_UNKNOWN,
		HandleConst.DEV_INFO_ID_MSR_PS2_SUREONE,
		HandleConst.DEV_INFO_ID_MSR_PS2_SUREONE,
		HandleConst.DEV_INFO_ID_MSR_PS2_ANPOS_V2,
		HandleConst.DEV_INFO_ID_MSR_PS2_CANPOS_V2,
		HandleConst.DEV_INFO_ID_MSR_PS2_67_KEY };

	private MsrFunction msrFunction = null;
	/**
	 * One factory per HandleImp, reused by every configuration.
	 */
	private MsrTracksFactory tracksFactory = new MsrTracksFactory();
}
