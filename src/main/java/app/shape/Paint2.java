/*
 * Holds a color reference, an alpha defaulting to 255, and strikethrough and underline flags.
 */
package app.shape;

import app.core.Guid;

public final class Paint2 {
    public Guid color;
    public int alpha = 255;
    public boolean strikethrough;
    public boolean underlined;
}
