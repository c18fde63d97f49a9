/*
 * The two paging directions of the view group: vertical and horizontal.
 */
package com.bratevel.pdfreadlib.view.mupdf;

public enum PDFViewGroup$PageDirection {
   Vertical,
   Horizon;
}
