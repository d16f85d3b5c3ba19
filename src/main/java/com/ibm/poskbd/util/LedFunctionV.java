/*
 * A function visitor that overrides only the LED-function callback and leaves the others as
 * inherited.
 */
package com.ibm.poskbd.util;

import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.LedFunction;

public class LedFunctionV
  extends FilterFunctionV 
  implements FunctionVisitor
{
  // inherited
  public void visitLedFunction(LedFunction ledF)
  {
    // Passes each visited LED function to the inherited addFunction.
    addFunction(ledF);
  }
}
