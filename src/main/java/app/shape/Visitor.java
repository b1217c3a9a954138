/*
 * Callback that takes two ints and a VisitTarget on each visit.
 */
package app.shape;

public interface Visitor {
   void visit(int first, int second, VisitTarget target);
}
