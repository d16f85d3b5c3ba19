/*
 * Adds an online flag to the shared service info; the flag starts false and changes only through
 * setOnLine.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.ServiceInfo;

public class SdiServiceInfo extends ServiceInfo
{
    public SdiServiceInfo(SdiServiceKey sK)
    {
        super(sK);
    }

    public boolean isOnLine()
    {
        return onLine;
    }

    public void setOnLine(boolean b)
    {
        onLine = b;
    }

    private boolean onLine = false;
}
