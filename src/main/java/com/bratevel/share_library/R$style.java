/*
 * Holds int ids for style and theme resources, applied by id when a dialog, activity theme or view
 * style is set.
 */
package com.bratevel.share_library;

public final class R$style {
    public static final int Theme_UMDefault = 2131099655;

    public static final int Theme_UMDialog = 2131099656;

    /**
     * No field holds 2131099657, the value between Theme_UMDialog and commondialog, nor anything
     * from 2131099659 to 2131099663.
     */
    public static final int commondialog = 2131099658;

    /**
     * The eleven umeng_socialize_ styles rise by one per field from 2131099664 to 2131099674.
     */
    public static final int umeng_socialize_action_bar_item_im = 2131099664;
    public static final int umeng_socialize_action_bar_item_tv = 2131099665;
    public static final int umeng_socialize_action_bar_itemlayout = 2131099666;
    public static final int umeng_socialize_dialog_anim_fade = 2131099667;
    public static final int umeng_socialize_dialog_animations = 2131099668;
    public static final int umeng_socialize_divider = 2131099669;
    public static final int umeng_socialize_edit_padding = 2131099670;
    public static final int umeng_socialize_list_item = 2131099671;
    public static final int umeng_socialize_popup_dialog = 2131099672;
    public static final int umeng_socialize_popup_dialog_anim = 2131099673;
    public static final int umeng_socialize_shareboard_animation = 2131099674;
}
