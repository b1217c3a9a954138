/*
 * Reads the tagged fields of one number-format message from a WireReader and, when the end tag
 * arrives, turns them into a spreadsheet format string in formatString. readRecord stores each
 * field it knows by tag number and skips the rest. On tag 0 it either passes an explicit format
 * code through translateQuotes or builds a pattern from the type, decimal places, thousands flag,
 * currency, negative style and fraction denominator. translateQuotes rewrites quoted literals and
 * a few special characters into the quoting form used by the output, and it reads currencySymbol,
 * accounting and formatType. Because of that, it must run after those fields are read.
 */
package app.shape;

import app.pdf.DrawingUtils;
import java.util.ArrayList;
import app.util.StringUtil;
import app.util.TextUtil;

/**
 * Mutable holder filled by readRecord; fields read later in the stream overwrite earlier ones with
 * the same tag.
 */
public final class NumberFormatRecord {
    public String alternateFormat;
    public String currencySymbol;
    /**
     * Starts above 30, so a message without this field takes the general path of the number types.
     */
    public int decimalPlaces = 253;
    public LongPair extraData;
    public String formatCode;
    public String formatString;
    public ArrayList conditions;
    /**
     * Starts outside the 256–262 range handled at the end tag, so a message without a type
     * produces no built pattern.
     */
    public int formatType = 270;
    public int negativeStyle;
    public boolean useThousands;
    public boolean accounting;
    public int denominator;

    /**
     * Reads fields until tag 0, then returns with formatString set by one of the branches below.
     */
    public final void readRecord(WireReader wireReader) {
        int readRawVarint32;
        wireReader.pushLimit();
        while (true) {
            IndexRange readTag = wireReader.readTag();
            // maxIndex acts as the field number; unknown numbers are skipped using
            // readTag.minIndex.
            int maxIndex = readTag.maxIndex;
            if (maxIndex != 11) {
                if (maxIndex != 14) {
                    if (maxIndex != 18) {
                        if (maxIndex != 41) {
                            switch (maxIndex) {
                                case 0:
                                    // end of record: build the format string
                                    if (!StringUtil.isEmpty(this.formatString = this.formatCode)) {
                                        this.formatString = translateQuotes(this.formatString);
                                        return;
                                    }
                                    // Only reached when formatCode is empty; types 256–259 share
                                    // one number pattern builder.
                                    switch (this.formatType) {
                                        case 256:
                                        case 257:
                                        case 258:
                                        case 259:
                                            int i = this.decimalPlaces;
                                            // More than 30 decimals with no other options means no
                                            // pattern is built. Types other than 259 keep
                                            // formatString as whatever empty value formatCode
                                            // held.
                                            if (i > 30 && this.negativeStyle == 0 && !this.useThousands && !this.accounting) {
                                                if (this.formatType != 259) {
                                                    return;
                                                }
                                                this.formatString = "";
                                                return;
                                            }
                                            // Only type 259 adds an extra part after the decimals:
                                            // the listed literal and one '0'.
                                            int i3 = this.formatType == 259 ? 1 : -1;
                                            StringBuilder newBuilder = new StringBuilder();
                                            // The thousands flag puts "#,##" before the single
                                            // required '0'.
                                            if (this.useThousands) {
                                                newBuilder.append("#,");
                                                for (int i5 = 0; i5 < 2; i5++) {
                                                    newBuilder.append('#');
                                                }
                                            }
                                            for (int i6 = 0; i6 < 1; i6++) {
                                                newBuilder.append('0');
                                            }
                                            // Zero decimals leave out the point. Above 30, 17
                                            // optional '#' are used; otherwise zeros are capped at
                                            // 15. For example, 2 decimals with thousands give
                                            // "#,##0.00".
                                            if (i != 0) {
                                                newBuilder.append('.');
                                                if (i > 30) {
                                                    for (int i4 = 0; i4 < 17; i4++) {
                                                        newBuilder.append('#');
                                                    }
                                                } else {
                                                    for (int i4 = 0; i4 < i && i4 < 15; i4++) {
                                                        newBuilder.append('0');
                                                    }
                                                }
                                            }
                                            if (i3 != -1) {
                                                newBuilder.append("");
                                                for (int i4 = 0; i4 < i3; i4++) {
                                                    newBuilder.append('0');
                                                }
                                            }
                                            // Type 258 is the only one that ends the positive part
                                            // with '%'.
                                            if (this.formatType == 258) {
                                                newBuilder.append("%");
                                            }
                                            String i7 = TextUtil.asString(newBuilder);
                                            // The labeled block lets a negative style other than
                                            // 1–3 skip the final append, so only the positive part
                                            // remains.
                                            negativePart:
                                            {
                                                // Accounting puts the symbol and "* " on both
                                                // sections. With no currency this gives "$*
                                                // #,##0.00;$* (#,##0.00)": i7 still holds the plain
                                                // pattern here, and its ")" is added after the
                                                // block.
                                                if (this.accounting) {
                                                    String a = CurrencyMatcher.symbolFor(this.currencySymbol);
                                                    if (StringUtil.isEmpty(a)) {
                                                        a = "$* ";
                                                    } else {
                                                        a = android.support.v4.media.a_2.g(a, "* ");
                                                    }
                                                    newBuilder.insert(0, a);
                                                    newBuilder.append(";");
                                                    newBuilder.append(a);
                                                    newBuilder.append("(");
                                                    newBuilder.append(i7);
                                                    i7 = ")";
                                                } else {
                                                    // An explicit currency code is mapped through
                                                    // CurrencyMatcher; only type 257 without one falls
                                                    // back to "$".
                                                    String a2 = null;
                                                    if (!StringUtil.isEmpty(this.currencySymbol)) {
                                                        a2 = CurrencyMatcher.symbolFor(this.currencySymbol);
                                                    } else if (this.formatType == 257) {
                                                        a2 = "$";
                                                    }
                                                    if (!StringUtil.isEmpty(a2)) {
                                                        newBuilder.insert(0, a2);
                                                    }
                                                    // i7 now holds the positive section with its symbol,
                                                    // so it is repeated in the negative section.
                                                    i7 = TextUtil.asString(newBuilder);
                                                    int i9 = this.negativeStyle;
                                                    // Style 1 repeats the pattern after ";[Red]". Styles
                                                    // 2 and 3 wrap it in parentheses after "_);" (3 also
                                                    // adds [Red]). For example, type 257 with 2 decimals
                                                    // and style 2 gives "$0.00_);($0.00)".
                                                    if (i9 != 1) {
                                                        if (i9 != 2) {
                                                            if (i9 != 3) {
                                                                break negativePart;
                                                            }
                                                            newBuilder.append("_);[Red](");
                                                        } else {
                                                            newBuilder.append("_);(");
                                                        }
                                                        newBuilder.append(i7);
                                                        i7 = ")";
                                                    } else {
                                                        newBuilder.append(";[Red]");
                                                    }
                                                }
                                                newBuilder.append(i7);
                                            }
                                            this.formatString = TextUtil.asString(newBuilder);
                                            return;
                                        case 260:
                                            this.formatString = "@";
                                            return;
                                        case 261:
                                            this.formatString = translateQuotes(this.alternateFormat);
                                            return;
                                        case 262:
                                            // Fraction pattern: '?' digits for the numerator, '/',
                                            // then either '?' digits or a fixed denominator.
                                            StringBuilder newBuilder2 = DrawingUtils.newBuilder("# ");
                                            int i10 = this.denominator;
                                            // A negative denominator gives that many '?' on both
                                            // sides, for example -3 gives "# ???/???". A positive
                                            // one gives ceil(log10(d)) numerator digits, so 16
                                            // gives "# ??/16". Zero gives one '?' each side.
                                            if (i10 < 0) {
                                                readRawVarint32 = -i10;
                                            } else if (i10 != 0) {
                                                readRawVarint32 = (int) Math.ceil(Math.log10(i10));
                                            } else {
                                                readRawVarint32 = 1;
                                            }
                                            for (int i11 = 0; i11 < readRawVarint32; i11++) {
                                                newBuilder2.append('?');
                                            }
                                            newBuilder2.append("/");
                                            if (i10 < 0) {
                                                int i12 = -i10;
                                                for (int i13 = 0; i13 < i12; i13++) {
                                                    newBuilder2.append('?');
                                                }
                                            } else if (i10 == 0) {
                                                newBuilder2.append('?');
                                            } else {
                                                newBuilder2.append(i10);
                                            }
                                            this.formatString = TextUtil.asString(newBuilder2);
                                            return;
                                        default:
                                            return;
                                    }
                                case 1:
                                    this.formatType = wireReader.readRawVarint32();
                                    break;
                                case 2:
                                    this.decimalPlaces = wireReader.readRawVarint32();
                                    break;
                                case 3:
                                    this.currencySymbol = wireReader.readString();
                                    break;
                                case 4:
                                    this.negativeStyle = wireReader.readRawVarint32();
                                    break;
                                case 5:
                                    this.useThousands = wireReader.readBool();
                                    break;
                                case 6:
                                    this.accounting = wireReader.readBool();
                                    break;
                                default:
                                    // Unknown fields are skipped by their wire type so the next
                                    // readTag starts at the following field.
                                    wireReader.skipField(readTag.minIndex);
                                    break;
                            }
                        } else {
                            // Tag 41 holds a nested value read by LongPair.parse; it plays no part
                            // in formatString.
                            this.extraData = LongPair.parse(wireReader);
                        }
                    } else {
                        this.formatCode = wireReader.readString();
                    }
                } else {
                    this.alternateFormat = wireReader.readString();
                }
            } else {
                this.denominator = wireReader.readRawVarint32();
            }
        }
    }

    public final String translateQuotes(String str) {
        char[] charArray = str.toCharArray();
        StringBuilder newBuilder = new StringBuilder(charArray.length);
        boolean z2 = false;
        for (int i = 0; i < charArray.length; i++) {
            char c2 = charArray[i];
            if (c2 == '\'') {
                // quoted literal; a doubled quote inside it stands for one quote
                int i2 = i + 1;
                boolean z3 = false;
                int i3;
                // Looks for the closing quote; a quote followed at once by another is taken as an
                // escaped quote, which sets z3 and continues the scan. An unclosed quote runs to
                // the end of the array.
                for (i3 = i2; i3 < charArray.length; i3++) {
                    if (charArray[i3] == '\'') {
                        int i4 = i3 + 1;
                        if (i4 >= charArray.length || charArray[i4] != '\'') {
                            break;
                        }
                        z3 = true;
                        i3 = i4;
                    }
                }
                if (z3) {
                    // A literal made only of one escaped quote ('''') comes out as \'.
                    if (i3 == i + 3) {
                        newBuilder.append('\\');
                        newBuilder.append('\'');
                    } else {
                        newBuilder.append('\"');
                        // Other literals with escaped quotes are double-quoted, and each doubled
                        // quote is copied once by skipping its second half.
                        for (; i2 < i3; i2++) {
                            newBuilder.append(charArray[i2]);
                            if (charArray[i2] == '\'') {
                                i2++;
                            }
                        }
                        newBuilder.append('\"');
                    }
                } else if (i3 == i + 2) {
                    newBuilder.append('\\');
                    newBuilder.append(charArray[i2]);
                } else {
                    newBuilder.append('\"');
                    newBuilder.append(charArray, i2, i3 - i2);
                    newBuilder.append('\"');
                }
                // The loop's own i++ then moves past the closing quote.
                i = i3;
            } else {
                // The currency sign becomes the CurrencyMatcher symbol. In accounting mode it is
                // followed by '*', which is written by the shared append below.
                if (c2 == '\u00a4') {
                    String a = CurrencyMatcher.symbolFor(this.currencySymbol);
                    if (!StringUtil.isEmpty(a)) {
                        newBuilder.append(a);
                    }
                    if (!this.accounting) {
                        continue;
                    }
                    c2 = '*';
                } else {
                    // For types 272 and 261, 'a' is replaced by the listed literal rather than
                    // copied.
                    if (c2 == 'a' && (this.formatType == 272 || this.formatType == 261)) {
                        newBuilder.append("");
                        continue;
                    }
                    if (c2 == '\ue421') {
                        newBuilder.append('@');
                        newBuilder.append('\"');
                        z2 = true;
                        continue;
                    }
                }
                newBuilder.append(c2);
            }
        }
        // Closes the double quote opened after '@', so everything after that marker ends up inside
        // one quoted run.
        if (z2) {
            newBuilder.append('\"');
        }
        return TextUtil.asString(newBuilder);
    }
}
