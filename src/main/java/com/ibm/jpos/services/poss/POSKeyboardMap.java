package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.Tracer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A key translation table, read from the KeyTranslationFile of the keyboard's entry. Each line of
 * the file maps one key to the scan codes it sends instead:
 * <pre>
 *   # key   scan codes sent
 *   0x3b    0x1e 0x30
 * </pre>
 * Numbers are decimal or 0x hexadecimal; '#' starts a comment. A key that the table does not
 * name is sent as it is. An empty file name or a file that cannot be read gives an empty table.
 */
public abstract class POSKeyboardMap {

    private static final String className = "POSKeyboardMap";

    /**
     * Keys are Integer key codes, and values are int[] arrays of scan codes.
     */
    private Hashtable map = new Hashtable();

    protected POSKeyboardMap(String fileName) {
        // A null or empty file name gives an empty table, and nothing is traced.
        if (fileName == null || fileName.length() == 0)
            return;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(fileName));
            String line;
            while ((line = reader.readLine()) != null) {
                // Text after the first '#' is dropped before tokenizing, so a comment may follow
                // the scan codes on the same line.
                int comment = line.indexOf('#');
                if (comment >= 0)
                    line = line.substring(0, comment);
                StringTokenizer st = new StringTokenizer(line);
                // Blank lines, comment-only lines and a key with no scan codes are all skipped.
                if (st.countTokens() < 2)
                    continue;
                // Integer.decode reads a leading 0 as octal, so 010 is 8, not 10.
                Integer key = Integer.decode(st.nextToken());
                int[] scancodes = new int[st.countTokens()];
                for (int i = 0; i < scancodes.length; i++)
                    scancodes[i] = Integer.decode(st.nextToken()).intValue();
                // A key that is listed twice keeps the scan codes from its last line.
                map.put(key, scancodes);
            }
        } catch (IOException iox) {
            Tracer.trace(1, className, "POSKeyboardMap(" + fileName + ")", "Cannot read: " + iox);
            // One unreadable line empties the whole table, including lines already read, so every
            // key is then sent unchanged.
            map.clear();
        } catch (NumberFormatException nfx) {
            Tracer.trace(1, className, "POSKeyboardMap(" + fileName + ")", "Bad number: " + nfx);
            map.clear();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException iox) {
            }
        }
    }

    /**
     * The number of keys the table translates.
     */
    public int getKeyboardMapLen() {
        return map.size();
    }

    /**
     * The key events to send for a key event: one {scancode, keyEventType} pair for each scan code
     * the key translates to, or the key itself when the table does not name it.
     */
    public int[][] lookupScancodes(int keyData, int keyEventType) {
        // new Integer(keyData) matches the stored key by value through equals.
        int[] scancodes = (int[]) map.get(new Integer(keyData));
        if (scancodes == null)
            return new int[][] { { keyData, keyEventType } };
        // Example: key 0x3b mapped to 0x1e 0x30 gives {{0x1e, t}, {0x30, t}}, both with the same
        // event type t.
        int[][] events = new int[scancodes.length][];
        for (int i = 0; i < scancodes.length; i++)
            events[i] = new int[] { scancodes[i], keyEventType };
        return events;
    }
}
