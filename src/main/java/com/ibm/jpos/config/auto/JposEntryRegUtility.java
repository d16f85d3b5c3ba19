package com.ibm.jpos.config.auto;

import java.util.Enumeration;
import java.util.Hashtable;

import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

/**
 * Utility class for add/remove <code>JposEntry</code> to the JavaPOS Entry Registry.
 * Also keeps track of the logical name for the <code>DevInfo</code>'s that already have <code>JposEntry</code>'s in the JavaPOS Entry Registry. 
 */

class JposEntryRegUtility
{
	/**
	 * Cannot create instances of this class.
	 */
	private JposEntryRegUtility()
	{
	} // constructor

	/**
	 * Checks the JavaPOS Entry Registry to see if there is a <code>JposEntry</code> for the passed in <code>DevInfo</code> object.
	 *<p>
	 * The check looks for an entry with the logical name of the passed in <code>DevInfo</code> object whose
	 * "posNslotNumber", "posNportNumber", "posNdeviceNumber", and "devCat" properties have values that match
	 * the "slot number", "port number", "device number", and "device category" of the <code>DevInfo</code> object.
	 *</p>
	 *<p>
	 * <b>Precondition:</b><br>
	 * The passed in <code>DevInfo</code> object must be initialized.
	 *</p>
	 *<p>
	 * <b>Postcondition:</b><br>
	 * If there is a <code>JposEntry</code> for this <code>DevInfo</code> object then the appropriate entry in the
	 * <code>logicalNamesTable</code> will be set with the logical name of the device this <code>DevInfo</code> object
	 * represents, so later lookups need not search the registry again.
	 *</p>
	 * @param devInfo the <code>DevInfo</code> object representing the JavaPOS device 
	 * @return <code>true</code> if a <code>JposEntry</code> exists in the JavaPOS configuration registry; <code>false</code> if a <code>JposEntry</code> does not already exist for the passed in <code>devInfo</code> object.
	 * @see jpos.loader.simple
	 * @see jpos.config.simple
	 */
	public static boolean hasJposEntryFor(PosDevInfo devInfo)
	{
		// Every entry is scanned with no early exit, so a later match can overwrite the table
		// value that an earlier one wrote.
		Enumeration entries = JposServiceLoader.getManager().getEntryRegistry().getEntries();  

		boolean returnCode = false; 

		while (entries.hasMoreElements())
		{
			JposEntry jposEntry = (JposEntry)entries.nextElement();

			// An entry without a "logicalName" property gives null here, and the equals call then
			// throws a NullPointerException.
			String logicalName = (String)jposEntry.getPropertyValue("logicalName");
			if (logicalName.equals(devInfo.getLogicalName()))
			{
				// The -1 and empty defaults stand for absent properties, so such an entry matches
				// only a DevInfo that holds the same values.
				int slotNumber = -1; 
				int portNumber = -1;
				int deviceNumber = -1; 
				String devCat = "";

				// note: it is technically possible for there to be a JposEntry without a "posNslotNumber", "posNportNumber", "posNdeviceNumber", or "devCat" 
				//       property - thus check first to make sure they exist so a Runtime exception isn't thrown
				if (jposEntry.hasPropertyWithName("posNslotNumber"))
				{
					// These casts require the stored values to be Integer objects; a string such
					// as "0x3" throws a ClassCastException.
					slotNumber = ((Integer)jposEntry.getPropertyValue("posNslotNumber")).intValue(); 
				} // if ()
				if (jposEntry.hasPropertyWithName("posNportNumber"))
				{
					portNumber = ((Integer)jposEntry.getPropertyValue("posNportNumber")).intValue();
				} // if ()
				if (jposEntry.hasPropertyWithName("posNdeviceNumber"))
				{
					deviceNumber = ((Integer)jposEntry.getPropertyValue("posNdeviceNumber")).intValue();
				} // if ()
				if (jposEntry.hasPropertyWithName("devCat"))
				{
					devCat = (String)jposEntry.getPropertyValue("devCat"); 
				} // if ()

				// A matching logical name alone is not enough; slot, port, device number and
				// category must all match.
				if ((slotNumber == devInfo.getSlotNumber()) && (portNumber == devInfo.getPortNumber()) && 
					(deviceNumber == devInfo.getDeviceNumber()) && (devCat.equals(devInfo.getDevCatName())))
				{
					// if there is a JposEntry for this DevInfo, then enter the logical name into the logical names hash table
					if (jposEntry.hasPropertyWithName("logicalName"))
					{
						logicalNamesTable.put(devInfo.getUniqueKey(), logicalName); 
					} // if ()

					returnCode = true;
				} // if ()
			} // if ()
		} // while ()

		return returnCode;
	} // hasJposEntryFor()

	/**
	 * Adds a JposEntry to the JavaPOS Entry Registry.
	 *<p>
	 * This static function adds the passed in <code>JposEntry</code> object to the
	 * JavaPOS registry under its "logicalName" property.  If the <code>JposEntry</code> object
	 * already exists in the registry, it is overwritten.
	 *</p>
	 *<p>
	 * <b>Precondition:</b><br>
	 * None
	 *</p>
	 *<p>
	 * <b>Postcondition:</b><br>
	 * The passed in <code>JposEntry</code> object is added to the
	 * JavaPOS configuration registry if it has a "logicalName" property
	 *</p>
	 * @param jposEntry the <code>JposEntry</code> that will be added to the JavaPOS registry
	 */
	public static void addJposEntryToRegistry(JposEntry jposEntry)
	{
		// An entry without a "logicalName" property is skipped without any error.
		if (jposEntry.hasPropertyWithName("logicalName"))
		{
			String logicalName = (String)jposEntry.getPropertyValue("logicalName"); 
			JposServiceLoader.getManager().getEntryRegistry().addJposEntry(logicalName, jposEntry);
		} // if () 
	} // addJposEntryToRegistry()

	public static void removeJposEntryInRegistry(JposEntry jposEntry)
	{
		if (jposEntry.hasPropertyWithName("logicalName"))
		{
			String logicalName = (String)jposEntry.getPropertyValue("logicalName"); 
			JposServiceLoader.getManager().getEntryRegistry().removeJposEntry(logicalName);  
		} // if () 
	} // removeJposEntryInRegistry()

	public static void removeJposEntryInRegistry(String logicalName)
	{
		JposServiceLoader.getManager().getEntryRegistry().removeJposEntry(logicalName); 
	} // removeJposEntryInRegistry()

	/**
	 * Only devices recorded by hasJposEntryFor() are found here; any other device gives an empty
	 * string.
	 */
	public static String getLogicalNameFor(PosDevInfo devInfo)
	{
		if (logicalNamesTable.containsKey(devInfo.getUniqueKey()))
		{
			return (String)logicalNamesTable.get(devInfo.getUniqueKey());
		} // if ()

		return ""; // no logical name recorded for this device yet
	} // getLogicalNameFor()

	/**
	 * Hash table used for keeping track of DevInfo's that already have JposEntry's defined for them.
	 *<p>
	 * <code>logicalNamesTable</code> is a <code>Hashtable</code> (from <code>java.util</code>) with key/value pairs of <code>String</code>
	 * objects that are the JposEntry logical names indexed by <code>DevInfo.getUniqueKey()</code>.  It is filled by
	 * <code>hasJposEntryFor()</code> so that logical names can be looked up without searching the registry again.
	 *</p>
	 */
	private static Hashtable logicalNamesTable = new Hashtable();
} // JposEntryRegUtility
