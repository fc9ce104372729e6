/*
 * Stands in for iText 5's com.itextpdf.text.Element (iText is AGPL and is not used).
 * Local replacement written for this project: a thin layer over OpenPDF (com.lowagie.text),
 * holding only the members the app calls.
 */
package com.itextpdf.text;

/**
 * OpenPDF's Element interface under the iText name; its constants (e.g. ALIGN_CENTER) are
 * inherited.
 */
public interface Element extends com.lowagie.text.Element {
}
