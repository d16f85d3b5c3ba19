/*
 * Checks that setByteCount with false grows the count to 20 while the first bytes stay, and that
 * an append asking for 5 bytes from index 1 of a 2-byte source adds nothing, leaving only the 7
 * appended before.
 */
package com.ibm.jutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteBufferTest {
    @Test
    public void growingTheCountWithoutClearingKeepsTheBytes() {
        ByteBuffer buffer = new ByteBuffer(new byte[] {1, 2, 3});
        buffer.setByteCount(20, false);
        assertEquals(20, buffer.getByteCount());
        assertEquals(1, buffer.byteAt(0));
        assertEquals(3, buffer.byteAt(2));
    }

    @Test
    public void aRangedAppendOutsideTheSourceAddsNothing() {
        ByteBuffer buffer = new ByteBuffer();
        buffer.append(new byte[] {7}, 0, 1);
        buffer.append(new byte[] {1, 2}, 1, 5);
        assertArrayEquals(new byte[] {7}, buffer.getBytes());
    }
}
