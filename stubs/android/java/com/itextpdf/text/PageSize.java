/*
 * Stands in for iText 5's com.itextpdf.text.PageSize (iText is AGPL and is not used).
 * Local replacement written for this project: a thin layer over OpenPDF (com.lowagie.text),
 * holding only the members the app calls.
 */
package com.itextpdf.text;

/**
 * The page sizes the app uses, in points.
 */
public final class PageSize {

    public static final Rectangle LETTER = new Rectangle(612, 792);

    public static final Rectangle A4 = new Rectangle(595, 842);

    private PageSize() {
    }
}
