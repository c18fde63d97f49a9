/* Stand-in for com.artifex.mupdfdemo.LinkInfoVisitor (MuPDF): one callback per kind of link. */
package com.artifex.mupdfdemo;

public abstract class LinkInfoVisitor {
	public abstract void visitInternal(LinkInfoInternal li);

	public abstract void visitExternal(LinkInfoExternal li);

	public abstract void visitRemote(LinkInfoRemote li);
}
