/*
 * Tokenizes a format text, the given one or the context's when null, into NumberPattern's fields,
 * with separators taken from the context's LocaleDateFormat. Rounding goes through
 * OfficeMathUtil.roundToLong, and formatDigits returns its array unchanged.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import ads.util.UtilityHelper;
import app.util.TextUtil;

public final class TextLayout extends NumberPattern {
    public TextLayout(ColorTagParser context, String text) {
        super(context);
        if(text == null) {
            text = context.text;
        }
        LocaleDateFormat format = this.context.context.format;
        this.decimalSeparator = format.decimalSeparator;
        this.groupingSeparator = format.groupSeparator;

        // Parse prefix
        char[] chars = text.toCharArray();
        StringBuilder prefixBuilder = new StringBuilder(chars.length);
        boolean hitEnd = this.preprocess(chars.length, prefixBuilder, chars);
        // When preprocess reports true and has collected text, that text replaces the input and
        // the builder is emptied for reuse.
        if(hitEnd && prefixBuilder.length() > 0) {
            chars = UtilityHelper.toCharArray(prefixBuilder);
            prefixBuilder.setLength(0);
        }

        int len = chars.length;
        StringBuilder literalBuilder = new StringBuilder(len);
        TextSegmenter segmenter = new TextSegmenter(this.context, prefixBuilder, literalBuilder);
        this.spec.decimalIndex = -1;
        int pos = 0;
        int consumed = 0;
        while(pos < len) {
            pos = this.parseToken(chars, pos, len, consumed, segmenter);
            // A negative return encodes a resume point p as -(p + 1), so -5 sets both consumed and
            // pos to 4.
            if(pos < 0) {
                consumed = -pos - 1;
                pos = consumed;
            }
        }
        // Characters after the last consumed point are appended to the prefix text.
        if(consumed < len) {
            prefixBuilder.append(chars, consumed, len - consumed);
        }
        segmenter.endSegment(0, false);
        this.initFromBuilder(segmenter, TextUtil.toText(literalBuilder));
    }

    @Override
    public final double roundValue(double value) {
        return OfficeMathUtil.roundToLong(value);
    }

    @Override
    public final char[] formatDigits(char[] arg1, int[] arg2, int[] arg3) {
        return arg1;
    }
}
