package app.shape;

/**
 * Activatable cursor that reads and writes cells for a traversal.
 */
public interface CellCursor extends Activatable {
    void setCell(Traversal traversal, Worksheet worksheet);

    CellCursor subCursor(Traversal traversal);

    Worksheet getCell(Traversal traversal);

    int getDimensions();
}
