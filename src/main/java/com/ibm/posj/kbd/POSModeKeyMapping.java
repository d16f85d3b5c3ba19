package com.ibm.posj.kbd;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.POSKeyboardHandle;

import java.util.Map;

/**
 * POSModeKeyMapping
 */

abstract public class POSModeKeyMapping extends PS2NANPOSKbdMapping
{
    public POSModeKeyMapping(POSKeyboardHandle h)
    {
        super( h);
    }

    /*--------------------------------------------------------------------------------------------
    * translateKey method comment.
    * Single byte scancodes are looked up in the key map first; anything else
    * is handed to the PS2 NANPOS translation.
    *--------------------------------------------------------------------------------------------*/
    public POSKeyboardData[] translateKey(byte[] handleKey)
    {

        POSKeyboardData key = null;
        POSKeyboardData[] keyArray = null;
        if( handleKey.length == 1){
            keyArray = new POSKeyboardData[1];
            // The buffer is cleared for every one-byte input, before the lookup, whether or not
            // the code is in the map.
            scancodeBuffer.clean();

            // look for the scancode with basic shift state
            key = (POSKeyboardData)getKeyMap().get(new Integer(0xFF & handleKey[0]));

            if( key != null){ // found scancode
                // The returned element is the shared map entry, so every hit for a code yields the
                // same object.
                keyArray[0] = key;
                return keyArray;
            }
            else if( key == null){
                return super.translateKey(handleKey);
            }
            return zeroPOSKeyboardDataArray;
        }
        // Inputs of any length other than one, including empty, bypass the map entirely.
        return super.translateKey( handleKey);
    }

    abstract protected Map getKeyMap();

    private final POSKeyboardData[] zeroPOSKeyboardDataArray = new POSKeyboardData[0];
    private ByteBuffer scancodeBuffer  =  ByteBuffer.getByteBufferFactory().createByteBuffer();
}
