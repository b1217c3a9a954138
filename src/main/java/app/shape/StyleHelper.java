/*
 * Copies style attributes from source to target through a StyleMask whose bits depend on scope;
 * any scope besides 0 and 1 leaves the mask unchanged.
 */
package app.shape;

public final class StyleHelper {

    public static DateValue referenceDate = new DateValue(2001, 1, 1);

    public static void applyStyle(CellStyle2 target, CellStyle2 source, int scope) {
        StyleMask mask = new StyleMask();
        if (scope == 0) {
            mask.flags = mask.flags | 65536 | 524288 | 4194304;
        } else if (scope == 1) {
            mask.setLocked();
            mask.flags |= 32768;
        }
        StyleWriter.copyStyle(target, source, mask);
    }
}
