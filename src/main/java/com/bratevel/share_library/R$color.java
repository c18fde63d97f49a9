/*
 * Holds int ids for color resources used by the share and socialize views. Each is a compile-time
 * constant, so javac copies the value into any code that reads it, and a changed value only
 * reaches those readers once they are recompiled.
 */
package com.bratevel.share_library;

public final class R$color {
    public static final int share_common_red_color = 2131296306;
    /**  按下后的颜色 
     */
    public static final int share_red_press_color = 2131296307;
    /**
     * The ids skip from 2131296307 to 2131296311, so look colors up by name, never by offset from
     * another field.
     */
    public static final int umeng_socialize_color_group = 2131296311;
    public static final int umeng_socialize_comments_bg = 2131296312;
    public static final int umeng_socialize_divider = 2131296313;
    public static final int umeng_socialize_edit_bg = 2131296314;
    public static final int umeng_socialize_grid_divider_line = 2131296315;
    public static final int umeng_socialize_list_item_bgcolor = 2131296316;
    public static final int umeng_socialize_list_item_textcolor = 2131296317;
    public static final int umeng_socialize_text_friends_list = 2131296318;
    public static final int umeng_socialize_text_share_content = 2131296319;
    public static final int umeng_socialize_text_time = 2131296320;
    public static final int umeng_socialize_text_title = 2131296321;
    public static final int umeng_socialize_text_ucenter = 2131296322;
    public static final int umeng_socialize_ucenter_bg = 2131296323;
}
