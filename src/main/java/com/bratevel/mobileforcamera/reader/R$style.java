/*
 * Holds integer identifiers for named styles and themes, one public static final int per name. No
 * code here reads or changes them at run time, and the class has only these constants and an empty
 * constructor.
 */
package com.bratevel.mobileforcamera.reader;

public final class R$style {
    /**
     * Values rise by exactly one in the alphabetical order of the field names, so each value is
     * the first value plus the field's position; for example AppTheme, second in the list, is
     * 2131099648 + 1 = 2131099649.
     */
    public static final int AppBaseTheme = 2131099648;
    public static final int AppTheme = 2131099649;
    public static final int BookSelfDeleteDilogTheme = 2131099650;
    public static final int BookSelfDownloadTheme = 2131099651;
    public static final int CreateFolderStyle = 2131099652;
    public static final int MyLoadProgress = 2131099653;
    public static final int SwipeBackLayout = 2131099654;
    public static final int Theme_UMDefault = 2131099655;
    public static final int Theme_UMDialog = 2131099656;
    public static final int Widget_GifMoviewView = 2131099657;
    public static final int commondialog = 2131099658;
    public static final int commondialog1 = 2131099659;
    public static final int download_progressbar = 2131099660;
    public static final int pdf_bookmark_dialog = 2131099661;
    public static final int pdf_commondialog = 2131099662;
    public static final int play_seekbar = 2131099663;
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

    /**
     * Instances hold no state; every value is reached statically, as in R$style.AppTheme.
     */
    public R$style() {
    }
}
