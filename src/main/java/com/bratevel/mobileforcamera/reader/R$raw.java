/*
 * Holds one integer resource identifier for the raw resource mo_scanner_beep.
 */
package com.bratevel.mobileforcamera.reader;

public final class R$raw {
    public static final int mo_scanner_beep = 2131034112;

    public R$raw() {
    }
}
