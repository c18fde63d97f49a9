/* Stand-in for com.artifex.mupdfdemo.LinkInfoExternal (MuPDF): a link to a URL. */
package com.artifex.mupdfdemo;

public class LinkInfoExternal extends LinkInfo {
	public final String url;

	public LinkInfoExternal(float l, float t, float r, float b, String u) {
		super(l, t, r, b);
		url = u;
	}

	@Override
	public void acceptVisitor(LinkInfoVisitor visitor) {
		visitor.visitExternal(this);
	}
}
