/*
 * Supplies MICR parsing entries from a fixed in-memory list rather than from a file, and answers
 * lookups by transit string. loadParsingFile fills the list, and containsField and getMICRField
 * then walk it through getMICRFields, comparing transit strings without regard to case. Lookups
 * find nothing until loadParsingFile has run, because the list starts empty. Both lookups also
 * leave the last entry they examined in two shared fields. The inner class holds the seven values
 * of one entry.
 */
package com.ibm.jpos.services.micr;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This is the default implementation (simulation) of MICRData. It holds a
 * fixed, built-in list of transit entries.
 */
public class DefaultMICRData implements MICRData {

    /**
     * Raw LinkedList kept in insertion order, which decides which entry a lookup returns when
     * several share a transit.
     */
    private List micrFields = new LinkedList();
    /**
     * Overwritten by both lookups with the last entry examined: the match, or the final entry when
     * nothing matches.
     */
    private MICRField currField;
    private String currTransit;

    // The given file is not read; the built-in entries are added instead.
    public void loadParsingFile(String filePath) {
        // Each call appends all sixteen entries again, so a second call leaves duplicates and
        // lookups return the earlier copy. Arguments follow the constructor order: pB, transit,
        // space, field, skip, size, acc.
        micrFields.add(new DefaultMICRField('P', "123456789", 'D', 1, 5, 5, 'R'));
        micrFields.add(new DefaultMICRField('P', "123456780", 'D', 1, 5, 5, 'R'));
        micrFields.add(new DefaultMICRField('P', "121000248", 'D', 1, 10, 5, 'R'));
        micrFields.add(new DefaultMICRField('P', "121100782", 'D', 1, 9, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "011000028", 'D', 1, 10, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "121139711", 'D', 1, 8, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "052101106", 'D', 1, 10, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "052000618", 'D', 1, 10, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "055001122", 'D', 1, 10, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "055000657", 'D', 1, 10, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "055000372", 'D', 1, 10, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "055001698", 'D', 1, 10, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "055002150", 'D', 1, 10, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "055000770", 'D', 1, 10, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "055003133", 'D', 1, 10, 4, 'R'));
        micrFields.add(new DefaultMICRField('P', "055001070", 'D', 1, 10, 4, 'R'));
    }

    /**
     * Stops at the first entry whose transit equals the argument ignoring case; for example,
     * "055000372" matches the eleventh entry. A null argument yields false, since equalsIgnoreCase
     * returns false for null.
     */
    public boolean containsField(String transit) {
        for (Iterator iterator = getMICRFields(); iterator.hasNext();) {
            currField = (MICRField) iterator.next();
            currTransit = currField.getTransit();
            if(currTransit.equalsIgnoreCase(transit))
                return true;
        }
        return false;
    }

    /**
     * Uses the same match as containsField but returns the entry itself, or null when nothing
     * matches, including a null argument or an empty list.
     */
    public MICRField getMICRField(String transit) {
        for (Iterator iterator = getMICRFields(); iterator.hasNext();) {
            currField = (MICRField) iterator.next();
            currTransit = currField.getTransit();
            if(currField.getTransit().equalsIgnoreCase(transit))
                return currField;
        }
        return null;
    }

    /**
     * Returns a live iterator over the backing list, so calling its remove deletes stored entries.
     */
    public Iterator getMICRFields() {
        return micrFields.iterator();
    }

    /**
     * Inner, non-static class, so each instance belongs to an enclosing DefaultMICRData; its
     * fields are set once here and only read afterward.
     */
    public class DefaultMICRField implements MICRField {

        private char pB;
        private String transit;
        private char space;
        private int field;
        private int skip;
        private int size;
        private char acc;
        /**
         * Stores the arguments as given, with no range or null checks.
         */
        public DefaultMICRField(char pB, String transit, char space, int field,
                int skip, int size, char acc) {
            super();
            this.pB = pB;
            this.transit = transit;
            this.space = space;
            this.field = field;
            this.skip = skip;
            this.size = size;
            this.acc = acc;
        }


        public char getPB() {
            return pB;
        }


        public String getTransit() {
            return transit;
        }


        public char getSpace() {
            return space;
        }


        public int getField() {
            return field;
        }


        public int getSkip() {
            return skip;
        }


        public int getSize() {
            return size;
        }


        public char getAcc() {
            return acc;
        }
    }
}
