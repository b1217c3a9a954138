package app.shape;

/**
 * The ActiveX check box control's property record (ControlPropertyPart id 1, type 1): MorphData
 * properties in an ExtendedControlData, flag bits by ExtendedControlData.flagBitOf.
 */
public final class CheckBoxRecord extends ShapeBase {
    public CheckBoxRecord(SheetShape shape) {
        super(shape);
        this.data = new ExtendedControlData();
    }

    @Override
    public final int getFlagBit(int index) {
        return ExtendedControlData.flagBitOf(index);
    }

    @Override
    public final int getType() {
        return 1;
    }
}
