/*
 * Stands in for iText 5's com.itextpdf.text.Rectangle (iText is AGPL and is not used).
 * Local replacement written for this project: a thin layer over OpenPDF (com.lowagie.text),
 * holding only the members the app calls.
 */
package com.itextpdf.text;

/**
 * An OpenPDF rectangle; getWidth and getHeight are OpenPDF's own.
 */
public class Rectangle extends com.lowagie.text.Rectangle {

    public Rectangle(float urx, float ury) {
        super(urx, ury);
    }
}
