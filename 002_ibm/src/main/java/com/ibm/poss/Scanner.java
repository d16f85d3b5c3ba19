package com.ibm.poss;

public interface Scanner
{
}
