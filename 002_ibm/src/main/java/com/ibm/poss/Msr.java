package com.ibm.poss;

public interface Msr
{
}
