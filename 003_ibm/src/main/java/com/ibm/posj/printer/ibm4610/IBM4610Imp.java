package com.ibm.posj.printer.ibm4610;

public class IBM4610Imp {
}
