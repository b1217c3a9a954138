/*
 * Turns a date and time format pattern into an ordered array of parts, and formats a date value by
 * joining what each part produces. The first constructor scans the pattern once. Some tokens get
 * their own element on the spot: fractional seconds, elapsed-time brackets, era and year letters,
 * AM/PM markers, B runs and five-M runs. Runs of plain calendar letters collect as text in a
 * shared builder, and other text becomes a literal, a prefix or a suffix. After the scan,
 * collected letter text becomes DateFormatPart or DecimalNode entries, and formatWithSign may
 * round the value by the precision found during the scan before delegating to the parent.
 */
package app.shape;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import locale.DateFormatLocale;

public final class DateFormatParser extends DateTimePatternFormatter {

    /**
     * Set once an elapsed-time bracket such as [h] is parsed, and reported by isTimeBased.
     */
    public boolean elapsedTime;
    /**
     * Set when any collected letter text becomes a part, or copied from a nested part's
     * isPlainNumber; it gates rounding in formatWithSign.
     */
    public boolean hasHours;
    /**
     * Rounding step applied before formatting: 500 with no fractional seconds, then 50, 5 or 0 for
     * one, two or three-plus digits; 0 disables rounding.
     */
    public int precision;
    /**
     * Parts in output order, as built by either constructor; formatWithSign casts each one
     * according to its getPageCount value.
     */
    public ContentSource[] parts;
    /**
     * Cutoff derived from precision at the end of the first constructor; it stays null when
     * precision is zero.
     */
    public DateValue roundingOffset;

    /**
     * Falls back to the parser's text when pat is null, so vw must then carry text. Flags set
     * through addFlags during the scan (1 for B runs, 256 for AM/PM markers, 1024 for ddd and aaa
     * runs) later decide how letter text is converted.
     */
    public DateFormatParser(ColorTagParser vw, final String pat) {
        super(vw);
        String pattern = pat;
        if (pattern == null)
            pattern = vw.text;
        elapsedTime = false;
        hasHours = false;
        precision = 500;
        char[] tokens = pattern.toCharArray();
        ArrayList unitSequence = new ArrayList(3);
        StringBuilder stringBuilder = new StringBuilder(tokens.length);
        // If normalizePattern reports a rebuild with non-empty output, the scan runs on that
        // output instead of the original characters, and the builder is emptied so it can collect
        // pending text.
        final boolean rebuilt = normalizePattern(tokens.length, stringBuilder, tokens);
        if (rebuilt && stringBuilder.length() > 0) {
            tokens = app.util.TextUtil.toCharArray(stringBuilder);
            stringBuilder.setLength(0);
        }
        final int patternLength = tokens.length;
        // iWas marks the start of text not yet copied into the builder and i is the scan position;
        // each case copies tokens[iWas..i) into the builder before emitting an element.
        int iWas = 0, i = 0;
        boolean hasEra = false;
        // hasCalendar means the builder holds plain calendar letters that will become a
        // date-format string; flushLiteral means a fill or spacing marker was seen, so pending
        // text must become a FormatSpec literal before the next element.
        boolean hasCalendar = false, flushLiteral = false;
        while (i < patternLength) {
            char tok = tokens[i];
            switch (tok) {
                case '*':
                case '_': {
                    // the next character is a fill or spacing literal
                    flushLiteral = true;
                    // A marker ends an open calendar-letter run, which becomes a String entry.
                    // iWas stays at the marker, so the marker and its character start the next
                    // pending text.
                    if (hasCalendar) {
                        if (iWas < i) {
                            stringBuilder.append(tokens, iWas, i - iWas);
                        }
                        app.util.ListUtil.add(app.util.TextUtil.asString(stringBuilder), unitSequence);
                        stringBuilder.setLength(0);
                        hasCalendar = false;
                        iWas = i;
                    }
                    // Skips the marker and the character it governs, so that character is never
                    // read as a format letter; for example, in _M the M stays text.
                    i += 2;
                    continue;
                }
                case '.': {
                    // fractional seconds, only right after 's'
                    if (i <= 0 || tokens[i - 1] != 's' || i + 1 >= patternLength || tokens[i + 1] != '0') {
                        i++;
                        continue;
                    }
                    if (iWas < i) {
                        stringBuilder.append(tokens, iWas, i - iWas);
                    }
                    i += 2;
                    for (iWas = i; iWas < patternLength && tokens[iWas] == '0'; iWas++) {}
                    // Counts every zero after the dot. In ss.000 the dot is at 2, so i moves to 4,
                    // the loop stops iWas at 6, and digits is 6 - 4 + 1 = 3.
                    int digits = iWas - i + 1;
                    appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral, new SubsecondFormat(digits, context));
                    // One or two digits narrow the rounding step, keeping the smaller of it and
                    // any earlier value; three or more digits set it to 0, which disables
                    // rounding.
                    precision = digits == 1 ? Math.min(50, precision) : digits == 2 ? Math.min(5, precision) : 0;
                    hasCalendar = flushLiteral = false;
                    i = iWas;
                    continue;
                }
                case 'E':
                case 'e': {
                    if (iWas < i) {
                        stringBuilder.append(tokens, iWas, i - iWas);
                    }
                    boolean longForm;
                    // Letters match case-insensitively through | 0x20. A single e gives the short
                    // form, two or more give the long form, and the whole run is consumed.
                    if (++i < patternLength && (tokens[i] | 0x20) == 'e') {
                        if (++i < patternLength && (tokens[i] | 0x20) == 'e') {
                            while (++i != patternLength && (tokens[i] | 0x20) == 'e') {}
                        }
                        longForm = true;
                    } else {
                        longForm = false;
                    }
                    boolean wide = true;
                    boolean localYear;
                    // With no era seen and a calendar code outside the two checked values, the
                    // year is always wide and local; otherwise it is non-local and its width
                    // follows the run length.
                    if (!hasEra) {
                        // Uses the context's own calendar code, or its parent context's code when
                        // the own code is 0.
                        int userCalendar = context.code != 0 ? context.code : context.context.code;
                        if (userCalendar != 0x11 && userCalendar != 0x411) {
                            localYear = true;
                        } else {
                            localYear = false;
                            wide = longForm;
                        }
                    } else {
                        localYear = false;
                        wide = longForm;
                    }
                    appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral, new YearFormatter(context, wide, localYear));
                    hasCalendar = flushLiteral = false;
                    iWas = i;
                    continue;
                }
                case 'M': {
                    int end;
                    // Measures the run of M letters starting at i; its length picks the case
                    // below.
                    for (end = i + 1; end < patternLength && tokens[end] == 'M'; end++) {}
                    int unitLen = end - i;
                    switch (unitLen) {
                        case 1:
                        case 2:
                            // One or two Ms stay in the builder as calendar letters; a pending
                            // fill marker first turns the earlier text into a literal.
                            if (flushLiteral) {
                                if (iWas < i) {
                                    stringBuilder.append(tokens, iWas, i - iWas);
                                }
                                appendLiteral(stringBuilder, unitSequence);
                                flushLiteral = false;
                                iWas = i;
                            }
                            hasCalendar = true;
                            break;
                        case 3:
                        // Three or four Ms also join the calendar-letter text; with a pending fill
                        // marker, the earlier text becomes a literal and the builder restarts with
                        // the month letters.
                        case 4: {
                            String c = unitLen == 3 ? "MMM" : "MMMM";
                            if (flushLiteral) {
                                if (iWas < i) {
                                    stringBuilder.append(tokens, iWas, i - iWas);
                                }
                                appendLiteral(stringBuilder, unitSequence);
                                stringBuilder.append(c);
                                flushLiteral = false;
                                iWas = end;
                            } else if (c.length() != c.length()) {
                                if (iWas < i) {
                                    stringBuilder.append(tokens, iWas, i - iWas);
                                }
                                stringBuilder.append(c);
                                iWas = end;
                            } else if (!app.util.StringUtil.equal(c, c)) {
                                for (int c1 = c.length() - 1; c1 > -1; c1--)
                                    tokens[i + c1] = c.charAt(c1);
                            }
                            hasCalendar = true;
                            break;
                        }
                        // Exactly five Ms become a separate InitialFormatter element that consumes
                        // the whole run.
                        case 5:
                            if (iWas < i) {
                                stringBuilder.append(tokens, iWas, i - iWas);
                            }
                            appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral, new InitialFormatter(flags, context));
                            hasCalendar = flushLiteral = false;
                            iWas = end;
                            break;
                        // Longer runs are skipped but stay inside the pending text, since iWas
                        // does not move.
                        default:
                            break;
                    }
                    i = end;
                    continue;
                }
                case '[': {
                    // elapsed time such as [h], [mm] or [ss]
                    if (iWas < i) {
                        stringBuilder.append(tokens, iWas, i - iWas);
                    }
                    int next = i + 1;
                    // A lone bracket at the end, or one not followed by h, m or s, goes to
                    // context.parseTag, whose return value becomes both the scan position and the
                    // pending-text start.
                    if (next >= patternLength) {
                        iWas = context.parseTag(i, patternLength, stringBuilder, false, tokens);
                        i = iWas;
                        continue;
                    }
                    int unitLen;
                    switch (tokens[next]) {
                        case 'H':
                        case 'h':
                            unitLen = 0;
                            break;
                        case 'M':
                        case 'm':
                            unitLen = 1;
                            break;
                        case 'S':
                        case 's':
                            unitLen = 2;
                            break;
                        default:
                            unitLen = -1;
                    }
                    if (unitLen <= -1) {
                        iWas = context.parseTag(i, patternLength, stringBuilder, false, tokens);
                        i = iWas;
                        continue;
                    }
                    elapsedTime = true;
                    i += 2;
                    int close;
                    for (close = i; close < patternLength && tokens[close] != ']'; close++) {}
                    close++;
                    // The width is close - i. For [hh], i is 2 after skipping the bracket and
                    // first h, and close ends at 4 past the bracket, giving 2, the number of
                    // letters.
                    TimeUnitFormat nextUnit = new TimeUnitFormat(context, unitLen, close - i);
                    i = close;
                    appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral, nextUnit);
                    hasCalendar = flushLiteral = false;
                    iWas = i;
                    continue;
                }
                case 'y': {
                    YearFormatter nextUnit;
                    // After an era token, a y run becomes one wide, non-local YearFormatter
                    // whatever its length.
                    if (hasEra) {
                        if (iWas < i)
                            stringBuilder.append(tokens, iWas, i - iWas);
                        do
                            i++;
                        while (i < tokens.length && tokens[i] == 'y');
                        nextUnit = new YearFormatter(context, true, false);
                    } else {
                        int userCalendar = context.code != 0 ? context.code : context.context.code;
                        // Outside the two checked calendar codes, y is an ordinary calendar letter
                        // handled one character per step, like d or H.
                        if (userCalendar != 0x11 && userCalendar != 0x411) {
                            if (flushLiteral) {
                                if (iWas < i) {
                                    stringBuilder.append(tokens, iWas, i - iWas);
                                }
                                appendLiteral(stringBuilder, unitSequence);
                                flushLiteral = false;
                                iWas = i;
                            }
                            i++;
                            hasCalendar = true;
                            continue;
                        }
                        if (iWas < i) {
                            stringBuilder.append(tokens, iWas, i - iWas);
                        }
                        i++;
                        // Under those codes the run length decides width: y or yy gives a narrow
                        // year, yyy or more a wide one, both local.
                        int yearDigits = 1;
                        for (; i < tokens.length && tokens[i] == 'y'; i++) {
                            yearDigits++;
                        }
                        nextUnit = new YearFormatter(context, yearDigits > 2, true);
                    }
                    appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral, nextUnit);
                    hasCalendar = flushLiteral = false;
                    iWas = i;
                    continue;
                }
                case '\u4e0a': {
                    // Needs five characters: this one, the second char of Flags.amMarker, a slash
                    // and both chars of Flags.pmMarker. Otherwise the character is skipped and
                    // stays pending text.
                    int end = i + 5;
                    if (end > patternLength || tokens[i + 1] != Flags.amMarker[1] || tokens[i + 2] != '/') {
                        i++;
                        continue;
                    }
                    int pmStart = i + 3;
                    char[] pmMarker = Flags.pmMarker;
                    if (tokens[pmStart] != pmMarker[0] || tokens[i + 4] != pmMarker[1]) {
                        i++;
                        continue;
                    }
                    if (iWas < i) {
                        stringBuilder.append(tokens, iWas, i - iWas);
                    }
                    appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral,
                            new WidthSwitchText(context, new String(tokens, i, 2), new String(tokens, pmStart, 2)));
                    // Flag 256 records an AM/PM marker; after the scan it makes calendar letter
                    // text use h instead of H.
                    addFlags(256);
                    i = end;
                    hasCalendar = flushLiteral = false;
                    iWas = i;
                    continue;
                }
                case 'B':
                case 'b': {
                    if (iWas < i) {
                        stringBuilder.append(tokens, iWas, i - iWas);
                    }
                    int end;
                    // Counts b letters of either case; runs of three or more select the B form,
                    // shorter runs the b form.
                    for (end = i + 1; end < patternLength && (tokens[end] | 0x20) == 'b'; end++) {}
                    appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral,
                            new DateFieldElement(context, (end - i > 2) ? 'B' : 'b'));
                    addFlags(1);
                    i = end;
                    hasCalendar = flushLiteral = false;
                    iWas = i;
                    continue;
                }
                case 'G':
                case 'g': {
                    if (iWas < i)
                        stringBuilder.append(tokens, iWas, i - iWas);
                    int count;
                    // One, two, or three-plus g letters map to counts 1, 2 and 3, and the whole
                    // run is consumed.
                    if (++i < patternLength && (tokens[i] | 0x20) == 'g') {
                        if (++i < patternLength && (tokens[i] | 0x20) == 'g') {
                            if (++i < patternLength && (tokens[i] | 0x20) == 'g') {
                                while (++i != patternLength && (tokens[i] | 0x20) == 'g') {}
                            }
                            count = 3;
                        } else {
                            count = 2;
                        }
                    } else {
                        count = 1;
                    }
                    appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral, new EraNameFormatter(count, context));
                    hasCalendar = flushLiteral = false;
                    // Later y and e tokens read this to choose the era-year form.
                    hasEra = true;
                    iWas = i;
                    continue;
                }
                case 'd': {
                    // Three or more ds become one ScientificNumberFormat element, flagged true
                    // when a fourth d follows; one or two ds remain calendar letters below.
                    if (i + 2 < patternLength && tokens[i + 1] == 'd' && tokens[i + 2] == 'd') {
                        if (iWas < i) {
                            stringBuilder.append(tokens, iWas, i - iWas);
                        }
                        i += 3;
                        ScientificNumberFormat nextUnit;
                        if (i < patternLength && tokens[i] == 'd') {
                            nextUnit = new ScientificNumberFormat(flags, context, true);
                            while (++i < patternLength && tokens[i] == 'd') {}
                        } else
                            nextUnit = new ScientificNumberFormat(flags, context, false);
                        appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral, nextUnit);
                        // Flag 1024 marks such a run; the aaa runs below set the same flag.
                        addFlags(1024);
                        hasCalendar = flushLiteral = false;
                        iWas = i;
                        continue;
                    }
                    if (flushLiteral) {
                        if (iWas < i) {
                            stringBuilder.append(tokens, iWas, i - iWas);
                        }
                        appendLiteral(stringBuilder, unitSequence);
                        flushLiteral = false;
                        iWas = i;
                    }
                    i++;
                    hasCalendar = true;
                    continue;
                }
                case 'A':
                case 'a': {
                    int third = i + 2;
                    // Every branch below needs at least three characters from i; shorter tails
                    // fall through to escapeRun.
                    if (third < patternLength) {
                        char nextChar = tokens[i + 1];
                        if (nextChar == '/') {
                            // single letter markers such as a/p
                            char p = tokens[third];
                            if (p == 'p' || p == 'P') {
                                if (iWas < i) {
                                    stringBuilder.append(tokens, iWas, i - iWas);
                                }
                                WidthSwitchText nextUnit;
                                // With a nonzero locale code in the context, the texts come from
                                // that locale's DateFormatSymbols (index 0 AM, 1 PM); otherwise
                                // the single letters in the pattern are shown as typed.
                                short explicitLcidAb = context.code;
                                if (explicitLcidAb != 0) {
                                    String[] ampmAb = new DateFormatSymbols(new DateFormatLocale(explicitLcidAb & 0xFFFF).locale).getAmPmStrings();
                                    nextUnit = new WidthSwitchText(context, ampmAb[0], ampmAb[1]);
                                } else {
                                    nextUnit = new WidthSwitchText(context, new String(tokens, i, 1), new String(tokens, third, 1));
                                }
                                appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral, nextUnit);
                                addFlags(256);
                                i += 3;
                                hasCalendar = flushLiteral = false;
                                iWas = i;
                                continue;
                            }
                        } else if (nextChar == 'A' || nextChar == 'a') {
                            // aaa and longer runs, in any case mix, mirror the ddd case and are
                            // flagged true when a fourth a follows.
                            if ((tokens[third] | 0x20) == 'a') {
                                if (iWas < i) {
                                    stringBuilder.append(tokens, iWas, i - iWas);
                                }
                                i += 3;
                                ScientificNumberFormat nextUnit;
                                if (i < patternLength && (tokens[i] | 0x20) == 'a') {
                                    nextUnit = new ScientificNumberFormat(flags, context, true);
                                    while (++i < patternLength && (tokens[i] | 0x20) == 'a') {}
                                } else
                                    nextUnit = new ScientificNumberFormat(flags, context, false);
                                appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral, nextUnit);
                                addFlags(1024);
                                hasCalendar = flushLiteral = false;
                                iWas = i;
                                continue;
                            }
                        } else if (nextChar == 'M' || nextChar == 'm') {
                            // AM/PM markers
                            if (tokens[third] == '/' && i + 4 < tokens.length
                                    && (tokens[i + 3] == 'p' || tokens[i + 3] == 'P')
                                    && (tokens[i + 4] == 'm' || tokens[i + 4] == 'M')) {
                                if (iWas < i) {
                                    stringBuilder.append(tokens, iWas, i - iWas);
                                }
                                WidthSwitchText nextUnit;
                                // Same locale rule as for a/p, but the pattern fallback uses the
                                // two-letter texts before and after the slash.
                                short explicitLcid = context.code;
                                if (explicitLcid != 0) {
                                    String[] ampm = new DateFormatSymbols(new DateFormatLocale(explicitLcid & 0xFFFF).locale).getAmPmStrings();
                                    nextUnit = new WidthSwitchText(context, ampm[0], ampm[1]);
                                } else {
                                    nextUnit = new WidthSwitchText(context, new String(tokens, i, 2), new String(tokens, i + 3, 2));
                                }
                                appendPart(unitSequence, stringBuilder, hasCalendar, flushLiteral, nextUnit);
                                addFlags(256);
                                i += 5;
                                hasCalendar = flushLiteral = false;
                                iWas = i;
                                continue;
                            }
                        }
                    }
                    // Any other a goes to escapeRun; a negative result r encodes a position -r - 1
                    // that becomes both i and iWas, so -6 resumes at 5.
                    i = escapeRun(tokens, i, patternLength, iWas, stringBuilder);
                    if (i < 0)
                        i = iWas = -i - 1;
                    continue;
                }
                case 'H':
                case 'h':
                case 'm':
                case 's': {
                    // These letters only extend the calendar-letter run; a pending fill marker
                    // first closes the earlier text as a literal.
                    if (flushLiteral) {
                        if (iWas < i) {
                            stringBuilder.append(tokens, iWas, i - iWas);
                        }
                        appendLiteral(stringBuilder, unitSequence);
                        flushLiteral = false;
                        iWas = i;
                    }
                    i++;
                    hasCalendar = true;
                    continue;
                }
                default:
                    // All other characters go through escapeRun, with the same negative-result
                    // rule as above.
                    i = escapeRun(tokens, i, patternLength, iWas, stringBuilder);
                    if (i < 0)
                        i = iWas = -i - 1;
                    continue;
            }
        }

        DecimalNode he = null;
        // Copies the text left after the last element into the builder before deciding where it
        // goes.
        if (iWas < i)
            stringBuilder.append(tokens, iWas, i - iWas);
        // Without an open letter run, leftover text becomes a literal after a fill marker, or
        // otherwise a String entry when the list is empty; an open run is always added as a
        // String.
        if (!hasCalendar) {
            if (flushLiteral)
                appendLiteral(stringBuilder, unitSequence);
            else if (stringBuilder.length() > 0) {
                if (unitSequence.size() > 0)
                    // trailing text becomes the suffix of the last element
                    ((AffixNode) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.fromEnd(unitSequence, 1)).suffix = unquote(stringBuilder);
                else
                    app.util.ListUtil.add(app.util.TextUtil.asString(stringBuilder), unitSequence);
            }
        } else {
            app.util.ListUtil.add(app.util.TextUtil.asString(stringBuilder), unitSequence);
        }

        // String entries hold collected text that still needs a formatter; every other entry is
        // already a ContentSource.
        if (unitSequence.size() > 0) {
            parts = new ContentSource[unitSequence.size()];
            for (int k = 0; k < parts.length; k++) {
                if (unitSequence.get(k) instanceof String) {
                    String hSubClone = (String) unitSequence.get(k);
                    boolean useSplit = false;
                    // Text made of a single h or H becomes a DateFormatPart bound to this parser.
                    if (hSubClone.length() == 1 && (hSubClone.charAt(0) | 0x20) == 'h') {
                        hasHours = true;
                        parts[k] = new DateFormatPart(this);
                        continue;
                    }
                    char[] chars = hSubClone.toCharArray();
                    // With an AM/PM marker present (flag 256), H becomes h for a 12-hour clock;
                    // without one, h becomes H.
                    if (hasFlag(256)) {
                        if (AbstractTokenizer.replaceChar(chars, chars.length, 'H', 'h')) {
                            hSubClone = new String(chars);
                        }
                    } else if (AbstractTokenizer.replaceChar(chars, chars.length, 'h', 'H')) {
                        hSubClone = new String(chars);
                    }
                    DecimalNode node;
                    // The first text entry builds a DecimalNode from the context. Later ones share
                    // its context and, when its format is a SimpleDateFormat, reuse its
                    // DateFormatSymbols so all parts format names alike.
                    if (he == null) {
                        node = new DecimalNode(context, hSubClone, flags);
                        he = node;
                    } else {
                        node = new DecimalNode(he.context);
                        node.flags = flags;
                        node.pattern = node.convertPattern(hSubClone);
                        DateFormat format;
                        if (he.format instanceof SimpleDateFormat) {
                            DateFormatSymbols dateFormatSymbols = ((SimpleDateFormat) he.format).getDateFormatSymbols();
                            format = new SimpleDateFormat(node.pattern, dateFormatSymbols);
                        } else {
                            Locale language = DecimalNode.localeOf(he.context);
                            format = new SimpleDateFormat(node.pattern, language);
                        }
                        node.format = format;
                        // Pins later formats to GMT, so no local zone offset is applied when they
                        // format.
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    }

                    hasHours = true;

                    // Any of the low three bits of the context's flags selects the simple-node
                    // form of the part.
                    int mode = context.flags & 0xff;
                    if ((mode & 3) != 0 || (mode & 4) != 0)
                        useSplit = true;
                    if (useSplit)
                        parts[k] = node.toSimpleNode();
                    else
                        parts[k] = node;
                } else {
                    parts[k] = (ContentSource) unitSequence.get(k);
                    // A nested part whose getPageCount is 3, like this class, may supply hasHours
                    // through isPlainNumber when no earlier part set it.
                    if (!hasHours && parts[k].getPageCount() == 3)
                        hasHours = ((DateTimePatternFormatter) parts[k]).isPlainNumber();
                }
            }
        }
        // Stores ORIGIN moved back by precision, used as the cutoff test in formatWithSign.
        if (precision > 0)
            roundingOffset = DateValue.ORIGIN.adjust(-precision, 1);
    }

    /**
     * With stripSign, a nonzero precision and hasHours, a value above roundingOffset goes to
     * formatDuration; any other value is shifted forward by precision and its number recomputed.
     * The parent result is returned as is unless its level is 7.
     */
    @Override
    final public CompactText formatWithSign(FragmentLifecycleHolder view, DateValue dval, double n, boolean stripSign) {
        if (stripSign && precision != 0 && hasHours) {
            if (dval.compareTo(roundingOffset) > 0)
                return formatDuration(view, dval);
            dval = dval.adjust(precision, 1);
            n = evaluateNumber(dval);
        }
        // stripSign has already been handled here, so the parent always receives false.
        CompactText cacheX = super.formatWithSign(view, dval, n, false);
        if (cacheX.level != 7) {
            return cacheX;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // Parts whose page count is not 1 format the same value themselves; page count 1 parts
            // are cast to FormatSpec literals.
            if (parts[i].getPageCount() != 1) {
                CompactText tmpCTX = ((DateTimePatternFormatter) parts[i]).formatWithSign(view, dval, n, false);
                if (!tmpCTX.isEmpty())
                    stringBuilder.append(tmpCTX.chars);
            } else {
                // Literals are formatted with fixed arguments and merged into cacheX at the
                // current builder length, so that call knows where the literal starts in the
                // joined text.
                CompactText tmpCTX = ((FormatSpec) parts[i]).formatValue(view, 14, 0.0, false);
                AbstractTokenizer.appendCompact(cacheX, tmpCTX, stringBuilder.length());
                if (!tmpCTX.isEmpty())
                    stringBuilder.append(tmpCTX.chars);
            }
        }
        cacheX.setText(3, app.util.TextUtil.asString(stringBuilder));
        return cacheX;
    }

    /**
     * Settles the builder's pending text before adding nextUnit. An open letter run becomes a
     * String entry, a fill marker makes the text a literal, and otherwise non-empty text is
     * unquoted into nextUnit's prefix; nextUnit is always added last.
     */
    public final void appendPart(ArrayList unitSequence, StringBuilder stringBuilder, boolean hasCalendar, boolean flushLiteral, AffixNode nextUnit) {
        if (hasCalendar) {
            app.util.ListUtil.add(app.util.TextUtil.asString(stringBuilder), unitSequence);
            stringBuilder.setLength(0);
        } else if (flushLiteral) {
            appendLiteral(stringBuilder, unitSequence);
        } else if (stringBuilder.length() > 0) {
            nextUnit.prefix = unquote(stringBuilder);
        }
        app.util.ListUtil.add(nextUnit, unitSequence);
    }

    /**
     * Wraps ready-made parts without scanning. precision keeps its default 0, so roundingOffset
     * stays null and formatWithSign never rounds, while hasHours is forced true.
     */
    public DateFormatParser(ColorTagParser vw, ContentSource[] svars, int flags) {
        super(vw);
        this.flags = flags;
        this.parts = svars;
        elapsedTime = false;
        hasHours = true;
    }

    /**
     * Strips double quotes but keeps the text between them, and drops each backslash outside
     * quotes while keeping the next character, since the loop steps past it. For example, "ab"c
     * gives abc. Backslashes inside quotes are kept, and the builder is emptied before returning.
     */
    public static String unquote(StringBuilder s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                // drop the quotes, keep the quoted text
                s.delete(i, i + 1);
                for (; i < s.length(); i++) {
                    if (s.charAt(i) == '"') {
                        s.delete(i, i + 1);
                        i--;
                        break;
                    }
                }
            } else if (c == '\\')
                s.delete(i, i + 1);
        }
        String sStr = app.util.TextUtil.asString(s);
        s.setLength(0);
        return sStr;
    }

    /**
     * The constant 3 identifies this kind of part to the getPageCount checks, such as the
     * nested-part test in the constructor and the loop in formatWithSign.
     */
    @Override
    public final int getPageCount() {
        return 3;
    }

    /**
     * True only after the first constructor parsed an elapsed-time bracket.
     */
    @Override
    final public boolean isTimeBased() {
        return elapsedTime;
    }

    /**
     * Reports hasHours, which a parent DateFormatParser reads from nested parts.
     */
    @Override
    final public boolean isPlainNumber() {
        return hasHours;
    }

    /**
     * Turns the pending text into a FormatSpec entry without unquoting it, and empties the builder
     * for the next run.
     */
    public final void appendLiteral(StringBuilder stringBuilder, ArrayList unitSequence) {
        ContentSource sub = new FormatSpec(context, app.util.TextUtil.asString(stringBuilder));
        stringBuilder.setLength(0);
        app.util.ListUtil.add(sub, unitSequence);
    }
}
