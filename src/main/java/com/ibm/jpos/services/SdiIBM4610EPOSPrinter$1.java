/*
 * Declares an empty package-private class with no fields or methods of its own.
 */
package com.ibm.jpos.services;

class SdiIBM4610EPOSPrinter$1 {}
