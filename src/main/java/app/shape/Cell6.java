/*
 * Holds one column's settings: a width in characters, a style index into the workbook's style
 * list, and a flag byte that packs the outline level with state bits. readRecord fills these from
 * a binary record, and recalculate pushes a style change onto the cells of the column's rows. The
 * width converts to and from pixels through StringUtil2 and is doubled when row and column headers
 * are hidden. Style indexes -1 and 15 both mean the workbook default, so every style check treats
 * them alike.
 */
package app.shape;

import app.util.DocUtils;
import app.util.StringUtil2;
import java.util.HashMap;
import java.util.Map;

public final class Cell6 {
    public short column;
    public Worksheet2 sheet;
    public double value;
    /**
     * -1 means the column has no style of its own; getReference, hasReference and newReference
     * read 15 the same way.
     */
    public int xfIndex = -1;
    /**
     * The low four bits hold the outline level; 16 is wrapped, 32 hidden, 64 locked and 128
     * enabled. The default 0x80 sets only the enabled bit, which hasContent treats as unchanged.
     */
    public byte flags = (byte) 0x80;

    //Constructors
    public Cell6(int column, Worksheet2 sheet, double value) {
        this.column = (short) column;
        this.sheet = sheet;
        this.value = value;

    }
    // Constructors
    public Cell6(int column, Worksheet2 sheet, double value, Cell6 otherCell) {
        this.column = (short) column;
        this.sheet = sheet;
        this.value = value;

        // Settings are copied only from a column at or to the left of this one.
        if (otherCell != null && otherCell.column <= column) {
            copyFrom(otherCell);
        }
    }

    /**
     * Resets the sheet's cell count to -1 before touching cells. A marked mask applies xf whole:
     * the column takes its index, and so does every existing cell in the column, plus a new cell
     * in each row where isEmptyValue holds. Otherwise xf is merged into each cell under the mask,
     * and indexMap maps each old index to its new one so each distinct cell style is merged only
     * once. The column's own style is then merged the same way.
     */
    public final void recalculate(CellStyle2 xf, StyleMask xfFlag) {
        Worksheet4 cellData = this.sheet.cellData;
        cellData.cellCount = -1;
        if (xfFlag.isMarked()) {
            this.xfIndex = this.sheet.workbook.indexOfStyle(xf);

            for(int r = 0; r < cellData.sheetData.getRowCount(); ++r) {
                TableRow row = cellData.sheetData.getRow(r);
                Cell7 cell = row.getCellNoCreate(this.column);
                if (cell != null) {
                    cell.setStyleIndex(this.xfIndex);
                } else if (row.isEmptyValue()) {
                    cell = row.getInsertCell(this.column);
                    cell.setStyleIndex(this.xfIndex);
                }
            }
        } else {
            Map<Integer, Integer> indexMap = new HashMap<>();

            for(int r = 0; r < cellData.sheetData.getRowCount(); ++r) {
                TableRow row = cellData.sheetData.getRow(r);
                Cell7 cell = row.getCellNoCreate(this.column);
                if (cell == null && row.isEmptyValue()) {
                    cell = row.getInsertCell(this.column);
                }

                if (cell != null) {
                    int _xfIndex = cell.getStyleIndex();
                    if (indexMap.get(_xfIndex) != null) {
                        cell.setStyleIndex(indexMap.get(_xfIndex));
                    } else {
                        CellStyle2 _xf = cell.getStyle();
                        StyleWriter.copyStyle(xf, _xf, xfFlag);
                        cell.setStyle(_xf);
                        indexMap.put(_xfIndex, cell.getStyleIndex());
                    }
                }
            }

            CellStyle2 newXf = this.newReference();
            StyleWriter.copyStyle(xf, newXf, xfFlag);
            this.xfIndex = this.sheet.workbook.indexOfStyle(newXf);
        }

    }

    public final void readRecord(byte[] input) {
        int vl = DocUtils.readUnsignedShort(4, input) & '\uffff';
        // Gives the width in hundredths of a character. With a max digit width of 0 and vl 2560,
        // 2560/2.56 + 0.5 floors to 1000, giving 10.0.
        this.value = Math.floor(((double)vl - StringUtil2.maxDigitWidth(this.sheet.workbook)) / 2.56 + (double)0.5F) / (double)100.0F;
        // Widths below one character use vl*100/(digit width+256) instead, rounded to hundredths.
        if (this.value < (double)1.0F) {
            this.value = (int)((double)vl * (double)100.0F / (double)((StringUtil2.maxDigitWidth(this.sheet.workbook) + 256)) + (double)0.5F) / 100.0;
        }

        this.xfIndex = DocUtils.readUnsignedShort(6, input) & '\uffff';
        // 65535 marks no style, and an index past the workbook's style count falls back to 15, the
        // default.
        if (this.xfIndex == 65535) {
            this.xfIndex = -1;
        } else if (this.xfIndex >= this.sheet.workbook.styles.count()) {
            this.xfIndex = 15;
        }

        // Keeps the upper four bits and takes the level from the low three bits of byte 9.
        this.flags = (byte)(this.flags & 240 | (byte)(input[9] & 255 & 7));
        if ((input[8] & 255 & 1) != 0) {
            this.setHidden(true);
        }

        // In byte 8, mask 1 sets hidden, mask 2 clears enabled and mask 4 sets locked; mask 16 of
        // byte 9 sets wrapped.
        this.setEnabled((input[8] & 255 & 2) == 0);
        this.setLocked((input[8] & 255 & 4) != 0);
        if ((input[9] & 255 & 16) != 0) {
            this.setWrapped(true);
        }

    }

    public final void copyFrom(Cell6 otherCell) {
        this.value = otherCell.value;
        this.xfIndex = otherCell.xfIndex;
        this.flags = otherCell.flags;
        // A style index from another workbook would point into the wrong list, so the style is
        // registered in this workbook and that index is kept.
        if (otherCell.sheet.workbook != this.sheet.workbook) {
            this.xfIndex = this.sheet.workbook.indexOfStyle(otherCell.getReference());
        }

    }

    public final CellStyle2 getReference() {
        return this.xfIndex != -1 && this.xfIndex != 15 ? this.sheet.workbook.getStyle(this.xfIndex) : this.sheet.workbook.getDefaultStyle();
    }

    public final int encodeValue() {
        int vl = StringUtil2.widthToPixels(this.value, this.sheet.workbook);
        // The pixel width is doubled when headers are hidden, and setIntValue halves it back.
        return this.sheet.isRowColHeadersHidden() ? vl << 1 : vl;
    }

    public final boolean hasContent() {
        // True when the column has its own style, any flag differs from the default 0x80, or the
        // width differs from the sheet's default.
        return this.hasReference() || (this.flags & 255) != 128 || this.value != this.sheet.cellData.columnInfos.defaultValue;
    }

    public final byte getLevelBits() {
        return (byte)(this.flags & 255 & 15);
    }

    public final boolean hasReference() {
        return this.xfIndex != -1 && this.xfIndex != 15;
    }

    public final void setIntValue(int width) {
        if (this.sheet.isRowColHeadersHidden()) {
            // Undoes the doubling done in encodeValue, so encodeValue followed by setIntValue
            // round-trips up to the pixel conversion.
            width >>= 1;
        }

        this.setValue(StringUtil2.pixelsToWidth(width, this.sheet.workbook));
    }

    public final CellStyle2 newReference() {
        // Builds an unregistered style carrying the column's own index, or 15 when it has none,
        // for callers to edit and then register through indexOfStyle.
        CellStyle2 newXf = new CellStyle2(this.sheet.workbook);
        if (this.xfIndex != -1 && this.xfIndex != 15) {
            newXf.setIndex(this.xfIndex, this.sheet.workbook);
        } else {
            newXf.setIndex(15, this.sheet.workbook);
        }

        return newXf;
    }

    public final boolean isHiddenFlag() {
        return (this.flags & 255 & 32) != 0;
    }

    public final void setHidden(boolean h) {
        this.flags = (byte)(h ? this.flags | 32 : this.flags & 223);
    }

    public final void setLocked(boolean l) {
        this.flags = (byte)(l ? this.flags | 64 : this.flags & 191);
    }

    public final void setEnabled(boolean e) {
        this.flags = (byte)(e ? this.flags | 128 : this.flags & 127);
    }

    public final void setWrapped(boolean w) {
        this.flags = (byte)(w ? this.flags | 16 : this.flags & 239);
    }

    public final void setValue(double vl) {
        this.value = vl;
        // Double.MIN_VALUE is the smallest positive double, so a zero or negative width hides the
        // column.
        if (vl < Double.MIN_VALUE) {
            this.setHidden(true);
        } else {
            this.setHidden(false);
        }

        // Any width set here clears the locked and enabled bits.
        this.setLocked(false);
        this.setEnabled(false);
    }

    public final void resetTo(boolean h) {
        this.setHidden(h);
        this.setLocked(false);
        this.setEnabled(false);
        // Showing a zero-width column restores the sheet's default width.
        if (!h && this.value == (double)0.0F) {
            this.value = this.sheet.cellData.columnInfos.defaultValue;
        }

    }

    public final boolean sameReferenceAs(Cell6 otherCell) {
        if (otherCell == null) {
            // With no other column, this is true only when this column uses the default style.
            return this.xfIndex == -1 || this.xfIndex == 15;
        } else {
            return this.getReference().equals(otherCell.getReference());
        }
    }

    public final boolean isSameAs(Cell6 otherCell) {
        // The tolerance is Double.MIN_VALUE, so widths must match almost exactly.
        return this.xfIndex == otherCell.xfIndex && this.flags == otherCell.flags && Math.abs(this.value - otherCell.value) <= Double.MIN_VALUE;
    }


    /** hasReference under the name the row-height layout uses: the column has a style of its own. */
    public final boolean hasStyle() {
        return hasReference();
    }

    /** getReference under the name the row-height layout uses: the column's style. */
    public final CellStyle2 style() {
        return getReference();
    }

    /** The column's width in pixels (value is in characters), as Worksheet4.getColumnWidthPixels converts it; ChartRenderer's text overflow adds it. */
    public final int width() {
        return app.util.StringUtil2.widthToPixels(this.value, this.sheet.workbook);
    }
}
