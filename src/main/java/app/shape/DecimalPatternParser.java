/*
 * Compiles a format pattern (digit placeholders, date letters, quoted literals, escapes, bracketed
 * tags and conditions, up to four ';'-separated sections) into a ContentSource formatter. compile
 * scans the pattern once, character by character, and writes a normalised copy of the current
 * section into a buffer. Meanwhile the mutable fields (state, isPlain, decimalIndex, the General
 * prefix/suffix and the mantissa patterns) record what the section holds. At each section end
 * buildNode picks a node class from those fields, then reset clears them for the next section.
 * Section nodes are looked up in and stored into the factory cache by their raw text; several
 * sections are paired with their conditions, with default sign tests filled in, and wrapped in a
 * ConditionalFunction.
 */
package app.shape;

import app.shape.NumberParser;
import app.util.TextUtil;

/**
 * One instance carries parse state across calls: compile starts from whatever the fields hold and
 * resets them only at each ';', so each pattern expects a fresh or reset parser.
 */
public final class DecimalPatternParser {
    public StyleHost factory;
    /**
     * Copied from factory.code in the constructor; used in place of the tag code when the
     * ColorTagParser reports 0 while handling 'g' and 'e' letters.
     */
    public short defaultType;
    /**
     * Holds one of the ST_ constants; begins as ST_GENERAL, moves to number, fraction, scientific,
     * date/time or text as matching characters appear, and buildNode switches on it.
     */
    public int state = ST_GENERAL;
    /**
     * Stays true only while the section avoids the features that clear it. When true, buildNode
     * and choosePattern may pick RoundingFormatter or DateFieldElement/DecimalNode; when false
     * they pick FixedPattern or DateFormatParser.
     */
    public boolean isPlain = true;
    /**
     * Nodes built from the text before and after the General keyword; buildNode hands both to a
     * PaddedNode.
     */
    public AbstractTokenizer prefix, suffix;
    /**
     * Set on meeting General, so the next buildNode call treats its text as the suffix rather than
     * as an ordinary section.
     */
    public boolean inSuffix = false;
    /**
     * Set in fraction state by '0', '#', '?' or any digit character; makes buildNode choose
     * GroupingNode.
     */
    public boolean hasPlaceholder = false;
    /**
     * Index of the decimal point inside the normalised buffer, or -1 when none; a second point
     * clears isPlain.
     */
    public int decimalIndex = -1;
    /**
     * Mantissa pattern saved when an 'E' ends the number part; null when no mantissa was kept.
     */
    public TextPattern intPattern;
    /**
     * Mantissa with its integer '#' and '?' turned into '0', built by buildAltPattern; may be
     * null.
     */
    public TextPattern altIntPattern;

    public DecimalPatternParser(StyleHost factory) {
        this.factory = factory;
        this.defaultType = factory.code;
    }

    /**
     * Returns the formatter content for the specified pattern.
     * @param pattern The pattern to process.
     * @param cacheNode Whether built nodes are stored in the factory cache.
     * @return The formatter.
     */
    public final ContentSource compile(String pattern, boolean cacheNode) {
        ContentSource node;
        // Each section gets its own ColorTagParser, which collects bracketed tags, flags and
        // finally the section text used as cache key.
        ColorTagParser cp = new ColorTagParser();
        cp.context = factory;
        // One-character patterns skip the scanner, the cache and the state fields entirely.
        if (pattern.length() == 1) {
            switch (pattern.charAt(0)) {
                case '#':
                case '0':
                    node = new RoundingFormatter(cp, pattern);
                    return node;
                case '@':
                    node = new FormatSpec(cp, pattern);
                    return node;
                case 'D':
                case 'M':
                case 'Y':
                case 'S':
                case 'H':
                case 'B':
                    // OR with 32 lowers an ASCII capital, so 'D' builds the same element as 'd'.
                    node = new DateFieldElement(cp, (char)(pattern.charAt(0) | 32));
                    return node;
                case 'd':
                case 'm':
                case 'y':
                case 's':
                case 'h':
                case 'b':
                    node = new DateFieldElement(cp, pattern.charAt(0));
                    return node;
            }
        }
        // The locale separator is only looked for inside literals and escapes; in the pattern
        // itself the decimal point is always '.'.
        char DECIMAL_POINT = this.factory.locale.symbols.decimalSeparator.charAt(0);
        char[] chars = pattern.toCharArray();
        int n = 0;
        node = null;
        // At most four sections; expressions[k] holds the condition parsed in section k, or null
        // when that section has none.
        ContentSource[] sections = new ContentSource[4];
        NumericCondition[] expressions = new NumericCondition[4];
        StringBuilder buf = new StringBuilder(chars.length);
        int i = 0;
        // A leading "b1" or "b2" (the 'b' in either case) marks the pattern as date/time. "b2"
        // also sets flag bit 4, and both are kept out of the first section's cache text through
        // offset. Any other second character leaves i at 0, so the 'b' is scanned again below, but
        // the state is still set.
        if (chars.length > 2 && (chars[0] | 32) == 98) {
            this.state = ST_DATETIME;
            if (chars[1] == '2') {
                cp.flags |= 4;
                i = 2;
            } else if (chars[1] == '1') {
                i = 2;
            }
        }
        // Start of the current section in chars; the raw text chars[offset, i) becomes the cache
        // key.
        int offset = i;
        while (i < chars.length) {
            char ch = chars[i];
            switch (ch) {
                // A percent sign is kept in the text and forces the non-plain path.
                case '%':
                    buf.append('%');
                    ++i;
                    this.isPlain = false;
                    break;
                // '*' and '_' each carry the following character with them; when nothing follows,
                // the marker is dropped.
                case '*':
                    ++i;
                    if (i < chars.length) {
                        this.isPlain = false;
                        buf.append('*').append(chars[i]);
                        ++i;
                        break;
                    }
                    break;
                // '?' starts the number part when nothing else has, but unlike '0' or '#' it
                // always clears isPlain there; in a fraction it counts as a placeholder.
                case '?':
                    if (this.state == ST_NUMBER) {
                        this.isPlain = false;
                    } else if (this.state == ST_FRACTION) {
                        this.hasPlaceholder = true;
                    } else if (this.state == ST_GENERAL) {
                        this.state = ST_NUMBER;
                        this.isPlain = false;
                    }
                    buf.append('?');
                    ++i;
                    break;
                case '0':
                case '#': {
                    // Only the first digit run of a section goes through the run scanner below;
                    // later placeholders in number state simply clear isPlain.
                    if (this.state == ST_GENERAL) {
                        this.state = ST_NUMBER;
                        if (!this.isPlain) {
                            buf.append(ch);
                            ++i;
                            break;
                        }
                        // Reads the whole run of digit placeholders and decides whether it stays plain.
                        boolean atStart = i == 0;
                        // noIntZero stays true while the integer part has no '0'; noFracZero stays
                        // true while the fraction has none.
                        boolean noIntZero;
                        // In the integer part: a '0' was seen; in the fraction: a '#' was seen.
                        boolean mixed;
                        boolean noFracZero;
                        // Trace for "0.00": the first '0' sets mixed, '.' records decimalIndex 1
                        // and clears mixed, and the two fraction '0's clear noFracZero, so the run
                        // stays plain.
                        if (ch == '0') {
                            buf.append('0');
                            if (this.decimalIndex > -1) {
                                noFracZero = false;
                                noIntZero = true;
                                mixed = false;
                            } else {
                                mixed = true;
                                noIntZero = false;
                                noFracZero = true;
                            }
                        } else {
                            buf.append('#');
                            mixed = this.decimalIndex > -1;
                            noIntZero = true;
                            noFracZero = true;
                        }
                        for (++i; i < chars.length; ++i) {
                            char next = chars[i];
                            if (next == '#') {
                                if (this.decimalIndex > -1) {
                                    mixed = true;
                                } else if (mixed) {
                                    this.isPlain = false;
                                }
                                buf.append('#');
                            } else if (next == ',') {
                                buf.append(',');
                            } else if (next == '.') {
                                if (this.decimalIndex > -1) {
                                    this.isPlain = false;
                                } else {
                                    // Taken before the '.' is appended, so it is the point's own
                                    // index in buf.
                                    this.decimalIndex = buf.length();
                                    mixed = false;
                                }
                                buf.append('.');
                            } else if (next == '0') {
                                // In the fraction a '0' after a '#', as in "0.#0", breaks
                                // plainness.
                                if (this.decimalIndex > -1) {
                                    if (mixed) {
                                        this.isPlain = false;
                                    }
                                    noFracZero = false;
                                } else {
                                    noIntZero = false;
                                    mixed = true;
                                }
                                buf.append('0');
                            } else {
                                // Any other character ends the run with i left on it, so the main
                                // loop handles it next.
                                break;
                            }
                        }
                        // A run with no integer '0', or with a fraction but no '0' there, stays
                        // plain only when it is the whole pattern: "#.##" alone stays plain,
                        // "#.##x" does not.
                        if (this.isPlain && (noIntZero || this.decimalIndex > -1 && noFracZero) && (!atStart || i < chars.length)) {
                            this.isPlain = false;
                        }
                        break;
                    }
                    if (this.state == ST_NUMBER) {
                        this.isPlain = false;
                    } else if (this.state == ST_FRACTION) {
                        this.hasPlaceholder = true;
                    }
                    buf.append(ch);
                    ++i;
                    break;
                }
                case '/':
                    // A slash after number placeholders makes the section a fraction; otherwise it
                    // means date/time only when Flags.amMarker's two characters sit right before
                    // it and Flags.pmMarker's right after.
                    if (this.state == ST_NUMBER) {
                        this.state = ST_FRACTION;
                    } else if (i > 1 && i + 2 < chars.length && chars[i - 2] == Flags.amMarker[0] && chars[i - 1] == Flags.amMarker[1] && chars[i + 1] == Flags.pmMarker[0] && chars[i + 2] == Flags.pmMarker[1]) {
                        this.state = ST_DATETIME;
                        this.isPlain = false;
                    }
                    buf.append('/');
                    ++i;
                    break;
                case '_':
                    ++i;
                    if (i < chars.length) {
                        this.isPlain = false;
                        buf.append('_').append(chars[i]);
                        ++i;
                        break;
                    }
                    break;
                // A quoted literal is copied with both quotes, and the ++i below steps past the
                // closing one; an empty literal "" is skipped entirely.
                case '\"':
                    ++i;
                    if (i < chars.length && chars[i] != '\"') {
                        buf.append('\"');
                        while (i < chars.length) {
                            buf.append(chars[i]);
                            if (chars[i] == '\"') break;
                            // A locale decimal separator inside literal text clears isPlain.
                            if (this.isPlain && chars[i] == DECIMAL_POINT) {
                                this.isPlain = false;
                            }
                            ++i;
                        }
                        // unterminated literal: stay at the end
                        if (i >= chars.length) break;
                    }
                    ++i;
                    break;
                case '[': {
                    ++i;
                    if (i >= chars.length) break;
                    char ch0 = chars[i];
                    if (ch0 == 'h' || ch0 == 'H' || ch0 == 'm' || ch0 == 'M' || ch0 == 's' || ch0 == 'S') {
                        // An 'm' starting the [Magenta] colour tag is skipped as an eight-character
                        // tag instead of elapsed minutes.
                        if ((ch0 == 'm' || ch0 == 'M') && chars.length - i >= 8 && new String(chars, i, 8).equalsIgnoreCase("Magenta]")) {
                            i += 8;
                            break;
                        }
                        // elapsed time, e.g. [h] or [mm]
                        this.state = ST_DATETIME;
                        this.isPlain = false;
                        // Only characters equal to the first letter, ignoring case, are kept up to
                        // ']': "[hh:mm]" becomes "[hh]".
                        buf.append('[').append(ch0);
                        char lower = (char)(ch0 | 32);
                        ++i;
                        while (i < chars.length) {
                            char tmp = chars[i];
                            ++i;
                            if (tmp == ']') break;
                            if ((tmp | 32) != lower) continue;
                            buf.append(tmp);
                        }
                        buf.append(']');
                        break;
                    }
                    // condition operator codes: = 1, > 2, >= 3, < 4, <= 5, <> 8, missing 6
                    int op;
                    switch (ch0) {
                        case '=': {
                            op = 1;
                            ++i;
                            break;
                        }
                        case '<': {
                            // A bare '<' leaves i on the operand's first character; a '<' or '>'
                            // at the very end of the pattern gets code 6.
                            if (++i < chars.length) {
                                char next = chars[i];
                                if (next == '=') {
                                    op = 5;
                                    ++i;
                                    break;
                                }
                                if (next == '>') {
                                    op = 8;
                                    ++i;
                                    break;
                                }
                                op = 4;
                                break;
                            }
                            op = 6;
                            break;
                        }
                        case '>': {
                            if (++i < chars.length) {
                                if (chars[i] == '=') {
                                    op = 3;
                                    ++i;
                                    break;
                                }
                                op = 2;
                                break;
                            }
                            op = 6;
                            break;
                        }
                        default: {
                            // Any other tag is parsed by the ColorTagParser, which returns the
                            // index just past it.
                            i = cp.parseTag(i, chars.length, buf, false, chars);
                            short code = cp.getCode();
                            // The same two tag codes that buildNode treats specially put the
                            // section in date/time state.
                            if (code == -3072 || code == -2048) {
                                this.state = ST_DATETIME;
                            }
                            // A "b2" right after the tag, not followed by a digit, sets flag bit 4
                            // and is skipped.
                            if (i < chars.length - 2 && chars[i + 1] == '2' && (chars[i] | 32) == 98) {
                                int next = i + 2;
                                if (chars[next] < '0' || chars[next] > '9') {
                                    cp.flags |= 4;
                                    i = next;
                                }
                            }
                            // continue rather than break: a break would fall through into the
                            // condition parsing below.
                            continue;
                        }
                    }
                    // The operand is the trimmed text up to ']'; with no ']' the scan runs to the
                    // end of the pattern and the operand stays 0.0.
                    int j = i;
                    double value = 0.0;
                    while (j < chars.length) {
                        if (chars[j] == ']') {
                            try {
                                value = NumberParser.parse(new String(chars, i, j - i).trim());
                            } catch (Exception e) {
                                // an unreadable operand counts as 0
                            }
                            ++j;
                            break;
                        }
                        ++j;
                    }
                    // Stored under the current section index, so a second condition in the same
                    // section replaces the first.
                    expressions[n] = new NumericCondition(value, op);
                    i = j;
                    break;
                }
                case 'G':
                case 'g': {
                    // the "General" keyword splits the section into prefix and suffix text
                    if (chars.length - i >= 7 && new String(chars, i, 7).equalsIgnoreCase("General")) {
                        // Only the first General of a section makes a prefix: the text collected
                        // so far is built before state goes back to general.
                        if (!this.inSuffix) {
                            if (buf.length() > 0) {
                                this.prefix = this.buildNode(cp, TextUtil.text(buf));
                                buf.setLength(0);
                            }
                            this.state = ST_GENERAL;
                            this.inSuffix = true;
                        }
                        i += 7;
                        break;
                    }
                    // Otherwise a 'g' run is a date field. Codes 17 and 1041, from the tag or from
                    // defaultType, keep up to three g's, so "gggg" becomes "ggg"; any other code
                    // drops the whole run.
                    this.state = ST_DATETIME;
                    short code = cp.getCode();
                    if (code == 0) {
                        code = this.defaultType;
                    }
                    ++i;
                    if (code == 17 || code == 1041) {
                        this.isPlain = false;
                        buf.append('g');
                        int count = 1;
                        while (i < chars.length && (chars[i] | 32) == 103) {
                            ++i;
                            if (count >= 3) continue;
                            ++count;
                            buf.append('g');
                        }
                        break;
                    }
                    while (i < chars.length && (chars[i] | 32) == 103) {
                        ++i;
                    }
                    break;
                }
                // "d" and "dd" are copied as written. "ddd" becomes "aaa" and four or more d's
                // become "aaaa", with the extra letters consumed, and both make the section
                // non-plain date/time.
                case 'D':
                case 'd': {
                    ++i;
                    if (this.state == ST_GENERAL) {
                        this.state = ST_DATETIME;
                    }
                    if (i >= chars.length) {
                        buf.append(chars[i - 1]);
                        break;
                    }
                    if ((chars[i] | 32) != 100) {
                        buf.append(chars[i - 1]);
                        break;
                    }
                    ++i;
                    if (i >= chars.length || (chars[i] | 32) != 100) {
                        buf.append(chars, i - 2, 2);
                        break;
                    }
                    this.state = ST_DATETIME;
                    this.isPlain = false;
                    if (++i < chars.length && (chars[i] | 32) == 100) {
                        buf.append("aaaa");
                        ++i;
                        while (i < chars.length && (chars[i] | 32) == 100) {
                            ++i;
                        }
                        break;
                    }
                    buf.append("aaa");
                    break;
                }
                case 'M':
                case 'm': {
                    // While plain, the whole m/M run is copied here, and a run of exactly five
                    // clears isPlain; once non-plain, each letter comes through this case on its
                    // own.
                    if (this.state == ST_GENERAL) {
                        this.state = ST_DATETIME;
                    }
                    buf.append(ch);
                    ++i;
                    if (!this.isPlain) break;
                    int count = 1;
                    while (i < chars.length) {
                        char next = chars[i];
                        if ((next | 32) != 109) break;
                        buf.append(next);
                        ++i;
                        ++count;
                    }
                    if (count != 5) break;
                    this.isPlain = false;
                    break;
                }
                // Year and hour letters only move a general section to date/time and are copied
                // one at a time.
                case 'Y':
                case 'y':
                case 'H':
                case 'h':
                    if (this.state == ST_GENERAL) {
                        this.state = ST_DATETIME;
                    }
                    buf.append(ch);
                    ++i;
                    break;
                case 'S':
                case 's': {
                    // A seconds letter absorbs following spaces and s letters. A '.' then takes
                    // the run of '0's after it, as in "ss.00", and any such zero clears isPlain;
                    // this '.' never sets decimalIndex.
                    if (this.state == ST_GENERAL) {
                        this.state = ST_DATETIME;
                    }
                    buf.append(ch);
                    while (++i < chars.length) {
                        char next = chars[i];
                        if (next == '.') {
                            buf.append(next);
                            ++i;
                            while (i < chars.length && chars[i] == '0') {
                                this.isPlain = false;
                                ++i;
                                buf.append('0');
                            }
                            break;
                        }
                        if (next != ' ' && next != 'S' && next != 's') break;
                        buf.append(next);
                    }
                    break;
                }
                case 'B':
                case 'b':
                    // Any 'b' letter clears isPlain and, from general state, makes the section
                    // date/time.
                    if (this.state == ST_GENERAL) {
                        this.state = ST_DATETIME;
                    }
                    this.isPlain = false;
                    buf.append(ch);
                    ++i;
                    break;
                case 'a':
                case 'A': {
                    // Recognised forms are "A/P" with p or P, "aaa", "aaaa" or longer (written as
                    // "aaaa"), and "AM/PM". Other 'a' sequences such as "aa" or "a/" stay literal
                    // and leave the state alone.
                    buf.append(ch);
                    ++i;
                    if (i >= chars.length) {
                        break;
                    }
                    char next = chars[i];
                    if (next == '/') {
                        buf.append('/');
                        ++i;
                        if (i < chars.length && (chars[i] | 32) == 112) {
                            this.state = ST_DATETIME;
                            this.isPlain = false;
                            buf.append(chars[i]);
                            ++i;
                        }
                    } else if (next == 'A' || next == 'a') {
                        buf.append(next);
                        ++i;
                        if (i < chars.length && (chars[i] | 32) == 97) {
                            this.state = ST_DATETIME;
                            this.isPlain = false;
                            if (++i < chars.length && (chars[i] | 32) == 97) {
                                buf.append("aa");
                                ++i;
                                while (i < chars.length && (chars[i] | 32) == 97) {
                                    ++i;
                                }
                            } else {
                                buf.append("a");
                            }
                        }
                    } else if (next == 'M' || next == 'm') {
                        // AM/PM marker
                        if (i + 3 < chars.length && chars[i + 1] == '/' && (chars[i + 2] | 32) == 112 && (chars[i + 3] | 32) == 109) {
                            this.state = ST_DATETIME;
                            this.isPlain = false;
                            buf.append(chars, i, 4);
                            i += 4;
                        }
                    }
                    break;
                }
                case 'E':
                case 'e': {
                    // An 'E' right after number placeholders starts a scientific section, and the
                    // text before it is the mantissa.
                    if (this.state == ST_NUMBER) {
                        this.state = ST_SCIENCE;
                        // The text so far becomes the mantissa pattern. If bits 4 to 7 of its
                        // spec.flags are zero, it is dropped and the mantissa text stays in buf.
                        // Otherwise buf is cleared so it holds only the exponent part.
                        String text = TextUtil.text(buf);
                        this.intPattern = this.choosePattern(cp, text);
                        if (((this.intPattern.spec.flags & 0xff) >> 4 & 0xf) < 1) {
                            this.intPattern = null;
                        } else {
                            this.altIntPattern = this.buildAltPattern(cp, text);
                            buf.setLength(0);
                        }
                        this.isPlain = true;
                        this.decimalIndex = -1;
                        // buf now starts with 'E' and a sign: '+' only when written, otherwise
                        // '-', consuming a written '-'. A trailing 'E', or a sign with nothing
                        // after it, gets a '0' exponent, e.g. "0E" gives "E-0".
                        buf.append('E');
                        ++i;
                        if (i == chars.length) {
                            buf.append("-0");
                            break;
                        }
                        if (chars[i] == '+') {
                            buf.append('+');
                            ++i;
                            if (i == chars.length) {
                                buf.append('0');
                                break;
                            }
                        } else {
                            buf.append('-');
                            if (chars[i] == '-') {
                                ++i;
                                if (i == chars.length) {
                                    buf.append('0');
                                    break;
                                }
                            }
                        }
                        // exponent digits; text after a '.' is kept as a quoted literal
                        int lastOptional = -1;
                        // lastOptional is the buf index of the latest '#' or '?', leading stays
                        // true until literal text or a misplaced placeholder, and noZero stays
                        // true until a '0' digit is seen.
                        boolean inFraction = false;
                        boolean leading = true;
                        boolean noZero = true;
                        boolean quoted = false;
                        for (; i < chars.length; ++i) {
                            char next = chars[i];
                            // A quoted literal in the integer exponent is copied with its quotes
                            // and ends leading; in the fraction its text joins the single open
                            // quote. A quote at the very end stops the loop.
                            if (next == '\"') {
                                ++i;
                                if (i == chars.length) break;
                                if (!inFraction) {
                                    buf.append('\"');
                                    leading = false;
                                } else if (!quoted) {
                                    buf.append('\"');
                                    quoted = true;
                                }
                                for (; i < chars.length; ++i) {
                                    if (chars[i] == '\"') break;
                                    buf.append(chars[i]);
                                }
                                if (inFraction) continue;
                            } else if (next == '.') {
                                if (!quoted) {
                                    buf.append('\"');
                                    quoted = true;
                                }
                                buf.append(DECIMAL_POINT);
                                inFraction = true;
                                continue;
                            } else if (next == '0') {
                                if (inFraction) {
                                    if (!quoted) {
                                        buf.append('\"');
                                        quoted = true;
                                    }
                                } else {
                                    // A '0' right after a leading '#', as in "#0", keeps the
                                    // pattern plain; after a '?' or after literal text it clears
                                    // isPlain. The '0' also consumes the placeholder, so
                                    // lastOptional returns to -1.
                                    if (lastOptional > -1) {
                                        if (leading) {
                                            if (buf.charAt(lastOptional) == '?') {
                                                this.isPlain = false;
                                                leading = false;
                                            }
                                        } else {
                                            this.isPlain = false;
                                        }
                                        lastOptional = -1;
                                    } else if (!leading) {
                                        this.isPlain = false;
                                    }
                                    buf.append('0');
                                    noZero = false;
                                    continue;
                                }
                            } else if (next == ';') {
                                break;
                            } else if (next == '#' || next == '?') {
                                if (inFraction) continue;
                                if (leading) {
                                    if (lastOptional > -1 && buf.charAt(lastOptional) == '?') {
                                        this.isPlain = false;
                                        leading = false;
                                    }
                                } else {
                                    this.isPlain = false;
                                }
                                lastOptional = buf.length();
                            } else if (next == '\\') {
                                ++i;
                                if (i == chars.length) break;
                                if (!inFraction) {
                                    leading = false;
                                }
                                next = chars[i];
                                if (quoted) {
                                    if (next == '\"') {
                                        buf.append('\"');
                                        quoted = false;
                                        buf.append('\\');
                                    }
                                } else {
                                    buf.append('\\');
                                }
                            } else if (!inFraction) {
                                leading = false;
                            }
                            buf.append(next);
                        }
                        // Guarantees a mandatory exponent digit: "E+##" becomes "E+#0" when its
                        // last placeholder is turned into '0', and an exponent with no digit at
                        // all gets a '0' inserted after "E" and the sign.
                        if (lastOptional > -1) {
                            buf.setCharAt(lastOptional, '0');
                        } else if (noZero) {
                            buf.insert(2, '0');
                        }
                        if (quoted) {
                            buf.append('\"');
                        }
                        break;
                    }
                    // Outside number state, an 'E' after a decimal point makes the section
                    // scientific without splitting off a mantissa here.
                    if (this.decimalIndex > -1) {
                        this.state = ST_SCIENCE;
                        buf.append('E');
                        ++i;
                        break;
                    }
                    // Otherwise the letter is a date field, and the tag code, or defaultType when
                    // that code is 0, chooses its form.
                    short code = cp.getCode();
                    if (code == 0) {
                        code = this.defaultType;
                    }
                    ++i;
                    // These codes write "ee" for a run of two or more and "e" for one, consuming
                    // the rest of the run.
                    if (code == 1041 || code == 17) {
                        this.isPlain = false;
                        if (i < chars.length && (chars[i] | 32) == 101) {
                            buf.append("ee");
                            ++i;
                            while (i < chars.length && (chars[i] | 32) == 101) {
                                ++i;
                            }
                        } else {
                            buf.append('e');
                        }
                    } else if (this.state != ST_DATETIME || (chars[i - 1] | 32) != 121) {
                        // Further e's and one optional y are consumed: "eey" gives a non-plain
                        // "ey", while a plain e run such as "e" is written as "yyyy".
                        boolean foundYear = false;
                        while (i < chars.length) {
                            int lower = chars[i] | 32;
                            if (lower == 101) {
                                ++i;
                                continue;
                            }
                            if (lower == 121) {
                                ++i;
                                foundYear = true;
                            }
                            break;
                        }
                        if (foundYear) {
                            this.isPlain = false;
                            buf.append("ey");
                        } else {
                            buf.append("yyyy");
                        }
                    } else {
                        this.isPlain = false;
                        buf.append('e');
                        while (i < chars.length && (chars[i] | 32) == 101) {
                            ++i;
                        }
                    }
                    this.state = ST_DATETIME;
                    break;
                }
                case '.': {
                    // Outside date/time the first '.' sets decimalIndex and a second one clears
                    // isPlain; in date/time it is plain text.
                    buf.append('.');
                    if (this.state != ST_DATETIME) {
                        if (this.decimalIndex < 0) {
                            this.decimalIndex = buf.length() - 1;
                        } else {
                            this.isPlain = false;
                        }
                    }
                    ++i;
                    break;
                }
                case '\\': {
                    // The escaped character is kept behind its backslash; escaping the locale
                    // decimal separator clears isPlain.
                    buf.append('\\');
                    ++i;
                    if (i >= chars.length) break;
                    if (this.isPlain && chars[i] == DECIMAL_POINT) {
                        this.isPlain = false;
                    }
                    buf.append(chars[i]);
                    ++i;
                    break;
                }
                case '@':
                    // Marks the section as text, which buildNode builds as a FormatSpec.
                    this.state = ST_TEXT;
                    buf.append('@');
                    ++i;
                    break;
                case ';': {
                    // end of a section
                    cp.setText(new String(chars, offset, i - offset));
                    Object o;
                    if (this.factory.cache() != null && (o = this.factory.cache().get(cp.getText())) != null) {
                        node = (ContentSource)o;
                    } else {
                        node = null;
                    }
                    if (node == null) {
                        node = this.buildNode(cp, TextUtil.text(buf));
                        // Stored only when cacheNode is set; the lookup above happens either way.
                        if (cacheNode) {
                            this.factory.cache().put(cp.getText(), node);
                        }
                    }
                    buf.setLength(0);
                    // A fresh ColorTagParser and reset() give the next section clean tag data and
                    // state.
                    cp = new ColorTagParser();
                    cp.context = this.factory;
                    this.reset();
                    sections[n++] = node;
                    // After the fourth section the rest of the pattern is ignored, so "0;0;0;0;x"
                    // drops "x", and no trailing section is added below.
                    if (n >= 4) {
                        i = chars.length;
                        break;
                    }
                    offset = i + 1;
                    i = offset;
                    break;
                }
                default: {
                    buf.append(ch);
                    // In a fraction any digit, such as the 8 in "# ?/8", counts as a placeholder.
                    if (!this.hasPlaceholder && this.state == ST_FRACTION && ch >= '0' && ch <= '9') {
                        this.hasPlaceholder = true;
                    }
                    ++i;
                }
            }
        }
        if (n < 4) {
            // The text after the last ';' forms the final section; with no ';' at all the key is
            // the whole pattern, including any leading b1 or b2.
            String text = n == 0 ? pattern : new String(chars, offset, i - offset);
            cp.setText(text);
            Object object;
            if (this.factory.cache() != null && (object = this.factory.cache().get(cp.getText())) != null) {
                node = (ContentSource)object;
            } else {
                node = null;
            }
            if (node == null) {
                node = this.buildNode(cp, TextUtil.text(buf));
                if (cacheNode) {
                    this.factory.cache().put(cp.getText(), node);
                }
            }
            sections[n++] = node;
        }
        // Several sections become one ConditionalFunction: c counts the sections without a
        // condition and p is the last such index.
        if (n > 1) {
            ContentSource f;
            int p = -1;
            int c = 0;
            for (int k = 0; k < n; ++k) {
                if (expressions[k] != null) continue;
                ++c;
                p = k;
            }
            // Every section carries its own condition, so the arrays are trimmed to n and there is
            // no fallback.
            if (c == 0) {
                if (n < 4) {
                    ContentSource[] array = new ContentSource[n];
                    NumericCondition[] array2 = new NumericCondition[n];
                    System.arraycopy(sections, 0, array, 0, n);
                    System.arraycopy(expressions, 0, array2, 0, n);
                    sections = array;
                    expressions = array2;
                }
                f = null;
            } else if (c == 1) {
                f = sections[p];
                ContentSource[] array = new ContentSource[n - 1];
                NumericCondition[] array2 = new NumericCondition[n - 1];
                if (p > 0) {
                    System.arraycopy(sections, 0, array, 0, p);
                    System.arraycopy(expressions, 0, array2, 0, p);
                }
                if (p < n - 1) {
                    System.arraycopy(sections, p + 1, array, p, n - p - 1);
                    System.arraycopy(expressions, p + 1, array2, p, n - p - 1);
                }
                sections = array;
                expressions = array2;
            } else if (n == 2) {
                // Two sections without conditions: the second becomes the fallback when
                // getPageCount() is 1 and isSingleSection() is false; otherwise they split by sign
                // on 0.0, code 3 for the first and code 4 for the second.
                if (sections[1].getPageCount() == 1 && !((FormatSpec)sections[1]).isSingleSection()) {
                    f = sections[1];
                    sections = new ContentSource[]{sections[0]};
                    expressions = new NumericCondition[]{new NumericCondition(1.0, 6)};
                } else {
                    f = null;
                    ContentSource[] array = new ContentSource[]{sections[0], sections[1]};
                    NumericCondition[] array2 = new NumericCondition[]{new NumericCondition(0.0, 3), new NumericCondition(0.0, 4)};
                    sections = array;
                    expressions = array2;
                }
            } else if (n == 3) {
                // With three sections, at least two without conditions, the third may again be the
                // fallback. A written condition is reused, and the rest get defaults, where the
                // code-6 operand is 0.0 or 2.0 depending on NumberUtil.test of the written
                // operand.
                if (sections[2].getPageCount() == 1 && !((FormatSpec)sections[2]).isSingleSection()) {
                    f = sections[2];
                    sections = new ContentSource[]{sections[0], sections[1]};
                    if (c < n) {
                        NumericCondition[] conditions = new NumericCondition[2];
                        if (expressions[0] != null) {
                            conditions[0] = expressions[0];
                            conditions[1] = new NumericCondition(NumberUtil.test(expressions[0].getOperand()) ? 0.0 : 2.0, 6);
                        } else {
                            conditions[0] = new NumericCondition(0.0, 3);
                            if (expressions[1] != null) {
                                conditions[1] = expressions[1];
                            } else {
                                conditions[1] = new NumericCondition(0.0, 6);
                            }
                        }
                        expressions = conditions;
                    } else {
                        expressions = new NumericCondition[]{new NumericCondition(0.0, 3), new NumericCondition(0.0, 6)};
                    }
                } else {
                    // With no fallback, the defaults are code 2, code 4 and code 6 on 0.0; a
                    // written condition on the first or second section replaces that section's
                    // default.
                    f = null;
                    ContentSource[] array = new ContentSource[]{sections[0], sections[1], sections[2]};
                    if (c < n && expressions[2] == null) {
                        NumericCondition[] conditions = new NumericCondition[3];
                        if (expressions[0] != null) {
                            conditions[0] = expressions[0];
                            conditions[1] = new NumericCondition(0.0, 4);
                            conditions[2] = new NumericCondition(NumberUtil.test(expressions[0].getOperand()) ? 0.0 : 2.0, 6);
                        } else {
                            conditions[0] = new NumericCondition(0.0, 2);
                            conditions[1] = expressions[1];
                            conditions[2] = new NumericCondition(NumberUtil.test(expressions[1].getOperand()) ? 0.0 : 2.0, 6);
                        }
                        expressions = conditions;
                    } else {
                        expressions = new NumericCondition[]{new NumericCondition(0.0, 2), new NumericCondition(0.0, 4), new NumericCondition(0.0, 6)};
                    }
                    sections = array;
                }
            } else if (n == 4) {
                // Four sections: the fourth is always the fallback, and the first three get the
                // same defaults, keeping written conditions on the first two.
                f = sections[3];
                ContentSource[] array = new ContentSource[]{sections[0], sections[1], sections[2]};
                if (expressions[0] != null) {
                    NumericCondition[] conditions = new NumericCondition[3];
                    conditions[0] = expressions[0];
                    if (expressions[1] != null) {
                        conditions[1] = expressions[1];
                        conditions[2] = new NumericCondition(NumberUtil.test(expressions[0].getOperand()) && NumberUtil.test(expressions[1].getOperand()) ? 0.0 : 2.0, 6);
                    } else {
                        conditions[1] = new NumericCondition(0.0, 4);
                        conditions[2] = new NumericCondition(NumberUtil.test(expressions[0].getOperand()) ? 0.0 : 2.0, 6);
                    }
                    expressions = conditions;
                } else if (expressions[1] != null) {
                    expressions = new NumericCondition[]{new NumericCondition(0.0, 2), expressions[1], new NumericCondition(NumberUtil.test(expressions[1].getOperand()) ? 0.0 : 2.0, 6)};
                } else {
                    expressions = new NumericCondition[]{new NumericCondition(0.0, 2), new NumericCondition(0.0, 4), new NumericCondition(0.0, 6)};
                }
                sections = array;
            } else {
                f = null;
            }
            // The combined node gets its own parser holding the whole pattern and is cached under
            // that pattern.
            cp = new ColorTagParser();
            cp.context = this.factory;
            cp.setText(pattern);
            ConditionalFunction cf = new ConditionalFunction(cp, sections, expressions, f);
            if (cacheNode) {
                this.factory.cache().put(pattern, cf);
            }
            node = cf;
        }
        return node;
    }

    /**
     * Builds one section's node from the normalised text using the current fields; it may change
     * state, inSuffix and suffix along the way.
     */
    public final AbstractTokenizer buildNode(ColorTagParser cp, String text) {
        AbstractTokenizer node = null;
        short code = cp.code;
        // These two tag codes override the state entirely and yield a DecimalNode, simplified when
        // any flag is set.
        if (code == -3072 || code == -2048) {
            node = new DecimalNode(cp, text, 0);
            if (cp.getFlags() > 0) {
                node = ((DecimalNode)node).toSimpleNode();
            }
        } else if (this.inSuffix) {
            // After General, non-empty text is the suffix, built by a recursive call with inSuffix
            // cleared so it takes the normal path; both cases then end in a PaddedNode.
            if (text.length() > 0) {
                this.inSuffix = false;
                this.suffix = this.buildNode(cp, text);
            } else if (this.prefix == null) {
                // A lone General with no prefix, no flags and a colour equal to a new Color2
                // returns the factory's default node instead of a PaddedNode.
                boolean same = false;
                if (cp.flags == 0) {
                    Color2 c = new Color2();
                    same = c == cp.color || (cp.color == null ? false : c.equals(cp.color));
                }
                if (same) {
                    return this.factory.defaultNode();
                }
            }
            node = new PaddedNode(cp, this.prefix, this.suffix);
        } else {
            // A decimal point without placeholders, such as ".", still makes a number section.
            if (this.decimalIndex > -1 && this.state == ST_GENERAL) {
                this.state = ST_NUMBER;
            }
            switch (this.state) {
                case ST_NUMBER: {
                    node = this.choosePattern(cp, text);
                    break;
                }
                case ST_FRACTION: {
                    // A fraction with placeholders becomes a GroupingNode; otherwise isPlain picks
                    // RoundingFormatter over FixedPattern.
                    if (this.hasPlaceholder) {
                        node = new GroupingNode(cp, text);
                        break;
                    }
                    if (this.isPlain) {
                        node = new RoundingFormatter(cp, text);
                        break;
                    }
                    node = new FixedPattern(cp, text);
                    break;
                }
                case ST_DATETIME: {
                    if (this.isPlain) {
                        // For plain date/time, a one-letter section is a DateFieldElement. Longer
                        // text has every 'h' turned to 'H', then becomes a DecimalNode that is
                        // simplified when any flag bit 1, 2 or 4 is set, such as bit 4 from a b2
                        // prefix.
                        if (text.length() == 1) {
                            node = new DateFieldElement(cp, text);
                        } else {
                            char[] chars = text.toCharArray();
                            if (AbstractTokenizer.replaceChar(chars, chars.length, (char)104, (char)72)) {
                                text = new String(chars);
                            }
                            node = new DecimalNode(cp, text, 0);
                            int flags = cp.flags & 255;
                            if ((flags & 3) != 0 || (flags & 4) != 0) {
                                node = ((DecimalNode)node).toSimpleNode();
                            }
                        }
                        break;
                    }
                    node = new DateFormatParser(cp, text);
                    break;
                }
                case ST_SCIENCE: {
                    // Without a saved mantissa the whole text goes to ExponentNumberFormat. With
                    // one, the text is "E", a sign and the exponent, so charAt(1) is the sign and
                    // substring(2) the exponent pattern.
                    if (this.intPattern == null) {
                        node = new ExponentNumberFormat(cp, text);
                        break;
                    }
                    boolean plusSign = text.charAt(1) == '+';
                    TextPattern expPart = this.choosePattern(cp, text.substring(2));
                    node = new ScientificFormat(cp, plusSign, this.intPattern, expPart, this.altIntPattern);
                    break;
                }
                default: {
                    // Text sections ('@') and general sections without a decimal point end here.
                    node = new FormatSpec(cp, text);
                }
            }
        }
        return node;
    }

    /**
     * Clears per-section state after each ';'. altIntPattern is left alone; it is only read
     * together with intPattern, which is always assigned alongside it.
     */
    public final void reset() {
        this.state = ST_GENERAL;
        this.prefix = null;
        this.suffix = null;
        this.isPlain = true;
        this.inSuffix = false;
        this.hasPlaceholder = false;
        this.decimalIndex = -1;
        this.intPattern = null;
    }

    /**
     * Builds the integer pattern with every '#' and '?' before the decimal point
     * turned into '0', skipping quoted and bracketed text; null if there is none.
     */
    public final TextPattern buildAltPattern(ColorTagParser cp, String text) {
        // Returns null early when the first '#' and the first '?' are each absent or lie after the
        // decimal point.
        int pos = text.indexOf(35);
        if ((pos < 0 || pos > this.decimalIndex && this.decimalIndex > -1) && ((pos = text.indexOf(63)) < 0 || pos > this.decimalIndex && this.decimalIndex > -1)) {
            return null;
        }
        char[] chars = text.toCharArray();
        // Only text before decimalIndex is rewritten and the length is unchanged, so decimalIndex
        // stays valid for choosePattern: "#,##0.00" with decimalIndex 5 becomes "0,000.00".
        int len = this.decimalIndex < 0 ? chars.length : this.decimalIndex;
        boolean hasDiez = false;
        boolean open = false;
        char ch2 = 34;
        for (int i = 0; i < len; ++i) {
            if (open) {
                if (chars[i] == ch2) {
                    open = false;
                }
                continue;
            }
            char ch = chars[i];
            // Quoted and bracketed runs are passed over until their closer, and an escaped
            // character is skipped.
            if (ch == '\"' || ch == '[') {
                ch2 = ch == '[' ? (char)93 : 34;
                open = true;
            } else if (ch == '\\') {
                ++i;
            } else if (ch == '#' || ch == '?') {
                chars[i] = (char)48;
                hasDiez = true;
            }
        }
        if (hasDiez) {
            return this.choosePattern(cp, new String(chars));
        }
        return null;
    }

    /**
     * Uses the rounding formatter when the pattern is still plain and the decimal
     * point, if any inside the pattern, sits between digit placeholders.
     */
    public final TextPattern choosePattern(ColorTagParser cp, String text) {
        // Trace: "0.00" with decimalIndex 1 has a digit placeholder on both sides of the point and
        // gives a RoundingFormatter. ".00" (index 0), "0." (last index) or any non-plain text
        // gives a FixedPattern; decimalIndex -1 passes the point test.
        if (!(!this.isPlain || this.decimalIndex == 0 || this.decimalIndex == text.length() - 1 || this.decimalIndex > 0 && (text.charAt(this.decimalIndex - 1) != '0' && text.charAt(this.decimalIndex - 1) != '#' || text.charAt(this.decimalIndex + 1) != '0' && text.charAt(this.decimalIndex + 1) != '#'))) {
            return new RoundingFormatter(cp, text);
        }
        return new FixedPattern(cp, text);
    }

    /**
     * The states are only compared for equality, so these values just need to differ.
     */
    private static final int ST_GENERAL = 7;
    private static final int ST_SCIENCE = 5;
    private static final int ST_NUMBER = 2;
    private static final int ST_FRACTION = 4;
    private static final int ST_DATETIME = 3;
    private static final int ST_TEXT = 1;
}
