/*
 * Empty abstract Token subclass; match and isLiteral remain for subclasses.
 */
package com.lib.pattern.syntax.tree;

public abstract class Dot extends Token {
}
