package com.ibm.jutil.patterns.factory;

/**
* Base (Abstract) implementation of the Factory interface.
* 
* <p><b>NOTE:</b>This factory implementation should be extended to create specific factories.
*
* @see     Factory
*/
public class AbstractFactory implements Factory 
{

}
