/*
 * Declares an empty class with no fields or methods.
 */
package com.ibm.jpos.services.statistics;

public class StatisticDefinition
{

}
