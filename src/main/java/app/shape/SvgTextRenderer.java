/*
 * Turns SVG text elements into shapes drawn through a ShapeConverter. applyTextStyle reads an
 * element's font attributes into a FontSettings, choosing a registered family where it can.
 * renderText then walks the trimmed text and draws each character as a path taken from an SVG font
 * in fonts; it does this via renderGlyph, which wraps the path in a transform and hands it to
 * renderPath. Text decorations become a synthetic rect. The advance field is shared state:
 * renderText adds to it, adjustTextAnchor subtracts from it, and the decoration width reads it.
 * createTextRun instead builds a TextBox for text drawn with a real font.
 */
package app.shape;

import app.anim.AnimUtil;
import app.chart.geom.Canvas;
import app.chart.geom.Font;
import app.chart.geom.FloatPoint;
import app.chart.geom.FontFamily;
import app.chart.geom.Paints;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.geom.TextPainter;
import app.export2.ExportException;
import app.pdf.CommentShape;
import app.pdf.FontStyle;
import app.pdf.MemoryFont;
import app.pdf.FontCatalog;
import app.pdf.TextBox;
import app.pdf.Group;
import app.pdf.TilingElement;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.TextUtil;
import fonts.FontRegistry;
import locale.DateFormatLocale;
import app.geometry.FontOps;
import app.office.util.OfficeMathUtil;

import java.util.HashMap;
import java.util.Hashtable;

public final class SvgTextRenderer {
    public ShapeConverter elementRenderer;
    public LengthResolver unitConverter;
    public TransformParser resourceLoader;
    /**
     * Horizontal position accumulated across calls. renderText adds each character's advance and
     * adjustTextAnchor subtracts the anchored width; nothing in this class resets it.
     */
    public float advance = 0f;
    /**
     * Supplies FontStyle objects through l(size, name, styleFlags), both for measuring and for
     * createTextRun.
     */
    public androidx.fragment.app.z_2 fontProvider;
    public float spacing = 0f;
    public float offsetY = 0f;
    public String[] defaultFonts = {"ArialCustom"};
    /**
     * Embedded font bytes keyed by font name. A name present here is kept as it is by
     * applyTextStyle's fallback, and createTextRun builds its style directly.
     */
    public final HashMap fontData = new HashMap();

    public SvgTextRenderer(
            ShapeConverter elementRenderer,
            LengthResolver unitConverter,
            TransformParser resourceLoader,
            FontCatalog fontProvider) {
        this.unitConverter = unitConverter;
        this.resourceLoader = resourceLoader;
        this.elementRenderer = elementRenderer;
        this.fontProvider = fontProvider;
    }

    public static float measureChar(char character, FontSettings fontInfo) {
        // A space measures as the full font size here; renderText never calls this for spaces and
        // uses half the font size instead.
        if (character == ' ') {
            return fontInfo.fontSize;
        } else {
            // The scratch canvas is twice the font size, floored per side; e.g. fontSize 12.5
            // gives a 25 by 25 canvas. The character is drawn at 0.8 of the font size.
            final float size = fontInfo.fontSize * 2f;
            final TextPainter generator = TextPainter.snapshot(
                    new Canvas(
                            (int)Math.floor(size),
                            (int)Math.floor(size),
                            137224));
            generator.graphics.setFillColor(Paints.FILL_PAINT.getColor());
            final FontOps.Rect box = new FontOps.Rect(0f, 0f, size, size);
            generator.graphics.fillRect(box);
            generator.drawString(
                    Character.toString(character),
                    new Font(
                            fontInfo.fontName,
                            fontInfo.fontSize * 0.8f),
                    Paints.NO_STROKE,
                    0f,
                    0f,
                    Float.POSITIVE_INFINITY,
                    Float.POSITIVE_INFINITY,
                    null);
            throw new ExportException("");
        }
    }

    public final FontSettings applyTextStyle(SvgElement element, FontSettings preset) {
        final FontSettings settings;
        // With a preset, that same object is updated and returned. The flags below are only ever
        // set to true, so a preset's bold, italic or decoration survives an element that asks for
        // normal.
        if (preset == null) {
            settings = new FontSettings();
        } else {
            settings = preset;
        }
        if (element.attributes.containsKey("style")) {
            OfficeMathUtil.splitByAny(
                    StringUtil.replace(
                            StringUtil.replace(
                                    StringUtil.replace(
                                            StringUtil.replace(
                                                    TextUtil.asString(element.attributes.get("style")),
                                                    " ",
                                                    ""),
                                            "\r",
                                            ""),
                                    "\n",
                                    ""),
                            "\t",
                            ""),
                    new String[]{";"});
        }
        if (element.attributes.containsKey("baseline-shift")) {
            TextUtil.asString(element.attributes.get("baseline-shift")).equals("sub");
            TextUtil.asString(element.attributes.get("baseline-shift")).equals("super");
        }
        String fontName;
        // Each comma-separated family is tried in order against the registered families. The first
        // registered name that contains any family, ignoring case, is remembered once as
        // firstMatch for the whole loop. A name equal to the family after trimming and lowercasing
        // wins at once; e.g. for "Arial", with "Arial Black" and "Arial" registered, "Arial" is
        // chosen whichever comes first.
        if (element.attributes.containsKey("font-family")) {
            fontName = TextUtil.asString(element.attributes.get("font-family"));
            final String[] families = StringUtil.split(fontName, new char[]{','});
            String firstMatch = "";
            int index = 0;

            boolean flag = false;
            for (final String family : families) {
                // the installed families are listed anew for every requested family
                final FontRegistry registry = FontFamily.registry;
                final Hashtable table = (Hashtable) registry.fonts;
                final FontFamily[] available;
                if (table != null && table.size() != 0) {
                    available = new FontFamily[((Hashtable) registry.fonts).size()];
                    for (final Object key : ((Hashtable) registry.fonts).keySet()) {
                        available[index] = new FontFamily(key.toString());
                        index++;
                    }
                } else {
                    available = null;
                }
                for (int length = (available == null) ? 0 : available.length, j = 0; j < length; ++j) {
                    final FontFamily candidate = available[j];
                    if (CommentShape.containsIgnoreCase(candidate.name, family)) {
                        if (StringUtil.sameText(firstMatch, "")) {
                            firstMatch = candidate.name;
                        }
                        if (StringUtil.sameText(candidate.name.trim().toLowerCase(), family.toLowerCase())) {
                            fontName = candidate.name;
                            flag = true;
                            break;
                        }
                    }
                }
                if (flag) {
                    break;
                }
                // index is shared with the array-filling loop above. It must restart at zero
                // before the array is rebuilt for the next family, or the writes would run past
                // the array's end.
                index = 0;
            }
            if (!flag) {
                // Without an exact match the first partial match is used. Only when nothing
                // matched at all does the raw attribute value go through the Font lookup below.
                if (!StringUtil.sameText(firstMatch, "")) {
                    fontName = firstMatch;
                } else {
                    // Here fontName is still the whole attribute value. It becomes the Font's
                    // family name if that name contains it, and stays unchanged if fontData has
                    // it. Otherwise it drops to the first listed family; e.g. "Foo,Bar" with no
                    // match anywhere and no font data becomes "Foo".
                    String fallback = (families.length > 0) ? families[0] : "Arial";
                    final Font font = new Font(fontName, 10.0f);
                    if (font.family.name.indexOf(fontName) > -1) {
                        fontName = font.family.name;
                    } else if (!this.fontData.containsKey(fontName)) {
                        fontName = fallback;
                    }
                }
            }
        } else {
            // Without font-family the name is always Times-Roman, even when the preset held
            // another font.
            fontName = "Times-Roman";
        }
        settings.fontName = fontName;
        if (element.attributes.containsKey("font-size")) {
            settings.fontSize = AnimUtil.readLength(element.attributes, "font-size", this.unitConverter, "", element);
        }
        if (element.attributes.containsKey("font-style") && TextUtil.asString(element.attributes.get("font-style")).equals("italic")) {
            settings.italic = true;
        }
        // Bold is set for "bold", "bolder" and the weights 500 to 900 in hundreds; "normal",
        // "lighter" and 100 to 400 leave the flag as it was.
        if (element.attributes.containsKey("font-weight") && (TextUtil.asString(element.attributes.get("font-weight")).equals("bold") || TextUtil.asString(element.attributes.get("font-weight")).equals("bolder") || TextUtil.asString(element.attributes.get("font-weight")).equals("500") || TextUtil.asString(element.attributes.get("font-weight")).equals("600") || TextUtil.asString(element.attributes.get("font-weight")).equals("700") || TextUtil.asString(element.attributes.get("font-weight")).equals("800") || TextUtil.asString(element.attributes.get("font-weight")).equals("900"))) {
            settings.bold = true;
        }
        if (element.attributes.containsKey("letter-spacing")) {
            this.unitConverter.parseLength(TextUtil.asString(element.attributes.get("letter-spacing")), "letter-spacing", element);
        }
        if (element.attributes.containsKey("stroke") && !"none".equals(TextUtil.asString(element.attributes.get("stroke")))) {
            this.elementRenderer.styleApplier.parseColor(TextUtil.asString(element.attributes.get("stroke")));
        }
        if (element.attributes.containsKey("fill") && !"none".equals(TextUtil.asString(element.attributes.get("fill")))) {
            // Only fill changes the settings' colour, and fill="none" keeps the previous
            // defaultStyle.
            settings.defaultStyle = this.elementRenderer.styleApplier.parseColor(TextUtil.asString(element.attributes.get("fill")));
        }
        if (element.attributes.containsKey("stroke-width")) {
            this.unitConverter.parseLength(
                    TextUtil.asString(element.attributes.get("stroke-width")).trim(),
                    "xy",
                    element);
        }
        // The value must match exactly, so a combined value such as "underline overline" sets
        // nothing. The values underline, overline and line-through set underline, strike and
        // outline respectively.
        if (element.attributes.containsKey("text-decoration")) {
            if ("underline".equals(TextUtil.asString(element.attributes.get("text-decoration")))) {
                settings.underline = true;
            }
            if ("overline".equals(TextUtil.asString(element.attributes.get("text-decoration")))) {
                settings.strike = true;
            }
            if ("line-through".equals(TextUtil.asString(element.attributes.get("text-decoration")))) {
                settings.outline = true;
            }
        }
        if (element.attributes.containsKey("word-spacing")) {
            this.unitConverter.parseLength(
                    TextUtil.asString(element.attributes.get("word-spacing")),
                    "",
                    element);
        }

        return settings;
    }

    public final void renderText(
            SvgElement element,
            Group figure,
            Size3 viewport,
            Rect2[] clipRegions,
            String dataId,
            FontSettings fontInfo,
            float x,
            float y,
            Markable cancelChecker) {
        final String text = element.text.trim();
        // dataId must be a key of fonts; for non-empty text, a missing entry leaves glyphSet null
        // and the first unitsPerEm read throws NullPointerException.
        final FontDefGroup glyphSet = (FontDefGroup) this.fonts.get(dataId);
        float penX = x;
        for (int i = 0; i < text.length(); ++i) {
            final char ch = text.charAt(i);
            float charAdvance;
            if (ch == ' ') {
                // Spaces advance by half the font size, e.g. 6 for fontSize 12, and get no
                // measureChar call.
                charAdvance = fontInfo.fontSize / 2f;
            } else {
                charAdvance = measureChar(ch, fontInfo);
            }
            float glyphScale = 1f;
            if (!StringUtil.isNullOrEmpty(glyphSet.unitsPerEm)) {
                // Glyph outlines are scaled from font units to the font size: if the value from
                // unitsPerEm is 1000 and fontSize is 12, the scale is 0.012. With no unitsPerEm
                // the scale stays 1.
                glyphScale = fontInfo.fontSize / androidx.activity.n_2.f(glyphSet.unitsPerEm);
            }
            if (glyphSet.glyphsByUnicode.containsKey(Character.toString(ch))) {
                this.renderGlyph(element, TextUtil.asString(glyphSet.glyphsByUnicode.get(Character.toString(ch))), glyphScale, penX, y, figure, viewport, clipRegions, cancelChecker);
            } else {
                // Characters the font does not define are drawn with the path stored under
                // "missing-glyph", while still advancing by their own width.
                this.renderGlyph(element, TextUtil.asString(glyphSet.glyphsByUnicode.get("missing-glyph")), glyphScale, penX, y, figure, viewport, clipRegions, cancelChecker);
            }
            penX += charAdvance;
            // The field advance grows along with the local pen, so after the call it keeps the
            // run's end position.
            this.advance += charAdvance;
        }
        if (fontInfo.underline || fontInfo.strike || fontInfo.outline) {
            final HashMap rectAttributes = new HashMap();
            final SvgElement rectElement = new SvgElement("rect", rectAttributes, null);
            final String fill;
            if (element.attributes.containsKey("fill")) {
                fill = TextUtil.asString(element.attributes.get("fill"));
            } else {
                fill = "none";
            }
            rectElement.attributes.put("stroke", "none");
            rectElement.attributes.put("fill", fill);
            final HashMap attributes = rectElement.attributes;
            final double startX = x;

            attributes.put("x", DocUtils.formatDouble(startX));
            // Only one bar is drawn, and the first set flag in the order underline, strike,
            // outline chooses its y. With baseline 100 and fontSize 20, that y is 102, 84 or about
            // 93.33.
            if (fontInfo.underline) {
                final HashMap rectAttrs = rectElement.attributes;
                final double baseline = y;

                final float fontSize = fontInfo.fontSize;

                rectAttrs.put("y", DocUtils.formatDouble(baseline + fontSize / 10f));
            } else if (fontInfo.strike) {
                final HashMap rectAttrs = rectElement.attributes;
                final double baseline = y;

                final float fontSize = fontInfo.fontSize;

                rectAttrs.put("y", DocUtils.formatDouble(baseline - fontSize * 0.8f));
            } else if (fontInfo.outline) {
                final HashMap rectAttrs = rectElement.attributes;
                final double baseline = y;

                final float fontSize = fontInfo.fontSize;

                rectAttrs.put("y", DocUtils.formatDouble(baseline - fontSize / 3f));
            }
            // Width runs from the start x to the field advance, not the local pen, so it also
            // depends on what advance held before this call.
            rectElement.attributes.put(
                    "width",
                    DocUtils.formatDouble(advance - startX));
            // Bar thickness is a fourteenth of the font size, e.g. 1 for fontSize 14.
            rectElement.attributes.put(
                    "height",
                    DocUtils.formatDouble(fontInfo.fontSize / 14.0));
            // Copying transform keeps the bar aligned with the glyphs, which get the same
            // transform in renderGlyph.
            if (element.attributes.containsKey("transform")) {
                rectElement.attributes.put(
                        "transform",
                        TextUtil.asString(
                                element.attributes.get(
                                        "transform")));
            }
            this.elementRenderer.renderRect(
                    rectElement,
                    figure,
                    viewport,
                    clipRegions,
                    cancelChecker);
        }
    }

    public final void renderGlyph(
            SvgElement element,
            String data,
            float scale,
            float x,
            float y,
            Group figure,
            Size3 viewport,
            Rect2[] clipRegions,
            Markable cancelChecker) {
        final HashMap pathAttributes = new HashMap();
        pathAttributes.put("d", data);
        final StringBuilder sb = new StringBuilder(256);
        // The transform list starts with the element's own transform. Then come a translate to the
        // pen position, an optional rotate from the element's rotate attribute, and the mirrored
        // scale. Last is a rotation by the negated glyph-orientation-horizontal of the parent.
        if (element.attributes.containsKey("transform")) {
            sb.append(TextUtil.asString(element.attributes.get("transform")));
        }

        sb.append(" translate(");
        final Float translateX = x;
        final DateFormatLocale formatLocale = DateFormatLocale.DEFAULT;

        sb.append(
                androidx.activity.n_2.toText(translateX));
        sb.append(",");
        final Float translateY = y;

        sb.append(
                androidx.activity.n_2.toText(translateY));
        sb.append(")");
        if (element.attributes.containsKey("rotate")) {
            sb.append(" rotate(");
            sb.append(TextUtil.asString(element.attributes.get("rotate")));
            sb.append(")");
        }

        // glyph outlines are y-up, so the vertical scale is mirrored
        sb.append(" scale(");
        final Float scaleX = scale;


        sb.append(
                androidx.activity.n_2.toText(scaleX));

        sb.append(",");
        sb.append("-");
        final Float scaleY = scale;

        sb.append(
                androidx.activity.n_2.toText(scaleY) + ")");
        // element.parent must be set, since its attributes are read here unconditionally.
        if (element.parent.attributes.containsKey("glyph-orientation-horizontal")) {
            final float orientation = AnimUtil.readLength(element.parent.attributes, "glyph-orientation-horizontal", this.unitConverter, "", element);

            final Float rotation = -orientation;


            sb.append(" rotate(");
            sb.append(androidx.activity.n_2.toText(rotation));
            sb.append(")");
        }
        pathAttributes.put("transform", TextUtil.asString(sb));
        // Other attributes such as fill and stroke are copied onto the path with keys and values
        // trimmed. d and transform are not overwritten, and rotate is skipped because it is
        // already in the transform. Every value must be a String, or the cast throws
        // ClassCastException.
        for (final Object next : element.attributes.keySet()) {
            final String value = (String) element.attributes.get(next);
            if (!pathAttributes.containsKey(TextUtil.asString(next)) && !"rotate".equals(TextUtil.asString(next))) {
                pathAttributes.put(TextUtil.asString(next).trim(), value.trim());
            }
        }
        this.elementRenderer.renderPath(
                new SvgElement(
                        "path",
                        new HashMap(pathAttributes),
                        null),
                figure,
                viewport,
                clipRegions,
                cancelChecker);
    }

    public final void adjustTextAnchor(SvgElement element, FontSettings fontInfo) {
        // Moves the run back so the text centres on or ends at the original position. E.g. a
        // measured width of 40 lowers advance by 20 for middle and by 40 for end; start or no
        // attribute changes nothing.
        if (element.parent.attributes.containsKey("text-anchor")) {
            if ("middle".equals(TextUtil.asString(element.parent.attributes.get("text-anchor")))) {
                advance -= FontStyle.measure(
                        element.text.trim(),
                        this.fontProvider.l(fontInfo.fontSize, fontInfo.fontName, 0)).width / 2f;
            }
            if ("end".equals(TextUtil.asString(element.parent.attributes.get("text-anchor")))) {
                advance -= FontStyle.measure(
                        element.text.trim(),
                        this.fontProvider.l(fontInfo.fontSize, fontInfo.fontName, 0)).width;
            }
        }
    }

    /** The fonts the document defines, by family. */
    public final HashMap fonts = new HashMap();
    public final HashMap fontList = new HashMap();

    public final TextBox createTextRun(FontSettings fontInfo, String text, float x, float y) {
        // style flags: 2 = italic, 1 = bold
        int styleFlags = 0;
        // The flags combine, so bold italic gives 3.
        if (fontInfo.italic) {
            styleFlags = 2;
        }
        if (fontInfo.bold) {
            styleFlags |= 0x1;
        }
        final FontStyle fontStyle;
        // Names with embedded bytes get a FontStyle built directly; others are looked up through
        // fontProvider with the same size, name and flags.
        if (this.fontData.containsKey(fontInfo.fontName)) {
            final byte[] fontBytes = (byte[]) this.fontData.get(fontInfo.fontName);
            new MemoryFont(fontBytes);

            fontStyle = new FontStyle(fontInfo.fontSize, fontInfo.fontName, styleFlags);
        } else {
            fontStyle = this.fontProvider.l(fontInfo.fontSize, fontInfo.fontName, styleFlags);
        }
        // The text is drawn in the settings' defaultStyle colour at the given (x, y).
        return new TextBox(fontStyle, fontInfo.defaultStyle, new Color2(), new FloatPoint(x, y), text);
    }

    /** Glyph references of altGlyphDef elements: definition id to the referenced glyph's id. */
    public final HashMap glyphRefs = new HashMap();
    /** Offset of the next glyph run, reset for each text element. */
    public float glyphOffset;
}
