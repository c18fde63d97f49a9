/*
 * Maps names to integer identifiers for the scanner library, covering both elements of the scan
 * screens and entries named after decode, encode and control events such as quit and
 * restart_preview.
 */
package com.bratevel.rqcode_library;

public final class R$id {
    /**
     * Entries from auto_focus through search_book_contents_succeeded, except the mo_scanner ones,
     * are named after actions and results rather than views.
     */
    public static final int auto_focus = 2131361792;
    public static final int decode = 2131361793;
    public static final int decode_failed = 2131361794;
    public static final int decode_succeeded = 2131361795;
    public static final int encode_failed = 2131361796;
    public static final int encode_succeeded = 2131361797;
    public static final int launch_product_query = 2131361798;
    /**
     * The mo_scanner entries name scan-screen elements such as the back button, preview,
     * viewfinder and commit text.
     */
    public static final int mo_scanner_back = 2131361834;
    public static final int mo_scanner_edit_company_number = 2131361838;
    public static final int mo_scanner_light = 2131361835;
    public static final int mo_scanner_preview_view = 2131361832;
    public static final int mo_scanner_tv_commit = 2131361837;
    public static final int mo_scanner_view_bottom = 2131361836;
    public static final int mo_scanner_viewfinder_view = 2131361833;
    public static final int quit = 2131361799;
    public static final int restart_preview = 2131361800;
    public static final int return_scan_result = 2131361801;
    public static final int search_book_contents_failed = 2131361802;
    public static final int search_book_contents_succeeded = 2131361803;
}
