/*
 * Returns the printer reply bytes unchanged, as the same array.
 */
package com.ibm.jpos.services.statistics;

public class POSPrinter4610StatisticsDataProccessor implements StatisticsDataProccessorStrategy {

	public byte[] proccessRequestedData(StatisticRequest request, byte data[]) {
		return data;
	}
}
