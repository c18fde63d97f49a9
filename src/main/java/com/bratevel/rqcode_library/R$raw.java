/*
 * Exposes the integer identifier of the raw resource mo_scanner_beep.
 */
package com.bratevel.rqcode_library;

public final class R$raw {
    public static final int mo_scanner_beep = 2131034112;
}
