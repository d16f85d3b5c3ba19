/*
 * Extracts one statistic from a response payload and returns it as a decimal or hex string.
 * parseData walks the outer entries and hands each one tagged 96 or 97 to parseReport. parseReport
 * scans the inner entries, tracks the current device from entries tagged 64, and stores the value
 * bytes of the matching tag in the shared data field. parseData then picks a converter for those
 * bytes.
 */
package com.ibm.posj.bus.hid;

import com.ibm.jutil.Util;
import com.ibm.posj.StatisticsConst;

/**
 * <p>
 * Parses BER encoded statistics reports made of TAG, LENGTH, VALUE entries.
 *
 * <p>
 * LENGTH: Length is the length in bytes of Value. Length may be 0 or more
 *
 */
public class BERStatisticsParser extends StatisticsConst {
    public BERStatisticsParser() {
    } // constructor

    /**
     * Returns "0" when no entry matches, including for payloads of one byte or fewer.
     */
    public String parseData(byte responseDevice, byte responseTAG, byte[] payload) {
        data = null;
        if (payload.length > 1) {
            int size = 0;
            int curpos = 0;
            while (curpos + 1 < payload.length) {
                switch (payload[curpos]) {
                    // Each report's value region starts two bytes after its tag, past the tag and
                    // length bytes.
                    case 96:
                        size = payload[curpos + 1] & 0xFF;
                        parseReport(responseDevice, responseTAG, payload, curpos + 2, size);
                        break;
                    case 97:
                        size = payload[curpos + 1] & 0xFF;
                        parseReport(responseDevice, responseTAG, payload, curpos + 2, size);
                        break;
                } // switch
                curpos += size + 2;
            } // while
        }
        String value = "0";
        if (data != null) {
            // Device 0 or 1 with tag -125 uses the digit-pair converter, and with tag -124 uses
            // Util's hex conversion. Every other case uses the length-based converter.
            if ((responseDevice == 0 || responseDevice == 1) &&
                 responseTAG == -125)
                value = cvtBCDByteArrayToDecStr(data);
            else if ((responseDevice == 0 || responseDevice == 1) &&
                      responseTAG == -124)
                value = Util.convertHEXByteArrayToDecStr(data);
            else
                value = cvtByteArrayToDecStr(data);
        }
        return value;
    } // parseData

    /**
     * Scans len bytes starting at init and sets data to a copy of the first matching value. Stops
     * early if an entry's length byte would fall outside the payload.
     */
    public void parseReport(byte responseDevice, byte responseTAG, byte[] payload, int init, int len) {
        byte curdevice = 0;
        int tagsize = 0;
        int curpos = 0;
        while (curpos < len) {
            int pos = init + curpos;
            if (pos < 0 || pos + 1 >= payload.length)
                break;
            switch (payload[pos]) {
                // The device number is the first value byte of this entry. Entries before the
                // first tag-64 entry count as device 0.
                case 64:
                    if (pos + 2 < payload.length)
                        curdevice = payload[pos + 2];
                    tagsize = 1;
                    break;
            } // switch
            // Assume a TAG will always come first to set curdevice
            tagsize = payload[pos + 1] & 0xFF;
            if (curdevice == responseDevice &&
                responseTAG == payload[pos]) {
                // A match whose value runs past the payload end leaves data unchanged.
                if (pos + 2 + tagsize > payload.length)
                    break;
                // Copy the value bytes of the matching tag
                data = new byte[tagsize];
                for (int i = init + curpos + 2; i < (init + curpos + 2 + tagsize); i++) {
                    data[i - (init + curpos + 2)] = payload[i];
                }
                // Ends only this report's scan, so a later report in parseData can overwrite data.
                break;
            }
            curpos += tagsize + 2;
        } // while
    }

    /**
     cvtByteArrayToDecStr

     Used to cvt a byte array of 2 to 4 bytes to a String integer.
     Other lengths are returned as hex digits.
     **/
    public String cvtByteArrayToDecStr(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        switch (bytes.length) {
            case 2:
                int integer = 0;
                integer = Util.toInt(bytes[0], bytes[1]);
                sb.append(String.valueOf(integer));
                break;
            case 3:
                long value = 0;
                // A zero byte is placed before the three bytes to fill Util.toLong's four
                // arguments.
                value = Util.toLong((byte)0, bytes[0], bytes[1], bytes[2]);
                sb.append(String.valueOf(value));
                break;
            case 4:
                value = Util.toLong(bytes[0], bytes[1], bytes[2], bytes[3]);
                sb.append(String.valueOf(value));
                break;
            default:
                // An empty array falls through to this case and gives an empty string.
                for (int i = 0; i < bytes.length; i++)
                    sb.append(Util.toHexString(bytes[i])); // Use Hex
                break;
        } // switch

        return sb.toString();
    }

    /**
     * Writes each unsigned byte in decimal, padded to two digits. For example, {0x01, 0x0A} gives
     * "01" then "10", so "0110". A byte of 100 or more gives three digits.
     */
    public String cvtBCDByteArrayToDecStr(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xFF) < 10)
                sb.append("0");
            sb.append(Integer.toString(bytes[i] & 0xFF, 10));
        }
        return sb.toString();
    }

    /**
     * Reset at the start of each parseData call and filled by parseReport.
     */
    byte[] data = null;
} // class
