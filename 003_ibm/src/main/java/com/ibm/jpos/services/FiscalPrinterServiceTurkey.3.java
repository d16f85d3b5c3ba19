package com.ibm.jpos.services;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

/**
 * Fiscal printer service for Turkey
 * @see jpos.services.FiscalPrinterService113
 * @see jpos.events.DirectIOListener
 * @see jpos.events.StatusUpdateListener
 *
 */
public class FiscalPrinterServiceTurkey
implements  
FiscalPrinterService113,
DirectIOListener,
StatusUpdateListener,
FiscalPrinterConst,
POSPrinterConst,
JposConst 
{
	/**
	 * The model is compared with "Kxx" in printReport to enable the financial and EJ report types.
	 */
	protected  String  model = "";
	
	/**
	 * The fiscal-document state, from beginFiscalDocument through endFiscalDocument: an open flag,
	 * the document amount and the VAT field of the last line.
	 */
	protected  boolean beginFD = false;
	protected  int     amountFD = 0;
	protected  String  vatFD = "";
    protected  String  operatorNumber = "0000";
    protected  String  terminalNumber = "0000";

    /**
     * Lines waiting to be printed: PostLine goes after a subtotal or payment, and PreLine goes
     * before an adjustment. Each is cleared once sent.
     */
    protected  String  PostLine = "";
    protected  String  PreLine  = "";
    /**
     * These flags record that a 0xd4 subtotal or total was already sent, so the command is not
     * sent again.
     */
    protected  boolean lastCmdWasD4 = false;
    protected  boolean lastCmdWasD4_Tot = false;



    /**
     * A refund void is not supported and always ends in JPOS_E_ILLEGAL.
     */
    public void printRecRefundVoid(String description, long amount, int vatInfo) throws JposException
    {
		calltype(2,"Jpos method called: printRecRefundVoid()");
        mythrow(JPOS_E_ILLEGAL);
		return;
	}

    public void printRecSubtotal(long amount) throws JposException
    {
		calltype(2,"Jpos method called: printRecSubtotal(), arguments: " + amount);
		int[]  cmd = { 2 };
		
		String strCommand=""; //codice della funzione, non open close ecc...
		String strExt="";     //subfunzione, subcommand
		String newCommand="";
		String strPostLine = "";
		String strAmount = "";
		
		// A repeated subtotal is dropped without sending anything once the D4 flag is set. The
		// flag is set here after a sent subtotal and also by printRecTotal. None of the methods
		// shown here clear lastCmdWasD4.
		if(lastCmdWasD4)
			return; //scarto questa chiamata!

		strCommand = String.valueOf((char)0xd4);
		strExt = String.valueOf((char)0x00);
		
		try
        { 
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		}catch (Exception e) 
		{ 
			PostLine=""; //verificare si debba svuotare
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
		} 

		// If verifyAmountDecimal returns null, "0" is sent as the amount. Any exception from it
		// becomes BAD_ITEM_AMOUNT and also drops the pending PostLine.
		if(strAmount != null)
		  strAmount = formatStringSx(strAmount,12," ");  
		else
		  strAmount = formatStringSx("0",12," ");  		  
	
		newCommand = strCommand+strExt+strAmount;
				
		byte [] cmdBuffer = newCommand.getBytes();    
	    try
	    {
	      handleError(19, cmd, cmdBuffer, "sub");
	    }
	    catch(JposException je) 
	    {   
	    	mythrow(je); 
	    }
	      
	    // The PostLine follows the subtotal command. It is cleared only if the 0xea send returns
	    // without an exception.
	    if(!(PostLine.equals("")))
	    {
	    	//invio Postline
	  		strCommand = String.valueOf((char)0xea);
			strExt = String.valueOf((char)0x00);
			
			strPostLine = PostLine;
		  	
			newCommand = strCommand+strExt+strPostLine;
					
			cmdBuffer = newCommand.getBytes();   
			  
			try
			{
			    handleError(19, cmd, cmdBuffer, "");
			    PostLine = "";
			}
			catch(JposException je) 
			{   
				mythrow(je); 
			}
	    }
	    
	    lastCmdWasD4 = true;
		return;
    }
    // -------------------------------------------------------------------------
    public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount) throws JposException
    {
		calltype(2,"Jpos method called: printRecSubtotalAdjustment(), aguments: " + adjustmentType + "," + description + "," + amount);
		int[]  cmd = { 2 };
		
		String strCommand=""; //codice della funzione, non open close ecc...
		String strExt="";     //subfunzione, subcommand
		String newCommand="";
		String strPreLine = "";
		String strAmount = "";
		String strReserved = "";
		String strDescription = "";

		// The PreLine must reach the printer before the 0xd9 adjustment so that it prints above
		// the adjustment. It is cleared only after a successful send.
		if(!(PreLine.equals(""))) 
		  { 
			//invio Preline
	  		strCommand = String.valueOf((char)0xea);
			strExt = String.valueOf((char)0x00);
			
			strPreLine = PreLine;
		  	
			newCommand = strCommand+strExt+strPreLine;
					
			byte [] cmdBuffer = newCommand.getBytes();   
			  
			try 
		    {
			    handleError(19, cmd, cmdBuffer, "");
			    
			    PreLine = "";
			}
		    catch(JposException je) 
		    {   
		    	mythrow(je); 
		    }

		  }

		strCommand = String.valueOf((char)0xd9);
	
		strReserved = formatStringDx(" ",2," ");
		
		// Only amount discounts and amount surcharges are supported. Every other adjustment type
		// is rejected with JPOS_E_ILLEGAL.
		if ((adjustmentType == FPTR_AT_AMOUNT_DISCOUNT) || (adjustmentType == FPTR_AT_AMOUNT_SURCHARGE))
		{
			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
			{
				strExt = String.valueOf((char)0x00);
			}
			else
			{
				strExt = String.valueOf((char)0x01);
		    }
				
			if(description != null)
			{
				// Descriptions longer than 20 characters are rejected, not truncated. A null
				// description becomes all blanks.
				if (description.length() > 20)
				{
					mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_DESCRIPTION);
				}
				else
				{
					strDescription = formatStringDx(description,20," ");
				}
			}
			else
			{
				strDescription = formatStringDx(" ",20," ");
			}
			
			try
			{ 
			   strAmount = String.valueOf(amount);
			   strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e)
			{ 
			   mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
			} 

			if(strAmount != null)
			{
			   strAmount = formatStringSx(strAmount,12," ");  
			}
			else
			{
			   strAmount = formatStringSx("0",12," ");  		  
			}
			
			// The frame is 0xd9, then the sub-command, a 20-character description, 2 reserved
			// blanks and a 12-character amount.
			newCommand = strCommand+strExt+strDescription+strReserved+strAmount;
					
			byte [] cmdBuffer = newCommand.getBytes();   
			  
			try 
			{
			   handleError(19, cmd, cmdBuffer, "");
			}
			catch(JposException je) 
			{   
			   mythrow(je); 
			}
		}
		else
		{
			mythrow(JPOS_E_ILLEGAL);
		}
		
		return;
    }
    // -------------------------------------------------------------------------
    public void printRecSubtotalAdjustVoid(int adjustmentType, long amount) throws JposException
    {
		calltype(2,"Jpos method called: printRecSubtotalAdjustVoid(), arguments: " + adjustmentType + "," + amount);
		int[]  cmd = { 2 };
		
    	String strCommand=""; //codice della funzione, non open close ecc...
		String strExt="";     //subfunzione, subcommand
		String newCommand="";
		String strPreLine = "";
		String strAmount = "";
		String strReserved = "";
		String strDescription = "";
		
		// Same rule as the adjustment: the PreLine is sent and cleared before the void command.
		if(!(PreLine.equals(""))) 
		  { 
			//invio Preline
	  		strCommand = String.valueOf((char)0xea);
			strExt = String.valueOf((char)0x00);
			
			strPreLine = PreLine;
		  	
			newCommand = strCommand+strExt+strPreLine;
					
			byte [] cmdBuffer = newCommand.getBytes();   
			  
			try 
		    {
			    handleError(19, cmd, cmdBuffer, "");
			    
			    PreLine = "";
			} 
		    catch(JposException je) 
		    {   
		    	mythrow(je); 
		    }
		 }

		strCommand = String.valueOf((char)0xd9);
	
		strReserved = formatStringDx(" ",2," ");
		
		if ((adjustmentType == FPTR_AT_AMOUNT_DISCOUNT) || (adjustmentType == FPTR_AT_AMOUNT_SURCHARGE))
		{
			
			if (adjustmentType == FPTR_AT_AMOUNT_DISCOUNT)
			{
				// The void sub-commands 0x40 and 0x41 are the discount and surcharge codes 0x00
				// and 0x01 with the 0x40 bit added.
				strExt = String.valueOf((char)0x40);
			}
			else
			{
				strExt = String.valueOf((char)0x41);
			}
			
			strDescription = formatStringDx(" ",20," ");
				
			try
			{ 
				strAmount = String.valueOf(amount);
				strAmount = verifyAmountDecimal(strAmount);
			} catch (Exception e)
			{ 
				mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
			} 

			if(strAmount != null)
			{
				strAmount = formatStringSx(strAmount,12," ");  
			}
			else
			{
				strAmount = formatStringSx("0",12," ");  		  
			}
			// This uses the same frame layout as the adjustment, but with a blank 20-character
			// description, because the void takes no text.
			newCommand = strCommand+strExt+strDescription+strReserved+strAmount;
					
			byte [] cmdBuffer = newCommand.getBytes();   
			  
			try 
			{
				handleError(19, cmd, cmdBuffer, "");
			} 
			catch(JposException je) 
			{   
				mythrow(je); 
			}
		}
		else
		{
			mythrow(JPOS_E_ILLEGAL);
		}
		
		return;
    }
    // -------------------------------------------------------------------------
    public void printRecTaxID(String taxID) throws JposException
    {
    	calltype(2,"Jpos method called: printRecTaxID()");
        mythrow(JPOS_E_ILLEGAL);
    	return;
    }
    // -------------------------------------------------------------------------
    public void printRecTotal(long total, long payment, String description) throws JposException
    {
		calltype(2,"Jpos method called: printRecTotal(), arguments: " + total + "," + payment + "," + description);
		int[]  cmd = { 2 };
		
		String strCommand=""; //codice della funzione, non open close ecc...
		String strExt="";     //subfunzione, subcommand
		String newCommand="";
		String strTotal = "";
		String strPostLine = "";
		String strDescription = "";
		String strPayment = "";
		String strPaymentType = "";
		
		// The 0xd4 total command is sent only when no subtotal or total has gone out yet. This
		// keeps the printer from receiving a second D4 for the same receipt. Both flags are set
		// afterwards, so later calls skip this block.
		if(!lastCmdWasD4 && !lastCmdWasD4_Tot)
		{
 		    strCommand = String.valueOf((char)0xd4);
 		    strExt = String.valueOf((char)0x00);

 		    try 
		    {
			    strTotal = String.valueOf(total);
			    strTotal = verifyAmountDecimal(strTotal);
		    }catch (Exception e) 
		    {
			    PostLine = ""; //verificare si debba azzerare
			    mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
		    } 

		    if(strTotal != null)
		        strTotal = formatStringSx(strTotal,12," ");
		    else
		        strTotal = formatStringSx("0",12," ");
    
		    newCommand = strCommand+strExt+strTotal;

		    byte [] cmdBuffer = newCommand.getBytes();    
		    try
		    {
		    	handleError(19, cmd, cmdBuffer, "tot");
		    }
		    catch(JposException je) {   mythrow(je); }

		    lastCmdWasD4 = true;
		    lastCmdWasD4_Tot = true;
		}

	
	// A zero payment sends only the total step above. No payment command goes out, and any pending
	// PostLine is kept for a later call.
	if(!(payment==0))
	{
		strCommand = String.valueOf((char)0xd5);

		if((description != null) && !(description.equals("")))
		{
			// The description carries the payment type in its first character and the printed text
			// in the rest. For example, "1CARD" gives type "1" (sub-command 0x01) and the text
			// "CARD", padded to 23 characters. A one-character description prints a blank text.
			if (description.length() == 1)
			{
				strPaymentType = description;
				
				strDescription = formatStringDx(" ",23," ");
			}
			else
			{
					strPaymentType = description.substring(0,1);
					
					strDescription = description.substring(1,description.length());
			}
          
			// Only the payment types "0", "1" and "4" are mapped to sub-commands. Any other first
			// character is rejected with BAD_ITEM_DESCRIPTION.
			if (strPaymentType.equals("0"))
			{
				strExt = String.valueOf((char)0x00);
			}
			else
			{
				if (strPaymentType.equals("1"))
				{
					strExt = String.valueOf((char)0x01);
				}
				else
				{
					if (strPaymentType.equals("4"))
					{
						strExt = String.valueOf((char)0x04);
					}
					else
					{
						// The pending PostLine is cleared on each rejection path, so it is not
						// printed under a later, unrelated payment.
						PostLine="";
						mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_DESCRIPTION);
					}
				}				
			}
			
			// The text after the type character may be at most 23 characters. Longer text is
			// rejected instead of being cut.
			if (strDescription.length() > 23)
			{
			    PostLine="";
				mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_DESCRIPTION);
			}
			else
			{
				strDescription = formatStringDx(strDescription,23," ");
			}
        
		}
		else
		{
			PostLine="";
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_DESCRIPTION);
		}  

        try
        { 
			strPayment = String.valueOf(payment);
			strPayment = verifyAmountDecimal(strPayment);
		}catch (Exception e) 
		{ 
			PostLine=""; //verificare si debba svuotare
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
		} 

		if(strPayment != null)
		  strPayment = formatStringSx(strPayment,12," ");  
		else
		  strPayment = formatStringSx("0",12," ");

		newCommand = strCommand+strExt+strDescription+strPayment;   
	
		byte [] cmdBuffer = newCommand.getBytes();    
	    try
	    {
	      handleError(19, cmd, cmdBuffer, "");
	    }
	    catch(JposException je) 
	    {   
	    	mythrow(je); 
	    }
	      
	    // The PostLine goes out with the 0xea command only after the payment has been sent. It is
	    // cleared only when that send returns normally, so a failed send leaves it pending.
	    if(!(PostLine.equals("")))
	    {
	    	//invio Postline
	  		strCommand = String.valueOf((char)0xea);
			strExt = String.valueOf((char)0x00);
			
			strPostLine = PostLine;
		  	
			newCommand = strCommand+strExt+strPostLine;
					
			cmdBuffer = newCommand.getBytes();   
			  
			try
			{
			    handleError(19, cmd, cmdBuffer, "");
			    PostLine="";
			}
			catch(JposException je) 
			{   
				mythrow(je); 
			}
	    }
	}
	
	return;
    }
    // -------------------------------------------------------------------------
    public void printRecVoid(String description) throws JposException
    {
		calltype(2,"Jpos method called: printRecVoid(), arguments: " + description);
		int[]  cmd = { 2 };
		String strCommand="";   //codice della funzione, non open close ecc...
		String strExt="";       //subfunzione, subcommand
		String newCommand="";
		
		strCommand = String.valueOf((char)0x07);
		strExt = String.valueOf((char)0x00);
		// The void sends "0000" followed by the operator number and the terminal number, each four
		// characters by default.
		newCommand = strCommand+strExt+"0000"+operatorNumber+terminalNumber;   
	
		byte [] cmdBuffer = newCommand.getBytes();    
		try
		{
		 	handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }
	
		// After a void, a later printRecTotal no longer sees a total as already sent because of
		// this flag. lastCmdWasD4 is left unchanged.
		lastCmdWasD4_Tot=false;
		
		// The 0xee/0x01 command goes out only after the 0x07 void has been sent.
		strCommand = String.valueOf((char)0xee);
		strExt = String.valueOf((char)0x01);
		newCommand = strCommand+strExt;   
	
		cmdBuffer = newCommand.getBytes();    
		try
		{
		 	handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }
		
		return;
    }
    // -------------------------------------------------------------------------
    public void printRecVoidItem(String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo)
        throws JposException
    {
		calltype(2,"Jpos method called: printRecVoidItem(), arguments: " + description + "," + amount + "," + quantity + "," + adjustmentType + "," + adjustment + "," + vatInfo);
		int[]  cmd = { 2 };
		String strCommand="";   //codice della funzione, non open close ecc...
		String strExt="";       //subfunzione, subcommand
		String strDescription = "";
		String strAmount = "";
		String strReserved = "";
		String strVatInfo = "";
		String newCommand="";
	
		strCommand = String.valueOf((char)0xD3);
		strExt = String.valueOf((char)0x01);
		
		if(description != null)
		{
			// Descriptions longer than 17 characters are rejected. A null description prints as
			// blanks.
			if (description.length() > 17)
			{
				mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_DESCRIPTION);
			}
			else
			{
				strDescription = formatStringDx(description,17," ");
			}
		}
		else
		{
			strDescription = formatStringDx(" ",17," ");
		}
		
		strReserved = formatStringDx(" ",7," ");
			
		try
        { 
			strAmount = String.valueOf(amount);
			strAmount = verifyAmountDecimal(strAmount);
		}catch (Exception e) 
		{ 
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_ITEM_AMOUNT);
		} 

		if(strAmount != null)
		  strAmount = formatStringSx(strAmount,12," ");  
		else
		  strAmount = formatStringSx("0",12," ");  		  
	
		
		// VAT indexes outside 1..10 are rejected. An accepted value is formatted to two characters
		// using "0" as the fill character.
		if ((vatInfo > 10) || (vatInfo < 1))
		{
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_VAT);
		}
		
		try
        { 
			strVatInfo = String.valueOf(vatInfo);
			strVatInfo = formatStringSx(strVatInfo,02,"0");
		}catch (Exception e) 
		{ 
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_VAT);
		} 
				
		// The frame is 0xD3/0x01, then a 17-character description, 7 reserved blanks, a
		// 12-character amount and a 2-character VAT index.
		newCommand = strCommand+strExt+strDescription+strReserved+strAmount+strVatInfo;

	    byte [] cmdBuffer = newCommand.getBytes();    
		try
		{
		 	handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }
		
		return;
    }

// ------ fiscal ---------------------------------------------------------------------------------------------------------------------------------


    public void beginFiscalDocument(int documentAmount) throws JposException
    {
    	calltype(2,"Jpos method called: beginFiscalDocument(), arguments: " + documentAmount);
        
    	// A fiscal document may only begin from the monitor state. The amount is held until
    	// endFiscalDocument, and no command is sent at this point.
    	if(getPrinterStateInt() == FPTR_PS_MONITOR)
    	{
    		beginFD = true;
    		amountFD = documentAmount;
    	}
    	else
    	{
    		mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_WRONG_STATE);
    	}
    	return;
    }
    // -------------------------------------------------------------------------

    public void endFiscalDocument() throws JposException
    {
		calltype(2,"Jpos method called: endFiscalDocument()");
		int[]  cmd = { 2 };
		String strCommand="";   //codice della funzione, non open close ecc...
		String strExt="";       //subfunzione, subcommand
		String strDescription = "";
		String strAmount = "";
		String strVat = "";
		String newCommand="";
	
		// The closing frame is 0xe3/0x04, then 86 blanks, the amount from beginFiscalDocument and
		// the VAT from the last document line, each formatted to 12 characters using "0" as the
		// fill character.
		strCommand = String.valueOf((char)0xe3);
		strExt = String.valueOf((char)0x04);
		
		strDescription = formatStringSx("",86," ");
		
		strAmount = String.valueOf(amountFD);
		strAmount = formatStringSx(strAmount,12,"0");
			
		strVat = vatFD;
		strVat = formatStringSx(strVat,12,"0");
		
		// If no line was printed, vatFD is empty and is sent as 12 fill characters.
		newCommand = strCommand+strExt+strDescription+strAmount+strVat;   
	
		byte [] cmdBuffer = newCommand.getBytes();    
		try
		{
		 	handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }
		
		// The document state is reset only when the closing command returns normally.
		beginFD = false;
		amountFD = 0;
		vatFD = "";
		
		return;
    }
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    public void printFiscalDocumentLine(String documentLine) throws JposException
    {
		calltype(2,"Jpos method called: printFiscalDocumentLine(), arguments: " + documentLine);
		int[]  cmd = { 2 };
		
		String strCommand="";
		String strExt="";
		String strDocumentLine = "";
		
		// Lines are refused unless beginFiscalDocument has succeeded first.
		if(!beginFD)
			mythrow(JPOS_E_ILLEGAL);
		
		strCommand = String.valueOf((char)0xe0);
		strExt = String.valueOf((char)0x04); 
		
		String strDescription = "";
		String newCommand="";
		String strVat = "";
		
		// The first 12 characters of each line are a VAT field, and the rest is the printed text,
		// at most 86 characters. For example, a 20-character line gives a 12-character VAT field
		// and 8 characters of text padded to 86. Lines shorter than 12 characters, empty lines and
		// null lines are rejected.
		if ((documentLine != null) && !((documentLine).equals("")))
		{
			if (documentLine.length() < 12)
			{
				mythrow(JPOS_E_ILLEGAL);
			}
			else
			{
				if (documentLine.length() == 12)
				{
					strVat = documentLine;
					strDescription = formatStringDx(strDescription,86," ");
				}
				else
				{
					if(documentLine.length() > 12)
					{
						strVat = documentLine.substring(0,12);
						strDescription = documentLine.substring(12,documentLine.length());
						
						if(strDescription.length() > 86) //controllare il numero dei caratteri!!
						{
							mythrow(JPOS_E_ILLEGAL);
						}
						
						strDescription = formatStringDx(strDescription,86," ");
					}
					else
					{
						mythrow(JPOS_E_ILLEGAL);
					}
				}
			}
		}
		else
		{
			mythrow(JPOS_E_ILLEGAL);
		}
		
		// Only the description is sent here. The VAT field is kept for the closing command.
		newCommand = strCommand+strExt+strDescription;		
					
		byte [] cmdBuffer = newCommand.getBytes();   
			  
		try 
		{
			handleError(19, cmd, cmdBuffer,"");
		}
	    catch(JposException je) 
	    {   
	    	mythrow(je); 
	    }
		
		// vatFD is stored only after the line was sent without an exception, so it always holds
		// the VAT field of the last line printed.
		vatFD = strVat;
		
		return;
    }
    // -------------------------------------------------------------------------
    public void beginItemList(int vatID) throws JposException
    {
    	calltype(2,"Jpos method called: beginItemList(), arguments: " + vatID);
        mythrow(JPOS_E_ILLEGAL);
    	return;
    }
    // -------------------------------------------------------------------------
    public void endItemList() throws JposException
    {
    	calltype(2,"Jpos method called: endItemList()");
        mythrow(JPOS_E_ILLEGAL);
    	return;
    }
    // -------------------------------------------------------------------------
    public void verifyItem(String itemName, int vatID) throws JposException
    {
    	
		calltype(2,"Jpos method called: verifyItem(), arguments: " + itemName + "," + vatID);
        mythrow(JPOS_E_ILLEGAL);
    	return;
    }
    // -------------------------------------------------------------------------
    public void printPeriodicTotalsReport(String date1, String date2) throws JposException
    {
		calltype(2,"Jpos method called: printPeriodicTotalsReport(), arguments: " + date1 + "," + date2);
		int[]  cmd = { 2 };
		String strDate1 = "";
		String strDate2 = "";
		String strCommand="";   //codice della funzione, non open close ecc...
		String strExt="";       //subfunzione, subcommand
		String newCommand="";
		
		strCommand = String.valueOf((char)0x15);
		strExt = String.valueOf((char)0x02);
		
		// Only the first 8 characters of each date are sent. Dates that are null or shorter than 8
		// characters are rejected with BAD_DATE.
		if(date1 != null)
		{
			if (date1.length() < 8)
			{
				mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_DATE);
			}
			strDate1 = date1.substring(0,8);
		}
		else
		{
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_DATE);
		}			
		
		if(date2 != null)
		{
			if (date2.length() < 8)
			{
				mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_DATE);
			}
			strDate2 = date2.substring(0,8);
		}
		else
		{
			mythrow(JPOS_E_EXTENDED,JPOS_EFPTR_BAD_DATE);
		}
		
		newCommand = strCommand+strExt+strDate1+strDate2;   
	
		byte [] cmdBuffer = newCommand.getBytes();    
		try
		{
		 	handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }

    	return;
    }
    // -------------------------------------------------------------------------
    public void printPowerLossReport() throws JposException
    {
		calltype(2,"Jpos method called: printPowerLossReport()");
	       mythrow(JPOS_E_ILLEGAL);
    	return;
    }
    // -------------------------------------------------------------------------
    public void printReport(int reportType, String startNum, String endNum)
        throws JposException
    {
		calltype(2,"Jpos method called: printReport(), arguments: " + reportType + "," + startNum + "," + endNum);
		int[]  cmd = { 2 };
		
		String strStartNum = "";
		String strEndNum = "";
		String strExt="";       //subfunzione, subcommand
		String strCommand="";   //codice della funzione, non open close ecc...
		
		// Type 1 takes ordinal numbers of at most 4 characters, each formatted to 4 characters
		// with "0". An end of "0" means the same number as the start.
		if (reportType == 1) //FPTR_RT_ORDINAL
		{
			strCommand = String.valueOf((char)0x15);
			strExt = String.valueOf((char)0x04); //X ordinal
			
			if(startNum != null)
			{			
		        if (startNum.length() > 4)
		        {
			        mythrow(JPOS_E_ILLEGAL);
		        }
		        strStartNum = formatStringSx(startNum,4,"0");
			} 
			else
			{
				mythrow(JPOS_E_ILLEGAL);
			}
				
			if(endNum != null)
			{
				if (endNum.length() > 4)
				{
				   mythrow(JPOS_E_ILLEGAL);
				}
				// The "0" check runs before formatting, so an end of "0" reuses startNum as given.
				if (endNum.equals("0"))
					endNum = startNum;
				strEndNum = formatStringSx(endNum,4,"0");
			}
			else
			{
				mythrow(JPOS_E_ILLEGAL);
			}
		}
		else if (reportType == 2) //date
		      {
			      strCommand = String.valueOf((char)0x15);
			      strExt = String.valueOf((char)0x02); 
			      
			      if(startNum != null)
			      {     	
			    	  if (startNum.length() < 8)
			    	  {
			    		  mythrow(JPOS_E_ILLEGAL);
			    	  }			    	  
			    	  strStartNum = startNum.substring(0,8);
			      }
			      else
			      {
			    	  mythrow(JPOS_E_ILLEGAL);
			      }
			      
			      if(endNum != null)
			      {
			    	  if (endNum.length() < 8)
			          {
			    		  mythrow(JPOS_E_ILLEGAL);
			          }
			    
			    	  if (endNum.equals("0"))
			    		  endNum = startNum;
			    	  
			    	  strEndNum = endNum.substring(0,8);
			      }
			      else
			      {
			    	  mythrow(JPOS_E_ILLEGAL);
			      }
		      }
		      else if (reportType == 0) 
		           {
		        	        strCommand = String.valueOf((char)0x15);
			                strExt = String.valueOf((char)0x01); //X
		           }    
		           else if (reportType == 3) //financial date range
		                {
		        	         // Types 3 to 5 are accepted only when model equals "Kxx". Any other
		        	         // model gets JPOS_E_ILLEGAL.
		        	         if (model.equals("Kxx"))
			                 {
		                	     strCommand = String.valueOf((char)0xcf);
		                	     strExt = String.valueOf((char)0x02);  //finacial date range
		                	     
		                	     if(startNum != null)
				                 {     	
		                	    	 if (startNum.length() < 8)
		                	    	 {
		                	    		 mythrow(JPOS_E_ILLEGAL);
		                	    	 }			    	  
		                	    	 strStartNum = startNum.substring(0,8);
				                 }
				                 else
				                 {
				                	 mythrow(JPOS_E_ILLEGAL);
				                 }
		                	     
		                	     if (endNum != null)
		                	     {
		                         	if (endNum.length() < 8)
			                        {
		                         		mythrow(JPOS_E_ILLEGAL);
			                        }
		                         		if (endNum.equals("0"))
		                         			endNum = startNum;
				                        strEndNum = endNum.substring(0,8);
		                	     }
		                	     else
		                	     {
		                	    	 mythrow(JPOS_E_ILLEGAL);
		                	     }
		                	 }
			                 else
			                 {
			                	 mythrow(JPOS_E_ILLEGAL);
			                 }
		                }
		                else if (reportType == 4) //EJ ordinal range
		                     {
		                	      if (model.equals("Kxx"))
		                	      {
				                      strCommand = String.valueOf((char)0xcf);
				                      strExt = String.valueOf((char)0x04);  //EJ ordinal
				                      
					                  if(startNum != null)
				                      {     	
					                	  // The EJ ordinal bounds need at least 4 characters, and
					                	  // only the first 4 are sent. This differs from type 1,
					                	  // which allows at most 4.
					                	  if (startNum.length() < 4)
					                	  {
					                		  mythrow(JPOS_E_ILLEGAL);
					                	  }
					                	  strStartNum = startNum.substring(0,4);
				                      }
				                      else
				                      {
				                    	  mythrow(JPOS_E_ILLEGAL);
				                      }
					                      
					                  if (endNum != null)
					                  {
					                	  if (endNum.length() < 4)
					                	  {
					                		  mythrow(JPOS_E_ILLEGAL);
					                	  }
					                	  if (endNum.equals("0"))
						                      endNum = startNum;
					                	  
						                  strEndNum = endNum.substring(0,4);
						              }
						              else
						              {
						            	  mythrow(JPOS_E_ILLEGAL);
						              }
		                	     }
		                	     else
		                	     {
		                	    	 mythrow(JPOS_E_ILLEGAL);
		                	     }
		                      }
		                      else if (reportType == 5) //EJ date range
		                           {
		                    	        if (model.equals("Kxx"))
				                        {	
		                    	        	strCommand = String.valueOf((char)0xcf);
		                    	        	strExt = String.valueOf((char)0x03);
		                    	        	
		                    	        	if(startNum != null)
		                    	        	{
		                    	        		if (startNum.length() < 8)
		                    	        		{
		                    	        			mythrow(JPOS_E_ILLEGAL);
		                    	        		}		                    	        		
		                    	        		strStartNum = startNum.substring(0,8);
		                    	        	}
		                    	        	else
		                    	        	{
		                    	        		mythrow(JPOS_E_ILLEGAL);
		                    	        	}	
				                        					                    	        	
		                    	        	// Type 5 has no "0" substitution for the end date.
		                    	        	if(endNum != null)
		                    	        	{
		                    	        		if (endNum.length() < 8)
		                    	        		{
		                    	        			mythrow(JPOS_E_ILLEGAL);
		                    	        		}	
		                    	        		strEndNum = endNum.substring(0,8);
		                    	        	}
		                    	        	else
		                    	        	{
		                    	        		mythrow(JPOS_E_ILLEGAL);
		                    	        	}	
		                    	        }
		                    	        else
		                    	        {
		                    	        	mythrow(JPOS_E_ILLEGAL);
		                    	        }
		                           }
					               else
					               {
				                	      mythrow(JPOS_E_ILLEGAL);
					               }
				
		String newCommand="";
		
		// Only type 0 omits the range fields from the frame.
		if (reportType == 0)
		{
			    newCommand = strCommand+strExt;
		}
		else
		{
			    newCommand = strCommand+strExt+strStartNum+strEndNum;
		}
		
		byte [] cmdBuffer = newCommand.getBytes();    
		try
		{
			handleError(19, cmd, cmdBuffer,"");
		}
		catch(JposException je) {   mythrow(je); }
    	return;
    }
 
	  
}
