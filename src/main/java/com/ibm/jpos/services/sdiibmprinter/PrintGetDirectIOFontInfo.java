package com.ibm.jpos.services.sdiibmprinter;

/*
 * Printer font information used with DirectIO.
 * 
 * Fields contain and will be set up values for the following parameters.
 * Receipt Character Set value (Default [0 ,0 ,0 ,0] )
 * Slip Character Set value (Default [0 ,0] )
 * Double byte Character Code Page(Default 0)
 * Matrix Impact User define characters Code Page (Default 0)
 * Matrix thermal User define characters Code Page No 1 (Default [0 ,0] )
 * Matrix thermal User define characters Code Page No 2 (Default [0 ,0] )
 * Matrix thermal User define characters Code Page No 3 (Default [0 ,0] )
 * Matrix thermal User define characters Code Page No 4 (Default [0 ,0] )
 * Matrix Impact User define characters Code Page No 1 (Default [0 ,0] )
 * Matrix Impact User define characters Code Page No 2 (Default [0 ,0] )
 * Double byte Character Set Font Vector Address No 1 to 3 (Default 0)
 * 
 */
public class PrintGetDirectIOFontInfo
{
	/*
	 * Printer Installed Receipt Character Set value
	 */
	private int[] receiptCharacterSet = new int[4];
	/*
	 * Printer Installed Slip Character Set value
	 */
	private int[] slipCharacterSet = new int[2];
	/*
	 * Double byte Character Code Page value
	 */
	private byte dBCSCodePage;
	/*
	 * Matrix Impact User define characters Code Page value
	 */
	private byte matrixImpactCodePage;
	/*
	 * Matrix thermal User define characters Code Page No 1 value
	 */
	private byte[] matrixUDThermalCodePage1 = new byte[2];
	/*
	 * Matrix thermal User define characters Code Page No 2 value
	 */
	private byte[] matrixUDThermalCodePage2 = new byte[2];
	/*
	 * Matrix thermal User define characters Code Page No 3 value
	 */
	private byte[] matrixUDThermalCodePage3 = new byte[2];
	/*
	 * Matrix thermal User define characters Code Page No 4 value
	 */
	private byte[] matrixUDThermalCodePage4 = new byte[2];
	/*
	 * Matrix impact User define characters Code Page No 1 value
	 */
	private byte[] matrixUDImpactCodePage1 = new byte[2];
	/*
	 * Matrix impact User define characters Code Page No 2 value
	 */
	private byte[] matrixUDImpactCodePage2 = new byte[2];
	/*
	 * Double byte Character Set Font Vector Address
	 */
	private int dBCSAddressVector1;
	/**
	 * The three vectors are separate fields rather than an array, each with its own getter and
	 * setter; all default to 0.
	 */
	private int dBCSAddressVector2;
	private int dBCSAddressVector3; 

	/**
	 * @return Returns the receiptCharacterSet.
	 */
	public int[] getReceiptCharacterSet()
	{
		// The array itself is returned, not a copy, so a caller writing into it changes this
		// object's value.
		return receiptCharacterSet;
	}
	/**
	 * @param receiptCharacterSet The receiptCharacterSet to set.
	 */
	public void setReceiptCharacterSet(int[] receiptCharacterSet)
	{
		// The passed array is stored as is; its length is not checked, so the four-entry default
		// size is not enforced after a set.
		this.receiptCharacterSet = receiptCharacterSet;
	}
	/**
	 * @return Returns the slipCharacterSet.
	 */
	public int[] getSlipCharacterSet()
	{
		// The array itself is returned, not a copy.
		return slipCharacterSet;
	}
	/**
	 * @param slipCharacterSet The slipCharacterSet to set.
	 */
	public void setSlipCharacterSet(int[] slipCharacterSet)
	{
		// The passed array is stored as is; the two-entry default size is not enforced.
		this.slipCharacterSet = slipCharacterSet;
	}
	/**
	 * @return Returns the dBCSCodePage.
	 */
	public byte getDBCSCodePage()
	{
		return dBCSCodePage;
	}
	/**
	 * @param dbcsCodePage The dBCSCodePage to set.
	 */
	public void setDBCSCodePage(byte dbcsCodePage)
	{
		dBCSCodePage = dbcsCodePage;
	}
	/**
	 * @return Returns the matrixImpactCodePage.
	 */
	public byte getMatrixImpactCodePage()
	{
		return matrixImpactCodePage;
	}
	/**
	 * @param matrixImpactCodePage The matrixImpactCodePage to set.
	 */
	public void setMatrixImpactCodePage(byte matrixImpactCodePage)
	{
		this.matrixImpactCodePage = matrixImpactCodePage;
	}
	/**
	 * @return Returns the matrixUDThermalCodePage1.
	 */
	public byte[] getMatrixUDThermalCodePage1()
	{
		// Each code page pair is returned by reference, so edits by the caller show up here.
		return matrixUDThermalCodePage1;
	}
	/**
	 * @param matrixUDThermalCodePage1 The matrixUDThermalCodePage1 to set.
	 */
	public void setMatrixUDThermalCodePage1(byte[] matrixUDThermalCodePage1)
	{
		// No length or null check is made; the two-byte default size holds only until a setter
		// replaces the array.
		this.matrixUDThermalCodePage1 = matrixUDThermalCodePage1;
	}
	/**
	 * @return Returns the matrixUDThermalCodePage2.
	 */
	public byte[] getMatrixUDThermalCodePage2()
	{
		return matrixUDThermalCodePage2;
	}
	/**
	 * @param matrixUDThermalCodePage2 The matrixUDThermalCodePage2 to set.
	 */
	public void setMatrixUDThermalCodePage2(byte[] matrixUDThermalCodePage2)
	{
		this.matrixUDThermalCodePage2 = matrixUDThermalCodePage2;
	}
	/**
	 * @return Returns the matrixUDThermalCodePage3.
	 */
	public byte[] getMatrixUDThermalCodePage3()
	{
		return matrixUDThermalCodePage3;
	}
	/**
	 * @param matrixUDThermalCodePage3 The matrixUDThermalCodePage3 to set.
	 */
	public void setMatrixUDThermalCodePage3(byte[] matrixUDThermalCodePage3)
	{
		this.matrixUDThermalCodePage3 = matrixUDThermalCodePage3;
	}
	/**
	 * @return Returns the matrixUDThermalCodePage4.
	 */
	public byte[] getMatrixUDThermalCodePage4()
	{
		return matrixUDThermalCodePage4;
	}
	/**
	 * @param matrixUDThermalCodePage4 The matrixUDThermalCodePage4 to set.
	 */
	public void setMatrixUDThermalCodePage4(byte[] matrixUDThermalCodePage4)
	{
		this.matrixUDThermalCodePage4 = matrixUDThermalCodePage4;
	}
	/**
	 * @return Returns the matrixUDImpactCodePage1.
	 */
	public byte[] getMatrixUDImpactCodePage1()
	{
		return matrixUDImpactCodePage1;
	}
	/**
	 * @param matrixUDImpactCodePage1 The matrixUDImpactCodePage1 to set.
	 */
	public void setMatrixUDImpactCodePage1(byte[] matrixUDImpactCodePage1)
	{
		this.matrixUDImpactCodePage1 = matrixUDImpactCodePage1;
	}
	/**
	 * @return Returns the matrixUDImpactCodePage2.
	 */
	public byte[] getMatrixUDImpactCodePage2()
	{
		return matrixUDImpactCodePage2;
	}
	/**
	 * @param matrixUDImpactCodePage2 The matrixUDImpactCodePage2 to set.
	 */
	public void setMatrixUDImpactCodePage2(byte[] matrixUDImpactCodePage2)
	{
		this.matrixUDImpactCodePage2 = matrixUDImpactCodePage2;
	}
	/**
	 * @return Returns the dBCSAddressVector1.
	 */
	public int getDBCSAddressVector1()
	{
		return dBCSAddressVector1;
	}
	/**
	 * @param dbcsAddressVector1 The dBCSAddressVector1 to set.
	 */
	public void setDBCSAddressVector1(int dbcsAddressVector1)
	{
		dBCSAddressVector1 = dbcsAddressVector1;
	}
	
	/**
	 * Vectors 2 and 3 follow the same plain int pattern as vector 1.
	 */
	public int getDBCSAddressVector2()
	{
		return dBCSAddressVector2;
	}

	public void setDBCSAddressVector2(int addressVector2)
	{
		dBCSAddressVector2 = addressVector2;
	}
	
	public int getDBCSAddressVector3()
	{
		return dBCSAddressVector3;
	}

	public void setDBCSAddressVector3(int addressVector3)
	{
		dBCSAddressVector3 = addressVector3;
	}
}
