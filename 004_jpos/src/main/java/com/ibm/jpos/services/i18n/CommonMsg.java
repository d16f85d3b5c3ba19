package com.ibm.jpos.services.i18n;

public interface CommonMsg {

    public static final String COPYRIGHT_STRING = "(C) 1997-2003 IBM Corp.";
}
