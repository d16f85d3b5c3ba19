/*
 * Keeps one shared registry that maps each DevConfig's HandleKey to that DevConfig. It also
 * remembers the first DevConfig added for each DevBus and DevCat pair as a prototype. add fills
 * the keyed map and, once per pair, the prototype table. createDevConfig later copies the
 * prototype for a key's bus and category and stamps the key onto the copy. The two tables are
 * separate, so removing a DevConfig leaves any prototype in place.
 */
package com.ibm.jpos.config.auto;

import com.ibm.posj.HandleKey;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Singleton registry of DevConfig instances, keyed by their HandleKey.
 * It also keeps one prototype DevConfig per DevBus and DevCat pair, from
 * which new DevConfigs are copied.
 */
public class DevConfigRegistry extends AbstractRegistry {

	/**
	 * Default constructor.
	 */
	protected DevConfigRegistry() {
	} 
  
	/**
	 * Builds the instance lazily on the first call; synchronized so that two first callers cannot
	 * each create one.
	 */
	public static synchronized DevConfigRegistry getInstance() {
		if(instance == null) {
			instance = new DevConfigRegistry();
		}
		return instance;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		// The output is a size-tagged element wrapping each DevConfig's own toString on its own
		// line, in the order the map's values iterate.
		sb.append("<DevConfigRegistry size=\"" + getSize() + "\">\n");
		for(Iterator iterator = getDevConfigs(); iterator.hasNext(); ) {
			sb.append(iterator.next().toString() + "\n");
		}
		sb.append("</DevConfigRegistry>");

		return sb.toString();
	} 
  
	public void add(DevConfig devConfig) {
		hashMap.put(devConfig.getHandleKey(), devConfig);
		// Only the first DevConfig seen for its bus and category becomes the prototype; later ones
		// with the same pair are stored by key but never replace it.
		if(prototypeMap.containsPrototype(devConfig.getDevBus(), 
										  devConfig.getDevCat()) == false) {
			prototypeMap.add(devConfig);

		}
	} 


	/**
	 * Removes only the keyed entry; a DevConfig that became a prototype stays in the prototype
	 * table.
	 */
	public void remove(DevConfig devConfig) {
		hashMap.remove(devConfig.getHandleKey());
	}

	/**
	 * Matches by HandleKey, so a different object carrying an equal key counts as contained.
	 */
	public boolean contains(DevConfig devConfig) {
		return hashMap.containsKey(devConfig.getHandleKey());
	} 


	public Iterator getDevConfigs() {
		return hashMap.values().iterator();
	} 

	public boolean contains(HandleKey handleKey) {
		return hashMap.containsKey(handleKey);
	} 

	public DevConfig getDevConfig(HandleKey handleKey)  
		throws NoSuchElementException {
		DevConfig temp = null;
		if(contains(handleKey) == true) {
			temp = (DevConfig)hashMap.get(handleKey);
		} else {
			throw new NoSuchElementException("Could not find DevConfig for "
											 + "HandleKey = " 
											 + handleKey.toString());
		}
		return temp;
	} 

	public DevConfig createDevConfig(HandleKey handleKey)
		throws NoSuchElementException {
		// Throws NoSuchElementException until some DevConfig with this key's bus and category has
		// been added; the copy gets the requested key and is not added to the registry.
		DevConfig temp = findPrototypeDevConfig(handleKey.getDevBus(),
												handleKey.getDevCat());
		DevConfig devConfig = temp.copy();
		devConfig.updateHandleKey(handleKey);
		return devConfig;
	}
  
	
	/**
	 * Helper method to find a prototypical DevConfig of the devBus
	 * and devCat pair.
	 */
	public DevConfig findPrototypeDevConfig(DevBus devBus, DevCat devCat)
		throws NoSuchElementException {
		DevConfig temp = null;
		if(prototypeMap.containsPrototype(devBus, devCat) == true) {
			temp = prototypeMap.getPrototype(devBus, devCat);
		} else {
			throw new NoSuchElementException("Could not find prototype "
											 + "DevConfig for DevBus = "
											 + devBus 
											 + " and DevCat = "
											 + devCat);
		}
		return temp;
	}

	class DevBusDevCatPrototypeMap {
		public DevBusDevCatPrototypeMap() {
			// Gives every bus in DevBuses.DEVBUS_ARRAY an inner map with every category from
			// DevCats.DEVCAT_ARRAY set to null, so containsPrototype stays false until add stores
			// a DevConfig; lookups expect a bus from that array, since only those have an inner
			// map.
			for(int i = 0; i < DevBuses.DEVBUS_ARRAY.length; i++) {
				map.put(DevBuses.DEVBUS_ARRAY[i], new HashMap());
				for(int j = 0; j < DevCats.DEVCAT_ARRAY.length; j++) {
					((HashMap)map.get(DevBuses.DEVBUS_ARRAY[i]))
						.put(DevCats.DEVCAT_ARRAY[j], null);
				}
			}
		} //DevBusDevCatPrototypeMap()

		public void add(DevConfig devConfig) {
			HashMap devBusMap = (HashMap)map.get(devConfig.getDevBus());
			devBusMap.put(devConfig.getDevCat(), devConfig);
		}

		public DevConfig getPrototype(DevBus devBus, DevCat devCat) {
			HashMap devBusMap = (HashMap)map.get(devBus);
			return (DevConfig)devBusMap.get(devCat);
		}

		public boolean containsPrototype(DevBus devBus, DevCat devCat) {
			return getPrototype(devBus, devCat) != null;
		}

		private HashMap map = new HashMap();
	} // class DevBusDevCatPrototypeMap
 
	private DevBusDevCatPrototypeMap prototypeMap 
		= new DevBusDevCatPrototypeMap();
	protected static DevConfigRegistry instance = null;
}
