package com.ibm.jpos.config.auto;

import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCat;

/** Abstract implementation of DevInfo interface, extended by Device category (CAT) -specific
 *    implementations. 
 */
public abstract class AbstractDevInfo implements DevInfo
{
  /**
   * Starts empty, and the setter is package-private, so only classes in this package can assign a
   * logical name.
   */
  private String  logicalName = "";
  private DevConfig devConfig = null;
  private boolean   online = false;
  
  /** Create a new instance using the specified DevConfig and default attributes
    * @param devConfig the configuration of the logical device, if the accompanying 
    *   device is configured, and the io stream dev_handle_key attribute 
    *   value associated with the accompanying device.  The DevCat type specified must match
    *   this DevInfo (sub)object's DevCat type.
	* @throws IllegalArgumentException if incoming devConfig.getDevCat() 
	*    does not match this DevInfo.getDevCat()
    */    
  public AbstractDevInfo( DevConfig devConfig) 
  {
  	// DevInfo CAT type must match DevConfig CAT type
    if ( devConfig.getDevCat().equals(getDevCat()) == false)
    {
      // Rejected before any field is set, so a mismatched instance is never created; a null
      // devConfig fails here with a NullPointerException.
      throw new IllegalArgumentException( 
        "devConfig.getDevCat() does not match this DevInfo.getDevCat()");
    }
    this.devConfig = devConfig;
    this.online = false;
  }

  /** Returns a String representation of this object. */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(); 
    sb.append("<DevInfo devCat=\"" + getDevCat().toString() + "\" logicalName=\"" + getLogicalName() + "\">\n");
    sb.append("\t<UniqueKey>" + getUniqueKey() + "</UniqueKey>\n");
    // No newline follows this element, so the DevConfig text continues on the same line.
    sb.append("\t<Online>" + isOnline() + "</Online>");
    // Throws if devConfig is null; getDevBus() and getUniqueKey() rely on the same non-null value.
    sb.append("\t" + getDevConfig().toString()); 
    sb.append("</DevInfo>");
    return sb.toString();  	
  }

    
  /** Accept a visitor. */
  public abstract void accept(DevInfoVisitor v);
    
  /** Get the DevCat type of this logical device.  This is the
    *    static DevCat for the sub-class. */
  public abstract DevCat getDevCat();

  /** Get the DevConfig of this logical device. */
  public DevConfig getDevConfig() { return this.devConfig; }

  /** Get the DevBus type of this logical device. */
  public DevBus getDevBus() { return this.getDevConfig().getDevBus(); }
 
  /** Get this logical device's unique key.  */
  public String getUniqueKey() { return this.getDevConfig().getHandleKey().toString(); }

  /** Get the logicalName of the logical device.
    *  Will be the empty string ("") unless a logical name has been set. 
    */
  public String getLogicalName() { return logicalName; }

  /** Get the online status of the logical device. */
  public boolean isOnline() { return this.online; }

  /** Set the online status of this device
  * @param b true if this device is online; otherwise, false  
  */
  void setOnline( boolean b) { this.online = b; }

  /** Set the logical name for this device category.
  * @param s the logical name of the device
  */   
  void setLogicalName( String s) { this.logicalName = s; }

}
