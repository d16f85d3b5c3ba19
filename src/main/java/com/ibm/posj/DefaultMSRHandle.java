package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.event.DataEvent;
import com.ibm.posj.event.DirectIOEvent;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.posj.event.MSRDataEvent;
import com.ibm.posj.event.OfflineEvent;
import com.ibm.posj.event.OnlineEvent;
import com.ibm.posj.event.OutputCompleteEvent;
import com.ibm.posj.event.StatusEvent;
import com.ibm.jutil.ByteBuffer;

/**
 * The Handle of a magnetic stripe reader. A HandleImp whose reader splits the tracks itself
 * hands MSRDataEvents on as they are; one whose reader sends the card as one string (keyboard
 * readers) hands it as a plain DataEvent, which the Handle splits at the sentinels of the
 * tracks: '%' starts track 1, ';' track 2 and then track 3, '+' track 3, 0x7F the JIS-II track,
 * and '?' (0x7F for JIS-II) ends a track. A track that does not end, or that the reader sent as
 * "E" (read error), is marked in error. The data of the tracks go on without the sentinels.
 */
public class DefaultMSRHandle extends AbstractHandle implements MSRHandle
{
	public DefaultMSRHandle( HandleImp handleImp )
	{
		super( handleImp );
		// The imp's events now pass through TrackDataHelper, which wraps the Handle's own helper.
		// Setting it here means no card data reaches listeners unsplit.
		handleImp.setEventHelper( new TrackDataHelper( getEventHelper() ) );
	}

	public MSRCmd.Factory getMSRCmdFactory() { return cmdFactory; }

	/**
	 * Splits the card data into tracks.
	 * @param source the source of the event
	 * @param data the card as the reader sent it
	 * @return the tracks, or null if the data hold no track
	 */
	protected MSRDataEvent splitTracks( Object source, byte[] data )
	{
		// Index 0 is track 1, 1 is track 2, 2 is track 3 and 3 is JIS-II. A track that is not
		// found stays empty, never null.
		byte[][] tracks = { EMPTY, EMPTY, EMPTY, EMPTY };
		boolean[] errors = new boolean[4];
		boolean found = false;
		int i = 0;
		while( i < data.length )
		{
			int track;
			byte end = END_SENTINEL;
			switch( data[i] )
			{
				case '%' : track = 0; break;
				// The first ';' starts track 2 and a later one starts track 3. Example:
				// ";1234?;5678?" gives track 2 "1234" and track 3 "5678". A failed track 2 counts
				// as taken.
				case ';' : track = ( tracks[1] == EMPTY && !errors[1] ) ? 1 : 2; break;
				case '+' : track = 2; break;
				case JIS_II_SENTINEL : track = 3; end = JIS_II_SENTINEL; break;
				// Bytes outside a track, such as the LRC after an end sentinel, are skipped.
				default : i++; continue;
			}
			found = true;
			ByteBuffer buffer = new ByteBuffer();
			int j = i + 1;
			while( j < data.length && data[j] != end )
				buffer.append( data[j++] );
			byte[] trackData = buffer.getBytes();
			// No end sentinel before the data end, or the single byte 'E', marks the track in
			// error and leaves it empty. Example: "%B123" without '?' gives track 1 in error.
			if( j == data.length || ( trackData.length == 1 && trackData[0] == 'E' ) )
				errors[track] = true;
			else
				tracks[track] = trackData;
			// The LRC character, if any, follows the end sentinel.
			i = j + 1;
		}
		if( !found )
			return null;

		MSRDataEvent event = new MSRDataEvent( source, tracks[0], tracks[1], tracks[2], tracks[3] );
		// Track 1 and JIS-II share one error flag.
		event.setErrorInTrack1_JIS_II( errors[0] || errors[3] );
		event.setErrorInTrack2( errors[1] );
		event.setErrorInTrack3( errors[2] );
		event.setErrorInSomeTrack( errors[0] || errors[1] || errors[2] || errors[3] );
		return event;
	}

	/**
	 * Passes the events of the HandleImp on, the card data split into tracks.
	 */
	protected class TrackDataHelper implements Handle.EventHelper
	{
		protected TrackDataHelper( Handle.EventHelper helper )
		{
			this.helper = helper;
		}

		public void fireDataEvent( DataEvent event )
		{
			// Events that are already split, and every event in direct IO mode, go on unchanged.
			if( event instanceof MSRDataEvent || isDirectIOMode() )
			{
				helper.fireDataEvent( event );
				return;
			}
			// Null data, or data without any sentinel, become an ErrorEvent with
			// BAD_DATA_ERROR_CODE instead of a data event.
			MSRDataEvent tracks = ( event.getData() == null ) ? null : splitTracks( event.getSource(), event.getData() );
			if( tracks != null )
				helper.fireDataEvent( tracks );
			else
				helper.fireErrorEvent( new ErrorEvent( event.getSource(), BAD_DATA_ERROR_CODE, "No track in the card data" ) );
		}

		public void fireDirectIOEvent( DirectIOEvent event ) { helper.fireDirectIOEvent( event ); }
		public void fireStatusEvent( StatusEvent event ) { helper.fireStatusEvent( event ); }
		public void fireErrorEvent( ErrorEvent event ) { helper.fireErrorEvent( event ); }
		public void fireOnlineEvent( OnlineEvent event ) { helper.fireOnlineEvent( event ); }
		public void fireOfflineEvent( OfflineEvent event ) { helper.fireOfflineEvent( event ); }
		public void fireOutputCompleteEvent( OutputCompleteEvent event ) { helper.fireOutputCompleteEvent( event ); }

		private Handle.EventHelper helper;
	}

	/** The error code of card data without a track. */
	public static final int BAD_DATA_ERROR_CODE = -103;
	public static final byte END_SENTINEL = '?';
	public static final byte JIS_II_SENTINEL = 0x7F;
	private static final byte[] EMPTY = new byte[0];

	private MSRCmd.Factory cmdFactory = new MSRCmd.DefaultFactory();
}
