/*
 * Maps view names used by the pull-to-refresh layouts to integer identifiers, so code can find
 * header, footer, list and refresh views by id.
 */
package com.bratevel.pull_library;

public final class R$id {
    public static final int foot_view_layout = 2131362151;
    public static final int footer_loading = 2131362152;
    public static final int footview_text = 2131362153;
    public static final int headerview = 2131362158;
    public static final int listview = 2131362159;
    public static final int pull_header_ring = 2131362157;
    public static final int pull_header_rl = 2131362155;
    public static final int pull_header_text = 2131362156;
    public static final int pulltorefresh = 2131361880;
    public static final int refreshheaderview = 2131362154;
    /**
     * The three xlistview_footer entries name the footer's hint text, parent layout and progress
     * bar.
     */
    public static final int xlistview_footer_hint_textview = 2131362150;
    public static final int xlistview_footer_parant_ll = 2131362148;
    public static final int xlistview_footer_progressbar = 2131362149;
}
