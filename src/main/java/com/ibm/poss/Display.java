package com.ibm.poss;

/**
 * Constants for display devices (POSS device class PosDisplay); the services
 * implement it beside Device and PosDef.
 * @see Pos
 */
public interface Display
{
}
