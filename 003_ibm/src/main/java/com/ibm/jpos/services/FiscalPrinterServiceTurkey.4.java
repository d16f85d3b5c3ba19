package com.ibm.jpos.services;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.DirectIOListener;
import jpos.events.StatusUpdateListener;
import jpos.services.FiscalPrinterService113;

public class FiscalPrinterServiceTurkey implements
    FiscalPrinterService113,
    DirectIOListener,
    StatusUpdateListener,
    FiscalPrinterConst,
    POSPrinterConst,
    JposConst {

  protected boolean isUSB;
  protected boolean beginNF = false;
  protected boolean slipStation = false;
  protected byte[] read;
  protected String firmwareRelNum = "";
  protected boolean DayOpened;
  protected int TotalizerType = 2;

  public void clearError() throws JposException {
    calltype(2,
             "Jpos method called: clearError()");

    mythrow(E_ILLEGAL);

  }

  public void printXReport() throws JposException {
    calltype(2,
             "Jpos method called: printXReport()");

    int[] cmd = { 2 };
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;

    strCommand = String.valueOf('\u0014');
    strExt = String.valueOf('\u0000');

    newCommand = strCommand + strExt;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

  }

  public void printZReport() throws JposException {
    calltype(2,
             "Jpos method called: printZReport()");

    int[] cmd = { 2 };
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;

    strCommand = String.valueOf('\u0013');
    strExt = String.valueOf('\u0000');

    newCommand = strCommand + strExt;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
      DayOpened = false;
    }
    catch (JposException je) {
      mythrow(je);
    }

  }

  public void beginInsertion(int timeout) throws JposException {
    calltype(2,
             "Jpos method called: beginInsertion(), arguments: " + timeout);

    int[] cmd = { 2 };
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;

    strCommand = String.valueOf('\u00ed');
    strExt = String.valueOf('\u0000');

    newCommand = strCommand + strExt;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

  }

  public void beginRemoval(int timeout) throws JposException {
    calltype(2,
             "Jpos method called: beginRemoval(), arguments: " + timeout);

    int[] cmd = { 2 };
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;

    strCommand = String.valueOf('\u00ef');
    strExt = String.valueOf('\u0000');

    newCommand = strCommand + strExt;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

  }

  public void endInsertion() throws JposException {
    calltype(2,
             "Jpos method called: endInsertion()");

    mythrow(E_ILLEGAL);

  }

  public void endRemoval() throws JposException {
    calltype(2,
             "Jpos method called: endRemoval()");

    mythrow(E_ILLEGAL);

  }

  public void beginFixedOutput(int station, int documentType) throws
      JposException {
    calltype(2,
             "Jpos method called: beginFixedOutput()");

    mythrow(E_ILLEGAL);

  }

  public void beginNonFiscal() throws JposException {
    calltype(2,
             "Jpos method called: beginNonFiscal()");

    int state = getPrinterStateInt();

    if (state == 1) {
      beginNF = true;
    }
    else {
      mythrow(E_EXTENDED,
              207);
    }

  }

  public void beginTraining() throws JposException {
    calltype(2,
             "Jpos method called: beginTraining()");

    mythrow(E_ILLEGAL);

  }

  public void endFixedOutput() throws JposException {
    calltype(2,
             "Jpos method called: endFixedOutput()");

    mythrow(E_ILLEGAL);

  }

  public void endNonFiscal() throws JposException {
    calltype(2,
             "Jpos method called: endNonFiscal()");

    int[] cmd = { 2 };
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;

    strCommand = String.valueOf('\u00de');
    strExt = String.valueOf('\u0000');

    newCommand = strCommand + strExt;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");

    }
    catch (JposException je) {
      mythrow(je);
    }

    if (!slipStation) {

      // Follow-up command, sent only when nothing was printed on the slip station
      strCommand = String.valueOf('\u00ee');
      strExt = String.valueOf('\u0001');

      newCommand = strCommand + strExt;
      cmdBuffer = newCommand.getBytes();

      try {
        handleError(19,
                    cmd,
                    cmdBuffer,
                    "");
      }
      catch (JposException je) {
        mythrow(je);
      }

    }

    slipStation = false;

  }

  public void endTraining() throws JposException {
    calltype(2,
             "Jpos method called: endTraining()");

    mythrow(E_ILLEGAL);

  }

  public void printFixedOutput(int documentType,
                               int lineNumber,
                               String data) throws JposException {
    calltype(2,
             "Jpos method called: printFixedOutput(), arguments: " +
             documentType + "," + lineNumber + "," + data);

    mythrow(E_ILLEGAL);

  }

  public void printNormal(int station, String data) throws JposException {
    String strCommand = "";
    String strExt = "";
    String newCommand = "";
    byte[] cmdBuffer;
    int[] cmd = { 2 };
    String strData = "";

    calltype(2,
             "Jpos method called: printNormal(), arguments: " + station + "," +
             data);

    if (beginNF) {
      strCommand = String.valueOf('\u00dd');

      if (station == PTR_S_RECEIPT) {
        strExt = String.valueOf('\u0000');

      }
      else if (station == PTR_S_SLIP) {
        strExt = String.valueOf('\u0003');
      }
      else {
        mythrow(E_ILLEGAL);
      }

      newCommand = strCommand + strExt;
      cmdBuffer = newCommand.getBytes();

      try {
        handleError(19,
                    cmd,
                    cmdBuffer,
                    "");
      }
      catch (JposException je) {
        mythrow(je);
      }

      beginNF = false;

    }

    if (station == PTR_S_RECEIPT) {
      strCommand = String.valueOf('\u00ea');
      strExt = String.valueOf('\u0000');

      if (data != null) {
        if (data.length() > 38) {
          mythrow(E_ILLEGAL);
        }

        strData = formatStringDx(data,
                                 38,
                                 " ");
      }
      else {
        strData = formatStringDx(" ",
                                 38,
                                 " ");
      }

    }
    else if (station == PTR_S_SLIP) {
      strCommand = String.valueOf('\u00eb');
      strExt = String.valueOf('\u0006');

      if (data != null) {
        if (data.length() > 86) {
          mythrow(E_ILLEGAL);
        }

        strData = formatStringDx(data,
                                 86,
                                 " ");

      }
      else {
        strData = formatStringDx(" ",
                                 86,
                                 " ");
      }

    }
    else {
      mythrow(E_ILLEGAL);
    }

    newCommand = strCommand + strExt + strData;
    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

    if (station == PTR_S_SLIP) {
      slipStation = true;
    }

  }

  public void getData(int dataItem, int[] optArgs, String[] data) throws
      JposException {
    calltype(2,
             "Jpos method called: getData(), arguments: " + dataItem + "," +
             optArgs[0]);

    int[] cmd = { 2 };
    byte[] resp;
    String newData = "";
    String strCommand;
    String strExt;
    String strExt2;
    String newCommand;
    byte[] cmdBuffer;
    boolean isError = false;

    if (dataItem == 28) {
      switch (optArgs[0]) {

        case 1:
          newData = "17";
          break;
        case 2:
          newData = "17";
          break;
        case 3:
          newData = "";
          break;
        case 4:
          newData = "";
          break;
        case 5:
          newData = "23";
          break;
        case 6:
          newData = "";
          break;
        case 7:
          newData = "";
          break;
        case 8:
          newData = "";
          break;
        case 9:
          newData = "20";
          break;
        case 10:
          newData = "23";
          break;
        case 11:
          newData = "";
          break;
        case 12:
          newData = "17";
          break;

        default:
          isError = true;
          break;
      }

      if (isError) {
        mythrow(E_ILLEGAL);
      }

      data[0] = newData;
    }
    else {

      if (getRecEmptyInt()) {
        mydebug("DEBUG: getData() recEmpty = true");
        mythrow(E_EXTENDED,
                203,
                "200");
      }

      strCommand = String.valueOf('\u00db');
      strExt = String.valueOf('\u0000');
      strExt2 = "";
      newCommand = "";

      if ( (dataItem == 2) ||
           (dataItem == 3) ||
           (dataItem == 6) ||
           (dataItem == 20) || (dataItem == 24) || (dataItem == 21)) {
        strExt2 = String.valueOf('\t');
        newCommand = strCommand + strExt + strExt2 + "0" + "00";

      }
      else {
        strExt2 = String.valueOf('\b');

        newCommand = strCommand + strExt + strExt2 + "0" + "00";

      }

      cmdBuffer = newCommand.getBytes();

      try {
        handleError(19,
                    cmd,
                    cmdBuffer,
                    "");
      }
      catch (JposException je) {
        mythrow(je);
      }

      waitData();
      if (read == null) {
        mythrow(E_ILLEGAL);
      }
      else if ( (read.length != 240) && !isUSB) {
        mythrow(E_ILLEGAL);
      }
      else {

        switch (dataItem) {
          case 1: //FPTR_GD_CURRENT_TOTAL

            resp = new byte[6];
            System.arraycopy(read,
                             24,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
            break;

          case 2: //FPTR_GD_DAILY_TOTAL
            resp = new byte[6];
            System.arraycopy(read,
                             24,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
            break;

          case 3:
            resp = new byte[4];
            System.arraycopy(read,
                             24,
                             resp,
                             0,
                             4);
            newData = byteToString(resp,
                                   2);
            break;

          case 4:
            newData = "";
            break;

          case 5:
            newData = "";
            break;

          case 6:
            resp = new byte[6];
            System.arraycopy(read,
                             126,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
            break;

          case 7:
            resp = new byte[2];
            System.arraycopy(read,
                             188 + 23,
                             resp,
                             0,
                             2);
            newData = byteToString(resp,
                                   0);
            break;

          case 8:
            resp = new byte[8];
            System.arraycopy(read,
                             203,
                             resp,
                             0,
                             8);
            newData = byteToString(resp,
                                   2);
            break;

          case 9:
            newData = new String(read, 220, 10);
            break;

          case 10:
            newData = firmwareRelNum;
            break;

          case 11:
            resp = new byte[2];
            System.arraycopy(read,
                             213,
                             resp,
                             0,
                             2);
            newData = byteToString(resp,
                                   0);
            break;

          case 12:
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
            resp = new byte[2];
            System.arraycopy(read,
                             156,
                             resp,
                             0,
                             2);
            newData = byteToString(resp,
                                   0);
            break;

          case 21:
            resp = new byte[2];
            System.arraycopy(read,
                             178,
                             resp,
                             0,
                             2);
            newData = byteToString(resp,
                                   0);
            break;

          case 22:
            newData = "";
            break;

          case 23:
            newData = "";
            break;

          case 24: // sum of the two counters at offsets 160 and 162
            try
            {
              resp = new byte[2];
              System.arraycopy(read,
                               160,
                               resp,
                               0,
                               2);
              newData = byteToString(resp,
                                     0);
              int rec_cr = Integer.parseInt(newData);
              resp = new byte[2];
              System.arraycopy(read, 162, resp, 0, 2);
              newData = byteToString(resp, 0);
              int rec_sj = Integer.parseInt(newData);

              int nonfis_rec = rec_cr + rec_sj;
              newData = String.valueOf(nonfis_rec);
              break;
            }
            catch(Exception e)
            {
              newData = "";
              break;
            }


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

        if (isError) {
          mythrow(E_ILLEGAL);
        }

        data[0] = newData;
      }
    }

  }

  public void getDate(String[] Date) throws JposException {
    calltype(2,
             "Jpos method called: getDate()");

    int[] cmd = { 2 };
    String newDate = "";
    String strCommand;
    String strExt;
    String strExt2;
    String newCommand;
    byte[] cmdBuffer;

    if (getRecEmptyInt()) {
      mydebug("DEBUG: getDate() recEmpty = true");
      mythrow(E_EXTENDED,
              203,
              "200");
    }

    strCommand = String.valueOf('\u00db');
    strExt = String.valueOf('\u0000');
    strExt2 = String.valueOf('\b');

    newCommand = strCommand + strExt + strExt2 + "0" + "00";

    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

    waitData();
    if (read == null) {
      mythrow(E_ILLEGAL);
    }
    else if ( (read.length != 240) && !isUSB) {
      mythrow(E_ILLEGAL);
    }
    else {
      newDate = new String(read,
                           1,
                           16);
      newDate = newDate.substring(0,
                                  2) + newDate.substring(3,
          5) + newDate.substring(6,
          10) + newDate.substring(11,
          13) + newDate.substring(14,
          16);
    }
    Date[0] = newDate;

  }

  public void getTotalizer(int vatID, int optArgs, String[] data) throws
      JposException {
    calltype(2,
             "Jpos method called: getTotalizer(), arguments: " + vatID + "," +
             optArgs + "," + data[0]);

    int[] cmd = { 2 };
    byte[] resp;
    byte[] resp1;
    String newData = "";
    boolean isError = false;

    String strCommand;
    String strExt;
    String strExt2;

    String newCommand;
    byte[] cmdBuffer;
    String strVatInfo = "";

    strCommand = String.valueOf('\u00db');
    strExt = String.valueOf('\u0000');
    strExt2 = "";
    newCommand = "";

    if ( (vatID < 0) || (vatID > 10)) {
      mythrow(E_ILLEGAL);
    }

    try {
      strVatInfo = String.valueOf(vatID);
      strVatInfo = formatStringSx(strVatInfo,
                                  2,
                                  "0");
    }
    catch (Exception e) {
      mythrow(E_ILLEGAL);
    }

    if (TotalizerType == 3) {
      strExt2 = String.valueOf('\b');
      newCommand = strCommand + strExt + strExt2 + "0" + strVatInfo;
    }
    else if (TotalizerType == 2) {
      strExt2 = String.valueOf('\t');
      newCommand = strCommand + strExt + strExt2 + "0" + strVatInfo;
    }
    else if (TotalizerType == 4) {
      strExt2 = String.valueOf('\b');
      newCommand = strCommand + strExt + strExt2 + "0" + strVatInfo;
    }
    else {
      mythrow(E_ILLEGAL);
    }

    if (getRecEmptyInt()) {
      mydebug("DEBUG: getData() recEmpty = true");
      mythrow(E_EXTENDED,
              203,
              "200");
    }

    cmdBuffer = newCommand.getBytes();

    try {
      handleError(19,
                  cmd,
                  cmdBuffer,
                  "");
    }
    catch (JposException je) {
      mythrow(je);
    }

    waitData();
    if (read == null) {
      mythrow(E_ILLEGAL);
    }
    else if ( (read.length != 240) && !isUSB) {
      mythrow(E_ILLEGAL);
    }
    else {

      switch (optArgs) {

        case 1:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            isError = true;
          } else {
            resp = new byte[8];
            System.arraycopy(read,
                             203,
                             resp,
                             0,
                             8);
            newData = byteToString(resp,
                                   2);
          }
            break;
        case 2:
          isError = true;
          break;

        case 3:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            resp = new byte[6];
            System.arraycopy(read,
                             96,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
          }
          else {
            isError = true;
          }
          break;

        case 4:
          isError = true;
          break;

        case 5:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            resp = new byte[6];
            System.arraycopy(read,
                             24,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
          }
          else {
            isError = true;
          }
          break;

        case 6:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            resp = new byte[6];
            System.arraycopy(read,
                             84,
                             resp,
                             0,
                             6);
            newData = byteToString(resp,
                                   2);
          }
          else {
            isError = true;
          }
          break;

        case 7:
          isError = true;
          break;

        case 8:
          isError = true;
          break;

        case 9:
          isError = true;
          break;

        case 10:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            if (vatID == 0) {
              resp = new byte[6];
              System.arraycopy(read,
                               114,
                               resp,
                               0,
                               6);
              newData = byteToString(resp,
                                     2);
            }
            else {
              isError = true;
            }
          }
          else {
            isError = true;
          }
          break;

        case 11:
          isError = true;
          break;

        case 12:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            if (vatID == 0) {
              resp = new byte[6];
              System.arraycopy(read,
                               120,
                               resp,
                               0,
                               6);
              newData = byteToString(resp,
                                     2);
            }
            else  {
              isError = true;
            }
          }
          else {
            isError = true;
          }
          break;

        case 13:
          isError = true;
          break;

        case 14:
          isError = true;
          break;

        case 15:
          isError = true;
          break;

        case 16:
          if ( (TotalizerType != 3) && (TotalizerType != 2)) {
            resp1 = new byte[8];
            System.arraycopy(read,
                              242 - 12,
                              resp1,
                              0,
                              8);
            newData = byteToString(resp1,
                                    2);
          } else {
            if (vatID == 0) {
              resp = new byte[6];
              System.arraycopy(read,
                               54,
                               resp,
                               0,
                               6);
              newData = byteToString(resp,
                                     2);
            }
            else {
              isError = true;
            }
          }
          break;

        case 17:
          if ( (TotalizerType == 3) || (TotalizerType == 2)) {
            if (vatID == 0) {
              isError = true;
            }
            else {
              resp1 = new byte[6];
              System.arraycopy(read,
                               54,
                               resp1,
                               0,
                               6);
              newData = byteToString(resp1,
                                     2);
            }
          }
          else {
            isError = true;
          }
          break;

        default:
          isError = true;
          break;
      }

      if (isError) {
        mythrow(E_ILLEGAL);
      }

      data[0] = newData;
    }

  }

  public void getVatEntry(int vatID, int optArgs, int[] vatRate) throws
      JposException {
    calltype(2,
             "Jpos method called: getVatEntry(), arguments: " + vatID + "," +
             optArgs + "," + vatRate[0]);

    mythrow(E_ILLEGAL);

  }

}
