package com.ibm.poss;

/**
 * Constants for scale devices (POSS device class PosScale); the services
 * implement it beside Device and PosDef.
 * @see Pos
 */
public interface Scale
{
}
