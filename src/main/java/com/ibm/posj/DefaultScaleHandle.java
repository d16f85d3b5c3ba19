package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.posj.scale.ScaleHandleState;

/**
 * The Handle of a scale. Its HandleImp hands it each weight report of the scale as a DataEvent,
 * in the layout of the USB point-of-sale scale report: [report id,] status, unit, exponent (a
 * signed power of ten), weight (16 bits, low byte first). The Handle turns the report into the
 * events ScaleHandle describes and keeps the unit in its state.
 */
public class DefaultScaleHandle extends AbstractHandle implements ScaleHandle
{
	/** Status values of the report. */
	public static final int STATUS_FAULT = 1;
	public static final int STATUS_STABLE_AT_ZERO = 2;
	public static final int STATUS_IN_MOTION = 3;
	public static final int STATUS_STABLE = 4;
	public static final int STATUS_UNDER_ZERO = 5;
	public static final int STATUS_OVER_WEIGHT = 6;
	public static final int STATUS_NEEDS_CALIBRATION = 7;
	public static final int STATUS_NEEDS_REZEROING = 8;

	/** Unit values of the report. */
	public static final int REPORT_UNIT_GRAM = 2;
	public static final int REPORT_UNIT_KILOGRAM = 3;
	public static final int REPORT_UNIT_OUNCE = 11;
	public static final int REPORT_UNIT_POUND = 12;

	/** Length of a report without its report id. */
	public static final int REPORT_LENGTH = 5;

	public DefaultScaleHandle( HandleImp handleImp )
	{
		super( handleImp );
		// The imp's events go through this wrapper: DataEvents are decoded into weight events, and
		// every other event is passed on unchanged to the handle's own helper. This runs after
		// super, which sets up that helper.
		handleImp.setEventHelper( new WeightReportHelper( getEventHelper() ) );
	}

	public ScaleCmd.Factory getScaleCmdFactory() { return cmdFactory; }

	public ScaleHandleState getHandleState() { return handleState; }

	/**
	 * Turns a weight report into its event: a StatusEvent with the weight (0 for a stable empty
	 * scale) or an ErrorEvent with the condition of the scale.
	 * @param source the source of the event
	 * @param report the report as the scale sent it
	 */
	protected java.util.EventObject decodeWeightReport( Object source, byte[] report )
	{
		// A six-byte report starts with a report id, which is skipped. Five bytes start at the
		// status. Null, or any other length, is bad data.
		int start = ( report != null && report.length == REPORT_LENGTH + 1 ) ? 1 : 0;
		if( report == null || report.length - start != REPORT_LENGTH )
			return new ErrorEvent( source, SCALE_ERROR_BAD_DATA, "Invalid weight report length" );

		// Read as 0..255, so a byte above 127 falls to the unknown-status case instead of a
		// negative value.
		int status = report[start] & 0xFF;
		switch( status )
		{
			case STATUS_STABLE_AT_ZERO :
				// Stable at zero reports 0 at once, without reading the weight or storing the
				// unit.
				return new StatusEvent( source, 0, report );
			case STATUS_STABLE :
				break;
			case STATUS_FAULT :
				return new ErrorEvent( source, SCALE_ERROR_FAULT, "Scale fault" );
			case STATUS_IN_MOTION :
				return new ErrorEvent( source, SCALE_ERROR_IN_MOTION, "Weight in motion" );
			case STATUS_UNDER_ZERO :
				return new ErrorEvent( source, SCALE_ERROR_UNDER_ZERO, "Weight under zero" );
			case STATUS_OVER_WEIGHT :
				return new ErrorEvent( source, SCALE_ERROR_OVER_CAPACITY, "Weight over capacity" );
			case STATUS_NEEDS_CALIBRATION :
				return new ErrorEvent( source, SCALE_ERROR_NEEDS_CALIBRATION, "Scale needs calibration" );
			case STATUS_NEEDS_REZEROING :
				return new ErrorEvent( source, SCALE_ERROR_NOT_AT_ZERO, "Weight not at center of zero" );
			default :
				return new ErrorEvent( source, SCALE_ERROR_BAD_DATA, "Unknown scale status " + status );
		}

		// The weight is unsigned 16 bits, low byte first, scaled by the signed exponent byte.
		// Example: bytes 0xF4 0x01 give 500, and an exponent byte of 0xFE (-2) makes 5.0.
		double weight = ( ( report[start + 3] & 0xFF ) | ( ( report[start + 4] & 0xFF ) << 8 ) ) *
						Math.pow( 10, report[start + 2] );
		// Kilograms and pounds are reported in thousandths; grams are thousandths of a
		// kilogram already, and sixteen ounces make a pound.
		switch( report[start + 1] & 0xFF )
		{
			case REPORT_UNIT_GRAM :
				handleState.setWeightUnit( ScaleHandleState.UNIT_GRAM );
				break;
			case REPORT_UNIT_KILOGRAM :
				handleState.setWeightUnit( ScaleHandleState.UNIT_KILOGRAM );
				// Example: 5.0 kg becomes 5000.
				weight *= 1000;
				break;
			case REPORT_UNIT_OUNCE :
				handleState.setWeightUnit( ScaleHandleState.UNIT_OUNCE );
				// Example: 8 oz gives 8 * 1000 / 16 = 500.
				weight = weight * 1000 / 16;
				break;
			case REPORT_UNIT_POUND :
				handleState.setWeightUnit( ScaleHandleState.UNIT_POUND );
				// Example: the 5.0 lb above becomes 5000.
				weight *= 1000;
				break;
			default :
				// An unknown unit leaves the stored unit as an earlier report set it.
				return new ErrorEvent( source, SCALE_ERROR_BAD_DATA, "Unknown weight unit " + ( report[start + 1] & 0xFF ) );
		}
		// Rounded to the nearest whole: 1.5 oz gives 93.75 and is reported as 94.
		return new StatusEvent( source, (int)Math.round( weight ), report );
	}

	/**
	 * Passes the events of the HandleImp on, the weight reports decoded.
	 */
	protected class WeightReportHelper implements Handle.EventHelper
	{
		protected WeightReportHelper( Handle.EventHelper helper )
		{
			this.helper = helper;
		}

		public void fireDataEvent( DataEvent event )
		{
			// In direct I/O mode the raw report goes on undecoded.
			if( isDirectIOMode() )
			{
				helper.fireDataEvent( event );
				return;
			}
			java.util.EventObject decoded = decodeWeightReport( event.getSource(), event.getData() );
			// decodeWeightReport in this class returns only these two types; an override returning
			// another type would fail the cast.
			if( decoded instanceof StatusEvent )
				helper.fireStatusEvent( (StatusEvent)decoded );
			else
				helper.fireErrorEvent( (ErrorEvent)decoded );
		}

		public void fireDirectIOEvent( DirectIOEvent event ) { helper.fireDirectIOEvent( event ); }
		public void fireStatusEvent( StatusEvent event ) { helper.fireStatusEvent( event ); }
		public void fireErrorEvent( ErrorEvent event ) { helper.fireErrorEvent( event ); }
		public void fireOnlineEvent( OnlineEvent event ) { helper.fireOnlineEvent( event ); }
		public void fireOfflineEvent( OfflineEvent event ) { helper.fireOfflineEvent( event ); }
		public void fireOutputCompleteEvent( OutputCompleteEvent event ) { helper.fireOutputCompleteEvent( event ); }

		private Handle.EventHelper helper;
	}

	private ScaleCmd.Factory cmdFactory = new ScaleCmd.DefaultFactory();
	private ScaleHandleState handleState = new ScaleHandleState();
}
