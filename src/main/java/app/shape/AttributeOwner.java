package app.shape;

/** An owner of table options that has a cell area of its own (ShapeOptions.getCache copies it into the sort state). */
public interface AttributeOwner {
    CellArea getArea();
}
