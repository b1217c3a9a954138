package app.shape;

/**
 * The ActiveX combo box (MS-OFORMS id 2; ControlValueNode gives it the linked cell's flag state 0/1/2) control's property record (ControlPropertyPart id 2, type 2): MorphData
 * properties in an ExtendedControlData, flag bits by ExtendedControlData.flagBitOf.
 */
public final class ListBoxRecord extends ShapeBase {
    public ListBoxRecord(SheetShape shape) {
        super(shape);
        this.data = new ExtendedControlData();
    }

    @Override
    public final int getFlagBit(int index) {
        return ExtendedControlData.flagBitOf(index);
    }

    @Override
    public final int getType() {
        return 2;
    }
}
