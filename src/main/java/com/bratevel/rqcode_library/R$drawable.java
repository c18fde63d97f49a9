/*
 * Exposes integer identifiers for the mo_scanner back image and light drawables.
 */
package com.bratevel.rqcode_library;

public final class R$drawable {
    public static final int mo_scanner_back_img = 2130837602;
    public static final int mo_scanner_light = 2130837603;
}
