/*
 * Keeps the workbook's list of linked-book records and turns external references into index pairs
 * for the ref table. getOrAddSelfRef and resolveExternRef find or append a link, then get a
 * ref-table entry whose first and last sheet are both 65534, which marks a whole-book reference;
 * resolveExternRef also finds or adds an external name under that link. indexOfMatching compares
 * links by kind, name and sheet names, and the remaining methods are thin aliases over getLink and
 * addAndGetIndex.
 */
package app.shape;

import android.support.v4.media.c_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import ads.util.UtilityHelper;
import java.util.ArrayList;
import app.util.ListUtil;
import app.parse.IntParser;
import app.util.StringUtil;

public final class SupBookTable extends RecordList2<NameTable> implements Callback {

    public SupBookTable(int i) {
    }

    public NameTable getLink(int i) {
        return (NameTable) items.get(i);
    }

    public void addRecord(ObjectPair supbook) {
        ListUtil.add(supbook, items);
        items.size();
    }

    public ObjectPair getRecord(int i) {
        return (ObjectPair) items.get(i);
    }

    /**
     * Reuses the first link of kind 5, or appends one when none exists, so repeated calls share a
     * single link; returns the ref index, the link index and the two 65534 sheet markers.
     */
    public int[] getOrAddSelfRef(Workbook3 workbook) {
        int idx = -1;
        for (int i = 0; i < size(); i++) {
            if (getLink(i).kind == 5) {
                idx = i;
                break;
            }
        }
        if (idx == -1) {
            ListUtil.add(new NameTable(5), items);
            idx = items.size() - 1;
        }
        int refIndex = workbook.refTable.getOrAddRef(idx, 65534, 65534);
        return new int[]{refIndex, idx, 65534, 65534};
    }

    /**
     * Splits str at '!' into a book part and a name, resolves the book part to a link and a ref
     * index, then finds or adds the name among that link's external names. Returns the ref index
     * and a one-based name index, so the first name gives 1.
     */
    public static int[] resolveExternRef(Workbook3 workbook, String str) {
        int refIndex;
        NameTable xti;
        String[] arr = StringUtil.split('!', str);
        String tmp = arr[0];
        String externsheetStr = arr[1];
        if (externsheetStr.charAt(0) == '\'') {
            externsheetStr = c_2.f(externsheetStr, 2, 1, 1);
        }
        int index = -1;
        SupBookTable supbook = workbook.externalSheets;
        // A book part written as brackets around decimal digits, such as "[2]", is taken directly
        // as a link index (2 here); anything else is split at '|' and matched against links of
        // kind 3 or 4 by their two parts.
        if (tmp == null || tmp.length() <= 2 || tmp.charAt(0) != '[' || tmp.charAt(tmp.length() - 1) != ']' || !NumberFormatUtil.isValidDecimal(tmp.substring(1, ((tmp.length() - 2) + 1)))) {
            String[] arr2 = StringUtil.split('|', tmp);
            int i = 0;
            while (i < supbook.size()) {
                xti = supbook.getLink(i);
                if (xti.kind == 3 || xti.kind == 4) {
                    String[] parts = xti.getParts();
                    if (StringUtil.equalsText(parts[0], arr2[0]) && StringUtil.equalsText(parts[1], arr2[1])) {
                        index = i;
                        break;
                    }
                }
                i++;
            }
            if (index != -1) {
                xti = supbook.getLink(index);
                refIndex = workbook.refTable.getOrAddRef(index, 65534, 65534);
            } else {
                // No link matched, so a kind-3 link holding the two parts is appended; being new,
                // it gets its ref entry added directly instead of looked up.
                xti = new NameTable(3);
                xti.setParts(arr2[0], arr2[1]);
                index = supbook.addAndGetIndex(xti);
                refIndex = workbook.refTable.add(index & 0xffff, 65534, 65534);
            }
        } else {
            index = IntParser.parseInt(tmp.substring(1, ((tmp.length() - 2) + 1)));
            xti = supbook.getLink(index);
            refIndex = workbook.refTable.getOrAddRef(index, 65534, 65534);
        }
        ArrayList<ExternalNameEncoder> exnRecords = xti.externalNames;
        int exnIdx = -1;
        for (int i = 0; i < exnRecords.size(); i++) {
            if (StringUtil.equalsText(exnRecords.get(i).buffer.name, externsheetStr)) {
                exnIdx = i;
                break;
            }
        }
        // A link's first name is followed by a "StdDocumentName" entry, and later names go before
        // that entry when it is last, so it stays at the end. For example, with "A" and
        // "StdDocumentName" present, adding "B" places it at index 1 and returns 2.
        if (exnIdx == -1) {
            if (exnRecords.size() == 0) {
                ExternalNameEncoder exn = new ExternalNameEncoder(xti);
                exn.buffer.name = externsheetStr;
                ListUtil.add(exn, exnRecords);
                exn = new ExternalNameEncoder(xti);
                exn.buffer.name = "StdDocumentName";
                ListUtil.add(exn, exnRecords);
                exnIdx = 0;
            } else {
                ExternalNameEncoder exn = new ExternalNameEncoder(xti);
                exn.buffer.name = externsheetStr;
                if ("StdDocumentName".equals(((ExternalNameEncoder) RecordUtil.fromEnd(exnRecords, 1)).buffer.name)) {
                    exnIdx = exnRecords.size() - 1;
                    exnRecords.add(exnIdx, exn);
                } else {
                    ListUtil.add(exn, exnRecords);
                    exnIdx = exnRecords.size() - 1;
                }
            }
        }
        return new int[]{refIndex, exnIdx + 1};
    }

    /**
     * Returns the first link of the same kind whose name equals xti's or whose full name ends with
     * the other's, and whose sheet names agree. A link with no sheet names adopts xti's array and
     * matches; an xti with no sheet names matches any; otherwise the lengths must be equal and the
     * names compare case-insensitively in order. A null name on either side never matches.
     */
    public int indexOfMatching(NameTable xti) {
        int i = 0;
        while (i < size()) {
            boolean equals = false;
            NameTable supbook = getLink(i);
            boolean namesMatch;
            if (supbook.kind == xti.kind) {
                String tmpName = supbook.name;
                if (tmpName != null) {
                    tmpName = xti.name;
                    if (tmpName != null) {
                        if (StringUtil.equalsText(supbook.name, xti.name)) {
                            namesMatch = true;
                        } else {
                            tmpName = supbook.getName();
                            String fullText = xti.getName();
                            if (tmpName.endsWith(fullText)) {
                                namesMatch = true;
                            } else {
                                namesMatch = fullText.endsWith(tmpName);
                            }
                        }
                        if (!namesMatch) {
                            equals = false;
                        } else if (supbook.sheetNames == null) {
                            supbook.sheetNames = xti.sheetNames;
                            equals = true;
                        } else if (xti.sheetNames == null) {
                            equals = true;
                        } else if (supbook.sheetNames.length != xti.sheetNames.length) {
                            equals = false;
                        } else {
                            equals = true;
                            for (int j = 0; j < xti.sheetNames.length; j++) {
                                if (!UtilityHelper.equalsIgnoreCase(supbook.sheetNames[j], xti.sheetNames[j])) {
                                    equals = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (equals) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public int addAndGetIndex(NameTable xti) {
        ListUtil.add(xti, items);
        return size() - 1;
    }

    /**
     * As a callback, each message received is appended to the list as it is.
     */
    @Override
    public void onChange(PageSize msg) {
        ListUtil.add(msg, items);
    }

    /** The index of a link matching xti (see indexOfMatching), or -1. */
    public int indexOf(NameTable xti) {
        return indexOfMatching(xti);
    }

    /** Appends the link and returns its index. */
    public int add(NameTable xti) {
        return addAndGetIndex(xti);
    }

    /**
     * Like add, this appends even when an equal link exists; call indexOf first to reuse one.
     */
    public int appendEntry(NameTable xti) {
        return addAndGetIndex(xti);
    }

    public int getLinkCount() {
        return size();
    }

    public NameTable getNameTable(int i) {
        return getLink(i);
    }

    public NameTable itemAt(int i) {
        return getLink(i);
    }

    /** The linked book at index i (FrameStep's name for getLink), or null when there is none. */
    public NameTable getSheet(int i) {
        return i >= 0 && i < items.size() ? getLink(i) : null;
    }

    /** getLink under the name ExternalNameEncoder reads a SUPBOOK link by. */
    public NameTable getBook(int i) {
        return getLink(i);
    }
}
