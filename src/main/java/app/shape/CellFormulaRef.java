package app.shape;

import android.support.v4.media.b_2;
import android.support.v4.media.c_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;
import app.office.util.OfficeMathUtil;
import app.chart.math.MathStringHelpers;
import app.util.DocUtils;
import app.util.StringUtil;

public final class CellFormulaRef {
    public ExternalReference source;
    public CellArea range;
    public String sheet;
    public boolean valid;
    public String bookName;
    public String location;
    public String target;

    public CellFormulaRef(ExternalReference ref) {
        int e;
        this.valid = true;
        this.source = ref;
        Workbook3 workbook = ref.context.document.book;
        boolean is03 = !workbook.book.isExtendedFormat();
        this.range = new CellArea();
        if (this.source.rawBytes != null) {
            e = is03 ? 2 : 4;
            byte kind = this.source.rawBytes[e];
            if (kind == 25) {
                byte ptgLabelType = this.source.rawBytes[e + 1];
                if (ptgLabelType == 1 || ptgLabelType == 64 || ptgLabelType == 65) {
                    e += 4;
                }
            }
            kind = this.source.rawBytes[e];
            boolean isFormula = false;
            boolean isSameBook = false;
            short refIndex = -1;
            switch (kind) {
                case 24:
                case 35:
                case 67:
                case 99:
                    this.valid = false;
                    break;
                case 57:
                case 89:
                case 121:
                    this.valid = false;
                    refIndex = DocUtils.readShortLE(e + 1, this.source.rawBytes);
                    break;
            }
            if (refIndex != -1) {
                CellAddress addr = workbook.refTable.get(refIndex);
                // both sheet indexes set to 65534 mark a reference to a whole book
                isFormula = addr.firstSheet == addr.lastSheet && (addr.firstSheet & 65535) == 65534;
                isSameBook = isFormula && (addr.bookIndex & 65535) == workbook.activeSheetId;
            }
            String text = this.source.toText(new FormulaTextBuilder(0, workbook.book));
            if (text != null) {
                int pos = text.lastIndexOf(33);
                if (pos == -1) {
                    this.location = text;
                } else if (pos != text.length() - 1) {
                    int e2;
                    this.sheet = text.substring(0, pos + 0);
                    if (!StringUtil.isNullOrEmpty(this.sheet) && this.sheet.charAt(0) == '\'') {
                        this.sheet = c_2.f(this.sheet, 2, 1, 1);
                    }
                    this.location = text.substring(pos + 1);
                    this.location = StringUtil.replace(this.location, "$", "");
                    e = this.sheet.indexOf(']');
                    if (!is03) {
                        int left;
                        int right;
                        if (e != -1) {
                            e2 = this.sheet.indexOf('[');
                            if (e2 == 0) {
                                this.bookName = MathStringHelpers.substringRange(e, -1, 1, this.sheet, 1);
                            } else {
                                left = e2 + 0;
                                right = e - e2;
                                this.bookName = this.sheet.substring(0, left) + this.sheet.substring(e2 + 1, (right - 1) + (e2 + 1));
                            }
                            this.bookName = StringUtil.replace(this.bookName, "''", "'");
                            this.sheet = this.sheet.substring(e + 1);
                        } else if (isFormula) {
                            this.bookName = isSameBook ? workbook.book.fileName : this.sheet;
                            this.sheet = null;
                        }
                    }
                    if (!this.valid && this.bookName == null && (this.sheet == null || "".equals(this.sheet))) {
                        DefinedName name = workbook.names.findEntryByRef(this.location);
                        if (name != null) {
                            int sheetIndex = name.record.count;
                            if (sheetIndex != 0) {
                                this.sheet = workbook.getSheet(sheetIndex - 1).name;
                            }
                        }
                    }
                    if (is03) {
                        this.sheet = e != -1 ? NameTable.quoteName(this.sheet, 0, true) : StringBuilders.startWith('\u0002').append(this.sheet).toString();
                    }
                    if (!is03 && "#REF!".equals(this.sheet)) {
                        this.sheet = this.source.context.document.book.getSheet(0).name;
                    }
                    if (this.valid) {
                        this.range = CellArea.parse(this.location);
                    }
                } else {
                    this.sheet = "#REF!";
                    if (!is03) {
                        this.sheet = this.source.context.document.book.getSheet(0).name;
                    }
                    this.location = "A1";
                }
            }
        } else if (!StringUtil.isNullOrEmpty(this.source.text)) {
            if (is03) {
                int p = this.source.text.lastIndexOf(33);
                if (p > -1) {
                    this.sheet = NameTable.unquote(this.source.text.substring(0, 0 + p), 0, true);
                    this.sheet = NameTable.quoteName(this.sheet, 0, true);
                }
                this.location = this.source.text.substring(p + 1);
            } else {
                String text = this.source.text;
                int p = text.lastIndexOf(33);
                if (p == -1) {
                    return;
                }
                String prefix = NameTable.unquote(text.substring(0, p + 0), 0, true);
                int open = prefix.lastIndexOf(91);
                if (open == -1) {
                    return;
                }
                int close = prefix.lastIndexOf(93);
                if (open != 0) {
                    int start = open + 1;
                    this.bookName = prefix.substring(0, open + 0) + prefix.substring(start, close - open - 1 + start);
                } else {
                    this.bookName = MathStringHelpers.substringRange(close, -1, 1, prefix, 1);
                }
                this.sheet = prefix.substring(close + 1);
                this.location = text.substring(p + 1);
            }
            if (this.location.indexOf(58) == -1) {
                int[] r = CellNames.parseReference(this.location.toCharArray(), 0, this.location.length() - 1, true);
                if (r != null) {
                    if (r[0] != -1) {
                        CellArea cellArea = this.range;
                        int i = r[0];
                        cellArea.startRow = i;
                        cellArea.endRow = i;
                    }
                    if (r[1] != -1) {
                        CellArea cellArea2 = this.range;
                        int i3 = r[1];
                        cellArea2.startColumn = i3;
                        cellArea2.endColumn = i3;
                    }
                } else {
                    this.valid = false;
                }
            } else {
                this.range = CellArea.parse(this.location);
                if (is03) {
                    if (this.range.startRow > 65535) {
                        this.range.startRow = 65535;
                    }
                    if (this.range.endRow > 65535) {
                        this.range.endRow = 65535;
                    }
                    if (this.range.startColumn > 255) {
                        this.range.startColumn = 255;
                    }
                    if (this.range.endColumn > 255) {
                        this.range.endColumn = 255;
                    }
                }
            }
        }
    }

    public final int write(byte[] data, int offset) {
        int length;
        if (!this.valid) {
            data[offset] = (byte) 82;
            data[offset + 1] = (byte) 0;
            int pos = offset + 4;
            if (this.location != null) {
                int[] index = new int[]{pos};
                OfficeMathUtil.writeOptionalString(data, index, this.location);
                pos = index[0];
            }
            int end;
            if (this.sheet != null) {
                int[] index = new int[]{pos};
                OfficeMathUtil.writeOptionalString(data, index, this.sheet);
                end = data[pos + 2] == (byte) 0 ? index[0] + 1 : index[0] + 2;
            } else {
                end = pos + 2;
            }
            length = end - offset;
            System.arraycopy(DocUtils.shortToBytes((short) (length - 4)), 0, data, offset + 2, 2);
        } else {
            data[offset] = (byte) 81;
            data[offset + 1] = (byte) 0;
            int pos = offset + 4;
            System.arraycopy(DocUtils.intToBytes(this.range.startRow), 0, data, pos, 2);
            int next = b_2.d(pos, 2, DocUtils.intToBytes(this.range.endRow), 0, data, 2, pos, 4);
            data[next] = (byte) this.range.startColumn;
            data[pos + 5] = (byte) this.range.endColumn;
            int namePos = pos + 6;
            int end;
            if (this.sheet != null) {
                int[] index = new int[]{namePos};
                OfficeMathUtil.writeOptionalString(data, index, this.sheet);
                end = data[namePos + 2] == (byte) 0 ? index[0] + 1 : index[0] + 2;
            } else {
                end = namePos + 2;
            }
            length = end - offset;
            System.arraycopy(DocUtils.shortToBytes((short) (length - 4)), 0, data, offset + 2, 2);
        }
        return length;
    }

    public final int getSize() {
        int size;
        if (this.valid) {
            size = 3 + 7;
        } else {
            size = this.location.length() + 3 + 4;
            if (!OfficeMathUtil.isAsciiString(this.location)) {
                size += this.location.length();
            }
        }
        size += 2;
        if (this.sheet != null) {
            size++;
            size += this.sheet.length() + 1;
            if (!OfficeMathUtil.isAsciiString(this.sheet)) {
                size += this.sheet.length() + 1;
            }
        }
        return size;
    }
}
