/*
 * Builds a field caption and numbers it past matching sibling captions. formatLabel gives
 * "<function> of <name>" when prefixed, or the name alone otherwise. The constructor chooses
 * labelType and then scans the owner's fields for headers that match that caption
 * case-insensitively. It appends one more than the highest number found to pageNumber.
 */
package app.shape;

import app.parse.IntParser;
import app.util.DocUtils;
import java.util.ArrayList;

public final class PageLabel
{
    public ConnectionRequest document;
    public int startIndex;
    public int endIndex;
    public String text;
    public int level;
    public short flags;
    public boolean prefixed;
    public String pageNumber;
    public int labelType;

    public final String formatLabel() {
        return this.prefixed ? DocUtils.functionName(this.labelType) + " of " + this.pageNumber : this.pageNumber;
    }

    public PageLabel(ConnectionRequest doc) {
        this.document = doc;
        this.prefixed = true;
        // labelType stays 0 for numeric documents, and becomes 1 otherwise when the axis holds
        // text or dates.
        if (!this.document.isNumeric()) {
            AxisResolve axis = this.document.info.axis;
            boolean numericOnly = !axis.containsText() && !axis.containsDates();
            if (!numericOnly) {
                this.labelType = 1;
            }
        }

        this.pageNumber = this.document.getName();
        String prefix = (DocUtils.functionName(this.labelType) + " of " + this.pageNumber).toLowerCase();
        int prefixLength = prefix.length();
        int suffix = 0;

        // Find the highest number already appended to a sibling carrying the same caption.
        for (ConnectionRequest sibling : (ArrayList<ConnectionRequest>) this.document.owner.fields) {
            if (sibling.header.getName() == null) {
                continue;
            }

            String name = sibling.header.getName().toLowerCase();
            if (name.length() < prefixLength || !name.startsWith(prefix)) {
                continue;
            }

            // A header equal to the caption counts as number 1, so a lone match yields suffix 2.
            if (name.length() == prefixLength) {
                if (suffix < 1) {
                    suffix = 1;
                }
                continue;
            }

            // Only an all-digit tail counts. With function name f, header "f of sales12" gives 12
            // and "f of sales x" is ignored.
            char[] chars = name.toCharArray();
            boolean digitsOnly = true;
            for (int index = prefixLength; index < chars.length; ++index) {
                char ch = chars[index];
                if (ch < '0' || ch > '9') {
                    digitsOnly = false;
                    break;
                }
            }

            if (digitsOnly) {
                int number = IntParser.parseInt(name.substring(prefixLength));
                if (number > suffix) {
                    suffix = number;
                }
            }
        }

        // The number is added to the name, not to the caption. Headers "f of sales" and "f of
        // sales4" turn pageNumber "Sales" into "Sales5". With no match, the name stays unchanged.
        if (suffix != 0) {
            this.pageNumber += suffix + 1;
        }
    }

    public PageLabel() {
    }
}
