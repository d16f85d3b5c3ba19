package com.ibm.jpos.services;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.text.NumberFormat;
import java.util.Locale;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceTurkey implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst{
	FiscalPrinter fisDevice = new FiscalPrinter();
	private Tracer tracer = null; //trace

	
	/* variabili per comunicare con eventListener */
    protected boolean goodResp = false;
    protected boolean statUp = false;
    protected boolean dataAvail = false;
    protected boolean iplStatus = false;
    protected int extError = 0;
    protected String strExtErr = "";
    protected String PostLine = "";
    protected String PreLine = "";
    protected boolean isExternal = false;
    
    protected boolean lastCmdWasD4 = false;
    

    /* Convertione errori */
    private int getExtError(int returnCode) 
    {
    	// Any return code not listed maps to 208; strExtErr always keeps the raw device code as
    	// text so it can travel as the exception description.
    	int newError = 208;
		strExtErr = returnCode + ""; 
		switch(returnCode)
		{
			case 2:
				newError = 216;
				break;
			case 3:
				newError = 214;
				break;
			case 4:
				newError = 214;
				break;
			case 5:
				newError = 214;
				break;
			case 7:
				newError = 214;
				break;
			case 8:
				newError = 214;
				break;
			case 10:
				newError = 214;
				break;
			case 11:
				newError = 214;
				break;
			case 12:
				newError = 214;
				break;
			case 13:
				newError = 214;
				break;
			case 15:
				newError = 214;
				break;
			case 16:
				// Results above 1000 are JavaPOS error codes plus 1000; results below 1000 are
				// extended codes thrown with JPOS_E_EXTENDED.
				newError = 1106;
				break;
			case 18:
				newError = 1106;
				break;
			case 19:
				newError = 1106;
				break;
			case 20:
				newError = 1106;
				break;
			case 21:
				newError = 1106;
				break;
			case 23:
				newError = 1106;
				break;
			case 24:
				newError = 214;
				break;
			case 25:
				newError = 221;
				break;
			case 26:
				newError = 220;
				break;
			case 27:
				newError = 214;
				break;
			case 28:
				newError = 214;
				break;
			case 29:
				newError = 214;
				break;
			case 30:
				newError = 214;
				break;
			case 31:
				newError = 214;
				break;
			case 32:
				newError = 214;
				break;
			case 34:
				newError = 1106;
				break;
			case 35:
				newError = 1106;
				break;
			case 36:
				newError = 1106;
				break;
			case 37:
				newError = 1106;
				break;
			case 39:
				newError = 1106;
				break;
			case 40:
				newError = 214;
				break;
			case 41:
				newError = 1106;
				break;
			case 42:
				newError = 1106;
				break;
			case 43:
				newError = 208;
				break;
			case 44:
				newError = 217;
				break;
			case 47:
				newError = 1106;
				break;
			case 48:
				newError = 1106;
				break;
			case 49:
				newError = 1106;
				break;
			case 50:
				newError = 1106;
				break;
			case 51:
				newError = 1106;
				break;
			case 52:
				newError = 1106;
				break;
			case 53:
				newError = 219;
				break;
			case 55:
				newError = 1106;
				break;
			case 56:
				newError = 1106;
				break;
			case 57:
				newError = 1106;
				break;
			case 58:
				newError = 1106;
				break;
			case 59:
				newError = 1106;
				break;
			case 61:
				newError = 216;
				break;
			case 64:
				newError = 214;
				break;
			case 65:
				newError = 1106;
				break;
			case 66:
				newError = 1106;
				break;
			case 67:
				// Codes 67, 112 and 164 map to 0, which handleError treats as success.
				newError = 0;
				break;
			case 68:
				newError = 1106;
				break;
			case 69:
				newError = 1106;
				break;
			case 70:
				newError = 1106;
				break;
			case 71:
				newError = 1106;
				break;
			case 72:
				newError = 207;
				break;
			case 73:
				newError = 1106;
				break;
			case 75:
				newError = 207;
				break;
			case 76:
				newError = 1106;
				break;
			case 77:
				newError = 1106;
				break;
			case 78:
				newError = 1106;
				break;
			case 79:
				newError = 1106;
				break;
			case 80:
				newError = 1106;
				break;
			case 81:
				newError = 1106;
				break;
			case 82:
				newError = 207;
				break;
			case 83:
				newError = 208;
				break;
			case 85:
				newError = 1106;
				break;
			case 86:
				newError = 1106;
				break;
			case 87:
				newError = 1106;
				break;
			case 89:
				newError = 210;
				break;
			case 90:
				newError = 1106;
				break;
			case 91:
				newError = 1106;
				break;
			case 92:
				newError = 1106;
				break;
			case 95:
				newError = 1106;
				break;
			case 96:
				newError = 214;
				break;
			case 97:
				newError = 208;
				break;
			case 98:
				newError = 208;
				break;
			case 99:
				newError = 208;
				break;
			case 100:
				newError = 208;
				break;
			case 101:
				newError = 208;
				break;
			case 102:
				newError = 1106;
				break;
			case 103:
				newError = 1106;
				break;
			case 104:
				newError = 1106;
				break;
			case 105:
				newError = 1106;
				break;
			case 106:
				newError = 1106;
				break;
			case 109:
				newError = 211;
				break;
			case 111:
				newError = 1106;
				break;
			case 112:
				newError = 0;
				break;
			case 113:
				newError = 1111;
				break;
			case 114:
				newError = 208;
				break;
			case 115:
				newError = 207;
				break;
			case 116:
				newError = 207;
				break;
			case 117:
				newError = 207;
				break;
			case 118:
				newError = 207;
				break;
			case 119:
				newError = 1106;
				break;
			case 120:
				newError = 1111;
				break;
			case 121:
				newError = 1111;
				break;
			case 123:
				newError = 1106;
				break;
			case 124:
				newError = 1106;
				break;
			case 125:
				newError = 1106;
				break;
			case 128:
				newError = 208;
				break;
			case 129:
				newError = 208;
				break;
			case 131:
				newError = 206;
				break;
			case 132:
				newError = 1106;
				break;
			case 134:
				newError = 208;
				break;
			case 135:
				newError = 1106;
				break;
			case 136:
				newError = 207;
				break;
			case 137:
				newError = 207;
				break;
			case 139:
				newError = 207;
				break;
			case 140:
				newError = 207;
				break;
			case 141:
				newError = 207;
				break;
			case 142:
				newError = 207;
				break;
			case 143:
				newError = 207;
				break;
			case 144:
				newError = 1106;
				break;
			case 145:
				newError = 208;
				break;
			case 157:
				newError = 207;
				break;
			case 158:
				newError = 1106;
				break;
			case 160:
				newError = 1106;
				break;
			case 161:
				newError = 1106;
				break;
			case 162:
				newError = 1106;
				break;
			case 164:
				newError = 0;
				break;
			case 167:
				newError = 1106;
				break;
			case 168:
				newError = 207;
				break;
			case 169:
				newError = 207;
				break;
			case 171:
				newError = 207;
				break;
			case 172:
				newError = 207;
				break;
			case 173:
				newError = 207;
				break;
			case 174:
				newError = 207;
				break;
			case 175:
				newError = 207;
				break;
			case 176:
				newError = 208;
				break;
			case 180:
				newError = 208;
				break;
			case 181:
				newError = 208;
				break;
			case 182:
				newError = 1106;
				break;
			case 183:
				newError = 1106;
				break;
			case 184:
				newError = 207;
				break;
			case 185:
				newError = 208;
				break;
			case 186:
				newError = 1106;
				break;
			case 187:
				newError = 1106;
				break;
			case 189:
				newError = 1106;
				break;
			case 192:
				newError = 1106;
				break;
			case 194:
				newError = 1106;
				break;
			case 200:
				newError = 203;
				break;
			case 201:
				newError = 203;
				break;
			case 202:
				newError = 204;
				break;
			case 203:
				newError = 201;
				break;
			case 204:
				newError = 208;
				break;
			case 205:
				newError = 1106;
				break;
			case 206:
				newError = 201;
				break;
			case 208:
				newError = 1106;
				break;
			case 209:
				newError = 201;
				break;
			case 210:
				newError = 201;
				break;
			case 214:
				newError = 1106;
				break;
			case 235:
				newError = 208;
				break;
			default:
				newError = 208;
				break;
			}
		return (newError);
	}
    
    
    private void handleError(int command, int[] data , byte[] bObject, String strCase) throws JposException
    {
    	
    	try {
    		goodResp=false; 
    		// goodResp is cleared before the command is sent, so waitResp cannot see a response
    		// left over from an earlier command.
    		fisDevice.directIO(command, data, bObject);

    		if(strCase.equals("write"))
    		{
    			waitResp();
    		}
    		else
    		{
    			int ext = waitResp();
        		// Values above 1000 carry a JavaPOS error code offset by 1000; for example 1106
        		// becomes code 106 thrown without an extended code.
        		if (ext>1000)
        		{
        			if (strCase.equals("display"))
        			{
        				// On display commands device code 167 is ignored, so that return code does
        				// not raise an exception.
        				if(!(strExtErr.equals("167")))
        				{
                			// PreLine and PostLine are cleared before every throw so pending pre
                			// and post lines are not printed with the next item.
                			PreLine="";
                			PostLine = "";
                			mythrow(ext - 1000, strExtErr);
        				}
        			}
        			else
        			{
            			PreLine="";
            			PostLine = "";
                		mythrow(ext - 1000, strExtErr);
        			}
        			
        		}
        		else if (ext>0 && ext<1000)
        		{	
        			if(strCase.equals(""))
        			{
            			PreLine="";
            			PostLine = "";
        				mythrow(JPOS_E_EXTENDED, ext , strExtErr);
        			}
        			else if(strCase.equals("sub"))
        			{
        				// Device code 24 during a subtotal or total resets the printer before
        				// throwing, so the next receipt starts from a known state.
        				if(strExtErr.equals("24"))
        				{
                			PreLine="";
                			PostLine = "";
        					resetPrinterInt();
        					mythrow(JPOS_E_EXTENDED, ext , "24");
        				}
        				else
        				{
                			PreLine="";
                			PostLine = "";
        					mythrow(JPOS_E_EXTENDED, ext , strExtErr);
        				}
        			}
        			else if(strCase.equals("tot"))
        			{
        				if(strExtErr.equals("24"))
        				{
                			PreLine="";
                			PostLine = "";
        					resetPrinterInt();
        					mythrow(JPOS_E_EXTENDED, ext , "24");
        				}
        				else
        				{
                			PreLine="";
                			PostLine = "";
        					mythrow(JPOS_E_EXTENDED, ext , strExtErr);
        				}
        			}
        			else
        			{
    	    			PreLine="";
    	    			PostLine = "";
    					mythrow(JPOS_E_EXTENDED, ext , strExtErr);
        			}
        		}
        		else
        		{
        			// On success lastCmdWasD4 is cleared except after subtotal and total, which
        			// keep the flag set by the caller.
        			if(!(strCase.equals("sub"))&&!(strCase.equals("tot")))
        			{
        				lastCmdWasD4=false;
        			}
        		}
    		}
    	}
    	catch (JposException je)
		{
			PreLine="";
			PostLine = "";
			mythrow(je);
		}
		catch (Exception e)
		{
			PreLine="";
			PostLine = "";
			mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
		}
    }

    
    
    private int waitResp() 
    {
    	int x = 0;
    	int err = 0;
    	mydebug("DEBUG: waitresp() exit 1, statUp, goodResp = " + statUp + " " + goodResp);

        // The loop ends when the event listener sets goodResp; it busy-yields and counts
        // iterations instead of sleeping, so the timeout depends on CPU speed, not on wall time.
        while ((!goodResp)) {
            try {
            	Thread.yield();
            } catch (Exception e) {
            }
            // After 40000000 iterations the wait gives up; if the receipt is empty it reports 203
            // with code "200", otherwise it returns whatever extError holds.
            if (x == 40000000) 
            {
            	try
            	{
            		mydebug("DEBUG: waitresp() exit 1");
                	if (getRecEmptyInt())
                	{
                		mydebug("DEBUG: waitresp() exit 2");
                		extError=200+3;
                		strExtErr="200";
                		return extError;
                	}
                	break;
            	}
            	catch(JposException je)
            	{
            		break;
            	}
            }
            // A status update while waiting is checked on every pass; an empty receipt ends the
            // wait with 203 and code "200", otherwise waiting goes on.
            if(statUp)
            {
    	           	try {
    	            	if (getRecEmptyInt())
    	            	{
    	            		mydebug("DEBUG: waitresp() exit 3");
    	            		extError=200+3;
    	            		strExtErr="200";
    	            		return extError;
    	            		
    	            	}
    	        	}
    	        	catch (JposException je){}
            }
            x++;
        }
        mydebug("DEBUG: waitresp() exit 4");
        // Both flags are cleared and extError is reset to 0 after reading, so every command starts
        // from a clean state and the same error is not reported twice.
        goodResp = false;
        statUp = false;
        
        err = extError;
        extError = 0;
        return err;
    }


    private void waitData() {
    	int x=0;
        while ((!dataAvail)) {
            try {
            	Thread.yield();
            } catch (Exception e) {
            }
            // Unlike waitResp, a status update ends this wait at once, whether or not data
            // arrived.
            if(x == 40000000 || statUp)
            {
            	try
            	{
            		if (getRecEmptyInt())
                	{
                		extError=200+3;
                		strExtErr="200";
                	}
            	}
            	catch(JposException je)
            	{}
            break;
            }
            x++;
        }
        mydebug("DEBUG: called: waitData () exit 1");
        dataAvail = false;
        statUp = false;
    }

    private void waitIpl() {
    	int x=0;
        while ((!iplStatus)) {
            try {
            	Thread.yield();
            } catch (Exception e) {
            }
            // On timeout iplStatus is still cleared below, so the caller cannot tell a timeout
            // from a finished IPL.
            if(x == 40000000)
            {
            	break;
            }
            x++;
        }
        mydebug("DEBUG: called: waitIpl () exit 1");
        iplStatus = false;
    }
    

	private String formatStringSx(String strInput, int lenOutput, String riempimento) 
	{
		String strEmpty;
		strEmpty = "";

		int lenString = strInput.length();
		/* taglio stringa a sx */
		if (lenString > lenOutput) {
			// The input is cut from the right, so the leading characters are kept; for example
			// "ABCDEF" with lenOutput 4 gives "ABCD".
			strInput = strInput.substring(0, lenOutput);
		}

		/* riempio spazi a sx */
		int n = lenOutput - lenString;
		for (int i = 0; i < n; i++) {
			strEmpty = strEmpty.concat(riempimento);
		}
		strInput = strEmpty + strInput;

		return (strInput);
	}

	private String formatStringDx(String strInput, int lenOutput, String riempimento) 
	{

		int lenString = strInput.length();
		if (lenString > lenOutput) {
			// Input longer than lenOutput is returned unchanged, unlike formatStringSx which cuts
			// it; the result can therefore exceed lenOutput.
			return strInput;
		}
		int n = lenOutput - lenString;
		for (int i = 0; i < n; i++) {
			strInput = strInput.concat(riempimento);
		}

		return (strInput);
	}
	
	

	private String byteToString(byte[] byteToConv, int decimal) 
	{
		int weight = 0;
		int newInt = 0;
		int numByte = 0;
		int n = 0;
		String newStr = "";
		String strHex = "";

		numByte = byteToConv.length;
		n = numByte - 1;

		for (int i = 0; i < numByte; i++) {
			// The bytes are read big-endian: the last byte has weight 1; for example {0x01, 0x02}
			// gives 1*256 + 2 = 258.
			newInt = newInt + (((byteToConv[n]) & 0xFF) * (int) Math.pow(256,
					weight));
			weight++;
			n--;
		}
		try {
			newStr = Integer.toString(newInt, 10);
		} catch (Exception e) {
			newStr = "";
			return newStr;
		}

		if (decimal > 0) 
		{
			newStr = addDecimals(newStr, decimal);
		}

		return (newStr);
	}

	private String addDecimals(String strInput, int decimals) 
	{
		Number locNumber = null;
		// The Italian locale is used for parsing and output, so the result uses a comma as decimal
		// separator and a dot for thousands.
		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ITALY);

		try 
		{
			locNumber = formatter.parse(strInput);
		} 
		catch (Exception e) 
		{
			e.printStackTrace(System.err);
		}

		double locdouble = locNumber.doubleValue();

		// Only 1 to 3 decimals scale the value; other counts set the minimum fraction digits
		// without dividing.
		switch (decimals) 
		{
		case 1:
			locdouble = locdouble / 10;
			break;
		case 2:
			locdouble = locdouble / 100;
			break;
		case 3:
			locdouble = locdouble / 1000;
			break;

		}

		// 12345 with 2 decimals becomes 123,45.
		formatter.setMinimumFractionDigits(decimals);
		String strFormatted = formatter.format(locdouble);

		return strFormatted;

	}
	
	
	private String verifyAmountDecimal(String amount)
	{
		String formattedAmount = "";
		formattedAmount = amount;
		
		// without compatibility mode the last two digits are dropped
		if(!FiscalPrinterLoaderTurkey.setAmountDecimalCompatibilityMode) 
		{
			int len = formattedAmount.length();
			if(len > 2)
			{
				// Without compatibility mode the last two digits are cut; for example "12345"
				// becomes "123", and strings of two characters or fewer become "0".
				formattedAmount = formattedAmount.substring(0,len-2);
			}
			else
			{
				formattedAmount= "0";
			}
		}
		return formattedAmount;
	}


	
	
	//TRACE
    protected Tracer getTracer() {
    	// The tracer is created lazily on first use and named after the simple class name, without
    	// the package.
    	if (tracer == null) {
    		String className = getClass().getName();
    		className = className.substring(className.lastIndexOf('.')+1);
    		tracer = TracerFactory.getInstance().createTracer(className);
    	}
    	return tracer;
    }
    
    
    
    private void mydebug(String debugstring) {
    	getTracer().println(debugstring);
    }
    
    private void calltype(int type, String debug){

    // Type 2 marks an external call; any other value counts as internal.
    if (type == 2) {
    	isExternal=true;
    	mydebug("EXTERNAL_CALL");
    	}
    else {
    	isExternal=false;
    	mydebug("INTERNAL_CALL");
    	}
    mydebug(debug);
    }
    
    
    // EXCEPTION HANDLING
	private void mythrow(JposException je) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+je+")");
		throw je;
	}
	private void mythrow(int errorCode) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+errorCode+")");
		throw new JposException(errorCode);
	}
	private void mythrow(int errorCode, int errorCodeExtended) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+errorCode+", "+errorCodeExtended+")");
		throw new JposException(errorCode, errorCodeExtended);
	}
	private void mythrow(int errorCode, int errorCodeExtended, String description) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+errorCode+", "+errorCodeExtended+", "+description+")");
		throw new JposException(errorCode, errorCodeExtended, description);
	}
	private void mythrow(int errorCode, String description) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+errorCode+", "+description+")");
		throw new JposException(errorCode, description);
	}
	private void mythrow(int errorCode, String description, Exception origException) throws JposException
	{
		mydebug("DEBUG: called: mythrow("+errorCode+", "+description+", "+origException+")");
		throw new JposException(errorCode, description, origException);
	}
	// END - EXCEPTION HANDLING
    
    
}
