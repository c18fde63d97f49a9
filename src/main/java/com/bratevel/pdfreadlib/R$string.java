/*
 * String resource ids, five consecutive values in alphabetical name order.
 */
package com.bratevel.pdfreadlib;

public final class R$string {
    /**
     * The run starts here at 2131427446 and ends at 2131427450.
     */
    public static final int pdfreadlib_app_name = 2131427446;
    public static final int pdfreadlib_bookmark_et_hint = 2131427447;
    public static final int pdfreadlib_bookmark_item_string = 2131427448;
    public static final int pdfreadlib_empty_bookmark = 2131427449;
    public static final int pdfreadlib_loading_content = 2131427450;
}
