package com.ibm.jpos.config.auto;

import java.util.Iterator;

/**
 * A Registry to hold multiple DevInfo objects.
 */
public class DevInfoRegistry extends AbstractRegistry {

   //------------------------------
   // public constructors
   //------------------------------
   /**
   * Return an instance of this Class.
   */
   public static synchronized DevInfoRegistry getInstance() {
      // Lazily created on first call; synchronized so concurrent first callers share one instance.
      if (instance == null) {
         instance = new DevInfoRegistry();
      }
      return instance;
   }

   // singleton protection
   protected DevInfoRegistry() {
   }

   //--------------------------------
   // toString version
   //--------------------------------
   /**
   * Return a string representation of this DevInfoRegistry
   */
   public String toString() {

      // The format matches DevConfigRegistry: a size attribute, then one DevInfo toString per
      // line.
      StringBuffer sb = new StringBuffer();

      sb.append("<DevInfoRegistry size=\"" + this.getSize() + "\">\n");

      // loop through HashMap and call each object's toString()
      Iterator it = this.getDevInfos();
      while ( it.hasNext() ) {
         sb.append(it.next().toString() + "\n");
      }

      sb.append("</DevInfoRegistry>");

      return sb.toString();
   }

   //--------------------------------
   // public messages
   //--------------------------------
    /**
     * Add a DevInfo to the registry.  If present, the existing value is
     * overlayed.
     * @param   info     DevInfo to add
     */
     public void add(DevInfo info) {
        // Keyed by getUniqueKey, so a DevInfo with an equal unique key replaces the stored one.
        // Unlike DevConfigRegistry, no prototype is recorded.
        hashMap.put(info.getUniqueKey(), info);

    }

   /**
   * Remove a DevInfo to the registry
   * @param   info     DevInfo to remove
   */
   public void remove( DevInfo info) {
      // Removal and lookup both go by unique key, so any DevInfo with the same key removes or
      // matches the stored entry.
      hashMap.remove(info.getUniqueKey());
   }

   /**
   * Returns if the DevInfo is contained in the registry.
   * @param   info     DevInfo to test
   */
   public boolean contains( DevInfo info) {
      return hashMap.containsKey(info.getUniqueKey());
   }

   /**
   * Get all DevInfos from the registry
   */
   public Iterator getDevInfos() {
      return hashMap.values().iterator();
   }

   //------------------------------
   // protected fields
   //------------------------------

   protected static DevInfoRegistry instance = null;
}
