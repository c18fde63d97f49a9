/*
 * Runs a pattern's tokens one by one against a single Matcher over the input, then asks whether
 * the input matched. The cases show the match is anchored at both ends, and that a star may span
 * nothing or swallow text the next literal could also match.
 */
package com.lib.pattern.syntax.tree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatcherTest {
	private static boolean run(String input, Token... tokens) {
		Matcher matcher = new Matcher(input);
		for (Token token : tokens) {
			token.match(matcher);
		}
		return matcher.matches();
	}

	@Test
	public void starMatchesAnyRunAndLiteralItsText() {
		Token ab = new LiteralToken("ab"), cd = new LiteralToken("cd");
		assertTrue(run("abXYZcd", ab, StarToken.INSTANCE, cd));
		assertTrue(run("abcd", ab, StarToken.INSTANCE, cd));
		// The star takes the first "cd" here, so the final literal still matches at the very end.
		assertTrue(run("abcdcd", ab, StarToken.INSTANCE, cd));
		assertFalse(run("abXYZc", ab, StarToken.INSTANCE, cd));
		assertFalse(run("xabcd", ab, StarToken.INSTANCE, cd));
		assertFalse(run("abcdX", ab, cd));
		assertTrue(run("", StarToken.INSTANCE));
	}
}
