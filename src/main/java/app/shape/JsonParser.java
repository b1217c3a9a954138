/*
 * Parses JSON-like text, also accepting single quotes and bare keys and words, over a char array,
 * with pos as the cursor. parseValue dispatches on the first significant character. Quotes go to
 * parseString, '[' and '{' build lists and maps by recursing into parseValue, and other text
 * collects into a bare token. parseScalar maps true, false and null, then lets CurrencyMatcher
 * read the token with the style context into boolean, date or number nodes; anything else becomes
 * a string.
 */
package app.shape;

import app.shape.StringIndex;
import app.util.TextUtil;

public final class JsonParser {
    public char[] chars;
    /**
     * Every read pre-increments pos, so -1 makes the first read index 0. After a call returns, pos
     * rests on the last character it used.
     */
    public int pos = -1;
    public StyleHost context;

    public static final StringIndex LITERALS = new StringIndex("true", "false", "null");

    public JsonParser(String string, StyleHost context) {
        chars = string.toCharArray();
        this.context = context;
    }

    public final Slot parseScalar(String s) {
        AbstractStyle y;
        // The token is lowercased first, so "TRUE" or "Null" match as well.
        switch (LITERALS.indexOf(s.toLowerCase())) {
            case 0:
                return BoolNode.TRUE;
            case 1:
                return BoolNode.FALSE;
            case 2:
                return EmptyNode.EMPTY;
        }
        // A null result means the matcher found nothing. Kinds other than 0, 1 and 4 also end as
        // plain strings at the bottom.
        y = CurrencyMatcher.parse(s, context);
        if (y == null)
            return new StringValue(s);
        switch (y.getKind()) {
            case 0:
                return ((Boolean) y.value).booleanValue() ? BoolNode.TRUE : BoolNode.FALSE;
            case 1:
                JsonDateNode date = new JsonDateNode((DateValue) y.value);
                date.label = (String) y.formatCode;
                return date;
            case 4:
                JsonNumberNode v = new JsonNumberNode((Double) y.value);
                v.label = (String) y.formatCode;
                return v;
        }
        return new StringValue(s);
    }

    /**
     * Reads up to the matching quote ch, or to the end of input, leaving pos on the closing quote.
     * \" \/ and \\ keep the escaped character, and b, n, r and t give control codes. An unknown
     * escape keeps both the backslash and the character, so \q stays \q.
     */
    public final String parseString(char ch) {
        StringBuilder s = new StringBuilder();
        int r, i = 0;
        char ch1;

        while (++pos < chars.length && (ch1 = chars[pos]) != ch)
            if (ch1 == '\\' && ++pos < chars.length) {
                i = 0;
                switch (ch1 = chars[pos]) {
                    case '"':
                    case '/':
                    case '\\':
                        break;
                    case 'b':
                        i = 0x8;
                        break;
                    case 'n':
                        i = 0xA;
                        break;
                    case 'r':
                        i = 0xD;
                        break;
                    case 't':
                        i = 0x9;
                        break;
                    case 'u':   //\\uHHHH
                        for (r = i = 0; r < 4; r++)
                            i = (i << 4) + Character.digit(chars[pos + 1 + r], 16);
                        s.append((char) i);
                        pos += 4; //we'll move one more!
                        continue;
                    default:
                        s.append('\\');
                        i = chars[pos];
                        break;
                }
                // i stays 0 for the quote, slash and backslash cases, so the escaped character
                // itself is appended.
                s.append(i == 0 ? ch1 : (char) i);
                continue;
            } else
                s.append(ch1);

        return TextUtil.toText(s);
    }

    public final Slot parseValue() {
        StringBuilder buf;
        char ch;
        buf = new StringBuilder();
        while (++pos < chars.length) {
            switch (ch = chars[pos]) {
                case 0x9:
                case 0xA:
                case 0xD:
                case 0x20:
                    // Whitespace is skipped before a token and ends a token after it.
                    if (buf.length() == 0)
                        continue;
                    return parseScalar(TextUtil.toText(buf));
                case ',':
                case '}':
                case ']':
                    // A delimiter ends the token. After the switch, pos steps back so the caller
                    // sees the delimiter. For "{a:,b:1}", the value of a is EmptyNode.EMPTY.
                    break;
                case '"':
                case '\'':
                    return new StringValue(parseString(ch));
                case ':':
                    continue;
                case '[':
                    FormatConditionList list = new FormatConditionList();
                    Slot v;
                    while (++pos < chars.length) {
                        switch (chars[pos]) {
                            case 0x9:
                            case 0xA:
                            case 0xD:
                            case 0x20:
                            case ',':
                                continue;
                            case ']':
                                return list;
                            default:
                        }
                        // Stepping back lets the recursive parseValue read this character as the
                        // start of the element.
                        --pos;
                        if ((v = parseValue()) != null)
                            list.rules.add(v);
                    }
                    // An unterminated list returns the elements read so far.
                    return list;
                case '{':
                    StringBuilder buf2 = new StringBuilder();
                    MapValue map = new MapValue();
                    String s = null;
                    while (++pos < chars.length) {
                        switch (ch = chars[pos]) {
                            case 0x9:
                            case 0xA:
                            case 0xD:
                            case 0x20:
                                continue;
                            case '"':
                            case '\'':
                                // A quoted key takes priority over any bare characters gathered in
                                // buf2. Whitespace inside a bare key is dropped, so "a b" becomes
                                // key "ab".
                                s = parseString(ch);
                                continue;
                            case ':':
                                if (s == null)
                                    s = TextUtil.toText(buf2);
                                // A repeated key overwrites the value in entries but is added to
                                // order again.
                                map.entries.put(s, parseValue());
                                map.order.add(s);
                            // ':' falls through to here, so the key buffers are cleared after each
                            // stored entry, just as a ',' clears them.
                            case ',':
                                buf2.delete(0, buf2.length() + 0);
                                s = null;
                                continue;
                            case '}':
                                return map;
                            default:
                                buf2.append(ch);
                        }
                    }
                    return map;
                default:
                    buf.append(ch);
                    continue;
            }
            --pos;
            if (buf.length() == 0)
                return EmptyNode.EMPTY;
            return parseScalar(TextUtil.toText(buf));
        }
        // At the end of input an empty buffer gives null, which the list loop does not add.
        if (buf.length() == 0)
            return null;
        return parseScalar(TextUtil.toText(buf));
    }
}
