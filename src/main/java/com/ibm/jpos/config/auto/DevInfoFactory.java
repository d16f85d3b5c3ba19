/*
 * Builds the DevInfo that matches a DevConfig's device category by double dispatch. createDevInfo
 * hands the DevConfig to a visitor and lets the category accept it. The visitor's
 * category-specific visit method then calls the matching create method of this factory. Each
 * create method rejects a null DevConfig or a category other than its own, then wraps the
 * DevConfig in an inner DevInfo subclass whose accept and getDevCat report that same category. The
 * visitor records either the built DevInfo or the caught exception, and createDevInfo turns a
 * missing result or a recorded exception into a FactoryException.
 */
package com.ibm.jpos.config.auto;

import com.ibm.jutil.patterns.factory.FactoryException;
import com.ibm.posj.util.DefaultDevCatV;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

/**
 * Factory for the various DevInfo subclasses. It dispatches on the DevCat
 * of the given DevConfig through a DevCat visitor to create the concrete
 * subclass.
 */
public class DevInfoFactory {
	
	/**
	 * Steps must run in this order: setDevConfig stores the input and clears any earlier exception
	 * before accept dispatches, and the two checks afterwards read what that visit left behind in
	 * the visitor.
	 */
	public DevInfo createDevInfo(DevConfig devConfig)
		throws FactoryException {
		if(devConfig == null) {
			// A null input is rejected before the visitor is touched, so the visitor keeps its
			// state from the previous call.
			throw new FactoryException(getClass(), "createDevInfo",
									   "devConfig == null");
		}
		devInfoFactoryV.setDevConfig(devConfig);
		devConfig.getDevCat().accept(devInfoFactoryV);
		// A category with no specific visit method reaches defaultVisit, which nulls devInfo, so
		// it is reported here as an invalid category.
		if(devInfoFactoryV.getDevInfo() == null) {
			throw new FactoryException(getClass(), "createDevInfo",
									   "Invalid devConfig.getDevCat()");
		}
		// A create method that threw is reported with its exception's message; in that case the
		// visitor leaves devInfo as it was before the visit.
		if(devInfoFactoryV.isInException()) {
			throw new FactoryException(getClass(), "createDevInfo",
									   "Could not create DevInfo "
									   + "Exception.message = " 
									   + devInfoFactoryV.getException()
									   .getMessage());
		}
		return devInfoFactoryV.getDevInfo();
	} //createDevInfo


	/**
	 * Reached through visitCashDrawer; the category check repeats the dispatch decision, so a
	 * direct call with any other category is rejected. The create methods below follow the same
	 * pattern, each for its own category constant.
	 */
	DevInfo createCashDrawerDevInfo(DevConfig devConfig)
		throws FactoryException {
		if(devConfig == null) {
			throw new FactoryException(getClass(), "createCashDrawerDevInfo",
									   "devConfig == null");
		}
		if(devConfig.getDevCat().equals(DevCats.CASHDRAWER_DEVCAT) == false) {
			throw new FactoryException(getClass(), "createCashDrawerDevInfo",
									   "devConfig.getDevCat() not valid");
		}	
		// The DevInfo classes are non-static inner classes, so each instance built here is bound
		// to this factory.
		return new CashDrawerDevInfo(devConfig);
	} //createCashDrawerDevInfo


	/**
	 * Reached through visitHardTotals; a DevConfig whose category is not HARDTOTALS_DEVCAT gets a
	 * FactoryException instead of a HardTotalsDevInfo.
	 */
	DevInfo createHardTotalsDevInfo(DevConfig devConfig)
		throws FactoryException {
		if(devConfig == null) {
			throw new FactoryException(getClass(), "createHardTotalsDevInfo",
									   "devConfig == null");
		}
		if(devConfig.getDevCat().equals(DevCats.HARDTOTALS_DEVCAT) == false) {
			throw new FactoryException(getClass(), "createHardTotalsDevInfo",
									   "devConfig.getDevCat() not valid");
		}
		return new HardTotalsDevInfo(devConfig);
	} //createHardTotalsDevInfo


	DevInfo createKeylockDevInfo(DevConfig devConfig) 
		throws FactoryException {
		if(devConfig == null) {
			throw new FactoryException(getClass(), "createKeylockDevInfo",
									   "devConfig == null");
		}
		if(devConfig.getDevCat().equals(DevCats.KEYLOCK_DEVCAT) == false) {
			throw new FactoryException(getClass(), "createKeylockDevInfo",
									   "devConfig.getDevCat() not valid");
		}
		return new KeylockDevInfo(devConfig);
	} //createKeylockDevInfo


	DevInfo createLineDisplayDevInfo(DevConfig devConfig)
		throws FactoryException {
		if(devConfig == null) {
			throw new FactoryException(getClass(), "createLineDisplayDevInfo",
									   "devConfig == null");
		}
		if(devConfig.getDevCat().equals(DevCats.LINEDISPLAY_DEVCAT) == false) {
			throw new FactoryException(getClass(), "createLineDisplayDevInfo",
									   "devConfig.getDevCat() not valid");
		}
		return new LineDisplayDevInfo(devConfig);
	} //createLineDisplayDevInfo


	DevInfo createMICRDevInfo(DevConfig devConfig)
		throws FactoryException {
		if(devConfig == null) {
			throw new FactoryException(getClass(), "createMICRDevInfo",
									   "devConfig == null");
		}
		if(devConfig.getDevCat().equals(DevCats.MICR_DEVCAT) == false) {
			throw new FactoryException(getClass(), "createMICRDevInfo",
									   "devConfig.getDevCat() not valid");
		}	
		return new MICRDevInfo(devConfig);
	} //createMICRDevInfo


	DevInfo createMSRDevInfo(DevConfig devConfig)
		throws FactoryException {
		if(devConfig == null) {
			throw new FactoryException(getClass(), "createMSRDevInfo",
									   "devConfig == null");
		}
		if(devConfig.getDevCat().equals(DevCats.MSR_DEVCAT) == false) {
			throw new FactoryException(getClass(), "createMSRDevInfo",
									   "devConfig.getDevCat() not valid");
		}
		return new MSRDevInfo(devConfig);
	} //createMSRDevInfo


	DevInfo createPOSKeyboardDevInfo(DevConfig devConfig)
		throws FactoryException {
		if(devConfig == null) {
			throw new FactoryException(getClass(), "createPOSKeyboardDevInfo",
									   "devConfig == null");
		}
		if(devConfig.getDevCat().equals(DevCats.POSKEYBOARD_DEVCAT) == false) {
			throw new FactoryException(getClass(), "createPOSKeyboardDevInfo",
									   "devConfig.getDevCat() not valid");
		}
		return new POSKeyboardDevInfo(devConfig);
	} //createPOSKeyboardDevInfo


	DevInfo createPOSPrinterDevInfo(DevConfig devConfig)
		throws FactoryException {
		if(devConfig == null) {
			throw new FactoryException(getClass(), "createPOSPrinterDevInfo",
									   "devConfig == null");
		}
		if(devConfig.getDevCat().equals(DevCats.POSPRINTER_DEVCAT) == false) {
			throw new FactoryException(getClass(), "createPOSPrinterDevInfo",
									   "devConfig.getDevCat() not valid");
		}
		return new POSPrinterDevInfo(devConfig);
	} //createPOSPrinterDevInfo


	/**
	 * Reached through visitScanner; like the others, it checks the null case before the category,
	 * so a null input never reaches getDevCat.
	 */
	DevInfo createScannerDevInfo(DevConfig devConfig) 
		throws FactoryException {
		if(devConfig == null) {
			throw new FactoryException(getClass(), "createScannerDevInfo",
									   "devConfig == null");
		}
		if(devConfig.getDevCat().equals(DevCats.SCANNER_DEVCAT) == false) {
			throw new FactoryException(getClass(), "createScannerDevInfo",
									   "devConfig.getDevCat() not valid");
		}
		return new ScannerDevInfo(devConfig);	
	} //createScannerDevInfo


	DevInfo createToneIndicatorDevInfo(DevConfig devConfig)
		throws FactoryException {
		if(devConfig == null) {
			throw new FactoryException(getClass(), "createToneIndicatorDevInfo",
									   "devConfig == null");
		}
		if(devConfig.getDevCat().equals(DevCats.TONEINDICATOR_DEVCAT) == false) {
			throw new FactoryException(getClass(), "createToneIndicatorDevInfo",
									   "devConfig.getDevCat() not valid");
		}
		return new ToneIndicatorDevInfo(devConfig);
	} //createToneIndicatorDevInfo
  
	/**
	 * One visitor per factory. Its devConfig and devInfo fields carry over from one
	 * createDevInfo call to the next; the exception field is cleared when devConfig is set.
	 */
	private DevInfoFactoryV devInfoFactoryV = new DevInfoFactoryV();

	/**
	 * Helper DevCat visitor used to create new DevInfo objects. Each visit
	 * method calls the matching create method of the enclosing
	 * DevInfoFactory.
	 */
	class DevInfoFactoryV extends DefaultDevCatV {
		
		/**
		 * Clearing exception here lets one visitor serve repeated createDevInfo calls; devInfo is
		 * not cleared and keeps the previous result until a visit overwrites it.
		 */
		public void setDevConfig(DevConfig devConfig) {
			this.devConfig = devConfig;
			this.exception = null;
		} 

		/**
		 * Each visit method reads the DevConfig through this getter, so it sees the value set just
		 * before accept.
		 */
		public DevConfig getDevConfig() {
			return devConfig;
		} 

		public DevInfo getDevInfo() {
			return devInfo;
		} 


		/**
		 * True only when the create method called by the last visit threw; setDevConfig clears it
		 * before the next dispatch.
		 */
		public boolean isInException() {
			return exception != null;
		} 

		public Exception getException() {
			return exception;
		} 

		/**
		 * This is called when the specified devCat is invalid, devInfo will
		 * be null.
		 */
		protected void defaultVisit(DevCat devCat) {
			// Nulling devInfo is what createDevInfo tests to detect a category with no matching
			// create method.
			devInfo = null;
		} 
    

		/**
		 * Any exception from the create method, including its FactoryException, is stored rather
		 * than thrown, because visit methods return void; createDevInfo later rethrows it as a
		 * FactoryException carrying the message.
		 */
		public void visitCashDrawer(DevCat devCat) {
			try {
				devInfo = createCashDrawerDevInfo(getDevConfig());
			} catch(Exception exception) {
				this.exception = exception;
			}
		} 

		public void visitHardTotals(DevCat devCat) { 
			try {
				devInfo = createHardTotalsDevInfo(getDevConfig());
			} catch(Exception exception) {
				this.exception = exception;
			}
		} 

		public void visitKeylock(DevCat devCat) { 
			try {
				devInfo = createKeylockDevInfo(getDevConfig());
			} catch(Exception exception) {
				this.exception = exception;
			}
		} 
	
		public void visitLineDisplay(DevCat devCat) { 
			try {
				devInfo = createLineDisplayDevInfo(getDevConfig());
			} catch(Exception exception) {
				this.exception = exception;
			}
		} 

		public void visitMICR(DevCat devCat) { 
			try {
				devInfo = createMICRDevInfo(getDevConfig());
			} catch(Exception exception) {
				this.exception = exception;
			}
		} 
	
		public void visitMSR(DevCat devCat) { 
			try {
				devInfo = createMSRDevInfo(getDevConfig());
			} catch(Exception exception) {
				this.exception = exception;
			}
		} 


		public void visitPOSKeyboard(DevCat devCat) { 
			try {
				devInfo = createPOSKeyboardDevInfo(getDevConfig());
			} catch(Exception exception) {
				this.exception = exception;
			}
		} 


		public void visitPOSPrinter(DevCat devCat) { 
			try {
				devInfo = createPOSPrinterDevInfo(getDevConfig());
			} catch(Exception exception) {
				this.exception = exception;
			}
		} 

		public void visitScanner(DevCat devCat) { 
			try {
				devInfo = createScannerDevInfo(getDevConfig());
			} catch(Exception exception) {
				this.exception = exception;
			}
		} 

		/**
		 * The same store-or-record pattern as the other visit methods, for ToneIndicator
		 * DevConfigs.
		 */
		public void visitToneIndicator(DevCat devCat) { 
			try {
				devInfo = createToneIndicatorDevInfo(getDevConfig());
			} catch(Exception exception) {
				this.exception = exception;
			}
		} 


		/**
		 * Result of the latest successful visit; it stays from the previous call when a create
		 * method throws.
		 */
		private DevInfo devInfo = null;
		private DevConfig devConfig = null;
		// Exception caught while creating a DevInfo, if any.
		private Exception exception = null;
	} //class DevInfoFactoryV


	/**
	 * Each inner DevInfo subclass pairs one category with one DevInfoVisitor method. accept passes
	 * this object to the visitor method for that category. getDevCat returns the same constant
	 * that the factory's create method checked.
	 */
	public class CashDrawerDevInfo extends AbstractDevInfo {
		
		/**
		 * Package-private, so outside this package instances come only from the factory's create
		 * methods.
		 */
		CashDrawerDevInfo(DevConfig devConfig) {
			super(devConfig);
		} //CashDrawerDevInfo()
    
		/**
		 * Double dispatch: the visitor picks its action by the method called, not by testing the
		 * object's type.
		 */
		public void accept(DevInfoVisitor visitor) {
			visitor.visitCashDrawer(this);
		} //accept

		public DevCat getDevCat() {
			return DevCats.CASHDRAWER_DEVCAT;
		} //getDevCat()    

	} //class CashDrawerDevInfo


	public class HardTotalsDevInfo extends AbstractDevInfo {
		
		HardTotalsDevInfo(DevConfig devConfig) {
			super(devConfig);
		} //HardTotalsDevInfo()
    
		public void accept(DevInfoVisitor visitor) {
			visitor.visitHardTotals(this);
		} //accept

		public DevCat getDevCat() {
			return DevCats.HARDTOTALS_DEVCAT;
		} //getDevCat()
	} //class HardTotalsDevInfo 


	public class KeylockDevInfo extends AbstractDevInfo {
		
		KeylockDevInfo(DevConfig devConfig) {
			super(devConfig);
		} //KeylockDevInfo()
    
		public void accept(DevInfoVisitor visitor) {
			visitor.visitKeylock(this);
		} //accept

		public DevCat getDevCat() {
			return DevCats.KEYLOCK_DEVCAT;
		} //getDevCat()
	} //class KeylockDevInfo


	public class LineDisplayDevInfo extends AbstractDevInfo {
		
		LineDisplayDevInfo(DevConfig devConfig) {
			super(devConfig);
		} //LineDisplayDevInfo()
    
		public void accept(DevInfoVisitor visitor) {
			visitor.visitLineDisplay(this);
		} //accept

		public DevCat getDevCat() {
			return DevCats.LINEDISPLAY_DEVCAT;
		} //getDevCat()
	} //class LineDisplayDevInfo


	/**
	 * getDevCat returns MICR_DEVCAT, the category createMICRDevInfo requires, so the category a
	 * built object reports matches the one that selected it.
	 */
	public class MICRDevInfo extends AbstractDevInfo {
		
		MICRDevInfo(DevConfig devConfig) {
			super(devConfig);
		} //MICRDevInfo()
    
		public void accept(DevInfoVisitor visitor) {
			visitor.visitMICR(this);
		} //accept

		public DevCat getDevCat() {
			return DevCats.MICR_DEVCAT;
		} //getDevCat()
	} //class MICRDevInfo 


	public class MSRDevInfo extends AbstractDevInfo {
		
		MSRDevInfo(DevConfig devConfig) {
			super(devConfig);
		} //MSRDevInfo()
    
		public void accept(DevInfoVisitor visitor) {
			visitor.visitMSR(this);
		} //accept

		public DevCat getDevCat() {
			return DevCats.MSR_DEVCAT;
		} //getDevCat()

	} //class MSRDevInfo


	public class POSKeyboardDevInfo extends AbstractDevInfo {
		
		POSKeyboardDevInfo(DevConfig devConfig) {
			super(devConfig);
		} //POSKeyboardDevInfo()
    
		public void accept(DevInfoVisitor visitor) {
			visitor.visitPOSKeyboard(this);
		} //accept

		public DevCat getDevCat() {
			return DevCats.POSKEYBOARD_DEVCAT;
		} //getDevCat()
	} //class POSKeyboardDevInfo 


	public class POSPrinterDevInfo extends AbstractDevInfo {
		
		POSPrinterDevInfo(DevConfig devConfig) {
			super(devConfig);
		} //POSPrinterDevInfo()
    
		public void accept(DevInfoVisitor visitor) {
			visitor.visitPOSPrinter(this);
		} //accept

		public DevCat getDevCat() {
			return DevCats.POSPRINTER_DEVCAT;
		} //getDevCat()
	} //class POSPrinterDevInfo 


	public class ScannerDevInfo extends AbstractDevInfo {
		
		ScannerDevInfo(DevConfig devConfig) {
			super(devConfig);
		} //ScannerDevInfo()
    
		public void accept(DevInfoVisitor visitor) {
			visitor.visitScanner(this);
		} //accept

		public DevCat getDevCat() {
			return DevCats.SCANNER_DEVCAT;
		} //getDevCat()
	} //class ScannerDevInfo


	/**
	 * Like the other subclasses, accept and getDevCat both refer to ToneIndicator, matching
	 * createToneIndicatorDevInfo's category check.
	 */
	public class ToneIndicatorDevInfo extends AbstractDevInfo {
		
		ToneIndicatorDevInfo(DevConfig devConfig) {
			super(devConfig);
		} //ToneIndicatorDevInfo()
    
		public void accept(DevInfoVisitor visitor) {
			visitor.visitToneIndicator(this);
		} //accept

		public DevCat getDevCat() {
			return DevCats.TONEINDICATOR_DEVCAT;
		} //getDevCat()
	} //class ToneIndicatorDevInfo
} //class DevInfoFactory
