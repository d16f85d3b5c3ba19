/*
 * Tracks, for each printer station, which settings have changed but not yet been sent, as bits in
 * one BitSet per station slot. Callers mark changes through dirtyFlag or dirtyAllFlags, then call
 * syncHandleState, which asks the subclass for a command per set bit, chains them into one
 * POSPrinterCmd and clears those bits. The flags array is indexed through flattenStation, so every
 * public method taking a station expects the codes 2, 4, 8 or 20. getLineDotOffset combines the
 * configured line chars with the current font's characters per line to find a left margin in dots.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.SdiPOSPrinterServiceState;
import com.ibm.jpos.services.sdiibmprinter.FontUtil;
import com.ibm.jpos.services.sdiibmprinter.MapModeCalculator;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.parser.PrinterParserState;

import java.util.BitSet;

import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * PrinterStateManager is an abstract class that helps coordinate the state
 * of the POSPrinter with the state of the PrinterHandleState object.
 * 
 * The PrinterStateManager does the syncing of certain state properties.
 * It uses dirty flags to test if certain state properties have been changed 
 * but not yet sent to the printer.  The service can then check for these dirty
 * flags and send the commands as appropriate.  
 *
 * The state properties synced are line spacing, line chars and the upside down state.
 */
public abstract class PrinterStateManager {

	public PrinterStateManager(SdiPOSPrinterServiceState serviceState,
			PrinterHandleState handleState, AbstractPOSPrinterServiceImp serviceImp) throws JposException
	{
		this.serviceState = serviceState;
		this.handleState = handleState;
		this.serviceImp = serviceImp;
		// Four slots, one per station code; flattenStation maps 2, 4, 20 and 8 to 0, 1, 2 and 3.
		this.flags = new BitSet[STATION_CNT];
		
		this.mapModeCalc = serviceImp.getMapModeCalculator();
		
		for (int i = 0; i < STATION_CNT; i++)
		{
			this.flags[i] = new BitSet(STATE_FLAG_END);
		}
	}
	
	/**
	 * A station outside the mapped codes passes through flattenStation unchanged, so values 0 to 3
	 * land on another station's slot and larger values throw ArrayIndexOutOfBoundsException.
	 */
	public void dirtyFlag(byte station, int state)
	{
		int fStation = flattenStation(station);
		this.flags[fStation].set(state);
	}
	
	public void dirtyAllFlags()
	{
		// flattenStation(2) is 0 and flattenStation(8) is 3, so the loop covers all four slots,
		// including slot 2 for station 20; only the three bits that syncHandleState reads are set.
		int start = flattenStation(2);
		int end = flattenStation(8);
		for (int station = start; end >= station; ++station)
		{	
			flags[station].set(LINE_SPACING);
			flags[station].set(LINE_CHARS);
			flags[station].set(UPSIDE_DOWN_STATE);
		}		
	}
	
	public void clearFlag(byte station, int state)
	{
		int fStation = flattenStation(station);
		this.flags[fStation].clear(state);
	}
	
	protected boolean flagCheck(byte station, int i)
	{
		int fStation = flattenStation(station);
		return this.flags[fStation].get(i);
	}
	
	/**
	 * Returns null when none of the three bits is set. Commands are chained in a fixed order (line
	 * spacing, line chars, upside-down), each appended to the first one built.
	 */
	public POSPrinterCmd syncHandleState(byte station) throws JposException, HandleException
	{
		int fStation = flattenStation(station);
		int perInch = 1; 
		
		POSPrinterCmd cmds = null;
		POSPrinterCmd tmp = null;
		
		
		if (this.flags[fStation].get(LINE_SPACING))
		{
			cmds = getLineSpacingCmd(station);
		 	this.flags[fStation].clear(LINE_SPACING);
		}
		if (this.flags[fStation].get(LINE_CHARS))
		{
			tmp = getLineCharsCmd(station);
		
			if ( null != cmds )
			{
				cmds.appendPOSPrinterCmd(tmp);
			}
			else
			{
				cmds = tmp;
			}
		 	this.flags[fStation].clear(LINE_CHARS);
		}
	
	 	if (this.flags[fStation].get(UPSIDE_DOWN_STATE))
		{
	 		// This bit is cleared before its command is built, so if setUpsideDownModeCmd throws,
	 		// the bit stays cleared; the other two bits are cleared only after their commands are
	 		// obtained.
	 		this.flags[fStation].clear(UPSIDE_DOWN_STATE);
	 		
		
			tmp = setUpsideDownModeCmd(station);
		
			if ( null != cmds )
			{
				cmds.appendPOSPrinterCmd(tmp);
			}
			else
			{
				cmds = tmp;
			}
		}
	
		return cmds;
	}
	
	protected boolean isRotate90(int value)
	{
		return value == POSPrinterConst.PTR_RP_LEFT90 || value == POSPrinterConst.PTR_RP_RIGHT90;
	}
	
	/**
	 * Station 20 and any other code give 0.
	 */
	public int getLineChars(byte station)
	{
		switch(station)
		{
			case 2:
				return getServiceState().getRecLineChars();
			case 4:
				return getServiceState().getSlpLineChars();
			case 8:
				return getServiceState().getJrnLineChars();
		}
		return 0;
	}
			
	protected abstract POSPrinterCmd setUpsideDownModeCmd(byte station) throws JposException;

	protected abstract POSPrinterCmd getLineSpacingCmd(byte station) throws JposException;
	
	protected abstract POSPrinterCmd getLineCharsCmd(byte station) throws JposException;

	protected abstract void syncParserState(PrinterParserState parserState) throws JposException;

	
	protected POSPrinterCmd.Factory getFactory()
	{
		return getServiceImp().getPrinterHandle().getPOSPrinterCmdFactory();		
	}

	protected SdiPOSPrinterServiceState getServiceState()
	{
		return serviceState;
	}

	protected PrinterHandleState getHandleState()
	{
		return handleState;
	}
	
	protected AbstractPOSPrinterServiceImp getServiceImp()
	{
		return serviceImp;
	}
	
	protected MapModeCalculator getMapModeCalculator() 
	{
		return mapModeCalc;
	}

	// Maps a station code to its index in the flags array; other values pass through.
	protected int flattenStation(int station)
	{
		switch(station)
		{
			case 2:
				station = 0;
				break;
			case 4:
				station = 1;
				break;
			case 8:
				// Station 8 takes slot 3 and station 20 takes slot 2, so slot order does not
				// follow code order.
				station = 3;
				break;
			case 20:
				station = 2;
				break;
		}
		return station;
	}

    // Maps a JavaPOS rotation constant to degrees; other values pass through.
    public int mapRotation(int rotation)
    {
        if (rotation == POSPrinterConst.PTR_RP_NORMAL)
        {	
            rotation = 0;
        }
        else if (rotation == POSPrinterConst.PTR_RP_RIGHT90)
        {	
            rotation = 270;
        }
        else if (rotation == POSPrinterConst.PTR_RP_ROTATE180)
        {	
            rotation = 180;
        }
        else if (rotation == POSPrinterConst.PTR_RP_LEFT90)
        {	
            rotation = 90;
        }
        return rotation;
    }
    
    /**
     * If the station cannot be converted, istation stays 0 and the font utility for 0 is asked
     * instead; a missing current font yields 0.
     */
    private int getMaxLineChars(byte station)
    {
        int istation = 0;
        
        try
        {
            istation = 
                serviceImp.getPrintUtil().getJposStation(station);
        }
        catch (JposException je)
        {
            // ignore this problem
        }
        
        FontUtil.FontInfo fi = 
            serviceImp.getFontUtil(istation).getCurrentFontInfo();
        
        if(null == fi)
        {
            return 0;
        }
        else
        {
            return fi.cpl;                    
        }
    }

    /**
     * Example: a font with 42 characters per line, lineChars 40 and lineWidth 512 give an offset
     * of 2 characters, so 2 * 512 / 40 = 25 dots after integer division. Multiplying before
     * dividing keeps the fraction from being lost early. lineChars above the font's count gives 0,
     * and lineChars 0 throws ArithmeticException.
     */
    public int getLineDotOffset(byte station, int lineChars, int lineWidth)
    {
        int charOffset;
        
        charOffset =  getMaxLineChars(station) - lineChars;
                    
        if( charOffset < 0)
        {
            charOffset = 0;
        }
        
        return charOffset * lineWidth/lineChars;
    }

	
	private SdiPOSPrinterServiceState   serviceState = null;	
	private PrinterHandleState			handleState  = null;
	private AbstractPOSPrinterServiceImp serviceImp  = null;
	private MapModeCalculator mapModeCalc            = null;
	
	protected BitSet []		flags		  = null;
	
	private Tracer tracer          = TracerFactory.getInstance().createTracer("PrtTest");
	
	/**
	 * STATE_FLAG_END sizes each BitSet; UPSIDE_DOWN_MODE and PROP_FONT_OFF are set or read here
	 * only through dirtyFlag, clearFlag and flagCheck.
	 */
	public static final int STATION_CNT 		= 4;
	public static final int LINE_SPACING        = 0;
	public static final int LINE_CHARS 		    = 1;
	public static final int UPSIDE_DOWN_MODE	= 2;
	public static final int UPSIDE_DOWN_STATE	= 3;
	public static final int PROP_FONT_OFF	    = 4;
	public static final int STATE_FLAG_END      = 5;
}
