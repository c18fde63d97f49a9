/*
 * Checked exception that Token.accept may throw; carries no data.
 */
package com.lib.pattern.syntax.tree;

public class VisitException extends Exception {
}
