package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.Abortable;
import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.IBM4610StateManager;
import com.ibm.jpos.services.sdiibmprinter.StateUpdateVisitor;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.FontDownloader;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.AbstractFontConverter;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.FontConverterUtil;
import com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter.IBM4610SingleFontConverter;
import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.FileUtil;
import com.ibm.posj.HandleException;
import com.ibm.posj.IBM4610PrinterCmd;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.event.PrintStatus;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jpos.JposException;

public class IBM4610PrinterServiceImp extends POSPrinterServiceImp 
        implements Abortable
{
    private StateUpdateVisitor suVisitor = null;

	private boolean nonPropFont = false;
	private boolean nonPropDwnLoadComplete = false;

    /**
     * Also used as the fallback in setDefaultCharacterSet; it is present in both the default and
     * extended code page lists.
     */
    private int defaultCodePage = 998; //Default code page

	/**
	 * Parallel to hwCodePages: index i pairs a software code page with its hardware code page, so
	 * both arrays must keep the same length and order (27 entries each).
	 */
	private int defaultCodePages[] = 
                            { 437, 858, 860, 863, 865, 998, 819, 850, 852,
                                855, 857, 861, 862, 864, 866, 869, 999, 1116,
                                1117, 1118, 1119, 1250, 1251, 1252, 1253, 1254, 1257 };

	private byte hwCodePages[] = 
                            { 0, 1, 3, 2, 4, 5, 5, 5, 5,
                                5, 5, 5, 5, 5, 5, 5, 5, 5,
                                5, 5, 5, 5, 5, 5, 5, 5, 5 };

	/**
	 * Parallel to extendedHWCodepages with 33 entries each. Both are swapped in together by
	 * setupExtraCodepages.
	 */
	private int extendedSWCodepages[] = 
                            { 437, 775, 858, 860, 863, 865, 998, 819, 848, 
                                850, 852, 855, 857, 861, 862, 864, 866, 867,
                                869, 872, 999, 1116, 1117, 1118, 1119, 1250,
                                1251, 1252, 1253, 1254, 1255, 1256, 1257 };

	private byte extendedHWCodepages[] =  
                            { 0, 15, 1, 3, 2, 4, 5, 5, 12,
                                1, 11, 5, 8, 16, 5, 9, 13, 10,
                                7, 14, 5, 5, 5, 5, 5, 17,
                                18, 19, 20, 21, 22, 23, 24 };

	/**
     * A variable that determines the amount to add to the existing SLP
     * line spacing when running in DBCS mode.
	 **/
	private int dbcsSlpAdjustment = 0;

    /**
     * Defaults only; setCharMinimums replaces both from the current font heights.
     */
    protected int SLPLINE_SPACING_MIN = 4; //default min
	protected int RECLINE_SPACING_MIN = 21; //21(3.5mm) default min
	
    //Font (A, B or C) to use for RecLineChars; null uses the default font set
    private String recLineCharsFontProperty = null;
    
	protected void setUpCharacters( ArrayList charSetList) throws JposException{
		// Must run before the font loops below so they iterate the extended code page arrays when
		// the printer supports them.
		setupExtraCodepages();

		// DBCS setup

		if ( (getPrinterHandleState().isDBCSPrinter()) && (getPrinterHandleState().isDoubleByteMode())) {
			  setUpDBCharacters( charSetList);
		}

		// Receipt widths under 500 get the reduced short-receipt font set instead of the normal
		// one.
		if (getPrinterHandleState().getStationWidth( (byte)2) < 500) {
				setupShortReceipt(charSetList);
		} else {
            setupNormalReceipt(charSetList);
        }

        // No slip, done.
        if (! getPrinterHandleState().stationPresent( (byte)4)) {
            return;
        }

		int station = 4;
		FontUtil fu = getFontUtil( station);
		byte FONTA = 0;
		byte FONTB = 1;
		byte width = 7;
		byte height = 7;
		// Slip fonts are added per code page, but the code page is not added to charSetList again;
		// the receipt loop already listed each one.
		for (int i = 0; i < defaultCodePages.length; i++) {
			int cp = defaultCodePages[i];
			fu.addFont(new FontUtil.FontInfo( cp, (byte)5, width, height, 30, false, FONTB, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)3, width, height, 37, false, FONTB, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)5, width, height, 38, false, FONTA, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)4, width, height, 42, false, FONTA, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)3, width, height, 47, false, FONTA, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)2, width, height, 52, false, FONTA, hwCodePages[i]));
		}
            
	} 

        
	protected void setupShortReceipt( ArrayList charSetList){
		int station = 2;
		FontUtil fu = getFontUtil( station);
		byte FONTA = 0;
		byte FONTB = 1;
		byte FONTC = 2;
		for (int i = 0; i < defaultCodePages.length; i++) {
			int cp = defaultCodePages[i];
			fu.addFont(new FontUtil.FontInfo( cp, (byte)1, (byte)8, (byte)16, 44, false, FONTC, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)2, (byte)10, (byte)20, 33, false, FONTA, hwCodePages[i]));
			fu.addFont(new FontUtil.FontInfo( cp, (byte)5, (byte)12, (byte)24, 23, false, FONTB, hwCodePages[i]));
			charSetList.add(new Integer(cp));
		} 
	} 
        
	/**
	 * Sets up the fonts for a normal width receipt station.
	 **/  
	protected void setupNormalReceipt( ArrayList charSetList){
		int station = 2;
		FontUtil fu = getFontUtil( station);
		for (int i = 0; i < defaultCodePages.length; i++) {
			int cp = defaultCodePages[i];
			addFontsNormalReceipt( fu, cp, hwCodePages[i]);                
			charSetList.add(new Integer(cp));
		} 
	} 

	/**
	 * Convenience method for adding fonts for Normal Receipt. 
	 * If recLineCharsFontProperty is set, just add the specified font (A, B, C).
     *
	 * @param fu the FontUtil to add the fonts to.
	 * @param cp the code page the fonts are added for.
	 * @param hwcp the printer's hardware code page for cp.
	 */
	private void addFontsNormalReceipt( FontUtil fu, int cp, byte hwcp){       
		byte FONTA = 0;
		byte FONTB = 1;
		byte FONTC = 2;

        // Null adds the full mix of fonts A, B and C. "A", "B" or "C" adds nine spacings of that
        // font only. Any other value adds no receipt fonts for this code page.
        if( recLineCharsFontProperty == null) {
            // Add Font C
            if( ! isOldStyle4610())
                fu.addFont(new FontUtil.FontInfo( cp, (byte)0, (byte)8, (byte)16, 72, false, FONTC, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)1, (byte)8, (byte)16, 64, false, FONTC, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)2, (byte)8, (byte)16, 57, false, FONTC, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)3, (byte)8, (byte)16, 52, false, FONTC, hwcp));
 
            // Add Font A
            fu.addFont(new FontUtil.FontInfo( cp, (byte)2, (byte)10, (byte)20, 48, false, FONTA, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)3, (byte)10, (byte)20, 44, false, FONTA, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)4, (byte)10, (byte)20, 41, false, FONTA, hwcp));

            //Add Font B
            fu.addFont(new FontUtil.FontInfo( cp, (byte)3, (byte)12, (byte)24, 38, false, FONTB, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)4, (byte)12, (byte)24, 36, false, FONTB, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)5, (byte)12, (byte)24, 34, false, FONTB, hwcp));
            fu.addFont(new FontUtil.FontInfo( cp, (byte)6, (byte)12, (byte)24, 32, false, FONTB, hwcp));
        } else if( recLineCharsFontProperty.equals("A")) {
            //Add Font A only
            byte[] spacings = { 8, 7, 6, 5, 4, 3, 2, 1, 0 };

            // Paired by index with spacings, so the largest spacing gives the fewest characters.
            // For font A, spacing 8 gives 32 per line and spacing 0 gives 57.
            int[] cpl = { 32, 33, 36, 38, 41, 44, 48, 52, 57};
            addSpecificFont( fu, cp, spacings, 10, 20, cpl, FONTA, hwcp);             
        } else if( recLineCharsFontProperty.equals("B")) {
            //Add Font B only
            byte[] spacings = { 8, 7, 6, 5, 4, 3, 2, 1, 0 };

            int[] cpl = { 28, 30, 32, 33, 36, 38, 41, 44, 48};
            addSpecificFont( fu, cp, spacings, 12, 24, cpl, FONTB, hwcp);             
        } else if( recLineCharsFontProperty.equals("C")) {
            //Add Font C only
            byte[] spacings = { 8, 7, 6, 5, 4, 3, 2, 1, 0 };

            int[] cpl = { 36, 38, 41, 44, 48, 52, 57, 64, 72};
            addSpecificFont( fu, cp, spacings, 8, 16, cpl, FONTC, hwcp);             
        }
    }

    /**
     * spacings is indexed by the cpls index, so it must be at least as long as cpls.
     */
    private void addSpecificFont( FontUtil fu, int cp,
            byte[] spacings, int width, int height, int[] cpls, byte font, byte hwcp)
    {
        for( int i = 0; i < cpls.length; i++) {
            fu.addFont(new FontUtil.FontInfo( cp,
                    spacings[i], (byte)width, (byte)height, cpls[i], false, font, hwcp));
        }
    }

	/**
	 * Both arrays are replaced together so the index pairing between software and hardware code
	 * pages stays intact.
	 */
	protected void setupExtraCodepages() {
		if (areExtraCodepagesSupported( getPrinterHandleState().getPrinterID())) {
				defaultCodePages = extendedSWCodepages;
                hwCodePages = extendedHWCodepages;
		} 
	} 

	protected void clearPrintMode() throws JposException{
        POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
		POSPrinterCmd posCmd = pf.createBoldCmd( false);
        posCmd.setRoleAsSettings(true);
        try{
              submit(posCmd);
              postSubmit(posCmd);
        }
        catch (HandleException he){
              handleHandleException( he);
        }
	}

	protected void setDefaultCharacterSet() throws JposException{
	    try {
            setCharacterSet( defaultCodePage);

		    if( getFontUtil(2).getCurrentFontInfo().dbcs){ // DBCS                
			    if( defaultCodePage == 932) //Shift-JIS
				    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setCapCharacterSet( 11);
			    else
				    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setCapCharacterSet( defaultCodePage); 

			    //Set the truncation and justification params.
			    setRecLineChars( 38);
			    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setRecLineChars(38);
			    // Applied again after the line-chars change; the height read next comes from the
			    // font current after this call.
			    setCharacterSet( defaultCodePage);
				
				int height = getFontUtil(2).getCurrentFontInfo().height;
				((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setRecLineHeight(height);

                if( getPrinterHandleState().stationPresent( (byte)4)) {
                    setSlpLineChars( 24); //Set the truncation and justification params.
                    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setSlpLineChars(24);

                    //Adjust the default slip line spacing
                    if (dbcsSlpAdjustment != 0)
                    {
                        ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setSlpLineSpacing(getPOSPrinterServiceState().getSlpLineSpacing() + dbcsSlpAdjustment);
                    }
                }
		    }else{
			    setRecLineChars( 44);
			    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setRecLineChars( 44);
                if( getPrinterHandleState().stationPresent( (byte)4)) {
                    setSlpLineChars( 47); //Set the truncation and justification params.
                    ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setSlpLineChars( 47);
                } 
            }
	    }catch( Exception e){
            ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setCapCharacterSet( 998);
            setCharacterSet( 998);
	    } 
	}

	/**
	 * devId and devType stay 0 if the exception handler returns instead of throwing. Then no model
	 * matches, and the maximum vertical position is left unchanged.
	 */
	protected void setMaxVerticalPosition() throws JposException{       
	    int devId = 0;
        int devType = 0;
		try{
            SystemCmd.DeviceInfoRequestCmd devInfoCmd =
                getHandle().getSystemCmdFactory().createDeviceInfoRequestCmd();
            getHandle().submit(devInfoCmd);
            devInfoCmd.waitUntilCompleted();

            while((devId = devInfoCmd.getDeviceId())==0);

            devType = devInfoCmd.getDeviceType();
		}catch( HandleException he){
			 handleHandleException( he);
		}catch( Exception e) {
            throw new JposException(111, e.getMessage(), e);
        }
		// Printer models with the larger page mode area
		if ((devId == 3802) ||
		    (devId == 3814) ||
		    (devId == 3822) ||
            (devId == 3829) ||
            (devId == 3839) ||
            (devId == 3838) ||
            (devId == 3837) ||
			(devType == 3806)) {
            ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setMaxVerticalPosition(1250);
            ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setPageModeArea( new StringBuffer("576,1250"));
		}
    }

    /**
     * The slip minimum equals the slip font height, and the receipt minimum adds 7. A receipt font
     * of height 20 gives 27.
     */
    protected void setCharMinimums() throws JposException {

		FontUtil.FontInfo info= getFontUtil(4).getCurrentFontInfo();
		int h = info.height;

		SLPLINE_SPACING_MIN = h;
		setSlpLineSpacing(SLPLINE_SPACING_MIN);

		info= getFontUtil(2).getCurrentFontInfo();
		h = info.height;
		
		RECLINE_SPACING_MIN = h + 7;
		setRecLineSpacing(RECLINE_SPACING_MIN);
    }

    protected PrinterStateManager createStateManager() throws JposException {

        return new IBM4610StateManager(getPOSPrinterServiceState(), 
                                           getPrinterHandleState(), 
                                           getPrinterHandle(), this);
    }

    /**
     * Created once on first use and reused afterwards.
     */
    protected StateUpdateVisitor getStateUpdateVisitor() {
        if (suVisitor == null) {
            suVisitor = new StateUpdateVisitor((SdiPOSPrinterServiceState)getPOSPrinterServiceState(), getPrinterHandleState());
        }
        return suVisitor;
    }

	// Maps the JavaPOS symbology to the printer's barcode type
	protected int getSymbology(int station, int symbology) throws JposException {
		// Barcode 123 is rejected on older 4610 models. Barcode 201 passes through unchanged but
		// is rejected on the slip station. Any other value throws 106.
		switch (symbology) {
	        case 101: return 0;
		    case 102: return 1;
		    case 103: return 3;
		    case 104: return 2;
		    case 106: return 5;
		    case 107: return 6;
		    case 108: return 4;
		    case 109: return 8;
		    case 110: return 7;
		    case 123: 
                if(isOldStyle4610())
                    throw new JposException(106, "Not supported in this microcode level or this printer type");
                else
                    return 9;
            
		    case 201:
                if (4 == station) {
                    throw new JposException(106);
                }
                return 201;

            default: throw new JposException(106);
        }
    }

    protected void setCapState( PrinterHandleState phs) throws JposException
    {
        StringBuffer sb = new StringBuffer();
        byte mctValues[] = { FontDownloader.MCT_FONT_MATRIX};

        // set Printer flipper support info
        ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setCapSlpBothSidesPrint( phs.isFlipperPresent());
	    
        // Printer capabilities
        ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setCapSlpPresent( phs.stationPresent( (byte)4));

        setMctMatrix( mctValues);
        setCharacterSetList(sb);
        ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setRecLineCharsList(getFontUtil(2).getJposString());
        ((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setSlpLineCharsList(getFontUtil(4).getJposString());
		((SdiPOSPrinterServiceState)getPOSPrinterServiceState()).setFontTypefaceList("");

		SdiPOSPrinterServiceState sstate = (SdiPOSPrinterServiceState)getPOSPrinterServiceState();
        
        sstate.setRecLineWidth( phs.getStationWidth( (byte)2));
        sstate.setSlpLineWidth( phs.getStationWidth( (byte)4));
        sstate.setCapRecPageMode( ! isOldStyle4610());
        sstate.setRecRightRotateCap( ! isOldStyle4610());
        sstate.setRecLeftRotateCap( ! isOldStyle4610());
        sstate.setCapRecRotate180( ! isOldStyle4610());
        sstate.setCapSlpPageMode(false);
       
        // No slip station, so turn off the slip capabilities
        if( ! phs.stationPresent( (byte)4)) {
            sstate.setSlpLineChars(0);
            sstate.setSlpLineCharsList("");
            sstate.setCapSlpBothSidesPrint(false);
            sstate.setSlpLineHeight(0);
            sstate.setSlpLineSpacing(0);
            sstate.setSlpLineWidth(0);
            sstate.setSlpBarCodeRotationList("");
            sstate.setSlpBitmapRotationList("");
			sstate.setCapSlpFullSlip(false);
			sstate.setCapSlpBarCode(false);
			sstate.setCapSlpBitmap(false);
			sstate.setCapSlpBold(false);
			sstate.setCapSlpDhigh(false);
			sstate.setCapSlpDwide(false);
			sstate.setCapSlpDwideDhigh(false);
			sstate.setCapSlpEmptySensor(false);
			sstate.setCapSlpLeft90(false);

			disableSlpStatus(true);
        } 
		
		// Runs after the old-style settings above, so EC level 56 or higher enables left and right
		// rotation even on older models.
		if( 56 <= phs.getPrinterEC()) {
            sstate.setRecRightRotateCap(true);
            sstate.setRecLeftRotateCap(true);
        }
		
		if( phs.stationPresent( (byte)4)) {
			sstate.setCapSlpNearEndSensor(true);
			sstate.setSlpCurrentCartridge(1); // slip

			// Set the slip print side if paper is present
			PrintStatus stat = getCurrentStatus();	
			// The print side is set only when slip paper is present; otherwise the previous value
			// stays.
			if (stat.isSlipPaperPresent()) {
				sstate.setSlpPrintSide(1);
			}
		}
		if( phs.stationPresent( (byte)8))
			sstate.setJrnCurrentCartridge(1); // journal
		if( phs.stationPresent( (byte)2)) {
			sstate.setRecCurrentCartridge(1); // rec
		} 
		sstate.setCapRecEmptySensor(phs.getCapEmptySensor((byte)2));
		sstate.setCapRecNearEndSensor(phs.getCapNearEndSensor((byte)2));
    }


    /**
     * Downloads a fixed-pitch font file to the printer one character at a time. Slip fonts 5 and 6
     * are remapped to 1 and 2 first. nonPropFont is set before any check, so it stays true even
     * when the method throws. nonPropDwnLoadComplete becomes true only after every character was
     * submitted.
     */
    private  void setNonPropFont( int fontNumber, int station, String fileName, boolean check) throws JposException
	{
			InputStream inputStream = null;
			File file = null;
			nonPropFont = true;
            boolean singleFontFilePresent = false;	

			if ( (fontNumber == 5)  & ( station == 4)) {
				fontNumber = 1;
			} else if ( (fontNumber == 6)  & ( station == 4)) {
				fontNumber = 2;			
			}
			
			try
			{
                file = FileUtil.findFile( fileName, true);

                if (null == file)
                {
                    throw new JposException(109, "Font file does not exist");
                }

                if( null != file) {
					inputStream = new FileInputStream( file.getAbsolutePath());
					// Header layout used below: bytes 0-15 hold the single-font signature, 0-22
					// the fixed-font signature, 24 the version (must be 1), 28 the target station
					// (0 receipt, 1 slip), 30 and 32 the first and last character, 34 the width
					// and 38 the height.
					byte input[] = new byte[42];
					inputStream.read(input);

                    String fileType = new String(input, 0, 16); // 16 byte string for IPF file type

                    // A single-font file is converted in memory and its header re-read from the
                    // converted stream. Its station byte is not checked, because the conversion
                    // itself targets the station (the impact format for slip).
                    if(fileType.equals("IBMPosSingleFont")) {
                        //It's a standard IPF file! Convert the font for 4610!
                        inputStream.close();
						// A fresh buffer keeps bytes from the original header from surviving a
						// short read of the converted one.
						input = new byte[42];
                        AbstractFontConverter converter = new IBM4610SingleFontConverter(file);
                        //Now we have an InputStream as if it was a fixed switched file.
                        inputStream = converter.convert(); 
                        //Now convert for impact printer
                        if ( station == 4 ) 
                            inputStream = FontConverterUtil.convertTo4610ImpactFormat(inputStream);
                        
                        inputStream.read(input);
                        singleFontFilePresent = true;
                    }

                    fileType = new String(input, 0, 23); // 23 byte string for file type

    				if (!fileType.equals("IBMPosPrinterSingleFont")) {
	    				throw new JposException(106, "File is not a valid fixed font file ");
		    		}
			    	if ( input[24] != 1) {
                          throw new JposException(106, "Fixed font file version not supported");
				    }        

                    if( ((! singleFontFilePresent) && (input[28] == (byte)0 && station != 2)) ) {
                        throw new JposException(106, "Fixed font file invalid for Receipt station");
                    }

			        if( ((! singleFontFilePresent) && (input[28] == (byte)1 && station != 4)) ) {
					    throw new JposException(106, "Fixed font file invalid for Slip station");
				    }

					// Clear the flash
                    if ((fontNumber == 1) && (station == 2)) { 
						byte mct = FontDownloader.MCT_FONT_MATRIX;
						byte hi = -1, lo = 0;
                        clearCharacterSetList();
						
						if (check) {
							doDirectIOEraseFlashMemorySector( 4);
							 try{
								POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
								POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd( FontDownloader.MCT_FONT_MATRIX);
                    
								getHandleInstance().submit( posCmd);           // Send it to the handle
					            
								posCmd.waitUntilCompleted();
                    
								ByteBuffer bb = posCmd.getRequestData();
					            
								lo = (bb.getBytesRef())[1];
							}catch( HandleException he){
								 handleHandleException( he);
							}                                
							processByteValue( lo, 2);
							byte low = processBitSetLow();
							setMCTValue( mct, hi, low);

							initializeHighBitSet();
						}
						getPrinterHandleState().setMCT56Area( null); // force matrix to reset
					} else if ( (fontNumber == 1) && (station == 4)) {
						byte mct = FontDownloader.MCT_FONT_MATRIX;
						byte hi = 0, lo = -1;
                        clearCharacterSetList();

						if (check){
							doDirectIOEraseFlashMemorySector( 3);

                            try{
								POSPrinterCmd.Factory pf = getPrinterHandle().getPOSPrinterCmdFactory();
								POSPrinterCmd.MCTCmd posCmd = (POSPrinterCmd.MCTCmd)pf.createMCTReadCmd( FontDownloader.MCT_FONT_MATRIX);
                    
								getHandleInstance().submit( posCmd);           // Send it to the handle
					            
								posCmd.waitUntilCompleted();
                    
								ByteBuffer bb = posCmd.getRequestData();
					            
								hi = (bb.getBytesRef())[0];
							}catch( HandleException he){
								 handleHandleException( he);
							}                                                       
							processByteValue( hi, 1);

							byte high = processBitSetHigh();
							setMCTValue( mct, high, lo);

							initializeLowBitSet();
						}
						getPrinterHandleState().setMCT56Area( null); // force matrix to reset
					} 

					byte firstChar = input[30];
					byte lastChar  = input[32];
					byte width     = input[34];
					byte height    = input[38];

					// Set MCT
					byte mcti = getUDFMCTValue( fontNumber, station);

					setMCTValue( mcti, width, height);

					//Convert to unsigned values
					int iFirstChar = byteToInt( firstChar);
					int iLastChar = byteToInt( lastChar);
					// Caps the range so the loop never runs past character 255.
					if ( iLastChar > 255) { 
						iLastChar = 255;
					}

					// Bytes of bitmap data per character: receipt uses height*2, slip width*2. For
					// a receipt height of 24 that is 48, so downloadCommand is 53 bytes with the
					// 5-byte command prefix.
					int defSize;
					if (station == 2)
						defSize = height*2;
					else
						defSize = width*2;

					// One buffer is reused for every character. getDownloadFontCommand fills bytes
					// 0-4 and the stream fills the rest from offset 5.
					byte[] downloadCommand = new byte[defSize+5];

					// Download one character at a time
					for ( ; iFirstChar <= iLastChar; iFirstChar++) {
						getDownloadFontCommand( fontNumber, station, iFirstChar, iFirstChar, downloadCommand);
                        inputStream.read(downloadCommand, 5, defSize);

						try{
						    IBM4610PrinterCmd.Factory pf = (IBM4610PrinterCmd.Factory) getPrinterHandle().getPOSPrinterCmdFactory();
						    POSPrinterCmd posCmd = pf.createDownloadFontCmd( downloadCommand);
    
							// Submitted synchronously so the characters reach the printer strictly
							// in order.
							posCmd.setAsyncCmd( false);

							submit(posCmd);
							postSubmit( posCmd);
						}catch( HandleException he){
							 handleHandleException( he);
						}
					} 
					nonPropDwnLoadComplete = true;
			}
	}catch ( FileNotFoundException anException) {
					throw new JposException(109, "Font file not found");
    	}catch ( IOException anException) {
					throw new JposException(106, "Error reading Font File");
		}finally {
			if (inputStream != null) {
				try{ 
					inputStream.close();
				}catch (IOException anException) {}
			}
		}
	}
}
