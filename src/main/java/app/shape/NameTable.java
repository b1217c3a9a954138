package app.shape;

import java.util.ArrayList;

/**
 * A link to a workbook (a SUPBOOK entry of the external-link table). kind: 0 another workbook
 * (name is its path, sheetNames its sheets), 1 the workbook itself, 2 add-in functions, 3 a DDE
 * link and 4 an OLE link (name is "application|topic"), 5 a placeholder link. externalNames
 * holds the names used from the linked book, cachedRows the cached values of its sheets.
 */
public final class NameTable {
    public int kind;
    public String name;
    public String[] sheetNames;
    public ArrayList externalNames = new ArrayList();
    public ArrayList cachedRows;
    public int state;
    public int options;
    public boolean deleted;

    public NameTable() {
    }

    public NameTable(int kind) {
        this.kind = kind;
    }

    /** A link to book from another workbook: its file name and its sheets' names. */
    public NameTable(Workbook2 book) {
        String[] names = new String[book.sheets.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = book.sheets.getSheet(i).name;
        }
        this.setBook(book.fileName, names);
    }

    public void setBook(String path, String[] sheetNames) {
        this.kind = 0;
        this.name = path;
        this.sheetNames = sheetNames;
    }

    public String getName() {
        return this.name;
    }

    public boolean isExternal() {
        return this.kind == 0;
    }

    public boolean isSelfReference() {
        return this.kind == 1;
    }

    public boolean isAddIn() {
        return this.kind == 2;
    }

    /** True when the linked book's sheets are known. */
    public boolean isMultiSheet() {
        return this.sheetNames != null && this.sheetNames.length > 0;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    /** A DDE or OLE link's application and topic. */
    public String[] getParts() {
        String text = this.name == null ? "" : this.name;
        int bar = text.indexOf('|');
        return bar < 0 ? new String[] {text, ""} : new String[] {text.substring(0, bar), text.substring(bar + 1)};
    }

    public void setParts(String application, String topic) {
        this.name = application + "|" + topic;
    }

    /** The index of an external name with the same text, looked for from start, else -1. */
    public int indexOfName(ExternalNameEncoder name, int start) {
        int size = this.externalNames.size();
        for (int k = 0; k < size; k++) {
            int i = (start + k) % size;
            ExternalNameEncoder candidate = (ExternalNameEncoder) this.externalNames.get(i);
            if (candidate.buffer.name == null ? name.buffer.name == null
                    : candidate.buffer.name.equalsIgnoreCase(name.buffer.name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns an encoded BIFF path into a file path: 0x01 starts a volume (the next character is the
     * drive letter, '@' for a UNC server), 0x02 is the root of the current volume, 0x03 a
     * directory separator, 0x04 the parent directory; 0x05 to 0x08 name special folders and are
     * dropped. Text without 0x01 to 0x08 is returned as it is.
     */
    public static String decodePath(String encoded) {
        if (encoded == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(encoded.length());
        int i = 0;
        while (i < encoded.length()) {
            char c = encoded.charAt(i++);
            switch (c) {
                case 1:
                    if (i < encoded.length()) {
                        char volume = encoded.charAt(i++);
                        if (volume == '@') {
                            out.append("\\\\");
                        } else {
                            out.append(volume).append(":\\");
                        }
                    }
                    break;
                case 2:
                    out.append('\\');
                    break;
                case 3:
                    out.append('\\');
                    break;
                case 4:
                    out.append("..\\");
                    break;
                case 5:
                    if (i < encoded.length()) {
                        i += 1 + encoded.charAt(i);
                    }
                    break;
                case 6:
                case 7:
                case 8:
                    break;
                default:
                    out.append(c);
                    break;
            }
        }
        return out.toString();
    }

    /** Removes the single quotes around text from start on, undoubling inner quotes when asked. */
    public static String unquote(String text, int start, boolean undouble) {
        if (text == null) {
            return null;
        }
        String s = text.substring(start);
        if (s.length() >= 2 && s.charAt(0) == '\'' && s.charAt(s.length() - 1) == '\'') {
            s = s.substring(1, s.length() - 1);
            if (undouble) {
                s = s.replace("''", "'");
            }
        }
        return s;
    }

    /** Puts single quotes around text from start on, doubling inner quotes when asked. */
    public static String quoteName(String text, int start, boolean doubleQuotes) {
        if (text == null) {
            return null;
        }
        String s = text.substring(start);
        if (doubleQuotes) {
            s = s.replace("'", "''");
        }
        return "'" + s + "'";
    }

    /** Appends a sheet name to the linked book's sheets (the new sheet's index is the last). */
    public void addSheetName(String name) {
        int count = this.sheetNames == null ? 0 : this.sheetNames.length;
        String[] grown = new String[count + 1];
        if (count > 0) {
            System.arraycopy(this.sheetNames, 0, grown, 0, count);
        }
        grown[count] = name;
        this.sheetNames = grown;
    }

    /** The file a DDE or OLE link points at: the topic part of its name. */
    public String getPath() {
        return getParts()[1];
    }

    /** The cached cells of the linked book's sheet at sheetIndex, or null when none were saved. */
    public RowStore getStore(int sheetIndex) {
        if (this.cachedRows == null || sheetIndex >= this.cachedRows.size()) {
            return null;
        }
        return (RowStore) this.cachedRows.get(sheetIndex);
    }

    /**
     * The relationship type of the link's path when it is not the usual external-link path: the
     * "xlPathMissing" type for a link made from a bare file name (FormulaPtgUtil), which
     * FormulaTextBuilder checks before quoting the path.
     */
    public String relType;

    /**
     * The index of the external name with this text (in any case) scoped to sheet (stored as the
     * sheet index plus one), else of a workbook-level one (scope 0); -1 when there is none. Sheet
     * 0xFFFE asks for the workbook level only.
     */
    public int findNameIndex(String name, int sheet) {
        int scope = sheet == 0xFFFE ? 0 : sheet + 1;
        int global = -1;
        for (int i = 0; i < this.externalNames.size(); i++) {
            RecordBuffer record = ((ExternalNameEncoder) this.externalNames.get(i)).buffer;
            if (record.name == null || !record.name.equalsIgnoreCase(name)) {
                continue;
            }
            if (record.count == scope) {
                return i;
            }
            if (record.count == 0 && global < 0) {
                global = i;
            }
        }
        return global;
    }

    /**
     * Whether the link holds no names of its own to read external names from: the workbook's own
     * entry (its names are the workbook's defined names) or a deleted link.
     */
    public boolean isInvalid() {
        return isSelfReference() || isDeleted();
    }

    /** Whether the link is a real one: a placeholder link (kind 5) has no names to read. */
    public boolean isComplete() {
        return this.kind != 5;
    }

    /** An OLE link's two name parts, as getParts splits them: the application (prog id) into names[0], the file into others[0]. */
    public void getNames(String[] names, String[] others) {
        String[] parts = getParts();
        names[0] = parts[0];
        others[0] = parts[1];
    }

    /** decodePath under the name FormulaTokenReader.appendArea3d reads an external book's path by. */
    public static String firstChar(String encoded) {
        return decodePath(encoded);
    }

    /** The supbook of this workbook's own sheets, the one internal references point at (Workbook3.removeAt). */
    public boolean isActive() {
        return isSelfReference();
    }

    /** The link is the workbook itself (isSelfReference under the formula text builder's name). */
    public boolean isCurrentBook() {
        return isSelfReference();
    }

    /**
     * The book name formula text shows for this link: another workbook's decoded path, none for
     * the workbook itself (also when another-workbook link names book's own file) and add-ins.
     */
    public String resolveSheetName(Workbook2 book) {
        if (this.kind != 0) {
            return null;
        }
        String path = decodePath(this.name);
        return path != null && path.equals(book.fileName) ? null : path;
    }

    /** The link's own index value (SeriesUtil.processSeries reads it and drops it); nothing sets it yet. */
    public int index;

    /**
     * The ODF external reference of the linked book's sheet at sheetIndex: 'path'#$Sheet, quotes
     * doubled (OdsSheetReader maps a linked table's sheet name to it; weaker reading).
     */
    public String getSheetRef(int sheetIndex) {
        return "'" + this.name.replace("'", "''") + "'#$" + this.sheetNames[sheetIndex];
    }

    /** decodePath under the name BiffRecordReader.readCleanString reads an external book's encoded path by (weaker reading). */
    public static String normalize(String encoded) {
        return decodePath(encoded);
    }

    /**
     * The encoded BIFF form of a file path from start on (the inverse of decodePath), as an
     * external book's link name and cache key: "X:\" gives 0x01 X, a UNC "\\" gives 0x01 '@', a
     * leading "\" 0x02, "..\" 0x04 and every other '\' 0x03. A relative path gets no volume or root
     * marker.
     */
    public static String normalize(String path, int start, boolean relative) {
        if (path == null) {
            return null;
        }
        String p = path.substring(start);
        StringBuilder out = new StringBuilder(p.length() + 2);
        int i = 0;
        if (!relative) {
            if (p.startsWith("\\\\")) {
                out.append('\u0001').append('@');
                i = 2;
            } else if (p.length() >= 3 && Character.isLetter(p.charAt(0)) && p.charAt(1) == ':' && p.charAt(2) == '\\') {
                out.append('\u0001').append(p.charAt(0));
                i = 3;
            } else if (p.startsWith("\\")) {
                out.append('\u0002');
                i = 1;
            }
        }
        while (i < p.length()) {
            if (p.startsWith("..\\", i)) {
                out.append('\u0004');
                i += 3;
                continue;
            }
            char c = p.charAt(i++);
            out.append(c == '\\' ? '\u0003' : c);
        }
        return out.toString();
    }

    /** Whether the link stands for this workbook itself (kind 1), so names referenced through it are the book's own. */
    public boolean isIncluded() {
        return isSelfReference();
    }
}
