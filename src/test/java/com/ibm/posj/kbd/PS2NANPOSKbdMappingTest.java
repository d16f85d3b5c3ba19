package com.ibm.posj.kbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.ibm.posj.DefaultPOSKeyboardHandle;
import com.ibm.posj.DeviceImpDouble;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSKeyboardConst;
import com.ibm.posj.util.DevCats;

/**
 * The keyboard's scancodes translated into keys, as the POS keyboard service asks its Handle's
 * mapping.
 */
public class PS2NANPOSKbdMappingTest implements POSKeyboardConst {

    private final DefaultPOSKeyboardHandle handle = new DefaultPOSKeyboardHandle(new DeviceImpDouble(DevCats.POSKEYBOARD_DEVCAT));

    @Test
    public void scancodesBecomeKeysDownAndUp() throws Exception {
        KbdMapping mapping = handle.createKbdMapping();
        // Enables the prefix handling that the E0 case below relies on.
        mapping.setExtendedKbdMapping(true);

        // 0x9E is 0x1E with the high bit set: the same key, released.
        assertEquals(Arrays.asList(new POSKeyboardData[] { new POSKeyboardData(0x1e, KEY_DOWN), new POSKeyboardData(0x1e, KEY_UP) }),
                Arrays.asList(mapping.translateKey(new byte[] { 0x1e, (byte) 0x9e })));
        // a prefix alone completes no key; the next byte is the extended key
        assertEquals(0, mapping.translateKey(new byte[] { (byte) 0xE0 }).length);
        assertEquals(new POSKeyboardData(0x15b, KEY_DOWN), mapping.translateKey(new byte[] { 0x5b })[0]);
        // the 67-key keyboard gives some scancodes codes of their own
        assertEquals(new POSKeyboardData(347, KEY_UP), new POSMode67KeyMapping(handle).translateKey(new byte[] { (byte) 172 })[0]);
    }

    @Test
    public void unreadableTranslationFileIsAHandleException() {
        try {
            handle.createUserMapping("/nonexistent/keys.txt");
            fail("no HandleException");
        } catch (HandleException expected) {
        }
    }
}
