package app.shape;

/** A test of the cells of a row, as Worksheet4's cell searches walk them (searchCell, collect). */
public interface CellFilter {
    /** Whether the cell at position index of the row's cell sequence is the one sought (ends the walk). */
    boolean f(ItemSequence row, int index);
}
