package com.ibm.jpos.services.ibmprinter;

//----------------------------------------------------------------------------------------------
//
// A helper class used to store print data as it waits in the print Queue
//
//----------------------------------------------------------------------------------------------
public class PrintData {

	public int station;
	public int outputID;
	public int printAlignment;
	public int printAlignment2;
	public int printMode;
	public int diWidth;
	public int rotate;
	public int crLineFeed;
	public int diLineFeed;
	public int sjLineFeed;
	public int whichData;
	public String data1;
	public String data2;
	public boolean specialMode;
	public boolean asyncMode;

	//
	// Used for Line Display
	//
	public int lineChars1;
	public int lineChars2;
	public int chaseWait;

	//
	// Used for Bitmap
	//
	public byte bitmap[];
	/**
	 * Five flags, one per print line. The copy constructor copies exactly five, so the length must
	 * stay 5.
	 */
	public boolean[] printlineSyncMode = new boolean[5];

	//
	// Constructors...
	//

	/**
	 * This constructor takes a bitmap and a chaseWait parameter.
	 */
	public PrintData(
		int s,
		int o,
		int pa,
		int pm,
		int diw,
		int dio,
		int cr,
		int di,
		int sj,
		int wd,
		String d1,
		String d2,
		byte[] bm,
		boolean sm,
		boolean am,
		int lc1,
		int lc2,
		int cw) {
		station = s;
		outputID = o;
		printAlignment = pa;
		// Requests with one alignment use it for both fields, so code reading printAlignment2 gets
		// the same value.
		printAlignment2 = pa; // Have to initialize this to the same as Alignment!
		printMode = pm;
		diWidth = diw;
		rotate = dio;
		crLineFeed = cr;
		diLineFeed = di;
		sjLineFeed = sj;
		whichData = wd;
		data1 = d1;
		data2 = d2;
		specialMode = sm;
		asyncMode = am;
		lineChars1 = lc1;
		lineChars2 = lc2;
		chaseWait = cw;
		bitmap = bm;
	}

	/**
	 * This constructor takes two separate alignments.
	 */
	public PrintData(
		int s,
		int o,
		int pa1,
		int pa2,
		int pm,
		int diw,
		int dio,
		int cr,
		int di,
		int sj,
		int wd,
		String d1,
		String d2,
		byte[] bm,
		boolean sm,
		boolean am,
		int lc1,
		int lc2,
		int cw) {
		station = s;
		outputID = o;
		printAlignment = pa1;
		printAlignment2 = pa2;
		printMode = pm;
		diWidth = diw;
		rotate = dio;
		crLineFeed = cr;
		diLineFeed = di;
		sjLineFeed = sj;
		whichData = wd;
		data1 = d1;
		data2 = d2;
		specialMode = sm;
		asyncMode = am;
		lineChars1 = lc1;
		lineChars2 = lc2;
		chaseWait = cw;
		bitmap = bm;
	}

	/**
	 * This constructor supports the line display print request without a bitmap parameter.
	 */
	public PrintData(
		int s,
		int o,
		int pa,
		int pm,
		int diw,
		int dio,
		int cr,
		int di,
		int sj,
		int wd,
		String d1,
		String d2,
		boolean sm,
		boolean am,
		int lc1,
		int lc2,
		int cw) {
		station = s;
		outputID = o;
		printAlignment = pa;
		printAlignment2 = pa; // Have to initialize this to the same as Alignment!
		printMode = pm;
		diWidth = diw;
		rotate = dio;
		crLineFeed = cr;
		diLineFeed = di;
		sjLineFeed = sj;
		whichData = wd;
		data1 = d1;
		data2 = d2;
		specialMode = sm;
		asyncMode = am;
		lineChars1 = lc1;
		lineChars2 = lc2;
		chaseWait = cw;
		bitmap = null;
	}

	/**
	 * This constructor supports the line display print request without a bitmap and chaseWait parameters...
	 */
	public PrintData(
		int s,
		int o,
		int pa,
		int pm,
		int diw,
		int dio,
		int cr,
		int di,
		int sj,
		int wd,
		String d1,
		String d2,
		boolean sm,
		boolean am,
		int lc1,
		int lc2) {
		station = s;
		outputID = o;
		printAlignment = pa;
		printAlignment2 = pa; // Have to initialize this to the same as Alignment!
		printMode = pm;
		diWidth = diw;
		rotate = dio;
		crLineFeed = cr;
		diLineFeed = di;
		sjLineFeed = sj;
		whichData = wd;
		data1 = d1;
		data2 = d2;
		specialMode = sm;
		asyncMode = am;
		lineChars1 = lc1;
		lineChars2 = lc2;
		chaseWait = 0;
		bitmap = null;
	}

	/**
	 * Copy constructor.
	 */
	public PrintData(PrintData pd) {
		this.station = pd.station;
		this.outputID = pd.outputID;
		this.printAlignment = pd.printAlignment;
		this.printAlignment2 = pd.printAlignment2;
		this.printMode = pd.printMode;
		this.diWidth = pd.diWidth;
		this.rotate = pd.rotate;
		this.crLineFeed = pd.crLineFeed;
		this.diLineFeed = pd.diLineFeed;
		this.sjLineFeed = pd.sjLineFeed;
		this.whichData = pd.whichData;

		// Either data1 or data2 may be null, as toString allows, so null is copied as null.
		this.data1 = (pd.data1 == null) ? null : new String(pd.data1);
		this.data2 = (pd.data2 == null) ? null : new String(pd.data2);
		this.specialMode = pd.specialMode;
		this.asyncMode = pd.asyncMode;

		this.lineChars1 = pd.lineChars1;
		this.lineChars2 = pd.lineChars2;
		this.chaseWait = pd.chaseWait;

		//
		// Create a new bitmap if necesary, then copy...
		//
		if (pd.bitmap != null) {
			// Deep copy, so changes to the index byte in the source bitmap do not show up in the
			// copy.
			this.bitmap = new byte[pd.bitmap.length];
			for (int i = 0; i < pd.bitmap.length; i++) {
				this.bitmap[i] = pd.bitmap[i];
			}
		} else {
			this.bitmap = null;
		}

		//
		// Create a new Syncmode array and copy it...
		//
		this.printlineSyncMode = new boolean[5];
		for (int j = 0; j < 5; j++) {
			this.printlineSyncMode[j] = pd.printlineSyncMode[j];
		}
	}

	//----------------------------------------------------------------------------------------------
	// toString method for debug
	//----------------------------------------------------------------------------------------------
	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("Station =      " + station + "\n");
		out.append("Output ID =    " + outputID + "\n");
		out.append("Alignment1 =   " + printAlignment + "\n");
		out.append("Alignment2 =   " + printAlignment2 + "\n");
		out.append("Print Mode =   " + printMode + "\n");
		out.append("DI Width =     " + diWidth + "\n");
		out.append("Rotate =       " + rotate + "\n");
		out.append("CR Line Feed = " + crLineFeed + "\n");
		out.append("DI Line Feed = " + diLineFeed + "\n");
		out.append("SJ Line Feed = " + sjLineFeed + "\n");
		out.append("Which Data =   " + whichData + "\n");
		out.append("Special Mode = " + specialMode + "\n");
		out.append("Async Mode =   " + asyncMode + "\n");
		out.append("Line Chars1 =  " + lineChars1 + "\n");
		out.append("Line Chars2 =  " + lineChars2 + "\n");
		out.append("Chase Wait  =  " + chaseWait + "\n");
		// Text is printed only when printMode is 1.
		if (printMode == 1) {
			if (data1 != null)
				out.append("Data #1 =      " + data1 + "\n");
			if (data2 != null)
				out.append("Data #2 =      " + data2 + "\n");
		}
		// Reads three elements, so a bitmap shorter than 3 bytes, such as the one-byte clear
		// stream, throws ArrayIndexOutOfBoundsException.
		if (bitmap != null)
			out.append(
				"Bitmap[0] = "
					+ bitmap[0]
					+ "\n"
					+ "Bitmap[1] = "
					+ bitmap[1]
					+ "\n"
					+ "Bitmap[2] = "
					+ bitmap[2]
					+ "\n");
		return out.toString();
	}
}
