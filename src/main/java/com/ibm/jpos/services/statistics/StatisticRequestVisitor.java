/*
 * Callback per request category, chosen by each request's accept method.
 */
package com.ibm.jpos.services.statistics;

public interface StatisticRequestVisitor {

	void visitEquipementStatisticRequest(StatisticRequest statisticrequest);

	void visitManufacturerStatisticRequest(StatisticRequest statisticrequest);

	void visitDeviceSpecificStatisticRequest(StatisticRequest statisticrequest);
}
