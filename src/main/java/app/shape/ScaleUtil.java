/*
 * Darkens a colour: alpha is kept while red, green and blue are each scaled by 0.6 and truncated,
 * so 200 becomes 120.
 */
package app.shape;

public final class ScaleUtil extends androidx.fragment.app.z_2 {
    @Override // androidx.fragment.app.z_2
    public final Color2 p(Color2 color2) {
        return Color2.fromArgb(color2.alphaByte() & 255, (int) ((color2.redByte() & 255) * 0.6d), (int) ((color2.greenByte() & 255) * 0.6d), (int) ((((byte) (color2.argb & 255)) & 255) * 0.6d));
    }
}
