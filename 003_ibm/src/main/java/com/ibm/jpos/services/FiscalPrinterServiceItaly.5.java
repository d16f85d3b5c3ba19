package com.ibm.jpos.services;

import java.io.UnsupportedEncodingException;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

/**
 * Italian fiscal printer service: each public method builds a command string (opcode char, then a
 * subcommand char, then fixed-width data), encodes it one char per byte and passes it to
 * handleError with type 19 and cmd {2}.
 */
public class FiscalPrinterServiceItaly implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst , JposConst
{
   protected boolean beginNF = false;
   protected boolean slipStation = false;
   protected String operatorNumber = "    ";
   protected String terminalNumber = "    ";
   protected boolean DayOpened;
   protected boolean TrainingModeActive;
   protected boolean manualCut = false;
   protected boolean emphasizedFont = false;
   
      /**
       * reportType picks both opcode and subcommand; any type not handled here throws
       * JPOS_E_ILLEGAL before anything is sent.
       */
      public void printReport(int reportType, String startNum, String endNum)
      	      			   throws JposException {
   	  calltype(2, "Jpos method called: printReport(), arguments: " + reportType + "," + startNum + "," + endNum);

      int[] cmd = {2};
   	  String strStartNum = "";
	  String strEndNum = "";
      String strExt = "";
      String strCommand = "";
      String newCommand = "";
      byte[] cmdBuffer;
      
      // estrarre dati da startNum - endNum
      if (reportType == FPTR_RT_ORDINAL) {
      	 strCommand = String.valueOf((char) 0x15);
         strExt = String.valueOf((char) 0x04);
   	     if (startNum != null) {
   		 	if (startNum.length() > 4)  mythrow(JPOS_E_ILLEGAL);
   		 	// Ordinal numbers are left-padded with "0" to 4 chars, e.g. "17" becomes "0017";
   		 	// longer input is rejected.
   		 	strStartNum = formatStringSx(startNum, 4, "0");
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	if (endNum.length() > 4)  mythrow(JPOS_E_ILLEGAL);
		 	// An end number of "0" means "same as start", giving a one-document range; the
		 	// substitution comes after the length check on endNum, so startNum's length still
		 	// applies.
		 	if (endNum.equals("0")) endNum = startNum;
		 	strEndNum = formatStringSx(endNum, 4, "0");
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      	
      } else if (reportType == FPTR_RT_DATE) {
      	 strCommand = String.valueOf((char) 0x15);
         strExt = String.valueOf((char) 0x02);
   	     if (startNum != null) {
   		 	if (startNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
   		 	// Date ranges need at least 8 chars and only the first 8 are sent; extra trailing text
   		 	// is dropped silently.
   		 	strStartNum = startNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	if (endNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
		 	if (endNum.equals("0")) endNum = startNum;
		 	strEndNum = endNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      	
      } else if (reportType == 0) {
      	strCommand = String.valueOf((char) 0x15);
        strExt = String.valueOf((char) 0x01);
      } else if (reportType == 3) {
      	 strCommand = String.valueOf((char) 0xCF);
         strExt = String.valueOf((char) 0x02);
   	     if (startNum != null) {
   		 	if (startNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
   		 	strStartNum = startNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	if (endNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
		 	if (endNum.equals("0")) endNum = startNum;
		 	strEndNum = endNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      } else if (reportType == 4) {
      	 strCommand = String.valueOf((char) 0xCF);
         strExt = String.valueOf((char) 0x04);
   	     if (startNum != null) {
   		 	if (startNum.length() < 4)  mythrow(JPOS_E_ILLEGAL);
   		 	strStartNum = startNum.substring(0, 4);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	if (endNum.length() < 4)  mythrow(JPOS_E_ILLEGAL);
		 	if (endNum.equals("0")) endNum = startNum;
		 	strEndNum = endNum.substring(0, 4);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      } else if (reportType == 5) {
      	 strCommand = String.valueOf((char) 0xCF);
         strExt = String.valueOf((char) 0x03);
   	     if (startNum != null) {
   		 	if (startNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
   		 	strStartNum = startNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	if (endNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
		 	// Unlike the other ranged types, type 5 has no "0" shortcut, so endNum must itself be
		 	// a full 8-char value.
		 	strEndNum = endNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      } else if (reportType == 6) {
      	 strCommand = String.valueOf((char) 0xCF);
         strExt = String.valueOf((char) 0x06);
   	     if (startNum != null) {
   		 	if (startNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
   		 	strStartNum = startNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      } else if (reportType == 7) {
      	 strCommand = String.valueOf((char) 0xCF);
         strExt = String.valueOf((char) 0x05);
   	     if (startNum != null) {
   		 	if (startNum.length() < 8)  mythrow(JPOS_E_ILLEGAL);
   		 	strStartNum = startNum.substring(0, 8);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
   		 if (endNum != null) {
		 	// Type 7 mixes widths: an 8-char start and a 4-char end.
		 	if (endNum.length() < 4)  mythrow(JPOS_E_ILLEGAL);
		 	strEndNum = endNum.substring(0, 4);
   	     } else {
   	     	mythrow(JPOS_E_ILLEGAL);
   	     }
      } else {
      	  mythrow(JPOS_E_ILLEGAL);
      }
      // Type 0 sends no range and type 6 only a start value; all the other types append start then
      // end.
      if (reportType == 0) {
      	newCommand = strCommand + strExt;
      } else if (reportType == 6) {
      	newCommand = strCommand + strExt + strStartNum;
      } else {
      	newCommand = strCommand + strExt + strStartNum + strEndNum;
      }

   	  try {
   	  	  // ISO8859_1 turns each char 0-255 into one byte of the same value, so opcodes such as
   	  	  // 0xCF reach the printer unchanged; the platform-default fallback may not keep chars
   	  	  // above 0x7F.
   	  	  cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
   	      cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "rep");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void printXReport()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: printXReport()");
   	  mythrow(JPOS_E_ILLEGAL);
   }

   public void printZReport()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: printZReport()");
      int[] cmd = {2};
      String strExt = "";
      String strCommand = "";
      String strData = "";
      String newCommand = "";
      byte[] cmdBuffer;
    
      // print terminal and store numbers on a non-fiscal document before closing the day
      if((!(terminalNumber.equals("0000") && operatorNumber.equals("0000"))) && 
      	 (!(terminalNumber.equals("    ") && operatorNumber.equals("    ")))) {

         // The header needs a non-fiscal document, which may be opened only in printer state 1,
         // otherwise extended error 207.
         if (getPrinterStateInt() != 1) mythrow(JPOS_E_EXTENDED, 207);
		 // Opens, prints and closes a non-fiscal document (0xDD, 0xEA, 0xDE) before the
		 // day-closing command below; the order must be kept.
		 strCommand = String.valueOf((char) 0xDD);
         strExt = String.valueOf((char) 0x00);
         newCommand = strCommand + strExt;
   	     try {
   	     	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	     } catch (UnsupportedEncodingException e) {
   	     	cmdBuffer = newCommand.getBytes();
         }
   	     try {
   	         handleError(19, cmd, cmdBuffer, "");
   	     } catch (JposException je) {
   	         mythrow(je);
   	     }
	     
	     strCommand = String.valueOf((char) 0xEA);
         strExt = String.valueOf((char) 0x00);
         // Padded on the right to the 38-char receipt line width, as printNormal does for station
         // 2.
         strData = formatStringDx("CASSA: " + terminalNumber + "  NEGOZIO: " + operatorNumber, 38, " ");
         newCommand = strCommand + strExt + strData;
   	     try {
   	     	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	     } catch (UnsupportedEncodingException e) {
   	     	cmdBuffer = newCommand.getBytes();
         }
   	     try {
   	         handleError(19, cmd, cmdBuffer, "nf");
   	     } catch (JposException je) {
   	         mythrow(je);
   	     }
	     
	     strCommand = String.valueOf((char) 0xDE);
         strExt = String.valueOf((char) 0x00);
         newCommand = strCommand + strExt;
   	     try {
   	     	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	     } catch (UnsupportedEncodingException e) {
   	     	cmdBuffer = newCommand.getBytes();
         }
   	     try {
   	         handleError(19, cmd, cmdBuffer, "");
   	     } catch (JposException je) {
   	         mythrow(je);
   	     }
   	  }    	
  	 
	  strCommand = String.valueOf((char) 0x13);
      strExt = String.valueOf((char) 0x00);
      newCommand = strCommand + strExt;
   	  try {
   	  	 cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
          cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	      // DayOpened is cleared only after the closing command succeeds; on failure it keeps its
   	      // value.
   	      DayOpened = false;
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void beginInsertion(int timeout)
      	    	      	    				throws JposException {
   	  calltype(2, "Jpos method called: beginInsertion(), arguments: " + timeout);
      int[] cmd = {2};
      String strCommand = String.valueOf((char) 0xED);
      String strExt = String.valueOf((char) 0x00);
      String newCommand = strCommand + strExt;
      byte[] cmdBuffer;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
   	    cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
  }

   public void beginRemoval(int timeout)
      	    	      	    				throws JposException {
   	  calltype(2, "Jpos method called: beginRemoval(), arguments: " + timeout);
      int[] cmd = {2};
      String strCommand = String.valueOf((char) 0xEF);
      String strExt = String.valueOf((char) 0x00);
      String newCommand = strCommand + strExt;
      byte[] cmdBuffer;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
          cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
  }  
   public void endInsertion()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: endInsertion()");
   	  mythrow(JPOS_E_ILLEGAL);
   }

   public void endRemoval()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: endRemoval()");
   	  mythrow(JPOS_E_ILLEGAL);
   }
   public void beginFixedOutput(int station, int documentType)
      	    	      	      			throws JposException {
   	  calltype(2, "Jpos method called: beginFixedOutput()");
   	  mythrow(JPOS_E_ILLEGAL);
   }
   /**
    * Sends nothing; it only marks that the next printNormal must open the non-fiscal document
    * first, so the station can be chosen then.
    */
   public void beginNonFiscal()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: beginNonFiscal()");
   	  // Allowed only in printer state 1, otherwise extended error 207.
   	  if (getPrinterStateInt() == 1) {
   	  	  beginNF = true;
      } else {
      	  mythrow(JPOS_E_EXTENDED, 207);
      }
   }

   public void beginTraining()
               throws JposException {
   	  calltype(2, "Jpos method called: beginTraining()");
      int[] cmd = {2};
      String strCommand = String.valueOf((char) 0x1D);
      String strExt = String.valueOf((char) 0x00);
      String newCommand = strCommand + strExt;
      byte[] cmdBuffer;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
   	    cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	      // The flag is set only when the printer accepted the command.
   	      TrainingModeActive = true;
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }
   
   
   
   public void endFixedOutput()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: endFixedOutput()");
   	  mythrow(JPOS_E_ILLEGAL);
   }
   public void endNonFiscal()
      	    	      throws JposException {
   	  calltype(2, "Jpos method called: endNonFiscal()");

      int[] cmd = {2};
      String strCommand = "";
      String strExt = "";
      String newCommand = "";
      byte[] cmdBuffer;

   	  // Cleared first, so a pending open from beginNonFiscal with no printNormal is dropped, and
   	  // the close command is still sent.
   	  beginNF = false;

	  strCommand = String.valueOf((char) 0xDE);
      strExt = String.valueOf((char) 0x00);
      newCommand = strCommand + strExt;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
   	       cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
      
         
      // Paper is cut (0xEE 0x01) only for receipt documents with manualCut off; the slip flag is
      // reset afterwards in either case.
      if (!slipStation && !manualCut) {
    	  strCommand = String.valueOf((char) 0xEE);
          strExt = String.valueOf((char) 0x01);
          newCommand = strCommand + strExt;
   	      try {
   	  	      cmdBuffer = newCommand.getBytes("ISO8859_1");
   	      } catch (UnsupportedEncodingException e) {
   	          cmdBuffer = newCommand.getBytes();
          }
   	      try {
   	          handleError(19, cmd, cmdBuffer, "");
   	      } catch (JposException je) {
   	          mythrow(je);
   	      }
      }
      // Not reached if a command above throws, so the slip flag may carry over to the next
      // document.
      slipStation = false;
    }

   public void endTraining()
               throws JposException {
   	  calltype(2, "Jpos method called: endTraining()");
      int[] cmd = {2};
      String strCommand = String.valueOf((char) 0x1C);
      String strExt = String.valueOf((char) 0x00);
      String newCommand = strCommand + strExt;
      byte[] cmdBuffer;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
 	    cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "");
   	      // Cleared only on success, like beginTraining.
   	      TrainingModeActive = false;
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void printFixedOutput(int documentType, int lineNumber, String data)
      	    	      	      			throws JposException {
   	  calltype(2, "Jpos method called: printFixedOutput()");
   	  mythrow(JPOS_E_ILLEGAL);
   }

   public void eraseGrArea()
  			throws JposException {
   	  calltype(1, "Jpos method called: eraseGrArea()");

      int cmdInt[] = {2};
      byte cmdBuffer[];
      String strCommand = String.valueOf((char) 0xCA);
      String strExt = String.valueOf((char) 0x10);
      String newCommand = strCommand + strExt;
   	  try {
   	  	cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
          cmdBuffer = newCommand.getBytes();
      }
   	  try {
   	      handleError(19, cmdInt, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   } 

   public void firstGrPacket(int iWidth, int iHeight, int iNumLogo, byte[] bPacket)
			      throws JposException {
	  calltype(1, "Jpos method called: firstGrPacket()");

      byte onlyCmd[] = new byte[5];
      int cmdInt[] = {2};
      byte cmdBuffer[] = new byte[64];
   	  onlyCmd[0] = (byte) 0xCA;
   	  onlyCmd[1] = (byte) 0x02;
   	  // Width, height and logo number are each cut to their low 8 bits by the byte cast, so values
   	  // above 255 wrap.
   	  onlyCmd[2] = (byte) iWidth;
   	  onlyCmd[3] = (byte) iHeight;
   	  onlyCmd[4] = (byte) iNumLogo;
      System.arraycopy(onlyCmd, 0, cmdBuffer, 0, 5);
      // Copies exactly 59 bytes, so bPacket must hold at least 59 or arraycopy throws
      // IndexOutOfBoundsException; only the first 59 are sent, filling the 64-byte frame with the
      // 5 header bytes.
      System.arraycopy(bPacket, 0, cmdBuffer, 5, 59);
   	  try {
   	      handleError(19, cmdInt, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void nextGrPacket(byte[] bPacket)
			      throws JposException {
	  calltype(1, "Jpos method called: nextGrPacket()");

      byte onlyCmd[] = new byte[2];
      int cmdInt[] = {2};
      byte cmdBuffer[] = new byte[64];
   	  onlyCmd[0] = (byte) 0xCA;
   	  onlyCmd[1] = (byte) 0x08;
      System.arraycopy(onlyCmd, 0, cmdBuffer, 0, 2);
      // bPacket must hold at least 62 bytes; the 2 header bytes plus 62 data bytes fill the
      // 64-byte frame.
      System.arraycopy(bPacket, 0, cmdBuffer, 2, 62);
   	  try {
   	      handleError(19, cmdInt, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void lastGrPacket(byte[] bPacket)
			      throws JposException {
	  calltype(1, "Jpos method called: lastGrPacket()");

      byte onlyCmd[] = new byte[2];
      int cmdInt[] = {2};
      byte cmdBuffer[] = new byte[64];
   	  onlyCmd[0] = (byte) 0xCA;
   	  onlyCmd[1] = (byte) 0x09;
      System.arraycopy(onlyCmd, 0, cmdBuffer, 0, 2);
      // Same 62-byte rule as nextGrPacket; only the subcommand byte differs.
      System.arraycopy(bPacket, 0, cmdBuffer, 2, 62);
   	  try {
   	      handleError(19, cmdInt, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }

   public void printGr100(int iNumLogo)
			      throws JposException {
	  calltype(1, "Jpos method called: printGr100()");

      int cmdInt[] = {2};
      byte cmdBuffer[] = new byte[3];
      cmdBuffer[0] = (byte) 0xCA;   	   	   	  
      cmdBuffer[1] = (byte) 0x11;
      cmdBuffer[2] = (byte) iNumLogo;

   	  try {
   	      handleError(19, cmdInt, cmdBuffer, "");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
   }
   
      public void printNormal(int station, String data)
		      		throws JposException {
   	  calltype(2, "Jpos method called: printNormal(), arguments: " + station + "," + data);
      int[] cmd = {2};
      String strCommand = "";
      String strExt = "";
      String newCommand = "";
      String strData = "";
      byte[] cmdBuffer;
      
      // First line after beginNonFiscal: opens the document on the requested station (0x00
      // receipt, 0x02 slip) and clears the flag, so later lines go straight to printing.
      if (beginNF) {
   	      strCommand = String.valueOf((char) 0xDD);
   	      if (station == 2) {
   	          strExt = String.valueOf((char) 0x00);
   	      } else if (station == 4) {
   	          strExt = String.valueOf((char) 0x02);
   	      } else {
   	          mythrow(JPOS_E_ILLEGAL);
   	      }
	      newCommand = strCommand + strExt;
   	      try {
   	     	 cmdBuffer = newCommand.getBytes("ISO8859_1");
   	      } catch (UnsupportedEncodingException e) {
             cmdBuffer = newCommand.getBytes();
   	      }
   	      try {
   	          handleError(19, cmd, cmdBuffer, "");
   	      } catch (JposException je) {
   	          mythrow(je);
   	      }
	      beginNF = false;
   	  }
   	  // Station 2 is the receipt (38 chars a line, opcode 0xEA); station 4 is the slip (86 chars,
   	  // opcode 0xEB). Longer data is rejected, not wrapped.
   	  if (station == 2) {
   	      strCommand = String.valueOf((char) 0xEA);
   	      // 0x20 selects emphasized printing for this line only; 0x00 is normal.
   	      if (emphasizedFont) {
   	   	      strExt = String.valueOf((char) 0x20);
   	      } else {
   	   	      strExt = String.valueOf((char) 0x00);
   	      }
   	      if (data != null) {
   	   	      if (data.length() > 38)  mythrow(JPOS_E_ILLEGAL);
   	   	      strData = formatStringDx(data, 38, " ");
   	      } else {
   	   	      // A null line prints as a full-width blank line.
   	   	      strData = formatStringDx(" ", 38, " ");
   	      }
   	  } else if (station == 4) {
   	      strCommand = String.valueOf((char) 0xEB);
   	      if (emphasizedFont) {
   	   	      strExt = String.valueOf((char) 0x20);
   	      } else {
   	   	      strExt = String.valueOf((char) 0x00);
   	      }
   	      if (data != null) {
   	   	      if (data.length() > 86)  mythrow(JPOS_E_ILLEGAL);
   	   	      strData = formatStringDx(data, 86, " ");
   	      } else {
   	   	      strData = formatStringDx(" ", 86, " ");
   	      }
   	  } else {
   	      mythrow(JPOS_E_ILLEGAL);
      }
      newCommand = strCommand + strExt + strData;
   	  try {
   	     cmdBuffer = newCommand.getBytes("ISO8859_1");
   	  } catch (UnsupportedEncodingException e) {
          cmdBuffer = newCommand.getBytes();
   	  }
   	  try {
   	      handleError(19, cmd, cmdBuffer, "nf");
   	  } catch (JposException je) {
   	      mythrow(je);
   	  }
      // Noted so that endNonFiscal skips the paper cut for slip documents.
      if (station == 4) {
          slipStation = true;
      }
   }
}
