package com.ibm.posj.util;

/**
 * The bitmaps and logo messages set on a printer (the cache of the printer services of both
 * releases, kept under the name the posj services use).
 */
public class CacheVector extends com.ibm.jpos.services.ibmprinter.CacheVector {
}
