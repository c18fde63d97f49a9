/*
 * Holds int ids for string resources, read through Android calls such as Context.getString or
 * handed to a view by id so its text comes from the app's resources. Each is a compile-time
 * constant copied into its readers when they compile, so changing a value here means recompiling
 * them.
 */
package com.bratevel.share_library;

public final class R$string {
    /**
     * com_facebook_loading, at 2131427363, lies far below every other id in this class; the four
     * pull_to_refresh_ ids after it are consecutive, 2131427466 to 2131427469.
     */
    public static final int com_facebook_loading = 2131427363;

    /**
     * 下拉刷新
     */
    public static final int pull_to_refresh_pull_label = 2131427466;

    /**
     * Displayed whilst refreshing.
     */
    public static final int pull_to_refresh_refreshing_label = 2131427467;

    /**
     * 释放刷新
     */
    public static final int pull_to_refresh_release_label = 2131427468;

    /**
     * 点击刷新
     */
    public static final int pull_to_refresh_tap_label = 2131427469;
    /**
     * The umeng_ strings start a new run at 2131427502 and rise by one per field through
     * 2131427556, leaving 2131427470 to 2131427501 unnamed here.
     */
    public static final int umeng_example_home_btn_plus = 2131427502;
    public static final int umeng_socialize_back = 2131427503;
    public static final int umeng_socialize_cancel_btn_str = 2131427504;
    public static final int umeng_socialize_comment = 2131427505;
    public static final int umeng_socialize_comment_detail = 2131427506;
    public static final int umeng_socialize_content_hint = 2131427507;
    public static final int umeng_socialize_friends = 2131427508;
    public static final int umeng_socialize_img_des = 2131427509;
    public static final int umeng_socialize_login = 2131427510;
    public static final int umeng_socialize_login_qq = 2131427511;
    /**
     * The _hor, _min and _sec messages sit side by side at 2131427512 to 2131427514, matching
     * their declaration order.
     */
    public static final int umeng_socialize_msg_hor = 2131427512;
    public static final int umeng_socialize_msg_min = 2131427513;
    public static final int umeng_socialize_msg_sec = 2131427514;
    public static final int umeng_socialize_near_At = 2131427515;
    public static final int umeng_socialize_network_break_alert = 2131427516;
    public static final int umeng_socialize_send = 2131427517;
    public static final int umeng_socialize_send_btn_str = 2131427518;
    public static final int umeng_socialize_share = 2131427519;
    public static final int umeng_socialize_share_content = 2131427520;
    public static final int umeng_socialize_text_add_custom_platform = 2131427521;
    public static final int umeng_socialize_text_authorize = 2131427522;
    public static final int umeng_socialize_text_choose_account = 2131427523;
    public static final int umeng_socialize_text_comment_hint = 2131427524;
    /**
     * Eight ids end in _key: six fall between 2131427525 and 2131427533, interleaved with other
     * strings, and the two weixin ones sit apart at 2131427551 and 2131427552.
     */
    public static final int umeng_socialize_text_douban_key = 2131427525;
    public static final int umeng_socialize_text_friend_list = 2131427526;
    public static final int umeng_socialize_text_loading_message = 2131427527;
    public static final int umeng_socialize_text_login_fail = 2131427528;
    public static final int umeng_socialize_text_qq_key = 2131427529;
    public static final int umeng_socialize_text_qq_zone_key = 2131427530;
    public static final int umeng_socialize_text_renren_key = 2131427531;
    public static final int umeng_socialize_text_sina_key = 2131427532;
    public static final int umeng_socialize_text_tencent_key = 2131427533;
    public static final int umeng_socialize_text_tencent_no_connection = 2131427534;
    public static final int umeng_socialize_text_tencent_no_install = 2131427535;
    public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131427536;
    public static final int umeng_socialize_text_tencent_version_no_match = 2131427537;
    public static final int umeng_socialize_text_ucenter = 2131427538;
    public static final int umeng_socialize_text_unauthorize = 2131427539;
    public static final int umeng_socialize_text_visitor = 2131427540;
    /**
     * The ten umeng_socialize_text_waitting ids run 2131427541 to 2131427550 in field order.
     */
    public static final int umeng_socialize_text_waitting = 2131427541;
    public static final int umeng_socialize_text_waitting_message = 2131427542;
    public static final int umeng_socialize_text_waitting_qq = 2131427543;
    public static final int umeng_socialize_text_waitting_qzone = 2131427544;
    public static final int umeng_socialize_text_waitting_redirect = 2131427545;
    public static final int umeng_socialize_text_waitting_share = 2131427546;
    public static final int umeng_socialize_text_waitting_weixin = 2131427547;
    public static final int umeng_socialize_text_waitting_weixin_circle = 2131427548;
    public static final int umeng_socialize_text_waitting_yixin = 2131427549;
    public static final int umeng_socialize_text_waitting_yixin_circle = 2131427550;
    public static final int umeng_socialize_text_weixin_circle_key = 2131427551;
    public static final int umeng_socialize_text_weixin_key = 2131427552;
    /**
     * The last four ids close the run at 2131427556, the highest value in this class.
     */
    public static final int umeng_socialize_tip_blacklist = 2131427553;
    public static final int umeng_socialize_tip_loginfailed = 2131427554;
    public static final int umeng_socialize_ucenter_login_title_guide = 2131427555;
    public static final int umeng_socialize_ucenter_login_title_platform = 2131427556;
}
