package com.ibm.posj;

/**
 * The Handle of a magnetic stripe reader.
 */
public interface MSRHandle extends Handle
{
	/**
	 * Builds the configure and write commands sent through this Handle.
	 */
	public MSRCmd.Factory getMSRCmdFactory();
}
