package app.shape;

public interface MatcherFactory
{
	/**
	 * Builds a ConditionRule for a type code from a Selectable and a Traversal.
	 */
	ConditionRule create(byte type, Selectable selectable, Traversal traversal);
}
