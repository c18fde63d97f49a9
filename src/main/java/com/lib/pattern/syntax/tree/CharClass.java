/*
 * Adds nothing to Token; concrete subclasses must implement match and isLiteral.
 */
package com.lib.pattern.syntax.tree;

public abstract class CharClass extends Token {
}
