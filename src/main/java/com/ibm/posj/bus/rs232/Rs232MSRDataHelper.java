/*
 * Splits one raw magnetic-stripe read into per-track byte arrays with a state machine driven by
 * sentinel bytes, and records which tracks were reported as errors. A caller builds the helper
 * with a device id, calls parseData, then reads the track arrays and error flags through the
 * getters, which expose whatever the last parse left. Each parse first resets tracks, flags, state
 * and the track counter, except when the data is empty, in which case the previous results remain.
 * Parsing stops at the first unexpected byte, logging a wrong-data entry and keeping any tracks
 * already copied.
 */
package com.ibm.posj.bus.rs232;

import com.ibm.jutil.logging.LogHelper;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.util.DevCats;

public class Rs232MSRDataHelper 
{
	/**
	 * Not reachable from outside the class, so other code must supply a device id.
	 */
	private Rs232MSRDataHelper()
	{
		
	}

	public Rs232MSRDataHelper(byte msrId)
	{
		// A zero id keeps the default of 1; only an id of 2 later routes track-1 data into the JIS
		// II array instead of track1.
		if (msrId != 0)
		{
			this.msrId = msrId;
		}
	}

	public byte[] getData()
	{
		// Before any data has been stored this returns a fresh empty array; afterwards it returns
		// the stored array itself, not a copy.
		if (msrData != null)
			return msrData;
		else
			return new byte[0];
	}

	public byte[] getTrack1()
	{
		return track1;
	}

	public byte[] getTrack2()
	{
		return track2;
	}

	public byte[] getTrack3()
	{
		return track3;
	}

	public byte[] getTrackJIS_II()
	{
		return trackJIS_II;
	}

	public boolean cardHasErrorsInTracks()
	{
		return errorInSomeTrack;
	}

	public boolean hasErrorInTrack1_JIS_II()
	{
		return errorInTrack1_JIS_II;
	}

	public boolean hasErrorInTrack2()
	{
		return errorInTrack2;
	}

	public boolean hasErrorInTrack3()
	{
		return errorInTrack3;
	}

	public void parseData(byte[] data)
	{
		// A null argument leaves the previously stored bytes in place, so they are parsed again.
		if (data!=null)
			msrData = data;
		
		// Returning here skips initializeTracksAndStatus, so tracks and error flags from the
		// previous parse stay readable.
		if (msrData.length == 0)
		{
			logHelper.addLogEntry(1013, "No Data to parse", "AllDevices" ,4);
			return;
		}

		// initialize state machine

		initializeTracksAndStatus();
		byte currentByte = 0;
		int i;

		// The index advances at the bottom of the loop. States that copy a whole track set i to
		// one before the byte that ended it, so that byte is seen next. The terminal states push i
		// past the end to stop.
		for (i = 0; i < msrData.length;)
		{
			currentByte = msrData[i];

			switch (state)
			{

				// The byte handled here is the leading sentinel itself, so each track state starts
				// on the byte after it.
				case START_STATE : // launch different action depending on first byte

					if (currentByte == TRACK1_J_START_SENTINEL)
					{
						state = TRK1_J_STATE;
					}
					else if (currentByte == TRACK2_START_SENTINEL)
					{
						state = TRK2_STATE;
					}
					else if (currentByte == TRACK3_START_SENTINEL)
					{
						state = TRK3_STATE;
					}
					else if (currentByte == TRACK_ERROR)
					{
						state = TRK_ERROR_STATE;
					}
					else
					// no valid first byte
					{
						state = WRONG_DATA_STATE;
					}
					break;

				// Each error byte marks the track numbered by the counter, then the counter moves
				// on. Example: TRACK_ERROR, TRACK_ERROR, TRACK3_START_SENTINEL sets errors for
				// tracks 1 and 2 and enters track 3 with the counter at 3.
				case TRK_ERROR_STATE :

					tracer.println("TRK_ERROR_STATE");
					setError(track);

					if (currentByte == TRACK2_START_SENTINEL)
					{
						state = TRK2_STATE; // If TRACK2_START_SENTINEL found jump in this state
					}
					else if (currentByte == TRACK3_START_SENTINEL)
					{
						state = TRK3_STATE;
					}
					else if (currentByte == TRACK_ERROR)
					{
						// Consecutive error bytes stay in this state until the counter passes 3.
						if (track > 3) state = WRONG_DATA_STATE;
					}
					else
					// No valid SECOND dimension byte -> perform error state
					{
						state = WRONG_DATA_STATE;
					}
					track++;
					break;

				case TRK1_J_STATE :
					//before running this state track1 and trackJIS_II are initialized to empty arrays
					tracer.println("TRK1_J_STATE");
					if ((currentByte == TRACK2_START_SENTINEL) || (currentByte == TRACK3_START_SENTINEL) || (currentByte == TRACK_ERROR))
					{
						state = WRONG_DATA_STATE;
					}
					else if (currentByte == TRACK_END_SENTINEL)
					{
						// An end sentinel right after the start sentinel leaves the track as the
						// empty array set at reset.
						state = TRK_FINISHED_STATE;
					}
					else if (currentByte == TRACK1_J_START_SENTINEL)
					{
						tracer.println("Track 1/JIS_II Start sentinel repeated continuously");
						state = TRK1_J_STATE;
					}
					else
					{
						int length = 0;
						int j = i; // getting local copy of current index
						// Scans to the next end sentinel, a repeated start sentinel or the end of
						// data; length counts the track bytes from i.
						while (j < msrData.length && msrData[j] != TRACK_END_SENTINEL && msrData[j] != TRACK1_J_START_SENTINEL)
						{
							j++;
							length++;
							tracer.println("msrData.length = " + msrData.length + " j = " + j + " trackLen = " + length);
						}

						// Example: after the start sentinel, bytes A and B and then the end
						// sentinel give length 2. The two bytes are copied and i becomes the end
						// sentinel's index minus one. The loop increment then lands on the end
						// sentinel, which this state turns into TRK_FINISHED_STATE. Data that runs
						// out without an end sentinel still keeps the copied track.
						if (j >= msrData.length || msrData[j] != TRACK1_J_START_SENTINEL)
						{

							if (msrId == 2)
							{
								trackJIS_II = new byte[length];
								System.arraycopy(msrData, i, trackJIS_II, 0, length);
							}
							else
							{
								track1 = new byte[length];
								System.arraycopy(msrData, i, track1, 0, length);
							}

							i = j - 1;
						}
						else
						{
							// A start sentinel inside the track discards what was read so far. i
							// lands on that sentinel and the loop increment steps past it, so the
							// following bytes start the track afresh.
							tracer.println("Track 1 Start sentinel repeated NON continuously");
							i = j;
							state = TRK1_J_STATE;
							track1 = new byte[0];
							trackJIS_II = new byte[0];
						}
					}
					break; // end of TRK1_J_STATE

				case TRK2_STATE :
					
					tracer.println("TRK2_STATE");
					if ((currentByte == TRACK1_J_START_SENTINEL) || (currentByte == TRACK3_START_SENTINEL) || (currentByte == TRACK_ERROR))
					{
						state = WRONG_DATA_STATE;
					}
					else if (currentByte == TRACK_END_SENTINEL)
					{
						state = TRK_FINISHED_STATE;
					}
					else if (currentByte == TRACK2_START_SENTINEL)
					{
						tracer.println("Track 2 Start sentinel repeated continuously");
						state = TRK2_STATE;
					}
					else
					{
						int length = 0;
						int j = i; // getting local copy of current index
						while (j < msrData.length && msrData[j] != TRACK_END_SENTINEL && msrData[j] != TRACK2_START_SENTINEL)
						{
							j++;
							length++;
							tracer.println("msrData.length = " + msrData.length + " j = " + j + " trackLen = " + length);
						}

						if (j >= msrData.length || msrData[j] != TRACK2_START_SENTINEL)
						{
							track2 = new byte[length];
							System.arraycopy(msrData, i, track2, 0, length);
							i = j - 1;
						}
						else
						{
							tracer.println("Track 2 Start sentinel repeated NON continuously");
							i = j;
							state = TRK2_STATE;
							track2 = new byte[0];
						}
					}
					break; // end of TRK2_STATE

				case TRK3_STATE :
					
					tracer.println("TRK3_STATE");
					if ((currentByte == TRACK1_J_START_SENTINEL) || (currentByte == TRACK_ERROR))
					{
						state = WRONG_DATA_STATE;
					}
					else if (currentByte == TRACK_END_SENTINEL)
					{
						// Track 3 goes to END_STATE instead of TRK_FINISHED_STATE; if the data
						// ends right after this sentinel, the loop exits before END_STATE runs.
						state = END_STATE;
					}
					else if ((currentByte == TRACK2_START_SENTINEL) || (currentByte == TRACK3_START_SENTINEL))
					{
						state = TRK3_STATE;
					}
					else
					{
						int length = 0;
						int j = i; // getting local copy of current index
						while (j < msrData.length && msrData[j] != TRACK_END_SENTINEL && msrData[j] != TRACK3_START_SENTINEL)
						{
							j++;
							length++;
						}

						if (j >= msrData.length || msrData[j] != TRACK3_START_SENTINEL)
						{
							track3 = new byte[length];
							System.arraycopy(msrData, i, track3, 0, length);
							i = j - 1;
						}
						else
						{
							tracer.println("Track 3 Start sentinel repeated NON continuously");
							i = j;
							state = TRK3_STATE;
							track3 = new byte[0];
						}
					}
					break; // end of TRK3_STATE

				case TRK_FINISHED_STATE :

					tracer.println("TRK_FINISHED_STATE");
					tracer.println("track finished = " + track);

					// The counter, not the sentinel, decides whether a later track may follow: a
					// track 2 start is accepted only while it is below 2, and a track 3 start only
					// while it is below 3. Example: track 1 then track 2 leave it at 2, so a track
					// 3 start passes and a second track 2 start is rejected.
					if (currentByte == TRACK2_START_SENTINEL)
					{
						if (track < 2)
							state = TRK2_STATE;
						else
							state = WRONG_DATA_STATE;
					}

					else if (currentByte == TRACK3_START_SENTINEL)
					{
						if (track < 3)
							state = TRK3_STATE;
						else
							state = WRONG_DATA_STATE;
					}
					else if (currentByte == TRACK_ERROR)
					{
						state = TRK_ERROR_STATE;
					}
					else
					// this case leads to WRONG_DATA_STATE
					{
						state = WRONG_DATA_STATE;
					}

					track++;
					break;

				case END_STATE :

					tracer.println("END_STATE");
					// Reached only when bytes follow the track 3 end sentinel; it logs the same
					// entry as wrong data and stops the loop.
					logHelper.addLogEntry(1013, WRONG_DATA_MSG, DevCats.MSR_DEVCAT.toString() ,4);
					i = msrData.length + 1;
					state = START_STATE;
					break;

				case WRONG_DATA_STATE :

					tracer.println("WRONG_DATA_STATE");
					logHelper.addLogEntry(1013, WRONG_DATA_MSG, DevCats.MSR_DEVCAT.toString() , 4);
					// Setting i past the end stops the loop and also skips the trailing error
					// check, which only matches i equal to the length.
					i = msrData.length + 1;
					state = START_STATE;

					break;

				default : // we don't bomb here, we ignore the wrong data byte and continue
					logHelper.addLogEntry(1013, WRONG_DATA_MSG, DevCats.MSR_DEVCAT.toString() , 5);
					break;
			}

			i++; // increment msrData array index

			// a trailing error byte is processed again in the current state
			if (i == msrData.length && msrData[i - 1] == TRACK_ERROR)
			{
				// Stepping back makes the loop run the last error byte again until some state
				// moves i past the end. Example: data holding only TRACK_ERROR marks tracks 1, 2
				// and 3 as errors, then reaches WRONG_DATA_STATE when the counter passes 3, and
				// logs.
				i--;
			}

		} //end of for
	}

	protected void setError(byte amTrack)
	{
		errorInSomeTrack = true;

		// Track numbers outside 1 to 3, which the error state passes once the counter runs past 3,
		// set only the summary flag.
		switch (amTrack)
		{
			case 1 :
				errorInTrack1_JIS_II = true;
				break;
			case 2 :
				errorInTrack2 = true;
				break;
			case 3 :
				errorInTrack3 = true;
				break;
		}
	}

	protected void initializeTracksAndStatus()
	{
		// Resets everything parseData reads or writes except the stored data and the device id; a
		// new parse starts in START_STATE with the counter at 1.
		track = 1;
		state = START_STATE;
		errorInSomeTrack = false;
		errorInTrack1_JIS_II = false;
		errorInTrack2 = false;
		errorInTrack3 = false;
		track1 = new byte[0];
		track2 = new byte[0];
		track3 = new byte[0];
		trackJIS_II = new byte[0];
	}
	
	private byte[] msrData = null;

	private byte msrId = 1; // Save the device or parent id in order to

	// return the correct received track

	private int state = START_STATE;
	private boolean errorInSomeTrack = false;
	private boolean errorInTrack1_JIS_II = false;
	private boolean errorInTrack2 = false;
	private boolean errorInTrack3 = false;
	/**
	 * Starts at 1 and rises each time TRK_FINISHED_STATE or TRK_ERROR_STATE handles a byte, so it
	 * counts transitions rather than which track sentinels were seen.
	 */
	private byte track = 1;
	
	/**
	 * Getters return these arrays directly, so changes made by a caller show up here until a later
	 * non-empty parse replaces them.
	 */
	protected byte[] track1 = new byte[0];
	protected byte[] track2 = new byte[0];
	protected byte[] track3 = new byte[0];
	protected byte[] trackJIS_II = new byte[0];
	
	protected LogHelper logHelper = PosSystemManager.getInstance().getLogHelper();
	private Tracer tracer = TracerFactory.getInstance().createTracer("Rs232MSRDataHelper");
	private static final byte TRACK_ERROR = 0x45; // Error Codes for the transmition check
	private static final byte TRACK1_J_START_SENTINEL = 0x25; // Track 1 / JIS II start character
	private static final byte TRACK2_START_SENTINEL = 0x3b; // Track 2 start character
	private static final byte TRACK3_START_SENTINEL = 0x2b; // Track 3 start character
	private static final byte TRACK_END_SENTINEL = 0x3f; // Track end character

	private static final int START_STATE = 0; // HEX codes for the State Machine Processing the
	private static final int TRK1_J_STATE = 1; // MSR data.
	private static final int TRK2_STATE = 2;
	private static final int TRK3_STATE = 3;
	private static final int WRONG_DATA_STATE = 4;
	private static final int TRK_FINISHED_STATE = 5;
	private static final int END_STATE = 6;
	private static final int TRK_ERROR_STATE = 7;
	private static final String WRONG_DATA_MSG = "Wrong data received from card";
}
