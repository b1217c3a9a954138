package app.shape;

/** A pivot field's reference to an item of a base field, with the item's name and caption. */
public class ItemReference {
    public int baseField;
    public short baseItem;
    public String name;
    public String caption;
}
