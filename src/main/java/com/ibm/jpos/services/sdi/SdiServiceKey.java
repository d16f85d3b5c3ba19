/*
 * Wraps a HandleKey as a service key: its category is the handle's device category, and equality
 * depends only on the wrapped handle.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.jpos.services.ServiceKey;
import com.ibm.posj.HandleKey;

public class SdiServiceKey extends ServiceKey
{
    public SdiServiceKey(HandleKey handleKey)
    {
        this.handleKey = handleKey;

        StringBuffer scached = new StringBuffer();

        scached.append("<SdiServiceKey>\n");
        scached.append("\t" + handleKey.toString() + "\n");
        scached.append ("</SdiServiceKey>\n");
        // The text form is built once here, so toString never reflects later changes to the
        // handle's own string.
        cached = scached.toString();
    }

    public String getServiceCategory()
    {
        return handleKey.getDevCat().toString();
    }

    public HandleKey getHandleKey()
    {
        return handleKey;
    }

    public String toString()
    {
        return cached;
    }	

    public boolean equals(Object other)
    {
        if(other == null) { return false; }

        if (!(other instanceof SdiServiceKey) )
            return false;

        // The cached text is not compared, only the wrapped handles.
        return handleKey.equals(((SdiServiceKey)other).handleKey);
    }

    private HandleKey handleKey = null;
    String cached = null;
}
