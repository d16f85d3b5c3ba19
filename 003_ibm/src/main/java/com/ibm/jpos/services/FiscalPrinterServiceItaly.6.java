package com.ibm.jpos.services;

import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

/**
 * Fiscal printer service that also listens for direct I/O and status events. Extra behaviour is
 * reached through getData with dataItem codes: 600 prints a barcode, 700 prints a stored logo, 800
 * cuts the receipt, and 801, 900 and 400 set flags. Most other codes read one field from the
 * printer's status block.
 */
public class FiscalPrinterServiceItaly implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst {
    /**
     * Reply bytes for the last command. The status branch of getData reads this buffer after
     * waitData() and rejects it when it is null or shorter than 180 bytes.
     */
    protected byte[] read;

    /**
     * Returned unchanged by getData for dataItem 10. It is never parsed from the status block.
     */
    protected String firmwareRelNum = "";

    /**
     * Set by getData(801): true only when optArgs[0] is exactly 1.
     */
    protected boolean manualCut = false;

    /**
     * Set by getData(900): true only when optArgs[0] is exactly 1.
     */
    protected boolean emphasizedFont = false;

    /**
     * Set by getData(400): true only when optArgs[0] is exactly 1.
     */
    protected boolean printTot0 = false;

    /**
     * Returned as is by getData(503), with no printer round trip.
     */
    protected String deviceID = "";

    /**
     * Every call reads optArgs[0] and data[0] for the trace line, so both arrays must have at
     * least one element, even for codes that use neither. Barcode (600) needs data of length 6,
     * and logo (700) needs optArgs of length 2. Results go to data[0], which is written only after
     * a value has been chosen.
     */
    public void getData(int dataItem, int[] optArgs, String[] data) throws JposException {
        calltype(2,"Jpos method called: getData(), arguments: "+dataItem+","+
                 optArgs[0]+","+data[0]);

        // The same first argument, 0x02, is passed to handleError for every command this method
        // sends.
        int[] cmd = new int[1];
        cmd[0]=0x02;
        String newData="";
        boolean isError=false;

        String strCommand = "";
        String strExt = "";
        String newCommand = "";
        String width = "";
        String height = "";
        String hriFont = "";
        String hriLoc = "";
        String type = "";
        String dataBarcode = "";
        int DPI = 0;
        int logo = 0;
        
        // dataItem 28 answers from a fixed table and never contacts the printer. optArgs[0] must
        // be 1 to 12; any other value is reported as 106 and data[0] is left as it was.
        if (dataItem==28) {
            switch (optArgs[0]) {
            case 1:
                newData = "24";
                break;
            case 2:
                newData = "24";
                break;
            case 3:
                newData = "";
                break;
            case 4:
                newData = "";
                break;
            case 5:
                newData = "9";
                break;
            case 6:
                newData = "";
                break;
            case 7:
                newData = "24";
                break;
            case 8:
                newData = "";
                break;
            case 9:
                newData = "24";
                break;
            case 10:
                newData = "12";
                break;
            case 11:
                newData = "";
                break;
            case 12:
                newData = "24";
                break;
            default:
                isError=true;
                break;
            }
            if (isError) mythrow(106);
            data[0] = newData;
        } else if (dataItem==600) {
            mydebug("Barcode arguments: "+data[0]+","+data[1]+","+data[2]+","+data[3]+","+data[4]+","+data[5]);
            strCommand = String.valueOf((char)0xc8);
            strExt = String.valueOf((char)0x0);
            width = data[0];
            height = data[1];
            // The size command is skipped only when width and height are both empty. The two
            // strings are concatenated as they arrive, so each must already hold exactly the
            // characters the printer expects.
            if (!width.equals("") || !height.equals("")) {
                newCommand = strCommand + strExt + width + height;
                byte[] cmdBuffer;
                try {
                    // ISO-8859-1 turns each char 0x00 to 0xFF into one byte of the same value, so
                    // 0xc8 and the extension byte reach the printer unchanged. The fallback uses
                    // the platform charset and may encode them differently.
                    cmdBuffer=newCommand.getBytes("ISO8859_1");
                } catch(java.io.UnsupportedEncodingException e) {
                    cmdBuffer=newCommand.getBytes();
                }
                try {
                    handleError(19,cmd,cmdBuffer,"");
                } catch (JposException je) {
                    mythrow(je);
                }
            }
            strCommand = String.valueOf((char)0xc9);
            hriFont = data[2];
            hriLoc = data[3];
            type = data[4];
            dataBarcode = data[5];
            // Extension byte: 0x40 selects HRI font "1", 0x30/0x20/0x10 the HRI location, low nibble the barcode type
            if (type.equals("1111")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7f);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6f);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5f);
                    } else {
                        strExt = String.valueOf((char)0x4f);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3f);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2f);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1f);
                    } else {
                        strExt = String.valueOf((char)0x0f);
                    }
                }
            } else if (type.equals("1110")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7e);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6e);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5e);
                    } else {
                        strExt = String.valueOf((char)0x4e);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3e);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2e);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1e);
                    } else {
                        strExt = String.valueOf((char)0x0e);
                    }
                }
            } else if (type.equals("1101")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7d);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6d);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5d);
                    } else {
                        strExt = String.valueOf((char)0x4d);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3d);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2d);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1d);
                    } else {
                        strExt = String.valueOf((char)0x0d);
                    }
                }
            } else if (type.equals("1100")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7c);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6c);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5c);
                    } else {
                        strExt = String.valueOf((char)0x4c);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3c);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2c);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1c);
                    } else {
                        strExt = String.valueOf((char)0x0c);
                    }
                }
            } else if (type.equals("1011")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7b);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6b);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5b);
                    } else {
                        strExt = String.valueOf((char)0x4b);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3b);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2b);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1b);
                    } else {
                        strExt = String.valueOf((char)0x0b);
                    }
                }
            } else if (type.equals("1010")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x7a);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x6a);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x5a);
                    } else {
                        strExt = String.valueOf((char)0x4a);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x3a);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x2a);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x1a);
                    } else {
                        strExt = String.valueOf((char)0x0a);
                    }
                }
            } else if (type.equals("1001")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x79);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x69);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x59);
                    } else {
                        strExt = String.valueOf((char)0x49);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x39);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x29);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x19);
                    } else {
                        strExt = String.valueOf((char)0x09);
                    }
                }
            } else if (type.equals("1000")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x78);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x68);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x58);
                    } else {
                        strExt = String.valueOf((char)0x48);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x38);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x28);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x18);
                    } else {
                        strExt = String.valueOf((char)0x08);
                    }
                }
            } else if (type.equals("0111")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x77);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x67);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x57);
                    } else {
                        strExt = String.valueOf((char)0x47);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x37);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x27);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x17);
                    } else {
                        strExt = String.valueOf((char)0x07);
                    }
                }
            } else if (type.equals("0110")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x76);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x66);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x56);
                    } else {
                        strExt = String.valueOf((char)0x46);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x36);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x26);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x16);
                    } else {
                        strExt = String.valueOf((char)0x06);
                    }
                }
            } else if (type.equals("0101")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x75);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x65);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x55);
                    } else {
                        strExt = String.valueOf((char)0x45);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x35);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x25);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x15);
                    } else {
                        strExt = String.valueOf((char)0x05);
                    }
                }
            } else if (type.equals("0100")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x74);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x64);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x54);
                    } else {
                        strExt = String.valueOf((char)0x44);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x34);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x24);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x14);
                    } else {
                        strExt = String.valueOf((char)0x04);
                    }
                }
            } else if (type.equals("0011")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x73);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x63);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x53);
                    } else {
                        strExt = String.valueOf((char)0x43);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x33);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x23);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x13);
                    } else {
                        strExt = String.valueOf((char)0x03);
                    }
                }
            } else if (type.equals("0010")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x72);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x62);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x52);
                    } else {
                        strExt = String.valueOf((char)0x42);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x32);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x22);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x12);
                    } else {
                        strExt = String.valueOf((char)0x02);
                    }
                }
            } else if (type.equals("0001")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x71);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x61);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x51);
                    } else {
                        strExt = String.valueOf((char)0x41);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x31);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x21);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x11);
                    } else {
                        strExt = String.valueOf((char)0x01);
                    }
                }
            } else if (type.equals("0000")) {
                if (hriFont.equals("1")) {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x70);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x60);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x50);
                    } else {
                        strExt = String.valueOf((char)0x40);
                    }
                } else {
                    if (hriLoc.equals("11")) {
                        strExt = String.valueOf((char)0x30);
                    } else if (hriLoc.equals("10")) {
                        strExt = String.valueOf((char)0x20);
                    } else if (hriLoc.equals("01")) {
                        strExt = String.valueOf((char)0x10);
                    } else {
                        strExt = String.valueOf((char)0x00);
                    }
                }
            } else {
                mythrow(106);
            }
            String strNull = String.valueOf((char)0x00);
            // The barcode data ends with a NUL terminator, so the data itself should contain no
            // 0x00 char.
            newCommand = strCommand+strExt+dataBarcode+strNull;
            byte[] cmdBuffer;
            try {
                cmdBuffer=newCommand.getBytes("ISO8859_1");
            } catch(java.io.UnsupportedEncodingException e) {
                cmdBuffer=newCommand.getBytes();
            }
            try {
                // The same error handling as the size command applies. An error from either
                // command is passed on through mythrow.
                handleError(19,cmd,cmdBuffer,"");
            } catch (JposException je) {
                mythrow(je);
            }
        } else if (dataItem==700) {
            // optArgs[0] is the logo number and optArgs[1] the resolution. Both must be present.
            mydebug("Graphic arguments: "+optArgs[0]+","+optArgs[1]);
            String strLogo = "";
            strCommand = String.valueOf((char)0xca);
            logo = optArgs[0];
            DPI = optArgs[1];
            // Only exactly 200 selects extension 0x12. Every other DPI value, including 0, sends
            // 0x11.
            if (DPI == 200)
                strExt = String.valueOf((char)0x12);
            else
                strExt = String.valueOf((char)0x11);
            try {
                // The logo number is sent as a single char. Under ISO-8859-1, values above 255
                // cannot be encoded and become '?'.
                strLogo = String.valueOf((char)logo);
            } catch (Exception e) {
                strLogo = "";
            }
            newCommand = strCommand+strExt+strLogo;
            byte[] cmdBuffer;
            try {
                cmdBuffer=newCommand.getBytes("ISO8859_1");
            } catch(java.io.UnsupportedEncodingException e) {
                cmdBuffer=newCommand.getBytes();
            }
            try {
                handleError(19,cmd,cmdBuffer,"");
            } catch (JposException je) {
                mythrow(je);
            }
        } else if (dataItem==800) {
            // The cut command is sent as soon as this code is requested. It does not check the
            // manualCut flag.
            mydebug("Manual cut receipt");
            strCommand = String.valueOf((char)0xee);
            strExt = String.valueOf((char)0x1);
            newCommand = strCommand + strExt;
            byte[] cmdBuffer;
            try {
                cmdBuffer=newCommand.getBytes("ISO8859_1");
            } catch(java.io.UnsupportedEncodingException e) {
                cmdBuffer=newCommand.getBytes();
            }
            try {
                handleError(19,cmd,cmdBuffer,"");
            } catch (JposException je) {
                mythrow(je);
            }
        } else if (dataItem==801) {
            mydebug("Set manual/automatic cut: "+optArgs[0]);
            // Any value other than 1, including 0 and negatives, selects automatic cut.
            if (optArgs[0]==1)
                manualCut = true;
            else
                manualCut = false;
        } else if (dataItem==900) {
            mydebug("Set emphasized/normal font: "+optArgs[0]);
            // Any value other than 1 selects the normal font.
            if (optArgs[0]==1)
                emphasizedFont = true;
            else
                emphasizedFont = false;
        } else if (dataItem==400) {
            mydebug("Set print/no print payment if total is 0: "+optArgs[0]);
            // Any value other than 1 turns off the payment line for a zero total.
            if (optArgs[0]==1)
                printTot0 = true;
            else
                printTot0 = false;
        } else if (dataItem==503) {
            mydebug("Get Device ID");
            data[0] = deviceID;
        } else {
            // An empty receipt paper state is reported before any command is sent, so no status
            // request goes out in that case.
            if (getRecEmptyInt()) {
                mydebug("DEBUG: getData() recEmpty = true");
                mythrow(114,203,"200");
            } 
            // Read the printer's status block and pick the requested field from it
            strCommand = String.valueOf((char)0xdb);
            strExt = String.valueOf((char)0x0);
            newCommand = strCommand + strExt;
            byte[] cmdBuffer;
            try {
                cmdBuffer=newCommand.getBytes("ISO8859_1");
            } catch(java.io.UnsupportedEncodingException e) {
                cmdBuffer=newCommand.getBytes();
            }
            try {
                handleError(19,cmd,cmdBuffer,"db");
            } catch (JposException je) {
                mythrow(je);
            }
            // The reply is read from the read field, which waitData() is expected to have filled.
            // A missing reply is reported as 106.
            waitData();
            if (read!=null) {
                // In effect only replies of at least 180 bytes are accepted. Every offset read
                // below ends at or before byte 162.
                if ((read.length!=180) && (read.length<=180)) {
                    mythrow(106);
                } else {
                    byte[] resp;
                    // Each case copies a fixed slice of the status block. Four-byte fields are
                    // converted with byteToString(resp,2) and two-byte fields with
                    // byteToString(resp,0). Cases that set "" return an empty string for items
                    // this printer does not report.
                    switch (dataItem) {
                        case 1:
                            resp = new byte[4];
                            System.arraycopy(read,22,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 2:
                            resp = new byte[4];
                            System.arraycopy(read,70,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 3:
                            resp = new byte[4];
                            System.arraycopy(read,70,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 4:
                            resp = new byte[4];
                            System.arraycopy(read,74,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 5:
                            resp = new byte[4];
                            System.arraycopy(read,98,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 6:
                            resp = new byte[4];
                            System.arraycopy(read,110,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 7:
                            resp = new byte[2];
                            System.arraycopy(read,142,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 8:
                            newData = "";
                            break;
                        case 9:
                            // Bytes 152 to 161 are decoded with the platform default charset.
                            newData = new String(read,152,10);
                            break;
                        case 10:
                            // Item 10 comes from the cached firmware string, not from the reply
                            // just read.
                            newData = firmwareRelNum;
                            break;
                        case 11:
                            resp = new byte[2];
                            System.arraycopy(read,144,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 12:
                            newData = "";
                            break;
                        case 13:
                            newData = "";
                            break;
                        case 14:
                            newData = "";
                            break;
                        case 15:
                            newData = "";
                            break;
                        case 16:
                            newData = "";
                            break;
                        case 17:
                            newData = "";
                            break;
                        case 18:
                            newData = "";
                            break;
                        case 19:
                            newData = "";
                            break;
                        case 20:
                            resp = new byte[2];
                            System.arraycopy(read,126,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 21:
                            resp = new byte[2];
                            System.arraycopy(read,134,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 22:
                            resp = new byte[2];
                            System.arraycopy(read,148,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 23:
                            newData = "";
                            break;
                        case 24:
                            resp = new byte[2];
                            System.arraycopy(read,146,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 25:
                            newData = "";
                            break;
                        case 26:
                            newData = "";
                            break;
                        case 27:
                            newData = "";
                            break;
                        case 500:
                            resp = new byte[2];
                            System.arraycopy(read,122,resp,0,2);
                            newData = byteToString(resp,0);
                            break;
                        case 501:
                            resp = new byte[4];
                            System.arraycopy(read,114,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        case 502:
                            resp = new byte[4];
                            System.arraycopy(read,86,resp,0,4);
                            newData = byteToString(resp,2);
                            break;
                        // Codes missing from this switch are reported as 106, but only after the
                        // status request has been sent and answered.
                        default:
                            isError=true;
                            break;
                    }
                    if (isError) mythrow(106);
                    data[0] = newData;
                }
            } else {
                mythrow(106);
            }
        }
    }
}
