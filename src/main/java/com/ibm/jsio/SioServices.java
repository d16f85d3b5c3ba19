/*
 * Entry point for SIO services. It supplies the root of the slot tree, manages services listeners,
 * checks caller permission, and reports API and implementation version strings.
 */
package com.ibm.jsio;

import com.ibm.jsio.event.SioServicesListener;

public interface SioServices
{
  public RootSioSlot getRootSioSlot() throws SioException, SecurityException;

  public void addSioServicesListener(SioServicesListener listener);
  public void removeSioServicesListener(SioServicesListener listener);

  public void checkPermission() throws SecurityException;

  public String getApiVersion();
  public String getImpVersion();
  public String getImpDescription();
}
