package calc;

/**
 * The group that a shared formula node and its counterpart in an IF condition join
 * (FormulaFunctions.shareLinkGroup): nodes of one group stand for the same computation. Its
 * identity is all that the nodes compare.
 */
public final class LinkGroup {
}
