package com.ibm.poss;

/**
 * Constants for magnetic stripe reader devices (POSS device class PosMsr); the services
 * implement it beside Device and PosDef.
 * @see Pos
 */
public interface Msr
{
}
