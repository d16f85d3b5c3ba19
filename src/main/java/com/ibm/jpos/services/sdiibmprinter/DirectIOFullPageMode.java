package com.ibm.jpos.services.sdiibmprinter;

/**
 * The page mode settings of the printer, shared by the page mode DirectIO commands and the map
 * mode conversion: page area, print area, station, print direction and the horizontal and
 * vertical positions (in dots).
 */
public class DirectIOFullPageMode
{
	/**
	 * Created on the first request and never replaced afterwards.
	 */
	private static DirectIOFullPageMode instance = null;

	private DirectIOFullPageMode()
	{
	}

	/**
	 * @return the page mode settings of this JVM
	 */
	public static synchronized DirectIOFullPageMode getDirectIOFullPageMode()
	{
		// Because the method is synchronized, concurrent first calls still create only one
		// instance.
		if (instance == null)
			instance = new DirectIOFullPageMode();
		return instance;
	}

	/**
	 * @param pageArea "width,height"
	 */
	public synchronized void setPageArea(StringBuffer pageArea)
	{
		// The caller's buffer is stored, not copied, so later changes the caller makes to it show
		// up here.
		this.pageArea = pageArea;
	}

	/**
	 * @param printArea "x,y,width,height"
	 */
	public synchronized void setPrintArea(StringBuffer printArea)
	{
		this.printArea = printArea;
	}

	public synchronized int getPageModeStation()
	{
		return pageModeStation;
	}

	public synchronized void setPageModeStation(int pageModeStation)
	{
		this.pageModeStation = pageModeStation;
	}

	public synchronized int getPrintDirection()
	{
		return printDirection;
	}

	public synchronized void setPrintDirection(int printDirection)
	{
		this.printDirection = printDirection;
	}

	public synchronized int getHorizontalPosition()
	{
		return horizontalPosition;
	}

	public synchronized void setHorizontalPosition(int horizontalPosition)
	{
		this.horizontalPosition = horizontalPosition;
	}

	public synchronized int getVerticalPosition()
	{
		return verticalPosition;
	}

	public synchronized void setVerticalPosition(int verticalPosition)
	{
		this.verticalPosition = verticalPosition;
	}

	/**
	 * Both areas start empty and stay empty until they are set.
	 */
	private StringBuffer pageArea = new StringBuffer();
	private StringBuffer printArea = new StringBuffer();
	/** Page mode prints on the receipt station. */
	private int pageModeStation = 2;
	/** PTR_PD_LEFT_TO_RIGHT */
	private int printDirection = 1;
	/**
	 * The positions start at the origin, 0 dots.
	 */
	private int horizontalPosition = 0;
	private int verticalPosition = 0;
}
