package app.shape;

import java.util.Random;
import app.util.StringUtil2;
import app.util.StringUtil;

public final class CellValidation
{
    public RangeList       owner;
    public int             kind;
    public RunLengthTree   cache;
    public int             mode;
    public int             lineMode;

    public String          openTag;
    public String          closeTag;
    public String          prefix;
    public String          suffix;
    public String          template;
    public boolean         autoWrap;
    public boolean         needsRecalc;
    public int             depth;
    public boolean         initialized;
    public boolean         needsRebuild;
    public byte[]          compiledFormula;
    public byte[]          compiledSecondary;
    public boolean         visible;
    public boolean         enabled;

    public CellValidation(RangeList owner)
    {
        this.initialized = false;
        this.needsRecalc = true;
        this.mode = 6;
        this.lineMode = 1;
        this.kind = 0;
        this.visible = true;
        this.enabled = true;
        this.template = null;
        this.autoWrap = true;
        this.needsRebuild = false;
        this.depth = 0;
        this.cache = new RunLengthTree(4);
        this.owner = owner;
    }

    public final void loadState(FormulaToken2 formulaToken2) {
        CellAreaList list = this.cache;
        if (list.size == 0) {
            formulaToken2.row = 0;
            formulaToken2.column = 0;
            return;
        }
        CellArea area = list.get(0);
        formulaToken2.row = area.startRow;
        formulaToken2.column = (short) area.startColumn;
    }

    public final byte[] evaluate(FormulaParser2 parser, String input) {
        if (StringUtil.isNullOrEmpty(input)) {
            return null;
        }
        if (this.kind == 3 && input.charAt(0) != '=') {
            if (input.indexOf(0) < 0) {
                char separator = parser.wide
                        ? parser.fieldSeparator
                        : ',';
                input = input.replace(separator, '\u0000');
            }
            StringNode node = StringNode.ofString(input);
            return parser.compileFormula(node, null, false);
        }

        char[] chars = input.toCharArray();
        int kind = this.kind;
        if (kind == 4 || kind == 5) {
            locale.DateFormatLocale dateLocale = this.owner.document.workbook.book.settings.format;
            int start = chars[0] == '=' ? 1 : 0;
            int end = chars.length;

            Object parsed;
            if (chars.length >= 1 && chars[0] != ' ') {
                calc.ParsedNumber read = NumberParser.parse(new String(chars, start, end - start), dateLocale);
                parsed = read == null ? null : read.value;
            } else {
                parsed = null;
            }

            if (parsed != null && parsed instanceof DateValue) {
                DateValue date = (DateValue) parsed;
                boolean date1904 = parser.config.isDate1904();
                Random random = CellNames.random;
                double serial = StringUtil2.toSerial(date, date1904);
                // Kind 5 keeps only the fractional (time) part of the serial value.
                NumberNode number = NumberNode.of(this.kind == 5 ? serial - (int) serial : serial);
                return parser.compileFormula(number, null, false);
            }
        }

        if (parser.value != this) {
            parser.setRange(this);
            this.loadState(parser);
        }

        return parser.compileRange(chars, chars[0] != '=' ? 0 : 1, chars.length, false);
    }

    public final String readText() {
        FormulaTokenReader reader = this.owner.document.workbook.book.createWriter();
        reader.setArray(0, -1, this.compiledFormula);
        if (reader.hasMore() && reader.currentByte() == 23) {
            reader.skip(1);
            String text = reader.readString(false);
            if (reader.hasMore()) {
                return null;
            }
            return text;
        }
        return null;
    }

    public final void compile(String mainFormula, String secondaryFormula, FormulaParser2 parser)
    {
        this.compiledFormula = this.evaluate(parser, mainFormula);
        if (this.mode == 0 || this.mode == 7)
        {
            this.compiledSecondary = this.evaluate(parser, secondaryFormula);
        }
        this.needsRecalc = false;
    }

    /**
     * Sets the line mode; any value other than 1 clears needsRecalc.
     * @param value The line mode
     */
    public final void setLineMode(int value)
    {
        this.lineMode = value;
        if (value != 1)
        {
            this.needsRecalc = false;
        }
    }

    /**
     * Sets the open tag; a non-empty value clears needsRecalc.
     * @param value The open tag
     */
    public final void setOpenTag(String value)
    {
        this.openTag = value;
        if (!StringUtil.isNullOrEmpty(value))
        {
            this.needsRecalc = false;
        }
    }

    /**
     * Sets the close tag; a non-empty value clears needsRecalc.
     * @param value The close tag
     */
    public final void setCloseTag(String value)
    {
        this.closeTag = value;
        if (!StringUtil.isNullOrEmpty(value))
        {
            this.needsRecalc = false;
        }
    }

    /**
     * Sets auto-wrap; false clears needsRecalc.
     * @param value True to auto-wrap
     */
    public final void setAutoWrap(boolean value)
    {
        this.autoWrap = value;
        if (!value)
        {
            this.needsRecalc = false;
        }
    }

    public final void setNeedsRecalc(boolean value)
    {
        this.needsRecalc = value;
    }

    /**
     * Sets the rebuild flag; false clears needsRecalc.
     * @param value The rebuild flag
     */
    public final void setNeedsRebuild(boolean value)
    {
        this.needsRebuild = value;
        if (!value)
        {
            this.needsRecalc = false;
        }
    }

    /**
     * Sets the prefix; a non-empty value clears needsRecalc.
     * @param value The prefix
     */
    public final void setPrefix(String value)
    {
        this.prefix = value;
        if (!StringUtil.isNullOrEmpty(value))
        {
            this.needsRecalc = false;
        }
    }

    /**
     * Sets the suffix; a non-empty value clears needsRecalc.
     * @param value The suffix
     */
    public final void setSuffix(String value)
    {
        this.suffix = value;
        if (!StringUtil.isNullOrEmpty(value))
        {
            this.needsRecalc = false;
        }
    }

    /**
     * Sets the mode; any value other than 6 clears needsRecalc.
     * @param value The mode
     */
    public final void setMode(int value)
    {
        this.mode = value;
        if (value != 6)
        {
            this.needsRecalc = false;
        }
    }

    /**
     * Sets whether this formula is enabled; false clears needsRecalc.
     * @param value True if enabled
     */
    public final void setEnabled(boolean value)
    {
        this.enabled = value;
        if (!value)
        {
            this.needsRecalc = false;
        }
    }

    /**
     * Sets whether this formula is visible; false clears needsRecalc.
     * @param value True if visible
     */
    public final void setVisible(boolean value)
    {
        this.visible = value;
        if (!value)
        {
            this.needsRecalc = false;
        }
    }

    /**
     * Sets the kind. Kind 3 also sets needsRebuild; any kind other than 0
     * clears needsRecalc.
     * @param kind The kind
     */
    public final void setKind(int kind)
    {
        if (this.kind == kind)
        {
            return;
        }

        this.kind = kind;
        if (kind == 3)
        {
            this.needsRebuild = true;
        }
        else if (kind == 0)
        {
            return;
        }

        this.needsRecalc = false;
    }
}
