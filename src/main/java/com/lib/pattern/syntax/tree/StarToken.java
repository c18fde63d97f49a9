/*
 * The "*" wildcard token; the private constructor makes INSTANCE the only one. It matches through
 * matcher.matchAny and is not a literal.
 */
package com.lib.pattern.syntax.tree;

public final class StarToken extends Token {
	static final StarToken INSTANCE = new StarToken();

	private StarToken() {
	}

	@Override
	public final void match(Matcher matcher) {
		matcher.matchAny();
	}

	@Override
	public final boolean isLiteral() {
		return false;
	}

	@Override
	public final String toString() {
		return "*";
	}
}
