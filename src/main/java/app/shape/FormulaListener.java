package app.shape;

/**
 * Whoever is to be told about a formula the parser reads (FormulaParser2.listener, handed in
 * through FormulaConverter.setListener). No code in the tree sets one or calls it, so it declares
 * no callback yet.
 */
public interface FormulaListener {
}
