package com.ibm.jpos.util;

import com.ibm.jutil.EncodingParameters;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jpos.POSPrinterConst;

/**
 * Encodes Strings for a JavaPOS character set: a code page number, or one of
 * ASCII (998, code page 437) and ANSI (999, code page 1252). Double byte code
 * pages tell their lead bytes. The static methods map JavaPOS character sets and
 * operating system code pages.
 */
public class ByteEncoder extends com.ibm.jutil.ByteEncoder
{
	/**
	 * Creates an encoder for a JavaPOS character set.
	 * @throws UnsupportedEncodingException if the character set is not supported
	 */
	public ByteEncoder(int characterSet) throws UnsupportedEncodingException
	{
		super(characterSet);
		// Checking here lets getBytes call Charset.forName without handling an unknown name, so an
		// unsupported character set fails when the encoder is built.
		if (!Charset.isSupported(getEncoding()))
			throw new UnsupportedEncodingException(getEncoding());
	}

	/**
	 * Encodes a String; the constructor has checked that Java knows the encoding.
	 */
	public byte[] getBytes(String s)
	{
		return s.getBytes(Charset.forName(getEncoding()));
	}

	/**
	 * Hands back the shared static table, so every instance sees the same entries.
	 */
	protected Map getEncodingParametersTable()
	{
		return encodingParametersTable;
	}

	/**
	 * Returns the code page of a JavaPOS character set; a character set that is not
	 * in the table is taken as a code page number.
	 */
	public static int getCodePage(int characterSet)
	{
		// For example 998 gives 437, 1252 gives 1252, and 5000 gives 5000 because it is not in the
		// table.
		EncodingParameters p = (EncodingParameters)encodingParametersTable.get(new Integer(characterSet));
		return (p != null ? p.getCodePage() : characterSet);
	}

	/**
	 * Returns the JavaPOS character set of an operating system code page.
	 * @throws UnsupportedEncodingException if Java has no encoding for the code page
	 */
	public static int getCharacterSet(int codePage) throws UnsupportedEncodingException
	{
		// A code page that is itself a key comes back unchanged. So 437 gives 437 and never 998,
		// although 998 also maps to 437.
		if (encodingParametersTable.containsKey(new Integer(codePage)))
			return codePage;
		for (Iterator it = encodingParametersTable.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry)it.next();
			if (((EncodingParameters)entry.getValue()).getCodePage() == codePage)
				return ((Integer)entry.getKey()).intValue();
		}
		// Any other number is accepted as its own character set when Java knows the name "Cp" plus
		// that number, such as "Cp5000" for 5000.
		if (!Charset.isSupported("Cp" + codePage))
			throw new UnsupportedEncodingException("Cp" + codePage);
		return codePage;
	}

	/**
	 * Returns the JavaPOS CapCharacterSet of a character set: Kanji for a double
	 * byte code page, otherwise ASCII.
	 */
	public static int getCapCharacterSet(int characterSet)
	{
		// A character set outside the table is taken as a code page that is not double byte, so it
		// reports ASCII.
		return (isDBCSCodePage(getCodePage(characterSet)) ? POSPrinterConst.PTR_CCS_KANJI : POSPrinterConst.PTR_CCS_ASCII);
	}

	/**
	 * Returns true for a double byte code page.
	 */
	public static boolean isDBCSCodePage(int codePage)
	{
		EncodingParameters p = (EncodingParameters)encodingParametersTable.get(new Integer(codePage));
		return (p != null && p.isDBCS());
	}

	/**
	 * Keyed by JavaPOS character set. In this class only put writes to it, and only from the
	 * static block.
	 */
	protected static Map encodingParametersTable = new HashMap();

	private static void put(int characterSet, int codePage, String encoding, byte[] leadBytes)
	{
		encodingParametersTable.put(new Integer(characterSet), new EncodingParameters(characterSet, codePage, encoding, leadBytes));
	}

	static
	{
		// 998 and 999 do not clash with the code page keys, so 437 and 1252 also get their own
		// entries below.
		put(998, 437, "Cp437", emptyByteArray);
		put(999, 1252, "Cp1252", emptyByteArray);
		int[] singleByte = {437, 737, 775, 850, 852, 855, 857, 858, 860, 861, 862, 863, 864, 865, 866, 869,
				1250, 1251, 1252, 1253, 1254, 1255, 1256, 1257, 1258};
		for (int i = 0; i < singleByte.length; i++)
			put(singleByte[i], singleByte[i], "Cp" + singleByte[i], emptyByteArray);
		// 874 is entered with the encoding name MS874 rather than the Cp prefix that the loop
		// builds.
		put(874, 874, "MS874", emptyByteArray);
		// Double byte code pages with the ranges of their lead bytes
		put(932, 932, "MS932", new byte[] {(byte)0x81, (byte)0x9F, (byte)0xE0, (byte)0xFC});
		put(936, 936, "GBK", new byte[] {(byte)0x81, (byte)0xFE});
		put(949, 949, "MS949", new byte[] {(byte)0x81, (byte)0xFE});
		put(950, 950, "MS950", new byte[] {(byte)0x81, (byte)0xFE});
	}
}
