/*
 * Same checks for IntBuffer: growing to 20 ints without clearing keeps 1 and 3 in place, and a
 * ranged append that reaches past its source adds nothing.
 */
package com.ibm.jutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntBufferTest {
    @Test
    public void growingTheCountWithoutClearingKeepsTheInts() {
        IntBuffer buffer = new IntBuffer(new int[] {1, 2, 3});
        buffer.setIntCount(20, false);
        assertEquals(20, buffer.getIntCount());
        assertEquals(1, buffer.intAt(0));
        assertEquals(3, buffer.intAt(2));
    }

    @Test
    public void aRangedAppendOutsideTheSourceAddsNothing() {
        IntBuffer buffer = new IntBuffer();
        buffer.append(7);
        buffer.append(new int[] {1, 2}, 1, 5);
        assertArrayEquals(new int[] {7}, buffer.getInts());
        // Offset 1 and 1 stay inside the two-element source, so its element 2 is appended.
        buffer.append(new int[] {1, 2}, 1, 1);
        assertArrayEquals(new int[] {7, 2}, buffer.getInts());
    }
}
