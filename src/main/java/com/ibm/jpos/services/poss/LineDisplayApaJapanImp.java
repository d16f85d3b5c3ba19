package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;

/**
 * IBM APA(All Points Addressable) line display class with
 * font download and raw mode direct IO support.
 */
public class LineDisplayApaJapanImp extends LineDisplayApaImp
{
    /**
     * constructor
     */
    protected LineDisplayApaJapanImp(DeviceServiceAbstraction dsA) throws JposException
    {
        super(dsA);
    }

    //
    // Font download parameters
    //
    public final static int ROM_BLOCK_MAX = 2048;
    public final static int ROM_BLOCK_SIZE = 512;
    public static final String VFD_FONT = "IBMPosVFDFont";

    /**
     * Other input/output.
     * command 0: download font file, 1: write raw command string
     */
    public void directIO(int command, int[] data, Object object)
        throws JposException
    {
        Tracer.trace(4, "LineDisplayApaImp",
            "directIO(" + command + ")", "Entry");
        serviceState.isOpenClaimEnable();
        // command
        switch (command) {
            case 0:
                {
                    String filename = (String) object;
                    doDirectIODownloadFont(filename);
                    break;
                }
            case 1:
                {
                    doDirectIOInRawMode((String) object);
                    break;
                }
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
        Tracer.trace(4, "LineDisplayApaImp", "directIO()", "Exit");
    }

    void doDirectIOInRawMode(String command)
        throws JposException
        {
        try
        {
            // enter data mode
            PosArg[] args = { new PosArg("displayMode", 0x0080) };
    		getPosDevice().ioctl(305, args);

            /* send special command */
            getPosDevice().write(command);

            // restoring data mode(sending data)
    		args[0] = new PosArg("displayMode", 0x0000);
    		getPosDevice().ioctl(305, args);
        } catch (PosException pe) {
            if (pe.getErrorCode() == 317) {
                throw new JposException(JposConst.JPOS_E_OFFLINE,
                        pe.getMessage(), pe);
            }

            throw new JposException(JposConst.JPOS_E_FAILURE, pe
                    .getMessage(), pe);
        }
    }

    void doDirectIODownloadFont(String filename) throws JposException
    {
        FileInputStream input = null;

        try {
            input = new FileInputStream(filename);
            byte[] fontRomBlock = new byte[ROM_BLOCK_MAX * ROM_BLOCK_SIZE];
            int romBlockCount = 0;

            input.read(fontRomBlock);
            String fontHeader = new String(fontRomBlock, 0, VFD_FONT.length());

            if (!VFD_FONT.equals(fontHeader)) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
            }

                // Change special mode(data mode)
                PosArg[] args = { new PosArg("displayMode", 0x0080) };
        		getPosDevice().ioctl(305, args);

                // send special command for denote starting font download.
                getPosDevice().write("\u00a1\u0002");

                // send special command for denote storing char in NV memory
                getPosDevice().write("\u00a9\u0000");

                // send special command for denote sending FontBlock.
                byte[] loadCommand = new byte[515];
                loadCommand[0] = (byte)0xa8;
                romBlockCount = fontRomBlock[250] << 8;
                romBlockCount |= fontRomBlock[251] & 0xff; 
                for (int blockNumber = 0; romBlockCount > blockNumber; ++blockNumber) {
                    loadCommand[1] = (byte)(blockNumber >> 8); // top upper byte
                    loadCommand[2] = (byte)blockNumber; // top lower byte
                    for (int block = 0; ROM_BLOCK_SIZE > block; ++block) {
                        loadCommand[3 + block] =
                            fontRomBlock[ROM_BLOCK_SIZE * blockNumber + block];
                    }
                    getPosDevice().write(loadCommand, loadCommand.length);
                }

                // 0x00, 0x40: 
                // send special command for finishing loading of font block.
                getPosDevice().write("\u0000@");

                // restoring data mode(sending data)
        		args[0] = new PosArg("displayMode", 0x0000);
        		getPosDevice().ioctl(305, args);
        } catch (FileNotFoundException ex) {
             throw new JposException(JposConst.JPOS_E_NOEXIST);
        } catch (IOException ex) {
             throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }catch (PosException pe) {
            if (pe.getErrorCode() == 317) {
               throw new JposException(JposConst.JPOS_E_OFFLINE,
                                       pe.getMessage(), pe);
            }
            throw new JposException(JposConst.JPOS_E_FAILURE,
                                    pe.getMessage(), pe);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    // failure to close is ignored
                }
            }
        }
    }
}
