/*
 * A function visitor that overrides only the tone-function callback and leaves the others as
 * inherited.
 */
package com.ibm.poskbd.util;

import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.ToneFunction;

public class ToneFunctionV
  extends FilterFunctionV 
  implements FunctionVisitor
{
  // inherited
  public void visitToneFunction(ToneFunction toneF)
  {
    // Passes each visited tone function to the inherited addFunction.
    addFunction(toneF);
  }
}
