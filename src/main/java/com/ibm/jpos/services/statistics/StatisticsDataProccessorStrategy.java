/*
 * Turns a printer's raw statistic reply into the bytes stored as the result.
 */
package com.ibm.jpos.services.statistics;

public interface StatisticsDataProccessorStrategy {

	byte[] proccessRequestedData(StatisticRequest request, byte sourceObject[]);
}
