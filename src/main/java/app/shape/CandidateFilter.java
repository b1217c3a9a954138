/*
 * Decides whether the item at an index in an ItemSequence qualifies.
 */
package app.shape;

public interface CandidateFilter {
    boolean matches(ItemSequence sequence, int index);
}
