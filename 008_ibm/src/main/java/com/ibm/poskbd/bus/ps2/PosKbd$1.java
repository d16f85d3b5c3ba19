/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ibm.poskbd.bus.ps2;

class PosKbd$1 {}
