/*
 * Attribute ids; the four values run consecutively, with itemWidth lowest, and
 * R$styleable.SlideView lists them in that value order.
 */
package com.bratevel.pdfreadlib;

public final class R$attr {
    public static final int itemHeight = 2130772003;
    public static final int itemWidth = 2130772002;
    public static final int pageSpacing = 2130772005;
    public static final int totalCount = 2130772004;
}
