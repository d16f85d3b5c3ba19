package com.ibm.jpos.services.ibmprinter;

import java.util.Vector;

/**
 * The bitmaps and logo messages set on a printer, as CacheVectorEntry elements. An entry is
 * found by its type (BITMAP or MESSAGE), station (-1 for messages) and number.
 */
public class CacheVector extends Vector {

    public static final int BITMAP = 1;
    public static final int MESSAGE = 2;

    /**
     * Answers the entry of this type, station and number, or null if there is none.
     */
    public synchronized CacheVectorEntry get(int type, int station, int number) {
        // Linear scan that returns the first match, so a later duplicate stays hidden.
        for (int i = 0; i < size(); i++) {
            CacheVectorEntry entry = (CacheVectorEntry) elementAt(i);
            if (entry.matches(type, station, number))
                return entry;
        }
        return null;
    }

    public boolean exists(int type, int station, int number) {
        return get(type, station, number) != null;
    }

    /**
     * Removes only the first matching entry, and does nothing when none matches.
     */
    public synchronized void remove(int type, int station, int number) {
        CacheVectorEntry entry = get(type, station, number);
        if (entry != null)
            removeElement(entry);
    }

    /**
     * Removes every entry of this type.
     */
    public synchronized void removeAllElements(int type) {
        // Walks backwards so that a removal does not shift unvisited elements past the index.
        for (int i = size() - 1; i >= 0; i--) {
            if (((CacheVectorEntry) elementAt(i)).type == type)
                removeElementAt(i);
        }
    }

    /**
     * Marks every entry of this type as not downloaded (the printer has cleared them).
     */
    public synchronized void clearAllDownloaded(int type) {
        for (int i = 0; i < size(); i++) {
            CacheVectorEntry entry = (CacheVectorEntry) elementAt(i);
            if (entry.type == type)
                entry.downloaded = false;
        }
    }

    /**
     * Does nothing when no entry matches.
     */
    public synchronized void setDownloaded(int type, int station, int number, boolean downloaded) {
        CacheVectorEntry entry = get(type, station, number);
        if (entry != null)
            entry.downloaded = downloaded;
    }
}
