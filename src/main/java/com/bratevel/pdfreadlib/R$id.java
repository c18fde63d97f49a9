/*
 * View id constants. Unlike the other groups here, their values do not follow name order and fall
 * into two separate ranges, one from 2131361865 to 2131361874 and one from 2131362065 to
 * 2131362135.
 */
package com.bratevel.pdfreadlib;

public final class R$id {
    /**
     * 2131362135 for bookmark_edit is the highest value in the group.
     */
    public static final int bookmark_close_tv = 2131362132;
    public static final int bookmark_edit = 2131362135;
    public static final int bookmark_item_des = 2131362130;
    public static final int bookmark_item_img = 2131362128;
    public static final int bookmark_item_num = 2131362129;
    public static final int bookmark_save_tv = 2131362133;
    public static final int loading_bar = 2131362131;
    /**
     * The lowest value in the group; the rest of the pdf_new_main rows near it share the lower
     * range.
     */
    public static final int pdf_container = 2131361865;
    public static final int pdf_new_loading_bar = 2131362127;
    public static final int pdf_new_main_back_iv = 2131361870;
    public static final int pdf_new_main_bookmark = 2131362124;
    public static final int pdf_new_main_bookmark_empty = 2131362125;
    public static final int pdf_new_main_bookmark_iv = 2131362120;
    public static final int pdf_new_main_bookmark_list_iv = 2131362121;
    public static final int pdf_new_main_bookmark_listview = 2131362126;
    public static final int pdf_new_main_bottom_rl = 2131361874;
    public static final int pdf_new_main_menu_rl = 2131361868;
    public static final int pdf_new_main_read_horizon_iv = 2131362122;
    public static final int pdf_new_main_share_iv = 2131362123;
    public static final int pdf_new_main_title_tv = 2131361871;
    public static final int pdf_new_main_top = 2131361869;
    public static final int pdf_new_main_viewgroup_rl = 2131361867;
    /**
     * The three preview_pager ids take 2131362065 to 2131362067. All 26 values in the group differ
     * from one another.
     */
    public static final int preview_pager_bm_pv = 2131362066;
    public static final int preview_pager_main_ll = 2131362065;
    public static final int preview_pager_num_tv = 2131362067;
    public static final int textView = 2131362134;
}
