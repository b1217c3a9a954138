package app.shape;

import app.chart.geom.ColorCache;
import app.chart.geom.ColorName;
import app.graphics.RgbaColor;
import app.util.TextUtil;

import java.util.HashMap;

/**
 * hasAlpha set with argb 0 marks the default instance. equals treats every such instance alike.
 */
public final class Color2 implements Cloneable
{
    public int argb;
    public final boolean hasAlpha;
    public final boolean isNamed;
    public String name = null;
    
    public Color2()
    {
        this.argb = 0;
        this.hasAlpha = true;
        this.isNamed = false;
    }
    
    public Color2(boolean hasAlpha, boolean isNamed)
    {
        this.hasAlpha = hasAlpha;
        this.isNamed = isNamed;
    }
    
    /**
     * Matching ignores case. Empty, null or unknown names give ColorName.None.
     */
    public static Color2 parseName(String name)
    {
        ColorName colorName = ColorName.None;
        
        if (TextUtil.hasText(name))
        {
            // The lookup map is built on first use from every enum constant.
            ColorName out;
            synchronized (ColorName.class)
            {
                if (ColorName.lookup == null)
                {
                    HashMap<String, ColorName> map = new HashMap<String, ColorName>(167);
                    for (ColorName value : ColorName.values())
                    {
                        map.put(value.name().toLowerCase(), value);
                    }
                    ColorName.lookup = map;
                }
                out = ColorName.lookup.get(name.toLowerCase());
            }
            if (out != null)
                colorName = out;
        }
        
        return ColorCache.getNamedColor(colorName);
    }
    
    /** Returns a new instance of {@link Color2} with the requested ARGB value.
     * @param alpha The alpha component.
     * @param red The red component.
     * @param green The green component.
     * @param blue The blue component.
     * @return The created {@link Color2} instance.
     */
    public static Color2 fromArgb(int alpha, int red, int green, int blue)
    {
        Color2 color = new Color2(false, false);
        
        // Each component must lie in 0–255, otherwise this throws.
        if (alpha > 255 || alpha < 0)
            throw rangeError(alpha, "alpha");
        if (red > 255 || red < 0)
            throw rangeError(red, "red");
        if (green > 255 || green < 0)
            throw rangeError(green, "green");
        if (blue > 255 || blue < 0)
            throw rangeError(blue, "blue");
        
        // (255, 255, 0, 0) gives 0xFFFF0000. The int is negative, but the bit pattern is what
        // counts.
        color.argb = (alpha << 24) + (red << 16) + (green << 8) + blue;
        
        return color;
    }
    
    public static Color2 fromNamed(ColorName name)
    {
        Color2 color = new Color2(false, true);
        color.argb = name.argb;
        color.name = name.name();
        return color;
    }

    public static IllegalArgumentException rangeError(int value, String name)
    {
        String message = String.format("%1$d is not a valid value for '%2$s'. '%2$s' should be greater or equal to 0 and less than or equal to 255.", value, name);
        return new IllegalArgumentException(message);
    }
    
    /** The default (empty) colour: hasAlpha set with argb 0. */
    public static Color2 defaultColor()
    {
        return new Color2();
    }

    public static Color2 transparent()
    {
        return ColorCache.getNamedColor(ColorName.Transparent);
    }
    
    public static Color2 white()
    {
        return ColorCache.getNamedColor(ColorName.White);
    }
    
    public static Color2 black()
    {
        return ColorCache.getNamedColor(ColorName.Black);
    }
    
    public static Color2 blue()
    {
        return ColorCache.getNamedColor(ColorName.Blue);
    }
    
    public static Color2 fromRgb(int red, int green, int blue)
    {
        return Color2.fromArgb(255, red, green, blue);
    }

    public static Color2 red()
    {
        return ColorCache.getNamedColor(ColorName.Red);
    }
    
    public static Color2 green()
    {
        return ColorCache.getNamedColor(ColorName.Green);
    }
    
    public static Color2 fromInt(int argb)
    {
        // The masks drop the sign bits from the arithmetic shift. For example, 0x80FF0000 gives
        // alpha 128.
        return Color2.fromArgb((argb >> 24) & 0x000000FF, (argb >> 16) & 0x000000FF, (argb >> 8) & 0x000000FF, (argb) & 0x000000FF);
    }

    /** Returns a new instance of {@link Color2} from {@code color}, with the alpha component
     * changed to the value of {@code alpha}.
     * @param alpha The new value for the alpha component.
     * @param color The Color2 from which the RGB components are taken.
     * @return {@link Color2} with the RGB component as {@code color} and the new
     * value of the alpha component.
     */
    public static Color2 withAlphaFrom(int alpha, Color2 color)
    {
        // & 0xFF turns a signed byte back into 0–255. For example, (byte)200 is -56 and returns to
        // 200.
        return fromArgb(alpha, color.redByte() & 0xFF, color.greenByte() & 0xFF, (byte)(color.argb & 0xFF) & 0xFF);
    }

    public Color2 copy()
    {
        Color2 out = new Color2(this.hasAlpha, this.isNamed);
        out.argb = this.argb;
        out.name = this.name;
        return out;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (obj instanceof Color2)
        {
            Color2 other = (Color2)obj;
            
            // If either side has hasAlpha set, both must have it. Otherwise only RGB is compared,
            // and alpha and name are ignored.
            if (other.hasAlpha)
                return this.hasAlpha;
            if (this.hasAlpha)
                return false;
            
            int id = (this.argb & 0x00ffffff);
            int cid = other.argb & 0x00ffffff;
            return cid == id;
        }
        else return false;
    }

    @Override
    public int hashCode()
    {
        if (this.hasAlpha)
            return 0;
        return Integer.valueOf(this.argb & 0x00ffffff).hashCode();
    }
    
    /** Returns the byte containing the alpha component of the Color2 as ARGB.
     * @return The alpha component of this Color2.
     */
    public byte alphaByte()
    {
        return (byte)((argb >> 24) & 0xFF);
    }
    
    /** Returns the byte containing the red component of the Color2 as ARGB.
     * @return The red component of this Color2.
     */
    public byte redByte()
    {
        return (byte)((argb >> 16) & 0xFF);
    }

    /** Returns the byte containing the green component of the Color2 as ARGB.
     * @return The green component of this Color2.
     */
    public byte greenByte()
    {
        return (byte)((argb >> 8) & 0xFF);
    }
    
    /** Returns the brightness of the color. The brightness is
     * the average of the minimum and maximum color component.
     * @return The brightness of the color.
     */
    public float brightness()
    {
        // Components are widened to 0–255 before comparing.
        int min = Math.min(this.redByte() & 0xFF, Math.min(this.greenByte() & 0xFF,  (byte)(this.argb & 0xFF) & 0xFF));
        int max = Math.max(this.redByte() & 0xFF, Math.max(this.greenByte() & 0xFF,  (byte)(this.argb & 0xFF) & 0xFF));
        
        // The result lies in 0–1. Red 255, green 0 and blue 128 give (0 + 255) / 510 = 0.5.
        return (min + max) / 510.0f;
    }
    
    /** Returns the {@link RgbaColor} of this {@link Color2} instance.
     * @return The converted {@link RgbaColor}.
     */
    public RgbaColor toRgbColor()
    {
        return new RgbaColor(this.redByte() & 0xFF, this.greenByte() & 0xFF, (byte)(this.argb & 0xFF) & 0xFF, this.alphaByte() & 0xFF);
    }

    public static Color2 rgb(int red, int green, int blue)
    {
        return fromRgb(red, green, blue);
    }

    public static Color2 argb(int alpha, int red, int green, int blue)
    {
        return fromArgb(alpha, red, green, blue);
    }

    public static Color2 withAlpha(int alpha, Color2 color)
    {
        return withAlphaFrom(alpha, color);
    }

    public byte getRed()
    {
        return redByte();
    }

    public byte getGreen()
    {
        return greenByte();
    }

    /** Returns the byte containing the blue component of the Color2 as ARGB. */
    public byte getBlue()
    {
        return (byte)(argb & 0xFF);
    }

    /** An opaque colour from a 0xRRGGBB value, e.g. 0x808080 gives 128 in each channel. */
    public static Color2 fromRgb(int rgb) {
        return fromRgb((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
    }

    /** fromRgb(int) under the name the pie renderer uses. */
    public static Color2 fromRgbValue(int rgb) {
        return fromRgb(rgb);
    }

    /** The colour base with its alpha replaced by alpha (0-255). */
    public static Color2 fromArgb(int alpha, Color2 base)
    {
        return fromArgb(alpha, base.getRed() & 255, base.getGreen() & 255, base.getBlue() & 255);
    }

    /** ChartConverter's name for alphaByte. */
    public byte k()
    {
        return alphaByte();
    }

    /** Black, the system text colours' entry in the system colour table (PieChartRenderer.paletteColor). */
    public static Color2 standard() {
        return black();
    }

    /** White, the system window and highlight-text colours' entry in that table. */
    public static Color2 alternate() {
        return white();
    }

  /* PieSlice's names for the 3-D pie's outline colours (SectorShape uses the plain ones):
     no outline, the outline over a light fill and over a dark one, and the rim gradient's base. */
  public static Color2 defaultOutline()
  {
    return transparent();
  }

  public static Color2 outlineOnLight()
  {
    return black();
  }

  public static Color2 outlineOnDark()
  {
    return white();
  }

  public static Color2 gradientBase()
  {
    return blue();
  }

  /** The colour of the evaluation notice text (FormulaFunctions.addEvaluationWarning): red. */
  public static Color2 warningColor() {
    return red();
  }

  /** The colour a chart area is filled with by default: white. */
  public static Color2 standardColor()
  {
    return white();
  }

  /**
   * The default Office theme's second accent (ED7D31), which Excel gives the line of a pareto
   * chart (ShapeNode3's types 75 and 79) over its first-accent bars.
   */
  public static Color2 accent()
  {
    return fromRgb(0xED, 0x7D, 0x31);
  }

    /** fromArgb with the channels in red, green, blue, alpha order (ShapeFactory's hatch copy). */
    public static Color2 fromRgba(int red, int green, int blue, int alpha)
    {
        return fromArgb(alpha, red, green, blue);
    }

    /** The alpha channel (argb's top byte), as the byte getRed/getGreen/getBlue give theirs. */
    public byte getAlpha()
    {
        return (byte) (this.argb >>> 24);
    }

    /**
     * The colour adjusted per channel by amount, keeping alpha; amount 0 returns the same object.
     * A negative amount scales each channel by 1 + amount (-0.25 turns 200 into 150), a positive
     * one moves it towards 255 by that fraction; channels are truncated. The 3-D pie's shading
     * (SectorShape); ObfuscatedBinaryCodec.shade is the same computation for the chart renderers.
     */
    public static Color2 shade(Color2 color, float amount) {
        if (amount == 0.0F) {
            return color;
        }
        float red = color.redByte() & 0xff;
        float green = color.greenByte() & 0xff;
        float blue = color.argb & 0xff;
        if (amount < 0.0F) {
            float factor = amount + 1.0F;
            return fromArgb(color.alphaByte() & 0xff, (int) (red * factor), (int) (green * factor), (int) (blue * factor));
        }
        return fromArgb(color.alphaByte() & 0xff, (int) app.anim.AnimUtil.lerp(255.0F, red, amount, red),
                (int) app.anim.AnimUtil.lerp(255.0F, green, amount, green), (int) app.anim.AnimUtil.lerp(255.0F, blue, amount, blue));
    }
}
