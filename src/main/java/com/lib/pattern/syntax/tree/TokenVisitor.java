/*
 * Declares one visit overload per node type, so each accept method can dispatch on its own static
 * type. It also declares reset and finish; every method except reset may throw VisitException.
 */
package com.lib.pattern.syntax.tree;

public interface TokenVisitor {
	public void visit(Dot dot) throws VisitException;

	public void visit(CharClass charClass) throws VisitException;

	public void visit(Group group) throws VisitException;

	public void visit(Alternation alternation) throws VisitException;

	public void visit(Repeat repeat) throws VisitException;

	public void visit(Optional optional) throws VisitException;

	public void visit(LiteralToken literal) throws VisitException;

	public void reset();

	public void finish() throws VisitException;

	public void visit(Sequence sequence) throws VisitException;
}
