/*
 * A POSPrinter device service whose constructor passes no implementation object and installs a
 * private State subclass. That State returns a fixed true for each capability getter it defines,
 * and its initProperties assigns this printer's starting property values. checkSymbologyArg
 * accepts only a fixed set of symbology codes and throws a JposException for every other code.
 */
package com.ibm.jpos.services;

import jpos.JposException;

/**
* This class is the POSPrinter device service for the IBM 4610 EPOS printers.<br>
*
* It reports the fixed capabilities of the printer and sets the initial values of
* its properties.
*/
public class IBM4610EPOSPrinter extends POSPrinterService
{
  public static final int PTR_BCS_Code128_Parsed = 123;

  private final static int CAP_CHARACTER_SET = 1;

  /**
  *   Constructor.
  */
  public IBM4610EPOSPrinter()
  {
    super(null); // no implementation object

    // Installs an instance of the private State class below as this service's device service
    // state, in place of a plain POSPrinterServiceState.
    setDeviceServiceState (new State());
  }

  /**
  *   Private DeviceService State.
  */
  private class State extends POSPrinterServiceState
  {
    /**
     * Each capability getter in this State returns a constant true, so these capabilities cannot
     * change at run time.
     */
    public boolean getCapRecPresent()
    {
      return true;
    }
    public boolean getCapTransaction()
    {
      return true;
    }
    public boolean getCapCoverSensor()
    {
      return true;
    }
    public boolean getCapRecPapercut()
    {
      return true;
    }
    public boolean getCapRecBold()
    {
      return true;
    }
    public boolean getCapRecUnderline()
    {
      return true;
    }
    public boolean getCapRecDhigh()
    {
      return true;
    }
    public boolean getCapRecDwide()
    {
      return true;
    }
    public boolean getCapRecDwideDhigh()
    {
      return true;
    }
    public boolean getCapRecRotate180()
    {
      return true;
    }
    public boolean getCapRecBarCode()
    {
      return true;
    }
    public boolean getCapRecBitmap()
    {
      return true;
    }
    public boolean getCapRecStamp()
    {
      return true;
    }
    public boolean getCapSlpPresent()
    {
      return true;
    }
    public boolean getCapConcurrentRecSlp()
    {
      return true;
    }
    public boolean getCapSlpEmptySensor()
    {
      return true;
    }
    public boolean getCapSlpBold()
    {
      return true;
    }
    public boolean getCapSlpDhigh()
    {
      return true;
    }
    public boolean getCapSlpDwide()
    {
      return true;
    }
    public boolean getCapSlpDwideDhigh()
    {
      return true;
    }
    public boolean getCapSlpBitmap()
    {
      return true;
    }
    public boolean getCapSlpFullslip()
    {
      return true;
    }


    /**
    *   Initializes the state of the properties of this device service.
    */
    synchronized void initProperties() throws JposException
    {
      // Only the properties listed here are assigned, and the base class's initProperties is not
      // invoked, so base properties such as State and DeviceEnabled are not reset by this method.
      setDeviceServiceVersion (1007219);
      setAsyncMode (false);
      setCharacterSet (437);
      // The CharacterSet value 437 set just above is also the first entry of this list.
      setCharacterSetList ("437,858,860,863,865,998,999");
      setCoverOpen (false);
      setErrorLevel (1);
      setErrorStation (2);
      setErrorString ("");
      setFlagWhenIdle (false);
      setFontTypefaceList("");
      setMapMode (1);
      setOutputID (0);
      setRotateSpecial (1);
      setRecBarCodeRotationList("0");
      setRecEmpty (false);
      setRecLetterQuality (false);
      // The list is assigned before RecLineChars, and 44 is one of its entries. The slip side
      // follows the same pattern: 47 appears in the list set just before SlpLineChars.
      setRecLineCharsList("34,44,48,57");
      setRecLineChars (44);
      setRecLineHeight (20);
      setRecLineSpacing (34);
      setRecLinesToPaperCut (5);
      setRecLineWidth (576);
      setRecNearEnd (false);
      setRecSidewaysMaxChars (256);
      setRecSidewaysMaxLines (18);
      setSlpBarCodeRotationList("");
      setSlpEmpty (false);
      setSlpLetterQuality (false);
      setSlpLineHeight (4);
      setSlpLineCharsList("37,38,42,47,52");
      setSlpLineChars (47);
      setSlpLinesNearEndToEnd (0);
      setSlpLineWidth (474);
      setSlpLineSpacing (8);
      setSlpMaxLines (0);
      setSlpNearEnd (false);
      setSlpSidewaysMaxChars (147);
      setSlpSidewaysMaxLines (25);
      // The three description strings come from POSPrinterServiceMsg constants rather than
      // literals.
      setDeviceServiceDescription(POSPrinterServiceMsg.IBM4610E_JCOMM_DEVICE_SERVICE_DESCRIPTION);
      setPhysicalDeviceDescription(POSPrinterServiceMsg.IBM4610E_JCOMM_PHYSICAL_DEVICE_DESCRIPTION);
      setPhysicalDeviceName(POSPrinterServiceMsg.IBM4610E_JCOMM_PHYSICAL_DEVICE_NAME);
    }
  }

  /**
   * Checks whether the passed symbology is supported by the device.
   *
   * @param symbology symbology type to be checked<br>
   *
   * @see jpos.POSPrinterConst
   * @exception JposException if specified symbology is not supported
   */
  public void checkSymbologyArg(int symbology) throws JposException
  {
    // Codes 101 through 122, the PTR_BCS_Code128_Parsed value (123), 201, 202 and 501 all fall
    // through to the single return. For example, 124 or 200 are not listed and reach the default
    // branch.
    switch (symbology)
    {
      case 101:
      case 102:
      case 103:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 109:
      case 110:
      case 111:
      case 112:
      case 113:
      case 114:
      case 115:
      case 116:
      case 117:
      case 118:
      case 119:
      case 120:
      case 121:
      case 122:
      case PTR_BCS_Code128_Parsed:
      case 201:
      case 202:
      case 501:
      {
        // supported symbology
        return;
      }
      default:
      {
        // Any symbology not listed above ends here with a JposException whose error code is 106.
        throw new JposException(106);
      }
    }
  }

}
