package com.ibm.poss;

public interface Device
{
}
