package com.ibm.poskbd;

/**
 *	A FunctionVisitor is called back by {@link Function#accept} with the function typed
 *		by its kind.
 */
public interface FunctionVisitor {
	/**
	 * An implementation's accept calls just the one method here that matches its kind.
	 */
	void visitKeyboardFunction(KeyboardFunction function);
	void visitLedFunction(LedFunction function);
	void visitMsrFunction(MsrFunction function);
	void visitStatusFunction(StatusFunction function);
	void visitToneFunction(ToneFunction function);
}
