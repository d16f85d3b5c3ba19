/*
 * Produces a logical name by letting the device info visit a shared LogicalNameFactoryV, then
 * reading back the name it recorded.
 */
package com.ibm.jpos.config.auto;

class DefaultLogicalNameFactory implements LogicalNameFactory
{
	public String createLogicalName(DevInfo devInfo)
	{
		devInfo.accept(logicalNameFactoryV);

		return logicalNameFactoryV.getLastLogicalName();
	} // createLogicalName()

	private LogicalNameFactoryV logicalNameFactoryV = new LogicalNameFactoryV();
} // DefaultLogicalNameFactory
