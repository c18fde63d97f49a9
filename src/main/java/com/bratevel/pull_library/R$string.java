/*
 * Exposes integer identifiers for four string resources naming load-more and refresh states.
 */
package com.bratevel.pull_library;

public final class R$string {
    public static final int r_load_more_data = 2131427475;
    public static final int r_pull_refresh = 2131427476;
    public static final int r_refresh_ing = 2131427477;
    public static final int r_undo_refresh = 2131427478;
}
