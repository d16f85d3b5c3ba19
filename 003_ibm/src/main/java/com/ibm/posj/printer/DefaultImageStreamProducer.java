package com.ibm.posj.printer;

public class DefaultImageStreamProducer implements ImageStreamProducer {
}
