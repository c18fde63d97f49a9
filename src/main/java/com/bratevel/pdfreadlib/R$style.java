/*
 * Style ids; the first two and the last two are consecutive pairs, with a gap between the pairs.
 */
package com.bratevel.pdfreadlib;

public final class R$style {
    public static final int AppBaseTheme = 2131099648;
    public static final int AppTheme = 2131099649;
    public static final int pdf_bookmark_dialog = 2131099661;
    public static final int pdf_commondialog = 2131099662;
}
