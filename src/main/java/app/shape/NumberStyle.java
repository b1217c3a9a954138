/*
 * Turns one section of an Excel number format code into an ODF number style. define walks the code
 * once, left to right, and adds StyleElement children in the code's order. Quoted text, escaped
 * characters, currency brackets, fill and space markers and any other characters build up as
 * literal text. That text is flushed as a kind-0 element before each date, time, digit, fraction,
 * scientific, AM/PM or text placeholder. After the walk, the flags it set pick the style kind.
 */
package app.shape;

import java.util.ArrayList;

/**
 * An ODF number style made from one section of an Excel number format code: name is the style
 * name (N12, N12P0 ...), index the format's index, kind the style element (KINDS), children its
 * StyleElements in order. A conditional style carries style:map children that pick the styles
 * of the other sections.
 */
public final class NumberStyle {
    /** The style element of each kind. */
    public static final String[] KINDS = { "number:text-style", "number:number-style", "number:date-style",
            "number:time-style", "number:percentage-style", "number:currency-style" };

    public String name;
    public int index;
    public int kind;
    public boolean conditional;
    public final ArrayList children = new ArrayList();
    public final ArrayList attributes = new ArrayList();

    /** Builds the style's elements from one section of a format code. */
    public final void define(int index, String name, String code) {
        this.index = index;
        this.name = name;
        this.kind = 1;
        // The lower-case copy makes the letter and "am/pm" tests case-insensitive, while c keeps
        // the original character for literal text.
        String lower = code.toLowerCase();
        boolean hasDate = false;
        boolean hasTime = false;
        boolean hasNumber = false;
        boolean percent = false;
        boolean currency = false;
        boolean textOnly = false;
        StringBuilder literal = new StringBuilder();
        int i = 0;
        int length = code.length();
        while (i < length) {
            char c = code.charAt(i);
            char l = lower.charAt(i);
            if (c == '"') {
                int end = code.indexOf('"', i + 1);
                // An unclosed quote takes the rest of the code as literal text; i then passes
                // length and the loop ends.
                if (end == -1) {
                    end = length;
                }
                literal.append(code, i + 1, end);
                i = end + 1;
                continue;
            }
            if (c == '\\' && i + 1 < length) {
                literal.append(code.charAt(i + 1));
                i += 2;
                continue;
            }
            if (c == '[') {
                int end = code.indexOf(']', i + 1);
                if (end == -1) {
                    end = length - 1;
                }
                String part = code.substring(i + 1, end);
                // [$€-407] names a currency symbol; colours, conditions and locales add nothing.
                if (part.startsWith("$")) {
                    // "[$€-407]" gives the symbol "€" and marks a currency style; "[$-407]" gives
                    // an empty symbol, so nothing is added and currency stays false.
                    int dash = part.indexOf('-');
                    String symbol = dash == -1 ? part.substring(1) : part.substring(1, dash);
                    if (symbol.length() > 0) {
                        literal.append(symbol);
                        currency = true;
                    }
                } else if (part.matches("[hHmMsS]+")) {
                    flushText(literal);
                    addTime(Character.toLowerCase(part.charAt(0)), part.length());
                    hasTime = true;
                }
                i = end + 1;
                continue;
            }
            if (c == '_' || c == '*') {
                // A space the width of the next character, or a fill character: a space.
                literal.append(' ');
                // Skips both the marker and the character after it; a marker at the very end moves
                // i past length, which still ends the loop.
                i += 2;
                continue;
            }
            if (c == '@') {
                flushText(literal);
                children.add(new StyleElement(13, null));
                textOnly = true;
                i++;
                continue;
            }
            if (l == 'y' || l == 'd' || l == 'h' || l == 's' || l == 'm' || lower.startsWith("am/pm", i) || lower.startsWith("a/p", i)) {
                if (lower.startsWith("am/pm", i) || lower.startsWith("a/p", i)) {
                    flushText(literal);
                    children.add(new StyleElement(9, null));
                    hasTime = true;
                    i += lower.startsWith("am/pm", i) ? 5 : 3;
                    continue;
                }
                int run = 1;
                // The run counts repeats of the same letter in any case, so "yyyy" is a run of 4
                // (long year) and "yy" a run of 2 (short year).
                while (i + run < length && lower.charAt(i + run) == l) {
                    run++;
                }
                flushText(literal);
                if (l == 'y') {
                    StyleElement year = new StyleElement(1, null);
                    if (run > 2) {
                        year.attributes.add(new String[] { "style", "long" });
                    }
                    children.add(year);
                    hasDate = true;
                } else if (l == 'd') {
                    // Day runs: "d" gives kind 3 short, "dd" kind 3 long, "ddd" kind 10 short and
                    // "dddd" or more kind 10 long.
                    StyleElement day = new StyleElement(run > 2 ? 10 : 3, null);
                    if (run == 2 || run > 3) {
                        day.attributes.add(new String[] { "style", "long" });
                    }
                    children.add(day);
                    hasDate = true;
                } else if (l == 'm' && !isMinute(lower, i, run)) {
                    StyleElement month = new StyleElement(2, null);
                    if (run == 2 || run > 3) {
                        month.attributes.add(new String[] { "style", "long" });
                    }
                    if (run > 2) {
                        month.attributes.add(new String[] { "textual", "true" });
                    }
                    children.add(month);
                    hasDate = true;
                } else {
                    addTime(l, run);
                    hasTime = true;
                }
                i += run;
                continue;
            }
            if (c == '0' || c == '#' || c == '?' || c == '.' || c == ',') {
                int end = i;
                // Takes the whole placeholder run, e.g. "#,##0.00", so grouping commas and the
                // point stay with their digits.
                while (end < length && "0#?.,".indexOf(code.charAt(end)) != -1) {
                    end++;
                }
                String digits = code.substring(i, end);
                flushText(literal);
                i = end;
                // For "0.00E+00", i sits on 'E' and two zeros follow the sign, giving
                // min-exponent-digits 2; with no zeros after the sign, the max keeps it at 1.
                if (i < length && lower.charAt(i) == 'e' && i + 1 < length && (code.charAt(i + 1) == '+' || code.charAt(i + 1) == '-')) {
                    int exponentEnd = i + 2;
                    while (exponentEnd < length && code.charAt(exponentEnd) == '0') {
                        exponentEnd++;
                    }
                    StyleElement scientific = numberElement(11, digits);
                    scientific.attributes.add(new String[] { "min-exponent-digits", Integer.toString(Math.max(1, exponentEnd - i - 2)) });
                    children.add(scientific);
                    i = exponentEnd;
                } else if (i < length && code.charAt(i) == '/') {
                    int denominatorEnd = i + 1;
                    while (denominatorEnd < length && "0#?123456789".indexOf(code.charAt(denominatorEnd)) != -1) {
                        denominatorEnd++;
                    }
                    StyleElement fraction = new StyleElement(12, null);
                    fraction.attributes.add(new String[] { "min-integer-digits", "0" });
                    fraction.attributes.add(new String[] { "min-numerator-digits", Integer.toString(count(digits, "0?#")) });
                    fraction.attributes.add(new String[] { "min-denominator-digits", Integer.toString(Math.max(1, denominatorEnd - i - 1)) });
                    children.add(fraction);
                    i = denominatorEnd;
                } else {
                    children.add(numberElement(4, digits));
                }
                hasNumber = true;
                continue;
            }
            // The percent sign is still kept as literal text, so it shows in the output.
            if (c == '%') {
                percent = true;
            }
            literal.append(c);
            i++;
        }
        flushText(literal);
        // Date outranks time, then percent, then currency, each of the last two only with digits;
        // text or a section without digits gives kind 0, and anything else keeps kind 1.
        if (hasDate) {
            kind = 2;
        } else if (hasTime) {
            kind = 3;
        } else if (percent && hasNumber) {
            kind = 4;
        } else if (currency && hasNumber) {
            kind = 5;
        } else if (textOnly || !hasNumber) {
            kind = 0;
        }
    }

    private void addTime(char unit, int run) {
        // s, and any other unit passed in, maps to kind 8.
        StyleElement time = new StyleElement(unit == 'h' ? 6 : unit == 'm' ? 7 : 8, null);
        if (run > 1) {
            time.attributes.add(new String[] { "style", "long" });
        }
        children.add(time);
    }

    /** An "m" run is minutes right after hours or right before seconds. */
    private static boolean isMinute(String code, int start, int run) {
        // Looks backward first: an h or any ']' (as in "[h]:mm" or "[Red]mm") makes the run
        // minutes, but a nearer other letter or a '0' stops the search.
        for (int i = start - 1; i >= 0; i--) {
            char c = code.charAt(i);
            if (c == 'h' || c == ']') {
                return true;
            }
            if (Character.isLetter(c) || c == '0') {
                break;
            }
        }
        // Then forward: an s before any other letter means minutes. So "mm:ss" gives minutes,
        // while "d-mm-yy" gives a month, because both directions meet another letter first.
        for (int i = start + run; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == 's') {
                return true;
            }
            if (Character.isLetter(c)) {
                break;
            }
        }
        return false;
    }

    /** A number element from a digit pattern such as "#,##0.00". */
    private static StyleElement numberElement(int kind, String digits) {
        // For "#,##0.00", integer is "#,##0" and decimals "00", giving decimal-places 2,
        // min-integer-digits 1 and grouping.
        int point = digits.indexOf('.');
        String integer = point == -1 ? digits : digits.substring(0, point);
        String decimals = point == -1 ? "" : digits.substring(point + 1);
        StyleElement number = new StyleElement(kind, null);
        number.attributes.add(new String[] { "decimal-places", Integer.toString(count(decimals, "0?#")) });
        number.attributes.add(new String[] { "min-integer-digits", Integer.toString(count(integer, "0")) });
        // A comma only at the end of the integer part, as in "0,", adds no grouping; any trailing
        // comma suppresses grouping even if another comma comes earlier.
        if (integer.indexOf(',') != -1 && !integer.endsWith(",")) {
            number.attributes.add(new String[] { "grouping", "true" });
        }
        return number;
    }

    private static int count(String text, String chars) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (chars.indexOf(text.charAt(i)) != -1) {
                n++;
            }
        }
        return n;
    }

    private void flushText(StringBuilder literal) {
        // An empty buffer adds nothing, so placeholders right next to each other get no empty text
        // element between them.
        if (literal.length() > 0) {
            children.add(new StyleElement(0, literal.toString()));
            literal.setLength(0);
        }
    }
}
