/*
 * Top-level slot reached through SioServices; getSioSlots returns an Iterator over its slots.
 */
package com.ibm.jsio;

import java.util.Iterator;

public interface RootSioSlot
{
  public Iterator getSioSlots();
}
