/*
 * Prepares scanner entries for automatic configuration: it picks a service class from the device
 * id reported for a handle, adds default symbology properties per device id, and rewrites symbolic
 * settings in the config (such as "low" or "10min") into the numeric strings each model expects.
 * Five of the six filters use a different numeric scale for device id 0x1005 than for other
 * models, and ids 0x1009 and 0x100A get swapped scans-per-read values. String values passed to the
 * property adder are converted, by reflection, to the parameter type of the ScannerConfig method
 * with the same name before they reach the superclass. The filters run before the superclass's own
 * filtering, so it sees the rewritten values.
 */
package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.posj.Handle;
import com.ibm.posj.ScannerConfig;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.hid.HidHandleKey;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;

import jpos.config.JposEntry;

public class ScannerAutoConfig extends DevCatAutoConfig {
	
	/**
	 * Returned by getServiceClass for any device id not listed in its switch.
	 */
	public static final String SCANNER_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.ScannerUSBOEM";
	public static final String SCANNER_1520_A02_SERVICE_CLASS = "com.ibm.jpos.services.Scanner1520_A02";
	public static final String SCANNER_HH1_SERVICE_CLASS = "com.ibm.jpos.services.ScannerHHBCR_1";
	public static final String SCANNER_HH2_SERVICE_CLASS = "com.ibm.jpos.services.ScannerHHBCR_2";
	public static final String SCANNER_4696_TT_SERVICE_CLASS = "com.ibm.jpos.services.Scanner4696";
	public static final String SCANNER_4697_TT_SERVICE_CLASS = "com.ibm.jpos.services.Scanner4697";
	public static final String SCANNER_4698_TT_SERVICE_CLASS = "com.ibm.jpos.services.Scanner4698";
	public static final String SCANNER_NEWMAN_SERVICE_CLASS = "com.ibm.jpos.services.IntegratedLineScanner";
	public static final String SCANNER_OMNI_SERVICE_CLASS = "com.ibm.jpos.services.IntegratedOmniScanner";
	
	/**
	 * The only implementation class getImpClass returns, whatever the device.
	 */
	public static final String SCANNER_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.ScannerServiceImp";

	/**
	 * Converts a textual value to the type the matching ScannerConfig method takes, so "true"
	 * becomes a Boolean and "0x10" a number, then passes it to the superclass overload that takes
	 * an Object. Returns false and adds nothing when that type is not Boolean, a whole-number type
	 * or String, or when decoding fails; with no matching method the string is passed on
	 * unchanged.
	 */
	protected boolean addJposEntryProperty(JposEntry jE, String property, String value) throws AutoConfigException {

		Class t                   = null;
		Method m                  = null;
		Object newValue           = value;
		Iterator itm;
			
		// Find the ScannerConfig setter matching the property to learn its parameter type
		itm = Arrays.asList(ScannerConfig.class.getDeclaredMethods()).iterator();
		// The name match ignores case; the first matching method that has a parameter decides the
		// type, and matches with no parameters are skipped.
		while(itm.hasNext()){
			m = (Method)itm.next();
			
			if(!m.getName().equalsIgnoreCase(property))
				continue;
			
			Class[] paramz = m.getParameterTypes();
			int pz = 0;
			// pz is always 0, so this only checks that the method takes at least one parameter.
			if(pz < paramz.length){
				t = paramz[pz];
				break;
			}
		}
		
		//We have the property, determine if we need to somehow change this value...
		if(null != t){
			try{
	
				// Boolean.valueOf never throws: any text other than "true", in any case, yields
				// false.
				if(t.equals(Boolean.class) || t.equals(Boolean.TYPE)){	
					newValue = Boolean.valueOf(value);
				}else if(t.equals(Byte.class) || t.equals(Byte.TYPE)){
					// decode accepts decimal, 0x or # hex and leading-0 octal, so "0x18" gives 24
					// and "012" gives 10; a value outside the byte range, such as "200", throws
					// and lands in the catch.
					newValue = Byte.decode(value);
				}else if(t.equals(Short.class) || t.equals(Short.TYPE)){
					newValue = Short.decode(value);
				}else if(t.equals(Integer.class) || t.equals(Integer.TYPE)){
					newValue = Integer.decode(value);
				}else if(t.equals(Long.class) || t.equals(Long.TYPE)){
					newValue = Long.decode(value);
				}else if(t.equals(String.class)) {
					//Nothing to do, string
				}else{
					if(tracer.isOn())
						tracer.println("Unknown value type " + t + ", ignoring property " + property);
					// Any other parameter type drops the property rather than passing an
					// unconverted string on.
					return false;
				}
			}catch(Exception e){
				if(tracer.isOn()){
					tracer.println("Could not decode property " + property + " value " + value + " : " + e.getMessage());
					tracer.print(e);
				}
				// A decode failure also drops the property instead of storing the raw text.
				return false;
			}

		
		}
		// Reference comparison: newValue only differs from value when a branch above replaced it,
		// so this detects that a conversion took place.
		if (newValue != value){
			if(tracer.isOn())
				tracer.println("Converted property " + property + " value from " + value.getClass().getName() + " to " + newValue.getClass().getName());
		}
		// newValue is either the converted object or the original string when no method matched or
		// the method takes a String.
		return super.addJposEntryProperty(jE, property, newValue);
	
	}
	
	/**
	 * Rewrites symbolic values in cfg in place; each filter does nothing when its key is absent
	 * and leaves unrecognised values as they are.
	 */
	protected void filterProperties(JposEntry jE, Handle h, Properties cfg) throws AutoConfigException{
	
		filterSetBeeperFrequency(h, cfg);
		filterSetBeeperVolume(h, cfg);
		filterSetLaserTimeOut(h,cfg);
		filterSetMotorTimeOut(h,cfg);
		filterSetStoreScansPerRead(h,cfg);
		filterSetDoubleReadTimeOut(h,cfg);
		
		
		// Runs after the scanner filters, so the superclass receives the numeric forms rather than
		// the symbolic names.
		super.filterProperties(jE, h, cfg);
		
	}
	
	/**
	 * Maps lowest/low/high/highest to 0 to 3, or on device 0x1005 to 0, 0x08, 0x10 and 0x18 in
	 * steps of 8; for example "HIGH" on 0x1005 becomes "0x10", which decodes to 16.
	 */
	protected void filterSetBeeperFrequency(Handle h, Properties cfg) throws AutoConfigException{
		
		String key = "setBeeperFrequency";
		String val = cfg.getProperty(key);
		if(null == val)
			return;
		
		
		boolean v2 = false;
		// The device info is looked up on each filter call; only id 0x1005 selects the second
		// value scale.
		if(0x1005 == getDeviceInfo(h).getDeviceId())
			v2 = true;
		
		if("lowest".equalsIgnoreCase(val)){
			cfg.setProperty(key, "0");
		}else if("low".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x08");
			else
				cfg.setProperty(key, "1");
		}else if("high".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x10");
			else
				cfg.setProperty(key, "2");
		}else if("highest".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x18");
			else
				cfg.setProperty(key, "3");
		}else if(tracer.isOn()){
			tracer.println("Unknown value " + val + " for property " + key);	
		}
		
	}
	
	/**
	 * Same shape as the frequency filter but with medium in place of highest: 0 to 3, or 0, 0x02,
	 * 0x04 and 0x06 on 0x1005.
	 */
	protected void filterSetBeeperVolume(Handle h, Properties cfg) throws AutoConfigException{
		
		String key = "setBeeperVolume";
		String val = cfg.getProperty(key);
		if(null == val)
			return;
		
		boolean v2 = false;
		if(0x1005 == getDeviceInfo(h).getDeviceId())
			v2 = true;
		
		if("lowest".equalsIgnoreCase(val)){
			cfg.setProperty(key, "0");
		}else if("low".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x02");
			else
				cfg.setProperty(key, "1");
		}else if("medium".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x04");
			else
				cfg.setProperty(key, "2");
		}else if("high".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x06");
			else
				cfg.setProperty(key, "3");
		}else if(tracer.isOn()){
			tracer.println("Unknown value " + val + " for property " + key);	
		}
		
	}

	/**
	 * Values map to minute counts 0, 5, 10 and 15, or on 0x1005 to 0, 0x08, 0x10 and 0x18.
	 */
	protected void filterSetLaserTimeOut(Handle h, Properties cfg) throws AutoConfigException{
		
		String key = "setLaserTimeOut";
		String val = cfg.getProperty(key);
		if(null == val)
			return;
		
		boolean v2 = false;
		if(0x1005 == getDeviceInfo(h).getDeviceId())
			v2 = true;
		
		if("alwayson".equalsIgnoreCase(val)){
			// alwayson stores 0 on every model; for models other than 0x1005 only the trace
			// message changes, stating that 15 minutes is used, while the stored value stays 0.
			cfg.setProperty(key, "0");
			if(!v2)
				if(tracer.isOn())
					tracer.println("Scanner model does not have Always-On Laser TimeOut setting, setting to 15 minutes instead.");
		}else if("5min".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x08");
			else
				cfg.setProperty(key, "5");
		}else if("10min".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x10");
			else
				cfg.setProperty(key, "10");			
		}else if("15min".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x18");
			else
				cfg.setProperty(key, "15");			
		}else if(tracer.isOn()){
			tracer.println("Unknown value " + val + " for property " + key);	
		}
		
	}
	
	/**
	 * On 0x1005 the setting is an index from 1 to 5 for 5, 10, 15, 30 and 60 minutes; other models
	 * take the minute count itself, so "30min" gives "4" or "30".
	 */
	protected void filterSetMotorTimeOut(Handle h, Properties cfg) throws AutoConfigException{
		
		String key = "setMotorTimeOut";
		String val = cfg.getProperty(key);
		if(null == val)
			return;
		
		boolean v2 = false;
		if(0x1005 == getDeviceInfo(h).getDeviceId())
			v2 = true;
				
		if("alwayson".equalsIgnoreCase(val)){
			// As with the laser timeout, 0 is stored for every model; the trace states that models
			// other than 0x1005 use 60 minutes.
			cfg.setProperty(key, "0");
			if(!v2)
				if(tracer.isOn())
					tracer.println("Scanner model does not have Always-On Motor TimeOut setting, setting to 60 minutes instead.");
		}else if("5min".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "1");
			else
				cfg.setProperty(key, "5");
		}else if("10min".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "2");
			else
				cfg.setProperty(key, "10");			
		}else if("15min".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "3");
			else
				cfg.setProperty(key, "15");			
		}else if("30min".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "4");
			else
				cfg.setProperty(key, "30");			
		}else if("60min".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "5");
			else
				cfg.setProperty(key, "60");			
		}else if(tracer.isOn()){
			tracer.println("Unknown value " + val + " for property " + key);	
		}
	
	}
	/**
	 * Only ids 0x1009 and 0x100A are affected, and for them "1" and "2" are swapped; any other
	 * value, including an unrecognised one, passes unchanged and without a trace.
	 */
	protected void filterSetStoreScansPerRead(Handle h, Properties cfg) throws AutoConfigException{
		
		String key = "setStoreScansPerRead";
		String val = cfg.getProperty(key);
		if(null == val)
			return;
		
		boolean is4696 = false;
		boolean is4697 = false;
		if(0x1009 == getDeviceInfo(h).getDeviceId())
			is4696 = true;
		if(0x100A == getDeviceInfo(h).getDeviceId())
			is4697 = true;
				
		if("1".equalsIgnoreCase(val)){
			if(is4696||is4697)
				cfg.setProperty(key, "2");
		}else if("2".equalsIgnoreCase(val)){
			if(is4696||is4697)
			cfg.setProperty(key, "1");
		}
		
	}
	
	/**
	 * shortest, moderate and longest map to 0, 70 and 90, or on 0x1005 to 0, 0x20 (32) and 0x40
	 * (64).
	 */
	protected void filterSetDoubleReadTimeOut(Handle h, Properties cfg) throws AutoConfigException{
		
		String key = "setDoubleReadTimeOut";
		String val = cfg.getProperty(key);
		if(null == val)
			return;
		
		boolean v2 = false;
		if(0x1005 == getDeviceInfo(h).getDeviceId())
			v2 = true;
				
		if("shortest".equalsIgnoreCase(val)){
			cfg.setProperty(key, "0");
		}else if("moderate".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x20");
			else
				cfg.setProperty(key, "70");
		}else if("longest".equalsIgnoreCase(val)){
			if(v2)
				cfg.setProperty(key, "0x40");
			else
				cfg.setProperty(key, "90");	
		}else if(tracer.isOn()){
			tracer.println("Unknown value " + val + " for property " + key);	
		}
	}
	
	
	
	
	/**
	 * Four defaults shared by add4698Scnprops and addExtraScnprops, with an ITF length of 12. The
	 * typed arguments cannot match the String override above, so they go to the superclass
	 * overload without decoding, and the returned flags are ignored.
	 */
	protected void addBasicMissingScnProps(JposEntry jE) throws AutoConfigException{
		addJposEntryProperty (jE,"setEnableUPCAE_EANJAN813",Boolean.TRUE);
		addJposEntryProperty (jE,"setEnableInterleaved2of5",Boolean.TRUE);
	    addJposEntryProperty (jE,"setITFLength1",new Byte("12"));
	    addJposEntryProperty (jE,"setEnableCODE39",Boolean.TRUE);
	}
	
	/**
	 * Basic set plus UPC-D, Code 128 and both supplemental sizes; used for id 0x100B.
	 */
	protected void add4698Scnprops(JposEntry jE) throws AutoConfigException{
	    addBasicMissingScnProps(jE);
	    addJposEntryProperty (jE,"setEnableUPCD1D5",Boolean.TRUE);
	    addJposEntryProperty (jE,"setEnableCode128",Boolean.TRUE);
	    addJposEntryProperty (jE,"setEnable_5_DigitSupplementals",Boolean.TRUE);
	    addJposEntryProperty (jE,"setEnable_2_DigitSupplementals",Boolean.TRUE);
	}


	/**
	 * Basic set plus the 4698 additions and also Codabar and Code 93; used for ids 0x1007 and
	 * 0x1010.
	 */
	protected void addExtraScnprops(JposEntry jE) throws AutoConfigException{
		addBasicMissingScnProps(jE);
		 addJposEntryProperty (jE,"setEnableUPCD1D5",Boolean.TRUE);
		 addJposEntryProperty (jE,"setEnableCodabar",Boolean.TRUE);
		 addJposEntryProperty (jE,"setEnableCode93",Boolean.TRUE);
		 addJposEntryProperty (jE,"setEnableCode128",Boolean.TRUE);
		 addJposEntryProperty (jE,"setEnable_5_DigitSupplementals",Boolean.TRUE);
		 addJposEntryProperty (jE,"setEnable_2_DigitSupplementals",Boolean.TRUE);
	}

	/**
	 * Does not include the basic set; only two symbologies are enabled, for ids 0x1009 and 0x100A.
	 */
	protected void add4696_4697ScnProps(JposEntry jE) throws AutoConfigException{
		addJposEntryProperty (jE,"setEnableUPCD1D5",Boolean.TRUE);
		addJposEntryProperty (jE,"setEnableUPCAE_EANJAN813",Boolean.TRUE);
	}

	/**
	 * The handle key must be a HidHandleKey, or the cast throws ClassCastException. Four
	 * symbologies are enabled for every USB scanner; usage id 0x4b00 then disables the rest, while
	 * any other usage id enables them and sets two ITF lengths, 12 and 16.
	 */
	protected void addUSBScnProps(JposEntry jE, Handle h) throws AutoConfigException{
		
	    HidHandleKey hhk = (HidHandleKey)h.getHandleKey();
		   
		addJposEntryProperty (jE,"setEnableCODE39",Boolean.TRUE);
		addJposEntryProperty (jE,"setEnableCode128",Boolean.TRUE);
		addJposEntryProperty (jE,"setEnableUCC_EAN128",Boolean.TRUE);
		addJposEntryProperty (jE,"setEnableUPCAE_EANJAN813",Boolean.TRUE);
		
		if(hhk.getUsageID() == 0x4b00){
			   addJposEntryProperty (jE,"setEnableInterleaved2of5",Boolean.FALSE);
			   addJposEntryProperty (jE,"setEnableCodabar",Boolean.FALSE);
			   addJposEntryProperty (jE,"setEnableUPCD1D5",Boolean.FALSE);
			   addJposEntryProperty (jE,"setEnableCode93",Boolean.FALSE);
			   addJposEntryProperty (jE,"setEnable_5_DigitSupplementals",Boolean.FALSE);
			   addJposEntryProperty (jE,"setEnable_2_DigitSupplementals",Boolean.FALSE);
			   addJposEntryProperty (jE,"setEnableCode39CheckDigit",Boolean.FALSE);
			   addJposEntryProperty (jE,"setEnableEAN_JAN_TwoLabelDecoding",Boolean.FALSE);
			   addJposEntryProperty (jE,"setEnableUPC_A_CheckDigit",Boolean.FALSE);
			   addJposEntryProperty (jE,"setEnableUPC_E_CheckDigit",Boolean.FALSE);
			   addJposEntryProperty (jE,"setEnableITFCheckDigit",Boolean.FALSE);
			}else{
				addJposEntryProperty (jE,"setEnableInterleaved2of5",Boolean.TRUE);
				addJposEntryProperty (jE,"setEnableCodabar",Boolean.TRUE);
				addJposEntryProperty (jE,"setEnableUPCD1D5",Boolean.TRUE);
				addJposEntryProperty (jE,"setEnableCode93",Boolean.TRUE);
				addJposEntryProperty (jE,"setEnable_5_DigitSupplementals",Boolean.TRUE);
				addJposEntryProperty (jE,"setEnable_2_DigitSupplementals",Boolean.TRUE);
				addJposEntryProperty (jE,"setITFLengthSpecifiedTwo",Boolean.TRUE);
				addJposEntryProperty (jE,"setITFLength1",new Byte("12"));
				addJposEntryProperty (jE,"setITFLength2",new Byte("16"));
				addJposEntryProperty (jE,"setEnableUPC_A_CheckDigit",Boolean.TRUE);
			    addJposEntryProperty (jE,"setEnableUPC_E_CheckDigit",Boolean.TRUE);
		
			}
		
	}
	
	/**
	 * Chooses the service class from the device id; 0x1007 and 0x1010 share the same class, and
	 * any other id, 0x1005 and 0x100D included, gets the default.
	 */
	protected String getServiceClass(JposEntry jE, Handle h) throws AutoConfigException{
		
		SystemCmd.DeviceInfoRequestCmd dirqc = getDeviceInfo(h);
		
		switch(dirqc.getDeviceId()){

		case 0x1006 : {  //RS485 - 1520 HandHeld Scanner 
			if(tracer.isOn())
				tracer.println("Found RS485 - 1520 Handheld Scanner, using abstraction class " + SCANNER_1520_A02_SERVICE_CLASS);
			return SCANNER_1520_A02_SERVICE_CLASS;
		}
		case 0x1007 : {  //RS485 - 4685 HandHeld Scanner 
			if(tracer.isOn())
				tracer.println("Found RS485 - 4685 Handheld Scanner, using abstraction class " + SCANNER_HH2_SERVICE_CLASS);
			return SCANNER_HH2_SERVICE_CLASS;
		}
		case 0x1009 : {  //RS485 - 4696 Tabletop Scanner 
			if(tracer.isOn())
				tracer.println("Found RS485 - 4696 TableTop Scanner, using abstraction class " + SCANNER_4696_TT_SERVICE_CLASS);
			return SCANNER_4696_TT_SERVICE_CLASS; 
		}
		case 0x100A : {  //RS485 - 4697 Tabletop Scanner 
			if(tracer.isOn())
				tracer.println("Found RS485 - 4697 TableTop Scanner, using abstraction class " + SCANNER_4697_TT_SERVICE_CLASS);
			return SCANNER_4697_TT_SERVICE_CLASS; 
		}
		case 0x100B : {  //RS485 - 4698 Tabletop Scanner 
			if(tracer.isOn())
				tracer.println("Found RS485 - 4698 TableTop Scanner, using abstraction class " + SCANNER_4698_TT_SERVICE_CLASS);
			return SCANNER_4698_TT_SERVICE_CLASS; 
		}
		case 0x100C : {  //RS232 - Newman Scanner
			if(tracer.isOn())
				tracer.println("Found Newman Scanner, using abstraction class " + SCANNER_NEWMAN_SERVICE_CLASS);
			return SCANNER_NEWMAN_SERVICE_CLASS; 
		}
		case 0x100E : {  //RS232 - Omni Scanner

			if(tracer.isOn())
				tracer.println("Found Newman Omni Scanner, using abstraction class " + SCANNER_OMNI_SERVICE_CLASS);
			return SCANNER_OMNI_SERVICE_CLASS;
		}
		case 0x100F : {  //RS485 - 4500 HandHeld Scanner 
			if(tracer.isOn())
				tracer.println("Found RS485 - 4500 Handheld Scanner, using abstraction class " + SCANNER_HH1_SERVICE_CLASS);
			return SCANNER_HH1_SERVICE_CLASS;
		}
		case 0x1010 : {  //RS485 - 4501 HandHeld Scanner 
			if(tracer.isOn())
				tracer.println("Found RS485 - 4501 Handheld Scanner, using abstraction class " + SCANNER_HH2_SERVICE_CLASS);
			return SCANNER_HH2_SERVICE_CLASS;
		}
		default : {
			if(tracer.isOn())
				tracer.println("Found Scanner with deviceID=" + dirqc.getDeviceId()+", using default abstraction class " + SCANNER_DEFAULT_SERVICE_CLASS);
			return SCANNER_DEFAULT_SERVICE_CLASS;
		}
	}
		

		
	}
	
	/**
	 * Both arguments are ignored.
	 */
	protected String getImpClass(JposEntry jE, Handle h){
		return SCANNER_DEFAULT_IMP_CLASS;
	}
	
	//Adds default properties for the specific scanner
	protected void addSpecificProperties(JposEntry jE, Handle h) throws AutoConfigException{
		
		//Nothing to add when the properties are already loaded
		if (arePropsLoaded())
			return;
		
	    // The device id picks the property set, using the same ids as getServiceClass; none of
	    // this runs when the properties were already loaded.
	    SystemCmd.DeviceInfoRequestCmd dirqc = getDeviceInfo(h);
	   
		    
		switch(dirqc.getDeviceId())
		{

			case 0x1006 : {  //RS485 - 1520 HandHeld Scanner 
				if(tracer.isOn())
					tracer.println("Adding specific props for RS485 - 1520 Handheld Scanner");
				addBasicMissingScnProps(jE);
		   		break;
			}

			case 0x1007 : {  //RS485 - 4685 HandHeld Scanner 
				if(tracer.isOn())
					tracer.println("Adding specific props for RS485 - 4685 Handheld Scanner");
				addExtraScnprops(jE);
				break;
			}
			case 0x1009 : {  //RS485 - 4696 Tabletop Scanner 
				if(tracer.isOn())
					tracer.println("Adding specific props for RS485 - 4696 Handheld Scanner");
				add4696_4697ScnProps(jE);
				break;
			}
			case 0x100A : {  //RS485 - 4697 Tabletop Scanner 
				if(tracer.isOn())
					tracer.println("Adding specific props for RS485 - 4697 Handheld Scanner");
				add4696_4697ScnProps(jE);
				break;
			}
			case 0x100B : {  //RS485 - 4698 Tabletop Scanner 
				if(tracer.isOn())
					tracer.println("Adding specific props for RS485 - 4698 Handheld Scanner");
				add4698Scnprops(jE);
				break;
			}
			// The empty blocks for 0x100C and 0x100D have no break, so both fall through to the
			// 0x100E case, which only traces.
			case 0x100C : {  //RS232 - Newman Scanner
				
			}
			case 0x100D : {
				
			}
			case 0x100E : {  //RS232 - Omni Scanner
				if(tracer.isOn())
					tracer.println("Detected Rs232 Scanner... No properties to add here");
				break;
			}
			case 0x100F : {  //RS485 - 4500 HandHeld Scanner 
				if(tracer.isOn())
					tracer.println("Adding specific props for RS485 - 4500 Handheld Scanner");
				addBasicMissingScnProps(jE);
		   		break;
			}
			case 0x1010 : {  //RS485 - 4501 HandHeld Scanner 
				if(tracer.isOn())
					tracer.println("Adding specific props for RS485 - 4500 Handheld Scanner");
				addExtraScnprops(jE);
				break;
			}
			// Every id not listed, 0x1005 included, is handled as USB, so its handle must carry a
			// HidHandleKey.
			default : { //USB scanner
				addUSBScnProps(jE,h);
				if(tracer.isOn())
					tracer.println("Adding specific props for USB Scanner");
				break;
			}
		}
		

		

		
	}
	
	
}
