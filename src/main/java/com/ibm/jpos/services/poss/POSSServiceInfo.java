/*
 * Extends ServiceInfo, built from a POSSServiceKey, with an on-line flag that starts false until
 * setOnLine changes it.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.ServiceInfo;

public class POSSServiceInfo
   extends ServiceInfo
{  
  public POSSServiceInfo(POSSServiceKey sK)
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
