package com.ibm.posj.util;

public class CrcFileManager {
}
