package com.ibm.posj.bus;

/**
 * The bus side of a line display Handle.
 */
public interface LineDisplayHandleImp extends HandleImp
{
}
