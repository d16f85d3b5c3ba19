/*
 * Signature capture category that inherits all behaviour from DevCatAutoConfig unchanged.
 */
package com.ibm.jpos.tools.autoconfig.devcat;

public class SignatureCaptureAutoConfig extends DevCatAutoConfig {
}
