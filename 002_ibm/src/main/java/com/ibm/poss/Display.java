package com.ibm.poss;

public interface Display
{
}
