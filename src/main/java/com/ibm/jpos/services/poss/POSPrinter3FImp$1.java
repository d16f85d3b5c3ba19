/*
 * Empty package-private class declaring no fields, methods or constructors.
 */
package com.ibm.jpos.services.poss;

class POSPrinter3FImp$1
{
}
