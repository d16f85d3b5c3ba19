package com.ibm.poss;

/* Util class contains all functions dealing with utilities */
class Util {
    /**
     * Byte order and bounds are handled by the native side. Callers here check the buffer length
     * before calling.
     */
    static int bytesToInt(byte[] buf, int offset) {
        return Native.bytesToInt(buf, offset);
    }

    static short bytesToShort(byte[] buf, int offset) {
        return Native.bytesToShort(buf, offset);
    }

    /* native utility functions */
    public static int getPosNreadTimeout() {
        return Native.getPosNreadTimeout();
    }
}
