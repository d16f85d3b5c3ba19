package com.ibm.posj.event;

/**
 * The tracks of a card swiped through an MSR, with the tracks the reader found in error.
 * Track 1 and the JIS-II track share one error flag, since the reader reports them with one
 * bit.
 */
public class MSRDataEvent extends DataEvent
{
    /**
     * @param source the object that read the card
     * @param track1 the data of track 1 (empty if not read)
     * @param track2 the data of track 2 (empty if not read)
     * @param track3 the data of track 3 (empty if not read)
     * @param jisIITrack the data of the JIS-II track (empty if not read)
     */
    public MSRDataEvent( Object source, byte[] track1, byte[] track2, byte[] track3, byte[] jisIITrack )
    {
        // Track 1 is also the DataEvent data. setTrack1 later changes getTrack1 but not getData.
        super( source, track1 );
        this.track1 = track1;
        this.track2 = track2;
        this.track3 = track3;
        this.jisIITrack = jisIITrack;
    }

    public byte[] getTrack1() { return track1; }
    public void setTrack1( byte[] track1 ) { this.track1 = track1; }

    public byte[] getTrack2() { return track2; }
    public void setTrack2( byte[] track2 ) { this.track2 = track2; }

    public byte[] getTrack3() { return track3; }
    public void setTrack3( byte[] track3 ) { this.track3 = track3; }

    public byte[] getJIS_IITrack() { return jisIITrack; }
    /**
     * Each setter replaces the array without copying it.
     */
    public void setJIS_IITrack( byte[] jisIITrack ) { this.jisIITrack = jisIITrack; }

    /**
     * @return true if any track was read in error
     */
    public boolean getErrorInSomeTrack() { return errorInSomeTrack; }
    /**
     * This flag is set on its own. Nothing here derives it from the per-track flags, so it must be
     * set to match them.
     */
    public void setErrorInSomeTrack( boolean error ) { this.errorInSomeTrack = error; }

    /**
     * Sets the error of track 1 and of the JIS-II track.
     */
    public void setErrorInTrack1_JIS_II( boolean error ) { this.errorInTrack1_JIS_II = error; }

    /**
     * getErrorInTrack1 and getErrorInTrack4 read the same field, so setting one sets both.
     */
    public boolean getErrorInTrack1() { return errorInTrack1_JIS_II; }

    public boolean getErrorInTrack2() { return errorInTrack2; }
    public void setErrorInTrack2( boolean error ) { this.errorInTrack2 = error; }

    public boolean getErrorInTrack3() { return errorInTrack3; }
    public void setErrorInTrack3( boolean error ) { this.errorInTrack3 = error; }

    /**
     * @return the error of the JIS-II track (track 4)
     */
    public boolean getErrorInTrack4() { return errorInTrack1_JIS_II; }

    private byte[] track1 = null;
    private byte[] track2 = null;
    private byte[] track3 = null;
    private byte[] jisIITrack = null;
    private boolean errorInSomeTrack = false;
    private boolean errorInTrack1_JIS_II = false;
    private boolean errorInTrack2 = false;
    private boolean errorInTrack3 = false;
}
