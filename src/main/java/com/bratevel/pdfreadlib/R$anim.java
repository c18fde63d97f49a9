/*
 * Animation resource ids; PDFReadLib uses pdfreadlib_right_in and pdfreadlib_fade_no for its
 * opening transition.
 */
package com.bratevel.pdfreadlib;

public final class R$anim {
    public static final int pdfreadlib_fade_no = 2130968580;
    public static final int pdfreadlib_right_in = 2130968581;
    public static final int pdfreadlib_right_out = 2130968582;
}
