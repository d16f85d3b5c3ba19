/*
 * Holds the fields of one check line and parses raw MICR bytes into them. setRawData copies the
 * bytes and runs them through a char-coded state machine. It reads an optional aux on-us field
 * between 'A' or 'O' marks, then a transit field between 'T' marks, then an on-us field ended by
 * '$' or 'a', then an amount closed by a second '$' or 'a'. Parsing fills only the aux on-us
 * field, the on-us field and a one-digit EPC; the other fields change only through their setters.
 */
package com.ibm.jpos.services.micr;

class MICRCheckData
{

	/**
	 * These state codes equal the char literals that setRawData switches on, so a change to one
	 * needs the same change in the other.
	 */
	private static final char ST_INIT = '\n';
	private static final char ST_AUX_ONUS = '\u0014';
	private static final char ST_WAIT_TRANSIT = '\036';
	private static final char ST_TRANSIT = '(';
	private static final char ST_ONUS = '2';
	private static final char ST_AMOUNT = '<';
	private static final char ST_END = 'F';
	private static final char ST_ERROR = 'P';
	/**
	 * Stays null until setRawData runs, so getRawData returns null before then.
	 */
	private byte rawData[] = null;
	private String rawDataString;
	private String accountNumber;
	private String amount;
	private String bankNumber;
	private String epc;
	private String serialNumber;
	private String transitNumber;
	private String onusField;
	private String auxOnusField;
	private int countryCode;
	private int checkType;

	MICRCheckData()
	{
		rawDataString = "";
		accountNumber = "";
		amount = "";
		bankNumber = "";
		epc = "";
		serialNumber = "";
		transitNumber = "";
		onusField = "";
		auxOnusField = "";
		countryCode = 99;
		checkType = 99;
	}

	public String getAccountNumber()
	{
		return accountNumber;
	}

	public void setAccountNumber(String value)
	{
		accountNumber = value;
	}

	public String getAmount()
	{
		return amount;
	}

	public void setAmount(String value)
	{
		amount = value;
	}

	public String getBankNumber()
	{
		return bankNumber;
	}

	public void setBankNumber(String value)
	{
		bankNumber = value;
	}

	public int getCheckType()
	{
		return checkType;
	}

	public void setCheckType(int value)
	{
		checkType = value;
	}

	public int getCountryCode()
	{
		return countryCode;
	}

	public void setCountryCode(int value)
	{
		countryCode = value;
	}

	public String getEpc()
	{
		return epc;
	}

	public void setEpc(String value)
	{
		epc = value;
	}

	public String getOnusField()
	{
		return onusField;
	}

	public String getAuxOnusField()
	{
		return auxOnusField;
	}

	public byte[] getRawData()
	{
		byte ret[] = null;
		if (rawData != null)
		{
			ret = new byte[rawData.length];
			System.arraycopy(rawData, 0, ret, 0, rawData.length);
		}
		return ret;
	}

	/**
	 * Returns false once any byte moves the parser into the error state, and true otherwise, even
	 * when the data ends before the closing amount mark. Empty data gives true with all parsed
	 * fields empty, and null data throws NullPointerException. Example:
	 * "T123456789T12345$0000001000$" reaches the end state with onusField "12345".
	 */
	public boolean setRawData(byte data[])
	{
		char state = '\n';
		StringBuffer localEPC = new StringBuffer();
		boolean ret = true;
		
		// Only these three fields are reset, so other fields keep values from earlier calls.
		auxOnusField = "";
		onusField    = "";
		epc          = "";
		
		// The copy is stored before parsing, so it is kept even when parsing fails.
		rawData = new byte[data.length];
		System.arraycopy(data, 0, rawData, 0, data.length);
		int index = 0;
		int counter = 0;
		while (index < data.length && ret)
		{
			switch (state)
			{
			case 10: // '\n'
				switch (data[index])
				{
				default:
					break;

				case 36: // '$'
				case 63: // '?'
				case 97: // 'a'
					state = 'P';
					break;

				case 65: // 'A'
				case 79: // 'O'
					state = 20; // '\024'
					counter = 0;
					break;

				case 84: // 'T'
					state = 40; // '('
					counter = 0;
					break;

				case 48: // '0'
				case 49: // '1'
				case 50: // '2'
				case 51: // '3'
				case 52: // '4'
				case 53: // '5'
				case 54: // '6'
				case 55: // '7'
				case 56: // '8'
				case 57: // '9'
					// Digits read before the first mark build the EPC candidate.
					localEPC.append((char) data[index]);
					break;
				}
				break;

			case 20: // '\024'
				switch (data[index])
				{
				default:
					auxOnusField = (new StringBuffer()).append(auxOnusField)
						.append((char) data[index]).toString();
					counter++;
					// More than nine aux on-us characters is an error; for example, "A1234567890"
					// fails on its tenth character.
					if (auxOnusField.length() > 9)
						state = 'P';
					break;

				case 36: // '$'
				case 63: // '?'
				case 84: // 'T'
				case 97: // 'a'
					state = 'P';
					break;

				case 65: // 'A'
				case 79: // 'O'
					state = 30; // '\036'
					if (counter > 9)
						state = 'P';
					break;
				}
				break;

			case 30: // '\036'
				switch (data[index])
				{
				default:
					break;

				case 36: // '$'
				case 63: // '?'
				case 65: // 'A'
				case 79: // 'O'
				case 97: // 'a'
					state = 'P';
					break;

				case 84: // 'T'
					state = 40; // '('
					counter = 0;
					break;

				case 48: // '0'
				case 49: // '1'
				case 50: // '2'
				case 51: // '3'
				case 52: // '4'
				case 53: // '5'
				case 54: // '6'
				case 55: // '7'
				case 56: // '8'
				case 57: // '9'
					localEPC.append((char) data[index]);
					break;
				}
				break;

			case 40: // '('
				switch (data[index])
				{
				default:
					// Transit characters are only counted, not stored, so transitNumber is not
					// filled here.
					counter++;
					break;

				case 36: // '$'
				case 63: // '?'
				case 65: // 'A'
				case 79: // 'O'
				case 97: // 'a'
					state = 'P';
					break;

				case 84: // 'T'
					state = '2';
					// The transit field must hold exactly nine characters, so "T12345678T" fails.
					if (counter != 9)
						state = 'P';
					counter = 0;
					// An EPC of one digit is kept and no digits is allowed, but two or more digits
					// is an error.
					if (localEPC.length() == 1)
					{
						setEpc(localEPC.toString());
						break;
					}
					if (localEPC.length() != 0)
						state = 'P';
					break;
				}
				break;

			case 50: // '2'
				switch (data[index])
				{
				default:
					onusField = (new StringBuffer()).append(onusField)
						.append((char) data[index]).toString();
					counter++;
					break;

				case 63: // '?'
				case 84: // 'T'
					state = 'P';
					break;

				case 36: // '$'
				case 97: // 'a'
					state = 60; // '<'
					// The on-us field may hold at most 19 characters before its closing mark.
					if (counter > 19)
						state = 'P';
					break;
				}
				break;

			case 60: // '<'
				switch (data[index])
				{
				// Amount characters are skipped, so the amount field is not filled here.
				default:
					break;

				case 63: // '?'
				case 65: // 'A'
				case 79: // 'O'
				case 84: // 'T'
					state = 'P';
					break;

				case 36: // '$'
				case 97: // 'a'
					state = 'F';
					break;
				}
				break;

			case 70: // 'F'
				break;

			default:
				ret = false;
				break;
			}
			index++;
			// The loop condition checks this flag, so the byte that caused the error is the last
			// one read.
			if (state == 'P')
				ret = false;
		}
		return ret;
	}

	public String getRawDataString()
	{
		return rawDataString;
	}

	public void setRawDataString(String value)
	{
		rawDataString = value;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String value)
	{
		serialNumber = value;
	}

	public String getTransitNumber()
	{
		return transitNumber;
	}

	public void setTransitNumber(String value)
	{
		transitNumber = value;
	}
}
