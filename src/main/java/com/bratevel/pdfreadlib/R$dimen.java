/*
 * Dimension resource ids, seventeen consecutive values in alphabetical name order.
 */
package com.bratevel.pdfreadlib;

public final class R$dimen {
    /**
     * Values step by one down the list, from 2131165231 here to 2131165247 for the last entry.
     * Because each field is a compile-time constant, code that references it holds the number
     * itself rather than a link to this field, so a changed value only reaches callers once they
     * are rebuilt.
     */
    public static final int pdfreadlib_bookmark_input_height = 2131165231;
    public static final int pdfreadlib_bookmark_input_padding = 2131165232;
    public static final int pdfreadlib_bookmark_item_height = 2131165233;
    public static final int pdfreadlib_bookmark_item_width = 2131165234;
    public static final int pdfreadlib_bookmark_padding = 2131165235;
    public static final int pdfreadlib_bookmark_width = 2131165236;
    public static final int pdfreadlib_bottom_height = 2131165237;
    public static final int pdfreadlib_loading_tv_size = 2131165238;
    public static final int pdfreadlib_page_preview_size = 2131165239;
    public static final int pdfreadlib_preview_image_height_small = 2131165240;
    public static final int pdfreadlib_preview_image_width_small = 2131165241;
    public static final int pdfreadlib_previewbig_bottom_height = 2131165242;
    public static final int pdfreadlib_previewsmall_bottom_height = 2131165243;
    public static final int pdfreadlib_title_size = 2131165244;
    public static final int pdfreadlib_top_height = 2131165245;
    public static final int pdfreadlib_tv_size_large = 2131165246;
    public static final int pdfreadlib_tv_size_mormal = 2131165247;
}
