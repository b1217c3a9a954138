package app.shape;

/** A table of cell styles by index, as the line wrapper measures them. */
public interface CellStyleSource {
    int styleCount();

    CellStyle2 styleAt(int index);
}
