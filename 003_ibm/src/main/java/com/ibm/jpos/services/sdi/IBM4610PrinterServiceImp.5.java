package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.FontDownloader;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.Util;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.ibm4610.IIBM4610PrinterState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import jpos.JposException;

public class IBM4610PrinterServiceImp extends POSPrinterServiceImp implements Abortable
{
    private class CharacterEntry {
        public byte[] shortCommand;
        public int width = 0;
        public int height = 0;
        public byte[] data;
        public int size = 0;

        public CharacterEntry(byte []cmd,int width, int height,byte[] data) {

            shortCommand = cmd;
            this.width = width;
            this.height = height;
            this.data = data;
            size = data.length;
        }

        /**
         * Returns 7 bytes: the 5-byte short command followed by width and height. write(int)
         * stores only the low-order byte of each.
         */
        public byte[] getCommandBytes() {
        	ByteArrayOutputStream baos = new ByteArrayOutputStream(7);

            try {
                baos.write(shortCommand);
                baos.write(width);
                baos.write(height);
            } catch (IOException e) {}
            return baos.toByteArray();
        }
    }

	  protected boolean disableMCTModification = false; 
    private boolean propFont = false;
    private boolean propDwnLoadComplete = false;


    /**
     * Downloads a proportional font from a font file to the printer.
     * @param fontNumber the font number for this font entry
     * @param station the station the downloaded font applies to
     * @param fileName the name of the file from which the font is downloaded
     * @param check whether the flash sector is erased and the MCT matrix font mask is rewritten
     * @throws jpos.JposException
     */
    public void setPropFont(int fontNumber, int station, String fileName, boolean check) throws JposException {
        FileInputStream inputStream = null;
        File file = null;
        Vector <CharacterEntry>characterVector = new Vector <CharacterEntry>();
	// propFont is set before the file is checked, while propDwnLoadComplete is set only after
	// every glyph has been submitted.
	propFont = true;

        try {
            file = FileUtil.findFile(fileName, true);
            if(null == file) throw new JposException(109, "Font file does not exist");

            if (null != file){
                inputStream = new FileInputStream(file.getAbsolutePath());

                byte[] header = new byte["IBM4610PropFont".length()];
                inputStream.read(header);
                String fileTag = new String(header);
                if (!fileTag.equals("IBM4610PropFont"))
                    throw new JposException(106, "File is not a valid proportional font file ");

		// Modified Character Table (MCT) handling for font 1 on the receipt station.
		if (fontNumber == 1 && station == 2){
		    byte mct = FontDownloader.MCT_FONT_MATRIX;
		    byte hi = -1;
		    byte lo = 0;
		    
		    // clear character map anyway.
		    clearCharacterSetList();

		    // The flash sector is erased before the current matrix font mask is read. The low byte
		    // at index 1 of the reply then becomes the base for the new low mask, and lo stays 0
		    // if the read does not complete.
		    if(check){
			doDirectIOEraseFlashMemorySector(4);
			
			try{
			    POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			    POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd(FontDownloader.MCT_FONT_MATRIX);
			    getHandleInstance().submit(posCmd);
			    posCmd.waitUntilCompleted();	// patiently wait
			    ByteBuffer bb = posCmd.getRequestData();
			    // current low mask of the matrix font entry
			    lo = bb.getBytesRef()[1];
			}catch(HandleException he){
			    handleHandleException(he);
			}
			
        	processByteValue(lo, 2);

		byte low = processBitSetLow();

			setMCTValue(mct, hi, low);
			initializeHighBitSet();
		    }
		    
		    // null 56 pointer to ensure unsupported.
		    getPrinterHandleState().setMCT56Area(null);
		}

                // Header fields are 32-bit little-endian integers. At end of file read() returns
                // -1, which makes the value negative, so the range checks below reject it.
                inputStream.skip(3L);
                int tmHeight = inputStream.read();
                tmHeight += (inputStream.read() << 8);
                tmHeight += (inputStream.read() << 16);
                tmHeight += (inputStream.read() << 24);

                inputStream.skip(20L);
                int tmMaxCharWidth = inputStream.read();
                tmMaxCharWidth += (inputStream.read() << 8);
                tmMaxCharWidth += (inputStream.read() << 16);
                tmMaxCharWidth += (inputStream.read() << 24);

                inputStream.skip(16L);
                int tmFirstChar = inputStream.read();
                int tmLastChar = inputStream.read();

                inputStream.skip(10L);

                int bw = 0; //byte width

                //DBCS matrix size calculation
                bw = tmMaxCharWidth / 8 + ((tmMaxCharWidth % 8) != 0 ? 1 : 0);
                if(bw < 2)
                    bw = 2;

                // get font number
                byte mcti = getUDFMCTValue(fontNumber, station);
                // The third MCT value is the per-row byte count bw computed above.
                setMCTValue(mcti, (byte)85, (byte)bw);

                int width = 0, height = 0, len = 0;
                byte downloadCommand[] = new byte[7 + 32 * bw];

                // The first pass only validates each character header and allocates its glyph
                // buffer. Nothing is sent to the printer until every header has passed.
                for(int i = tmFirstChar; i <  tmLastChar + 1; i++) {
                    // create new download command
                    getDownloadFontCommand(fontNumber, station,i,i,downloadCommand);
                    // Only the first 5 bytes of the command built for this character are kept.
                    // Width and height are appended again from the entry in the second pass.
                    byte shortCommand [] = new byte[5];
		           
                    for(int j = 0; j < 5; j++)
                        shortCommand[j] = downloadCommand[j];


                    width = inputStream.read();
                    width += (inputStream.read() << 8);
                    width += (inputStream.read() << 16);
                    width += (inputStream.read() << 24);

                    if(width > 32)
                        throw new JposException(106,
                                "Illegal Character width in proportional font file");
                    if(width < 3)
                        throw new JposException(106,
                                "Illegal Character width in proportional font file");
                    downloadCommand[5] = (byte) width;

                    height = inputStream.read();
                    height += (inputStream.read() << 8);
                    height += (inputStream.read() << 16);
                    height += (inputStream.read() << 24);

                    // Odd heights are rounded up before the range check, so a height of 31 becomes
                    // 32 and is accepted, while 33 becomes 34 and is rejected.
                    if(height % 2 == 1)
                        height++;

                    if(height > 32)
                        throw new JposException(106,
                                "Illegal Character height in proportional font file");
                    if(height < 8)
                        throw new JposException(106,
                                "Illegal Character height in proportional font file");
                    downloadCommand[6] = (byte) height;

                    for(int f = 7; f < downloadCommand.length; f++)
                        downloadCommand[f] = 0x00;


                    len = inputStream.read();
                    len += (inputStream.read() << 8);
                    len += (inputStream.read() << 16);
                    len += (inputStream.read() << 24);

                    // number of glyph bytes that end up in the download command
                    int used = len;
                    if (tmMaxCharWidth <= 24) {
                        int keep = tmMaxCharWidth <= 16 ? 2 : 3;
                        // For glyphs 16 dots wide or less only bytes 0 and 1 of every 4-byte row
                        // are sent, and for 24 or less bytes 0 to 2, matching the copy loops
                        // below. For example len 64 with tmMaxCharWidth 16 gives used = 16 * 2 + 0
                        // = 32.
                        used = (len / 4) * keep + Math.min(len % 4, keep);
                    }
                    // This bound keeps the copy loops from writing past downloadCommand, which
                    // holds 7 header bytes plus 32 rows of bw bytes.
                    if(len < 0 || used > downloadCommand.length - 7)
                        throw new JposException(106,
                                "Illegal Character data length in proportional font file");

                    byte[] buffer = new byte[len];

                    // buffer is filled with the glyph later on
                    characterVector.addElement(new CharacterEntry(shortCommand, width, height, buffer));
                }
		
                for(int i = 0; i < characterVector.size(); i++) {
                    // Each glyph's data is preceded by a 12-byte record that is skipped. Glyphs
                    // are read in the same first-to-last character order in which their headers
                    // were read, so entry i matches character tmFirstChar + i.
                    inputStream.skip(12L);
                    CharacterEntry entry = characterVector.elementAt(i);

                    inputStream.read(entry.data);     // read data array from file
                    byte[] temp = entry.getCommandBytes(); // get bytes for command

                    for(int j = 0; j < temp.length; j++)
                        downloadCommand[j] = temp[j];
		    int j = temp.length;
                    if (tmMaxCharWidth <= 16) {
                        for(int k = 0; k < entry.size; k++) {
                            if((k%4) == 0 || (k%4)==1) {
                                downloadCommand[j] = entry.data[k];
                                j++;
                            }
                        }
                    } else if  (tmMaxCharWidth <= 24) {
                        for(int k = 0; k < entry.size; k++) {
                            if((k%4) == 0 || (k%4)==1 || (k%4)==2) {
                                downloadCommand[j] = entry.data[k];
                                j++;
                            }
                        }

                    } else {
                        for(int k = 0; k < entry.size; k++) {
                            downloadCommand[j] = entry.data[k];
                            j++;
                        }
                    }
                    try {
                        if (getTracer().isOn())
                            getTracer().println(Util.toFormatedHexString(downloadCommand));

                        IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();

                        POSPrinterCmd posCmd = pf.createDownloadFontCmd(downloadCommand);
                        posCmd.setAsyncCmd(false);
                        submit(posCmd);
                        postSubmit(posCmd);
                    } catch(HandleException he) {
                        handleHandleException(he);
                    }
                }
            }
        } catch (FileNotFoundException anException) {
            throw new JposException(109, "Font file not found");
        } catch (IOException anException) {
            throw new JposException(106, "Error reading Font File");
        }finally{
            // Any close failure is ignored so that it cannot hide the exception already thrown.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException anException) {}
        }
        propDwnLoadComplete = true;
    }

    /**
     * Clears the page mode print area of the receipt station.
     * @throws jpos.JposException
     */
    public void clearPrintArea() throws JposException {
    	byte recStation = getPrintUtil().getHandleStation(2);
    	// Nothing is sent unless the receipt station supports page mode and page mode is on.
    	if(getPOSPrinterServiceState().getCapRecPageMode() && getPrintUtil().isPageModeOn(2)) {
    		IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory)getPrinterHandle().getPOSPrinterCmdFactory();
    		POSPrinterCmd posCmd = factory.createClearPageModeCmd();
    		getPrintUtil().processPageModeCmd(posCmd, recStation);
    	}
    }


    /**
     * Controls page mode printing on the receipt station.
     *
     * @param transControl 1 enters page mode, 2 prints the page, 3 prints and leaves page mode, 4 cancels
     * @throws jpos.JposException
     */
    public void pageModePrint(int transControl) throws JposException {
        byte recStation = 0x00;
        IBM4610PrinterCmd.Factory factory = (IBM4610PrinterCmd.Factory)getPrinterHandle().getPOSPrinterCmdFactory();

        if(getPOSPrinterServiceState().getCapRecPageMode()) {
        // Without page mode capability recStation stays 0, and every check below runs against
        // station 0.
        recStation = getPrintUtil().getHandleStation(2);

        if(getPrintUtil().isRotationOn(recStation))
            throw new JposException(106);
        }


        switch (transControl) {
            case 1:
            {		   
                if(getPrintUtil().isPageModeOn(recStation))
                    throw new JposException(106);
		getPrintUtil().pageModeOn(null, recStation);
		
		POSPrinterCmd pageModeCmd = factory.createPageModeCmd(true);
    		getPrintUtil().processPageModeCmd(pageModeCmd, recStation);

                StringBuffer maxArea = new StringBuffer();

                // An unset print area of 0,0,0,0 is replaced by the full printable area, from the
                // origin to the maximum horizontal and vertical positions.
                if("0,0,0,0".equals(getPOSPrinterServiceState().getPageModePrintArea().toString())) {
                    maxArea.append("0");
                    maxArea.append(",");
                    maxArea.append("0"); 
                    maxArea.append(",");
                    maxArea.append(getPOSPrinterServiceState().getMaxHorizontalPositon());
                    maxArea.append(",");
                    maxArea.append(getPOSPrinterServiceState().getMaxVerticalPosition());
                } else 
                    maxArea.append(getPOSPrinterServiceState().getPageModePrintArea());

                // Stored page mode properties are applied again so that the new page starts with
                // the application's current settings.
                setPageModeStation(getPOSPrinterServiceState().getPageModeStation());
                setPageModeArea(getPOSPrinterServiceState().getPageModeArea());
             	setPageModePrintDirection(getPOSPrinterServiceState().getPageModePrintDirection());
                setPageModePrintArea(maxArea);
                setPageModeVerticalPosition(getPOSPrinterServiceState().getPageModeVerticalPosition());
                setPageModeHorizontalPosition(getPOSPrinterServiceState().getPageModeHorizontalPosition());
    		// If there are any commands queued up they can be completed
		// here
    		pageModeCmd = factory.createPageModeCmd(true);
    		getPrintUtil().processPageModeCmd(pageModeCmd, recStation);
            }
            break;

            case 2:
            {
                if(!getPrintUtil().isPageModeOn(recStation))
                    throw new JposException(106);

                // Printing the page is rejected while a transaction is open on the station.
                if(getPrintUtil().isTransactionOn(recStation))
                    throw new JposException(106);

                try {
                    syncPreTest(recStation, isAsyncMode(), true);

                    POSPrinterCmd printPageModePageCmd = factory.createPrintPageModePageCmd(false, false);
                    getPrintUtil().processPageModeCmd(printPageModePageCmd, recStation);

                    // get cmds from q and add them to the PageMode Command
                    POSPrinterCmd bufferPosCmd = getPrintUtil().pageModeOff(recStation);

                    syncHardware(recStation);
                    
                    bufferPosCmd.setAsyncCmd(isAsyncMode());
                    bufferPosCmd.setRoleAsSettings(false);
                    submit(bufferPosCmd);
                    postSubmit(bufferPosCmd);
               
                } catch(HandleException he) {
                    handleHandleException(he);
                }
		getPrintUtil().pageModeOn(null, recStation);
		getPrintUtil().pageModeOnHDW(recStation);
            }
            break;

            case 3:
		{
		    int station = recStation;
		    if(getPrintUtil().isPageModeOn(station)) {    
			POSPrinterCmd pageModeNormalCmd = factory.createPageModeNormalCmd(true);
			getPrintUtil().processPageModeCmd(pageModeNormalCmd, recStation);

			pageModeNormalCmd = getPrintUtil().pageModeOff(recStation);
			// take out all commands, add to the end of the
			// pagemodeCmd, then submit to Q
			if(getPrintUtil().isTransactionOn(recStation))
			    getPrintUtil().processTransactionCmd(pageModeNormalCmd, recStation);
			else{
			    try {
				syncPreTest(recStation, isAsyncMode(), true);
				syncHardware(recStation);
				
				pageModeNormalCmd.setAsyncCmd(isAsyncMode());
				pageModeNormalCmd.setRoleAsSettings(false);
				submit(pageModeNormalCmd);
				postSubmit(pageModeNormalCmd);
			    } catch(HandleException he) {
				handleHandleException(he);
			    }
			}
			
			getPrintUtil().pageModeOffHDW(station);

		    } else
			throw new JposException(106);
		}
		break;
		
	    case 4: //Cancel
                if(getPrintUtil().isPageModeOn(recStation)) {
    		    getPrintUtil().pageModeCancel(recStation);
		    // The disable command is sent only when the hardware is in page mode and no
		    // transaction would carry it later.
		    if(!getPrintUtil().isTransactionOn(recStation) && getPrintUtil().isHDWPageModeOn(recStation)){
			// send command to Print
			try {
			    POSPrinterCmd pageModeDisable = factory.createPageModeCmd(false);
			    syncPreTest(-1, false, false);
			    pageModeDisable.setAsyncCmd(false);
			    pageModeDisable.setRoleAsSettings(false);
			    submit(pageModeDisable);
			    postSubmit(pageModeDisable);
			} catch(HandleException he) {
			    handleHandleException(he);
			}
			getPrintUtil().pageModeOffHDW(recStation);
		    }
                } else
                    throw new JposException(106);
            break;

            default:
                throw new JposException(106);
        }
    }

    public boolean isOldStyle4610() {
    	return ((IIBM4610PrinterState)getPrinterHandleState()).isOldStyle4610();
    }

    protected POSPrinterCmd rotate90(boolean right, int station) throws JposException {

    	// Rotating right is 270 degrees and rotating left is 90.
    	int rotation = right ? 270: 90;


    	if (getPrintUtil().isRotationOn(station))
    		getPrintUtil().throwJposException(2000, "Already in Rotation mode");

    	byte hstation = getPrintUtil().getHandleStation(station);

    	POSPrinterCmd r2 = null;
    	IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory) getPrinterHandle().getHandleCmdFactory();

    	// On handle station 2 no rotate command is issued. Only the current font's dot spacing is
    	// set, and rotationModeOn receives it as the starting command.
    	if(hstation==2)
    	{
    		FontUtil fu = getFontUtil(2);
    		FontUtil.FontInfo fi = fu.getCurrentFontInfo();
    		r2 = pf.createDotSpacingCmd((byte)0x02, fi.dotSpacing);
    	}
    	else
    		r2 = pf.createRotatePrintCmd(hstation,rotation);


    	getPrintUtil().rotationModeOn(station, !right, r2);

    	return r2;
    }

    protected POSPrinterCmd rotate180(boolean normal, int station) throws JposException {

    	// Upside-down printing is rejected on old-style 4610 printers. Returning to normal is
    	// always allowed.
    	if(isOldStyle4610()  && !normal)
    	{
    		throw new JposException(106);
    	}

    	int rotation = 0;
    	byte bstation = getPrintUtil().getHandleStation(station);

    	if(normal)
    	{
    		rotation = 0;

    		if(!getPrintUtil().isTransactionOn(station))
    		{
    			getStateManager().dirtyFlag(bstation, 3);
    			getStateManager().clearFlag(bstation, 2);
    		}

    		if(getPrintUtil().isRotationOn(station))
    		{
    		    if(4 == station)
    		    {
    		        POSPrinterCmd rcmd = getPrintUtil().rotationModeOff(station);

    		        // A rotation buffer holding at most one command is treated as holding no
    		        // output.
    		        if(null == rcmd || 1 >= rcmd.getAppendCnt())
    		        {
    		            rcmd = null;
    		        }

    		        IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory)getPrinterHandle().getHandleCmdFactory();
    		        POSPrinterCmd off = null;
    		        off = pf.createRotatePrintCmd(bstation,  rotation);

    		        // rcmd is recorded before it is replaced or extended, so the entry is null
    		        // when nothing was buffered.
    		        pendingRotates.add(rcmd);

    		        if(null == rcmd)
    		        {
    		            rcmd = off;
    		        }
    		        else
    		        {
    		            rcmd.appendPOSPrinterCmd(off);
    		        }

    		        rcmd.appendPOSPrinterCmd(pf.createECLevelRequestCmd(true));

    		        // this will cause the state to get replayed.

    		        getStateManager().dirtyFlag(bstation, 0);
    		        getStateManager().dirtyFlag(bstation, 1);

    		        return rcmd;
    		    }
    		    else
    		    {   
    		    	return finalizePMRotation(station, rotation, bstation);
    		    }
    		}
    		else
    		{
    			// When no rotation is active, the rotate-to-0 command is submitted directly and
    			// null is returned.
    			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
    			POSPrinterCmd cmd = pf.createRotatePrintCmd(bstation, 0);
    			try {
    				submit(cmd);
    			} catch(HandleException he) {
    				handleHandleException(he);
    			}
    		}
    	}
    	else
    	{
    		return super.rotate180(normal, station);
    	}

    	return null;
    }

    private POSPrinterCmd finalizePMRotation(int station, int rotation, byte bstation) throws JposException
    {
        boolean right = !getPrintUtil().isRotateLeft(station);
        getPrintUtil().getVerticalScaling(station);
        POSPrinterCmd rcmd = getPrintUtil().rotationModeOff(station);
        if(null == rcmd || 1 >= rcmd.getAppendCnt())
            rcmd = null;

        IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory)getPrinterHandle().getHandleCmdFactory();
        
        POSPrinterCmd off = null;
    
        off  = pf.createPageModeCmd(false);

        if(rcmd != null)
        {
            POSPrinterCmd top = pf.createPageModeCmd(true);

            FontUtil fu = getFontUtil(2);
            FontUtil.FontInfo fi = fu.getCurrentFontInfo();

            // The page length covers one more character than the parser has counted, each taking
            // its width plus dot spacing. For example 39 characters with width 10 and spacing 2
            // give 40 * 12 = 480 dots.
            int pageSize = (getPOSPrinterParser().getParserState().getCharCnt()+1) * (fi.width + fi.dotSpacing);
            int width = getPrinterHandleState().getStationWidth((byte)2);

            POSPrinterCmd pd = pf.createPMPageDefineCmd(0, 0, width, pageSize);
            top.appendPOSPrinterCmd(pd);

            POSPrinterCmd t;
            if(right)
            {
            	t = pf.createPMPositioningCmd((byte)0x03);
            }
            else
            {
            	t = pf.createPMPositioningCmd((byte)0x01);
            }

            top.appendPOSPrinterCmd(t);
            top.appendPOSPrinterCmd(pf.createVerticalPositionCmd(0, 0));
            top.appendPOSPrinterCmd(rcmd);


            POSPrinterCmd printPM  = pf.createPageModeNormalCmd(true); 
            top.appendPOSPrinterCmd(printPM);
            rcmd = top;
        }

        // Page mode is switched off only when there was buffered output. Otherwise the method
        // returns null and nothing is sent.
        if(null != rcmd)
        	rcmd.appendPOSPrinterCmd(off);

        getStateManager().dirtyFlag(bstation, 0);
        getStateManager().dirtyFlag(bstation, 1);

        return rcmd;
    }

    private POSPrinterCmd rotationOff(int station, int rotation, byte bstation) throws JposException
    {
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();


        POSPrinterCmd rcmd = getPrintUtil().rotationModeOff(station);
        if(null == rcmd || 1 >= rcmd.getAppendCnt())
            rcmd = null;

        POSPrinterCmd off = pf.createRotatePrintCmd(getPrintUtil().getHandleStation(station), rotation);

        if(null == rcmd)
        {
            rcmd = off;
        }
        else
        {
            rcmd.appendPOSPrinterCmd(off);
        }

        // Handle stations 4 and 20 also get an EC level request appended after the rotate command.
        if(4 == bstation || 20 == bstation)
        {
        	IBM4610PrinterCmd.Factory fac = (IBM4610PrinterCmd.Factory)getPrinterHandle().getHandleCmdFactory();
        	rcmd.appendPOSPrinterCmd(fac.createECLevelRequestCmd(true));
        }

        return rcmd;
    }

    public void submit(POSPrinterCmd cmd1) throws JposException, HandleException{
	getHandleInstance().submit(prepareToSend(cmd1));
    }
    public POSPrinterCmd prepareToSend(POSPrinterCmd cmd1)
    	throws JposException, HandleException{

		SdiPOSPrinterServiceState serviceState = getPOSPrinterServiceState();

        POSPrinterCmd cmd = null;

    	// Output commands are wrapped in a station command so that the station selection reaches
    	// the printer ahead of the data. The wrapper takes its async flag from the original
    	// command.
    	if(cmd1.isOutputCmd()) {
				cmd = createStationCmd(cmd1.getStation());
				if(cmd != null){
    		    	cmd.setAsyncCmd(cmd1.isAsyncCmd());
    		    	cmd.appendPOSPrinterCmd(cmd1);
				} else {
    			  cmd = cmd1;
				}
			} else {
				cmd = cmd1;
			}

		// The output ID is updated in the service state before submission, so the ID reported to
		// the application matches the one carried by the command.
		if (isAsyncMode() && cmd.isAsyncCmd()){

			// update OutputID in service state before submit.
			serviceState.setOutputID(++outputID);
			cmd.setOutputID(outputID);
		}
		return cmd;
	}

    /**
     * check and set props for color mode.
     */
    protected void setColorMode() throws JposException {
		int colorMode = 1;
		int color = 1;

  		if(!isOldStyle4610() && getDeviceServiceState().getJposEntryInfo().hasPropertyWithName("colorMode")) {
  			Object obj = getDeviceServiceState().getJposEntryInfo().getPropertyValue("colorMode");
 			// The colorMode entry must hold an Integer. Any value other than 2 leaves single-color
 			// mode.
 			colorMode =  ((Integer)obj).intValue();
		}


		getPOSPrinterServiceState().setCapRec2Color(colorMode == 2);

		if(colorMode == 2)//Defaults to black; 2-color mode
			color = 0x0003;		//adds the second color to black
		getPOSPrinterServiceState().setCapRecColor(color);

                // test to see if this is 4610 Style printer
                if(isOldStyle4610())
             	  return;

		// Now set the printer mode here.
		if (!disableMCTModification) {
			POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
			POSPrinterCmd posCmd = pf.createEnableColorModeCmd((byte)(0x02), (colorMode == 2));
			posCmd.setRoleAsSettings(true);
			posCmd.setAsyncCmd(false);
			try {
				submit(posCmd);
				// Waits up to 10 seconds for the printer to accept the color mode setting.
				posCmd.waitUntilCompleted(10000L);
			} catch(HandleException he) {
				handleHandleException(he);
			}
		}
	}
}
