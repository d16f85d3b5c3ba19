package com.ibm.jpos.services;

import java.text.NumberFormat;
import java.util.Locale;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceGreece implements FiscalPrinterService113, DirectIOListener, StatusUpdateListener, FiscalPrinterConst, POSPrinterConst, JposConst {
  protected int DateType = 4;
  protected boolean isUSB = true;
  protected boolean beginNF = false;
  protected boolean slipStation = false;

  protected byte[] read;

  protected String operatorNumber = "    ";
  protected String terminalNumber = "   ";
  protected String firmwareRelNum = "";
  protected int firmwareRelease = 0;

  protected boolean DayOpened;       // Stato del giorno corrente
  protected int FPTR_FISCAL_READ_LEN = 0;


  public void printPeriodicTotalsReport(String date1, String date2) throws JposException {
    calltype(2,  "Jpos method called: printPeriodicTotalsReport(), arguments: " + date1 + "," + date2);
    int[] cmd = {2};
    String strDate1 = "";
    String strDate2 = "";
    String strCommand = String.valueOf((char)0x15);
    String strExt = String.valueOf((char)0x02);

    if (date1 != null) {
      if (date1.length() < 8)
        mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_BAD_DATE);
      strDate1 = date1.substring(0,8);
    } else {
      mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_BAD_DATE);
    }
    if (date2 != null) {
      if (date2.length() < 8)
        mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_BAD_DATE);
      strDate2 = date2.substring(0,8);
    } else {
      mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_BAD_DATE);
    }

    // The two dates are truncated to their first 8 characters; longer input is accepted and the
    // excess is dropped.
    String newCommand = strCommand + strExt + strDate1 + strDate2 + "9143" + operatorNumber + terminalNumber;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "rep");
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void printPowerLossReport() throws JposException {
    final String methodName = "printPowerLossReport()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void printReport(int reportType, String startNum, String endNum) throws JposException {
    calltype(2,  "Jpos method called: printReport(), arguments: " + reportType + "," + startNum + "," + endNum);
    int[] cmd = {2};
    String strStartNum = "";
    String strEndNum = "";
    String strExt = "";
    String strCommand = "";

    if (reportType == FPTR_RT_ORDINAL) {
      strCommand = String.valueOf((char)0x15);
      strExt = String.valueOf((char)0x04);
      if (startNum != null) {
        if (startNum.length() > 4)
          mythrow(JPOS_E_ILLEGAL);
        // Ordinal numbers are padded to four characters; values longer than four are rejected
        // before padding.
        strStartNum = formatStringSx(startNum, 4, "0");
      } else {
        mythrow(JPOS_E_ILLEGAL);
      }

      if (endNum != null) {
        if (endNum.length() > 4)
          mythrow(JPOS_E_ILLEGAL);
        // An end number of "0" means a single-number report: the start number is reused as the
        // end.
        if (endNum.equals("0"))
          endNum = startNum;
        strEndNum = formatStringSx(endNum, 4, "0");
      } else {
        mythrow(JPOS_E_ILLEGAL);
      }
    } else if (reportType == FPTR_RT_DATE) {
      strCommand = String.valueOf((char)0x15);
      strExt = String.valueOf((char)0x02);
      if (startNum != null) {
        if (startNum.length() < 8)
          mythrow(JPOS_E_ILLEGAL);
        strStartNum = startNum.substring(0,8);
      } else {
        mythrow(JPOS_E_ILLEGAL);
      }

      if (endNum != null) {
        if (endNum.length() < 8)
          mythrow(JPOS_E_ILLEGAL);
        // The length check runs before this substitution, so "0" as the end date always fails that
        // check and never reaches here.
        if (endNum.equals("0"))
          endNum = startNum;
        strEndNum = endNum.substring(0,8);
      } else {
        mythrow(JPOS_E_ILLEGAL);
      }
    } else if (reportType == 0) {
      strCommand = String.valueOf((char)0x15);
      strExt = String.valueOf((char)0x01);
    } else if (reportType == 3) {
      strCommand = String.valueOf((char)0xCF);
      strExt = String.valueOf((char)0x00);
    } else {
      mythrow(JPOS_E_ILLEGAL);
    }
    String newCommand = "";
    String strRes = "";
    // Each report type has its own frame layout; the ordinal form adds 8 pad characters so its
    // field area matches the 16 used by type 0.
    if (reportType == 0) {
      strRes = formatStringSx(strRes, 16, " ");
      newCommand = strCommand + strExt + strRes + "9143" + operatorNumber + terminalNumber;
    } else if (reportType == FPTR_RT_ORDINAL) {
      strRes = formatStringSx(strRes, 8, " ");
      newCommand = strCommand + strExt + strStartNum + strEndNum + strRes + "9143" + operatorNumber + terminalNumber;
    } else if (reportType == FPTR_RT_DATE) {
      newCommand = strCommand + strExt + strStartNum + strEndNum + "9143" + operatorNumber + terminalNumber;
    } else if (reportType == 3) {
      newCommand = strCommand + strExt;
    } else {
      mythrow(JPOS_E_ILLEGAL);
    }

    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "rep");
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void printXReport() throws JposException {
    calltype(2,  "Jpos method called: printXReport()");
    int[] cmd = {2};
    String strCommand = "";
    String strExt = "";
    String newCommand = "";

    strCommand = String.valueOf((char)0x14);
    strExt = String.valueOf((char)0x00);
    newCommand = strCommand + strExt + operatorNumber + terminalNumber;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "");
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void printZReport() throws JposException {
    calltype(2,  "Jpos method called: printZReport()");
    int[] cmd = {2};
    String strCommand = String.valueOf((char)0x13);
    String strExt = String.valueOf((char)0x00);
    String newCommand = strCommand + strExt + operatorNumber + terminalNumber;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "");
      // The day is marked closed only after the Z report command succeeds; on failure DayOpened is
      // left as it was.
      DayOpened = false;
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void beginInsertion(int timeout) throws JposException {
    calltype(2,  "Jpos method called: beginInsertion(), arguments: " + timeout);
    int[] cmd = {2};
    String strCommand = String.valueOf((char)0xED);
    String strExt = String.valueOf((char)0x00);
    String newCommand = strCommand + strExt;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "");
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void beginRemoval(int timeout) throws JposException {
    calltype(2,  "Jpos method called: beginRemoval(), arguments: " + timeout);
    int[] cmd = {2};
    String strCommand = String.valueOf((char)0xEF);
    String strExt = String.valueOf((char)0x00);
    String newCommand = strCommand + strExt;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "");
    } catch (JposException je) {
      mythrow(je);
    }
  }


  public void endInsertion() throws JposException {
    final String methodName = "endInsertion()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void endRemoval() throws JposException {
    final String methodName = "endRemoval()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void beginFixedOutput(int station, int documentType) throws JposException {
    final String methodName = "beginFixedOutput()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void beginNonFiscal() throws JposException {
    final String methodName = "beginNonFiscal()";
    calltype(2,  "Jpos method called: " + methodName);
    // si controlla lo stato raggiunto
    if (getPrinterStateInt() == FPTR_PS_MONITOR)
      beginNF = true;
    else
      mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_WRONG_STATE);
  }


  public void beginTraining() throws JposException {
    final String methodName = "beginTraining()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void endFixedOutput() throws JposException {
    final String methodName = "endFixedOutput()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void endNonFiscal() throws JposException {
    final String methodName = "endNonFiscal()";
    calltype(2,  "Jpos method called: " + methodName);
    int[] cmd = {2};
    String strCommand = "";
    String strExt = "";
    String newCommand = "";

    strCommand = String.valueOf((char)0xDE);
    strExt = String.valueOf((char)0x00);
    newCommand = strCommand + strExt;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "");
    } catch (JposException je) {
      mythrow(je);
    }
    // Cleared even after a failed close only if mythrow returns; when it throws, slipStation keeps
    // its value.
    slipStation = false;
  }


  public void endTraining() throws JposException {
    final String methodName = "endTraining()";
    calltype(2,  "Jpos method called: " + methodName);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void printFixedOutput(int documentType, int lineNumber, String data) throws JposException {
    final String methodName = "printFixedOutput()";
    calltype(2,  "Jpos method called: " + methodName + ", arguments: " + documentType + "," + lineNumber + "," + data);
    mythrow(JPOS_E_ILLEGAL);
  }


  public void printNormal(int station, String data) throws JposException {
    final String methodName = "printNormal()";
    calltype(2,  "Jpos method called: " + methodName + ", arguments: " + station + "," + data);
    int[] cmd = {2};
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    String strData = "";

    //Apertura non fiscale
    if (beginNF) {
      strCommand = String.valueOf((char)0xDD);
      if ((station == FPTR_S_RECEIPT))
        strExt = String.valueOf((char)0x00);
      else if ((station == FPTR_S_SLIP))
        strExt = String.valueOf((char)0x03);
      else
          mythrow(JPOS_E_ILLEGAL);
      newCommand = strCommand + strExt + operatorNumber + terminalNumber;
      byte[] cmdBuffer = newCommand.getBytes();

      try {
        handleError(19, cmd, cmdBuffer, "");
      } catch (JposException je) {
        mythrow(je);
      }
      beginNF = false;
    }
    //Stampa
    if ((station == FPTR_S_RECEIPT)) {
      strCommand = String.valueOf((char)0xEA);
      strExt = String.valueOf((char)0x00);
      if (data != null) {
        // Receipt lines are limited to 38 characters and padded to 38; slip lines use 86. A null
        // line prints a blank line.
        if (data.length() > 38)
          mythrow(JPOS_E_ILLEGAL);
        strData = formatStringDx(data, 38, " ");
      } else
        strData = formatStringDx(" ", 38, " ");
    } else if ((station == FPTR_S_SLIP)) {
      strCommand = String.valueOf((char)0xEB);
      strExt = String.valueOf((char)0x06);
      if (data != null) {
        if (data.length() > 86)
          mythrow(JPOS_E_ILLEGAL);
        strData = formatStringDx(data, 86, " ");
      } else
        strData = formatStringDx(" ", 86, " ");
    } else {
      mythrow(JPOS_E_ILLEGAL);
    }
    newCommand = strCommand + strExt + strData;
    byte[] cmdBuffer = newCommand.getBytes();
    try {
      handleError(19, cmd, cmdBuffer, "nf");
    } catch (JposException je) {
      mythrow(je);
    }
    // Remembers that slip output happened; endNonFiscal clears this after closing the document.
    if ((station == FPTR_S_SLIP))
      slipStation = true;
  }


  public void getData(int dataItem, int[] optArgs, String[] data) throws JposException {
    final String methodName = "getData()";
    // optArgs must hold at least one element even for items that do not use it, because it is read
    // here for logging.
    calltype(2,  "Jpos method called: " + methodName + ", arguments: " + dataItem + "," + optArgs[0]);
    int[] cmd = {2};
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    String newData = "";
    boolean isError = false;

    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ITALY);
    formatter.setMinimumFractionDigits(2);

    // Item 28 is answered from fixed values without contacting the printer; selectors outside 1 to
    // 12 are rejected.
    if (dataItem == 28) {
      switch (optArgs[0]) {
        case 1:
          newData = "29";
          break;
        case 2:
          newData = "29";
          break;
        case 3:
          newData = "";
          break;
        case 4:
          newData = "";
          break;
        case 5:
          newData = "";
          break;
        case 6:
          newData = "";
          break;
        case 7:
          newData = "29";
          break;
        case 8:
          newData = "29";
          break;
        case 9:
          newData = "24";
          break;
        case 10:
          newData = "12";
          break;
        case 11:
          newData = "";
          break;
        case 12:
          newData = "29";
          break;
        default:
          isError = true;
          break;
      }
      if (isError)
        mythrow(JPOS_E_ILLEGAL);
      data[0] = newData;
    } else if (dataItem == 800) {
      strCommand = String.valueOf((char)0xEE);
      strExt = String.valueOf((char)0x00);
      newCommand = strCommand + strExt;
      byte[] cmdBuffer = newCommand.getBytes();
      try {
        handleError(19, cmd, cmdBuffer, "");
      } catch (JposException je) {
        mythrow(je);
      }
    } else {
      // Reading fiscal data is refused while the receipt paper is empty, before any command is
      // sent.
      if (getRecEmptyInt()) {
        mydebug("DEBUG: getData() recEmpty = true");
        mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
      }
      strCommand = String.valueOf((char)0xDB);
      if (dataItem == 1 || dataItem == 4 ||
          dataItem == 2 || dataItem == 3 ||
          dataItem == 6 || dataItem == 21 ||
          dataItem == 20 ||
          dataItem == 9) {
        strExt = String.valueOf((char)0x00);
        newCommand = strCommand + strExt;
        // FPTR_FISCAL_READ_LEN is the reply length expected for the chosen sub-command; it is
        // compared with the actual reply only when isUSB is false.
        FPTR_FISCAL_READ_LEN = 189;
      } else if (dataItem == 12) {
        strExt = String.valueOf((char)0x04);
        newCommand = strCommand + strExt;
        // From firmware release 79 the reply is 194 bytes long and carries the field read for item
        // 12 at offset 90; older releases return 90 bytes and item 12 is reported as empty.
        if (firmwareRelease >= 79)
          FPTR_FISCAL_READ_LEN = 194;
        else
          FPTR_FISCAL_READ_LEN = 90;
      } else if (dataItem == 8) {
        strExt = String.valueOf((char)0x06);
        newCommand = strCommand + strExt;
            FPTR_FISCAL_READ_LEN = 64;
      } else if (dataItem == 11 || dataItem == 7) {
        strExt = String.valueOf((char)0x07);
        newCommand = strCommand + strExt;
        FPTR_FISCAL_READ_LEN = 39;
      } else {
        strExt = String.valueOf((char)0x00);
        newCommand = strCommand + strExt;
        FPTR_FISCAL_READ_LEN = 189;
      }

      byte[] cmdBuffer = newCommand.getBytes();
      try {
        handleError(19, cmd, cmdBuffer, "db");
      } catch (JposException je) {
        mythrow(je);
      }

      // waitData fills read with the printer reply; every offset below indexes that reply and
      // depends on the sub-command chosen above.
      waitData();
      if (read == null)
        mythrow(JPOS_E_ILLEGAL);
      else if (read.length != FPTR_FISCAL_READ_LEN && !isUSB)
        mythrow(JPOS_E_ILLEGAL);
      else {
          byte[] resp;
          double dTot;
          byte[] resp1;

          switch (dataItem) {
            case 1:
              resp = new byte[4];
              System.arraycopy(read, 22, resp, 0, 4);
              newData = byteToString(resp, 2);
              break;
            // Items 2 and 3 currently yield the same value: the sum of five consecutive 4-byte
            // fields starting at offset 86, formatted with the Italian locale and at least two
            // decimals.
            case 2:
              resp = new byte[4];
              System.arraycopy(read, 86, resp, 0, 4);
              dTot = byteToDouble(resp);
              System.arraycopy(read, 90, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 94, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 98, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 102, resp, 0, 4);
              dTot += byteToDouble(resp);
              newData = formatter.format(dTot);
              break;
            case 3:
              resp = new byte[4];
              System.arraycopy(read, 86, resp, 0, 4);
              dTot = byteToDouble(resp);
              System.arraycopy(read, 90, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 94, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 98, resp, 0, 4);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 102, resp, 0, 4);
              dTot += byteToDouble(resp);
              newData = formatter.format(dTot);
              break;
            case 4:
              resp = new byte[4];
              System.arraycopy(read, 54, resp, 0, 4);
              newData = byteToString(resp, 2);
              break;
            case 5:
              newData = "";
              break;
            case 6:
              resp = new byte[4];
              System.arraycopy(read, 130, resp, 0, 4);
              newData = byteToString(resp, 2);
              break;
            case 7:
              resp1 = new byte[2];
              System.arraycopy(read, 24, resp1, 0, 2);
              newData = byteToString(resp1, 0);
              break;
            // Sum of seven consecutive 6-byte fields from offset 22 to 63, which fits the 64-byte
            // reply expected for sub-command 0x06.
            case 8:
              resp = new byte[6];
              System.arraycopy(read, 22, resp, 0, 6);
              dTot = byteToDouble(resp);
              System.arraycopy(read, 28, resp, 0, 6);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 34, resp, 0, 6);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 40, resp, 0, 6);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 46, resp, 0, 6);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 52, resp, 0, 6);
              dTot += byteToDouble(resp);
              System.arraycopy(read, 58, resp, 0, 6);
              dTot += byteToDouble(resp);
              newData = formatter.format(dTot);
              break;
            case 9:
              newData = new String(read, 172, 11);
              break;
            // Item 10 needs no reply data but still costs a printer round trip, since the command
            // above is sent for every item not handled earlier.
            case 10:
              newData = firmwareRelNum;
              break;
            case 11:
              resp1 = new byte[2];
              System.arraycopy(read, 22, resp1, 0, 2);
              newData = byteToString(resp1, 0);
              break;
            case 12:
              if (firmwareRelease >= 79) {
                resp = new byte[4];
                System.arraycopy(read, 90, resp, 0, 4);
                newData = byteToString(resp, 2);
              } else
                newData = "";
              break;
            case 13:
              newData = "";
              break;
            case 14:
              newData = "";
              break;
            case 15:
              newData = "";
              break;
            case 16:
              newData = "";
              break;
            case 17:
              newData = "";
              break;
            case 18:
              newData = "";
              break;
            case 19:
              newData = "";
              break;
            case 20:
              resp1 = new byte[2];
              System.arraycopy(read, 156, resp1, 0, 2);
              newData = byteToString(resp1, 0);
              break;
            case 21:
              resp1 = new byte[2];
              System.arraycopy(read, 148, resp1, 0, 2);
              newData = byteToString(resp1, 0);
              break;
            case 22:
              newData = "";
              break;
            case 23:
              newData = "";
              break;
            case 24:
              newData = "";
              break;
            case 25:
              newData = "";
              break;
            case 26:
              newData = "";
              break;
            case 27:
              newData = "";
              break;
            default:
              isError = true;
              break;
          }
          if (isError)
            mythrow(JPOS_E_ILLEGAL);
          data[0] = newData;
      }
    }
  }


  public void getDate(String[] date) throws JposException {
    final String methodName = "getDate()";
    calltype(2,  "Jpos method called: " + methodName);
    int[] cmd = {2};
    String newDate = "";
    String strCommand = "";

    if (getRecEmptyInt()) {
      mydebug("DEBUG: getDate() recEmpty = true");
      mythrow(JPOS_E_EXTENDED, JPOS_EFPTR_REC_EMPTY, "200");
    }
    // DateType 6 selects command 0xDC, whose 30-byte reply carries the date at offset 16; any
    // other value uses 0xDB and reads the date from offset 1.
    if (DateType == 6)
      strCommand = String.valueOf((char)0xDC);
    else
      strCommand = String.valueOf((char)0xDB);

    String strExt = String.valueOf((char)0x00);
    String newCommand = strCommand + strExt;
    byte[] cmdBuffer = newCommand.getBytes();

    try {
      handleError(19, cmd, cmdBuffer, "db");
    } catch (JposException je) {
      mythrow(je);
    }

    waitData();
    if (read == null)
      mythrow(JPOS_E_ILLEGAL);
    else if (DateType == 6) {
      // The 0xDC reply length is checked even on USB, unlike the 0xDB branch.
      if (read.length == 30) {
        newDate = new String(read, 16, 14);
          // The 14-character field holds date and time with separators at offsets 8 and 11; only
          // the digits around them are kept, giving 12 characters such as "20240115" + "10" + "30"
          // from "20240115 10:30".
          newDate = newDate.substring(0,8) + newDate.substring(9,11) + newDate.substring(12,14);
      } else
        mythrow(JPOS_E_ILLEGAL);
    } else if (read.length != 189 && !isUSB)
      mythrow(JPOS_E_ILLEGAL);
    else {
      newDate = new String(read, 1, 14);
      // The 14-character field is day, month, two-digit year, hour and minute with one separator
      // after each pair; the century "20" is inserted, so "15/01/24 10:30" becomes "150120241030".
      newDate = newDate.substring(0,2) + newDate.substring(3,5) + "20" + newDate.substring(6,8) + newDate.substring(9,11) + newDate.substring(12,14);
    }
    date[0] = newDate;
  }

}
