package com.ibm.jpos.services.ibmprinter;

/**
 * One bitmap or logo message kept by the service so that it can be downloaded to the printer
 * again (a printer clears all of them at once). number is the application's bitmap/message
 * number, index the slot it was last downloaded to.
 */
public class CacheVectorEntry {

    public int station;
    public int alignment;
    public byte[] bitmap;
    public String message;
    public boolean downloaded;
    public int number;
    public int index;
    public int type;

    public CacheVectorEntry(int station, int alignment, byte[] bitmap, boolean downloaded,
        int number, int index, int type) {
        this.station = station;
        this.alignment = alignment;
        this.bitmap = bitmap;
        this.downloaded = downloaded;
        this.number = number;
        this.index = index;
        this.type = type;
    }

    public CacheVectorEntry(int station, int alignment, String message, boolean downloaded,
        int number, int index, int type) {
        // A message entry has a null bitmap and a bitmap entry a null message; type tells which
        // one is set.
        this(station, alignment, (byte[]) null, downloaded, number, index, type);
        this.message = message;
    }

    /**
     * Alignment, index and downloaded take no part in matching.
     */
    boolean matches(int type, int station, int number) {
        return this.type == type && this.station == station && this.number == number;
    }
}
