/*
 * Formula tokens for named, sheet and external references. Each token can print itself, report a
 * size, resolve against a FormulaParser2's workbook, and produce two byte encodings, toPtgBytes
 * and toNamedBytes. Unresolved tokens turn into resolved ones through dereference: name, sheet and
 * extern-ref tokens cache their result in the parser's namedRefs under their name, and may append
 * entries to the workbook's externalSheets and refTable. The base write hands off to whatever
 * dereference returns, and only ExternIndexToken and RawBytesToken override write to put bytes
 * into the EncodeState. The static helpers build records from StringNode.encodeWithHeader pieces
 * joined by marker bytes.
 */
package app.shape;

import app.export2.BinaryUtils;
import app.util.StringUtil;
import app.util.TextUtil;

public abstract class FormulaToken {
    /**
     * Subclasses return either a fixed number or the kind of the external link they point at.
     */
    public abstract int size(FormulaParser2 formulaParser);

    public abstract FormulaToken dereference(FormulaParser2 formulaParser);

    public abstract void appendTo(StringBuilder sb);

    public abstract RawBytesToken toPtgBytes(FormulaParser2 formulaParser);

    public abstract RawBytesToken toNamedBytes(FormulaParser2 formulaParser);

    /**
     * Recurses into the dereferenced token, so any subclass whose dereference returns itself must
     * also override write, or this call never ends.
     */
    public FormulaToken write(FormulaParser2 formulaParser, EncodeState state) {
        return dereference(formulaParser).write(formulaParser, state);
    }

    /**
     * Builds encoded left, then a single byte 1, then encoded right; a null right is encoded as
     * the empty string.
     */
    public static byte[] encodeStringPair(String left, String right) {
        byte[] leftEncoded = StringNode.encodeWithHeader(0, 0, left);
        byte[] result;
        if (right == null) {
            right = "";
        }
        // The first argument reserves leftEncoded.length + 1 leading bytes, which are then filled
        // by the copy and the separator byte.
        result = StringNode.encodeWithHeader(leftEncoded.length + 1, 0, right);
        System.arraycopy(leftEncoded, 0, result, 0, leftEncoded.length);
        result[leftEncoded.length] = 1;
        return result;
    }

    public static byte[] encodeSheetRange(String bookName, String firstSheet, String lastSheet) {
        // With no book name the prefix is the two bytes 1 and 2; otherwise it is the encoded book
        // name.
        byte[] prefix = StringUtil.isEmpty(bookName) ? new byte[]{1, 2} : StringNode.encodeWithHeader(0, 0, bookName);
        // Uses the single-sheet form when both names match or the last is empty. For example,
        // ("Book", "S1", "S1") gives the prefix, a 1, the encoded "S1" and a trailing 2.
        if (StringUtil.equalStrings(firstSheet, lastSheet) || StringUtil.isEmpty(lastSheet)) {
            String sheet;
            if (firstSheet == null) {
                sheet = "";
            } else {
                sheet = firstSheet;
            }

            // A null first sheet is encoded as empty; the second argument 1 reserves the one
            // trailing byte set below.
            byte[] result = StringNode.encodeWithHeader(prefix.length + 1, 1, sheet);
            System.arraycopy(prefix, 0, result, 0, prefix.length);
            result[prefix.length] = 1;
            // A trailing 2 marks the single-sheet form; the range form below sets this byte to 1
            // and appends the last sheet's encoding.
            result[result.length - 1] = 2;
            return result;
        } else {
            byte[] withFirst = StringNode.encodeWithHeader(prefix.length + 1, 1, firstSheet);
            System.arraycopy(prefix, 0, withFirst, 0, prefix.length);
            withFirst[prefix.length] = 1;
            withFirst[withFirst.length - 1] = 1;
            // The last sheet's encoding follows withFirst, whose own trailing byte was set to 1
            // above.
            byte[] result = StringNode.encodeWithHeader(withFirst.length, 0, lastSheet);
            System.arraycopy(withFirst, 0, result, 0, withFirst.length);
            return result;
        }
    }

    /**
     * Writes the workbook's sheetIndex of the sheets at positions first and last as 16-bit values,
     * keeping only the low 16 bits after the short cast.
     */
    public static byte[] encodeRange(int first, int last, FormulaParser2 formulaParser) {
        byte[] bytes;
        if (StringUtil.isEmpty("")) {
            if (first == last) {
                // Single-sheet form: six bytes, with the first sheet's index written at offset 3
                // below and a final 2.
                bytes = new byte[]{1, 2, 0, 0, 0, 2};
            } else {
                bytes = new byte[]{1, 2, 0, 0, 0, 0, 0, 0};
                // Range form: eight bytes, with the last sheet's index at offset 6 and the first
                // sheet's index at offset 3.
                BinaryUtils.writeShort(6, (short) formulaParser.workbook.getSheet(last).sheetIndex, bytes);
            }
            BinaryUtils.writeShort(3, (short) formulaParser.workbook.getSheet(first).sheetIndex, bytes);
        } else if (first == last) {
            bytes = StringNode.encodeWithHeader(0, 4, "");
            bytes[bytes.length - 1] = 2;
            BinaryUtils.writeShort(bytes.length - 3, (short) formulaParser.workbook.getSheet(first).sheetIndex, bytes);
        } else {
            bytes = StringNode.encodeWithHeader(0, 6, "");
            BinaryUtils.writeShort(bytes.length - 5, (short) formulaParser.workbook.getSheet(first).sheetIndex, bytes);
            BinaryUtils.writeShort(bytes.length - 2, (short) formulaParser.workbook.getSheet(last).sheetIndex, bytes);
        }
        return bytes;
    }

    /**
     * A three-byte record returned by toPtgBytes for self-referencing links, ADDIN and SAME.
     */
    public static byte[] sheetMarker() {
        return new byte[]{1, 2, 0};
    }

    /**
     * By default a token always prints itself and reports true; subclasses return false to keep
     * themselves out of the text.
     */
    public boolean appendIfPrintable(FormulaParser2 formulaParser, StringBuilder sb) {
        appendTo(sb);
        return true;
    }

    /**
     * Among the tokens here, only ExternIndexToken overrides this, so calling it on any other
     * token throws a SheetStateException with code 5 that names the token.
     */
    public short getIndex() {
        throw new SheetStateException(5, "Internal error: unparsed reference-" + this);
    }

    public CellAddress toCellAddress(WorkbookProvider provider) {
        return null;
    }

    /** The token with its reference resolved for the parser (dereference), ready for getIndex. */
    public final FormulaToken resolve(FormulaParser2 formulaParser) {
        return dereference(formulaParser);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        // Builds its text with appendTo; several subclasses override this to return their name or
        // text directly.
        return TextUtil.toText(sb);
    }

    /**
     * Stands for a reference through an add-in link: size 2, and never printed by
     * appendIfPrintable.
     */
    public static final class AddinToken extends FormulaToken {
        @Override
        public int size(FormulaParser2 formulaParser) {
            return 2;
        }

        @Override
        public boolean appendIfPrintable(FormulaParser2 formulaParser, StringBuilder sb) {
            return false;
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append("ADDIN");
        }

        @Override
        public RawBytesToken toPtgBytes(FormulaParser2 formulaParser) {
            return new RawBytesToken(sheetMarker());
        }

        @Override
        public RawBytesToken toNamedBytes(FormulaParser2 formulaParser) {
            return new RawBytesToken(encodeSheetRange("", "", ""));
        }

        @Override
        public FormulaToken dereference(FormulaParser2 formulaParser) {
            Workbook3 workbook = formulaParser.workbook;
            SupBookTable links = workbook.externalSheets;
            // With no links the count is 0, the loop is skipped, and a new add-in link is always
            // added.
            int linkIndex = links.getCount() - 1;
            while (linkIndex > -1) {
                if (links.getLink(linkIndex).isAddIn()) {
                    return new ExternIndexToken(
                            (short) formulaParser.workbook.refTable.linkIndexOf(linkIndex));
                }
                --linkIndex;
            }
            // no add-in link yet: append one and reference it
            NameTable addinLink = new NameTable();
            // A link of kind 2 is what ExternIndexToken.appendIfPrintable treats as not printable.
            addinLink.kind = 2;
            links.addAndGetIndex(addinLink);
            // The new link's index is taken as getCount() - 1, and 65534 is passed for both sheet
            // positions; toPtgBytes and toNamedBytes use no sheet names at 65534 or above.
            return new ExternIndexToken((short) formulaParser.workbook.refTable
                    .findLinkRef(links.getCount() - 1, 65534, 65534));
        }

        @Override
        public String toString() {
            return "ADDIN";
        }
    }

    /**
     * Resolved form: a 16-bit index into the workbook's refTable. It is read with & 0xffff so it
     * counts as unsigned; for example, short -2 becomes 65534.
     */
    public static final class ExternIndexToken extends FormulaToken {
        public final short index;

        public ExternIndexToken(short index) {
            this.index = index;
        }

        @Override
        public int size(FormulaParser2 formulaParser) {
            // Returns 1 when the ref's book index equals the active sheet id; otherwise returns
            // the kind of the link at that index.
            int sheet = formulaParser.workbook.refTable
                    .getRef(index & 0xffff).bookIndex;
            return (sheet & 0xffff) == formulaParser.workbook.activeSheetId
                    ? 1 : formulaParser.workbook.externalSheets
                    .getLink(sheet & 0xffff).kind;
        }

        @Override
        public CellAddress toCellAddress(WorkbookProvider provider) {
            return provider.getWorkbook().refTable.getRef(index & 0xffff);
        }

        @Override
        public boolean appendIfPrintable(FormulaParser2 formulaParser, StringBuilder sb) {
            // Prints only when the ref's book is not the active sheet id and its link's kind is
            // neither 1 nor 2.
            int sheet = formulaParser.workbook.refTable
                    .getRef(index & 0xffff).bookIndex & 0xffff;
            if (sheet == formulaParser.workbook.activeSheetId) {
                return false;
            }
            int kind = formulaParser.workbook.externalSheets.getLink(sheet).kind;
            if (kind != 1 && kind != 2) {
                appendTo(sb);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append("ExternIndex[").append(index & 0xffff).append(']');
        }

        @Override
        public FormulaToken dereference(FormulaParser2 formulaParser) {
            return this;
        }

        @Override
        public FormulaToken write(FormulaParser2 formulaParser, EncodeState state) {
            // Writes the two-byte index at state.position and moves it on by 2; extraPosition,
            // which RawBytesToken uses, is left alone.
            BinaryUtils.writeShort(state.position, index, state.buffer);
            state.position += 2;
            return this;
        }

        @Override
        public RawBytesToken toPtgBytes(FormulaParser2 formulaParser) {
            CellAddress ref = formulaParser.workbook
                    .refTable.getRef(index & 0xffff);
            NameTable link = formulaParser.workbook
                    .externalSheets.getLink(ref.bookIndex & 0xffff);
            if (link.isSelfReference()) {
                return new RawBytesToken(sheetMarker());
            }
            String sheetName;
            // A sheet name is looked up only for multi-sheet links with firstSheet below 65534;
            // otherwise sheetName is null, which encodeStringPair writes as empty.
            if (link.isMultiSheet() && (ref.firstSheet & 0xffff) < 65534) {
                sheetName = link.sheetNames[ref.firstSheet & 0xffff];
            } else {
                sheetName = null;
            }
            return new RawBytesToken(encodeStringPair(link.name, sheetName));
        }

        @Override
        public RawBytesToken toNamedBytes(FormulaParser2 formulaParser) {
            CellAddress ref = formulaParser.workbook
                    .refTable.getRef(index & 0xffff);
            NameTable link = formulaParser.workbook
                    .externalSheets.getLink(ref.bookIndex & 0xffff);
            // Self-referencing links encode workbook sheet indices through encodeRange; other
            // links encode the book and sheet names.
            if (link.isSelfReference()) {
                return new RawBytesToken(
                        encodeRange(ref.firstSheet & 0xffff, ref.lastSheet & 0xffff, formulaParser));
            } else {
                boolean multiSheet = link.isMultiSheet();
                String lastSheet = null;
                String firstSheet;
                if (multiSheet) {
                    int first = ref.firstSheet;
                    if ((first & 0xffff) < 65534) {
                        int last = ref.lastSheet;
                        firstSheet = link.sheetNames[first & 0xffff];
                        // lastSheet stays null when both positions match, so encodeSheetRange
                        // picks its single-sheet form.
                        if (last != first) {
                            lastSheet = link.sheetNames[last & 65535];
                        }
                    } else {
                        firstSheet = null;
                    }
                } else {
                    firstSheet = null;
                }

                return new RawBytesToken(encodeSheetRange(link.name, firstSheet, lastSheet));
            }
        }

        @Override
        public short getIndex() {
            return index;
        }
    }

    /**
     * Holds a link index into externalSheets plus two positions; firstRow and lastRow are used as
     * indices into the link's sheetNames and passed to addExternRef as the ref's range.
     */
    public static final class ExternRefToken extends FormulaToken {
        public final String name;
        public final int sheetIndex;
        public final int firstRow;
        public final int lastRow;

        public ExternRefToken(String name, int sheetIndex, int firstRow, int lastRow) {
            this.name = name;
            this.sheetIndex = sheetIndex;
            this.firstRow = firstRow;
            this.lastRow = lastRow;
        }

        @Override
        public int size(FormulaParser2 formulaParser) {
            // The size is the kind of the link at sheetIndex, so sheetIndex must be a valid link
            // index.
            return formulaParser.workbook.externalSheets
                    .getLink(sheetIndex).kind;
        }

        @Override
        public CellAddress toCellAddress(WorkbookProvider provider) {
            return new CellAddress(sheetIndex, firstRow, lastRow);
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append(name);
            sb.append("(ExternIndex[");
            sb.append(sheetIndex);
            sb.append('-');
            sb.append(firstRow);
            sb.append(':');
            sb.append(lastRow);
            sb.append("])");
        }

        @Override
        public FormulaToken dereference(FormulaParser2 formulaParser) {
            // Reuses an ExternIndexToken already cached under the name; otherwise it adds a ref to
            // refTable and caches the new token, replacing any other token stored under that name.
            FormulaToken namedEx = formulaParser.lookupName(name);
            if (namedEx instanceof ExternIndexToken) {
                return namedEx;
            } else {
                namedEx = new ExternIndexToken((short) formulaParser.workbook.refTable
                        .addExternRef(sheetIndex, firstRow, lastRow, true));
                formulaParser.namedRefs.put(name, namedEx);
                return namedEx;
            }
        }

        @Override
        public RawBytesToken toPtgBytes(FormulaParser2 formulaParser) {
            String bookName;
            NameTable link = formulaParser.workbook
                    .externalSheets.getLink(sheetIndex);
            if (link.isSelfReference()) {
                return new RawBytesToken(sheetMarker());
            } else {
                bookName = link.name;
                // Only firstRow picks a sheet name here; lastRow is used only by toNamedBytes.
                return new RawBytesToken(encodeStringPair(bookName, link.sheetNames[firstRow]));
            }
        }

        @Override
        public RawBytesToken toNamedBytes(FormulaParser2 formulaParser) {
            NameTable link = formulaParser.workbook
                    .externalSheets.getLink(sheetIndex);
            if (link.isSelfReference()) {
                return new RawBytesToken(encodeRange(firstRow, lastRow, formulaParser));
            } else {
                String[] sheetNames = link.sheetNames;
                return new RawBytesToken(encodeSheetRange(link.name, sheetNames[firstRow], sheetNames[lastRow]));
            }
        }
    }

    /**
     * Holds a name plus raw reference text; dereference resolves these through
     * FormulaPtgUtil.resolveExternalRef.
     */
    public static final class NamedRefToken extends FormulaToken {
        public final String extra;
        public final String name;
        public final String ref;
        public final String suffix;

        public NamedRefToken(String name, String ref, String suffix, String extra) {
            this.name = name;
            this.ref = ref;
            this.suffix = suffix;
            this.extra = extra;
        }

        @Override
        public int size(FormulaParser2 formulaParser) {
            // A size of 0, the same as RawBytesToken.
            return 0;
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append(name);
        }

        @Override
        public FormulaToken dereference(FormulaParser2 formulaParser) {
            FormulaToken namedRef = formulaParser.lookupName(name);
            // A cached entry is reused only if it is an ExternIndexToken; otherwise the name is
            // resolved again and the cache entry overwritten.
            if (namedRef == null || !(namedRef instanceof ExternIndexToken)) {
                namedRef = FormulaPtgUtil.resolveExternalRef(formulaParser, name, ref, suffix, extra, true);
                formulaParser.namedRefs.put(name, namedRef);
            }
            return namedRef;
        }

        @Override
        public RawBytesToken toPtgBytes(FormulaParser2 formulaParser) {
            // The reference text is unquoted before encoding; a null suffix becomes empty in
            // encodeStringPair.
            String ref = NameTable.unquote(this.ref, 0, true);
            String suffix = this.suffix;
            return new RawBytesToken(encodeStringPair(ref, suffix));
        }

        @Override
        public RawBytesToken toNamedBytes(FormulaParser2 formulaParser) {
            // suffix and extra act as the first and last sheet names of the range.
            return new RawBytesToken(encodeSheetRange(NameTable.unquote(ref, 0, true), suffix, extra));
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Holds already-encoded bytes as a slice of data given by offset and length. The constructor
     * stores the array reference itself, so later changes to that array show up in what write
     * copies.
     */
    public static final class RawBytesToken extends FormulaToken {
        public final byte[] data;
        public final int offset;
        public final int length;

        public RawBytesToken(byte[] data) {
            this.data = data;
            offset = 0;
            length = data.length;
        }

        public RawBytesToken(byte[] data, int offset, int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public int size(FormulaParser2 formulaParser) {
            return 0;
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append("RevisionExtraData");
        }

        @Override
        public boolean appendIfPrintable(FormulaParser2 formulaParser, StringBuilder sb) {
            sb.append("RevisionExtraData");
            return true;
        }

        @Override
        public FormulaToken dereference(FormulaParser2 formulaParser) {
            return this;
        }

        @Override
        public FormulaToken write(FormulaParser2 formulaParser, EncodeState state) {
            // Copies into the extra area at extraPosition, not position; the buffer needs length
            // free bytes from extraPosition on, or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(data, offset, state.buffer, state.extraPosition, length);
            state.extraPosition += length;
            return this;
        }

        @Override
        public RawBytesToken toPtgBytes(FormulaParser2 formulaParser) {
            // Already encoded, so both encodings return this same token.
            return this;
        }

        @Override
        public RawBytesToken toNamedBytes(FormulaParser2 formulaParser) {
            return this;
        }

        @Override
        public String toString() {
            return "RevisionExtraData";
        }
    }

    /**
     * The SAME token: size 5, resolved by asking the parser for a table reference.
     */
    public static final class SameToken extends FormulaToken {
        @Override
        public int size(FormulaParser2 formulaParser) {
            return 5;
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append("SAME");
        }

        @Override
        public FormulaToken dereference(FormulaParser2 formulaParser) {
            // Unlike the name-based tokens, the result is not cached in namedRefs here.
            return formulaParser.findTableRef(true);
        }

        @Override
        public RawBytesToken toPtgBytes(FormulaParser2 formulaParser) {
            return new RawBytesToken(sheetMarker());
        }

        @Override
        public RawBytesToken toNamedBytes(FormulaParser2 formulaParser) {
            return new RawBytesToken(encodeSheetRange("", "", ""));
        }

        @Override
        public String toString() {
            return "SAME";
        }
    }

    /**
     * index points at a link in externalSheets; suffix and extra are the first and last sheet
     * names used in the byte encodings.
     */
    public static final class SheetRefToken extends FormulaToken {
        public final String extra;
        public final int index;
        public final String name;
        public final String suffix;

        public SheetRefToken(String name, int index, String suffix, String extra) {
            this.name = name;
            this.index = index;
            this.suffix = suffix;
            this.extra = extra;
        }

        @Override
        public int size(FormulaParser2 formulaParser) {
            return formulaParser.workbook
                    .externalSheets.getLink(index).kind;
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append(name);
        }

        @Override
        public FormulaToken dereference(FormulaParser2 formulaParser) {
            FormulaToken namedEx = formulaParser.lookupName(name);
            if (namedEx instanceof ExternIndexToken) {
                return namedEx;
            } else {
                // A miss, or a cached entry that is not an ExternIndexToken, is resolved again
                // through resolveNameRef and overwrites the cache entry.
                namedEx = FormulaPtgUtil.resolveNameRef(formulaParser, name, index, suffix, extra, true);
                formulaParser.namedRefs.put(name, namedEx);
                return namedEx;
            }
        }

        @Override
        public RawBytesToken toPtgBytes(FormulaParser2 formulaParser) {
            String bookName;
            NameTable link = formulaParser.workbook
                    .externalSheets.getLink(index);
            if (link.isSelfReference()) {
                return new RawBytesToken(sheetMarker());
            } else {
                bookName = link.name;
                return new RawBytesToken(encodeStringPair(bookName, suffix));
            }
        }

        @Override
        public RawBytesToken toNamedBytes(FormulaParser2 formulaParser) {
            String bookName;
            NameTable link = formulaParser.workbook
                    .externalSheets.getLink(index);
            if (link.isSelfReference()) {
                // Self-referencing links pass an empty book name, so encodeSheetRange uses its
                // two-byte prefix of 1 and 2.
                return new RawBytesToken(encodeSheetRange("", suffix, extra));
            } else {
                bookName = link.name;
                return new RawBytesToken(encodeSheetRange(bookName, suffix, extra));
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * A bare name token: size 3, resolved through the parser's findNameRef.
     */
    public static final class StringToken extends FormulaToken {
        public final String text;

        public StringToken(String text) {
            this.text = text;
        }

        @Override
        public int size(FormulaParser2 formulaParser) {
            return 3;
        }

        @Override
        public void appendTo(StringBuilder sb) {
            sb.append(text);
        }

        @Override
        public FormulaToken dereference(FormulaParser2 formulaParser) {
            return formulaParser.findNameRef(text, true);
        }

        @Override
        public RawBytesToken toPtgBytes(FormulaParser2 formulaParser) {
            // The text goes in the book-name part with an empty sheet; toNamedBytes below takes
            // the same approach with empty first and last sheets.
            return new RawBytesToken(FormulaToken.encodeStringPair(text, ""));
        }

        @Override
        public RawBytesToken toNamedBytes(FormulaParser2 formulaParser) {
            return new RawBytesToken(
                    FormulaToken.encodeSheetRange(text, "", ""));
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
