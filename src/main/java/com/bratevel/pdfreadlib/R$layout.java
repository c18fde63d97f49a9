/*
 * Layout resource ids, five consecutive values in alphabetical name order.
 */
package com.bratevel.pdfreadlib;

public final class R$layout {
    /**
     * The first of the run; pdfreadlib_view_bookmark_input ends it at 2130903129.
     */
    public static final int pdfreadlib_activity_mupdf = 2130903125;
    public static final int pdfreadlib_item_bookmark = 2130903126;
    public static final int pdfreadlib_item_preview = 2130903127;
    public static final int pdfreadlib_popupwindow_load = 2130903128;
    public static final int pdfreadlib_view_bookmark_input = 2130903129;
}
