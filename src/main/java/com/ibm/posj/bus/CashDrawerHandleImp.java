package com.ibm.posj.bus;

/**
 * The bus side of a cash drawer Handle. A drawer attached to a printer is a sub-device of it,
 * and the number of its HandleKey tells drawer A (even) from drawer B (odd).
 */
public interface CashDrawerHandleImp extends HandleImp
{
}
