/*
 * Adds nothing to the 4610E print data compiler: it only passes the service state to that
 * constructor, so compiling and validating both come from the superclass.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.poss.Printer;

import jpos.JposException;
import jpos.POSPrinterConst;

public class POSPrinter4610SSTPOSSPrintDataCompiler extends POSPrinter4610EPOSSPrintDataCompiler implements POSPrinterConst, Printer {

   private static final String className = "POSPrinter4610SSTPOSSPrintDataCompiler";

   //------ constructor -----------------------
   POSPrinter4610SSTPOSSPrintDataCompiler(POSPrinterServiceState serviceState) throws JposException {
      super(serviceState);
   }
}
