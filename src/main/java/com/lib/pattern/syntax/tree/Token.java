/*
 * Base token: accept does nothing unless overridden; subclasses supply matching.
 */
package com.lib.pattern.syntax.tree;

public abstract class Token {
	public void accept(TokenVisitor visitor) throws VisitException {
	}

	public abstract void match(Matcher matcher);

	public abstract boolean isLiteral();
}
