package com.ibm.jpos.services.ibmprinter;

import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Produces the image of a Windows bitmap (.bmp) file. The file is read when the producer is
 * created; a file that is missing or not a readable image throws IOException.
 */
public class BmpImageProducer implements ImageProducer {

    private ImageProducer source;

    public BmpImageProducer(String fileName) throws IOException {
        BufferedImage image = ImageIO.read(new File(fileName));
        // ImageIO.read returns null rather than throwing when no reader handles the format, so
        // that case becomes an IOException here.
        if (image == null)
            throw new IOException("Not a readable bitmap: " + fileName);
        source = image.getSource();
    }

    /**
     * Every producer call goes straight to the decoded image's own producer.
     */
    public void addConsumer(ImageConsumer ic) {
        source.addConsumer(ic);
    }

    public boolean isConsumer(ImageConsumer ic) {
        return source.isConsumer(ic);
    }

    public void removeConsumer(ImageConsumer ic) {
        source.removeConsumer(ic);
    }

    public void startProduction(ImageConsumer ic) {
        source.startProduction(ic);
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        source.requestTopDownLeftRightResend(ic);
    }
}
