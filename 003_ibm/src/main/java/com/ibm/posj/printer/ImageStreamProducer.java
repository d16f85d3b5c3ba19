package com.ibm.posj.printer;

public interface ImageStreamProducer {
}
