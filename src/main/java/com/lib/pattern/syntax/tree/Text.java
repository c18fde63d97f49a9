/*
 * Literal token: match advances the matcher past its exact text, and format prepends a prefix to
 * it.
 */
package com.lib.pattern.syntax.tree;

public abstract class Text extends Token {
	private final String text;

	Text(String text) {
		this.text = text;
	}

	public final String format(String prefix) {
		return prefix + text;
	}

	@Override
	public void match(Matcher matcher) {
		matcher.matchText(text);
	}

	@Override
	public boolean isLiteral() {
		return true;
	}
}
