/*
 * Provides integer identifiers for the two style resources, AppBaseTheme and AppTheme.
 */
package com.bratevel.pull_library;

public final class R$style {
    public static final int AppBaseTheme = 2131099648;
    public static final int AppTheme = 2131099649;
}
