/*
 * Drawable resource ids, ten consecutive values in alphabetical name order.
 */
package com.bratevel.pdfreadlib;

public final class R$drawable {
    /**
     * The double underscore is part of this name, and references must spell it the same way.
     */
    public static final int pdfreadlib__share_gray = 2130837608;
    public static final int pdfreadlib_back = 2130837609;
    public static final int pdfreadlib_bookmark_gray = 2130837610;
    public static final int pdfreadlib_bookmark_list = 2130837611;
    public static final int pdfreadlib_bookmark_red = 2130837612;
    public static final int pdfreadlib_horizon_view = 2130837613;
    public static final int pdfreadlib_ic_launcher = 2130837614;
    public static final int pdfreadlib_loading_logo_blue = 2130837615;
    public static final int pdfreadlib_loading_progressbar = 2130837616;
    /**
     * Closes the run at 2130837617, nine above the first entry.
     */
    public static final int pdfreadlib_vertical_view = 2130837617;
}
