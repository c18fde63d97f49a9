/*
 * Holds integer identifiers for three dimension resources: two activity margins and a text size.
 */
package com.bratevel.pull_library;

public final class R$dimen {
    public static final int activity_horizontal_margin = 2131165184;
    public static final int activity_vertical_margin = 2131165185;
    public static final int text_size = 2131165271;
}
