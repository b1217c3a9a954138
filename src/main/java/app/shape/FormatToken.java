/*
 * Turns page header or footer text into an ordered list of tokens: literal text runs and field
 * codes, each holding the CellStyle in force where it appears. parseHeaderText walks the
 * characters once, and every '&' starts a code. Style codes create or change the current format,
 * field codes emit a token, and pending text is flushed with the old format before any code takes
 * effect. A format is shared only by consecutive style codes: once text or a field has been
 * emitted with it, the next style code starts a fresh format from the workbook's default style, so
 * a format a token already holds is not changed afterwards.
 */
package app.shape;

import app.util.ListUtil;
import app.parse.IntParser;
import app.util.StringUtil;
import java.util.ArrayList;

public final class FormatToken {

    /**
     * 0 for a literal run carrying text; 1 to 8 for the field codes P, N, D, T, A, F, Z and G in
     * that order, which carry no text.
     */
    public int kind;
    public CellStyle format;
    public String text;

    // Splits page header/footer text into literal runs and "&" codes.
    public static ArrayList parseHeaderText(Workbook2 sheet_view, String header_text) {
        // Null or empty input gives null, not an empty list, so callers must test for null.
        if (StringUtil.isEmpty(header_text)) {
            return null;
        }
        char[] source = header_text.toCharArray();
        ArrayList list = new ArrayList<>();
        CellStyle format = null;
        int i = 0;
        // Start of the text not yet emitted; the characters from here up to the next code become a
        // kind 0 token.
        int style_start = 0;
        // true while consecutive style codes keep writing into the same format
        boolean formatShared = false;
        for (; i < source.length; i++) {
            if (source[i] != '&') {
                formatShared = false;
                continue;
            }
            int codeIndex = i + 1;
            // A trailing '&' is not read as a code; the flush after the loop keeps it in the last
            // text run.
            if (codeIndex >= source.length) {
                continue;
            }
            char marker = source[codeIndex];
            boolean known;
            boolean modified;
            switch (marker) {
                case '"':
                case 'B':
                case 'E':
                case 'I':
                case 'K':
                case 'S':
                case 'U':
                case 'X':
                case 'Y':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    known = true;
                    modified = true;
                    break;
                case '&':
                case 'A':
                case 'D':
                case 'F':
                case 'G':
                case 'N':
                case 'P':
                case 'T':
                case 'Z':
                    known = true;
                    modified = false;
                    formatShared = false;
                    break;
                default:
                    known = false;
                    modified = false;
                    formatShared = false;
                    break;
            }
            // An unrecognised code closes the pending text run, and the '&' and its letter are
            // dropped; with no pending text, the scan only steps past the letter, leaving both
            // characters at the start of the next run.
            if (!known) {
                int textEnd = codeIndex - 1;
                if (textEnd > style_start) {
                    ListUtil.add(new FormatToken(0, format, new String(source, style_start, textEnd - style_start)), list);
                    codeIndex++;
                    i = codeIndex - 1;
                    style_start = codeIndex;
                } else {
                    i = codeIndex;
                }
                continue;
            }
            // Text before the code is emitted with the format as it stood before this code changes
            // it.
            int textEnd = codeIndex - 1;
            if (textEnd > style_start) {
                ListUtil.add(new FormatToken(0, format, new String(source, style_start, textEnd - style_start)), list);
            }
            // A new format starts from the default style, not from the previous format. So in
            // '&BOne&ITwo' One is bold and Two is italic only, while in '&B&IBoth' the two codes
            // share one format and Both is bold and italic.
            if (modified) {
                if (format == null) {
                    format = new CellStyle(sheet_view.sheets, null, false);
                    format.init(sheet_view.sheets.getDefaultStyle(), null);
                } else if (!formatShared) {
                    format = new CellStyle(sheet_view.sheets, null, false);
                    format.init(sheet_view.sheets.getDefaultStyle(), null);
                }
                formatShared = true;
            }
            char code = source[codeIndex];
            FormatToken token = null;
            i = codeIndex;
            switch (code) {
                // The text up to the closing quote is the font name; after a comma, each
                // space-separated word goes to FontStyleParser. Without a closing quote the name
                // runs to the end and no text follows.
                case '"': {
                    codeIndex++;
                    for (i = codeIndex; i < source.length && source[i] != '"'; i++) {
                    }
                    int length = i - codeIndex;
                    if (length >= 0) {
                        String str = new String(source, codeIndex, length);
                        int comma = str.indexOf(44);
                        if (comma == -1) {
                            format.applyFont(str, 0, false);
                        } else {
                            format.applyFont(str.substring(0, comma), 0, false);
                            comma++;
                            String[] styles = StringUtil.split(' ', str.substring(comma));
                            for (int k = 0; k < styles.length; k++) {
                                FontStyleParser.apply(format, styles[k]);
                            }
                        }
                    }
                    break;
                }
                case 'A':
                    token = new FormatToken(5, format, null);
                    break;
                case 'B':
                    format.setBold(true);
                    break;
                case 'D':
                    token = new FormatToken(3, format, null);
                    break;
                case 'E':
                    format.setUnderline(2);
                    break;
                case 'F':
                    token = new FormatToken(6, format, null);
                    break;
                case 'G':
                    token = new FormatToken(8, format, null);
                    break;
                case 'I':
                    format.setItalic(true);
                    break;
                case 'K':
                    // Exactly six characters must follow K, read as three two-character pairs
                    // passed in order to Color2.fromRgb; fewer than six before the end throws, and
                    // text resumes after the sixth.
                    i = codeIndex + 6;
                    if (i >= source.length) {
                        throw new SheetStateException(6, "Invalid font color of the page header/footer");
                    }
                    try {
                        format.setColor(Color2.fromRgb(
                                IntParser.parseWithStyle(515, new String(source, codeIndex + 1, 2)),
                                IntParser.parseWithStyle(515, new String(source, codeIndex + 3, 2)),
                                IntParser.parseWithStyle(515, new String(source, codeIndex + 5, 2))));
                    } catch (Exception e) {
                        // an unreadable colour leaves the format unchanged
                    }
                    break;
                case 'N':
                    token = new FormatToken(2, format, null);
                    break;
                case 'P':
                    token = new FormatToken(1, format, null);
                    break;
                case 'S':
                    format.setStrikeout(true);
                    break;
                case 'T':
                    token = new FormatToken(4, format, null);
                    break;
                case 'U':
                    format.setUnderline(1);
                    break;
                case 'X':
                    format.setSuperscript(true);
                    break;
                case 'Y':
                    format.setSubscript(true);
                    break;
                case 'Z':
                    token = new FormatToken(7, format, null);
                    break;
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // The size is the whole digit run, so '&12Title' sets size 12 and leaves Title
                    // as text; i is stepped back so it ends on the last digit, like every other
                    // code.
                    for (i = codeIndex + 1; i < source.length && Character.isDigit(source[i]); i++) {
                    }
                    format.setFontSize(IntParser.parseInt(new String(source, codeIndex, i - codeIndex)));
                    i--;
                    break;
                default:
                    // "&&" keeps a literal ampersand
                    break;
            }
            if (token != null) {
                ListUtil.add(token, list);
            }
            // i now sits on the code's last character and text resumes after it, except when that
            // character is '&' (the '&&' case), where the second '&' stays as literal text.
            if (i < source.length && source[i] != '&') {
                style_start = i + 1;
            } else {
                style_start = i;
            }
        }
        // Emits the text after the last code; i equals the input length here.
        if (i > style_start && style_start < source.length) {
            ListUtil.add(new FormatToken(0, format, new String(source, style_start, i - style_start)), list);
        }
        return list;
    }

    public FormatToken(int aKind, CellStyle aFormat, String aText) {
        this.kind = aKind;
        this.format = aFormat;
        this.text = aText;
    }
}
