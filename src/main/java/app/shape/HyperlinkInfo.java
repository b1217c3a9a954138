/*
 * Holds one hyperlink on a worksheet cell area: its target, tooltip and display text, plus the
 * table that owns it. The target can be prefixed on set, sorted into URL, file-path or in-workbook
 * forms, and copied to another link through a sheet mapper. That copy can also add a matching
 * defined name to the destination workbook. applyHyperlink is static and works apart from the link
 * data: it finds or creates the workbook's hyperlink cell style and makes it the parent of a
 * cell's style.
 */
package app.shape;

import app.pdf.DrawingUtils;
import app.regex.RegexPattern;
import app.util.StringUtil;
import java.util.ArrayList;

public final class HyperlinkInfo {
    public HyperlinkTable owner;
    /**
     * Only its top-left corner (startRow, startColumn) is read, by resolveDisplayText.
     */
    public CellArea cellRef;
    public String target;
    public String tooltip;
    public String displayText;

    /**
     * Refreshes displayText from the top-left cell of cellRef when that cell holds text (value type 4).
     * Otherwise the stored text is returned unchanged.
     */
    public String resolveDisplayText() {
        // A link without an owner table, as after the no-argument constructor, returns its stored
        // text as is.
        final Worksheet2 setOwner = (this.owner == null) ? null : this.owner.getWorksheet();
        if (setOwner != null) {
            final Cell7 cell = setOwner.cellData.getCell(this.cellRef.startRow, this.cellRef.startColumn, true);
            if (cell != null && cell.value.valueType == 4) {
                this.displayText = cell.getDisplayValue();
                // A style that needs a quote gets a leading apostrophe, e.g. 123 becomes '123.
                if (cell.getStyle().needsQuote()) {
                    this.displayText = DrawingUtils.newBuilder("'").append(this.displayText).toString();
                }
            }
        }
        return this.displayText;
    }

    public HyperlinkInfo(final HyperlinkTable owner, final CellArea cellRef) {
        this.owner = owner;
        this.cellRef = cellRef;
    }

    public HyperlinkInfo() {
    }

    public void setTarget(final String s, final boolean b) {
        if (s == null) {
            this.target = null;
            return;
        }
        final String lowerCase = s.toLowerCase();
        if (!lowerCase.startsWith("http:") && !lowerCase.startsWith("www.") && !lowerCase.startsWith("https:") && !lowerCase.startsWith("mailto:") && s.length() > 2) {
            s.charAt(1);
        }
        this.target = (b && lowerCase.startsWith("www.")) ? android.support.v4.media.a_2.g("http://", s) : s;
    }

    /**
     * Copies the three text fields; owner and cellRef stay as they are. When the mapper is neither
     * simple nor same-sheet and is in mode 2, a name entry may be added. This happens when the
     * target matches a name in the source workbook but none in this one. In that case both links
     * must have an owner.
     */
    public void copyFrom(final HyperlinkInfo hyperlinkInfo, final SheetMapper sheetMapper) {
        this.target = hyperlinkInfo.target;
        this.tooltip = hyperlinkInfo.tooltip;
        this.displayText = hyperlinkInfo.displayText;
        if (!sheetMapper.isSimple() && !sheetMapper.isSameSheet() && sheetMapper.mode == 2 && hyperlinkInfo.owner.getWorksheet().workbook.names.findEntryByRef(hyperlinkInfo.target) != null && this.owner.getWorksheet().workbook.names.findEntryByRef(hyperlinkInfo.target) == null) {
            final SheetNameTable names = this.owner.getWorksheet().workbook.names;
            final String target = hyperlinkInfo.target;
            // Splits at the last '!': for Sheet1!Total the sheet is parsed from the text before
            // index 6 and the name is Total. Without '!' the whole target is added with sheet
            // index -1.
            final int lastIndex = target.lastIndexOf(33);
            if (lastIndex < 0) {
                names.getOrAddEntry(-1, target);
            }
            else {
                names.getOrAddEntry(names.parseSheetName(target, lastIndex), target.substring(lastIndex + 1));
            }
        }
    }

    /**
     * Makes the workbook's hyperlink style the parent of the cell's style, creating that style on
     * first use. It then copies the link font into the cell's style and writes the style back to
     * the cell.
     */
    public static void applyHyperlink(final Cell7 cell7) {
        final Workbook3 calcEngine = cell7.sheet.workbook.workbook;
        final CellStyle2 style = cell7.getRecord();
        final ResponseHandler styles = calcEngine.hyperlinks;
        int i = 0;
        CellStyle2 linkStyle;
        // an existing style of kind 8, otherwise the one named "Hyperlink"
        while (true) {
            if (i >= ((ArrayList) styles.items).size()) {
                linkStyle = ((Workbook3) styles.target).styles.findStyle("Hyperlink");
                break;
            }
            if (styles.getItem(i).kind == 8) {
                linkStyle = styles.getItem(i);
                break;
            }
            i++;
        }
        // A new link style takes the default font's name, size and family, not bold or italic,
        // blue, with underline 1.
        if (linkStyle == null) {
            final CellStyle font = calcEngine.getDefaultFont();
            linkStyle = new CellStyle2(calcEngine);
            final Workbook3 workbook = linkStyle.workbook;
            if (workbook == null) {
                linkStyle.name = "Hyperlink";
            }
            else if (workbook.getDefaultStyle() != linkStyle) {
                if (!linkStyle.workbook.styles.isEditable()) {
                    // A style table that is not editable cannot take a new named style, so this
                    // throws instead.
                    throw new SheetStateException(10, "Invalid operation for LightCells mode");
                }
                linkStyle.name = "Hyperlink";
                if (!StringUtil.isBlank("Hyperlink")) {
                    linkStyle.parentIndex = 0;
                    linkStyle.setCustomized(false);
                    final WorkbookStyleTable table = (WorkbookStyleTable) linkStyle.workbook.styles;
                    linkStyle.setCustomized(false);
                    final String name = linkStyle.name;
                    // When no name matches, the downward scan leaves freeSlot at the lowest null
                    // slot, e.g. [A, null, B, null] gives 1. It stays -1 if no slot is null.
                    int index = table.items.size() - 1;
                    int freeSlot = -1;
                    // replace a style of the same name, else insert at the lowest free slot
                    while (true) {
                        if (index <= -1) {
                            table.insertStyle(freeSlot, linkStyle);
                            break;
                        }
                        if (table.items.get(index) == null) {
                            freeSlot = index;
                        }
                        else if (StringUtil.isEqual(((CellStyle2) table.items.get(index)).name, name)) {
                            table.items.set(index, linkStyle);
                            break;
                        }
                        index--;
                    }
                    // Stored in the same hyperlinks list the search above walks. kind becomes 8
                    // just below, so later calls find this style instead of creating another.
                    linkStyle.workbook.hyperlinks.storeItem(linkStyle, true);
                }
            }
            linkStyle.kind = 8;
            linkStyle.getFont().setFont(font.getName(), font.getSize(), true);
            linkStyle.getFont().setFontFamily(font.getFamily());
            linkStyle.getFont().setBold(false);
            linkStyle.getFont().setItalic(false);
            linkStyle.getFont().setColor(Color2.fromRgb(0x0000FF)); // the default theme's hlink colour (ThemeSet)
            linkStyle.getFont().setUnderline(1);
        }
        style.parentIndex = calcEngine.styles.registerStyle(linkStyle);
        final SheetMapper sheetMapper = new SheetMapper(0);
        style.getFont().copyFrom(linkStyle.getFont(), sheetMapper);
        cell7.setStyle(style);
    }

    // -1 when blank, 0 for URLs, 1 for file paths, 2 for references inside the workbook
    public int classifyTarget(final Workbook3 set) {
        if (StringUtil.isBlank(this.target)) {
            return -1;
        }
        final String lowerCase = this.target.toLowerCase();
        if (lowerCase.startsWith("http:") || lowerCase.startsWith("www.") || lowerCase.startsWith("https:") || lowerCase.startsWith("mailto:") || lowerCase.startsWith("my-scheme:")) {
            return (lowerCase.indexOf(91) != -1) ? 1 : 0;
        }
        // A drive letter such as c:\x, or a path starting with two backslashes, is a file path.
        if ((lowerCase.length() > 1 && lowerCase.charAt(1) == ':') || lowerCase.startsWith("\\\\")) {
            return 1;
        }
        // Any other word followed by a colon is taken as a scheme, e.g. ftp:x. The drive-letter
        // test runs first, so c:\x never matches here.
        if (new RegexPattern("^\\w+:", 0x42).match(lowerCase).found) {
            return 0;
        }
        final int sheetSeparator = ExpressionRenderer.findSheetSeparator(this.target);
        if (sheetSeparator != -1) {
            final String substring = this.target.substring(0, sheetSeparator + 0);
            if (substring.indexOf(92) == -1 && substring.indexOf(47) == -1 && substring.indexOf("file:///") == -1) {
                return 2;
            }
            if (set.getSheetByName(StringUtil.wrapWith('\'', substring)) != null) {
                return 2;
            }
        }
        else {
            // target is overwritten with its form without the surrounding quotes and stays so, even when neither lookup
            // matches and 1 is returned.
            this.target = StringUtil.wrapWith('\'', this.target);
            if (set.getSheetByName(this.target) != null) {
                return 2;
            }
            if (set.names.findIndex(this.target, -1, true) != -1) {
                return 2;
            }
        }
        return 1;
    }
}
