/*
 * Holds int ids for layout resources, which Android code passes to calls such as setContentView or
 * LayoutInflater.inflate to build a view tree by id. The ids rise by one per field from
 * 2130903141, except that no field holds 2130903145.
 */
package com.bratevel.share_library;

public final class R$layout {
    /**
     * share_activity_edit holds the lowest id, and the four share_ layouts are consecutive up to
     * 2130903144.
     */
    public static final int share_activity_edit = 2130903141;
    public static final int share_dialog_choose = 2130903142;
    public static final int share_item_choose = 2130903143;
    public static final int share_loading = 2130903144;
    /**
     * After the gap the umeng_ layouts run 2130903146 to 2130903165 with no further hole.
     */
    public static final int umeng_bak_at_list = 2130903146;
    public static final int umeng_bak_at_list_item = 2130903147;
    public static final int umeng_bak_platform_item_simple = 2130903148;
    public static final int umeng_bak_platform_selector_dialog = 2130903149;
    public static final int umeng_socialize_at_item = 2130903150;
    public static final int umeng_socialize_at_overlay = 2130903151;
    public static final int umeng_socialize_at_view = 2130903152;
    public static final int umeng_socialize_base_alert_dialog = 2130903153;
    public static final int umeng_socialize_base_alert_dialog_button = 2130903154;
    public static final int umeng_socialize_bind_select_dialog = 2130903155;
    public static final int umeng_socialize_composer_header = 2130903156;
    public static final int umeng_socialize_failed_load_page = 2130903157;
    public static final int umeng_socialize_full_alert_dialog = 2130903158;
    public static final int umeng_socialize_full_alert_dialog_item = 2130903159;
    public static final int umeng_socialize_full_curtain = 2130903160;
    public static final int umeng_socialize_oauth_dialog = 2130903161;
    public static final int umeng_socialize_post_share = 2130903162;
    public static final int umeng_socialize_shareboard_item = 2130903163;
    public static final int umeng_socialize_simple_spinner_item = 2130903164;
    public static final int umeng_socialize_titile_bar = 2130903165;
}
