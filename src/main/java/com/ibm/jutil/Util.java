package com.ibm.jutil;

import java.math.BigInteger;

/**
 * Static helpers shared by the device layer and the services: hexadecimal
 * formatting for traces, big-endian conversions between bytes and numbers,
 * and a few string and array conversions.
 */
public final class Util {

    /** The default constructor is private to guarantee against instantiation. */
    private Util() {
    }

    /***************************Hexadecimal formatting****************************/
    /**
     * Returns the two hexadecimal digits of a byte, e.g. 0x0A gives "0A".
     */
    public static String toHexString(byte b) {
        // Masking stops sign extension, so byte -1 gives "FF" and not "FFFFFFFF".
        return pad(Integer.toHexString(b & 0xFF), 2);
    }

    /**
     * Returns the four hexadecimal digits of a short, e.g. 0x04B3 gives "04B3".
     */
    public static String toHexString(short s) {
        return pad(Integer.toHexString(s & 0xFFFF), 4);
    }

    /**
     * Returns the hexadecimal digits of an int, without leading zeros.
     */
    public static String toHexString(int i) {
        // Negative values show all eight digits of two's complement, -1 giving "FFFFFFFF".
        return Integer.toHexString(i).toUpperCase();
    }

    /**
     * Returns the hexadecimal digits of a long, without leading zeros.
     */
    public static String toHexString(long l) {
        return Long.toHexString(l).toUpperCase();
    }

    /**
     * Returns the hexadecimal digits of every byte, two per byte and no separator.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(toHexString(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * Formats a byte array for traces, e.g. {0x1B,0x40}.
     */
    public static String toFormatedHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        return toFormatedHexString(bytes, 0, bytes.length);
    }

    /**
     * Formats <code>length</code> bytes from <code>offset</code> for traces; the
     * range is cut to the bytes the array holds.
     */
    public static String toFormatedHexString(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            return "null";
        }
        // A negative offset starts at 0 and a range past the end stops at the last byte; an empty
        // range gives "{}".
        int end = Math.min(bytes.length, offset + length);
        StringBuffer sb = new StringBuffer("{");
        for (int i = Math.max(0, offset); i < end; i++) {
            // Anything after the opening brace means a byte was written, so a comma is needed
            // first.
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append("0x").append(toHexString(bytes[i]));
        }
        return sb.append('}').toString();
    }

    /**
     * Formats an int array for traces, e.g. {0x1,0xFF}.
     */
    public static String toFormatedHexString(int[] ints) {
        if (ints == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer("{");
        for (int i = 0; i < ints.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append("0x").append(toHexString(ints[i]));
        }
        return sb.append('}').toString();
    }

    /**
     * Lists the elements of an array for traces, e.g. [a, b].
     */
    public static String toString(Object[] objects) {
        if (objects == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(objects[i]);
        }
        return sb.append(']').toString();
    }

    /***************************Byte conversions****************************/
    /**
     * Returns the unsigned value of a byte (0..255).
     */
    public static int unsignedInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Joins two bytes, high byte first, into an unsigned int (0..65535).
     */
    public static int toInt(byte high, byte low) {
        // {0x04,0xB3} gives 1203.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /**
     * Joins four bytes, most significant first, into an unsigned long.
     */
    public static long toLong(byte b1, byte b2, byte b3, byte b4) {
        // b1 is widened to long before the shift, so {0xFF,0,0,0} gives 4278190080 and not a
        // negative int.
        return ((long) (b1 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b3 & 0xFF) << 8) | (b4 & 0xFF);
    }

    /**
     * Splits a short into two bytes, high byte first.
     */
    public static byte[] toByteArray(short s) {
        // 0x04B3 gives {0x04,0xB3}; the casts keep just the low eight bits of each part.
        return new byte[] { (byte) (s >> 8), (byte) s };
    }

    /**
     * Reads the bytes as one unsigned big-endian number and returns it in decimal,
     * e.g. {0x01,0x00} gives "256".
     */
    public static String convertHEXByteArrayToDecStr(byte[] bytes) {
        // Signum 1 reads the bytes as unsigned: {0xFF} gives "255", not "-1"; an empty array gives
        // "0".
        return new BigInteger(1, bytes).toString();
    }

    /**
     * Converts hexadecimal text, two digits per byte, into bytes; "1B40" gives {0x1B,0x40}.
     * An odd last digit stands for the low half of a byte.
     *
     * @throws NumberFormatException if the text holds a non-hexadecimal character
     */
    public static byte[] convertHexStringToBytearray(String hex) throws NumberFormatException {
        // Rounding up keeps an odd last digit: "ABC" gives two bytes, {0xAB,0x0C}; "" gives an
        // empty array.
        byte[] bytes = new byte[(hex.length() + 1) / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, Math.min(hex.length(), i * 2 + 2)), 16);
        }
        return bytes;
    }

    /**
     * Parses at most <code>length</code> leading characters of a string in the given radix.
     *
     * @return the value, or -1 when the text is not a number
     */
    public static int getIntFromString(String s, int length, int radix) {
        try {
            // Only a parse failure gives -1; a null string or a negative length throws.
            return Integer.parseInt(s.substring(0, Math.min(length, s.length())), radix);
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Converts a string to the primitive wrapper named by <code>type</code>
     * (String, Boolean, Byte, Character, Short, Integer, Long, Float or Double,
     * with or without the java.lang. prefix, in any case).
     *
     * @throws IllegalArgumentException if the type is unknown or the value does not fit it
     */
    public static Object convertStringPrimitiveValue(String value, String type) throws IllegalArgumentException {
        // A null type means String; the value itself is returned untrimmed.
        String t = (type == null ? "String" : type.trim());
        if (t.startsWith("java.lang.")) {
            t = t.substring("java.lang.".length());
        }
        if (t.equalsIgnoreCase("String")) {
            return value;
        }
        if (t.equalsIgnoreCase("Boolean")) {
            // Boolean never throws: any text but "true", in any case, gives false.
            return Boolean.valueOf(value.trim());
        }
        if (t.equalsIgnoreCase("Byte")) {
            // Byte.decode rejects values beyond -128..127, so "0x80" throws.
            return Byte.decode(value.trim());
        }
        if (t.equalsIgnoreCase("Character") || t.equalsIgnoreCase("Char")) {
            // The value is not trimmed here, so " a" is rejected.
            if (value.length() != 1) {
                throw new IllegalArgumentException("Invalid Character value: " + value);
            }
            return new Character(value.charAt(0));
        }
        if (t.equalsIgnoreCase("Short")) {
            return Short.decode(value.trim());
        }
        if (t.equalsIgnoreCase("Integer") || t.equalsIgnoreCase("Int")) {
            // decode also takes "0x", "#" and a leading 0 for octal, so "010" gives 8.
            return Integer.decode(value.trim());
        }
        if (t.equalsIgnoreCase("Long")) {
            return Long.decode(value.trim());
        }
        if (t.equalsIgnoreCase("Float")) {
            return Float.valueOf(value.trim());
        }
        if (t.equalsIgnoreCase("Double")) {
            return Double.valueOf(value.trim());
        }
        throw new IllegalArgumentException("Unknown primitive type: " + type);
    }

    /***************************Arrays****************************/
    /**
     * Returns true if the array holds the value.
     */
    public static boolean arrayContainsInt(int value, int[] array) {
        // A null array holds nothing and gives false.
        for (int i = 0; array != null && i < array.length; i++) {
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new array holding the first array followed by the second; a null
     * array counts as empty.
     */
    public static byte[] appendArray(byte[] first, byte[] second) {
        int l1 = (first == null ? 0 : first.length);
        int l2 = (second == null ? 0 : second.length);
        // The result is always a new array, even when one input is empty.
        byte[] result = new byte[l1 + l2];
        if (l1 > 0) {
            System.arraycopy(first, 0, result, 0, l1);
        }
        if (l2 > 0) {
            System.arraycopy(second, 0, result, l1, l2);
        }
        return result;
    }

    /***************************Environment****************************/
    /**
     * Returns true when running on an IBM Java virtual machine.
     */
    public static boolean isIBMVM() {
        String vendor = System.getProperty("java.vendor", "");
        String vm = System.getProperty("java.vm.vendor", "");
        // The match is a case-sensitive substring of either vendor property.
        return vendor.indexOf("IBM") >= 0 || vm.indexOf("IBM") >= 0;
    }

    private static String pad(String hex, int digits) {
        StringBuffer sb = new StringBuffer();
        // Only pads; a longer string is returned whole.
        for (int i = hex.length(); i < digits; i++) {
            sb.append('0');
        }
        return sb.append(hex.toUpperCase()).toString();
    }
}
