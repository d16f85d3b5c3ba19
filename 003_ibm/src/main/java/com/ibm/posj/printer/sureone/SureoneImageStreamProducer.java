package com.ibm.posj.printer.sureone;

public class SureoneImageStreamProducer extends com.ibm.posj.printer.DefaultImageStreamProducer {
}
