/*
 * Checks which functions PS2FunctionImp gives a KeyboardAbstraction for each subtype. functionsFor
 * sets poskbd.stub.subtype, runs init, turns the listed functions into a string with one letter
 * each in list order, and stops the imp. The property is cleared after each test.
 */
package com.ibm.poskbd.bus.ps2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ListIterator;

import org.junit.After;
import org.junit.Test;

import com.ibm.poskbd.KeyboardFunction;
import com.ibm.poskbd.LedFunction;
import com.ibm.poskbd.MsrFunction;
import com.ibm.poskbd.StatusFunction;
import com.ibm.poskbd.ToneFunction;
import com.ibm.poskbd.bus.KeyboardAbstraction;

/**
 * Which functions a keyboard gets for the subtype its device info reports (set on the PosKbd
 * stand-in library through poskbd.stub.subtype).
 */
public class PS2FunctionImpTest {
    @After
    public void resetSubtype() {
        System.clearProperty("poskbd.stub.subtype");
    }

    /** The kinds of the keyboard's functions: K(eyboard) L(ed) M(sr) T(one) S(tatus). */
    private static String functionsFor(int subtype) {
        System.setProperty("poskbd.stub.subtype", String.valueOf(subtype));
        KeyboardAbstraction keyboard = new KeyboardAbstraction(null);
        PS2FunctionImp imp = new PS2FunctionImp();
        assertTrue(imp.init(keyboard));
        StringBuffer kinds = new StringBuffer();
        for (ListIterator i = keyboard.getFunctions(); i.hasNext();) {
            Object f = i.next();
            // An object of none of the five kinds shows as ?, so an unknown function makes the
            // expected string fail.
            kinds.append(f instanceof KeyboardFunction ? "K" : f instanceof LedFunction ? "L"
                : f instanceof MsrFunction ? "M" : f instanceof ToneFunction ? "T" : f instanceof StatusFunction ? "S" : "?");
        }
        imp.stop();
        return kinds.toString();
    }

    @Test
    public void subtypeDecidesTheFunctions() {
        assertEquals("KLMTS", functionsFor(1));
        assertEquals("KLMTS", functionsFor(9));
        // Subtype 4 gets no MSR function; subtypes 3, 5 and 6 below get neither tone nor status.
        assertEquals("KLTS", functionsFor(4));
        assertEquals("KLM", functionsFor(3));
        assertEquals("KLM", functionsFor(5));
        assertEquals("KLM", functionsFor(6));
    }
}
