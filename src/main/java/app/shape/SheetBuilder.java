package app.shape;

import java.util.ArrayList;

/**
 * The HTML import's cell writer (HtmlParseContext.builder): the sheet and position the next
 * text lands on, the text collected for the current cell with its rich-text runs, and the flags
 * HtmlTagParser.flushText checks in order (nested frame, title, link, paragraph, break, heading,
 * pending text). Writing the collected cell belongs to the missing tag builder: flush refuses
 * like HtmlParseContext.
 */
public final class SheetBuilder {
    public HtmlParseContext context;
    /** The context of the frame being parsed while nestedMode is set. */
    public HtmlParseContext nested;
    public Workbook2 workbook;
    public Worksheet2 sheet;
    /** Row and column of the next cell; clamped to 0 before a shape is anchored. */
    public int posX;
    public int posY;
    public String text = "";
    public Run pendingRun;
    public final ArrayList runs = new ArrayList();
    /** The open tags' fonts, innermost last (CellStyle entries; the missing tag builder pushes them). */
    public final ArrayList pendingStyles = new ArrayList();
    public final ArrayList pendingLinks = new ArrayList();
    public boolean nestedMode;
    public boolean pendingTitle;
    public boolean inLink;
    public boolean inParagraph;
    public boolean inBreak;
    public boolean inHeading;
    public boolean pendingText;
    /** Text is kept as markup: run offsets then count the tags too. */
    public boolean rawMode;

    public void setSheet(Worksheet2 sheet) {
        this.sheet = sheet;
    }

    public void flush() {
        throw HtmlParseContext.unsupported();
    }

    /** Escapes markup characters; run offsets are lengths in this escaped form. */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The font of the innermost open tag (the top of pendingStyles). */
    public CellStyle currentStyle() {
        return (CellStyle) this.pendingStyles.get(this.pendingStyles.size() - 1);
    }

    /**
     * A rich-text run of the collected cell text (a link or a line break): start is the length of
     * the text before it (in escaped form), end the length of the run's own text, style its font.
     */
    public static final class Run {
        /** The context's counter the run was made under (HtmlParseContext.wrapperCount). */
        public final int id;
        public int start;
        public int end;
        public CellStyle style;

        public Run(int id) {
            this.id = id;
        }
    }
}
