package com.ibm.poss;

public interface Scale
{
}
