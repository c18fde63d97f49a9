/*
 * A literal-text token; accept selects the visitor's LiteralToken overload, and only classes in
 * the package can create it.
 */
package com.lib.pattern.syntax.tree;

public final class LiteralToken extends Text {
	LiteralToken(String s) {
		super(s);
	}

	@Override
	public final void accept(final TokenVisitor visitor) throws VisitException {
		visitor.visit(this);
	}

	@Override
	public final String toString() {
		return format("=");
	}
}
