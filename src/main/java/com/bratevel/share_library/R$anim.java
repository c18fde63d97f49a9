/*
 * Holds int ids for six animation resources (fades, share board, bottom slides), in consecutive
 * values; code passes them to Android calls that take an animation resource id.
 */
package com.bratevel.share_library;

public final class R$anim {
    public static final int umeng_socialize_fade_in = 2130968585;
    public static final int umeng_socialize_fade_out = 2130968586;
    public static final int umeng_socialize_shareboard_animation_in = 2130968587;
    public static final int umeng_socialize_shareboard_animation_out = 2130968588;
    public static final int umeng_socialize_slide_in_from_bottom = 2130968589;
    public static final int umeng_socialize_slide_out_from_bottom = 2130968590;
}
