package com.ibm.jpos.tools.autoconfig;

import jpos.loader.simple.SimpleServiceManager;
import jpos.util.JposProperties;

/**
 * Service manager that binds the AutoConfig populator to its entry registry.
 */
public class FixedManager
	extends SimpleServiceManager {
		/**
		 * The populator's registry is static, so the most recently built FixedManager decides
		 * where every SDIPopulator stores its entries.
		 */
		public FixedManager(JposProperties jP) {
			super(jP);
			// Bind the AutoConfig populator to our JCL instances of EntryRegistry
			SDIPopulator.setJposEntryRegistry(getEntryRegistry());
		}
	}
