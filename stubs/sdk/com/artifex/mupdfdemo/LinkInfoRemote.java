/* Stand-in for com.artifex.mupdfdemo.LinkInfoRemote (MuPDF): a link to a page of another file. */
package com.artifex.mupdfdemo;

public class LinkInfoRemote extends LinkInfo {
	public final String fileSpec;
	public final int pageNumber;

	public LinkInfoRemote(float l, float t, float r, float b, String f, int p) {
		super(l, t, r, b);
		fileSpec = f;
		pageNumber = p;
	}

	@Override
	public void acceptVisitor(LinkInfoVisitor visitor) {
		visitor.visitRemote(this);
	}
}
