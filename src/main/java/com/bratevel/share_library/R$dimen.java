/*
 * Holds int ids for three dimension resources, read through Android's resource lookup by id.
 */
package com.bratevel.share_library;

public final class R$dimen {
    public static final int alphabet_size = 2131165186;
    public static final int umeng_socialize_pad_window_height = 2131165278;
    public static final int umeng_socialize_pad_window_width = 2131165279;
}
