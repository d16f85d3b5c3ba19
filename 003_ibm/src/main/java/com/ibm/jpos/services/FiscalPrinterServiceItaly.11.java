package com.ibm.jpos.services;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.Locale;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

// com.ibm.jpos.services.FiscalPrinterServiceItaly -- J/POS service for the
// Italian fiscal printer. Issues the raw commands to the device through directIO
// and waits for the device responses. Also includes methods for formatting the
// amounts and field contents, as well as handling the exception passing.
public class FiscalPrinterServiceItaly implements FiscalPrinterService113,
                                                  DirectIOListener, StatusUpdateListener,
                                                  FiscalPrinterConst, POSPrinterConst, JposConst
{
   // Global variables
   static FiscalPrinter     fisDevice;
   POSPrinter               posDevice = new POSPrinter();
   protected int            devType;
   protected boolean        goodResp    = false;
   protected boolean        statUp      = false;
   protected boolean        dataAvail   = false;
   protected boolean        iplStatus   = false;
   protected int            extError    =  0;
   protected String         strExtErr   = "";
   protected String         PostLine    = "";
   protected String         PreLine     = "";
   protected boolean        isExternal  = false;
   protected boolean        lastCmdWasD4= false;

   private Tracer tracer = null;

   /**
    * Helper function to parse the FP error codes to get JPOS codes.
    * Values above 1000 carry a JPOS error code offset by 1000.
    * @param returnCode FP error code
    * @return int JPOSerror
    */
   private int getExtError(int returnCode)
   {
      int newError;
      strExtErr = "" + returnCode;
      // Device codes map to JPOS codes. Values above 1000 are JPOS codes offset by 1000, and 0
      // means no error. Any code not listed becomes 208.
      switch (returnCode) {
         case  0:
            newError = 216;
            break;
         case  1:
            newError = 214;
            break;
         case  2:
            newError = 214;
            break;
         case  3:
            newError = 214;
            break;
         case  4:
            newError = 214;
            break;
         case  5:
            newError = 214;
            break;
         case  6:
            newError = 214;
            break;
         case  7:
            newError = 214;
            break;
         case  8:
            newError = 214;
            break;
         case  9:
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
         case 14:
            newError = 214;
            break;
         case 15:
            newError = 214;
            break;
         case 16:
            newError = 214;
            break;
         case 17:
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
         case 22:
            newError = 1106;
            break;
         case 23:
            newError = 214;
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
            newError = 207;
            break;
         case 29:
            newError = 214;
            break;
         case 30:
            newError = 1106;
            break;
         case 31:
            newError = 1106;
            break;
         case 33:
            newError = 214;
            break;
         case 34:
            newError = 214;
            break;
         case 35:
            newError = 214;
            break;
         case 36:
            newError = 214;
            break;
         case 37:
            newError = 214;
            break;
         case 38:
            newError = 214;
            break;
         case 53:
            newError = 219;
            break;
         case 55:
            newError = 1106;
            break;
         case 56:
            newError = 216;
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
         case 63:
            newError = 1106;
            break;
         case 64:
            newError = 214;
            break;
         case 65:
            newError = 208;
            break;
         case 66:
            newError = 1106;
            break;
         case 67:
            newError = 0;
            break;
         case 68:
            newError = 207;
            break;
         case 69:
            newError = 207;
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
         case 74:
            newError = 207;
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
            newError = 1106;
            break;
         case 83:
            newError = 1106;
            break;
         case 84:
            newError = 202;
            break;
         case 85:
            newError = 208;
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
            newError = 208;
            break;
         case 95:
            newError = 1106;
            break;
         case 96:
            newError = 214;
            break;
         case 98:
            newError = 208;
            break;
         case 99:
            newError = 208;
            break;
         case 100:
            newError = 1106;
            break;
         case 101:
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
         case 108:
            newError = 1106;
            break;
         case 109:
            newError = 211;
            break;
         case 110:
            newError = 1106;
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
            newError = 1106;
            break;
         case 115:
            newError = 208;
            break;
         case 116:
            newError = 207;
            break;
         case 117:
            newError = 1106;
            break;
         case 118:
            newError = 1106;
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
         case 122:
            newError = 1106;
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
         case 126:
            newError = 1106;
            break;
         case 127:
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
         case 138:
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
         case 143:
            newError = 207;
            break;
         case 144:
            newError = 1106;
            break;
         case 146:
            newError = 208;
            break;
         case 147:
            newError = 208;
            break;
         case 156:
            newError = 207;
            break;
         case 157:
            newError = 207;
            break;
         case 158:
            newError = 1106;
            break;
         case 159:
            newError = 1106;
            break;
         case 160:
            newError = 1106;
            break;
         case 161:
            newError = 207;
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
         case 170:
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
         case 178:
            newError = 208;
            break;
         case 179:
            newError = 208;
            break;
         case 181:
            newError = 1106;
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
            newError = 1106;
            break;
         case 186:
            newError = 1106;
            break;
         case 188:
            newError = 207;
            break;
         case 189:
            newError = 207;
            break;
         case 192:
            newError = 1106;
            break;
         case 193:
            newError = 204;
            break;
         case 194:
            newError = 1106;
            break;
         case 200:
            newError = 203;
            break;
         case 201:
            newError = 204;
            break;
         case 202:
            newError = 204;
            break;
         case 203:
            newError = 201;
            break;
         case 205:
            newError = 1106;
            break;
         case 206:
            newError = 1106;
            break;
         case 208:
            newError = 1106;
            break;
         case 210:
            newError = 204;
            break;
         case 213:
            newError = 204;
            break;
         case 214:
            newError = 204;
            break;
         case 225:
            newError = 1106;
            break;
         case 226:
            newError = 1106;
            break;
         case 237:
            newError = 1106;
            break;
         default:
            newError = 208;
      }
      return newError;
   }

   /* Function:	handleError(int, int[], byte[], String)
    * Purpose:	Crea comando per generare eccezione
    * Arguments:	int command --> codice comando
    *           int[] data --> dati per directIO
    *           byte[] bObject --> dati da inviare al device
    *           String strCase --> metodo di gestione errori
    * Return:		None
    */
   private void handleError(int command, int[] data, byte[] bObject, String strCase) throws JposException 
   {
      try {
         goodResp = false;
         // For devType 1 with strCase "test", nothing is sent, but the response wait below still
         // runs.
         if (devType != 1 || !strCase.equals("test")) {
            if (devType == 1 && !strCase.equals("test")) { // call direct to device
               fisDevice.directIO(command, data, bObject);
            }
            else if (devType == 2) { // call direct to device
               posDevice.directIO(command, data, bObject);
            } else {
               // This section should never execute
               mythrow(JPOS_E_FAILURE, "Wrong logical device name");
            }
         }
         // "spec" commands, such as a unit reset, get no response handling. The service only
         // pauses 500 ms so the device can settle before the next command.
         if (strCase.equals("spec")) {
           // special cases like commands to reset the unit
           try {Thread.sleep(500);}catch(Exception k){   }
         } else {
            // "write" waits for the response but ignores its error code. "read" neither waits nor
            // checks, and its caller collects data separately.
            if (strCase.equals("write")) { // routine for output only commands
               waitResp();
            } else if (!strCase.equals("read")) { // routine for generic commands
              int ext = 0;
              if (strCase.equals("rep")) {
                ext = waitRespReport();
              } else {
                ext = waitResp();
              }
              // A result above 1000 carries a JPOS error code offset by 1000, so 1106 is rethrown
              // as code 106 with the device code from strExtErr as its description; 1112 (a reset
              // after timeout) becomes 112.
              if (ext > 1000) { // JPOS error code offset by 1000
                 // PreLine and PostLine are cleared on every failure path so that text queued for
                 // the failed operation is not printed with the next one.
                 PreLine = "";
                 PostLine = "";
                 mythrow((ext - 1000), strExtErr);
              } else if (ext > 0 && ext < 1000) {
                  if (strCase.equals("")) {
                     PreLine = "";
                     PostLine = "";
                     mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                  } else if (strCase.equals("sub")) {
                     // Device code 24 on a subtotal or total first resets the printer internally
                     // and then throws, so the printer is not left in the failed transaction.
                     if (strExtErr.equals("24")) {
                        PreLine = "";
                        PostLine = "";
                        resetPrinterInt();
                        mythrow(JPOS_E_EXTENDED, ext, "24");
                     } else {
                        PreLine = "";
                        PostLine = "";
                        mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                     }
                  } else if (strCase.equals("tot")) {
                     if (strExtErr.equals("24")) {
                        PreLine = "";
                        PostLine = "";
                        resetPrinterInt();
                        mythrow(JPOS_E_EXTENDED, ext, "24");
                     } else {
                        PreLine = "";
                        PostLine = "";
                        mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                     }
                  } else {
                     PreLine = "";
                     PostLine = "";
                     mythrow(JPOS_E_EXTENDED, ext, strExtErr);
                  }
              }
              else if (!strCase.equals("sub") && !strCase.equals("tot")
                       && !strCase.equals("nf") && !strCase.equals("db")) {
                  lastCmdWasD4 = false;
              }
            }
         }
      } catch (JposException je) {
         PreLine = "";
         PostLine = "";
         mythrow(je);
      } catch (Exception e) {
         PreLine = "";
         PostLine = "";
         mythrow(JPOS_E_FAILURE, "Unhandled exception from Device Service", e);
      }
   }

   /* Function:	waitResp()
    * Purpose:	Aspetta la risposta dal device
    *           Attualmente non riceve feedback dal device, quindi mette dei timeout
    *            alle operazioni.
    * Arguments: None
    * Return:	int ext --> codice evento in caso di errore
    */
   private int waitResp() {
     int x = 0;
     int err = 0;
     int y = 0;

      mydebug("DEBUG: waitresp() exit 1, statUp, goodResp = " + statUp + " " + goodResp);
    
      while(!goodResp) {
      try {
        Thread.yield();
      } catch (Exception h) { 
      }
      try {
        Thread.sleep(20); 
      } catch (Exception h) { 
      }

    // After 3000 polls of at least 20 ms each, about 60 seconds, the wait ends. With the receipt
    // paper out the result is 203, device code "200". Otherwise the fiscal unit is reset and 1112
    // is returned.
    if (x == 3000) {
      try {
        mydebug("DEBUG: waitresp() exit 1 : " + x);
        if (getRecEmptyInt()) {
          mydebug("DEBUG: waitresp() exit 2 : " + x);
          extError    = 203;
          strExtErr   = "200";
          return extError;
        } else {
          mydebug("DEBUG: waitresp() reset FU");
          // The reset goes out as directIO 19 with data {2} and two bytes, char 250 then 0,
          // encoded in ISO-8859-1 so that 250 stays one byte.
          int[] aData = { 2 }; //reset Fiscal Unit
          String strCommand = String.valueOf((char)250);
          String strExt     = String.valueOf((char)0);  
          String newCommand = strCommand + strExt; 
          byte[] cmdBuffer;
          try {
            cmdBuffer = newCommand.getBytes("ISO8859_1");
          } catch (UnsupportedEncodingException e) {
            cmdBuffer = newCommand.getBytes();
          }
          if (devType == 1) { //call direct to device
            fisDevice.directIO(19, aData, cmdBuffer);
          } else {
            posDevice.directIO(19, aData, cmdBuffer);            
          }
          
          while(!goodResp) {
            try {
              Thread.yield();
            } catch (Exception h) { 
            }
            try {
              Thread.sleep(20); 
            } catch (Exception h) { 
            }
            // The wait after the reset is capped at another 3000 polls. Either way, the result is
            // 1112.
            if (y == 3000) {
              mydebug("DEBUG: waitresp() reset FU : " + y);
              break;
            }
            y++;
          }
          mydebug("DEBUG: waitresp() exit 5 : " + x);    
          extError    = 1112;
          strExtErr   = "";
          return extError;
        }
      } catch (JposException je) {
        break;
      }
    } else {
	    // A status update during the wait triggers an early paper check. If the response has
	    // already arrived, the update is dropped so that it does not cut short the next wait.
	    if (statUp) {
          if (goodResp != true) {
             try {
               if (getRecEmptyInt()) {
                 mydebug("DEBUG: waitresp() exit 3 : " + x);
                 extError    = 203;
                 strExtErr   = "200";
                 return extError;
               }
             } catch (JposException je) {
             }
          } else {
             mydebug("DEBUG: waitresp() statusUpdateEvent ignored");
             statUp = false;
          }
        }
      } 
      x++;
    }
    mydebug("DEBUG: waitresp() exit 4 : " + x);
    // The flags and extError are cleared so that the next command starts from a clean state. The
    // code recorded by the event handler becomes the return value.
    goodResp = false;
    statUp = false;
    err = extError;
    extError =0;
    return err;
  }

   /* Function:	waitRespReport()
    * Purpose:	Aspetta la risposta dal device
    *           Attualmente non riceve feedback dal device, quindi mette dei timeout
    *            alle operazioni.
    *            Usato per le report, che impiegano più tempo.
    * Arguments: None
    * Return:	int ext --> codice evento in caso di errore
    */
   private int waitRespReport() {
      int x = 0;
      int err = 0;
      int y = 0;
      
      mydebug("DEBUG: waitrespreport() exit 1, statUp, goodResp = " + statUp + " " + goodResp);

      while(goodResp != true) {
         try { Thread.yield();
         } catch (Exception h) { }
         try { Thread.sleep(20); 
         } catch (Exception h) { }


         // Reports wait up to 50000 polls, about 1000 seconds at 20 ms each, before the same paper
         // check and reset as in waitResp.
         if (x == 50000) {
            //check for errors
            try {
               mydebug("DEBUG: waitrespreport() exit 1 : " + x);
               if (getRecEmptyInt()) {
                  mydebug("DEBUG: waitrespreport() exit 2 : " + x);
                  extError    = 203;
                  strExtErr   = "200";
                  return extError;
               } else {
		          mydebug("DEBUG: waitrespreport() reset FU");
                  int[] aData = { 2 }; //reset Fiscal Unit
                  String strCommand = String.valueOf((char)250);
                  String strExt     = String.valueOf((char)0);
                  String newCommand = strCommand + strExt;
                  byte[] cmdBuffer;
                  try {
                     cmdBuffer = newCommand.getBytes("ISO8859_1");
                  } catch (UnsupportedEncodingException e) {
                     cmdBuffer = newCommand.getBytes();
                  }
                  if (devType == 1) { //call direct to device
                     fisDevice.directIO(19, aData, cmdBuffer);
                  } else {
                     posDevice.directIO(19, aData, cmdBuffer);
                  }

                  while(!goodResp) {
                     try {
                        Thread.yield();
                     } catch (Exception h) {
                     }
                     try {
                        Thread.sleep(20);
                     } catch (Exception h) {
                     }
                     if (y == 3000) {
                        mydebug("DEBUG: waitrespreport() reset FU : " + y);
                        break;
                     }
                     y++;
                  }
                  mydebug("DEBUG: waitrespreport() exit 5 : " + x);
                  extError    = 1112;
                  strExtErr   = "";
                  return extError;
               }
            } catch (JposException je) {
               break;
            }
         } else {
            //waiting for status update
            if (statUp==true) {
               if (goodResp != true) {
                 try {
                   if (getRecEmptyInt()) {
                     mydebug("DEBUG: waitrespreport() exit 3 : " + x);
                     extError    = 203;
                     strExtErr   = "200";
                     return extError;
                   }
                 } catch (JposException je) {
                 }
               } 
               else {
                 mydebug("DEBUG: waitrespreport() statusUpdateEvent ignored");
                 statUp = false;
               }
            }
         }
         x++;
      }
      mydebug("DEBUG: waitrespreport() exit 4 : " + x);
      goodResp=false;
      statUp=false;
      err = extError;
      extError =0;
      return err;
    }


   /* Function:	waitData()
    * Purpose:	Check if data are avaible from device
    * Arguments:	None
    * Return:	None
    */
   private void waitData() {
      int x;

      x = 0;
      while(dataAvail != true) {
         try { Thread.yield();
         } catch (Exception h) { }
         try { Thread.sleep(20); 
         } catch (Exception h) { }
         // Both the timeout and a status update end the wait. With the paper out, extError is set
         // to 203 and a later waitResp returns it.
         if (x == 3000|| statUp==true) {
            //check for errors
            try {
               if (getRecEmptyInt()) {
                  extError    = 203;
                  strExtErr   = "200";
               }
            } catch (JposException je) {	}
            break;
        }
        x++;
      }
      mydebug("DEBUG: called: waitData () exit 1 : " + x);
      dataAvail=false;
      statUp=false;
   }

   /* Function:	waitIpl()
    * Purpose:	Aspetta la risposta dal device
    * Arguments: None
    * Return:	None
    */
   private void waitIpl() {
      int x;

      x = 0;
      while(iplStatus != true) {
         try { 
            Thread.yield();
         } catch (Exception h) { }
         // This loop never sleeps and only yields, so the timeout is 80,000,000 iterations and its
         // length in time depends on CPU speed.
         if (x == 80000000) {
           mydebug("DEBUG: called: waitIpl () exit TIMEOUT : " + x);
           break;
         }
         x++;
      }
      mydebug("DEBUG: called: waitIpl () exit 1 : " + x);
      iplStatus=false;
   }

    /* Function:	formatStringSx(String, int, String)
     * Purpose:	Add fill characters before string
     * Arguments:	String strInput  --> Input string to format
     *			int lenOutput --> lenght of output string
     *			String riempimento --> fill string
     * Return:	String returnString --> formatted string
     */
    private String formatStringSx(String strInput, int lenOutput, String riempimento) {
    String returnString = "";
      String strEmpty = "";
      int n;
      int i;
      int lenString;

      lenString = strInput.length();
      // Too-long input is cut to lenOutput from the left. n is then negative, so no fill is added.
      // For example, "12345" with length 3 gives "123".
      if (lenString > lenOutput) { //if input lenght is greather than max len, cut the string
          strInput = strInput.substring(0, lenOutput);
      }
      // For example, "7" with length 4 and fill "0" gives "0007". A fill string longer than one
      // character makes the result longer than lenOutput.
      n = lenOutput - lenString;
      for (i=0; i < n; i++)
      {
         strEmpty = strEmpty.concat(riempimento);
      }

      String stringMaker = "";
      stringMaker = stringMaker.concat(strEmpty);
      stringMaker = stringMaker.concat(strInput);
  
     returnString = stringMaker;  

      return returnString;
   }

   /* Function:	formatStringDx(String, int, String)
   * Purpose:	Add fill characters after string
    * Arguments:	String strInput  --> Input string to format
    *			int lenOutput --> lenght of output string
    *			String riempimento --> fill string
    * Return:	String returnString --> formatted string
    */
   private String formatStringDx(String strInput, int lenOutput, String riempimento) {
      String returnString = "";
      int n;
      int i;
      int lenString;

      lenString = strInput.length();
      // Unlike formatStringSx, too-long input is returned whole, not cut.
      if (lenString > lenOutput) //if input lenght is greather than max len, do not insert block
      {
        return strInput;
      }
      n = lenOutput - lenString;
      for (i=0; i < n; i++)
      {
         strInput = strInput.concat(riempimento);
      }
      returnString = strInput;

      return returnString;
   }

   /* Function:	byteToString (byte[], int)
    * Purpose:	Converte un byte array (big endian) in stringa
    * Arguments:	byte[] byteToConv --> valore byte array da convertire
    *			int decimal --> numero di decimali da aggiungere
    * Return:	        String newStr --> Stringa ritornata
    */
    private String byteToString(byte[] byteToConv, int decimal) {

        int weight   =  0;
        int newInt   =  0;
        int numByte  =  0;
        int n        =  0;
        String newStr = "";
        String strHex = "";

        numByte = byteToConv.length;
        n = numByte - 1;
        for(int i=0; i < numByte; i++)
        { 
          // Big-endian: the last byte has weight 1, the one before it 256, and so on. For {0x01,
          // 0x02} the value is 2 + 1*256 = 258. Four bytes with the top bit set overflow int and
          // give a negative value.
          newInt += (byteToConv[n] & 0xFF) * (int) Math.pow(256, weight);
          weight++;
          n--;
        }
        try {
           newStr = Integer.toString(newInt, 10);
        } catch (Exception e) {
          newStr = "";
          return newStr;
        }

        if (decimal>0) {
          newStr = addDecimals(newStr, decimal);
        }

        return newStr;
    }

   /* Function:	addDecimals(String,int)
    * Purpose:	Add decimals to string
    * Arguments:	String strInput  --> Input string to format
    *			int decimals --> Number of decimals to add
    * Return:	String strFormatted --> formatted string
    */
   private String addDecimals(String strInput, int decimals) {
      Number locNumber = null;
      NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ITALY);
      String strFormatted = "";
      double locdouble = 0;

      try {
         locNumber = formatter.parse(strInput);
      } catch (Exception Ne) {
         Ne.printStackTrace(System.err);
      }

      // If parsing failed above, locNumber is still null here and this line throws
      // NullPointerException; callers therefore need strInput to be a digit string that the
      // Italian format can parse.
      locdouble = locNumber.doubleValue();

      // The parsed integer is scaled down by 10 to the power of decimals. Only 1 to 3 decimals are
      // handled, and any other count leaves the value unscaled.
      switch( decimals ) {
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
      // Change here the number of decimals to show
      formatter.setMinimumFractionDigits(decimals);

      strFormatted = formatter.format(locdouble);

      return strFormatted;
   }

   /* Function:	verifyAmountDecimal(String)
    * Purpose:	Remove the two implied decimals from an amount
    * Arguments:	String amount  --> Input string to format
   * The method depends on the variable setAmountDecimalCompatibilityMode
   * of the loader: when it is not set, the last two digits are dropped
    */
   private String verifyAmountDecimal(String amount) {
   String formattedAmount = "";
   formattedAmount = amount;
   int len;

   // When compatibility mode is off, the two implied decimals are dropped, for example "12345"
   // becomes "123". Input of two characters or fewer becomes "0".
   if (FiscalPrinterLoaderItaly.setAmountDecimalCompatibilityMode == false)
        {
        // if max. number of digits contain 2 decimals - remove last two chars from string
        // else round to zero
        len = formattedAmount.length();
        if (len > 2) {
          formattedAmount = formattedAmount.substring(0, len-2);
         } else {
         formattedAmount = "0";
       }
      }
  return formattedAmount;
  }

  protected Tracer getTracer() {
    // The tracer is created on first use and named after the simple class name, without its
    // package.
    if (tracer == null) {
          String className = this.getClass().getName();
          className = className.substring(className.lastIndexOf('.') + 1);
          tracer = TracerFactory.getInstance().createTracer(className);
    }
    return tracer;
  }

  private void mydebug(String debugstring) {
   getTracer().println(debugstring);
  }

  /**
   * Type 2 marks a call as external. Any other value marks it as internal, and isExternal is set
   * to match.
   */
  private void calltype(int type, String debug) {
    if (type == 2) {
      isExternal = true;
      mydebug("EXTERNAL_CALL");
    } else {
      isExternal = false;
      mydebug("INTERNAL_CALL");
    }
    mydebug(debug);
  }

  private void mythrow (JposException je) throws JposException {
    mydebug("DEBUG: called: mythrow(" + je + ")");
    throw(je);
  }

  private void mythrow (int errorCode) throws JposException {
    mydebug("DEBUG: called: mythrow(" + errorCode + ")");
    throw(new JposException(errorCode));
  }

  private void  mythrow (int errorCode, int errorCodeExtended) throws JposException  {
    mydebug("DEBUG: called: mythrow(" + errorCode + ", " + errorCodeExtended + ")");
    throw(new JposException(errorCode, errorCodeExtended));
  }

  private void mythrow (int errorCode, int errorCodeExtended, String description) throws JposException {
    mydebug("DEBUG: called: mythrow(" + errorCode + ", " + errorCodeExtended + ", " + description + ")");
    throw(new JposException(errorCode, errorCodeExtended, description));
  }

  private void mythrow (int errorCode, String description) throws JposException  {
    mydebug("DEBUG: called: mythrow(" + errorCode + ", " + description + ")");
    throw(new JposException(errorCode, description));
  }

  private void mythrow (int errorCode, String description, Exception origException) throws JposException  {
    mydebug("DEBUG: called: mythrow(" + errorCode + ", " + description + ", " + origException + ")");
    throw(new JposException(errorCode, description, origException));
  }

}
