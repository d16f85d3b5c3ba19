/*
 * Plain holder for the results of a DirectIO font-info command. It keeps character sets for the
 * receipt (four entries) and the slip (two), two single-byte code pages, six two-byte user-defined
 * code page entries and three address values. Fields are public and can also be reached through
 * getter/setter pairs. No value is checked or converted.
 */
package com.ibm.jpos.services.ibmprinter;

/**
 *******************************************************************************
 * DirectIO GetDirectIOFontInfo Command data bound to a vector element structure.
 *
 *******************************************************************************
 */
public class PrintGetDirectIOFontInfo
{
    /**
     * Starts as four zeros. setReceiptCharacterSet replaces the array reference itself, so any
     * array the caller passes takes its place, whatever its length, and so does null.
     */
    public int[]  receiptCharacterSet = new int[4];
    /**
     * Starts as two zeros and is replaced by reference in the same way.
     */
    public int[]  slipCharacterSet = new int[2];
    public byte   dBCSCodePage;
    public byte   matrixImpactCodePage;
    /**
     * These two-byte arrays start zeroed. Their getters return the stored array, so writing into a
     * returned array changes this object.
     */
    public byte[] matrixUDThermalCodePage1 = new byte[2];
    public byte[] matrixUDThermalCodePage2 = new byte[2];
    public byte[] matrixUDThermalCodePage3 = new byte[2];
    public byte[] matrixUDThermalCodePage4 = new byte[2];
    public byte[] matrixUDImpactCodePage1  = new byte[2];
    public byte[] matrixUDImpactCodePage2  = new byte[2];
    /**
     * The three address values stay zero until a setter is called.
     */
    public int    dBCSAddressVector1;
    public int    dBCSAddressVector2;
    public int    dBCSAddressVector3;


    /**
     * Leaves every field at its default: zero-filled arrays and zero scalars.
     */
    public PrintGetDirectIOFontInfo()
    {
    }



    /**
     * Returns the stored array, not a copy.
     */
    public int[] getReceiptCharacterSet()
    {
        return receiptCharacterSet;
    }

    public void setReceiptCharacterSet(int[] is)
    {
        receiptCharacterSet = is;
    }

    public int[] getSlipCharacterSet()
    {
        return slipCharacterSet;
    }

    public void setSlipCharacterSet(int[] is)
    {
        slipCharacterSet = is;
    }

    public byte getDBCSCodePage()
    {
        return dBCSCodePage;
    }

    public void setDBCSCodePage(byte b)
    {
        dBCSCodePage = b;
    }

    public byte getMatrixImpactCodePage()
    {
        return matrixImpactCodePage;
    }

    public void setMatrixImpactCodePage(byte b)
    {
        matrixImpactCodePage = b;
    }

    public byte[] getMatrixUDThermalCodePage1()
    {
        return matrixUDThermalCodePage1;
    }

    public void setMatrixUDThermalCodePage1(byte[] codes)
    {
        matrixUDThermalCodePage1 = codes;
    }

    public byte[] getMatrixUDThermalCodePage2()
    {
        return matrixUDThermalCodePage2;
    }

    public void setMatrixUDThermalCodePage2(byte[] codes)
    {
        matrixUDThermalCodePage2 = codes;
    }

    public byte[] getMatrixUDThermalCodePage3()
    {
        return matrixUDThermalCodePage3;
    }

    public void setMatrixUDThermalCodePage3(byte[] codes)
    {
        matrixUDThermalCodePage3 = codes;
    }

    public byte[] getMatrixUDThermalCodePage4()
    {
        return matrixUDThermalCodePage4;
    }

    public void setMatrixUDThermalCodePage4(byte[] codes)
    {
        matrixUDThermalCodePage4 = codes;
    }

    public byte[] getMatrixUDImpactCodePage1()
    {
        return matrixUDImpactCodePage1;
    }

    public void setMatrixUDImpactCodePage1(byte[] codes)
    {
        matrixUDImpactCodePage1 = codes;
    }

    public byte[] getMatrixUDImpactCodePage2()
    {
        return matrixUDImpactCodePage2;
    }

    public void setMatrixUDImpactCodePage2(byte[] codes)
    {
        matrixUDImpactCodePage2 = codes;
    }

    public int getDBCSAddressVector1()
    {
        return dBCSAddressVector1;
    }

    public void setDBCSAddressVector1(int is)
    {
        dBCSAddressVector1 = is;
    }

    public int getDBCSAddressVector2()
    {
        return dBCSAddressVector2;
    }

    public void setDBCSAddressVector2(int is)
    {
        dBCSAddressVector2 = is;
    }

    public int getDBCSAddressVector3()
    {
        return dBCSAddressVector3;
    }

    public void setDBCSAddressVector3(int is)
    {
        dBCSAddressVector3 = is;
    }

}
