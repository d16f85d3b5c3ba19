package com.ibm.jpos.services.sdiibmprinter;

import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.posj.printer.PrinterHandleState;

import java.util.StringTokenizer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Converts lengths between dots and the UPOS map modes: twips (1440 per inch), English (1000 per
 * inch) and metric (2540 per inch).
 */
public class MapModeCalculator implements JposConst, POSPrinterConst
{
    
    /**
     * Converts units to dots
     * @param mapMode The units come in. See POSPrinterConst.PTR_MM_* constants
     * @param units The value in current mapMode
     * @return The value in dots
     */
	public int convertToPrinterDots(int mapMode, int units, int dotsPerInch) throws JposException {
		// An unknown map mode falls through the switch and yields 0.
		int dots = 0;
		//This method calculates the rounding manually,
		//because convert units and dots take ints as parameters
		switch (mapMode) {
		case PTR_MM_DOTS:
			dots = units;
			break;
			/**
		     * 1440 twips make one inch
		     */
		case PTR_MM_TWIPS:
			// The float divisor keeps the fraction so Math.round can round; e.g. 720 twips at 203
			// dpi is 101.5, giving 102.
			dots = Math.round(units * dotsPerInch/1440f);
			break;
		case PTR_MM_ENGLISH:
			dots = Math.round(units * dotsPerInch/1000f);
			break;
		case PTR_MM_METRIC:
			dots = Math.round(units * dotsPerInch/2540f);
			break;
		}

		return dots;
	}
    
    /** 
     * Converts dots to the specified mapMode units
     * @param mapMode    The new units.  See POSPrinterConst.PTR_MM_* constants
     * @param units      The value in dots
     * @param dotsPerInch The number of dots per inch
     * @return The value in the specified mapMode units
     */
    public int convertDotsToMapMode(int mapMode, int units, int dotsPerInch)
    {
        // Integer division truncates here; e.g. 203 dots at 203 dpi in twips is 1440, but 100 dots
        // gives 709 (709.36). A dotsPerInch of 0 throws ArithmeticException for any mode but dots.
        int dots = 0;
        switch (mapMode) {
            case PTR_MM_DOTS:
                dots = units;
                break;
            case PTR_MM_TWIPS:
                dots = units*1440/dotsPerInch;
                break;
            case PTR_MM_ENGLISH:
                dots = units*1000/dotsPerInch;
                break;
            case PTR_MM_METRIC:
                dots = units*2540/dotsPerInch;
                break;
        }
        return dots;
    }
    
    /**
     * Converts from UPOS units of one type to UPOS units of another type
     * 
     * @param currentMode Set to one of the POSPrinterConst.PTR_MM_* values
     * @param newMode Set to one of the POSPrinterConst.PTR_MM_* values
     * @param value The value in the specified currentMode
     * @param dotsPerInch The number of dots per inch
     * @return The value converted to the specified newMode.
     */
    public int convertMapModeToMapMode(
        int currentMode,
        int newMode,
        int value,
        int dotsPerInch) throws JposException
    {
        // Goes through dots first, so two roundings apply; dots input or output skips one step.
        if (POSPrinterConst.PTR_MM_DOTS != currentMode) {
            value = this.convertToPrinterDots(currentMode, value, dotsPerInch);
        }
        if (POSPrinterConst.PTR_MM_DOTS == newMode) {
            return value;
        }
        return convertDotsToMapMode(newMode, value, dotsPerInch);
    }
    /**
     * @param state
     * @throws JposException
     */
    public void massConversion(
        SdiPOSPrinterServiceState state, 
        PrinterHandleState pState,
        int mode)
        throws JposException
    {
    	// Converts every length property of each present station from the current map mode to the
    	// new one; nothing happens when the mode is unchanged. The service state's map mode itself
    	// is not set here.
    	int oldMode = state.getMapMode();
    	
    	if (mode == oldMode)
    		return;

    	// Widths use the horizontal dot resolution, heights the vertical one, and spacings the
    	// feed steps per inch read later.
    	int slpDPI=pState.getDotsPerInchWide((byte) 4);
        int recDPI=pState.getDotsPerInchWide((byte) 2);
        int jrnDPI=pState.getDotsPerInchWide((byte) 8);

    	
        int dpih = 0;
        int t = 0;
        int i = 0;

        int xPageArea = 0;
    	int yPageArea = 0;
    	int dxPageArea = 0;
    	int dyPageArea = 0;
    	
    	int xPrintArea = 0;
    	int yPrintArea = 0;
    	int dxPrintArea = 0;
    	int dyPrintArea = 0;
    	    	    	
    	int hPosition = 0;
    	int vPosition = 0;
    	
    	int pageAreaWidth = 0;
    	int pageAreaHeight = 0;
    	    	
    	int printAreaWidth = 0;
    	int printAreaHeight = 0;
    	
    	int dprintAreaWidth = 0;
    	int dprintAreaHeight = 0;

        
    	int station = 2;
    	
    	if ( state.getCapRecPresent() ) {
	    	t = state.getRecLineWidth();
	    	//On printer type 3803, conversions to twips or metric are made smaller by 1
	    	if ( pState.getPrinterType() == 3803 ) {
	    		if ( mode == POSPrinterConst.PTR_MM_METRIC || mode == POSPrinterConst.PTR_MM_TWIPS) {
	            	state.setRecLineWidth(convertMapModeToMapMode(oldMode, mode, t, recDPI)-1);
	            } else {
	            	state.setRecLineWidth(convertMapModeToMapMode(oldMode, mode, t, recDPI));
	            }
	    	} else {
	    		state.setRecLineWidth(convertMapModeToMapMode(oldMode, mode, t, recDPI));
	    	}

	    	
	    	// recDPI is reused from here on for feed steps, so all later receipt conversions,
	    	// including page mode values, use feed steps rather than dot width.
	    	recDPI = pState.getFeedStepsPerInch((byte) 2);
	    	t = state.getRecLineHeight();
	    	dpih = pState.getDotsPerInchHigh((byte) 2);
	    	if ( pState.getPrinterType() == 3803 ) {	    		
		    	if ( mode != POSPrinterConst.PTR_MM_METRIC) {
		    		state.setRecLineHeight(convertMapModeToMapMode(oldMode, mode, t, dpih));		    	
		    	} else {
		    		state.setRecLineHeight(convertMapModeToMapMode(oldMode, mode, t, dpih)+1);		    	
		    	}
	    	} else {
	    		state.setRecLineHeight(convertMapModeToMapMode(oldMode, mode, t, dpih));		    	
	    	}
    		    	
	    	t = state.getRecLineSpacing();
	    	// In twips the line spacing carries an offset of 29, so remove it
	    	// before converting from twips and add it after converting to twips.
	    	if (pState.getPrinterType() == 3803) {
		    	if ( oldMode == PTR_MM_TWIPS) {
		    		// The 29 offset is removed before converting out of twips and added back after
		    		// converting into twips, so round trips keep it.
		    		t-=29;
		    	}
		    	if ( mode == PTR_MM_TWIPS) {
	    			state.setRecLineSpacing(convertMapModeToMapMode(oldMode, mode, t, recDPI)+29);
		    	} else if ( mode == POSPrinterConst.PTR_MM_METRIC) {
	            	state.setRecLineSpacing(convertMapModeToMapMode(oldMode, mode, t, recDPI)-1);
	    		} else {
	    			state.setRecLineSpacing(convertMapModeToMapMode(oldMode, mode, t, recDPI));	    		
	    		}
	    	} else {
		    	
    			state.setRecLineSpacing(convertMapModeToMapMode(oldMode, mode, t, recDPI));	    		
	    	}
			/**
			 * Convert the following, all with the receipt resolution:
			 * maxHorizontalPosition
			 * maxVerticalPosition
			 * minHorizontalPosition
			 * minVerticalPosition
			 * pageModeHorizontalPosition
			 * pageModeVerticalPosition
			 * pageModeArea
			 * pageModePrintArea
			 */
			if ( pState.getPrinterType() != 3803 
				 && pState.getPrinterType() != 3804 
 			     && pState.getPrinterType() != 3805) {
				i = state.getMaxHorizontalPositon();
				state.setMaxHorizontalPosition(convertMapModeToMapMode(oldMode, mode, i, recDPI));
 			    i = state.getMaxVerticalPosition();
 			    state.setMaxVerticalPosition(convertMapModeToMapMode(oldMode, mode, i, recDPI));
				i = state.getMinHorizontalPositon();
				state.setMinHorizontalPosition(convertMapModeToMapMode(oldMode, mode, i, recDPI));
			    i = state.getMinVerticalPosition();
			    state.setMinVerticalPosition(convertMapModeToMapMode(oldMode, mode, i, recDPI));
				t = state.getPageModeHorizontalPosition();
				state.setPageModeHorizontalPosition(convertMapModeToMapMode(oldMode, mode, t, recDPI));
				t = state.getPageModeVerticalPosition();
				state.setPageModeVerticalPosition(convertMapModeToMapMode(oldMode, mode, t, recDPI));
			
				byte posjStation = 2;
				StringBuffer sbPageArea = state.getPageModeArea();
				StringBuffer sbPrintArea = state.getPageModePrintArea();
			
		        
		        // Get the comma delimited tokens
		        StringTokenizer stPageArea = new StringTokenizer(
		            sbPageArea.toString(), ",");
		        StringTokenizer stPrintArea = new StringTokenizer(
		            sbPrintArea.toString(), ",");

				// Page area needs two values and print area four; fewer or non-numeric tokens
				// raise JPOS_E_ILLEGAL with the cause attached.
				try {
					xPageArea = new Integer(stPageArea.nextElement().toString()).intValue();
					yPageArea = new Integer(stPageArea.nextElement().toString()).intValue();

					xPrintArea = new Integer(stPrintArea.nextElement().toString()).intValue();
					yPrintArea = new Integer(stPrintArea.nextElement().toString()).intValue();
					dxPrintArea = new Integer(stPrintArea.nextElement().toString()).intValue();
					dyPrintArea = new Integer(stPrintArea.nextElement().toString()).intValue();	
				} catch (Exception e) {
					throw new JposException(JposConst.JPOS_E_ILLEGAL, 
											"Invalid page mode area value",
											e);
				}

				pageAreaWidth = convertMapModeToMapMode(oldMode, mode, xPageArea, recDPI);
				pageAreaHeight = convertMapModeToMapMode(oldMode, mode, yPageArea, recDPI);
					
				printAreaWidth = convertMapModeToMapMode(oldMode, mode, xPrintArea, recDPI);
				printAreaHeight = convertMapModeToMapMode(oldMode, mode, yPrintArea, recDPI);
					
				dprintAreaWidth = convertMapModeToMapMode(oldMode, mode, dxPrintArea, recDPI);
				dprintAreaHeight = convertMapModeToMapMode(oldMode, mode, dyPrintArea, recDPI);
					
				StringBuffer printArea = new StringBuffer();
				printArea.append(printAreaWidth);
				printArea.append(",");
				printArea.append(printAreaHeight);
				printArea.append(",");
				printArea.append(dprintAreaWidth);
				printArea.append(",");
				printArea.append(dprintAreaHeight);

				state.setPageModePrintArea(printArea);
				// The converted areas are also pushed to the DirectIOFullPageMode singleton so
				// both copies stay in step.
				DirectIOFullPageMode.getDirectIOFullPageMode().setPrintArea(printArea);

				StringBuffer pageArea = new StringBuffer();
				pageArea.append(pageAreaWidth);
				pageArea.append(",");
				pageArea.append(pageAreaHeight);
				
				state.setPageModeArea(pageArea);
				DirectIOFullPageMode.getDirectIOFullPageMode().setPageArea(pageArea);
			}

    	} // end of if (state.getCapRecPresent())

    	if ( state.getCapSlpPresent() ) { // begin of if (state.getCapSlpPresent())
	    	t = state.getSlpLineWidth();
	    	state.setSlpLineWidth(convertMapModeToMapMode(oldMode, mode, t, slpDPI));
	    	
	    	// Slip spacing is converted with feed steps per inch, width with dot width and height
	    	// with dot height.
	    	slpDPI = pState.getFeedStepsPerInch((byte) 4);
	    	t = state.getSlpLineSpacing();
	    	state.setSlpLineSpacing(convertMapModeToMapMode(oldMode, mode, t, slpDPI));
	    	t = state.getSlpLineHeight();
	    	
	    	dpih = pState.getDotsPerInchHigh((byte) 4);
			state.setSlpLineHeight(convertMapModeToMapMode(oldMode, mode, t, dpih));
    	} 
    	// end of if (state.getCapSlpPresent())
    	
    	if ( state.getCapJrnPresent() ) { // begin of if (state.getCapJrnPresent())
    		t = state.getJrnLineWidth();
	    	//On printer type 3803, conversions to twips or metric are made smaller by 1
    		if ( pState.getPrinterType() == 3803 ) {
	    		if ( mode == POSPrinterConst.PTR_MM_METRIC || mode == POSPrinterConst.PTR_MM_TWIPS) {
	            	state.setJrnLineWidth(convertMapModeToMapMode(oldMode, mode, t, jrnDPI)-1);
	            } else {
					state.setJrnLineWidth(convertMapModeToMapMode(oldMode, mode, t, jrnDPI));
					
	            }
	    	} else {
				state.setJrnLineWidth(convertMapModeToMapMode(oldMode, mode, t, jrnDPI));	    		
	    	}
	    	
	    	
	    	// As with the receipt, jrnDPI becomes feed steps per inch for the spacing conversion
	    	// below.
	    	jrnDPI = pState.getFeedStepsPerInch((byte) 8);
	    	
	    	t = state.getJrnLineHeight();
	    	dpih = pState.getDotsPerInchHigh((byte) 8);
	    	if ( pState.getPrinterType() == 3803 ) {	    		
		    	if ( mode != POSPrinterConst.PTR_MM_METRIC) {
		    		state.setJrnLineHeight(convertMapModeToMapMode(oldMode, mode, t, dpih));		    	
		    	} else {
		    		state.setJrnLineHeight(convertMapModeToMapMode(oldMode, mode, t, dpih)+1);		    	
		    	}
	    	} else {
	    		state.setJrnLineHeight(convertMapModeToMapMode(oldMode, mode, t, dpih));		    	
	    	}
    		    	
	    	t = state.getJrnLineSpacing();
	    	if (pState.getPrinterType() == 3803) {

				// In twips the line spacing carries an offset of 29, so remove it
				// before converting from twips and add it after converting to twips.
		    	if ( oldMode == PTR_MM_TWIPS) {
		    		t-=29;
		    	}
		    	if ( mode == PTR_MM_TWIPS) {
	    			state.setJrnLineSpacing(convertMapModeToMapMode(oldMode, mode, t, jrnDPI)+29);
		    	} else if ( mode == POSPrinterConst.PTR_MM_METRIC) {
	            	state.setJrnLineSpacing(convertMapModeToMapMode(oldMode, mode, t, jrnDPI)-1);
	    		} else {
	    			state.setJrnLineSpacing(convertMapModeToMapMode(oldMode, mode, t, jrnDPI));	    		
	    		}
	    	} else  {
		    	state.setJrnLineSpacing(convertMapModeToMapMode(oldMode, mode, t, jrnDPI));	    		
	    	}
	    	    	
    	} // end of if (state.getCapJrnPresent())
    }

}
