/*
 * Declares no members; subclasses supply Token's match and isLiteral.
 */
package com.lib.pattern.syntax.tree;

public abstract class Group extends Token {
}
