/*
 * Color resource ids, one consecutive run in alphabetical name order, from pdfreadlib_black at
 * 2131296280 up to pdfreadlib_white at 2131296290.
 */
package com.bratevel.pdfreadlib;

public final class R$color {
    /**
     * As static final int constants these are copied into any class that reads them, so callers
     * only see a changed value once they are rebuilt.
     */
    public static final int pdfreadlib_black = 2131296280;
    public static final int pdfreadlib_loading_bg_color = 2131296281;
    public static final int pdfreadlib_loading_tv_color = 2131296282;
    public static final int pdfreadlib_preview_selected_background = 2131296283;
    public static final int pdfreadlib_tv_color = 2131296284;
    public static final int pdfreadlib_viewgroup_bg_color = 2131296285;
    public static final int pdfreadlib_viewgroup_bookmark_bg_color = 2131296286;
    public static final int pdfreadlib_viewgroup_bookmark_item_tv_color = 2131296287;
    public static final int pdfreadlib_viewgroup_bookmark_tv_color = 2131296288;
    public static final int pdfreadlib_viewgroup_top_bottom_color = 2131296289;
    public static final int pdfreadlib_white = 2131296290;
}
