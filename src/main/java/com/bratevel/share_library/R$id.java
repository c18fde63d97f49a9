/*
 * Holds int ids that name views in the share and socialize layouts, so code can reach a view by
 * passing the matching constant to findViewById. The values run from 2131362170 to 2131362251 with
 * no repeats and one gap at 2131362183, but field order does not follow the numbers. Since every
 * field is a plain int, an id from the wrong layout still compiles. Each is a compile-time
 * constant, so javac copies it into every reader, and a changed value takes effect only after
 * those readers are recompiled.
 */
package com.bratevel.share_library;

public final class R$id {
    /**
     * These four run 2131362178 to 2131362181 in field order, the one block near the top that
     * does.
     */
    public static final int dialog_share_choose_close_iv = 2131362178;
    public static final int dialog_share_choose_gridview = 2131362179;
    public static final int item_share_choose_iv = 2131362180;
    public static final int item_share_choose_tv = 2131362181;
    /**
     * Unlike the block above, these seven are out of numeric order: share_topbar_iv_back holds the
     * lowest value, 2131362170, and share_activity_layout the next, 2131362172.
     */
    public static final int share_activity_et = 2131362173;
    public static final int share_activity_layout = 2131362172;
    public static final int share_activity_pic = 2131362174;
    public static final int share_activity_submit = 2131362176;
    public static final int share_topbar_iv_back = 2131362170;
    public static final int share_topbar_tv_title = 2131362171;
    public static final int share_tv_text_count = 2131362175;
    public static final int commondialog_title_layout = 2131362177;
    public static final int share_loading_bar = 2131362182;
    /**
     * header sits at 2131362216, far past the ids around it, and listView at 2131362202; neither
     * continues its neighbours' run.
     */
    public static final int header = 2131362216;
    public static final int listView = 2131362202;

    /**
     * This run covers 2131362198 to 2131362215 but starts at 2131362201; section and title, just
     * below, hold the lower values 2131362198 and 2131362199.
     */
    public static final int search_text = 2131362201;
    public static final int section = 2131362198;
    public static final int title = 2131362199;
    public static final int umeng_socialize_line_serach = 2131362200;
    public static final int slideBar = 2131362203;
    public static final int umeng_socialize_progress = 2131362204;
    public static final int umeng_socialize_tipinfo = 2131362205;
    public static final int umeng_socialize_alert_body = 2131362206;
    public static final int umeng_socialize_alert_footer = 2131362207;
    public static final int umeng_socialize_alert_button = 2131362208;
    public static final int umeng_socialize_bind_qzone = 2131362209;
    public static final int umeng_socialize_bind_tel = 2131362210;
    public static final int umeng_socialize_bind_sina = 2131362211;
    public static final int umeng_socialize_bind_renren = 2131362212;
    public static final int umeng_socialize_bind_douban = 2131362213;
    public static final int umeng_socialize_bind_no_tip = 2131362214;
    public static final int umeng_socialize_bind_cancel = 2131362215;

    /**
     * umeng_socialize_text_view (2131362190) is declared after the icon id (2131362191), so
     * position in the class is no guide to value.
     */
    public static final int umeng_socialize_avatar_imv = 2131362189;
    public static final int umeng_socialize_full_alert_dialog_item_icon = 2131362191;
    public static final int umeng_socialize_text_view = 2131362190;
    public static final int umeng_socialize_full_alert_dialog_item_text = 2131362192;
    public static final int umeng_socialize_full_alert_dialog_item_status = 2131362193;

    public static final int umeng_socialize_title = 2131362194;
    public static final int umeng_socialize_share_info = 2131362195;
    public static final int umeng_socialize_platforms_lv = 2131362196;
    public static final int umeng_socialize_platforms_lv_second = 2131362197;

    public static final int umeng_socialize_list_recently_fds_root = 2131362185;

    /**
     * The four fields from here hold 2131362184, 2131362188, 2131362187 and 2131362186 in that
     * order, surrounding the 2131362185 declared just above.
     */
    public static final int umeng_socialize_switcher = 2131362184;
    public static final int umeng_socialize_list_fds_root = 2131362188;
    public static final int umeng_socialize_list_progress = 2131362187;
    public static final int umeng_socialize_list_fds = 2131362186;

    /**
     * From here to umeng_socialize_shareboard_pltform_name the values rise by one per field,
     * 2131362217 through 2131362242.
     */
    public static final int umeng_xp_ScrollView = 2131362217;
    public static final int umeng_socialize_first_area_title = 2131362218;
    public static final int umeng_socialize_first_area = 2131362219;
    public static final int umeng_socialize_second_area_title = 2131362220;
    public static final int umeng_socialize_second_area = 2131362221;
    public static final int umeng_socialize_full_alert_dialog_divider = 2131362222;
    public static final int umeng_socialize_titlebar = 2131362223;
    public static final int umeng_socialize_follow = 2131362224;
    public static final int umeng_socialize_follow_check = 2131362225;
    public static final int webView = 2131362226;
    public static final int progress_bar_parent = 2131362227;
    public static final int umeng_socialize_share_root = 2131362228;
    public static final int umeng_socialize_share_titlebar = 2131362229;
    public static final int umeng_socialize_share_bottom_area = 2131362230;
    public static final int umeng_socialize_follow_layout = 2131362231;
    public static final int umeng_socialize_share_location = 2131362232;
    public static final int umeng_socialize_location_ic = 2131362233;
    public static final int umeng_socialize_location_progressbar = 2131362234;
    public static final int umeng_socialize_share_at = 2131362235;
    public static final int umeng_socialize_share_previewImg = 2131362236;
    public static final int umeng_socialize_share_previewImg_remove = 2131362237;
    public static final int umeng_socialize_share_previewImg_progressbar = 2131362238;
    public static final int umeng_socialize_share_edittext = 2131362239;
    public static final int umeng_socialize_share_word_num = 2131362240;
    public static final int umeng_socialize_shareboard_image = 2131362241;
    public static final int umeng_socialize_shareboard_pltform_name = 2131362242;

    /**
     * These two continue that run at 2131362243 and 2131362244.
     */
    public static final int umeng_socialize_spinner_img = 2131362243;
    public static final int umeng_socialize_spinner_txt = 2131362244;

    /**
     * The title-bar ids take 2131362245 to 2131362251, but the two umeng_socialize_title_middle_
     * fields at the end hold 2131362248 and 2131362249, below the right-button values declared
     * before them.
     */
    public static final int umeng_socialize_title_bar_leftBt = 2131362245;
    public static final int umeng_socialize_title_bar_middleTv = 2131362246;
    public static final int umeng_socialize_title_bar_middle_tab = 2131362247;
    public static final int umeng_socialize_title_bar_rightBt = 2131362250;
    public static final int umeng_socialize_title_bar_rightBt_progress = 2131362251;
    public static final int umeng_socialize_title_middle_left = 2131362248;
    public static final int umeng_socialize_title_middle_right = 2131362249;
}
