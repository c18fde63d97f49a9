/*
 * Exposes the library's single color resource as an integer identifier constant.
 */
package com.bratevel.pull_library;

public final class R$color {
    public static final int pull_common_red_color = 2131296293;
}
