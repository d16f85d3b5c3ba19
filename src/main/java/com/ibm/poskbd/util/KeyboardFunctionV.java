/*
 * A function visitor that overrides only the keyboard-function callback and leaves the others as
 * inherited.
 */
package com.ibm.poskbd.util;

import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.KeyboardFunction;

public class KeyboardFunctionV
  extends FilterFunctionV 
  implements FunctionVisitor
{
  // inherited
  public void visitKeyboardFunction(KeyboardFunction kbF)
  {
    // Passes each visited keyboard function to the inherited addFunction.
    addFunction(kbF);
  }
}
