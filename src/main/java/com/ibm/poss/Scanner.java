package com.ibm.poss;

/**
 * Constants for scanner devices (POSS device class PosScanner); the services
 * implement it beside Device and PosDef.
 * @see Pos
 */
public interface Scanner
{
}
