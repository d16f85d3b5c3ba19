package com.ibm.posj.util;

import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;

/**
 * Extracts tracks from a buffer where each track's data follows a length field. The layout depends
 * on msrType: ISO gives tracks 1, 2 and 3, and JUCC gives JIS II and track 2.
 */
public class TrackParser
{
	private Tracer tracer = TracerFactory.getInstance().createTracer("MSRTrackParsing", "TrackParser");
	private byte[] track1 = null;
	private byte[] track2 = null;
	private byte[] track3 = null;
	private byte[] trackJISII = null;
	private int msrType = 0;
	private int trackLengthFieldSize = 0;

	private int track1MaxLen = 0;
	private int track2MaxLen = 0;
	private int track3MaxLen = 0;
	private int trackJISIIMaxLen = 0;
	private int startOfTrackInfo = 0;
	private int minDataLen = 0;
	private int tracksMaxLen = 0;
	public static final int TRACK_LEN_1 = 1;
	public static final int TRACK_LEN_2 = 2;

	public static final int NUMBER_OF_ISO_TRACKS = 3;
	public static final int NUMBER_OF_JUCC_TRACKS = 2;
	
	public static final int VALID_DATA_MASK = 0x2A;
	public static final int ERROR_DATA_MASK = 0x15;
	public static final int SECOND_STBYTE_POSITION = 1;

	/**
	 * Method to create MSR parser
	 * @param startByte    Index of the first byte in the data that contains info about tracks.
	 * @param trackLengthFieldSize Lenght in bytes of the field where info about track
	 *                            length are placed. 
	 * @param msrType      1 for ISO, 2 for JUCC.
	 */	 
	public TrackParser(int startByte, int msrType, int trackLengthFieldSize)
	{		
		this.startOfTrackInfo = startByte;
		this.msrType = msrType;
		this.trackLengthFieldSize = trackLengthFieldSize;
	
		// The minimum length is the header plus one length field per track. For example, a start
		// byte of 2 with 2-byte fields on ISO gives 2 + 3*2 = 8.
		minDataLen = startByte;
		
		this.track1 = new byte[0];
		this.track2 = new byte[0];
		this.track3 = new byte[0];;
		this.trackJISII = new byte[0];
		
		//assuming that track length values are stored in the bytes preceeding track data,
		// size (sum of lengths of preceding bytes) of data storing track length for
		// particular type of MSR is added to returned value, note that length is counted,
		// not data
		if ( msrType == 1)
			minDataLen +=NUMBER_OF_ISO_TRACKS * trackLengthFieldSize;
		else if( msrType == 2)
			minDataLen +=NUMBER_OF_JUCC_TRACKS * trackLengthFieldSize;

	}


	/**
	 * Set tracks length
	 * @param trackLen1  First track max length 
	 * @param trackLen2  Second track max length 
	 * @param trackLen3  Third track max length 
	 */
	public void setTracksMaxLengths( int trackLen1, int trackLen2, int trackLen3)
	{

		 if(tracer.isOn())
    		tracer.println(2, "--> setTracksMaxLengths(ISO)");

		this.track1MaxLen = trackLen1;
		this.track2MaxLen = trackLen2;
		this.track3MaxLen = trackLen3;
		//For Card Type ISO 3 tracks are available
		
		tracksMaxLen = minDataLen + trackLen1 + trackLen2 +
			trackLen3;
		
		if(tracer.isOn())
			tracer.println(2, "<-- setTracksMaxLengths(ISO)");
	
	}

	/**
	 * Set tracks length
	 * @param trackLenJISII  JISII track max length 
	 * @param trackLen2  Second track max length 
	 */
	public void setTracksMaxLengths( int trackLenJISII, int trackLen2 )
	{

		if(tracer.isOn())
    		tracer.println(2, "--> setTracksMaxLengths(JUCC)");

		this.track2MaxLen = trackLen2;
		this.trackJISIIMaxLen = trackLenJISII;
		
		tracksMaxLen = minDataLen + trackLen2 +trackLenJISII;
			
		
		if(tracer.isOn())
			tracer.println(2, "<-- setTracksMaxLengths(JUCC)");

	}
	
	
	public void separateInTracks(byte[] msrData) throws HandleException
	{
		if(msrType == 1)
			parseISOData(msrData);
		else if (msrType == 2)
			parseJUCCData(msrData);
	}

	public boolean isDataAvailable(byte [] msrData)
	{
		 if (tracer.isOn())
	        	tracer.println(2, "--> TrackParser-IsDataAvailable");
		
		boolean isDataPresent = false;
		// Requires msrData to hold at least two bytes, otherwise ArrayIndexOutOfBoundsException is
		// thrown. Data counts as present if the status byte has any valid bit or any error bit
		// set.
		byte stbyte2 = msrData[SECOND_STBYTE_POSITION];
		if (((stbyte2 & VALID_DATA_MASK) != 0) || ((stbyte2 & ERROR_DATA_MASK) != 0))
		{
			isDataPresent = true;
		}
		
		 if (tracer.isOn())
			 tracer.println(2, "<-- TrackParser-IsDataAvailable, STByte : " + stbyte2);
		
		return isDataPresent;

		
	}

	public int getDataMaxLen()
	{
		return tracksMaxLen;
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

	public byte[] getTrackJISII()
	{
		return trackJISII;
	}

	private void parseISOData(byte[] msrData) throws HandleException
	{
    	if(tracer.isOn())
    		tracer.println(2, "--> parseISOData");
    	// Parse length data for ISO
    	int trackLenADP = startOfTrackInfo;
    	// Each track's length field comes right after the previous track's data. Parsing must
    	// therefore be sequential, because each later offset depends on the earlier lengths.
    	int trackLen1 = getTrackLength(msrData, trackLenADP, track1MaxLen);
    	
    	// For example, with start 2, field size 1 and a track 1 of length 5, the track 2 length
    	// field sits at 2 + 5 + 1 = 8.
    	int trackLenADP2 = startOfTrackInfo + trackLen1  + trackLengthFieldSize;
    	int trackLen2 = getTrackLength(msrData, trackLenADP2, track2MaxLen);
    	
    	int trackLenADP3 = startOfTrackInfo + trackLen1 + trackLengthFieldSize
    			+ trackLen2 +trackLengthFieldSize;
    	int trackLen3 = getTrackLength(msrData, trackLenADP3, track3MaxLen);
    	
    	//create arrays of suitable size
    	track1 = new byte[trackLen1];
    	track2 = new byte[trackLen2];
    	track3 = new byte[trackLen3];
    	
    	//copy data to arrays
    	try
    	{
    		System.arraycopy(msrData, trackLenADP + trackLengthFieldSize, track1,0, trackLen1);
    		System.arraycopy(msrData, trackLenADP2 + trackLengthFieldSize, track2,0, trackLen2);
    		System.arraycopy(msrData, trackLenADP3 + trackLengthFieldSize, track3,0, trackLen3);
    	}
    	catch(ArrayIndexOutOfBoundsException obE)
    	{
    		throw new HandleException("HandleException occurred while copying MSR data", obE);
    	}
    	
    	if(tracer.isOn())
    		tracer.println(2, "<-- parseISOData, \ntrack1 = " + Util.toFormatedHexString(this.track1) +
    				"\ntrack2 = " + Util.toFormatedHexString(this.track2) +
    				"\ntrack3 = " + Util.toFormatedHexString(this.track3));
    	
    	
	}

	private void parseJUCCData(byte[] msrData) throws HandleException
	{
    	if(tracer.isOn())
    		tracer.println(2, "--> parseJUCCData");
    	// Parse length data for JUCC
    	int trackLenADP = startOfTrackInfo;
    	int trackLenJISII = getTrackLength(msrData, trackLenADP, trackJISIIMaxLen);
    	
    	int trackLenADP2 = startOfTrackInfo + trackLenJISII  + trackLengthFieldSize;
    	int trackLen2 = getTrackLength(msrData, trackLenADP2, track2MaxLen);
    	
    	//create arrays of suitable size
    	track2 = new byte[trackLen2];
    	trackJISII = new byte[trackLenJISII];
    	
    	//copy data to arrays
    	try
    	{
    		System.arraycopy(msrData, trackLenADP2 + trackLengthFieldSize, track2,0, trackLen2);
    		// JIS II sits first in the buffer, but it is copied after track 2; a failure on track
    		// 2 therefore leaves JIS II zero-filled.
    		System.arraycopy(msrData, trackLenADP + trackLengthFieldSize, trackJISII,0, trackLenJISII);
    	}
    	catch(ArrayIndexOutOfBoundsException obE)
    	{
    		throw new HandleException("HandleException occurred while copying MSR data", obE);
    	}
    	
    	if(tracer.isOn())
    		tracer.println(2, "--> parseISOData, \ntrack2 = " + Util.toFormatedHexString(this.track2) +
    				"\ntrackJISII = " + Util.toFormatedHexString(this.trackJISII));
    	
	}


	/**
	 * Reads the length field at index and rejects any negative length or any length above maxTlen,
	 * which stops allocations sized by corrupt data.
	 */
	private int getTrackLength(byte[] msrData, int index, int maxTlen)  throws HandleException
	{ 
		int trackLen = 0;
		if (index < 0 || index + trackLengthFieldSize > msrData.length)
		{
			throw new HandleException("Track length field is outside the MSR data");
		}
		//check how many bytes storing track length value are used
		if (trackLengthFieldSize == TRACK_LEN_1)
		{
			// A single-byte length is signed, so values of 0x80 and above are negative and get
			// rejected below.
			trackLen = msrData[index];
		}
	    else if (trackLengthFieldSize == TRACK_LEN_2)
	    {
	      	// The two 7-bit halves are added, not shifted together. For example, 0x03 and 0x05
	      	// give 8, not 389.
	      	byte upperByte = (byte)(PosjUtil.clearBit(msrData[index], 7));
	     	byte lowerByte = (byte)(PosjUtil.clearBit(msrData[index+ 1], 7));	
	     	trackLen = upperByte +lowerByte;
	    }
		
		// Any field size other than 1 or 2 leaves trackLen at 0, so every track parses as empty.
		if(trackLen < 0 || trackLen > maxTlen)
		{
			throw new HandleException("Track length exceeds the limit permitted");
		}
	     	
	    return trackLen;
	}

}
