/*
 * Declares no members; subclasses still owe Token's match and isLiteral.
 */
package com.lib.pattern.syntax.tree;

public abstract class Alternation extends Token {
}
