package com.ibm.poss;

public interface Errno
{
}
