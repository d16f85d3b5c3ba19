/*
 * Supplies the scancode table that POSModeKeyMapping.translateKey consults for single-byte
 * scancodes of the 67-key keyboard, while codes not in the table fall through to the PS2 NANPOS
 * translation. The table is filled once by the static initializer and shared by all instances.
 */
package com.ibm.posj.kbd;

import com.ibm.posj.POSKeyboardConst;
import com.ibm.posj.POSKeyboardHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * POSMode67KeyMapping
 */

public class POSMode67KeyMapping extends POSModeKeyMapping implements POSKeyboardConst
{
    /**
     * Keys are Integer scancodes in the range 0 to 255, matching the 0xFF mask used in
     * translateKey.
     */
    static final private Map keys = new HashMap();

    static {  // static init
        // Scancodes come in pairs 128 apart, for example 44 and 172 (44 + 128), which both give
        // 347 but with second argument 1 and 2.
        keys.put(new Integer(44),  new POSKeyboardData(347, 1));
        keys.put(new Integer(172),  new POSKeyboardData(347, 2));
        keys.put(new Integer(83),  new POSKeyboardData(83, 1));
        keys.put(new Integer(211),  new POSKeyboardData(83, 2));
        keys.put(new Integer(114),  new POSKeyboardData(100, 1));
        keys.put(new Integer(242),  new POSKeyboardData(100, 2));
        keys.put(new Integer(99),  new POSKeyboardData(101, 1));
        keys.put(new Integer(227),  new POSKeyboardData(101, 2));
        keys.put(new Integer(47),  new POSKeyboardData(102, 1));
        keys.put(new Integer(175),  new POSKeyboardData(102, 2));
        keys.put(new Integer(17),  new POSKeyboardData(103, 1));
        keys.put(new Integer(145),  new POSKeyboardData(103, 2));
        keys.put(new Integer(45),  new POSKeyboardData(104, 1));
        keys.put(new Integer(173),  new POSKeyboardData(104, 2));
    }
    
    public POSMode67KeyMapping( POSKeyboardHandle h)
    {
        super( h);
    }

    /*--------------------------------------------------------------------------------------------
    * Returns the scancode to key data table of the 67-key keyboard.
    *--------------------------------------------------------------------------------------------*/
    protected Map getKeyMap()
    {
        // Hands back the shared static map itself, so any change made through it reaches every
        // instance.
        return keys;
    }

}
