/*
 * Configures a MICR entry, converting three flag properties to Boolean and expanding an
 * exception-table file into numbered properties. addJposEntryProperty intercepts the file property
 * and hands it to addExceptionTableEntries. That method adds one property per data line, named
 * MICR_EXCEPTION_TABLE_PREFIX plus a suffix taken from exceptionTableCount. The counter lives on
 * the instance, so several files read on one instance produce one continuous numbering.
 */
package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.posj.Handle;

import java.io.BufferedReader;
import java.io.FileReader;

import jpos.config.JposEntry;

/**
 * Automatically configures a MICR JposEntry.
 * 
 */
public class MICRAutoConfig extends DevCatAutoConfig
{

  //Device category property definitions
  public static final String MICR_DEFAULT_SERVICE_CLASS =
      "com.ibm.jpos.services.IBM4610MICR";

  public static final String MICR_DEFAULT_IMP_CLASS =
      "com.ibm.jpos.services.sdi.MICRServiceImp";

  public static final String MICR_EXCEPTION_TABLE_PREFIX =
      "com.ibm.jpos.sdi.config.MICR.exceptionTable";

  /**
   * Converts the known flag properties before passing them to the base class. The file property
   * itself is never stored; only the lines read from the file are.
   */
  protected boolean addJposEntryProperty(JposEntry jE, String property,
      String value) throws AutoConfigException
  {
    Object newValue = value;

    // boolean properties
    if ("com.ibm.jpos.sdi.config.MICR.stripTransitDashes"
        .equalsIgnoreCase(property))
    {
      // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" become
      // false.
      newValue = Boolean.valueOf(value);
    }
    else if ("com.ibm.jpos.sdi.config.MICR.stripAccountDashes"
        .equalsIgnoreCase(property))
    {
      newValue = Boolean.valueOf(value);
    }
    else if ("com.ibm.jpos.sdi.config.MICR.switchTransitDashToSpace"
        .equalsIgnoreCase(property))
    {
      newValue = Boolean.valueOf(value);
    }
    // exception table data in a file
    else if ("autoconfig.exceptionTableFile"
        .equalsIgnoreCase(property))
    {
      // Returns the file result directly, so the base method is never called for this property.
      return addExceptionTableEntries(jE, value);
    }
    if (newValue != value)
    {
      if (tracer.isOn())
      {
        tracer.println("Converted property "+property+" value from "
            +value.getClass().getName()+" to "
            +newValue.getClass().getName());
      }
    }

    return super.addJposEntryProperty(jE, property, newValue);
  }

  /**
   * Next suffix for exception table properties. It is never reset, so it keeps counting across
   * files.
   */
  protected int exceptionTableCount = 0;

  /**
   * Returns false if the file cannot be opened or a read fails; any lines added before a read
   * failure stay in the entry. Example: the lines "# heading", "  A12 # note" and a blank line add
   * only one property, the prefix plus 0, with value "A12".
   */
  protected boolean addExceptionTableEntries(JposEntry jE, String file)
      throws AutoConfigException
  {
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new FileReader(file));
    }
    catch (Exception e)
    {
      if (tracer.isOn())
      {
        tracer.println("Could not access file "+file+" : "
            +e.getMessage());
      }
      return false;
    }

    try
    {
      String line = reader.readLine();
      while (null != line)
      {
        // trim off any comments or leading/trailing whitespace
        if (0 <= line.indexOf("#"))
        {
          // Everything from the first # onward is dropped, so a data value cannot contain #.
          line = line.substring(0, line.indexOf("#"));
        }
        line = line.trim();

        // add the value to the jE if there is data for it
        if (!line.equals(""))
        {
          // The counter increments only for non-empty lines, so comments and blank lines leave no
          // gaps in the numbering. The base method's result is not checked.
          super.addJposEntryProperty(jE, MICR_EXCEPTION_TABLE_PREFIX
              +Integer.toString(exceptionTableCount++), line);
        }
        line = reader.readLine();
      }
    }
    catch (Exception e)
    {
      // file processing error
      if (tracer.isOn())
      {
        tracer.println("Exception while processing file "+file+" : "
            +e.getMessage());
      }

      // close the file
      try
      {
        // The file is closed here because this path returns before the close below.
        reader.close();
      }
      catch (Exception closeException)
      {
        if (tracer.isOn())
        {
          tracer.println("Could not close file "+file+" : "
              +closeException.getMessage());
        }
      }

      // report failure
      return false;
    }

    // close the file
    try
    {
      reader.close();
    }
    catch (Exception e)
    {
      if (tracer.isOn())
      {
        tracer.println("Could not close file "+file+" : "
            +e.getMessage());
      }
    }

    // Returns true once the whole file has been read, even if the close failed.
    return true;
  }

  protected String getServiceClass(JposEntry jE, Handle handle)
  {
    //The MICR device category has only one service class.
    return MICR_DEFAULT_SERVICE_CLASS;
  }

  protected String getImpClass(JposEntry jE, Handle handle)
  {
    //The MICR device category has only one implementation class.
    return MICR_DEFAULT_IMP_CLASS;
  }

}
