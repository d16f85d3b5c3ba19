/*
 * Reads a properties file and turns each key/value pair that createMctInfo accepts into an
 * MctInfo. Subclasses supply getSpecificMcts, a map from names to templates that carry an address
 * and an allowed range. A matching value is range-checked and set on that template. Under
 * restricted access, which is the default, other names are dropped; otherwise the name itself is
 * parsed as the address.
 */
package com.ibm.jutil.mct;

import com.ibm.jutil.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class MctFileProcessor
{
    /**
     * List order follows the Properties entry set, not the file. Rejected pairs are skipped
     * silently; only I/O failures escape.
     */
    public List getMctList(File file)
    throws IOException
    {
        String line = null;
        List list = new ArrayList();
        MctInfo info = null;

        Properties props = new Properties();
        InputStream stream =
            new FileInputStream(file);
        props.load(stream);
        Set set = props.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            // if not null returned we have added the info to the list
            if ((info = createMctInfo((String)entry.getKey(), (String)entry.getValue())) != null)
            {
                list.add(info);
            }
        }
        stream.close();
        return list;
    }

    /**
     * Returns null for null input, for more than one whitespace-separated token in name or value,
     * or for a value that fails to parse or is out of range.
     */
    protected MctInfo createMctInfo(String name, String value)
    {
        if (name == null || value == null)
        {
            return null;
        }

        MctInfo info = null;

        // split the values on the whitespace characters.
        String[] linesName = name.trim().split("\\s+");
        String[] linesValue = value.trim().split("\\s+");

        // if any array not of length 1, exit and return null
        if (linesName.length != 1 || linesValue.length != 1)
        {
            return null;
        }

        // MctInfo requires only 2 values, the address and the value
        int mctValue = Util.getIntFromString(linesValue[0].trim(), linesValue[0].trim().length(), (int)16);
        if (mctValue == -1)
            return null;

        String mctName = linesName[0].trim();
        // A known name yields the map's own MctInfo, so setValue below changes that shared object
        // and a later pair with the same name overwrites it.
        if (getSpecificMcts() != null)
            info = (MctInfo)getSpecificMcts().get(mctName);

        // With restricted access on, an unknown name leaves info null and the pair is rejected.
        if (info == null && !isRestrictedAccess())
        {
            int mctAddress = Util.getIntFromString(linesName[0].trim(), linesValue[0].trim().length(), (int)16);
            if (mctAddress == -1)
                return null;

            info = new MctInfo(mctAddress, mctValue);
        }
        else if (info != null)
        {
            // Bounds are inclusive: for calibrationConstant (0x0000..0x7FFF), 0x7FFF is kept and
            // 0x8000 returns null.
            if (mctValue < info.getMinValueAllowed() || mctValue > info.getMaxValueAllowed())
                return null;
            else
                info.setValue(mctValue);
        }

        return info;
    }

    public abstract Map getSpecificMcts();

    private boolean restrictedAccess = true;

    public boolean isRestrictedAccess()
    {
        return restrictedAccess;
    }
    public void setRestrictedAccess(boolean value)
    {
        restrictedAccess = value;
    }

    /**
     * The four-argument constructor leaves value at -1 until setValue; the two-argument one leaves
     * name empty and both bounds 0.
     */
    public static class MctInfo
    {
        public MctInfo(int ad, int val)
        {
            address = ad;
            value = val;
        }

        public MctInfo(String n, int ad, int min, int max)
        {
            name = n;
            address = ad;
            minValueAllowed = min;
            maxValueAllowed = max;
        }

        public int getValue()
        {
            return (int)value;
        }

        public int getAddress()
        {
            return (int)address;
        }

        public String getName()
        {
            return name;
        }

        public int getMaxValueAllowed()
        {
            return maxValueAllowed;
        }

        public int getMinValueAllowed()
        {
            return minValueAllowed;
        }

        public void setValue(int val)
        {
            value = val;
        }

        private int address = -1;
        private int value = -1;
        private String name = "";
        private int maxValueAllowed;
        private int minValueAllowed;
    }

}
