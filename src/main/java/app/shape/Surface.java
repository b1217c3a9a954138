/*
 * Exposes a read-only scale plus a font and a paint that can be read and set.
 */
package app.shape;

public interface Surface {
    Color2 getFont();

    float getScale();

    EffectColor getPaint();

    void setFont(Color2 font);

    void setPaint(EffectColor color);
}
