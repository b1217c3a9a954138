/*
 * Text criterion that tests cell text against a pattern compiled once into a CriterionMatcher at
 * construction. The constructors and createMatcher pick the matcher: an empty pattern matches
 * empty text, a pattern under operator 11 or 14 with a nonzero mode in the low two bits of i is
 * parsed by buildMatcher for '*', '?' and '~', and anything else is a literal. A non-null resolver
 * makes literal matchers SimpleNameMatcher and passes flag 8 to the superclass. matches,
 * matchesString and rank then use the inherited isBlank and isError tests to return the matcher's
 * result, its negation, or an ordered comparison.
 */
package app.shape;

import androidx.lifecycle.s_2;
import app.parse.IntParser;

public class WildcardFilter extends ConditionRule {
    /**
     * Raw pattern as given and returned by getValue; any uppercasing or tilde rewriting happens
     * only inside the matcher.
     */
    public final String pattern;
    /**
     * Built once per pattern and shared with every copy made by withOperator.
     */
    public final CriterionMatcher matcher;

    public WildcardFilter(byte b, String str, int i, s_2 resolver) {
        super(b, resolver != null ? 8 : 0);
        this.pattern = str;
        // Same choice as createMatcher, except that a literal is built from the String itself
        // rather than through buildLiteralMatcher.
        CriterionMatcher nameSpec = str.length() < 1 ? (resolver == null ? new StringMatcher(TextValue.EMPTY) : new SimpleNameMatcher(TextValue.EMPTY, resolver)) : (i & 3) == 0 || !(b == 11 || b == 14) ? (resolver == null ? new StringMatcher(str) : new SimpleNameMatcher(str, resolver)) : buildMatcher(str, i & 3, resolver);
        this.matcher = nameSpec;
    }

    /**
     * The operator b matters only for choosing wildcard parsing; under any other operator '*', '?'
     * and '~' are ordinary characters.
     */
    public static CriterionMatcher createMatcher(byte b, TextValue textValue, int i, s_2 resolver) {
        CriterionMatcher nameSpec;
        if (textValue.isEmpty()) {
            return resolver == null ? new StringMatcher(TextValue.EMPTY) : new SimpleNameMatcher(TextValue.EMPTY, resolver);
        }
        int mode = i & 3;
        if (mode != 0 && (b == 11 || b == 14)) {
            return buildMatcher(textValue.text, mode, resolver);
        }
        if (resolver == null) {
            nameSpec = new StringMatcher(textValue);
        } else {
            nameSpec = new SimpleNameMatcher(textValue, resolver);
        }
        return nameSpec;
    }

    /**
     * Passes i to the superclass as its flags and builds the matcher with mode 0 and no resolver,
     * so the pattern always becomes a StringMatcher literal.
     */
    public WildcardFilter(byte b, TextValue textValue, int i) {
        super(b, i);
        this.pattern = textValue.text;
        this.matcher = createMatcher(b, textValue, 0, null);
    }

    public WildcardFilter(byte b, TextValue textValue, int i, s_2 resolver) {
        super(b, resolver != null ? 8 : 0);
        this.pattern = textValue.text;
        this.matcher = createMatcher(b, textValue, i, resolver);
    }

    /**
     * Used by withOperator: only the operator changes, and the matcher instance is reused rather
     * than rebuilt.
     */
    public WildcardFilter(byte b, WildcardFilter wildcardFilter) {
        super(b, wildcardFilter);
        this.pattern = wildcardFilter.pattern;
        this.matcher = wildcardFilter.matcher;
    }

    // '~' escapes the character after it; '*' and '?' are wildcards.
    public static CriterionMatcher buildMatcher(String str, int mode, s_2 resolver) {
        // Tilde handling depends on mode: before '*' or '?' a '~' escapes it in every mode; before
        // an ordinary character it stays a literal tilde in modes 1 and 3 and is dropped in mode
        // 2; '~~' means one tilde in modes 2 and 3 but two in mode 1; a trailing lone '~' is
        // dropped only in mode 2. Copied or scanned text is uppercased, while a pattern returned
        // unchanged keeps its case.
        int tildeIndex = str.indexOf(126);
        char[] buffer = null;
        if (tildeIndex > -1) {
            // No wildcards, so only tildes can need rewriting, and every result on this path is a
            // literal matcher.
            if (str.indexOf(42) < 0 && str.indexOf(63) < 0) {
                if (mode == 1) {
                    return buildLiteralMatcher(str, resolver);
                }
                int pos = tildeIndex + 1;
                if (pos == str.length()) {
                    if (mode == 2) {
                        return buildLiteralMatcher(str.substring(0, (str.length() - 1) + 0), resolver);
                    }
                    return buildLiteralMatcher(str, resolver);
                }
                // The scan starts just past the first tilde with pendingTilde set; buffer stays
                // null until a change is needed, then the text before it is copied in. In mode 2,
                // "a~b" gives "AB"; in mode 3, "a~~b" gives "A~B", while "a~b" needs no change and
                // is returned as "a~b".
                char[] chars = str.toUpperCase().toCharArray();
                boolean pendingTilde = true;
                int length = 0;
                for (; pos < chars.length; pos++) {
                    char c = chars[pos];
                    if (c == '~') {
                        if (!pendingTilde) {
                            pendingTilde = true;
                            continue;
                        }
                        if (length < 1) {
                            buffer = new char[chars.length - 1];
                            System.arraycopy(chars, 0, buffer, 0, pos);
                            length = pos;
                        } else {
                            buffer[length++] = '~';
                        }
                    } else {
                        if (!pendingTilde) {
                            if (length > 0) {
                                buffer[length++] = c;
                            }
                            continue;
                        }
                        if (mode != 2) {
                            if (length > 0) {
                                buffer[length++] = '~';
                                buffer[length++] = chars[pos];
                            }
                        } else {
                            if (length < 1) {
                                buffer = new char[chars.length - 1];
                                length = pos - 1;
                                System.arraycopy(chars, 0, buffer, 0, length);
                            }
                            buffer[length++] = chars[pos];
                        }
                    }
                    pendingTilde = false;
                }
                // The pattern ends in a lone tilde; mode 2 drops it and mode 3 keeps it.
                if (pendingTilde) {
                    if (mode == 2) {
                        if (length < 1) {
                            return buildLiteralMatcher(str.substring(0, (str.length() - 1) + 0), resolver);
                        }
                        return buildLiteralMatcher(new String(buffer, 0, length), resolver);
                    }
                    if (length < 1) {
                        return buildLiteralMatcher(str, resolver);
                    }
                    buffer[length] = '~';
                    return buildLiteralMatcher(new String(buffer, 0, length + 1), resolver);
                }
                if (length > 0) {
                    return buildLiteralMatcher(new String(buffer, 0, length), resolver);
                }
                return buildLiteralMatcher(str, resolver);
            }
            // Tildes and wildcards together: the pattern is rebuilt into buffer for a
            // WildcardMatcher, where escapes stay as '~' pairs, or is unescaped into a literal
            // when no live wildcard remains. segmentStart marks the first character not yet
            // copied, afterStar collapses runs of '*', and hasWildcard is set only by an unescaped
            // '*' or '?'.
            char[] chars = str.toUpperCase().toCharArray();
            int segmentStart = 0;
            boolean pendingTilde = false;
            int length = 0;
            boolean hasWildcard = false;
            boolean hasEscape = false;
            boolean afterStar = false;
            for (int pos = 0; pos < chars.length; pos++) {
                char c = chars[pos];
                if (c != '*' && c != '?') {
                    if (c != '~') {
                        // A tilde before an ordinary character: mode 2 copies the text up to the
                        // tilde and skips it, while modes 1 and 3 copy through it and add a second
                        // '~' so the wildcard syntax reads a literal tilde. For example, "X~A*"
                        // becomes "XA*" in mode 2 and "X~~A*" in mode 1.
                        if (pendingTilde) {
                            if (mode == 2) {
                                if (length < 1) {
                                    buffer = new char[chars.length - 1];
                                    length = pos - 1;
                                    System.arraycopy(chars, 0, buffer, 0, length);
                                } else {
                                    int end = pos - 1;
                                    if (end > segmentStart) {
                                        int count = end - segmentStart;
                                        System.arraycopy(chars, segmentStart, buffer, length, count);
                                        length += count;
                                    }
                                }
                            } else {
                                int next;
                                if (length < 1) {
                                    // Room for inserted tildes: mode 1 reserves one per remaining
                                    // character and mode 3 about half that plus one.
                                    int extra = chars.length - pos;
                                    if (mode != 1) {
                                        extra = (extra >> 1) + 1;
                                    }
                                    buffer = new char[chars.length + extra];
                                    System.arraycopy(chars, 0, buffer, 0, pos);
                                    next = pos;
                                } else {
                                    int count = pos - segmentStart;
                                    System.arraycopy(chars, segmentStart, buffer, length, count);
                                    next = count + length;
                                }
                                length = next + 1;
                                buffer[next] = '~';
                                hasEscape = true;
                            }
                            segmentStart = pos;
                            pendingTilde = false;
                            continue;
                        }
                        if (!afterStar) {
                            continue;
                        }
                        if (segmentStart < 0) {
                            segmentStart = pos;
                        }
                    } else {
                        // A doubled tilde: mode 1 copies both and adds two more so that each stays
                        // a literal tilde, while modes 2 and 3 keep the pair as one escaped tilde.
                        if (pendingTilde) {
                            if (mode == 1) {
                                int next;
                                if (length < 1) {
                                    buffer = new char[(chars.length << 1) - pos + 1];
                                    next = pos + 1;
                                    System.arraycopy(chars, 0, buffer, 0, next);
                                } else {
                                    int count = pos + 1 - segmentStart;
                                    System.arraycopy(chars, segmentStart, buffer, length, count);
                                    next = count + length;
                                }
                                buffer[next++] = '~';
                                buffer[next++] = '~';
                                length = next;
                                segmentStart = pos + 1;
                            }
                            hasEscape = true;
                            pendingTilde = false;
                            continue;
                        }
                        pendingTilde = true;
                        if (!afterStar) {
                            continue;
                        }
                        if (segmentStart < 0) {
                            segmentStart = pos;
                        }
                    }
                } else {
                    // An escaped '*' or '?' stays in place and does not set hasWildcard; mode 3
                    // "A~*B?" still becomes a WildcardMatcher for "A~*B?" because of its unescaped
                    // '?'.
                    if (pendingTilde) {
                        hasEscape = true;
                        pendingTilde = false;
                        continue;
                    }
                    // A '*' right after another '*' is skipped: the first time, buffer is
                    // allocated and everything before it is copied; later, the pending segment is
                    // appended, and segmentStart is -1 until the next character.
                    if (c == '*') {
                        if (afterStar) {
                            if (segmentStart > 0) {
                                int count = pos - segmentStart;
                                System.arraycopy(chars, segmentStart, buffer, length, count);
                                length = count + length;
                            } else if (segmentStart > -1) {
                                buffer = new char[(chars.length << 1) - pos];
                                System.arraycopy(chars, 0, buffer, 0, pos);
                                length = pos;
                            }
                            hasWildcard = true;
                            segmentStart = -1;
                            continue;
                        }
                        hasWildcard = true;
                        afterStar = true;
                        continue;
                    }
                    hasWildcard = true;
                    if (!afterStar) {
                        continue;
                    }
                    if (segmentStart < 0) {
                        segmentStart = pos;
                    }
                }
                afterStar = false;
            }
            // The pattern ends in a lone tilde: mode 2 drops it, and other modes keep it, doubled
            // for a WildcardMatcher or single for a literal.
            if (pendingTilde) {
                if (mode == 2) {
                    if (length < 1) {
                        if (hasWildcard) {
                            int newLength = chars.length - 1;
                            char[] trimmed = new char[newLength];
                            System.arraycopy(chars, 0, trimmed, 0, newLength);
                            return new WildcardMatcher(trimmed);
                        }
                        // No live wildcard: each '~' is removed and the character after it kept,
                        // so in mode 2 "A~*B~" gives the literal "A*B".
                        if (hasEscape) {
                            int removed = 0;
                            for (int pos = 0; pos < chars.length - 1; pos++) {
                                char c = chars[pos];
                                if (c == '~') {
                                    int target = pos - removed;
                                    pos++;
                                    chars[target] = chars[pos];
                                    removed++;
                                } else if (removed > 0) {
                                    chars[pos - removed] = c;
                                }
                            }
                            return buildLiteralMatcher(new String(chars, 0, chars.length - 1 - removed), resolver);
                        }
                        return buildLiteralMatcher(str.substring(0, (str.length() - 1) + 0), resolver);
                    }
                    if (segmentStart > 0) {
                        System.arraycopy(chars, segmentStart, buffer, length, chars.length - 1 - segmentStart);
                        length += chars.length - 1 - segmentStart;
                    }
                    if (hasWildcard) {
                        if (length != buffer.length) {
                            char[] trimmed = new char[length];
                            System.arraycopy(buffer, 0, trimmed, 0, length);
                            buffer = trimmed;
                        }
                        return new WildcardMatcher(buffer);
                    }
                    if (hasEscape) {
                        int removed = 0;
                        for (int pos = 0; pos < length; pos++) {
                            char c = buffer[pos];
                            if (c == '~') {
                                int target = pos - removed;
                                pos++;
                                buffer[target] = buffer[pos];
                                removed++;
                            } else if (removed > 0) {
                                buffer[pos - removed] = c;
                            }
                        }
                        return buildLiteralMatcher(new String(buffer, 0, length - removed), resolver);
                    }
                    return buildLiteralMatcher(new String(buffer, 0, length), resolver);
                }
                if (length < 1) {
                    if (hasWildcard) {
                        // The trailing '~' gets a second one so the WildcardMatcher reads it as a
                        // literal tilde.
                        char[] extended = new char[chars.length + 1];
                        System.arraycopy(chars, 0, extended, 0, chars.length);
                        extended[chars.length] = '~';
                        return new WildcardMatcher(extended);
                    }
                    if (hasEscape) {
                        int removed = 0;
                        for (int pos = 0; pos < chars.length - 1; pos++) {
                            char c = chars[pos];
                            if (c == '~') {
                                int target = pos - removed;
                                pos++;
                                chars[target] = chars[pos];
                                removed++;
                            } else if (removed > 0) {
                                chars[pos - removed] = c;
                            }
                        }
                        // The unescaping loop stops before the trailing tilde, so it is not taken
                        // as an escape, and it is written back after the shifted text.
                        chars[chars.length - 1 - removed] = '~';
                        return buildLiteralMatcher(new String(chars, 0, chars.length - removed), resolver);
                    }
                    return buildLiteralMatcher(str, resolver);
                }
                if (segmentStart > 0) {
                    System.arraycopy(chars, segmentStart, buffer, length, chars.length - 1 - segmentStart);
                    length += chars.length - 1 - segmentStart;
                }
                if (hasWildcard) {
                    int newLength = length + 2;
                    if (buffer.length != newLength) {
                        char[] extended = new char[newLength];
                        System.arraycopy(buffer, 0, extended, 0, length);
                        buffer = extended;
                    }
                    buffer[length] = '~';
                    buffer[length + 1] = '~';
                    return new WildcardMatcher(buffer);
                }
                if (hasEscape) {
                    int removed = 0;
                    for (int pos = 0; pos < length; pos++) {
                        char c = buffer[pos];
                        if (c == '~') {
                            int target = pos - removed;
                            pos++;
                            buffer[target] = buffer[pos];
                            removed++;
                        } else if (removed > 0) {
                            buffer[pos - removed] = c;
                        }
                    }
                    int end = length - removed;
                    buffer[end] = '~';
                    return buildLiteralMatcher(new String(buffer, 0, end + 1), resolver);
                }
                buffer[length] = '~';
                return buildLiteralMatcher(new String(buffer, 0, length + 1), resolver);
            }
            // No trailing tilde: with nothing rebuilt, the uppercased chars go to the
            // WildcardMatcher, or the unescaped text to a literal; for example, mode 3 "A~*B"
            // becomes the literal "A*B".
            if (length < 1) {
                if (hasWildcard) {
                    return new WildcardMatcher(chars);
                }
                if (hasEscape) {
                    int removed = 0;
                    for (int pos = 0; pos < chars.length; pos++) {
                        char c = chars[pos];
                        if (c == '~') {
                            int target = pos - removed;
                            pos++;
                            chars[target] = chars[pos];
                            removed++;
                        } else if (removed > 0) {
                            chars[pos - removed] = c;
                        }
                    }
                    return buildLiteralMatcher(new String(chars, 0, chars.length - removed), resolver);
                }
                return buildLiteralMatcher(str, resolver);
            }
            // Appends the tail after the last copied segment; buffer was sized for the worst case,
            // so it is trimmed to its used length.
            if (segmentStart > 0) {
                System.arraycopy(chars, segmentStart, buffer, length, chars.length - segmentStart);
                length += chars.length - segmentStart;
            }
            if (hasWildcard) {
                if (buffer.length != length) {
                    char[] trimmed = new char[length];
                    System.arraycopy(buffer, 0, trimmed, 0, length);
                    buffer = trimmed;
                }
                return new WildcardMatcher(buffer);
            }
            if (hasEscape) {
                int removed = 0;
                for (int pos = 0; pos < length; pos++) {
                    char c = buffer[pos];
                    if (c == '~') {
                        int target = pos - removed;
                        pos++;
                        buffer[target] = buffer[pos];
                        removed++;
                    } else if (removed > 0) {
                        buffer[pos - removed] = c;
                    }
                }
                return buildLiteralMatcher(new String(buffer, 0, length - removed), resolver);
            }
            return buildLiteralMatcher(new String(buffer, 0, length), resolver);
        }
        // Tilde-free path, where mode is not used: a pattern without '*' is a literal, or a
        // WildcardMatcher when it has '?'.
        int starIndex = str.indexOf(42);
        if (starIndex < 0) {
            if (str.indexOf(63) < 0) {
                return buildLiteralMatcher(str, resolver);
            }
            return new WildcardMatcher(str.toUpperCase().toCharArray());
        }
        int pos = starIndex + 1;
        char[] chars = str.toUpperCase().toCharArray();
        // Collapse runs of consecutive '*' into one.
        if (pos < chars.length) {
            // segmentStart 0 means nothing has been copied yet; for example, "A**B" copies "A*" at
            // the second star and "B" at the end, giving "A*B", and "***" becomes "*".
            boolean afterStar = true;
            int length = 0;
            int segmentStart = 0;
            for (; pos < chars.length; pos++) {
                if (chars[pos] == '*') {
                    if (afterStar) {
                        if (segmentStart > 0) {
                            int count = pos - segmentStart;
                            System.arraycopy(chars, segmentStart, buffer, length, count);
                            length += count;
                        } else if (segmentStart > -1) {
                            buffer = new char[chars.length - 1];
                            System.arraycopy(chars, 0, buffer, 0, pos);
                            length = pos;
                        }
                        segmentStart = -1;
                    } else {
                        afterStar = true;
                    }
                } else if (afterStar) {
                    if (segmentStart < 0) {
                        segmentStart = pos;
                    }
                    afterStar = false;
                }
            }
            if (length > 0) {
                if (segmentStart > 0) {
                    System.arraycopy(chars, segmentStart, buffer, length, chars.length - segmentStart);
                    length += chars.length - segmentStart;
                }
                if (buffer.length == length) {
                    chars = buffer;
                } else {
                    chars = new char[length];
                    System.arraycopy(buffer, 0, chars, 0, length);
                }
            }
        }
        // After collapsing, a pattern with '*' only at its start, its end or both gets a matcher
        // built from the text beside the stars: "*AB*" gives TextContainsFilter("AB"), "*AB" gives
        // NameSuffixFilter("AB"), and "AB*" gives NameMatcher("AB"). A lone "*" or any other '*'
        // or '?' keeps a WildcardMatcher.
        char first = chars[0];
        int charCount = chars.length;
        if (first == '*') {
            if (charCount == 1) {
                return new WildcardMatcher(chars);
            }
            if (chars[chars.length - 1] == '*') {
                for (int index = chars.length - 2; index > 0; index--) {
                    char c = chars[index];
                    if (c == '*' || c == '?') {
                        return new WildcardMatcher(chars);
                    }
                }
                return new TextContainsFilter(new String(chars, 1, chars.length - 2), resolver);
            }
            for (int index = chars.length - 1; index > 0; index--) {
                char c = chars[index];
                if (c == '*' || c == '?') {
                    return new WildcardMatcher(chars);
                }
            }
            return new NameSuffixFilter(new String(chars, 1, chars.length - 1), resolver);
        }
        if (chars[charCount - 1] == '*') {
            for (int index = chars.length - 2; index > -1; index--) {
                char c = chars[index];
                if (c == '*' || c == '?') {
                    return new WildcardMatcher(chars);
                }
            }
            return new NameMatcher(new String(chars, 0, chars.length - 1), resolver);
        }
        return new WildcardMatcher(chars);
    }

    /**
     * The text is passed on as given, so patterns returned unchanged by buildMatcher keep their
     * original case here.
     */
    public static CriterionMatcher buildLiteralMatcher(String str, s_2 resolver) {
        return resolver == null ? new StringMatcher(str, 0) : new SimpleNameMatcher(str, resolver, 0);
    }

    @Override
    public final int getPriority() {
        return 2;
    }

    @Override
    public final int compare(Selectable selectable, Selectable selectable2) {
        return selectable.compareTo(selectable2);
    }

    @Override
    public ConditionRule withOperator(byte b) {
        return new WildcardFilter(b, this);
    }

    @Override
    public boolean evaluate(int i, Object obj) {
        // Type code 4 carries a String; a value of any other type passes only when isError()
        // holds.
        if (i == 4) {
            return matchesString((String) obj);
        }
        return isError();
    }

    @Override
    public boolean accepts(Selectable selectable) {
        // Non-text values pass only when isError() holds, as in evaluate.
        if (selectable.isText()) {
            return matches(selectable);
        }
        return isError();
    }

    @Override
    public final Selectable getValue() {
        return new TextValue(this.pattern);
    }

    @Override
    public final boolean matches(Selectable selectable) {
        // isBlank() returns the matcher's result as it is, isError() negates it, and any other
        // operator passes the negated compareText to the inherited matches(int).
        if (isBlank()) {
            return this.matcher.matchesText((TextValue) selectable);
        }
        if (isError()) {
            return !this.matcher.matchesText((TextValue) selectable);
        }
        return matches(-this.matcher.compareText((TextValue) selectable));
    }

    @Override
    public final int rank(Selectable selectable) {
        // Negated in the same way as in matches, so rank and matches agree on direction.
        return -this.matcher.compareText((TextValue) selectable);
    }

    @Override
    public final boolean isErrorResult() {
        // When the matcher comes from buildMatcher, a pattern made only of stars, such as "**", is
        // collapsed to "*" and so counts here too.
        return isBlank() && this.matcher.isWildcard() && "*".equals(this.matcher.getPattern());
    }

    @Override
    public final boolean isNotErrorResult() {
        return isError() && this.matcher.isWildcard() && "*".equals(this.matcher.getPattern());
    }

    @Override
    public final String[] getLabels() {
        // The matcher's pattern is the only label for isBlank() with a non-wildcard matcher;
        // getKeys does the same for isError(), and both return null otherwise.
        if (!isBlank() || this.matcher.isWildcard()) {
            return null;
        }
        return new String[]{this.matcher.getPattern()};
    }

    @Override
    public final String[] getKeys() {
        if (!isError() || this.matcher.isWildcard()) {
            return null;
        }
        return new String[]{this.matcher.getPattern()};
    }

    /**
     * Plain-String form of matches, with the same three cases based on isBlank(), isError() and
     * the negated comparison.
     */
    public final boolean matchesString(String text) {
        if (isBlank()) {
            return this.matcher.matchesString(text);
        }
        if (isError()) {
            return true ^ this.matcher.matchesString(text);
        }
        return matches(-this.matcher.compareString(text));
    }
}
