/*
 * Wraps a string as a formula value. It writes itself as quoted formula text, orders against other
 * values by type before comparing text, and converts to a number or boolean on request. Shared
 * instances cover the empty text, TRUE, FALSE and the seven error spellings.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;
import app.util.StringUtil;
import ads.util.UtilityHelper;

public final class TextValue extends BaseValue
{
    public final String text;
    /**
     * matches() tests identity against the seven error instances, so a separately built TextValue
     * with the same text does not count.
     */
    public static final TextValue EMPTY;
    public static final TextValue TRUE;
    public static final TextValue FALSE;
    public static final TextValue DIV0_ERROR;
    public static final TextValue NA_ERROR;
    public static final TextValue NAME_ERROR;
    public static final TextValue NULL_ERROR;
    public static final TextValue NUM_ERROR;
    public static final TextValue REF_ERROR;
    public static final TextValue VALUE_ERROR;
    
    public TextValue(final String text) {
        this.text = text;
    }
    
    @Override
    public final byte getKind() {
        return 23;
    }
    
    /**
     * Compares through "".equals, so a null text yields false here.
     */
    public final boolean isEmpty() {
        return "".equals(this.text);
    }
    
    public final String getText() {
        return this.text;
    }
    
    @Override
    public final void appendTo(final StringBuilder sb, final FormulaTextBuilder formulaTextBuilder) {
        sb.append('\"');
        sb.append(StringUtil.replace(this.text, "\"", "\"\""));
        sb.append('\"');
    }
    
    @Override
    public final int getType() {
        return 2;
    }
    
    @Override
    public final Object getObject() {
        return this.text;
    }
    
    @Override
    public final int compareTo(final Object o) {
        // Non-text values are ordered by type as 2 minus the other's type. Against a number (type
        // 1) the result is 1, and against a boolean (type 3) it is -1. Two texts compare through
        // StringUtil.compare with its flag set to true.
        final Selectable selectable = (Selectable)o;
        if (!selectable.isText()) {
            return 2 - selectable.getType();
        }
        return StringUtil.compare(this.text, ((TextValue)selectable).text, true);
    }
    
    @Override
    public final NumberValue copyFor(final int n, final Traversal traversal) {
        // In an error state, every text converts to NumberValue.ZERO. Otherwise the text is parsed
        // only when bit 0 of n is set: n of 5 or 7 parses, and n of 4 returns null.
        return (traversal.context.hasErrorState() ? NumberValue.ZERO : (((n & 0x1) != 0x0) ? FormulaFunctions.parseNumber(this.text, traversal) : null));
    }
    
    @Override
    public final BoolValue truthValue(final Traversal traversal) {
        // Text equal to TRUE or FALSE under UtilityHelper.equalsIgnoreCase converts; any other
        // text, empty included, yields null.
        if (UtilityHelper.equalsIgnoreCase("TRUE", this.text)) {
            return BoolValue.TRUE;
        }
        if (UtilityHelper.equalsIgnoreCase("FALSE", this.text)) {
            return BoolValue.FALSE;
        }
        return null;
    }
    
    @Override
    public final TextValue evaluate(final Traversal traversal) {
        // Already a final value, so evaluating it gives back the same instance.
        return this;
    }
    
    static {
        EMPTY = new TextValue("");
        TRUE = new TextValue("TRUE");
        FALSE = new TextValue("FALSE");
        DIV0_ERROR = new TextValue("#DIV/0!");
        NA_ERROR = new TextValue("#N/A");
        NAME_ERROR = new TextValue("#NAME?");
        NULL_ERROR = new TextValue("#NULL!");
        NUM_ERROR = new TextValue("#NUM!");
        REF_ERROR = new TextValue("#REF!");
        VALUE_ERROR = new TextValue("#VALUE!");
    }

    /**
     * Whether this is the text an error value evaluates to (ErrorValue.evaluate gives these shared
     * instances), so that a view can find its first error through evaluate (GridCursor.indexOf).
     */
    public final boolean matches() {
        return this == DIV0_ERROR || this == NA_ERROR || this == NAME_ERROR || this == NULL_ERROR
                || this == NUM_ERROR || this == REF_ERROR || this == VALUE_ERROR;
    }

    /** Empty text: what a blank cell evaluates to (EmptyValue.evaluate gives EMPTY). */
    public final boolean isBlank() {
        return this.text.length() == 0;
    }
}
