/*
 * Adds nothing to Token; concrete subclasses implement match and isLiteral.
 */
package com.lib.pattern.syntax.tree;

public abstract class Optional extends Token {
}
