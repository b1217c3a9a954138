package app.shape;

/**
 * The ActiveX toggle button's property record (ControlPropertyPart id 9, kind 9); FixedKindTask
 * (the option button, id 6) reports kind 6 with the same MorphData layout. The type ShapeBase
 * writes by is the kind.
 */
public class BaseTask extends ShapeBase {
    public BaseTask(SheetShape shape) {
        super(shape);
        this.data = new ExtendedControlData();
    }

    public int getKind() {
        return 9;
    }

    @Override
    public final int getType() {
        return getKind();
    }

    @Override
    public final int getFlagBit(int index) {
        return ExtendedControlData.flagBitOf(index);
    }

    public final ExtendedControlData getControlData() {
        return (ExtendedControlData) this.data;
    }
}
