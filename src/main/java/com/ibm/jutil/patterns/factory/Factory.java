package com.ibm.jutil.patterns.factory;

/**
* Marker interface for factories.
*
* @see AbstractFactory
*/
public interface Factory 
{


}
