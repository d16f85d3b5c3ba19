/*
 * One statistic query: its definition and name, the result it stores, visitor dispatch, and
 * execution against a device handle.
 */
package com.ibm.jpos.services.statistics;

import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.StatisticDefinition;

import jpos.JposException;

public interface StatisticRequest {

	String getStatisticName();

	StatisticDefinition getDefinition();

	Object getResquestedData();

	void setRequestedData(Object obj);

	void accept(StatisticRequestVisitor statisticrequestvisitor);

	void execute(Handle handle) throws JposException,
			HandleException;
}
