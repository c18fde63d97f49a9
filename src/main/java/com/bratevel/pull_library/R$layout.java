/*
 * Provides integer identifiers for four layouts: two footer variants, a header, and
 * refresh_xlistview_main.
 */
package com.bratevel.pull_library;

public final class R$layout {
    public static final int refresh_footer_view = 2130903132;
    public static final int refresh_footer_view2 = 2130903133;
    public static final int refresh_header_view = 2130903134;
    public static final int refresh_xlistview_main = 2130903135;
}
