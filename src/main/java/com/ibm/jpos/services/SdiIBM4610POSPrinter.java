/*
 * Declares an empty public class with no members and no supertype besides Object.
 */
package com.ibm.jpos.services;

public class SdiIBM4610POSPrinter {

}
