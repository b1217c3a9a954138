/*
 * Brightens a color by scaling the unsigned red, green and blue bytes by 1.2 while alpha is kept.
 */
package app.shape;

public final class ColorBrightener extends androidx.fragment.app.z_2 {
    @Override
    public final Color2 p(Color2 color) {
        byte r, g, b;
        int r2, g2, b2;
        r=color.redByte();
        g=color.greenByte();
        b=(byte) (color.argb & 0xff);
        // Each channel is capped at 255; e.g. 200 gives 240, and 220 gives 264, capped to 255.
        r2=(int) ((r&0xff)*1.2);
        if (r2>255){
            r2=255;
        }
        g2=(int) ((g&0xff)*1.2);
        if (g2>255){
            g2=255;
        }
        b2=(int) ((b&0xff)*1.2);
        if (b2>255){
            b2=255;
        }
        return Color2.fromArgb(color.alphaByte() & 0xff, r2, g2, b2);
    }
}
