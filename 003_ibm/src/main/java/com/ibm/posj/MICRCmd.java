package com.ibm.posj;

public interface MICRCmd extends HandleCmd {
	public interface Factory {
	}
}
