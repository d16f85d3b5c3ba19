/*
 * Declares an empty package-private class with no members.
 */
package com.ibm.jpos.tools.sdicc.logging;

class LoggingPlugin$1
{
}
