package app.shape;

/** Constants of the Office Math (OMML) writer. */
public final class MathConstants {

    /** The keywords the writer gives m:type, m:shp, m:limLoc and m:pos. */
    public static final StringIndex attributeTable = new StringIndex("bar", "lin", "noBar", "skw", "centered", "match", "undOvr", "subSup", "top", "bot");

    private MathConstants() {
    }

    /** An OMML on/off value. */
    public static String toXmlBoolean(boolean value) {
        return value ? "on" : "off";
    }
}
