package com.ibm.poskbd.util;

import com.ibm.poskbd.Function;
import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.KeyboardFunction;
import com.ibm.poskbd.LedFunction;
import com.ibm.poskbd.MsrFunction;
import com.ibm.poskbd.StatusFunction;
import com.ibm.poskbd.ToneFunction;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Base of the visitors that keep the functions of one kind: every visit ignores the function,
 * a subclass overrides the visit of its kind to call addFunction.
 */
public abstract class FilterFunctionV
  implements FunctionVisitor
{
  public void visitKeyboardFunction(KeyboardFunction kbF) {}
  public void visitLedFunction(LedFunction ledF) {}
  public void visitMsrFunction(MsrFunction msrF) {}
  public void visitStatusFunction(StatusFunction statusF) {}
  public void visitToneFunction(ToneFunction toneF) {}

  /**
   * Visits each function of the iterator (as given by Keyboard.getFunctions) and returns
   * the ones kept.
   */
  public List filter(ListIterator functions)
  {
    // The iterator is used up. Kept functions go into one list, so calling filter again adds to
    // the earlier results.
    while (functions.hasNext())
    {
      ((Function) functions.next()).accept(this);
    }
    return getFunctions();
  }

  public List getFunctions()
  {
    // Returns the live list, not a copy, so callers see later additions.
    return functions;
  }

  protected void addFunction(Function function)
  {
    functions.add(function);
  }

  private List functions = new Vector();
}
