/*
 * Holds the capability flags and property values of a POS printer device service, with the checks
 * that guard them. Reads go through getters, and most property getters and setters are
 * synchronized on this object so a reader never sees a half-finished update. Capability getters
 * either return a literal or a field. A field-backed capability changes only through its setter.
 * Several property getters report their stored value only when the matching capability is true.
 * Setters that validate run a check* method first and store nothing if it throws JposException
 * with code 106. initProperties chains to the superclass and then writes a full set of defaults
 * through those same validating setters.
 */
package com.ibm.jpos.services;

import com.ibm.jpos.services.ibmprinter.MicrPrinterState;
import com.ibm.jpos.services.ibmprinter.PrintQueueManagerServiceState;

import jpos.JposException;

/**
 * Capabilities fixed here as literals, such as getCapRecPresent and getCapCoverSensor, cannot be
 * changed through any setter in this class. Field-backed capabilities keep their declared initial
 * value until the service calls the matching setter, for example setCapSlpPresent or
 * setCapRecPageMode.
 */
public class SdiPOSPrinterServiceState extends DeviceServiceState implements OutputDeviceServiceState,
        MicrPrinterState, PrintQueueManagerServiceState {
    
    /**
     * The constructor is package-private and sets nothing itself. Every field holds its declared
     * initial value until initProperties runs, so getters read before that return those initial
     * values, such as characterSet 0 rather than 998.
     */
    SdiPOSPrinterServiceState() {}

    // Printer capabilities
    public boolean getCapConcurrentJrnRec() {
        return false;
    }

    public boolean getCapConcurrentJrnSlp() {
        return false;
    }

    public boolean getCapConcurrentRecSlp() {
        // Both stations must be present. getCapRecPresent returns false in this class, so the
        // result stays false whatever setCapSlpPresent is given, unless a subclass overrides
        // getCapRecPresent.
        return getCapRecPresent() && getCapSlpPresent();
    }

    public boolean getCapCoverSensor() {
        return false;
    }

    public boolean getCapJrn2Color() {
        return false;
    }

    public boolean getCapJrnBold() {
        return false;
    }

    public boolean getCapJrnDhigh() {
        return false;
    }

    public boolean getCapJrnDwide() {
        return false;
    }

    public boolean getCapJrnDwideDhigh() {
        return false;
    }

    public boolean getCapJrnEmptySensor() {
        return false;
    }

    public boolean getCapJrnItalic() {
        return false;
    }

    public boolean getCapJrnNearEndSensor() {
        return false;
    }

    public boolean getCapJrnPresent() {
        // capJrnPresent starts false and changes only through setCapJrnPresent.
        return capJrnPresent;
    }

    public boolean getCapJrnUnderline() {
        return false;
    }

    public int getCapJrnCartridgeSensor() {
        return 0;
    }

    public int getCapJrnColor() {
        return capJrnColor;
    }
    public int getJrnCurrentCartridge() {
		return jrnCurrentCartridge;
	}

	public synchronized int getJrnCartridgeState() {
		return jrnCartridgeState;
	}


    public boolean getCapRec2Color() {
        return capRec2Color;
    }

    public boolean getCapRecBarCode() {
        return capRecBarcode;
    }
    public void setCapRecBarCode(boolean cap) {
    	capRecBarcode = cap;
    }

    public boolean getCapRecBitmap() {
        return capRecBitmap;
    }
    public void setCapRecBitmap(boolean cap) {
    	capRecBitmap = cap;
    }

    public boolean getCapRecBold() {
        return false;
    }

    public boolean getCapRecDhigh() {
        return false;
    }

    public boolean getCapRecDwide() {
        return false;
    }

    public boolean getCapRecDwideDhigh() {
        return false;
    }

    public boolean getCapRecEmptySensor() {
        return capRecEmptySensor;
    }

    public boolean getCapRecItalic() {
        return false;
    }

    public boolean getCapRecLeft90() {
        return capRecLeftRotate;
    }

    public boolean getCapRecNearEndSensor() {
        return capRecNearEndSensor;
    }

    public boolean getCapRecPapercut() {
        return capRecPaperCut;
    }
    public void setCapRecPapercut(boolean papercut) {
    	capRecPaperCut = papercut;
    }

    public boolean getCapRecPresent() {
        // Feeds getCapConcurrentRecSlp, so this literal alone keeps that capability false.
        return false;
    }

    public boolean getCapRecRight90() {
        return capRecRightRotate;
    }

    public boolean getCapRecRotate180() {
        return capRecRotate180;
    }
    public void setCapRecRotate180(boolean b) {
    	capRecRotate180 = b;
    }

    public boolean getCapRecStamp() {
        return false;
    }

    public boolean getCapRecUnderline() {
        return false;
    }
    public int getCapRecCartridgeSensor() {
		return 0;
	}

	public int getCapRecColor() {
		return capRecColor;
	}

	public int getCapRecMarkFeed() {
		return 0;
	}
	public int getRecCurrentCartridge() {
		return recCurrentCartridge;
	}

	public synchronized int getRecCartridgeState() {
		return recCartridgeState;
	}

    public boolean getCapSlp2Color() {
        return false;
    }

    public boolean getCapSlpBarCode() {
        return capSlpBarCode;
    }

    public boolean getCapSlpBitmap() {
        return capSlpBitmap;
    }

    public boolean getCapSlpBold() {
        return capSlpBold;
    }

    public boolean getCapSlpDhigh() {
        return capSlpDhigh;
    }

    public boolean getCapSlpDwide() {
        return capSlpDwide;
    }

    public boolean getCapSlpDwideDhigh() {
        return capSlpDwideDhigh;
    }

    public boolean getCapSlpEmptySensor() {
        return capSlpEmptySensor;
    }

    public boolean getCapSlpFullslip() {
        return capSlpFullSlip;
    }

    public boolean getCapSlpItalic() {
        return false;
    }

    public boolean getCapSlpLeft90() {
        return capSlpLeft90;
    }

    public boolean getCapSlpNearEndSensor() {
        return capSlpNearSensor;
    }
    public void setCapSlpNearEndSensor(boolean s) {
    	capSlpNearSensor = s;
    }

    public boolean getCapSlpPresent() {
        return capSlpPresent;
    }

    public boolean getCapSlpRight90() {
        return false;
    }

    public boolean getCapSlpRotate180() {
        return false;
    }

    public boolean getCapSlpUnderline() {
        return false;
    }
    public boolean getCapSlpBothSidesPrint() {
    	return capSlpBothSidesPrint;
    }
    public void setCapSlpBothSidesPrint(boolean bothSidesPrint) {
    	capSlpBothSidesPrint = bothSidesPrint;
    }

    public int getCapSlpCartridgeSensor() {
		return 0;
	}

	public int getCapSlpColor() {
		return capSlpColor;
	}
	public int getSlpCurrentCartridge() {
		return slpCurrentCartridge;
	}
	
	public synchronized int getSlpCartridgeState() {
		return slpCartridgeState;
	}
	 
	public synchronized int getSlpPrintSide() {	
		return slpPrintSide;
	}

    public boolean getCapTransaction() {
        return false;
    }

    public int getCapCharacterSet() {
        return capCharacterSet;
    }

    public boolean getCapMapCharacterSet() {
        return false;
    }

    public boolean getCapRecPageMode() {
        return capRecPageMode;
    }

    public boolean getCapSlpPageMode() {
        return capSlpPageMode;
    }

    public boolean getCapConcurrentPageMode() {
        return capConcurrentPageMode;
    }
    
    // Common properties
	public synchronized boolean getAsyncMode() {
		return asyncMode;
	}

	public synchronized int getCharacterSet() {
		return characterSet;
	}
	public synchronized String getCharacterSetList() {
		return characterSetList;
	}
	public synchronized boolean getCoverOpen() {
		// The stored flag is reported only when the cover sensor capability is true.
		// getCapCoverSensor returns false here, so setCoverOpen(true) is still read back as false.
		return getCapCoverSensor() ? coverOpen : false;
	}

	public synchronized int getErrorLevel() {
		return errorLevel;
	}
	public synchronized int getErrorStation() {
		return errorStation;
	}
	public synchronized String getErrorString() {
		return errorString;
	}
	public synchronized boolean getFlagWhenIdle() {
		return flagWhenIdle;
	}
	public synchronized String getFontTypefaceList() {
		return fontTypefaceList;
	}
	public synchronized int getMapMode() {
		return mapMode;
	}
	public synchronized int getOutputID() {
		return outputID;
	}
	public synchronized int getRotateSpecial() {
		return rotateSpecial;
	}

	public synchronized boolean getJrnEmpty() {
		// getCapJrnEmptySensor is a literal false, so setJrnEmpty has no visible effect on this
		// getter.
		return getCapJrnEmptySensor() ? jrnEmpty : false;
	}

	public synchronized boolean getJrnLetterQuality() {
		return jrnLetterQuality;
	}
	public synchronized int getJrnLineChars() {
		return jrnLineChars;
	}
	public synchronized String getJrnLineCharsList() {
		return jrnLineCharsList;
	}
	public synchronized int getJrnLineHeight() {
		return jrnLineHeight;
	}
	public synchronized int getJrnLineSpacing() {
		return jrnLineSpacing;
	}
	public synchronized int getJrnLineWidth() {
		return jrnLineWidth;
	}

	public synchronized boolean getJrnNearEnd() {
		return getCapJrnNearEndSensor() ? jrnNearEnd : false;
	}

	public synchronized String getRecBarCodeRotationList() {
		return recBarCodeRotationList;
	}

	public synchronized boolean getRecEmpty() {
		// The stored flag is masked by the sensor capability. With capRecEmptySensor false,
		// setRecEmpty(true) still reads back false. Only after setCapRecEmptySensor(true) does the
		// stored value show.
		return getCapRecEmptySensor() ? recEmpty : false;
	}

	public synchronized boolean getRecLetterQuality() {
		return recLetterQuality;
	}
	public synchronized int getRecLineChars() {
		return recLineChars;
	}
	public synchronized String getRecLineCharsList() {
		return recLineCharsList;
	}
	public synchronized int getRecLineHeight() {
		return recLineHeight;
	}
	public synchronized int getRecLineSpacing() {
		return recLineSpacing;
	}
	public synchronized int getRecLinesToPaperCut() {
		return recLinesToPaperCut;
	}
	public synchronized int getRecLineWidth() {
		return recLineWidth;
	}
	public synchronized boolean getRecNearEnd() {
		return getCapRecNearEndSensor() ? recNearEnd : false;
	}
	public synchronized int getRecSidewaysMaxChars() {
		// Sideways limits count only when some sideways rotation is supported. initProperties
		// stores 1, but while capRecLeftRotate and capRecRightRotate are both false this returns
		// 0. After setRecLeftRotateCap(true) it returns 1.
		return (getCapRecLeft90() || getCapRecRight90()) ? recSidewaysMaxChars
				: 0;
	}
	public synchronized int getRecSidewaysMaxLines() {
		return (getCapRecLeft90() || getCapRecRight90()) ? recSidewaysMaxLines
				: 0;
	}
	public synchronized int getRecRotateMode() {
		return recRotateMode;
	}

	public synchronized String getSlpBarCodeRotationList() {
		return slpBarCodeRotationList;
	}

	public synchronized boolean getSlpEmpty() {
		return getCapSlpEmptySensor() ? slpEmpty : false;
	}

	public synchronized boolean getSlpLetterQuality() {
		return slpLetterQuality;
	}
	public synchronized int getSlpLineChars() {
		return slpLineChars;
	}
	public synchronized String getSlpLineCharsList() {
		return slpLineCharsList;
	}
	public synchronized int getSlpLineHeight() {
		return slpLineHeight;
	}
	public synchronized int getSlpLinesNearEndToEnd() {
		return slpLinesNearEndToEnd;
	}
	public synchronized int getSlpLineSpacing() {
		return slpLineSpacing;
	}
	public synchronized int getSlpLineWidth() {
		return slpLineWidth;
	}
	public synchronized int getSlpMaxLines() {
		return slpMaxLines;
	}
	public synchronized boolean getSlpNearEnd() {
		// The near-end flag shows only when capSlpNearSensor has been set through
		// setCapSlpNearEndSensor.
		return getCapSlpNearEndSensor() ? slpNearEnd : false;
	}
	public synchronized int getSlpSidewaysMaxChars() {
		// getCapSlpRight90 always returns false, so the result here depends only on capSlpLeft90
		// set through setCapSlpLeft90. Example: with that flag false, a stored 40 reads back as 0.
		return (getCapSlpLeft90() || getCapSlpRight90()) ? slpSidewaysMaxChars
				: 0;
	}
	public synchronized int getSlpSidewaysMaxLines() {
		return (getCapSlpLeft90() || getCapSlpRight90()) ? slpSidewaysMaxLines
				: 0;
	}
	public synchronized int getSlpRotateMode() {
		return slpRotateMode;
	}
	synchronized public int getCartridgeNotify() {
		return cartridgeNotify;
	}
	
	 public String getRecBitmapRotationList() {
	    	return recBmapRotationList;
	 }
	 
	 public String getSlpBitmapRotationList() {
	    	return slpBmapRotationList;
	}
	 public boolean getMapCharacterSet() {
	    	return false;
	}
	 public StringBuffer getPageModePrintArea() 
	 {
			// Returns the stored buffer itself, not a copy, so a caller that appends to it changes
			// this state. It stays null until setPageModePrintArea is called. getPageModeArea
			// behaves the same with pageModeArea.
			return pageModePrintArea;
	 }

	 public StringBuffer getPageModeArea()  {
			return pageModeArea;
		}

		public int getPageModeStation()  {
			return pageModeStation;
		}

		public int getPageModePrintDirection() {
			return pageModePrintDirection;
		}

		public int getPageModeHorizontalPosition(){
			return pageModeHorizontalPosition;
		}

		public int getPageModeVerticalPosition() {
			return pageModeVerticalPosition;
		}

		public int getPageModeDescriptor() {
			return pageModeDescriptor;
		}
		public int getMaxHorizontalPositon(){
			return  max_horizontalPosition;
		}
		public int getMaxVerticalPosition(){
			return  max_verticalPosition;
		}
		public int getMinHorizontalPositon(){
			return  min_horizontalPosition;
		}
		public int getMinVerticalPosition(){
			return  min_verticalPosition;
		}
		public int getPageModePageWidth(){
			// pageModeW starts at 0 and is changed only by setPageModePageWidth. Nothing in this
			// class derives it from the page mode area.
			return pageModeW;
		}
		public void setPageModePageWidth(int w){
			pageModeW = w;
		}
		public int getPageModePageHeight(){
			return pageModeHeight;
		}
		public void setPageModePageHeight(int h){
			pageModeHeight = h;
		}
	// Setters
	// /////////////////////////////////////////////////////////////////////////
	// Device Capabilities
	// /////////////////////////////////////////////////////////////////////////
	public void setCartridgeNotify(int notify) {
		cartridgeNotify = notify;
	}

	public void setCapSlpPresent(boolean ppss) {
		capSlpPresent = ppss;
	}

	public void setCapJrnPresent(boolean ppss) {
		capJrnPresent = ppss;
	}

	public void setRecRightRotateCap(boolean b) {
		capRecRightRotate = b;
	}

	public void setRecLeftRotateCap(boolean b) {
		capRecLeftRotate = b;
	}

	public synchronized void setCapSlpFullSlip(boolean b) throws JposException {
		capSlpFullSlip = b;
	}

	public synchronized void setCapSlpBarCode(boolean b) throws JposException {
		capSlpBarCode = b;
	}

	public synchronized void setCapSlpBitmap(boolean b) throws JposException {
		capSlpBitmap = b;
	}

	public synchronized void setCapSlpBold(boolean b) throws JposException {
		capSlpBold = b;
	}

	public synchronized void setCapSlpDhigh(boolean b) throws JposException {
		capSlpDhigh = b;
	}

	public synchronized void setCapSlpDwide(boolean b) throws JposException {
		capSlpDwide = b;
	}

	public synchronized void setCapSlpDwideDhigh(boolean b)
			throws JposException {
		capSlpDwideDhigh = b;
	}

	public synchronized void setCapSlpEmptySensor(boolean b)
			throws JposException {
		capSlpEmptySensor = b;
	}
	public  void setMapCharacterSet(boolean map) {}

	public synchronized void setSlpPrintSide(int side) {		
		slpPrintSide = side;
	}

    // /////////////////////////////////////////////////////////////////////////
    // Common properties
	public synchronized void setAsyncMode(boolean b) {
		asyncMode = b;
	}

	public synchronized void setCapSlpLeft90(boolean b) throws JposException {
		capSlpLeft90 = b;
	}

	public synchronized void setCharacterSet(int i) throws JposException {
		// The check runs before the assignment, so a rejected value leaves the previous
		// characterSet in place.
		checkCharacterSetValue(i);
		characterSet = i;
	}

	public synchronized void setCapRec2Color(boolean b) throws JposException {
		capRec2Color = b;
	}

	public synchronized void setCapRecColor(int color) throws JposException {
		capRecColor = color;
	}

	public synchronized void setCapJrnColor(int color) throws JposException {
		capJrnColor = color;
	}

	public synchronized void setCapCharacterSet(int i) throws JposException {
		capCharacterSet = i;
	}

	public synchronized void setCharacterSetList(String s) {
		characterSetList = s;
	}

	public synchronized void setCoverOpen(boolean b) {
		coverOpen = b;
	}

	public synchronized void setErrorLevel(int i) throws JposException {
		// The level is checked first, so an illegal level leaves both errorLevel and errorStation
		// untouched.
		checkErrorLevelValue(i);
		errorLevel = i;
		// Level 1 also resets the station to 0 through the validating setter. Example:
		// setErrorLevel(1) after errorStation was 4 leaves errorStation 0. Levels 2 and 3 keep the
		// current station.
		if (errorLevel == 1) {
			setErrorStation(0);
		}
	}

	public synchronized void setErrorStation(int i) throws JposException {
		checkErrorStationValue(i);
		errorStation = i;
	}

	public synchronized void setErrorString(String s) {
		errorString = s;
	}

	public synchronized void setFlagWhenIdle(boolean b) {
		flagWhenIdle = b;
	}

	public synchronized void setFontTypefaceList(String s) {
		fontTypefaceList = s;
	}

	/**
	 * Package-private, unlike the other property setters, so only classes in this package can
	 * change mapMode. Accepted values are 1 to 4.
	 */
	synchronized void setMapMode(int i) throws JposException {
		checkMapModeValue(i);
		mapMode = i;
	}

	public synchronized void setOutputID(int i) throws JposException {
		checkNegativeValue(i);
		outputID = i;
	}

	public synchronized void setRotateSpecial(int i) throws JposException {
		checkRotateSpecialValue(i);
		rotateSpecial = i;
	}

	public synchronized void setJrnEmpty(boolean b) {
		jrnEmpty = b;
	}

	public synchronized void setJrnLineChars(int i) throws JposException {
		checkNegativeValue(i);
		jrnLineChars = i;
	}

	public synchronized void setJrnLineCharsList(String s) {
		jrnLineCharsList = s;
	}

	public synchronized void setJrnLineHeight(int i) throws JposException {
		// Journal and receipt line height and width go through checkNegativeOrZeroValue. The slip
		// versions use checkNegativeValue instead.
		checkNegativeOrZeroValue(i);
		jrnLineHeight = i;
	}

	public synchronized void setJrnLineSpacing(int i) throws JposException {
		// Stored without any check. setRecLineSpacing behaves the same way, while
		// setSlpLineSpacing runs checkNegativeValue.
		jrnLineSpacing = i;
	}

	public synchronized void setJrnLineWidth(int i) throws JposException {
		checkNegativeOrZeroValue(i);
		jrnLineWidth = i;
	}

	public synchronized void setJrnLetterQuality(boolean b) {
		jrnLetterQuality = b;
	}

	public synchronized void setJrnNearEnd(boolean b) {
		jrnNearEnd = b;
	}
	public  synchronized void setJrnCurrentCartridge(int cartridge) {
		jrnCurrentCartridge = cartridge;
	}

	public synchronized void setRecBarCodeRotationList(String s) {
		recBarCodeRotationList = s;
	}

	public synchronized void setRecEmpty(boolean b) {
		recEmpty = b;
	}

	public synchronized void setRecLetterQuality(boolean b) {
		recLetterQuality = b;
	}

	public synchronized void setRecLineChars(int i) throws JposException {
		checkNegativeValue(i);
		recLineChars = i;
	}

	public synchronized void setRecLineCharsList(String s) {
		recLineCharsList = s;
	}

	public synchronized void setRecLinesToPaperCut(int i) throws JposException {
		checkNegativeValue(i);
		recLinesToPaperCut = i;
	}

	public synchronized void setRecLineWidth(int i) throws JposException {
		checkNegativeOrZeroValue(i);
		recLineWidth = i;
	}

	public synchronized void setRecNearEnd(boolean b) {
		recNearEnd = b;
	}

	public synchronized void setRecSidewaysMaxChars(int i)
			throws JposException {
		checkNegativeOrZeroValue(i);
		recSidewaysMaxChars = i;
	}

	public synchronized void setRecSidewaysMaxLines(int i)
			throws JposException {
		checkNegativeOrZeroValue(i);
		recSidewaysMaxLines = i;
	}

	public synchronized void setRecRotateMode(int i) throws JposException {
		// recRotateMode is also read by isNotRotatedSideways. Setting 257 or 258 here makes that
		// method reject the receipt-related stations.
		checkRotatePrintValue(i);
		recRotateMode = i;
	}

	public synchronized void setRecLineHeight(int i) throws JposException {
		checkNegativeOrZeroValue(i);
		recLineHeight = i;
	}

	public synchronized void setRecLineSpacing(int i) throws JposException {
		recLineSpacing = i;
	}
	public synchronized void setRecCurrentCartridge(int cartridge) {
		recCurrentCartridge = cartridge;
	}

	public synchronized void setSlpBarCodeRotationList(String s) {
		slpBarCodeRotationList = s;
	}

	public synchronized void setSlpBitmapRotationList(String s) {
		slpBmapRotationList = s;
	}

	public synchronized void setSlpEmpty(boolean b) {
		slpEmpty = b;
	}

	public synchronized void setSlpLetterQuality(boolean b) {
		slpLetterQuality = b;
	}

	public synchronized void setSlpLineChars(int i) throws JposException {
		checkNegativeValue(i);
		slpLineChars = i;
	}


	public synchronized void setSlpLineCharsList(String s) {
		slpLineCharsList = s;
	}

	public synchronized void setSlpLineHeight(int i) throws JposException {
		checkNegativeValue(i);
		slpLineHeight = i;
	}

	public synchronized void setSlpLinesNearEndToEnd(int i) throws JposException {
		checkNegativeValue(i);
		slpLinesNearEndToEnd = i;
	}

	public synchronized void setSlpLineSpacing(int i) throws JposException {
		checkNegativeValue(i);
		slpLineSpacing = i;
	}

	public synchronized void setSlpLineWidth(int i) throws JposException {
		checkNegativeValue(i);
		slpLineWidth = i;
	}

	public synchronized void setSlpMaxLines(int i) throws JposException {
		checkNegativeValue(i);
		slpMaxLines = i;
	}

	public synchronized void setSlpNearEnd(boolean b) {
		slpNearEnd = b;
	}

	public synchronized void setSlpSidewaysMaxChars(int i) throws JposException {
		checkNegativeValue(i);
		slpSidewaysMaxChars = i;
	}

	public synchronized void setSlpSidewaysMaxLines(int i) throws JposException {
		checkNegativeValue(i);
		slpSidewaysMaxLines = i;
	}

	public synchronized void setSlpRotateMode(int i) throws JposException {
		checkRotatePrintValue(i);
		slpRotateMode = i;
	}
	public synchronized void setSlpCurrentCartridge(int cartridge) {
		slpCurrentCartridge = cartridge;
	}

	public synchronized void setCapRecPageMode(boolean b) {
		capRecPageMode = b;
	}

	public synchronized void setCapSlpPageMode(boolean b) {
		capSlpPageMode = b;
	}
	public synchronized void setPageModePrintArea(StringBuffer sb) {
	   pageModePrintArea = sb;
	}
    public synchronized void setPageModeArea(StringBuffer sb) {
        pageModeArea = sb;
    }
    
    public synchronized void setPageModeStation(int station) {
    	pageModeStation = station;
    }
    public synchronized void setPageModeDescriptor(int descriptor) {
    	pageModeDescriptor = descriptor;
    }
    public synchronized void setPageModePrintDirection(int direction) {
    	pageModePrintDirection = direction;
    }
    public synchronized void setPageModeHorizontalPosition(int hPosition) {
    	pageModeHorizontalPosition = hPosition;
    }
    public synchronized void setPageModeVerticalPosition(int vPosition) {
    	pageModeVerticalPosition = vPosition;
    }
    public synchronized void setMaxVerticalPosition(int maxV) {
    	max_verticalPosition = maxV;
    }
    public synchronized void setMaxHorizontalPosition(int maxH) {
    	max_horizontalPosition = maxH;
    }
    public synchronized void setMinVerticalPosition(int minV) {
    	min_verticalPosition = minV;
    }
    public synchronized void setMinHorizontalPosition(int minH) {
    	min_horizontalPosition = minH;
    }


	public synchronized void setCapRecEmptySensor(boolean b)
			throws JposException {
		capRecEmptySensor = b;
	}

	public synchronized void setCapRecNearEndSensor(boolean b)
			throws JposException {
		capRecNearEndSensor = b;
	}

    // Some checks ************************************************************
	// /////////////////////////////////////////////////////////////////////////
    public void checkCharacterSetValue(int i) throws JposException 
    {
        // Accepts a value inside any of three inclusive ranges, which are 101–199, 400–990 and
        // 1116–1257 in decimal. Example: 437 falls in the second range and returns at once. 1000
        // misses all three ranges and the switch below, so it throws.
        if (i >= PTR_CS_NO_ASCII_OR_ANSI_LOW
                && i <= PTR_CS_NO_ASCII_OR_ANSI_HIGH) {
            return;
        }
        if (i >= PTR_CS_CODEPAGE_LOW && i <= PTR_CS_CODEPAGE_HIGH) {
            return;
        }
        if (i >= PTR_CS_CODEPAGE_SW_LOW && i <= PTR_CS_CODEPAGE_SW_HIGH) {
            return;
        }
        
        // Three single values lie outside the ranges and are accepted one by one. 998 is the value
        // initProperties uses.
        switch (i) {
        	case 998:
        	case 999:
        	case 1381:
                return;
        }
        // Any value that reaches this line matched neither a range nor a listed case, so it is
        // rejected with code 106, the same code every check in this class uses.
        throw new JposException(106);
    }

    public void checkCapCharacterSetValue(int i) throws JposException {
        // Only 1, 10, 11 and 998 pass. setCapCharacterSet stores its argument without calling this
        // check.
        switch (i) {
        	case 1:
        	case 10:
        	case 11:
        	case 998:
                return;
        }
        throw new JposException(106);
    }

    public void checkErrorLevelValue(int i) throws JposException {
        switch (i) {
        	case 1:
        	case 2:
        	case 3:
                return;
        }
        throw new JposException(106);
    }

    public void checkErrorStationValue(int i) throws JposException {
        // Accepts 0 through 6 and three high values. 0 is the value setErrorLevel(1) writes, so
        // this list must keep 0 or that reset would throw.
        switch (i) {
        	case 0:
        	case 1:
        	case 2:
        	case 3:
        	case 4:
        	case 5:
        	case 6:

        	case 32771:
        	case 32773:
        	case 32774:
                return;
        }
        throw new JposException(106);
    }

    public void checkMapModeValue(int i) throws JposException {
        switch (i) {
        	case 1:
        	case 2:
        	case 3:
        	case 4:
                return;
        }
        throw new JposException(106);
    }

    public void checkRotateSpecialValue(int i) throws JposException {
        // Accepts the same four values as checkRotatePrintValue. Any other value, including 0,
        // throws code 106.
        switch (i) {
        	case 1:
        	case 257:
        	case 258:
        	case 259:
                return;
        }
        throw new JposException(106);
    }

    public void checkRotatePrintValue(int i) throws JposException {
        switch (i) {
        	case 1:
        	case 257:
        	case 258:
        	case 259:
                return;
        }
        throw new JposException(106);
    }

    // Rejects the station if a station it uses is in a sideways rotate mode (257 or 258)
    synchronized public void isNotRotatedSideways(int station) throws JposException {

		// Station values not listed, such as 0 or 1, fall through the switch and are accepted
		// without looking at either rotate mode.
		switch (station) {
			case 2:
			case 3:
			case 32771:
				if ((recRotateMode == 258)
						|| (recRotateMode == 257)) {
					throw new JposException(106);
				}
				break;

			case 4:
			case 5:
			case 32773:
				if ((slpRotateMode == 258)
						|| (slpRotateMode == 257)) {
					throw new JposException(106);
				}
				break;

			// These stations depend on both the receipt and slip modes, so both are checked in
			// turn. Example: recRotateMode 1 and slpRotateMode 257 pass the first test and throw
			// on the second.
			case 6:
			case 32774:
				if ((recRotateMode == 258)
						|| (recRotateMode == 257)) {
					throw new JposException(106);
				}
				if ((slpRotateMode == 258)
						|| (slpRotateMode == 257)) {
					throw new JposException(106);
				}
		}
	}
    
	synchronized void initProperties() throws JposException {
		// The superclass properties are initialised first, and the device service version is
		// written after that so it is the value left in place.
		super.initProperties();
		setDeviceServiceVersion(POSPRINTER_SERVICE_VERSION);
		
		// Common properties
		setCartridgeNotify(0);
		setAsyncMode(false);
		// 998 is not in any of the ranges and passes only through the explicit switch case in
		// checkCharacterSetValue.
		setCharacterSet(998);
		setCharacterSetList("");
		setCoverOpen(false);
		// Order matters here. setErrorLevel(1) resets the station to 0, and the next line then
		// sets it to 1. Swapping the two lines would leave errorStation at 0.
		setErrorLevel(1);
		setErrorStation(1);
		setErrorString("");
		setFlagWhenIdle(false);
		setFontTypefaceList("");
		setMapMode(1);
		setOutputID(0);
		setRotateSpecial(1);

		setJrnEmpty(false);
		setJrnLetterQuality(false);
		// Every numeric default below is 1, which satisfies both checkNegativeValue and
		// checkNegativeOrZeroValue. A default of 0 for a height or width would have to pass the
		// stricter check.
		setJrnLineChars(1);
		setJrnLineCharsList("");
		setJrnLineHeight(1);
		setJrnLineSpacing(1);
		setJrnLineWidth(1);
		setJrnNearEnd(false);

		// Replaces the empty list the field starts with. The slip list gets "0" a few lines below.
		setRecBarCodeRotationList("0,180");
		setRecEmpty(false);
		setRecLetterQuality(false);
		setRecLineChars(1);
		setRecLineCharsList("");
		setRecLineHeight(1);
		setRecLineSpacing(1);
		setRecLinesToPaperCut(1);
		setRecLineWidth(1);
		setRecNearEnd(false);
		setRecSidewaysMaxChars(1);
		setRecSidewaysMaxLines(1);
		// Rotate mode 1 is in the allowed set of checkRotatePrintValue and is not 257 or 258, so
		// after init isNotRotatedSideways accepts every station.
		setRecRotateMode(1);

		setSlpBarCodeRotationList("0");
		setSlpEmpty(false);
		setSlpLetterQuality(false);
		setSlpLineChars(1);
		setSlpLineCharsList("");
		setSlpLineHeight(1);
		setSlpLinesNearEndToEnd(1);
		setSlpLineSpacing(1);
		setSlpLineWidth(1);
		setSlpMaxLines(1);
		setSlpNearEnd(false);
		setSlpSidewaysMaxChars(1);
		setSlpSidewaysMaxLines(1);
		setSlpRotateMode(1);
	}

	/**
	 * These initial values apply only until initProperties runs, and several differ from what it
	 * writes. For example, errorStation starts at 0 and becomes 1, and characterSet starts at 0
	 * and becomes 998.
	 */
	private int cartridgeNotify = 0;
	private boolean asyncMode = false;
	
	/**
	 * capCharacterSet starts at 998 and is changed only through setCapCharacterSet. initProperties
	 * does not touch it.
	 */
	private int capCharacterSet = 998;
	private boolean capSlpLeft90 = false;
	private int characterSet = 0;
	private String characterSetList = "";
	private boolean coverOpen = false;
	private int errorLevel = 1;
	private int errorStation = 0;
	private String errorString = "";
	private boolean flagWhenIdle = false;
	private String fontTypefaceList = "";
	private int mapMode = 1;
	private int outputID = 0;

	private int rotateSpecial = 1;
	private boolean jrnEmpty = false;
	private boolean jrnLetterQuality = false;
	private int jrnLineChars = 0;
	private String jrnLineCharsList = "";
	private int jrnLineHeight = 0;
	private int jrnLineSpacing = 0;
	private int jrnLineWidth = 0;
	private boolean jrnNearEnd = false;
	private int capJrnColor = 0;
	
	private int jrnCartridgeState = 0x10000000;
	private int jrnCurrentCartridge = 0;

	private boolean capRec2Color = false;
	private String recBarCodeRotationList = "";
	private String recBmapRotationList = "0"; 
	private boolean recEmpty = false;
	private boolean recLetterQuality = false;
	private int recLineChars = 0;
	private String recLineCharsList = "";
	private int recLineHeight = 0;
	private int recLineSpacing = 0;
	private int recLinesToPaperCut = 0;
	private int recLineWidth = 0;
	private boolean recNearEnd = false;
	private int recSidewaysMaxChars = 0;
	private int recSidewaysMaxLines = 0;
	private int recRotateMode = 1;
	private  boolean capRecBitmap = false;
	/**
	 * Receipt barcode support and paper cut start true. The matching slip and bitmap flags start
	 * false until their setters are called.
	 */
	private boolean capRecBarcode = true;
	private int capRecColor = 1;
	private int recCartridgeState = 0x10000000;
	private int recCurrentCartridge = 0;
	
	private String slpBarCodeRotationList = "";
	private String slpBmapRotationList = "0";
	/**
	 * slpEmpty starts true, but initProperties sets it to false. While capSlpEmptySensor is false,
	 * getSlpEmpty reports false whatever is stored.
	 */
	private boolean slpEmpty = true;
	private boolean slpLetterQuality = false;
	private int slpLineChars = 0;
	private String slpLineCharsList = "";
	private int slpLineHeight = 0;
	private int slpLinesNearEndToEnd = 0;
	private int slpLineSpacing = 0;
	private int slpLineWidth = 0;
	private int slpMaxLines = 0;
	private boolean slpNearEnd = false;
	private int slpSidewaysMaxChars = 0;
	private int slpSidewaysMaxLines = 0;
	private int slpRotateMode = 1;
	private  int capSlpColor = 1;
	private int slpCartridgeState = 0x10000000;
	private int slpCurrentCartridge = 0;	
	private int slpPrintSide = 0;
	// Other private members
	private boolean capSlpNearSensor = false;
	private boolean capSlpBothSidesPrint = false;
	private boolean capSlpPresent = false;
	private boolean capSlpFullSlip = false;
	private boolean capSlpBarCode = false;
	private boolean capSlpBitmap = false;
	private boolean capSlpBold = false;
	private boolean capSlpDhigh = false;
	private boolean capSlpDwide = false;
	private boolean capSlpDwideDhigh = false;
	private boolean capSlpEmptySensor = false;
	
	private boolean capJrnPresent = false;
	private boolean capRecLeftRotate = false;
	private boolean capRecRightRotate = false;
	private boolean capRecRotate180 = false; 
	private boolean capRecPaperCut = true;
	private boolean capRecNearEndSensor = false;
	private boolean capRecEmptySensor = false;
	private boolean capRecPageMode = false;
	private boolean capSlpPageMode = false;
	private int max_verticalPosition = 0;
	private int max_horizontalPosition = 0;
	private int min_verticalPosition = 0;
	private int min_horizontalPosition = 0;
	private boolean capConcurrentPageMode = false;
	private int pageModeDescriptor = 0;
	/**
	 * Both page mode buffers stay null until their setters run, so callers of the matching getters
	 * must handle null.
	 */
	private StringBuffer pageModeArea = null;
	private StringBuffer pageModePrintArea = null;
	private int pageModeStation = 0;
	private int pageModePrintDirection = 0;
	private int pageModeHorizontalPosition = 0;
	private int pageModeVerticalPosition = 0;
	private int pageModeW = 0;
	private int pageModeHeight = 0;

	/**
	 * Takes the shared service version number from DeviceServiceConst, so every service that reads
	 * that constant reports the same version.
	 */
	public static final int POSPRINTER_SERVICE_VERSION = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;

	/**
	 * Inclusive bounds used only by checkCharacterSetValue. In decimal the pairs are 101–199,
	 * 400–990 and 1116–1257.
	 */
	public static final int PTR_CS_NO_ASCII_OR_ANSI_LOW = 0x0065;
	public static final int PTR_CS_NO_ASCII_OR_ANSI_HIGH = 0x00c7;
	public static final int PTR_CS_CODEPAGE_LOW = 0x0190;
	public static final int PTR_CS_CODEPAGE_HIGH = 0x03de;
	public static final int PTR_CS_CODEPAGE_SW_LOW = 0x045C;
	public static final int PTR_CS_CODEPAGE_SW_HIGH = 0x04E9;
}
