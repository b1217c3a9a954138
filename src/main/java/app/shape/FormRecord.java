package app.shape;

/**
 * The ActiveX command button control's property record (ControlPropertyPart id 0, type 0): properties in a
 * ControlProperties, written by ShapeBase.toBytes in the order of the MS-OFORMS property mask. getFlagBit
 * maps the logical flag index (3 foreColor, 4 backColor, 14 propertyBits, 16 caption, 12
 * picturePosition, 8 size, 5 mousePointer, 2 borderColor, 1 borderStyle, 7 specialEffect, 9
 * picture, 0 accelerator, 15 mouseIcon) to its mask bit; other indices give 0.
 */
public final class FormRecord extends ShapeBase {
    private static final int[] FLAG_OF_BIT = {3, 4, 14, 16, 12, 8, 5, 9, 0, -1, 15};

    public FormRecord(SheetShape shape) {
        super(shape);
        this.data = new ControlProperties();
    }

    @Override
    public final int getFlagBit(int index) {
        return maskBitOf(FLAG_OF_BIT, index);
    }

    @Override
    public final int getType() {
        return 0;
    }
}
