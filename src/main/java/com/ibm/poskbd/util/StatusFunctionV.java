/*
 * A function visitor that overrides only the status-function callback and leaves the others as
 * inherited.
 */
package com.ibm.poskbd.util;

import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.StatusFunction;

public class StatusFunctionV
  extends FilterFunctionV 
  implements FunctionVisitor
{
  // inherited
  public void visitStatusFunction(StatusFunction statusF)
  {
    // Passes each visited status function to the inherited addFunction.
    addFunction(statusF);
  }

}
