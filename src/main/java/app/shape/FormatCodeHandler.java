/*
 * Consumes one ampersand code at the start of parts[0] for the bound LineBuilder. It appends text
 * to pendingText: the sheet name, the row or column index with an optional offset, the current
 * date or time, or the workbook's file name or folder. After a code, the consumed characters are
 * cut from parts[0] and the builder's pool is switched to the wrap policy. 'G' and unknown codes
 * instead switch the pool to the header or footer code and leave parts[0] untouched. Every path
 * returns 1.
 */
package app.shape;

import app.io.FileInfo;
import app.parse.IntParser;

public final class FormatCodeHandler extends ObjectPool {
    @Override
    public final int parse(String[] parts) {
        // parts is a one-element holder that is read and rewritten to the unread remainder. The
        // code letter is read at position 1, so position 0 is skipped.
        int len = parts[0].length();
        if (len < 2) {
            // An empty or single-character string is consumed whole.
            parts[0] = "";
            return 1;
        }
        char tag = parts[0].charAt(1);
        switch (tag) {
            case 'A': {
                ((LineBuilder)this.pool).pendingText = ((LineBuilder)this.pool).pendingText + ((LineBuilder)this.pool).sheet.name;
                break;
            }
            case 'N':
            case 'P': {
                int c;
                int i = 2;
                if (parts[0].charAt(1) == 'P') {
                    c = ((LineBuilder)this.pool).rowIndex;
                } else {
                    c = ((LineBuilder)this.pool).columnIndex;
                }
                // A doubled sign, as in "&P++", appends the value followed by one sign character
                // and cuts four characters. For example, rowIndex 3 gives "3+".
                if (parts[0].length() > 3 && (parts[0].charAt(2) == '+' && parts[0].charAt(3) == '+' || parts[0].charAt(2) == '-' && parts[0].charAt(3) == '-')) {
                    ((LineBuilder)this.pool).pendingText = ((LineBuilder)this.pool).pendingText + (c + 0);
                    ((LineBuilder)this.pool).pendingText = ((LineBuilder)this.pool).pendingText + parts[0].charAt(2);
                    ((LineBuilder)this.pool).pool = ((LineBuilder)this.pool).wrapPolicy;
                    parts[0] = parts[0].substring(4);
                    return 1;
                }
                // For a single sign, the sign and the digit run after it are passed to IntParser
                // and the result is added. "&P-2x" passes "-2" and leaves "x". A sign with no
                // digits adds 0 but is still consumed.
                int add = 0;
                if (parts[0].length() > 2) {
                    if (parts[0].charAt(2) == '+' || parts[0].charAt(2) == '-') {
                        ++i;
                        if (parts[0].length() <= 3) {
                            add = 0;
                        } else {
                            int j = 3;
                            while (j < parts[0].length()) {
                                if (!Character.isDigit(parts[0].charAt(j))) break;
                                ++j;
                            }
                            if (j > 3) {
                                add = IntParser.parse(7, parts[0].substring(2, j - 2 + 2));
                            }
                            i = j;
                        }
                    }
                }
                ((LineBuilder)this.pool).pendingText = ((LineBuilder)this.pool).pendingText + (c + add);
                ((LineBuilder)this.pool).pool = ((LineBuilder)this.pool).wrapPolicy;
                parts[0] = parts[0].substring(i);
                return 1;
            }
            case 'D': {
                // Formats the current date with built-in format 14 of the workbook's style host,
                // in the host's locale.
                DateValue today = DateValue.now();
                StyleHost formatter = ((LineBuilder)this.pool).sheet.workbook.book.settings.style;
                ((LineBuilder)this.pool).pendingText = ((LineBuilder)this.pool).pendingText + formatter.getFormat(14).format(formatter.locale, today).getText();
                break;
            }
            case 'F': {
                // If resolving the file name throws, nothing is appended, but the code is still
                // consumed.
                try {
                    ((LineBuilder)this.pool).pendingText = ((LineBuilder)this.pool).pendingText + FileInfo.getFileName(((LineBuilder)this.pool).sheet.workbook.book.fileName);
                }
                catch (Exception e) {
                    // the text stays unchanged
                }
                break;
            }
            // 'G' switches to the header code without consuming anything from parts[0].
            case 'G': {
                ((LineBuilder)this.pool).pool = ((LineBuilder)this.pool).headerCode;
                return 1;
            }
            case 'T': {
                String pattern;
                StyleHost formatter = ((LineBuilder)this.pool).sheet.workbook.book.settings.style;
                String format = formatter.getFormatCode(21);
                // Cuts the time format at its last ':', so "h:mm:ss" becomes "h:mm". A 12-hour
                // setting then appends " AM/PM".
                String timeFormat = format.substring(0, format.lastIndexOf(":") + 0);
                if (formatter.format.is12Hour) {
                    timeFormat = timeFormat + " AM/PM";
                }
                pattern = timeFormat;
                DateValue now = DateValue.now();
                ((LineBuilder)this.pool).pendingText = ((LineBuilder)this.pool).pendingText + formatter.formatDate(pattern, now, true).getText();
                break;
            }
            case 'Z': {
                try {
                    ((LineBuilder)this.pool).pendingText = ((LineBuilder)this.pool).pendingText + FileInfo.getDirectory(((LineBuilder)this.pool).sheet.workbook.book.fileName);
                }
                catch (Exception e) {
                    // the text stays unchanged
                }
                break;
            }
            // "&&" yields one literal ampersand.
            case '&': {
                ((LineBuilder)this.pool).pendingText = ((LineBuilder)this.pool).pendingText + "&";
                break;
            }
            default: {
                // An unknown code first lays out any pending text, then hands over to the footer
                // code without consuming parts[0].
                if (((LineBuilder)this.pool).pendingText != null && ((LineBuilder)this.pool).pendingText.length() > 0) {
                    ((LineBuilder)this.pool).layoutText();
                }
                ((LineBuilder)this.pool).pool = ((LineBuilder)this.pool).footerCode;
                return 1;
            }
        }
        ((LineBuilder)this.pool).pool = ((LineBuilder)this.pool).wrapPolicy;
        // Every code that reaches this point is exactly two characters long.
        parts[0] = parts[0].substring(2);
        return 1;
    }

    /**
     * The handler is bound to one LineBuilder, stored as the pool and cast on each call.
     */
    public FormatCodeHandler(LineBuilder context) {
        super(0);
        this.pool = context;
    }
}
