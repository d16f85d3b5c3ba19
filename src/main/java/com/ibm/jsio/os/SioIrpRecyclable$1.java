/*
 * Declares an empty class that has no fields or methods.
 */
package com.ibm.jsio.os;

/**
 * Package-private, so only code in this package can reference it.
 */
class SioIrpRecyclable$1 {
}
