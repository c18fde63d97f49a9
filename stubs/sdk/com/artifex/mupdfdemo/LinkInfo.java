/* Stand-in for com.artifex.mupdfdemo.LinkInfo (MuPDF's link description): a link's area on the page, in points
 * from the page's top-left corner, and the visitor that tells the kinds apart. */
package com.artifex.mupdfdemo;

import android.graphics.RectF;

public abstract class LinkInfo {
	public final RectF rect;

	public LinkInfo(float l, float t, float r, float b) {
		rect = new RectF(l, t, r, b);
	}

	public abstract void acceptVisitor(LinkInfoVisitor visitor);
}
