/*
 * Stand-alone run of POSSMSRDataParser over a fixed track byte string. main wraps the bytes in a
 * ByteArrayInputStream, lets the parser fill a simple MSRParsedData holder, and prints each parsed
 * field between quotes. The nested holder stores whatever the parser sets and returns it through
 * plain getters.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.MSRParsedData;
import com.ibm.jpos.services.msr.DefaultMSRParsedData;

import java.io.ByteArrayInputStream;

public class MSRParseTest {

	public static void main(String[] args)
	{
		// getBytes uses the platform default charset, so the bytes depend on it only for non-ASCII
		// characters.
		byte[] track1Data = "B4000001234567899^TESTER,SAMPLE/MR^0007101068355150000100423000000".getBytes();

        MSRParsedData msrParsedData = new MSRParsedDataImpl();
        POSSMSRDataParser msrDataParser = new POSSMSRDataParser(new ByteArrayInputStream(track1Data));
        // The parser reads from the stream built above and writes results into msrParsedData
        // through its setters; the 1 is passed as given.
        msrDataParser.start(1, msrParsedData);
        		
		// Quoting each value makes an empty field print as "" instead of looking absent.
		System.out.println("accountNumber: \"" + msrParsedData.getAccountNumber() + "\"");
		System.out.println("expirationDate: \"" + msrParsedData.getExpirationDate() + "\"");
		System.out.println("firstName: \"" + msrParsedData.getFirstName() + "\"");
		System.out.println("middleInitial: \"" + msrParsedData.getMiddleInitial() + "\"");
		System.out.println("serviceCode: \"" + msrParsedData.getServiceCode() + "\"");
		System.out.println("suffix: \"" + msrParsedData.getSuffix() + "\"");
		System.out.println("surname: \"" + msrParsedData.getSurname() + "\"");
		System.out.println("title: \"" + msrParsedData.getTitle() + "\"");
		// The byte fields are turned into text with the default charset; an empty array prints as
		// "".
		System.out.println("track1DiscretionaryData: \"" + new String(msrParsedData.getTrack1DiscretionaryData()) + "\"");
		System.out.println("track2DiscretionaryData: \"" + new String(msrParsedData.getTrack2DiscretionaryData()) + "\"");
	}
	
    /**
     * Plain holder whose setters store references as given and whose getters return them
     * unchanged, so the parser's results can be read back directly.
     */
    private static class MSRParsedDataImpl extends DefaultMSRParsedData implements MSRParsedData
	{
		public String getAccountNumber()
		{
			return accountNumber;
		}
		
		public String getExpirationDate()
		{
			return expirationDate;
		}
		
		public String getFirstName()
		{
			return firstName;
		}
		
		public String getMiddleInitial()
		{
			return middleInitial;
		}
		
		public String getServiceCode()
		{
			return serviceCode;
		}
		
		public String getSuffix()
		{
			return suffix;
		}
		
		public String getSurname()
		{
			return surname;
		}
		
		public String getTitle()
		{
			return title;
		}
		
		public byte[] getTrack1DiscretionaryData()
		{
			return track1DiscretionaryData;
		}
		
		public byte[] getTrack2DiscretionaryData()
		{
			return track2DiscretionaryData;
		}

		public void setAccountNumber(String accountNumber)
		{
			this.accountNumber = accountNumber;
		}
		
		public void setExpirationDate(String expirationDate)
		{
			this.expirationDate = expirationDate;
		}
		
		public void setFirstName(String firstName)
		{
			this.firstName = firstName;
		}
		
		public void setMiddleInitial(String middleInitial)
		{
			this.middleInitial = middleInitial;
		}
		
		public void setServiceCode(String serviceCode)
		{
			this.serviceCode = serviceCode;
		}
		
		public void setSuffix(String suffix)
		{
			this.suffix = suffix;
		}
		
		public void setSurname(String surname)
		{
			this.surname = surname;
		}
		
		public void setTitle(String title)
		{
			this.title = title;
		}
		
		public void setTrack1DiscretionaryData(byte[] track1DiscretionaryData)
		{
			this.track1DiscretionaryData = track1DiscretionaryData;
		}
		
		public void setTrack2DiscretionaryData(byte[] track2DiscretionaryData)
		{
			this.track2DiscretionaryData = track2DiscretionaryData;
		}
    	
		/**
		 * Every field starts as "" or an empty array, so a field the parser never sets still
		 * prints as "" rather than null.
		 */
		String accountNumber = "";
		String expirationDate = "";
		String firstName = "";
		String middleInitial = "";
		String serviceCode = "";
		String suffix = "";
		String surname = "";
		String title = "";
		byte[] track1DiscretionaryData = new byte[0];
		byte[] track2DiscretionaryData = new byte[0];
	}
}
