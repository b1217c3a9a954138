package app.pdf;

import app.shape.Color2;

/**
 * Writes a page's text (ContentWriter.visitText): each TextBox as one text object in its fill
 * colour and standard font (StandardFont) at its size, the baseline starting at its origin. The
 * page's space runs downwards (PageState), so the text matrix turns the glyphs upright. Text is
 * encoded in WinAnsiEncoding; characters outside it are written as '?'.
 */
public final class TextState {
    public final PageState page;

    public TextState(PageState page) {
        this.page = page;
    }

    public void track(TextBox box) {
        if (box.text == null || box.text.isEmpty() || box.style == null || box.origin == null) {
            return;
        }
        StandardFont font = StandardFont.forStyle(this.page.document, box.style);
        this.page.usedResources.addEntry(font, 1);
        this.page.stateStack.setColor(box.begin != null ? box.begin : Color2.fromRgb(0, 0, 0), false, this.page.output);
        StringBuilder sb = new StringBuilder(box.text.length() + 64);
        sb.append("BT /").append(font.getName()).append(' ');
        StreamWriter.appendNumber(box.style.size, sb);
        sb.append(" Tf 1 0 0 -1 ");
        StreamWriter.appendPoint(box.origin, sb);
        sb.append(" Tm (");
        for (int i = 0; i < box.text.length(); i++) {
            char c = winAnsi(box.text.charAt(i));
            if (c == '(' || c == ')' || c == '\\') {
                sb.append('\\');
            }
            if (c == '\r' || c == '\n') {
                c = ' ';
            }
            sb.append(c);
        }
        sb.append(") Tj ET");
        this.page.output.writeLine(sb.toString());
    }

    // The WinAnsiEncoding byte of a character, as the char of that value; '?' when it has none.
    private static char winAnsi(char c) {
        if (c < 128 || c >= 160 && c <= 255) {
            return c;
        }
        switch (c) {
            case '\u20ac': return (char) 0x80;
            case '\u201a': return (char) 0x82;
            case '\u0192': return (char) 0x83;
            case '\u201e': return (char) 0x84;
            case '\u2026': return (char) 0x85;
            case '\u2020': return (char) 0x86;
            case '\u2021': return (char) 0x87;
            case '\u02c6': return (char) 0x88;
            case '\u2030': return (char) 0x89;
            case '\u0160': return (char) 0x8a;
            case '\u2039': return (char) 0x8b;
            case '\u0152': return (char) 0x8c;
            case '\u017d': return (char) 0x8e;
            case '\u2018': return (char) 0x91;
            case '\u2019': return (char) 0x92;
            case '\u201c': return (char) 0x93;
            case '\u201d': return (char) 0x94;
            case '\u2022': return (char) 0x95;
            case '\u2013': return (char) 0x96;
            case '\u2014': return (char) 0x97;
            case '\u02dc': return (char) 0x98;
            case '\u2122': return (char) 0x99;
            case '\u0161': return (char) 0x9a;
            case '\u203a': return (char) 0x9b;
            case '\u0153': return (char) 0x9c;
            case '\u017e': return (char) 0x9e;
            case '\u0178': return (char) 0x9f;
            default: return '?';
        }
    }
}
