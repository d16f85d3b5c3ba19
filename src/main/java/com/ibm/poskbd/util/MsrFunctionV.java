/*
 * A function visitor that overrides only the MSR-function callback and leaves the others as
 * inherited.
 */
package com.ibm.poskbd.util;

import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.MsrFunction;

public class MsrFunctionV
  extends FilterFunctionV 
  implements FunctionVisitor
{
  // inherited
  public void visitMsrFunction(MsrFunction msrF)
  {
    // Passes each visited MSR function to the inherited addFunction.
    addFunction(msrF);
  }
}
