/*
 * Stands in for iText 5's com.itextpdf.text.Image (iText is AGPL and is not used).
 * Local replacement written for this project: a thin layer over OpenPDF (com.lowagie.text),
 * holding only the members the app calls.
 */
package com.itextpdf.text;

import com.lowagie.text.BadElementException;

import java.io.IOException;

/**
 * An OpenPDF image: getInstance reads the image with OpenPDF and copies it into this type, so it
 * can be added to a Document; scaling, alignment and positioning are OpenPDF's own.
 */
public class Image extends com.lowagie.text.Image {

    private Image(com.lowagie.text.Image image) {
        super(image);
    }

    /**
     * Reads an image from encoded bytes (JPEG, PNG, GIF, BMP, ...).
     */
    public static Image getInstance(byte[] imgb) throws BadElementException, IOException {
        return new Image(com.lowagie.text.Image.getInstance(imgb));
    }

    /**
     * Reads an image from a file path or URL.
     */
    public static Image getInstance(String filename) throws BadElementException, IOException {
        return new Image(com.lowagie.text.Image.getInstance(filename));
    }

    /**
     * Scales the image to fit inside the rectangle, keeping its aspect ratio.
     */
    public void scaleToFit(com.lowagie.text.Rectangle rectangle) {
        scaleToFit(rectangle.getWidth(), rectangle.getHeight());
    }
}
