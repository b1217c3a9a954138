/*
 * Turns ODF style elements into workbook styles and entries in the reader's context maps.
 * readStyles walks the children of one styles element and routes each one by element name and
 * style family. Each branch must consume its whole child, by reading or skipping it, so that the
 * loop lands on the next sibling. Data styles are turned into format code strings in dataStyles
 * before any cell style looks them up. A cell style copies its parent through context.formatIds,
 * so a parent that has not been read yet falls back to style 15. Named styles and automatic styles
 * differ only where the common flag is tested.
 */
package app.shape;

import chart.render2.ChartUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the styles of an ODF spreadsheet into the workbook and the reader's context:
 * readSection takes content.xml's office:automatic-styles in the first pass (data styles, column,
 * row, table and text styles), readCell the same element in the second pass (the cell styles, once
 * every data style they name is known), readTextBlock styles.xml's office:styles (the data styles
 * and the named cell and text styles; the "Default" style is the workbook's default style 15).
 * Data styles become Excel format codes in dataStyles (SheetContext2.styleFactory); cell styles
 * become workbook styles whose indexes context.formatIds keeps by style name.
 */
public final class SectionReader {
    /**
     * Holds the maps this reader fills (formatIds, namedStyles, namedValues, and the column, row
     * and table styles) and the workbook that cell styles are added to.
     */
    public final SheetContext2 context;
    /** Whether the styles read are common (named) styles rather than automatic ones. */
    public final boolean common;
    /** Excel format codes by data style name. */
    public final HashMap dataStyles;

    /**
     * The position of an element's name in this list is passed to readDataStyle as kind; 4
     * (time-style) is the only kind readDataStyle tests, to allow elapsed-hour codes.
     */
    private static final StringIndex DATA_STYLES = new StringIndex("number-style", "percentage-style", "currency-style",
            "date-style", "time-style", "boolean-style", "text-style");
    /**
     * A table style's writingMode is the position of its writing-mode value in this list; a value
     * not listed leaves the style's default.
     */
    private static final StringIndex WRITING_MODES = new StringIndex("lr-tb", "rl-tb", "tb-rl", "tb-lr", "lr", "rl", "tb", "page");
    /**
     * COLOR_NAMES and COLOR_VALUES are parallel: colourName returns the name at the index whose
     * RGB value matches exactly, for use as a "[Red]" section colour.
     */
    private static final String[] COLOR_NAMES = {"Black", "Blue", "Cyan", "Green", "Magenta", "Red", "White", "Yellow"};
    private static final int[] COLOR_VALUES = {0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFFFF, 0xFFFF00};

    public SectionReader(SheetContext2 context, boolean common, HashMap dataStyles) {
        this.context = context;
        this.common = common;
        // Passing one map to several readers lets a cell style use a data style that another
        // reader stored; null starts an empty map.
        this.dataStyles = dataStyles == null ? new HashMap() : dataStyles;
    }

    /** First pass over office:automatic-styles: everything but the cell styles. */
    public final void readSection(XmlReader reader) {
        // Only others is set here, so cell styles are skipped in this pass.
        readStyles(reader, false, true);
    }

    /** Second pass over office:automatic-styles: the cell styles. */
    public final void readCell(XmlReader reader) {
        // Only cellStyles is set here, so data styles must already be in dataStyles when a cell
        // style names them.
        readStyles(reader, true, false);
    }

    /** office:styles of styles.xml: data styles first come before the cell styles that name them, so all is read at once. */
    public final void readTextBlock(XmlReader reader) {
        // An empty element has no children to read; skip moves the reader past it.
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        // Data styles may follow the cell styles that use them: the element is read twice.
        String markup = reader.readText();
        // Each pass gets its own reader over the same markup text, and moveToContent places it on
        // the element before readStyles checks and enters it.
        XmlReader first = new XmlReader(markup);
        first.moveToContent();
        readStyles(first, false, true);
        XmlReader second = new XmlReader(markup);
        second.moveToContent();
        readStyles(second, true, false);
    }

    /**
     * cellStyles selects table-cell styles; others selects data styles, page layouts, and column,
     * row, table and text styles. A child that neither flag selects is skipped whole.
     */
    private void readStyles(XmlReader reader, boolean cellStyles, boolean others) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            String name = reader.current.name;
            // The name's index in DATA_STYLES becomes the kind, e.g. "time-style" gives 4.
            if (others && DATA_STYLES.indexOf(name) != -1) {
                readDataStyle(reader, DATA_STYLES.indexOf(name));
            } else if (others && "page-layout".equals(name)) {
                // a flat document keeps its page layouts among the automatic styles
                new TextElementReader(this.context).readParagraph(reader);
            } else if ("style".equals(name) || "default-style".equals(name)) {
                // The family attribute, not the element name, picks the reader for style and
                // default-style elements.
                String family = reader.getAttribute("family");
                if ("table-cell".equals(family)) {
                    if (cellStyles) {
                        // A default-style element has no name attribute, so readCellStyle uses
                        // context.defaultName in its place.
                        readCellStyle(reader, "default-style".equals(name));
                    } else {
                        reader.skip();
                    }
                } else if (!others) {
                    reader.skip();
                } else if ("table-column".equals(family)) {
                    readColumnStyle(reader);
                } else if ("table-row".equals(family)) {
                    readRowStyle(reader);
                } else if ("table".equals(family)) {
                    readTableStyle(reader);
                } else if ("text".equals(family)) {
                    String styleName = reader.getAttribute("name");
                    // A text style is collected as a CellStyle holding font settings only; one
                    // without a name is still read, which consumes the element, but is not stored.
                    CellStyle font = new CellStyle(this.context.document.sheets, null, false);
                    readTextProperties(reader, font);
                    if (styleName != null) {
                        this.context.namedStyles.put(styleName, font);
                    }
                } else {
                    reader.skip();
                }
            } else {
                reader.skip();
            }
        }
    }

    // ---- column, row and table styles

    private void readColumnStyle(XmlReader reader) {
        ColumnStyle style = new ColumnStyle();
        String name = reader.getAttribute("name");
        forEachProperties(reader, "table-column-properties", properties -> {
            String width = properties.getAttribute("column-width");
            if (width != null) {
                // A negative result from parseLength is treated as unreadable and leaves the
                // style's default width.
                double points = NumberUtil.parseLength(96, width);
                if (points >= 0) {
                    style.width = points;
                }
            }
        });
        if (name != null) {
            this.context.columnStyles.put(name, style);
        }
    }

    private void readRowStyle(XmlReader reader) {
        RowStyle style = new RowStyle();
        String name = reader.getAttribute("name");
        forEachProperties(reader, "table-row-properties", properties -> {
            String height = properties.getAttribute("row-height");
            if (height != null) {
                double points = NumberUtil.parseLength(96, height);
                if (points >= 0) {
                    // The height is stored as 20 times the parsed length, rounded: 12.75 gives
                    // 255.
                    style.height = (int) Math.round(points * 20);
                }
            }
        });
        if (name != null) {
            this.context.rowStyles.put(name, style);
        }
    }

    private void readTableStyle(XmlReader reader) {
        TableStyle style = new TableStyle();
        String name = reader.getAttribute("name");
        // The master page name sits on the style element itself, not on its properties child.
        style.masterPageName = reader.getAttribute("master-page-name");
        forEachProperties(reader, "table-properties", properties -> {
            // Only the literal "false" hides the table; a missing attribute leaves it displayed.
            // display is set only when a table-properties child is present.
            style.display = !"false".equals(properties.getAttribute("display"));
            String mode = properties.getAttribute("writing-mode");
            if (mode != null && WRITING_MODES.indexOf(mode) != -1) {
                style.writingMode = WRITING_MODES.indexOf(mode);
            }
        });
        if (name != null) {
            this.context.tableStyles.put(name, style);
        }
    }

    /**
     * Callback given the reader while it stands on a matching properties child; it may read
     * attributes but must not move the reader.
     */
    private interface PropertiesReader {
        void read(XmlReader properties);
    }

    /** Hands each child of the style element called childName to action (its attributes), skipping the rest. */
    private static void forEachProperties(XmlReader reader, String childName, PropertiesReader action) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            // skip follows every child, matching or not, so the action never has to consume the
            // element itself.
            if (childName.equals(reader.current.name)) {
                action.read(reader);
            }
            reader.skip();
        }
    }

    // ---- text properties

    /** Reads the style:text-properties child of a style element into font; the reader ends past the style. */
    private void readTextProperties(XmlReader reader, CellStyle font) {
        forEachProperties(reader, "text-properties", properties -> applyTextProperties(properties, font));
    }

    private void applyTextProperties(XmlReader properties, CellStyle font) {
        String fontName = properties.getAttribute("font-name");
        if (fontName != null) {
            // font-name names a font face declaration: when namedValues maps it to a String, that
            // family is used; otherwise the name itself is used. A font-family value has its
            // quotes removed, so "'Liberation Sans'" becomes Liberation Sans.
            Object family = this.context.namedValues.get(fontName);
            font.setFontName(family instanceof String ? (String) family : fontName);
        } else if (properties.getAttribute("font-family") != null) {
            font.setFontName(properties.getAttribute("font-family").replace("'", ""));
        }
        String size = properties.getAttribute("font-size");
        // Percentage sizes are ignored, and so is a length that parses to zero or less.
        if (size != null && !size.endsWith("%")) {
            double points = NumberUtil.parseLength(96, size);
            if (points > 0) {
                font.setFontSize(points);
            }
        }
        String weight = properties.getAttribute("font-weight");
        if (weight != null) {
            // Bold when the weight is "bold" or a number of 600 or more: "700" is bold, "500" is
            // not.
            font.setBold("bold".equals(weight) || NumberUtil.toInt(weight) >= 600);
        }
        String slant = properties.getAttribute("font-style");
        if (slant != null) {
            // Any other value, such as "normal", clears italic.
            font.setItalic("italic".equals(slant) || "oblique".equals(slant));
        }
        String underline = properties.getAttribute("text-underline-style");
        if (underline != null) {
            // "none" clears the underline. Any other style gives 1, or 2 when text-underline-type
            // is "double".
            if ("none".equals(underline)) {
                font.setUnderline(0);
            } else {
                font.setUnderline("double".equals(properties.getAttribute("text-underline-type")) ? 2 : 1);
            }
        }
        String strike = properties.getAttribute("text-line-through-style");
        if (strike != null) {
            font.setStrikeout(!"none".equals(strike));
        }
        String color = properties.getAttribute("color");
        if (color != null) {
            font.setColor(OdsParser.parseColor(color));
        }
        String position = properties.getAttribute("text-position");
        // Only a two-part value such as "33% 58%" counts. A leading '-' sets the negative flag,
        // any other value the positive one, and "0% 100%" sets neither.
        if (position != null && position.indexOf(' ') != -1 && !position.startsWith("0%")) {
            if (position.charAt(0) == '-') {
                font.setUnderlineNegative(true);
            } else {
                font.setUnderlinePositive(true);
            }
        }
    }

    // ---- cell styles

    private void readCellStyle(XmlReader reader, boolean defaultStyle) {
        Workbook3 sheets = this.context.document.sheets;
        // isDefault holds only for a common style whose name equals context.defaultName. It edits
        // workbook style 15 in place instead of adding a new style.
        String name = defaultStyle ? this.context.defaultName : reader.getAttribute("name");
        boolean isDefault = name != null && name.equals(this.context.defaultName) && this.common;
        CellStyle2 style = isDefault ? sheets.getStyle(15) : new CellStyle2(sheets);
        if (!isDefault) {
            String parent = reader.getAttribute("parent-style-name");
            // A parent that is missing, or not yet in formatIds, falls back to style 15, so
            // parents must be read before the styles that name them.
            Object parentId = parent == null ? null : this.context.formatIds.get(parent);
            style.copyFrom(sheets.getStyle(parentId instanceof Integer ? (Integer) parentId : 15), null);
            if (this.common) {
                String displayName = reader.getAttribute("display-name");
                // A named style keeps its display-name when it has one; automatic styles get no
                // name.
                style.name = displayName != null ? displayName : name;
            } else {
                style.name = null;
            }
        }
        String dataStyle = reader.getAttribute("data-style-name");
        // The number format stays as inherited when the data style is unknown or was not stored as
        // a String.
        if (dataStyle != null && this.dataStyles.get(dataStyle) instanceof String) {
            setNumberFormat(style, (String) this.dataStyles.get(dataStyle));
        }
        if (reader.isEmptyElement()) {
            reader.skip();
        } else {
            reader.enter();
            while (ChartUtils.readBoolean(reader)) {
                // The property children are applied in document order, over the values copied from
                // the parent.
                switch (reader.current.name) {
                    case "table-cell-properties":
                        applyCellProperties(reader, style);
                        break;
                    case "paragraph-properties":
                        applyParagraphProperties(reader, style);
                        break;
                    case "text-properties":
                        applyTextProperties(reader, style.getFont());
                        break;
                    default:
                        break;
                }
                reader.skip();
            }
        }
        // A style without a name is read but never added to the workbook.
        if (name == null) {
            return;
        }
        // formatIds maps the ODF style name to the workbook style index: 15 for the default,
        // otherwise the index that addStyle returns.
        this.context.formatIds.put(name, isDefault ? 15 : sheets.styles.addStyle(style));
    }

    /**
     * The code is set first. The format id is then the index of an exact match in BUILT_IN_CODES,
     * and otherwise the index the workbook assigns to the code.
     */
    private static void setNumberFormat(CellStyle2 style, String code) {
        style.setNumberFormat(code);
        for (int id = 0; id < StyleHost.BUILT_IN_CODES.length; id++) {
            if (code.equals(StyleHost.BUILT_IN_CODES[id])) {
                style.setNumberFormat(id);
                return;
            }
        }
        style.setNumberFormat(style.workbook.getFormatIndex(code));
    }

    private static void applyCellProperties(XmlReader properties, CellStyle2 style) {
        String background = properties.getAttribute("background-color");
        // Any background except "transparent" sets fill pattern 1 with the parsed colour.
        if (background != null && !"transparent".equals(background)) {
            style.setFillPattern(1);
            style.setFillColor(OdsParser.parseColor(background));
        }
        String all = properties.getAttribute("border");
        // Side i is passed as flag 1 << i: left 1, right 2, top 4, bottom 8. A side's own
        // attribute overrides the "border" shorthand.
        String[] sides = {"border-left", "border-right", "border-top", "border-bottom"};
        for (int i = 0; i < 4; i++) {
            String border = properties.getAttribute(sides[i]);
            if (border == null) {
                border = all;
            }
            if (border != null) {
                setBorder(style, 1 << i, border);
            }
        }
        if ("wrap".equals(properties.getAttribute("wrap-option"))) {
            style.setWrapText(true);
        }
        String vertical = properties.getAttribute("vertical-align");
        if (vertical != null) {
            // Values other than top, middle and bottom leave the inherited alignment.
            switch (vertical) {
                case "top":
                    style.setVerticalAlignment(9);
                    break;
                case "middle":
                    style.setVerticalAlignment(1);
                    break;
                case "bottom":
                    style.setVerticalAlignment(0);
                    break;
                default:
                    break;
            }
        }
        String angle = properties.getAttribute("rotation-angle");
        if (angle != null) {
            // "45deg" gives 45. Values from 270 to 359 map to 180 down to 91, e.g. 315 gives 135.
            // Zero, 91 to 269, and negative values such as "-45" leave the rotation unchanged.
            int degrees = NumberUtil.toInt(angle.replace("deg", "")) % 360;
            if (degrees > 0 && degrees <= 90) {
                style.setRotation(degrees);
            } else if (degrees >= 270) {
                // turned clockwise: 91 to 180 count downwards
                style.setRotation(90 + 360 - degrees);
            }
        }
        if ("true".equals(properties.getAttribute("shrink-to-fit"))) {
            style.setShrinkToFit(true);
        }
        String protect = properties.getAttribute("cell-protect");
        if (protect != null) {
            // "hidden-and-protected" gives locked and hidden; "formula-hidden" gives unlocked and
            // hidden; "none" gives unlocked and not hidden.
            style.setLocked(!"none".equals(protect) && !"formula-hidden".equals(protect));
            style.setHidden(protect.contains("hidden"));
        }
    }

    /** An ODF border ("0.74pt solid #000000", in any order; "none") on the sides given as flags. */
    private static void setBorder(CellStyle2 style, int side, String value) {
        // Defaults apply when a part is absent: width 0.75 and black. A value with no style word
        // stays "none" and sets no border.
        String kind = "none";
        double width = 0.75;
        Color2 color = Color2.black();
        for (String part : value.trim().split("\\s+")) {
            if (part.startsWith("#")) {
                color = OdsParser.parseColor(part);
            } else if (Character.isDigit(part.charAt(0)) || part.charAt(0) == '.') {
                width = NumberUtil.parseLength(96, part);
            } else {
                kind = part;
            }
        }
        String code;
        switch (kind) {
            case "none":
            case "hidden":
                return;
            case "double":
                code = "double";
                break;
            case "dotted":
                code = "dotted";
                break;
            case "dashed":
                // A dashed border wider than 1.0 becomes "mediumDashed".
                code = width > 1.0 ? "mediumDashed" : "dashed";
                break;
            default:
                // Solid and any other style word are graded by width: 0.3 gives hair, 0.74 thin,
                // 1.5 medium, 2.5 thick.
                code = width < 0.5 ? "hair" : width <= 1.0 ? "thin" : width <= 2.0 ? "medium" : "thick";
                break;
        }
        // The colour and style code are set on each side named by the flag.
        MotionState2 border = style.getBorders().getSide(side);
        border.setValue(color);
        border.setSign(CellStyle2.borderCode(code));
    }

    private static void applyParagraphProperties(XmlReader properties, CellStyle2 style) {
        String align = properties.getAttribute("text-align");
        if (align != null) {
            // "start" and "end" are treated as left and right whatever the writing direction;
            // other values leave the alignment unchanged.
            switch (align) {
                case "start":
                case "left":
                    style.setAlignment(7);
                    break;
                case "center":
                    style.setAlignment(1);
                    break;
                case "end":
                case "right":
                    style.setAlignment(8);
                    break;
                case "justify":
                    style.setAlignment(6);
                    break;
                default:
                    break;
            }
        }
    }

    // ---- data styles

    private void readDataStyle(XmlReader reader, int kind) {
        String name = reader.getAttribute("name");
        // Truncation is on unless the attribute is exactly "false"; only then can hours be written
        // in brackets for a time style.
        boolean truncate = !"false".equals(reader.getAttribute("truncate-on-overflow"));
        StringBuilder code = new StringBuilder();
        String colour = null;
        ArrayList<String> maps = new ArrayList<>();
        if (reader.isEmptyElement()) {
            reader.skip();
        } else {
            reader.enter();
            while (ChartUtils.readBoolean(reader)) {
                String element = reader.current.name;
                // longForm is read for every child, but only the date and time parts use it.
                boolean longForm = "long".equals(reader.getAttribute("style"));
                // Each child appends its piece of the Excel code in document order.
                switch (element) {
                    case "number":
                        appendNumber(code, reader);
                        reader.skip();
                        break;
                    case "scientific-number": {
                        appendDigits(code, reader);
                        // At least one exponent digit is written: two digits and
                        // min-exponent-digits 2 give "0.00E+00".
                        int exponent = Math.max(1, NumberUtil.toInt(reader.getAttribute("min-exponent-digits")));
                        code.append("E+").append(repeat('0', exponent));
                        reader.skip();
                        break;
                    }
                    case "fraction": {
                        // min-integer-digits 1, numerator 1 and denominator-value 4 give "0 ?/4";
                        // no integer digits and no fixed denominator give "# ?/?".
                        int whole = NumberUtil.toInt(reader.getAttribute("min-integer-digits"));
                        if (whole > 0) {
                            code.append(repeat('0', whole)).append(' ');
                        } else {
                            code.append("# ");
                        }
                        int numerator = Math.max(1, NumberUtil.toInt(reader.getAttribute("min-numerator-digits")));
                        code.append(repeat('?', numerator)).append('/');
                        String denominator = reader.getAttribute("denominator-value");
                        code.append(denominator != null ? denominator
                                : repeat('?', Math.max(1, NumberUtil.toInt(reader.getAttribute("min-denominator-digits")))));
                        reader.skip();
                        break;
                    }
                    case "text":
                    case "currency-symbol":
                        // No skip follows here; MetaReader.readElementText is relied on to consume
                        // the element.
                        appendLiteral(code, MetaReader.readElementText(reader));
                        break;
                    case "text-content":
                        code.append('@');
                        reader.skip();
                        break;
                    case "boolean":
                        code.append("\"TRUE\";\"TRUE\";\"FALSE\"");
                        reader.skip();
                        break;
                    case "day":
                        code.append(longForm ? "dd" : "d");
                        reader.skip();
                        break;
                    case "day-of-week":
                        code.append(longForm ? "dddd" : "ddd");
                        reader.skip();
                        break;
                    case "month":
                        if ("true".equals(reader.getAttribute("textual"))) {
                            code.append(longForm ? "mmmm" : "mmm");
                        } else {
                            code.append(longForm ? "mm" : "m");
                        }
                        reader.skip();
                        break;
                    case "year":
                        code.append(longForm ? "yyyy" : "yy");
                        reader.skip();
                        break;
                    case "hours":
                        // In a non-truncating time style, long hours give "[hh]" and short hours
                        // "[h]"; otherwise "hh" or "h".
                        code.append(kind == 4 && !truncate ? (longForm ? "[hh]" : "[h]") : longForm ? "hh" : "h");
                        reader.skip();
                        break;
                    case "minutes":
                        code.append(longForm ? "mm" : "m");
                        reader.skip();
                        break;
                    case "seconds": {
                        code.append(longForm ? "ss" : "s");
                        // decimal-places 2 on long seconds gives "ss.00".
                        int places = NumberUtil.toInt(reader.getAttribute("decimal-places"));
                        if (places > 0) {
                            code.append('.').append(repeat('0', places));
                        }
                        reader.skip();
                        break;
                    }
                    case "am-pm":
                        code.append("AM/PM");
                        reader.skip();
                        break;
                    case "text-properties":
                        // Only the eight listed colours survive; any other colour adds no colour
                        // section.
                        colour = colourName(reader.getAttribute("color"));
                        reader.skip();
                        break;
                    case "map": {
                        // A map adds another data style's finished code as an earlier section. A
                        // style not yet in dataStyles is dropped, so mapped styles must come first
                        // in the document.
                        String applied = reader.getAttribute("apply-style-name");
                        Object section = applied == null ? null : this.dataStyles.get(applied);
                        if (section instanceof String) {
                            String condition = conditionOf(reader.getAttribute("condition"));
                            maps.add(condition + section);
                        }
                        reader.skip();
                        break;
                    }
                    default:
                        reader.skip();
                        break;
                }
            }
        }
        if (name == null) {
            return;
        }
        // A colour is prefixed as "[Red]", and an empty code becomes "General". With a ">=0" map
        // to "0.00" and an own code "[Red]-0.00", the result is "0.00;[Red]-0.00".
        String own = (colour != null ? "[" + colour + "]" : "") + (code.length() == 0 ? "General" : code.toString());
        StringBuilder result = new StringBuilder();
        for (String section : maps) {
            result.append(section).append(';');
        }
        result.append(own);
        this.dataStyles.put(name, result.toString());
    }

    /** A style:map condition ("value()>=0") as a section prefix: none for the sign tests a section order gives. */
    private static String conditionOf(String condition) {
        if (condition == null) {
            return "";
        }
        // "value()>100" gives "[>100]". The sign tests ">=0", ">0", "<0" and "=0" give no prefix,
        // because section order expresses them.
        String test = condition.replace("value()", "").trim();
        if (test.equals(">=0") || test.equals(">0") || test.equals("<0") || test.equals("=0")) {
            return "";
        }
        return "[" + test + "]";
    }

    private static String colourName(String value) {
        // "#FF0000" parses to 0xFF0000 and gives "Red"; non-hex text or an unlisted colour gives
        // null.
        if (value == null || !value.startsWith("#")) {
            return null;
        }
        int rgb;
        try {
            rgb = Integer.parseInt(value.substring(1), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        for (int i = 0; i < COLOR_VALUES.length; i++) {
            if (COLOR_VALUES[i] == rgb) {
                return COLOR_NAMES[i];
            }
        }
        return null;
    }

    private static void appendNumber(StringBuilder code, XmlReader number) {
        appendDigits(code, number);
        // Each factor of 1000 adds a trailing comma: 1000 adds one and 1000000 adds two, as in
        // "0,,".
        double factor = NumberUtil.toInt(number.getAttribute("display-factor"));
        while (factor >= 1000) {
            code.append(',');
            factor /= 1000;
        }
    }

    /** The integer and decimal digits of a number element (min-integer-digits, grouping, decimal-places). */
    private static void appendDigits(StringBuilder code, XmlReader number) {
        int whole = NumberUtil.toInt(number.getAttribute("min-integer-digits"));
        boolean grouping = "true".equals(number.getAttribute("grouping"));
        if (grouping) {
            String digits = repeat('0', whole);
            // "#,###" is cut to fit before the zeros: whole 0 gives "#,###", 1 gives "#,##0", 2
            // "#,#00", 3 "#,000". From 4 up, the zeros are split with a comma: 4 gives "0,000".
            String pattern = "#,###".substring(0, Math.max(1, 5 - Math.min(whole, 3)));
            code.append(whole >= 4 ? digits.substring(0, digits.length() - 3) + "," + "000" : pattern + digits);
        } else {
            // Without grouping, zero required digits gives "#".
            code.append(whole > 0 ? repeat('0', whole) : "#");
        }
        int places = NumberUtil.toInt(number.getAttribute("decimal-places"));
        if (places > 0) {
            code.append('.').append(repeat('0', places));
        }
    }

    private static void appendLiteral(StringBuilder code, String text) {
        if (text.length() == 0) {
            return;
        }
        // A single character from this set, and "%", go in unquoted so the format treats them as
        // itself; "%" then scales the value as a percent.
        if (text.length() == 1 && "-+()/:$ ".indexOf(text.charAt(0)) != -1) {
            code.append(text);
        } else if (text.equals("%")) {
            code.append('%');
        } else {
            // Other text is quoted with its inner quotes backslash-escaped: kg becomes "kg".
            code.append('"').append(text.replace("\"", "\\\"")).append('"');
        }
    }

    /**
     * A count of zero or less gives an empty string.
     */
    private static String repeat(char c, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(c);
        }
        return text.toString();
    }
}
