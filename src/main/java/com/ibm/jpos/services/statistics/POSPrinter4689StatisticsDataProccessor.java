/*
 * Builds a shorter reply by taking the bytes at the positions listed in the definition's request
 * bytes.
 */
package com.ibm.jpos.services.statistics;

import com.ibm.posj.StatisticDefinition;

public class POSPrinter4689StatisticsDataProccessor implements StatisticsDataProccessorStrategy {

	public byte[] proccessRequestedData(StatisticRequest request, byte data[]) {
		StatisticDefinition definition = request.getDefinition();
		// pick the bytes at the positions listed in the definition
		byte[] newData = new byte[definition.getRequestBytes().length];
		// With request bytes {3,4} and reply {a,b,c,d,e} the result is {d,e}; each position must
		// lie inside the reply array.
		for(int i = 0; i<newData.length; i++)
			newData[i] = data[definition.getRequestBytes()[i]];
		
		return newData;
	}
}
