package com.lib.pattern.syntax.tree;

import java.util.BitSet;

/** Runs tokens over a string: keeps every position the tokens matched so far can end at. */
public final class Matcher {
	private final String input;
	private BitSet ends = new BitSet();

	public Matcher(String input) {
		this.input = input;
		ends.set(0);
	}

	public void matchAny() {
		int first = ends.nextSetBit(0);
		if (first >= 0) {
			ends.set(first, input.length() + 1);
		}
	}

	void matchText(String text) {
		BitSet next = new BitSet();
		for (int i = ends.nextSetBit(0); i >= 0; i = ends.nextSetBit(i + 1)) {
			if (input.startsWith(text, i)) {
				next.set(i + text.length());
			}
		}
		ends = next;
	}

	public boolean matches() {
		return ends.get(input.length());
	}
}
