/*
 * Turns reference and name text from a formula into operand nodes, and writes those nodes as
 * binary tokens. The static helpers resolve sheet and workbook qualifiers into index tokens backed
 * by ctx.workbook.refTable, adding links, sheet names and refs when autoCreate is set. They also
 * parse A1 and R1C1 text into packed long positions. In each nested node class, matchSpan only
 * advances result.position (and extraPosition) to reserve space, while matchRest writes the bytes,
 * so the lengths the two use for a node must agree. ctx carries the shared state: hasError
 * switches nodes to a raw-bytes form, lastOp and maxLength supply the class bits of each opcode
 * byte, and inUnion is set once a volatile name is met.
 */
package app.shape;

import ads.util.UtilityHelper;
import app.util.ListUtil;
import app.export2.BinaryUtils;
import app.io.FileInfo;
import app.shape.TableRef.ColumnRef;
import app.text.BuilderUtil;
import app.util.StringUtil;
import app.util.TextUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds and encodes reference operands of formulas.
 * <p>
 * A packed reference keeps the row in the low 32 bits and the column above them. Bit 52 marks a
 * whole-row reference, bit 53 a whole-column reference, bit 47 a relative row and bit 46 a relative
 * column.
 */
public final class FormulaPtgUtil {
    /**
     * Maps an extern index whose refTable entry names the placeholder sheet 0xfffe of an external
     * workbook to a real sheet of that workbook, named after the workbook file. The sheet name is
     * the base name from FileInfo.getBaseName, cut at its first dot. If that name is already among
     * the link's sheet names, a ref for that one sheet is found or added. Otherwise the name is
     * appended and a new ref is added. Any other token is returned after resolve.
     */
    public static FormulaToken resolveExternSheet(FormulaToken externRef, FormulaParser2 ctx) {
        externRef = externRef.resolve(ctx);
        // Contexts of token type 2 keep the resolved token as is, with no remapping.
        if (ctx.tokenType == 2) {
            return externRef;
        }
        // Get original external workbook and sheet index.
        CellAddress ref = ctx.workbook.refTable.get(externRef.getIndex() & 0xffff);
        // Only the low 16 bits index the refTable entry. An entry whose first sheet is a real
        // sheet number needs no remapping.
        if ((ref.firstSheet & 0xffff) != 0xfffe) { // Not external index.
            return externRef;
        }

        NameTable supBook = ctx.workbook.externalSheets.getLink(ref.bookIndex & 0xffff);
        // Only links of kind 0 are remapped; resolveExternalRef gives that kind to the external
        // workbook links it creates.
        if (supBook.kind != 0) {
            return externRef;
        }

        String sheetName = FileInfo.getBaseName(supBook.getName());
        // The name is cut at the first dot, not the last, so a base name "Q1.Sales.xlsx" gives the
        // sheet name "Q1".
        int ext = sheetName.indexOf('.');
        if (ext != -1) {
            sheetName = sheetName.substring(0, ext);
        }

        // Any name of 32 or more characters is replaced by "Sheet1", so a 40-character file name
        // yields the sheet "Sheet1".
        if (sheetName.length() >= 32) {
            sheetName = "Sheet1";
        }
        if (supBook.sheetNames != null && supBook.sheetNames.length > 0) {
            for (int i = 0; i < supBook.sheetNames.length; i++) {
                // The match ignores case and the first match wins. Its position i is used as both
                // first and last sheet of the ref.
                if (UtilityHelper.equalsIgnoreCase(supBook.sheetNames[i], sheetName)) {
                    short block = (short) ctx.workbook.refTable.getOrAddRef(ref.bookIndex & 0xffff, i, i, true);
                    return new FormulaToken.ExternIndexToken(block);
                }
            }
        }
        // If sheetName not found, we add new sheet name
        supBook.addSheetName(sheetName);
        // addSheetName appends, so the new name is the last element: with three names already
        // present, index is 3 and the ref spans sheet 3 to sheet 3.
        int index = supBook.sheetNames.length - 1;
        short block = (short) ctx.workbook.refTable.addRef(ref.bookIndex & 0xffff, index, index);
        return new FormulaToken.ExternIndexToken(block);
    }

    /**
     * Resolves the sheet part of a reference, "first" or "first:last", inside the link that
     * sheetIndex selects in externalSheets. It returns an ExternIndexToken when a refTable entry
     * exists or autoCreate makes one. Otherwise it returns a SheetRefToken or ExternRefToken that
     * keeps the text or the sheet positions for later. On a self-reference link it can also return
     * null, the result of lookupName, or the shared #REF! token.
     */
    public static FormulaToken resolveNameRef(FormulaParser2 ctx, String file, int sheetIndex, String first, String last, boolean autoCreate) {
        // With no sheet text, the reference covers the whole link, and getRefForSheet supplies its
        // ref.
        if (StringUtil.isNullOrEmpty(first)) {
            short block = (short) ctx.workbook.refTable.getRefForSheet(sheetIndex);
            return new FormulaToken.ExternIndexToken(block);
        }

        int firstIndex, lastIndex;
        NameTable item = ctx.workbook.externalSheets.getLink(sheetIndex);
        // This is the single-sheet case: last is empty, or it equals first when case is ignored,
        // so "Data:data" is treated like "Data".
        if (StringUtil.isNullOrEmpty(last) || UtilityHelper.equalsIgnoreCase(first, last)) {
            // For a link to this workbook, the sheet text is looked up as a name through
            // ctx.lookupName rather than among sheetNames. Only under hasError does a miss fall
            // back to a SheetRefToken on activeSheetId; otherwise the lookup result, possibly
            // null, is returned.
            if (item.isSelfReference()) {
                if (ctx.hasError) {
                    FormulaToken resolved = ctx.lookupName(first);
                    if (resolved != null) return resolved;
                    return new FormulaToken.SheetRefToken(file, ctx.workbook.activeSheetId, first, last);
                }
                return ctx.lookupName(first);
            }
            if (item.sheetNames != null && item.sheetNames.length > 0) {
                for (int i = 0; i < item.sheetNames.length; i++) {
                    if (UtilityHelper.equalsIgnoreCase(item.sheetNames[i], first)) {
                        // With autoCreate, the ref for sheet i is found or added. Without it,
                        // findRef only searches, and a negative result keeps the reference as
                        // text.
                        if (autoCreate) {
                            short block = (short) ctx.workbook.refTable.getOrAddRef(sheetIndex, i, i, true);
                            return new FormulaToken.ExternIndexToken(block);
                        }
                        int block = ctx.workbook.refTable.findRef(sheetIndex, i, i);
                        if (block < 0) {
                            return new FormulaToken.SheetRefToken(file, sheetIndex, first, last);
                        }
                        return new FormulaToken.ExternIndexToken((short) block);
                    }
                }
            }
            // An unknown sheet is appended to the link's sheetNames only under autoCreate, and
            // gets a fresh ref on its new last position.
            if (autoCreate) {
                item.addSheetName(first);
                int index = item.sheetNames.length - 1;
                short block = (short) ctx.workbook.refTable.addRef(sheetIndex, index, index);
                return new FormulaToken.ExternIndexToken(block);
            }
            return new FormulaToken.SheetRefToken(file, sheetIndex, first, last);
        } else {
            // For a range on a link to this workbook, each end is resolved with lookupName. Each
            // must give an ExternIndexToken whose ref lies in this workbook and covers exactly one
            // sheet. Any failure returns null, or a SheetRefToken when hasError is set.
            if (item.isSelfReference()) {
                FormulaToken resolved1 = ctx.lookupName(first);
                if (resolved1 != null && resolved1 instanceof FormulaToken.ExternIndexToken) {
                    CellAddress ref1 = ctx.workbook.refTable.get(resolved1.getIndex() & 0xffff);
                    int book1 = ref1.bookIndex & 0xffff;
                    // A ref belongs to this workbook when its book index equals activeSheetId,
                    // which resolveExternalRef's cache gives to the document's own file, or when
                    // its link is a self reference.
                    if (book1 != ctx.workbook.activeSheetId && !ctx.workbook.externalSheets.getLink(book1).isSelfReference()) {
                        return null;
                    }
                    firstIndex = ref1.firstSheet & 0xffff;
                    // The name must refer to a single sheet.
                    if ((ref1.lastSheet & 0xffff) != firstIndex) {
                        return null;
                    }

                    FormulaToken resolved2 = ctx.lookupName(last);
                    if (resolved2 != null && resolved2 instanceof FormulaToken.ExternIndexToken) {
                        CellAddress ref2 = ctx.workbook.refTable.get(resolved2.getIndex() & 0xffff);
                        int book2 = ref2.bookIndex & 0xffff;
                        if (book2 != ctx.workbook.activeSheetId && !ctx.workbook.externalSheets.getLink(book2).isSelfReference()) {
                            return null;
                        }
                        lastIndex = ref2.firstSheet & 0xffff;
                        // The name must refer to a single sheet.
                        if ((ref2.lastSheet & 0xffff) != lastIndex) {
                            return null;
                        }

                        // The two single-sheet positions then form the range: getOrAddRef under
                        // autoCreate, otherwise findRef, with an ExternRefToken that keeps the
                        // positions when no ref exists yet.
                        if (autoCreate) {
                            short block = (short) ctx.workbook.refTable.getOrAddRef(sheetIndex, firstIndex, lastIndex, true);
                            return new FormulaToken.ExternIndexToken(block);
                        }
                        int block = ctx.workbook.refTable.findRef(sheetIndex, firstIndex, lastIndex);
                        if (block < 0) {
                            return new FormulaToken.ExternRefToken(file, sheetIndex, firstIndex, lastIndex);
                        }
                        return new FormulaToken.ExternIndexToken((short) block);
                    }
                    // lookupName found the first end but not a single-sheet token for the last
                    // end.
                    if (ctx.hasError) {
                        return new FormulaToken.SheetRefToken(file, ctx.workbook.activeSheetId, first, last);
                    }
                    return null;
                }
                // lookupName gave nothing usable for the first end.
                if (ctx.hasError) {
                    return new FormulaToken.SheetRefToken(file, ctx.workbook.activeSheetId, first, last);
                }
                return null;
            }

            // -1 marks an end not yet found among the link's sheet names.
            firstIndex = lastIndex = -1;

            // A single pass finds both ends in either order and keeps the text order in the ref.
            // Example, names [A, B, C] and "C:A": at i=0 last matches, so lastIndex is 0; at i=2
            // first matches with lastIndex set, giving ref (2, 0). With "A:C", i=0 sets firstIndex
            // 0 and i=2 gives ref (0, 2).
            if (item.sheetNames != null && item.sheetNames.length > 0) {
                for (int i = 0; i < item.sheetNames.length; i++) {
                    if (firstIndex < 0) {
                        if (UtilityHelper.equalsIgnoreCase(item.sheetNames[i], first)) {
                            if (lastIndex > -1) {
                                if (autoCreate) {
                                    short block = (short) ctx.workbook.refTable.getOrAddRef(sheetIndex, i, lastIndex, true);
                                    return new FormulaToken.ExternIndexToken(block);
                                }
                                int block = ctx.workbook.refTable.findRef(sheetIndex, i, lastIndex);
                                if (block < 0) {
                                    return new FormulaToken.ExternRefToken(file, sheetIndex, i, lastIndex);
                                }
                                return new FormulaToken.ExternIndexToken((short) block);
                            }
                            firstIndex = i;
                        } else if (lastIndex < 0 && UtilityHelper.equalsIgnoreCase(item.sheetNames[i], last)) {
                            lastIndex = i;
                        }
                    } else {
                        // Once first is known, only last is searched for, so the range ends at the
                        // next sheet named last.
                        if (UtilityHelper.equalsIgnoreCase(item.sheetNames[i], last)) {
                            if (autoCreate) {
                                short block = (short) ctx.workbook.refTable.getOrAddRef(sheetIndex, firstIndex, i, true);
                                return new FormulaToken.ExternIndexToken(block);
                            }
                            int block = ctx.workbook.refTable.findRef(sheetIndex, firstIndex, i);
                            if (block < 0) {
                                return new FormulaToken.ExternRefToken(file, sheetIndex, firstIndex, i);
                            }
                            return new FormulaToken.ExternIndexToken((short) block);
                        }
                    }
                }
            }

            // Not both ends matched. Under minIndex 3 nothing is created, and every such reference
            // maps to one shared #REF! token. The first call builds it from getDefaultRef, clears
            // autoNames and stores it in namedRefs under "#REF!". Later calls read it back from
            // namedRefs.
            if (autoCreate) {
                if (ctx.minIndex == 3) {
                    FormulaToken token;
                    if (ctx.autoNames) {
                        short block = (short) ctx.workbook.refTable.getDefaultRef(ctx.workbook.activeSheetId, true);
                        token = new FormulaToken.ExternIndexToken(block);
                        ctx.autoNames = false;
                        ctx.namedRefs.put("#REF!", token);
                    } else {
                        token = (FormulaToken) ctx.namedRefs.get("#REF!");
                    }
                    return token;
                } else {
                    // Missing ends are appended in order, first before last. Example: names [A]
                    // and "A:Z" give firstIndex 0, Z appended at 1, and a new ref (0, 1).
                    if (firstIndex < 0) {
                        item.addSheetName(first);
                        firstIndex = item.sheetNames.length - 1;
                    }
                    if (lastIndex < 0) {
                        item.addSheetName(last);
                        lastIndex = item.sheetNames.length - 1;
                    }
                    short block = (short) ctx.workbook.refTable.addRef(sheetIndex, firstIndex, lastIndex);
                    return new FormulaToken.ExternIndexToken(block);
                }
            }
            // Without autoCreate, the unmatched range keeps its text in a SheetRefToken.
            return new FormulaToken.SheetRefToken(file, sheetIndex, first, last);
        }
    }

    /**
     * Finds the link index of the workbook named by path, then resolves the sheet part through
     * resolveNameRef. The first call fills ctx.refCache with keys for the document's own file, the
     * external links and, under minIndex 1, "[n]" forms. Lookup tries the path as given, with
     * backslashes, without the document's directory prefix, and then in NameTable.normalize form.
     * With autoCreate and minIndex other than 3, a kind-0 link is then added. An unmatched path
     * gives the shared #REF! token under autoCreate, or a NamedRefToken that keeps the text.
     */
    public static FormulaToken resolveExternalRef(FormulaParser2 ctx, String file, String path, String first, String last, boolean autoCreate) {
        String key = path;
        // The cache is built once per ctx. sourceText ends up as the directory prefix to strip
        // from link paths, ending in a backslash, or null when there is none.
        if (ctx.refCache == null) {
            ctx.refCache = new HashMap<>();
            // Init the ref cache with current document path
            ctx.sourceText = ctx.config.fileName;
            if (ctx.sourceText != null) {
                // Separators are unified to backslashes so cached keys and looked-up paths compare
                // equal; "C:/a/b.xlsx" becomes "C:\a\b.xlsx".
                ctx.sourceText = ctx.sourceText.replace('/', '\\');
                String fileName = FileInfo.getBaseName(ctx.sourceText);
                // When the base name differs from the full path, a directory part exists. Both
                // forms map to activeSheetId, and sourceText becomes the path minus the file name,
                // for example "C:\a\" from "C:\a\b.xlsx".
                if (!StringUtil.sameString(ctx.sourceText, fileName)) {
                    ctx.refCache.put(fileName, ctx.workbook.activeSheetId);
                    ctx.refCache.put(ctx.sourceText, ctx.workbook.activeSheetId);
                    ctx.sourceText = ctx.sourceText.substring(0, ctx.sourceText.length() - fileName.length());
                    if (ctx.sourceText.length() == 0) {
                        ctx.sourceText = null;
                    }
                } else {
                    // For a bare file name, the prefix comes from ctx.workbook.password, gains a
                    // trailing backslash when it lacks one, and prefix plus name is also cached
                    // for the own file. An empty value leaves no prefix.
                    ctx.refCache.put(fileName, ctx.workbook.activeSheetId);
                    ctx.sourceText = ctx.workbook.password;
                    if (ctx.sourceText != null) {
                        if (ctx.sourceText.length() >= 1) {
                            ctx.sourceText = ctx.sourceText.replace('/', '\\');
                            if (ctx.sourceText.charAt(ctx.sourceText.length() - 1) != '\\') {
                                ctx.sourceText = com.itextpdf.text.pdf.a_2.appendBoth(new StringBuilder(), ctx.sourceText, "\\");
                            }
                            ctx.refCache.put(com.itextpdf.text.pdf.a_2.appendBoth(new StringBuilder(), ctx.sourceText, fileName), ctx.workbook.activeSheetId);
                        } else {
                            ctx.sourceText = null;
                        }
                    }
                }
            } else {
                // Without a document file name, only the prefix is set up and no key maps to the
                // document itself.
                ctx.sourceText = ctx.workbook.password;
                if (ctx.sourceText != null) {
                    if (ctx.sourceText.length() >= 1) {
                        ctx.sourceText = ctx.sourceText.replace('/', '\\');
                        if (ctx.sourceText.charAt(ctx.sourceText.length() - 1) != '\\') {
                            ctx.sourceText = com.itextpdf.text.pdf.a_2.appendBoth(new StringBuilder(), ctx.sourceText, "\\");
                        }
                    } else {
                        ctx.sourceText = null;
                    }
                }
            }
            SupBookTable supBooks = ctx.workbook.externalSheets;
            if (supBooks != null) {
                // Links are walked from last to first, so when two links give the same key the
                // later put, from the lower index, wins.
                for (int i = supBooks.getCount() - 1; i > -1; i--) {
                    NameTable item = supBooks.getLink(i);
                    if (item.isExternal()) {
                        String text = item.getName();
                        if (!StringUtil.isNullOrEmpty(text)) {
                            text = text.replace('/', '\\');
                            // A link path under the document's directory is cached without that
                            // directory: with prefix "C:\a\", "C:\a\x.xlsx" is stored as "x.xlsx".
                            if (ctx.sourceText != null && text.startsWith(ctx.sourceText)) {
                                ctx.refCache.put(text.substring(ctx.sourceText.length()), i);
                            } else {
                                ctx.refCache.put(text, i);
                            }
                        }
                        // Index keys are added for every external link, even one without a name.
                        // With maxIndex 16 and a link below activeSheetId the key is one-based, so
                        // link 0 gets "[1]"; otherwise it is "[i]", so link 3 gets "[3]".
                        if (ctx.minIndex == 1) {
                            if (ctx.maxIndex == 16 && i < ctx.workbook.activeSheetId) {
                                ctx.refCache.put(BuilderUtil.create("[").append(i + 1).append("]").toString(), i);
                            } else {
                                ctx.refCache.put("[" + i + "]", i);
                            }
                        }
                    }
                }
            }
        }
        if (path.startsWith("file:///") || path.startsWith("file:\\\\\\")) {
            key = path.substring(8);
        }
        // -2 marks a path not yet matched.
        int index = -2;
        Object reference = ctx.refCache.get(key);
        if (reference != null) {
            index = (int) reference;
        } else {
            // Retry with backslashes, then without the document's directory. With prefix "C:\a\",
            // the key "C:/a/x.xlsx" becomes "C:\a\x.xlsx" and then "x.xlsx".
            key = key.replace('/', '\\');
            reference = ctx.refCache.get(key);
            if (reference == null) {
                if (ctx.sourceText != null && key.startsWith(ctx.sourceText)) {
                    key = key.substring(ctx.sourceText.length());
                    reference = ctx.refCache.get(key);
                    if (reference != null) {
                        index = (int) reference;
                    }
                }
            } else {
                index = (int) reference;
            }
        }
        if (index == -2) {
            // A path counts as relative when no sheet name follows it and it holds no backslash.
            // That flag feeds both normalize and the relType of a new link.
            boolean relative = StringUtil.isNullOrEmpty(first) && key.indexOf('\\') == -1;
            String normalized = NameTable.normalize(key, 0, relative);
            reference = ctx.refCache.get(normalized);
            if (reference != null) {
                index = (int) reference;
            } else if (autoCreate && ctx.minIndex != 3) {
                SupBookTable supBooks = ctx.workbook.externalSheets;
                if (supBooks == null) {
                    supBooks = new SupBookTable(1);
                    ctx.workbook.externalSheets = supBooks;
                    NameTable internal = new NameTable();
                    internal.kind = 1;
                    supBooks.addAndGetIndex(internal);
                }
                // The new link is kind 0, the kind resolveExternSheet remaps. Its index is the
                // count before it is added, and both the raw and normalized keys are cached so a
                // repeat call finds it at once.
                NameTable supBook = new NameTable();
                supBook.kind = 0;
                // A relative path is marked on the link through relType.
                if (relative) {
                    supBook.relType = "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing";
                }
                supBook.name = normalized;
                index = supBooks.getCount();
                supBooks.addAndGetIndex(supBook);
                ctx.refCache.put(key, index);
                ctx.refCache.put(normalized, index);
            } else {
                index = -2;
            }
        }
        // Same shared #REF! token as in resolveNameRef, created once and then read from namedRefs.
        if (index == -2) {
            if (autoCreate) {
                FormulaToken token;
                if (ctx.autoNames) {
                    short block = (short) ctx.workbook.refTable.getDefaultRef(ctx.workbook.activeSheetId, true);
                    token = new FormulaToken.ExternIndexToken(block);
                    ctx.autoNames = false;
                    ctx.namedRefs.put("#REF!", token);
                } else {
                    token = (FormulaToken) ctx.namedRefs.get("#REF!");
                }
                return token;
            } else {
                return new FormulaToken.NamedRefToken(file, path, first, last);
            }
        }
        // For the document's own workbook, an empty sheet part gives the whole-workbook ref. A
        // range "first:last" is first tried as a single name through lookupName.
        if (index == ctx.workbook.activeSheetId) {
            if (StringUtil.isNullOrEmpty(first)) {
                short block = (short) ctx.workbook.refTable.getRefForSheet(index);
                return new FormulaToken.ExternIndexToken(block);
            } else {
                if (!StringUtil.isNullOrEmpty(last)) {
                    FormulaToken resolved = ctx.lookupName(first + ':' + last);
                    if (resolved != null) return resolved;
                }
            }
        } else {
            // An external workbook with no sheet part maps to the ref getRefForSheet gives for its
            // link.
            if (StringUtil.isNullOrEmpty(first)) {
                short block = (short) ctx.workbook.refTable.getRefForSheet(index);
                return new FormulaToken.ExternIndexToken(block);
            }
        }

        return resolveNameRef(ctx, file, index, first, last, autoCreate);
    }

    /**
     * Builds the operand for a name, with an optional sheet or workbook token. For no token or a
     * one-sheet token, a pivot or table column operand is tried first. Then a defined name in the
     * sheet's scope is tried, giving a node that holds its index. Unless allowDeferred is set, a
     * name that DefinedName.findExternalName knows is reported through throwWithMessage and null
     * is returned. Otherwise the node keeps the text and resolves it when written.
     */
    public static MatchNode createNamePtg(FormulaToken externRef, String name, FormulaParser2 ctx) {
        if (externRef == null || externRef.size(ctx) == 1) {
            MatchNode braceOp = resolvePivotOperand(ctx, name);
            if (braceOp != null) return braceOp;
            int sheetIndex;
            if (externRef != null) {
                // The placeholder sheet 0xfffe means no single sheet, so the search uses workbook
                // scope (-1).
                sheetIndex = externRef.toCellAddress(ctx).firstSheet & 0xffff;
                if (sheetIndex == 0xfffe) sheetIndex = -1;
            } else if (ctx.sheet != null) {
                sheetIndex = ctx.sheet.sheetIndex;
            } else {
                sheetIndex = -1;
            }
            int index = ctx.workbook.names.findIndex(name, sheetIndex, true);
            if (index > -1) {
                if (externRef != null) {
                    return new ExternNamePtg(externRef, index);
                } else {
                    return new NamePtg(index);
                }
            }
            if (!ctx.allowDeferred) {
                String text = DefinedName.findExternalName(ctx.workbook, name);
                if (text != null) {
                    ctx.throwWithMessage(text);
                    return null;
                }
            }
        }
        // Text-holding node, used for tokens over several sheets and for names not found yet.
        if (externRef != null) {
            return new ExternNamePtg(externRef, name);
        } else {
            return new NamePtg(name);
        }
    }

    /**
     * Packs the area's corners into longs, with the column masked to 16 bits in bits 32 and up and
     * the row in the low 32 bits. A one-cell area becomes a Ref3DPtg and any other area an
     * Area3DPtg, both keeping externRef.
     */
    public static MatchNode createAreaPtg(FormulaToken externRef, AreaRef area) {
        if (!area.isSingleCell()) {
            // Example: firstColumn 2 and firstRow 4 pack to 0x0000000200000004.
            long first = (area.firstColumn & 0xffffL) << 32 | area.firstRow;
            long last = area.getLastRow() | (0xffffL & area.getLastColumn()) << 32;
            return new Area3DPtg(externRef, first, last);
        } else {
            long first = (0xffffL & area.firstColumn) << 32 | area.firstRow;
            return new Ref3DPtg(externRef, first);
        }
    }

    /**
     * Modes 10 and 11 accept only items known to ctx.value (the context object of those token types) and otherwise report an error and
     * return null. Other modes look for a table column among ctx.workbook.namedRanges.
     */
    public static MatchNode resolvePivotOperand(FormulaParser2 ctx, String name) {
        // Token types 10 and 11 must resolve the name through ctx.value. An unknown name reports
        // an error rather than falling back to a defined name.
        if (ctx.tokenType == 10) {
            int index = ((ImageStreamBase) ctx.value).lookupId(name);
            if (index >= 0) {
                return new PivotTableRefPtg(index);
            }
            ctx.throwWithMessage("References, names and arrays are not supported in the PivotTable formulas.");
            return null;
        } else if (ctx.tokenType == 11) {
            int index = ((TrackNameResolver) ctx.value).findTrackIndex(name);
            if (index >= 0) {
                return new PivotTableRefPtg(index);
            }
            ctx.throwWithMessage("Pivot table can only refer to items in the same field as calculated item");
            return null;
        }
        // Refer to map: key should be uppercase
        NamedRange2 column = (NamedRange2) ctx.workbook.namedRanges.get(name.toUpperCase());
        // A table column with position -1 is not used, and the caller goes on to defined names.
        if (column != null && column.position != -1) {
            return new ColumnRef(column);
        }
        return null;
    }

    /**
     * Turns an area read back from stored form into a node. A sheet-qualified area keeps its
     * extern index as a token, and any other area becomes a 2-D AreaPtg or RefPtg with the same
     * packing as createAreaPtg.
     */
    public static MatchNode readRefPtg(AreaRef area) {
        if (area.hasSheetRef()) {
            short block = (short) area.getExternIndex();
            return createAreaPtg(new FormulaToken.ExternIndexToken(block), area);
        } else if (!area.isSingleCell()) {
            long first = area.firstRow | (area.firstColumn & 0xffffL) << 32;
            long last = (0xffffL & area.getLastColumn()) << 32 | area.getLastRow();
            return new AreaPtg(first, last);
        } else {
            long first = (0xffffL & area.firstColumn) << 32 | area.firstRow;
            return new RefPtg(first);
        }
    }

    /**
     * Packs a cell as column in bits 32 and up and row in bits 0–31, adding bit 47 for a relative
     * row and bit 46 for a relative column. Example: row 9, column 3, both relative, gives
     * 0x0000C00300000009.
     */
    public static long encodeCell(int row, int column, boolean rowRelative, boolean columnRelative) {
        long value = (long) column << 32 | row;
        if (rowRelative) value |= 0x800000000000L;
        return columnRelative ? value | 0x400000000000L : value;
    }

    /**
     * Whole-row form: bit 52, plus bit 47 when relative. Row 5 relative gives 0x0010800000000005.
     */
    public static long encodeRow(int row, boolean relative) {
        return row | (relative ? 0x10800000000000L : 0x10000000000000L);
    }

    /**
     * Parses an R1C1-style reference; returns {@link Ref3DPtg#INVALID_ADDRESS} when it is not one.
     */
    public static long parseR1C1(FormulaParser2 ctx, char[] buf, int n, int last) {
        boolean column;
        // OR with 0x20 folds ASCII letters to lower case, so both "R" and "r" read as 'r'.
        char c = (char) (buf[n] | 0x20);
        if (c == 'c') {
            column = true;
        } else {
            if (c != 'r') {
                return Ref3DPtg.INVALID_ADDRESS;
            }
            column = false;
        }

        // A lone "R" or "C" means the formula's own row or column, relative: "C" gives
        // encodeColumn(columnBase, true).
        if (++n == last) {
            if (column) {
                return encodeColumn(ctx.columnBase, true);
            } else {
                return encodeRow(ctx.rowBase, true);
            }
        }

        c = buf[n];
        boolean relative;
        boolean rowMinus;
        // A bracket starts a relative offset with an optional sign. rowMinus records '-' for
        // whichever part came first, row or column, and the bracket must be closed by ']' later.
        if (c == '[') {
            ++n;
            if (n == last) {
                return Ref3DPtg.INVALID_ADDRESS;
            }
            c = buf[n];
            if (c != '-') {
                if (c == '+') {
                    ++n;
                    if (n == last) {
                        return Ref3DPtg.INVALID_ADDRESS;
                    }
                    c = buf[n];
                }
                rowMinus = false;
                relative = true;
            } else {
                ++n;
                if (n == last) {
                    return Ref3DPtg.INVALID_ADDRESS;
                }
                c = buf[n];
                // Both flags are set for "[-": the offset is relative and is subtracted.
                relative = rowMinus = true;
            }
        } else {
            // Without a bracket, the part is an absolute one-based number, or nothing, which means
            // the current row.
            relative = rowMinus = false;
        }

        int row;
        if (c >= '0' && c <= '9') {
            int value = c - '0';
            int maxValue;
            // Limits: 255 columns and 65535 rows in short-reference mode (unless parseMode is 2),
            // otherwise 16383 and 1048575. Absolute numbers are one-based, so their cap is one
            // higher: "R1048576" passes and becomes row 1048575.
            if (ctx.useShortRefs && ctx.parseMode != 2) {
                maxValue = column ? 255 : 65535;
            } else {
                maxValue = column ? 16383 : 1048575;
            }
            if (!relative) maxValue++;
            int digit;
            while (true) {
                ++n;
                // Input ends right after the number. Only the absolute form is valid there, since
                // a relative one lacks its ']'. "R5" gives whole row 4, and "C0" drops to -1 and
                // is rejected.
                if (n == last) {
                    if (relative) {
                        return Ref3DPtg.INVALID_ADDRESS;
                    }
                    --value;
                    if (value < 0) {
                        return Ref3DPtg.INVALID_ADDRESS;
                    }
                    if (column) {
                        return encodeColumn(value, false);
                    } else {
                        return encodeRow(value, false);
                    }
                }
                digit = buf[n];
                // The first non-digit ends the number; digit still holds that character for the
                // ']' check below.
                if (digit < '0' || digit > '9') break;
                digit -= '0';
                value = value * 10 + digit;
                // The cap is checked after each digit, so an over-long number stops early and
                // value cannot overflow.
                if (value > maxValue) {
                    return Ref3DPtg.INVALID_ADDRESS;
                }
            }
            // A relative number must end in ']', which is then consumed.
            if (relative) {
                if (digit != ']') return Ref3DPtg.INVALID_ADDRESS;
                ++n;
            }
            if (column) {
                // A column-first reference has to end right after its number, so "C[2]" is a whole
                // column and "C2R3" is rejected.
                if (n != last) {
                    return Ref3DPtg.INVALID_ADDRESS;
                }
                int col;
                if (relative) {
                    int base = ctx.columnBase;
                    if (rowMinus) col = base - value;
                    else col = base + value;
                    // Wrap around the sheet edges.
                    if (col < 0) {
                        // Example with columnCount 16383: columnBase 1 and "C[-3]" give -2, then
                        // -1, then 16382.
                        col++;
                        col += ctx.columnCount;
                    } else if (col > ctx.columnCount) {
                        // Example with columnCount 255: columnBase 250 and "C[10]" give 260, then
                        // 259, then 4.
                        col--;
                        col -= ctx.columnCount;
                    }
                } else {
                    // "C0" has no column.
                    if (value == 0) {
                        return Ref3DPtg.INVALID_ADDRESS;
                    }
                    col = value - 1;
                }
                return encodeColumn(col, relative);
            } else {
                if (relative) {
                    int base = ctx.rowBase;
                    if (rowMinus) row = base - value;
                    else row = base + value;
                    // Wrap around the sheet edges.
                    if (row < 0) {
                        // Same wrap as for columns: rowCount 1000, rowBase 1, "R[-3]" give -2,
                        // then -1, then 999.
                        row++;
                        row += ctx.rowCount;
                    } else if (row > ctx.rowCount) {
                        row--;
                        row -= ctx.rowCount;
                    }
                } else {
                    // Absolute rows are one-based, so "R0" gives -1 and is rejected.
                    row = value - 1;
                    if (row < 0) {
                        return Ref3DPtg.INVALID_ADDRESS;
                    }
                }
            }
        } else {
            // "R" followed by a non-digit, as in "RC3", keeps the current row and makes it
            // relative. A column-first part needs digits.
            if (column) {
                return Ref3DPtg.INVALID_ADDRESS;
            }
            row = ctx.rowBase;
            relative = true;
        }
        // Text with a row part only, such as "R[2]", is a whole row.
        if (n == last) {
            return encodeRow(row, relative);
        }

        // Anything other than a 'C' after the row part is not an R1C1 reference.
        if ((char) (buf[n] | 0x20) != 'c') {
            return Ref3DPtg.INVALID_ADDRESS;
        }

        ++n;
        // "R3C" means the current column, relative.
        if (n == last) {
            return encodeCell(row, ctx.columnBase, relative, true);
        }

        c = buf[n];
        boolean colBracket = false;
        boolean colMinus = false;

        // The bracketed column offset follows the same sign rules as the row part, recorded in
        // colMinus.
        if (c == '[') {
            ++n;
            if (n == last) {
                return Ref3DPtg.INVALID_ADDRESS;
            }
            c = buf[n];
            if (c == '-') {
                ++n;
                if (n == last) {
                    return Ref3DPtg.INVALID_ADDRESS;
                }
                c = buf[n];
                colMinus = true;
            } else {
                if (c == '+') {
                    ++n;
                    if (n == last) {
                        return Ref3DPtg.INVALID_ADDRESS;
                    }
                    c = buf[n];
                }
            }
            // An empty offset such as "R1C[]" means the current column; the ']' must be the last
            // character.
            if (c == ']') {
                if (n + 1 != last) {
                    return Ref3DPtg.INVALID_ADDRESS;
                }
                return encodeCell(row, ctx.columnBase, relative, true);
            }
            colBracket = true;
        }

        // Column digits are capped at 255 or 16383, one more for the absolute, one-based form.
        if (c >= '0' && c <= '9') {
            int col = c - '0';
            int maxCol;
            if (ctx.useShortRefs && ctx.parseMode != 2) {
                maxCol = 255;
            } else {
                maxCol = 16383;
            }
            if (!colBracket) maxCol++;

            // Reads the remaining characters one at a time; the loop ends early for ']' or any
            // other non-digit.
            while (++n != last) {
                int digit = buf[n];
                if (digit >= '0' && digit <= '9') {
                    digit -= '0';
                    col = col * 10 + digit;
                    if (col > maxCol) {
                        return Ref3DPtg.INVALID_ADDRESS;
                    }
                    continue;
                }
                // A bracketed offset ends at a ']' that must be the last character. The target
                // then wraps like the column-first case.
                if (colBracket && digit == ']' && n + 1 == last) {
                    int base = ctx.columnBase;
                    int target;
                    if (colMinus) target = base - col;
                    else target = base + col;

                    // Wrap around the sheet edges.
                    if (target < 0) {
                        target++;
                        target += ctx.columnCount;
                    } else if (target > ctx.columnCount) {
                        target--;
                        target -= ctx.columnCount;
                    }
                    // Example: "R2C[-1]" with columnBase 4 gives row 1 absolute and column 3
                    // relative, so encodeCell(1, 3, false, true).
                    return encodeCell(row, target, relative, true);
                }
                return Ref3DPtg.INVALID_ADDRESS;
            }
            // The input ended inside a bracket with no ']'.
            if (colBracket) {
                return Ref3DPtg.INVALID_ADDRESS;
            }
            // The absolute column is one-based: "R1C1" gives row 0 and column 0, and "R1C0" is
            // rejected.
            --col;
            if (col < 0) {
                return Ref3DPtg.INVALID_ADDRESS;
            }
            return encodeCell(row, col, relative, false);
        }
        // Nothing usable followed the 'C' or its bracket.
        return Ref3DPtg.INVALID_ADDRESS;
    }

    /**
     * Parses an A1-style cell, column or row reference; returns {@link Ref3DPtg#INVALID_ADDRESS}
     * when it is not one.
     */
    public static long parseA1(char[] buf, int n, int end, int maxRow, int maxCol) {
        // row and col accumulate one-based numbers. A reference ending in letters is a whole
        // column, one with no letters is a whole row, and one with both is a cell.
        int row = 0;
        boolean columnRel;
        boolean rowRel;

        // A leading '$' marks the column absolute; a lone "$" is rejected.
        char c = buf[n];
        if (c == '$') {
            ++n;
            if (n >= end) {
                return Ref3DPtg.INVALID_ADDRESS;
            }
            columnRel = false;
        } else {
            columnRel = true;
        }

        c = (char) (buf[n] | 0x20);
        int col = 0;
        // Letters are read in base 26 with A as 1: "AB" gives 1*26+2 = 28. The check against
        // maxCol runs after each letter, so long runs stop early.
        for (; c >= 'a' && c <= 'z'; c = (char) (buf[n] | 0x20)) {
            col = col * 26 + c - 'a' + 1;
            if (col > maxCol) {
                return Ref3DPtg.INVALID_ADDRESS;
            }
            // Text that ends in letters is a whole column: "C" gives column index 2 in bits 32 and
            // up, with bit 53 set, plus bit 46 unless written "$C".
            if (++n >= end) {
                // Whole column reference.
                long pos = (long) (col - 1) << 32 | 0x20000000000000L;
                return columnRel ? pos | 0x400000000000L : pos;
            }
        }

        // No letters means a row-only reference, to which a leading '$' now applies: "$5" is an
        // absolute whole row and "5" a relative one.
        if (--col < 0) {
            rowRel = columnRel;
            columnRel = false;
        } else if (buf[n] == '$') {
            // A '$' between letters and digits marks the row absolute and must be followed by
            // digits.
            if (++n >= end) {
                return Ref3DPtg.INVALID_ADDRESS;
            }
            rowRel = false;
        } else {
            rowRel = true;
        }

        c = buf[n];
        // Digits form the one-based row, checked against maxRow after each digit.
        while (c >= '0' && c <= '9') {
            row = row * 10 + c - '0';
            if (row > maxRow) {
                return Ref3DPtg.INVALID_ADDRESS;
            }
            // A result is built only at the end of input, so trailing characters such as "A1:"
            // give INVALID_ADDRESS.
            if (++n < end) {
                c = buf[n];
                continue;
            }
            // "A0" has no row.
            if (row < 1) {
                return Ref3DPtg.INVALID_ADDRESS;
            }

            long value = row - 1;
            long pos;
            if (col < 0) {
                // Whole row reference.
                pos = value | 0x10000000000000L;
            } else {
                // Example: "B3" gives row 2 and column 1, and with both relative
                // 0x0000C00100000002; "$B$3" gives 0x0000000100000002.
                pos = value | (long) col << 32;
                if (columnRel) pos |= 0x400000000000L;
            }
            return rowRel ? pos | 0x800000000000L : pos;
        }
        // A non-digit after the letters, as in "AB-", is not an A1 reference.
        return Ref3DPtg.INVALID_ADDRESS;
    }

    /**
     * Dispatches on getKind: -6 for refs, -5 for areas, -8 for names. The 2-D base classes return
     * null from getRefSheet and getExternRef, so only qualified nodes give a token. Since dispatch
     * is by kind, a TableNamePtg gives the AddinToken it builds.
     */
    public static FormulaToken getExternSheet(MatchNode pos) {
        if (pos.getKind() == -6) {
            return ((RefPtg) pos).getRefSheet();
        } else if (pos.getKind() == -5) {
            return ((AreaPtg) pos).getExternRef();
        } else if (pos.getKind() == -8) {
            return ((NamePtg) pos).getExternRef();
        }
        return null;
    }

    /**
     * Only refs and areas have a cell range; names and any other node give null.
     */
    public static AreaRef getAreaRef(MatchNode pos, FormulaParser2 ctx) {
        if (pos.getKind() == -6) {
            return ((RefPtg) pos).toAreaRef(ctx);
        } else if (pos.getKind() == -5) {
            return ((AreaPtg) pos).toArea(ctx);
        }
        return null;
    }

    /**
     * Writes the row of a packed position: 2 bytes when wideChars is set, otherwise 4. In
     * relativeMode, a row whose bit 47 is set is written as an offset from ctx.row. Any other row
     * is written as stored, keeping only its low 16 bits in the 2-byte form.
     */
    public static void writeRowColumn(long pos, FormulaParser2 ctx, EncodeState result) {
        if (ctx.relativeMode && (pos & 0x800000000000L) != 0) {
            // Relative mode writes the offset from the formula row, not the row. A negative offset wraps:
            // formula row 10 and row 7 give -3, then -2, then rowCount-2, which is 65533 for rowCount
            // 65535.
            int row = (int) (pos & 0xffffffffL) - ctx.row;
            if (row < 0) {
                row += 1;
                row += ctx.maxCharCode;
            }
            // The wrapped offset uses the same 2- or 4-byte width as an absolute row.
            if (ctx.wideChars) {
                BinaryUtils.writeShort(result.position, (short) row, result.buffer);
                result.position += 2;
            } else {
                BinaryUtils.writeInt(result.position, row, result.buffer);
                result.position += 4;
            }
        } else {
            // A 2-byte row drops bits 16 and up, so a row above 65535 would not fit here.
            if (ctx.wideChars) {
                BinaryUtils.writeShort(result.position, (short) (int) (pos & 0xffffL), result.buffer);
                result.position += 2;
            } else {
                BinaryUtils.writeInt(result.position, (int) (pos & 0xffffffffL), result.buffer);
                result.position += 4;
            }
        }
    }

    /**
     * Whole-column form: column in bits 32 and up, bit 53, plus bit 46 when relative
     * (0x20400000000000 holds both). Column 2 relative gives 0x0020400200000000.
     */
    public static long encodeColumn(int col, boolean relative) {
        return (long) col << 32 | (relative ? 0x20400000000000L : 0x20000000000000L);
    }

    /**
     * Writes the column field of a packed position. In relativeMode, a column with bit 46 set is
     * written as an offset from ctx.column. Any other column is written as a 2-byte value taken
     * from bits 32 and up.
     */
    public static void writeColumn(long ref, FormulaParser2 ctx, EncodeState result) {
        if (ctx.relativeMode && (ref & 0x400000000000L) != 0) {
            long high = ref >> 32;
            // Only the low 14 bits of the high half hold the column; bits 14 and 15 there are the
            // relative flags from bits 46 and 47.
            int column = (int) (high & 0x3fffL) - ctx.column;
            // A negative offset wraps by maxByteCode + 1: column 1 from formula column 4 gives -3,
            // then -2, then 253 when maxByteCode is 255.
            if (column < 0) {
                column += 1;
                column += ctx.maxByteCode;
            }

            if (ctx.wideChars) {
                result.buffer[result.position++] = (byte) column;
                // In the wide form, the offset takes one byte. The next byte carries the two
                // relative flags, moved from bits 46–47 down to bits 6–7 by the shift of 40 and
                // the mask 0xc0.
                result.buffer[result.position++] = (byte) (int) (ref >> 40 & 0xc0L);
            } else {
                // In the narrow form, the offset and the flags from bits 14–15 of the high half
                // share one 2-byte field.
                BinaryUtils.writeShort(result.position, (short) (int) (column | high & 0xc000L), result.buffer);
                result.position += 2;
            }
        } else {
            // Token types 3 and 12 keep 14 bits and drop the flags. Other types keep 16 bits, so
            // "B3" relative, with high half 0xC001, is written as 0xC001.
            if (ctx.tokenType == 3 || ctx.tokenType == 12) {
                BinaryUtils.writeShort(result.position, (short) (int) (ref >> 32 & 0x3fffL), result.buffer);
            } else {
                BinaryUtils.writeShort(result.position, (short) (int) (ref >> 32 & 0xffffL), result.buffer);
            }
            result.position += 2;
        }
    }

    /**
     * 3D reference whose target is #REF!.
     */
    public static final class ExternErrPtg extends RefPtg {
        /**
         * Sheet token of the reference. Under hasError it is replaced by its raw-bytes form.
         */
        public FormulaToken externRef;

        /**
         * The position is INVALID_ADDRESS, since the reference points at no cell.
         */
        public ExternErrPtg(FormulaToken externRef) {
            super(Ref3DPtg.INVALID_ADDRESS);
            this.externRef = externRef;
        }

        @Override
        public final AreaRef computeArea(FormulaParser2 ctx) {
            // Turning this node into a cell range is refused: an error message goes to
            // ctx.throwWithText and null is returned.
            ctx.throwWithText(new StringBuilder()
                    .append(BinaryUtils.decodeString(new byte[]{-47, -43, -106, -36, -34, 87, 38, 13, 14, -31, 53, -27, -27, 115, -106,
                    108, -79, -35, 115, -46, 97, 121, 86, -26, 116, 109, 67, 87, -116, 1, -52, 88, 94, 84, -53, -23,
                    -96, -1, -23, -43, 70, 85, 69, 85})).append("RefErr3d to range"));
            return null;
        }

        @Override
        public final MatchNode matchSpan(char[] text, FormulaParser2 ctx, EncodeState result) {
            // Reserves 7 or 9 bytes: the opcode byte, the sheet token, and the 4 or 6 bytes
            // matchRest skips. Under hasError, the raw sheet bytes are counted in extraPosition.
            result.position += ctx.wideChars ? 7 : 9;
            if (ctx.hasError) {
                FormulaToken.RawBytesToken bytes = externRef.toNamedBytes(ctx);
                this.externRef = bytes;
                result.extraPosition += bytes.length;
            }
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] text, FormulaParser2 ctx, EncodeState result) {
            // Under hasError, the opcode is the fixed 92 and the sheet part goes out as raw bytes.
            if (ctx.hasError) {
                result.buffer[result.position++] = 92;
                FormulaToken.RawBytesToken bytes = externRef.toNamedBytes(ctx);
                externRef = bytes;
                bytes.write(ctx, result);
            } else {
                byte lastOp = ctx.lastOp;
                if (lastOp != -1) {
                    // The class bits come from the previous opcode: lastOp & 0x60 keeps bits 5–6
                    // and 0x1c sets the token id. With lastOp 0x44 the byte is 0x5c; with no
                    // lastOp, maxLength supplies the class.
                    result.buffer[result.position++] = (byte) (lastOp & 0xff & 0x60 | 0x1c);
                } else {
                    result.buffer[result.position++] = (byte) (ctx.maxLength | 0x1c);
                }
                // write returns the token actually written, which is kept for later passes.
                externRef = externRef.write(ctx, result);
            }

            // The cell part is not filled in: the position only moves past 4 or 6 bytes.
            result.position += ctx.wideChars ? 4 : 6;
            return this;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("ExternErrRef[");
            sb.append(externRef);
            sb.append("]!#REF!");
        }

        @Override
        public final void emit(char[] text, FormulaParser2 ctx, StringBuilder postfix) {
            // The sheet part is printed only when the token is printable, and "!#REF!" follows
            // either way.
            externRef.appendIfPrintable(ctx, postfix);
            postfix.append("!#REF!");
        }

        @Override
        public final Selectable scan(char[] text, FormulaParser2 ctx) {
            // Evaluates to the #REF! error rather than to a range.
            return ErrorValue.REF;
        }
    }

    /**
     * Operand that holds an item index from a pivot or calculated-item context. It is encoded as
     * six bytes: 24, 29, then the 4-byte index. scan and matchRest build the same six bytes, and
     * matchSpan reserves exactly that many.
     */
    public static final class PivotTableRefPtg implements MatchNode {
        /**
         * Index that lookupId or findTrackIndex returned in resolvePivotOperand.
         */
        public int pivotIndex;

        @Override
        public final Selectable scan(char[] referenceText, FormulaParser2 ctx) {
            // The evaluation form wraps the same six bytes that matchRest writes in a PtgRef.
            byte[] data = new byte[6];
            data[0] = 24;
            data[1] = 29;
            BinaryUtils.writeInt(2, pivotIndex, data);
            return new PtgRef(data, 0, 6);
        }

        public PivotTableRefPtg(int pivotIndex) {
            this.pivotIndex = pivotIndex;
        }

        @Override
        public final boolean isEmpty() {
            return true;
        }

        @Override
        public final MatchNode matchSpan(char[] text, FormulaParser2 ctx, EncodeState result) {
            result.position += 6;
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] text, FormulaParser2 ctx, EncodeState result) {
            result.buffer[result.position++] = 24;
            result.buffer[result.position++] = 29;
            BinaryUtils.writeInt(result.position, pivotIndex, result.buffer);
            result.position += 4;
            return this;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("PivotTableRef[");
            sb.append(pivotIndex);
            sb.append(']');
        }

        @Override
        public final byte getKind() {
            return -9;
        }

        @Override
        public final void emit(char[] text, FormulaParser2 ctx, StringBuilder postfixNotation) {
            this.appendTo(postfixNotation);
        }

        @Override
        public final boolean sameAs(MatchNode node, FormulaParser2 ctx) {
            // A plain operand has no child nodes, so any comparison reports an error and gives
            // false.
            ctx.throwWithMessage("Simple operand should not have child.");
            return false;
        }

        @Override
        public final MatchNode skip(char[] s, FormulaParser2 ctx) {
            return this;
        }

        @Override
        public final boolean isOptional() {
            return false;
        }

        @Override
        public final int getLength() {
            return 32;
        }
    }

    /**
     * Name operand resolved at write time against workbook-scope names (sheet -1) only. A name
     * missing there is added with flags 14, and the node evaluates to the #NAME? error.
     */
    public static final class ExternNameUnresolvedPtg extends NamePtg {
        @Override
        public final MatchNode matchRest(char[] text, FormulaParser2 ctx, EncodeState result) {
            // The hasError encoding is the same as for any NamePtg.
            if (ctx.hasError) {
                return super.matchRest(text, ctx, result);
            }

            if (ctx.lastOp != -1) {
                // Class bits as for other operands, with token id 3: lastOp 0x44 gives 0x43.
                result.buffer[result.position++] = (byte) ((ctx.lastOp & 0xFF & 0x60) | 3);
            } else {
                result.buffer[result.position++] = (byte) (ctx.maxLength | 3);
            }

            // On first write the text becomes the one-based index, so a later write reuses it: a
            // name added at index 5 is written as 6.
            if (nameValue instanceof String) {
                int index = ctx.workbook.names.findIndex((String) nameValue, -1, true);
                if (index < 0) {
                    DefinedName nameStructure = new DefinedName(ctx.workbook);
                    nameStructure.record.name = (String) nameValue;
                    nameStructure.record.flags = 14;
                    index = ctx.workbook.names.addEntry(nameStructure, true);
                }
                int value = index + 1;
                nameValue = value;
                BinaryUtils.writeInt(result.position, value, result.buffer);
            } else {
                BinaryUtils.writeInt(result.position, (Integer) nameValue, result.buffer);
            }
            result.position += 4;
            return this;
        }

        public ExternNameUnresolvedPtg(int index) {
            super(index);
        }

        public ExternNameUnresolvedPtg(String name) {
            super(name);
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append(nameValue);
        }

        @Override
        public final Selectable scan(char[] text, FormulaParser2 ctx) {
            return ErrorValue.NAME;
        }
    }

    /**
     * Name operand that carries a table name, written as a new external name in an add-in link
     * without a path. Under hasError, both passes hand the work to an ExternNamePtg over an
     * AddinToken. matchRest caches the node it builds in ctx.cachedNames under the name text.
     */
    public static final class TableNamePtg extends NamePtg {
        /**
         * Table name passed to setNameError on the external name record; nameValue holds the
         * column text.
         */
        public String tableName;

        @Override
        public final MatchNode matchSpan(char[] text, FormulaParser2 ctx, EncodeState result) {
            if (ctx.hasError) {
                ExternNamePtg delegate = new ExternNamePtg(new FormulaToken.AddinToken(), this);
                delegate.matchSpan(text, ctx, result);
                return delegate;
            }

            // 7 bytes: the opcode, the 2-byte link token and the 4-byte name index the delegate
            // writes.
            result.position += 7;
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] text, FormulaParser2 ctx, EncodeState result) {
            if (ctx.hasError) {
                ExternNamePtg delegate = new ExternNamePtg(new FormulaToken.AddinToken(), this);
                delegate.matchRest(text, ctx, result);
                return delegate;
            }

            String key = (String) nameValue;
            // A node already recorded for this name text is written in place of this one, so
            // repeated references do not add duplicate name records.
            MatchNode pos = ctx.findNameOffset(key);
            if (pos != null && pos != this) {
                return pos.matchRest(text, ctx, result);
            }

            // Find the add-in link without a path. If it does not exist, create new one.
            SupBookTable supBooks = ctx.workbook.externalSheets;
            int index;
            // The search runs from the last link down, so the highest-indexed add-in link with an
            // empty name is reused.
            for (index = supBooks.getCount() - 1; index > -1; index--) {
                NameTable item = supBooks.getLink(index);
                if (item.isAddIn() && StringUtil.isNullOrEmpty(item.name)) {
                    break;
                }
            }

            NameTable supBook;
            int block;
            int firstName;
            // No such link exists: a new kind-2 link is added, with a ref over the placeholder
            // sheets 0xFFFE, and its first name is taken as index 0.
            if (index < 0) {
                supBook = new NameTable();
                int newIndex = supBooks.getCount();
                supBooks.addAndGetIndex(supBook);
                supBook.kind = 2;
                block = ctx.workbook.refTable.addRef(newIndex, 0xFFFE, 0xFFFE);
                firstName = 0;
            } else {
                // An existing link gets its ref found or added, and the new record's index is the
                // list size before the add.
                supBook = supBooks.getLink(index);
                block = ctx.workbook.refTable.getOrAddRef(index, 0xFFFE, 0xFFFE, true);
                firstName = supBook.externalNames.size();
            }

            // A record for the table name is appended every time this path runs, so the cache
            // below is what prevents a second record for the same text.
            ExternalNameEncoder nameRecord = new ExternalNameEncoder(supBook);
            nameRecord.setNameError(tableName, !ctx.wideChars);
            ListUtil.addAndGetIndex(nameRecord, supBook.externalNames);
            // firstName is zero-based; the int constructor stores firstName + 1, matching the
            // one-based indexes other nodes write.
            ExternNamePtg delegate = new ExternNamePtg(new FormulaToken.ExternIndexToken((short) block), firstName);
            if (ctx.cachedNames == null) ctx.cachedNames = new HashMap<>(8);
            ctx.cachedNames.put(key, delegate);
            delegate.matchRest(text, ctx, result);
            return delegate;
        }

        @Override
        public final FormulaToken getExternRef() {
            // A fresh AddinToken on each call, so callers never share one token instance.
            return new FormulaToken.AddinToken();
        }

        /**
         * The column text becomes the name and the table text is kept apart.
         */
        public TableNamePtg(String table, String column) {
            super(column);
            tableName = table;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append(nameValue);
        }

        @Override
        public final Selectable scan(char[] text, FormulaParser2 ctx) {
            return ErrorValue.NAME;
        }
    }

    /**
     * Name operand tied to a sheet or workbook token. nameValue starts as text or a one-based
     * index, and under hasError becomes a byte array. matchRest resolves text against the names of
     * this workbook or of the external link the token points at, adding a name when none matches.
     * The index is then written after the opcode and token.
     */
    public static final class ExternNamePtg extends NamePtg {
        /**
         * Under hasError, write and buildNameBytes may replace this token with its raw-bytes form.
         */
        public FormulaToken externRef;

        @Override
        public final MatchNode matchSpan(char[] text, FormulaParser2 ctx, EncodeState result) {
            // The byte form is built once and cached in nameValue, so both passes use the same
            // bytes and the same length.
            if (ctx.hasError) {
                byte[] data;
                if (nameValue instanceof byte[]) {
                    data = (byte[]) nameValue;
                } else {
                    data = buildNameBytes(ctx);
                    nameValue = data;
                }
                // 7 bytes cover the opcode, the 2-byte token and the 4-byte index; the encoded
                // name goes to the extra area.
                result.position += 7;
                result.extraPosition += data.length;
                return this;
            }
            // Volatility is checked only outside a union, for a resolved index token, and when no
            // previous opcode sets the class.
            if (!ctx.inUnion && externRef instanceof FormulaToken.ExternIndexToken
                    && ctx.lastOp == -1) { // All operands must be value class.
                CellAddress ref = ctx.workbook.refTable.get(externRef.getIndex() & 0xffff);
                int supBookIndex = ref.bookIndex & 0xffff;
                if (supBookIndex == ctx.workbook.activeSheetId
                        || ctx.workbook.externalSheets.getLink(supBookIndex).isSelfReference()) { // In workbook
                    // For a name in this workbook, the text is resolved early in the scope of the
                    // token's first sheet. A hit becomes the one-based index, so matchRest skips
                    // the lookup.
                    if (nameValue instanceof String) {
                        // Next we find whether this reference is a name.
                        String name = (String) nameValue;
                        int index = ctx.workbook.names.findIndex(name, ref.firstSheet & 0xffff, true);
                        if (index > -1) {
                            // If sequence is volatile
                            if (ctx.workbook.names.getEntryAt(index).record.isVolatile(ctx.wideChars)) {
                                ctx.inUnion = true;
                            }
                            // One-based, as everywhere nameValue holds an int.
                            nameValue = index + 1;
                        }
                    } else if (ctx.workbook.names.getEntryAt((Integer) nameValue - 1).record.isVolatile(ctx.wideChars)) {
                        ctx.inUnion = true;
                    }
                }
            }

            result.position += 7;
            return this;
        }

        @Override
        public final MatchNode matchRest(char[] text, FormulaParser2 ctx, EncodeState result) {
            // Under hasError, the opcode is the fixed 89 and the cached bytes are copied into the
            // extra area.
            if (ctx.hasError) {
                byte[] data;
                if (nameValue instanceof byte[]) {
                    data = (byte[]) nameValue;
                } else {
                    data = buildNameBytes(ctx);
                    nameValue = data;
                }

                result.buffer[result.position++] = 89;
                result.position += 7;
                System.arraycopy(data, 0, result.buffer, result.extraPosition, data.length);
                result.extraPosition += data.length;

                return this;
            }

            // Class bits as in the other operands, with token id 0x19: lastOp 0x24 gives 0x39.
            if (ctx.lastOp != -1) {
                result.buffer[result.position++] = (byte) ((ctx.lastOp & 0xFF & 0x60) | 0x19);
            } else {
                result.buffer[result.position++] = (byte) (ctx.maxLength | 0x19);
            }

            // write may return another token, which is kept so the index lookup below reads the
            // written one.
            externRef = externRef.write(ctx, result);

            if (nameValue instanceof String) {
                CellAddress externSheet = ctx.workbook.refTable.get(externRef.getIndex() & 0xffff);
                int supBookIndex = externSheet.bookIndex & 0xffff;
                int index;
                // The link is external unless its index equals activeSheetId or the link is a self
                // reference.
                if (supBookIndex != ctx.workbook.activeSheetId
                        && !ctx.workbook.externalSheets.getLink(supBookIndex).isSelfReference()) { // External to workbook
                    NameTable supBook = ctx.workbook.externalSheets.getLink(externSheet.bookIndex & 0xffff);
                    // Links of kind 3 and 4 keep a list searched by exact text from the end. The
                    // "StdDocumentName" entry is kept last, and new names go in front of it.
                    if (supBook.kind == 3 || supBook.kind == 4) {
                        String name = (String) nameValue;
                        ArrayList<ExternalNameEncoder> names = supBook.externalNames;
                        int found = -1;
                        for (int i = names.size() - 1; i > -1; i--) {
                            if (StringUtil.sameString(names.get(i).buffer.name, name)) {
                                found = i;
                                break;
                            }
                        }

                        // index stays 0 when the first name is added to an empty list;
                        // "StdDocumentName" goes in after it at 1.
                        index = 0;
                        if (found < 0) {
                            if (names.size() == 0) {
                                ExternalNameEncoder nameRecord = new ExternalNameEncoder(supBook);
                                nameRecord.buffer.name = name;
                                ListUtil.addAndGetIndex(nameRecord, names);
                                ExternalNameEncoder documentRecord = new ExternalNameEncoder(supBook);
                                documentRecord.buffer.name = "StdDocumentName";
                                ListUtil.addAndGetIndex(documentRecord, names);
                            } else {
                                ExternalNameEncoder nameRecord = new ExternalNameEncoder(supBook);
                                nameRecord.buffer.name = name;
                                // Keep the document name entry last.
                                if ("StdDocumentName".equals(((ExternalNameEncoder) RecordUtil.fromEnd(names, 1)).buffer.name)) {
                                    // Example: [X, StdDocumentName] plus Y gives [X, Y,
                                    // StdDocumentName], so index is 1 and 2 is written.
                                    index = names.size() - 1;
                                    names.add(index, nameRecord);
                                } else {
                                    ListUtil.addAndGetIndex(nameRecord, names);
                                    index = names.size() - 1;
                                }
                            }
                        } else {
                            index = found;
                        }
                    } else {
                        // Other external links are searched by name and sheet. A new record gets
                        // count sheet + 1, or 0 when the token points at the placeholder 0xFFFE.
                        index = supBook.findNameIndex((String) nameValue, externSheet.firstSheet & 0xffff);
                        if (index < 0) { // Add.
                            ExternalNameEncoder nameRecord = new ExternalNameEncoder(ctx.workbook.externalSheets.getLink(externSheet.bookIndex & 0xffff));
                            nameRecord.buffer.name = (String) nameValue;
                            int sheet = externSheet.firstSheet & 0xffff;
                            nameRecord.buffer.count = sheet != 0xFFFE ? sheet + 1 : 0;
                            index = ListUtil.addAndGetIndex(nameRecord, ctx.workbook.externalSheets.getLink(externSheet.bookIndex & 0xffff).externalNames);
                        }
                    }
                } else { // In workbook
                    // In this workbook, a missing name is added. It is given the sheet's scope
                    // only when the token covers one real sheet, so a name added on sheet 2 gets
                    // count 3.
                    String name = (String) nameValue;
                    index = ctx.workbook.names.findIndex(name, externSheet.firstSheet & 0xffff, true);
                    if (index < 0) {
                        DefinedName nameStructure = new DefinedName(ctx.workbook);
                        nameStructure.record.name = name;
                        if (externSheet.firstSheet == externSheet.lastSheet) { // In the bounded range.
                            int sheet = externSheet.firstSheet & 0xffff;
                            if (sheet > -1 && sheet < 0xFFFE) {
                                nameStructure.record.count = sheet + 1;
                            }
                        }
                        index = ctx.workbook.names.addEntry(nameStructure, true);
                    } else if (!ctx.inUnion && ctx.lastOp == -1
                            && ctx.workbook.names.getEntryAt(index).record.isVolatile(ctx.wideChars)) {
                        // If sequence is volatile
                        ctx.inUnion = true;
                    }
                }
                // The one-based index replaces the text, so later writes take the int path below.
                int value = index + 1;
                nameValue = value;
                BinaryUtils.writeInt(result.position, value, result.buffer);
                result.position += 4;
                return this;
            }

            // nameValue is already one-based here, so it is written unchanged; the volatility
            // check uses index - 1.
            int index = (Integer) nameValue;
            if (!ctx.inUnion && ctx.lastOp == -1) { // All operands must be value class refs.
                int supBookIndex = ctx.workbook.refTable.get(externRef.getIndex() & 0xffff).bookIndex & 0xffff;
                if ((supBookIndex == ctx.workbook.activeSheetId
                        || ctx.workbook.externalSheets.getLink(supBookIndex).isSelfReference())
                        && ctx.workbook.names.getEntryAt(index - 1).record.isVolatile(ctx.wideChars)) {
                    ctx.inUnion = true;
                }
            }
            BinaryUtils.writeInt(result.position, index, result.buffer);
            result.position += 4;

            return this;
        }

        @Override
        public final void emit(char[] text, FormulaParser2 ctx, StringBuilder postfix) {
            // The sheet part and '!' appear only when the token is printable.
            if (externRef.appendIfPrintable(ctx, postfix)) postfix.append('!');
            if (nameValue instanceof String) {
                postfix.append(nameValue);
            } else {
                // An index is printed as name text from the defined names when the link is this
                // workbook or a kind-1 link. Otherwise it comes from the link's external names.
                externRef = externRef.resolve(ctx);
                int supBookIndex = ctx.workbook.refTable.get(externRef.getIndex() & 0xffff).bookIndex;
                if ((supBookIndex & 0xffff) == ctx.workbook.activeSheetId) {
                    postfix.append(ctx.workbook.names.getEntryAt((Integer) nameValue - 1).record.name);
                    return;
                }
                NameTable supBook = ctx.workbook.externalSheets.getLink(supBookIndex & 0xffff);
                if (supBook.kind == 1) {
                    postfix.append(ctx.workbook.names.getEntryAt((Integer) nameValue - 1).record.name);
                    return;
                }
                postfix.append(((ExternalNameEncoder) supBook.externalNames.get((Integer) nameValue - 1)).buffer.name);
            }
        }

        @Override
        public final Selectable scan(char[] text, FormulaParser2 ctx) {
            // Text names in this workbook that fail the lookup give #NAME?. Text names on kind 3
            // or 4 links give #REF!, and other external text names are looked up by sheet.
            externRef = externRef.resolve(ctx);
            int refIndex = externRef.getIndex() & 0xffff;
            CellAddress externSheet = ctx.workbook.refTable.get(refIndex);
            int supBookIndex = externSheet.bookIndex & 0xffff;
            if (supBookIndex == ctx.workbook.activeSheetId
                    || ctx.workbook.externalSheets.getLink(supBookIndex).isSelfReference()) { // In workbook
                if (nameValue instanceof String) {
                    int index = ctx.workbook.names.findIndex((String) nameValue, 0xffff & externSheet.firstSheet, true);
                    if (index < 0) return ErrorValue.NAME;
                    return new RefExpr(ctx.maxLength, ctx.workbook.names.getEntryAt(index), refIndex);
                }
                return new RefExpr(ctx.maxLength, ctx.workbook.names.getEntryAt((Integer) nameValue - 1), refIndex);
            } else { // External to workbook
                NameTable supBook = ctx.workbook.externalSheets.getLink(externSheet.bookIndex & 0xffff);
                if (nameValue instanceof String) {
                    if (supBook.kind == 3 || supBook.kind == 4) {
                        return ErrorValue.REF;
                    }
                    int index = supBook.findNameIndex((String) nameValue, 0xffff & externSheet.firstSheet);
                    if (index < 0) return ErrorValue.NAME;
                    return new RefExpr(ctx.maxLength, (ExternalNameEncoder) supBook.externalNames.get(index), refIndex);
                }
                return new RefExpr(ctx.maxLength, (ExternalNameEncoder) supBook.externalNames.get((Integer) nameValue - 1), refIndex);
            }
        }

        /**
         * Builds the hasError byte form of the name. For a one-sheet token, the sheet position
         * comes from the refTable entry, or is -1 for any other token type. For a token over
         * several sheets, the token is first turned into raw bytes and written into the same
         * buffer as the name.
         */
        public final byte[] buildNameBytes(FormulaParser2 ctx) {
            String name = (String) nameValue;
            if (externRef.size(ctx) == 1) {
                int sheetIndex;
                if (externRef instanceof FormulaToken.ExternIndexToken) {
                    sheetIndex = ctx.workbook.refTable.get(externRef.getIndex() & 0xffff).firstSheet & 0xffff;
                } else {
                    sheetIndex = -1;
                }
                byte[] data = encodeNameBytes(ctx, sheetIndex, 3);
                // encodeNameBytes left three lead bytes before the sheet id at offset 3. The first
                // two are set to 1 and 2, and the third stays as encodeWithHeader left it.
                data[0] = 1;
                data[1] = 2;
                return data;
            }
            FormulaToken.RawBytesToken bytes = externRef.toPtgBytes(ctx);
            externRef = bytes;
            EncodeState data = new EncodeState();
            // The header room is one byte more than the raw token length, which is taken from
            // extraPosition before that field is reset to 0 for the write below.
            data.buffer = StringNode.encodeWithHeader((data.extraPosition += bytes.length) + 1, 0, name);
            data.extraPosition = 0;
            externRef.write(ctx, data);
            return data.buffer;
        }

        /**
         * index is zero-based here; NamePtg stores index + 1.
         */
        public ExternNamePtg(FormulaToken externRef, int index) {
            super(index);
            this.externRef = externRef;
        }

        public ExternNamePtg(FormulaToken externRef, String name) {
            super(name);
            this.externRef = externRef;
        }

        public ExternNamePtg(FormulaToken externRef, NamePtg name) {
            super(name);
            this.externRef = externRef;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("ExternName[");
            sb.append(externRef);
            sb.append("]!");
            sb.append(nameValue);
        }

        @Override
        public final FormulaToken getExternRef() {
            return externRef;
        }
    }

    /**
     * Name operand without a sheet token. It is written as opcode class | 3 followed by a 4-byte
     * one-based index, or under hasError as an encoded byte form. Text is resolved in the current
     * sheet's scope, or workbook scope when ctx.sheet is null, and unknown names are added on
     * write.
     */
    public static class NamePtg implements MatchNode {
        public Object nameValue; // name index (1-based), name text or encoded name bytes

        /**
         * Wraps this name in an ExternNamePtg qualified by the sheet the name is scoped to. The
         * scope comes from record.count, which is one-based, with 0 meaning workbook scope: count
         * 3 gives sheet 2. Names not found, or scoped to the workbook, get the whole-workbook ref
         * of activeSheetId.
         */
        public final ExternNamePtg resolveNameArea(FormulaParser2 ctx) {
            int index;
            if (nameValue instanceof String) {
                String name = (String) nameValue;
                int sheetIndex = ctx.sheet == null ? -1 : ctx.sheet.sheetIndex;
                index = ctx.workbook.names.findIndex(name, sheetIndex, true);
                if (index > -1) {
                    nameValue = index + 1;
                }
            } else {
                index = (Integer) nameValue - 1;
            }

            if (index > -1) {
                int sheetScope = ctx.workbook.names.getEntryAt(index).record.count;
                if (sheetScope > 0) {
                    int sheet = sheetScope - 1;
                    FormulaToken token;
                    // With namedRefs present, the token comes from it by sheet title; otherwise a
                    // one-sheet ref is found or added.
                    if (ctx.namedRefs != null) {
                        token = (FormulaToken) ctx.namedRefs.get(ctx.workbook.getSheet(sheet).title);
                    } else {
                        short block = (short) ctx.workbook.refTable.getOrAddRef(ctx.workbook.activeSheetId, sheet, sheet, true);
                        token = new FormulaToken.ExternIndexToken(block);
                    }
                    return new ExternNamePtg(token, this);
                }
            }

            short block = (short) ctx.workbook.refTable.getRefForSheet(ctx.workbook.activeSheetId);
            FormulaToken.ExternIndexToken token = new FormulaToken.ExternIndexToken(block);
            return new ExternNamePtg(token, this);
        }

        @Override
        public MatchNode matchSpan(char[] text, FormulaParser2 ctx, EncodeState result) {
            // Token type 3 always writes a sheet-qualified name, so the node is replaced by its
            // ExternNamePtg form.
            if (ctx.tokenType == 3) {
                ExternNamePtg resolved = resolveNameArea(ctx);
                resolved.matchSpan(text, ctx, result);
                return resolved;
            }

            // The byte form is built once with lead offset 0 and cached in nameValue, giving both
            // passes the same length.
            if (ctx.hasError) {
                byte[] data;
                if (nameValue instanceof byte[]) {
                    data = (byte[]) nameValue;
                } else {
                    int index = -1;
                    if (ctx.sheet != null) {
                        index = ctx.sheet.sheetIndex;
                    }
                    data = encodeNameBytes(ctx, index, 0);
                    nameValue = data;
                }
                // 5 bytes: the opcode and the 4-byte index; under hasError the encoded name goes
                // to the extra area.
                result.position += 5;
                result.extraPosition += data.length;
                return this;
            }
            // Outside a union, and with no previous opcode setting the class, a volatile name sets
            // ctx.inUnion, and a resolved text is replaced by its one-based index.
            if (!ctx.inUnion && ctx.lastOp == -1) {
                if (nameValue instanceof String) {
                    String name = (String) nameValue;
                    int sheetIndex = -1;
                    if (ctx.sheet != null) sheetIndex = ctx.sheet.sheetIndex;
                    int index = ctx.workbook.names.findIndex(name, sheetIndex, true);
                    if (index > -1) {
                        if (ctx.workbook.names.getEntryAt(index).record.isVolatile(ctx.wideChars)) {
                            ctx.inUnion = true;
                        }
                        nameValue = index + 1;
                    }
                } else if (ctx.workbook.names.getEntryAt((Integer) nameValue - 1).record.isVolatile(ctx.wideChars)) {
                    ctx.inUnion = true;
                }
            }

            result.position += 5;

            return this;
        }

        @Override
        public MatchNode matchRest(char[] text, FormulaParser2 ctx, EncodeState result) {
            // Must match matchSpan, which also replaced the node for token type 3.
            if (ctx.tokenType == 3) {
                ExternNamePtg resolved = resolveNameArea(ctx);
                resolved.matchRest(text, ctx, result);
                return resolved;
            }

            if (ctx.hasError) {
                byte[] data;
                if (nameValue instanceof byte[]) {
                    data = (byte[]) nameValue;
                } else {
                    int index = -1;
                    if (ctx.sheet != null) {
                        index = ctx.sheet.sheetIndex;
                    }
                    data = encodeNameBytes(ctx, index, 0);
                    nameValue = data;
                }
                // Under hasError, the opcode is the fixed 67 and the cached bytes go to the extra
                // area.
                result.buffer[result.position++] = 67;
                result.position += 5;
                System.arraycopy(data, 0, result.buffer, result.extraPosition, data.length);
                result.extraPosition += data.length;
                return this;
            }

            // Class bits as elsewhere, with token id 3: with no lastOp and maxLength 0x20, the
            // byte is 0x23.
            if (ctx.lastOp != -1) {
                result.buffer[result.position++] = (byte) ((ctx.lastOp & 0xFF & 0x60) | 3);
            } else {
                result.buffer[result.position++] = (byte) (3 | ctx.maxLength);
            }

            if (nameValue instanceof String) {
                String name = (String) nameValue;

                int sheetIndex = -1;
                if (ctx.sheet != null) sheetIndex = ctx.sheet.sheetIndex;
                int index = ctx.workbook.names.findIndex(name, sheetIndex, true);
                if (index < 0) {
                    DefinedName nameStructure = new DefinedName(ctx.workbook);
                    nameStructure.record.name = name;
                    // With minIndex 1 and maxIndex 7, 9 or 10, a name created here is given scope
                    // 1 through setScope.
                    if (ctx.minIndex == 1) {
                        if (ctx.maxIndex == 7
                                || ctx.maxIndex == 9
                                || ctx.maxIndex == 10) {
                            nameStructure.setScope(1);
                        }
                    }
                    index = ctx.workbook.names.addEntry(nameStructure, true);
                } else if (!ctx.inUnion && ctx.lastOp == -1
                        && ctx.workbook.names.getEntryAt(index).record.isVolatile(ctx.wideChars)) {
                    // If sequence is volatile
                    ctx.inUnion = true;
                }
                // The new or found index is stored one-based, so a later pass takes the int
                // branch.
                int value = index + 1;
                nameValue = value;
                BinaryUtils.writeInt(result.position, value, result.buffer);
                result.position += 4;
                return this;
            }

            // Already one-based, so it is written unchanged; the name entry is at index - 1.
            int index = (Integer) nameValue;

            // If sequence is volatile!
            if (!ctx.inUnion && ctx.lastOp == -1
                    && ctx.workbook.names.getEntryAt(index - 1).record.isVolatile(ctx.wideChars)) {
                ctx.inUnion = true;
            }

            BinaryUtils.writeInt(result.position, index, result.buffer);
            result.position += 4;
            return this;
        }

        /**
         * Encodes the name for the hasError form. The bytes are: a 2-byte sheet id at offset, then
         * the name from offset + 3 with the header encodeWithHeader writes. The sheet id is 65535
         * when sheetIndex is negative.
         */
        public final byte[] encodeNameBytes(FormulaParser2 ctx, int sheetIndex, int offset) {
            String name;
            if (nameValue instanceof String) {
                name = (String) nameValue;
            } else {
                name = ctx.workbook.names.getEntryAt((Integer) nameValue - 1).record.name;
            }
            int builtIn = DefinedName.builtInIndex(name);
            byte[] data;
            // A built-in name is stored as empty text with its one-based code at offset + 2, so
            // built-in index 0 is written as 1.
            if (builtIn > -1) {
                data = StringNode.encodeWithHeader(offset + 3, 0, "");
                builtIn++;
                data[offset + 2] = (byte) builtIn;
            } else {
                data = StringNode.encodeWithHeader(offset + 3, 0, name);
            }
            BinaryUtils.writeShort(offset, (short) (sheetIndex < 0 ? 65535 : ctx.workbook.getSheet(sheetIndex).sheetId), data);
            return data;
        }

        @Override
        public void emit(char[] text, FormulaParser2 ctx, StringBuilder postfix) {
            if (nameValue instanceof String) {
                postfix.append(nameValue);
            } else {
                postfix.append(ctx.workbook.names.getEntryAt((Integer) nameValue - 1).record.name);
            }
        }

        @Override
        public Selectable scan(char[] text, FormulaParser2 ctx) {
            // A text name is resolved in the current sheet's scope and cached as its index; a miss
            // evaluates to #NAME?.
            if (nameValue instanceof String) {
                String name = (String) nameValue;
                int sheetIndex = -1;
                if (ctx.sheet != null) sheetIndex = ctx.sheet.sheetIndex;
                int index = ctx.workbook.names.findIndex(name, sheetIndex, true);
                if (index < 0) return ErrorValue.NAME;
                nameValue = index + 1;
                return new RefExpr(ctx.maxLength, ctx.workbook.names.getEntryAt(index), -1);
            }
            return new RefExpr(ctx.maxLength, ctx.workbook.names.getEntryAt((Integer) nameValue - 1), -1);
        }

        /**
         * Stores index + 1, so NamePtg(0) holds 1; every reader subtracts 1.
         */
        public NamePtg(int index) {
            this.nameValue = index + 1;
        }

        public NamePtg(String name) {
            this.nameValue = name;
        }

        /**
         * Shares the other node's nameValue, whether it is text, an index or bytes.
         */
        public NamePtg(NamePtg another) {
            this.nameValue = another.nameValue;
        }

        @Override
        public final boolean isEmpty() {
            return true;
        }

        @Override
        public void appendTo(StringBuilder builder) {
            builder.append("Name[");
            builder.append(nameValue);
            builder.append(']');
        }

        public FormulaToken getExternRef() {
            return null;
        }

        @Override
        public final byte getKind() {
            return -8;
        }

        /**
         * A plain operand has no child nodes, so any comparison reports an error and gives false.
         */
        @Override
        public final boolean sameAs(MatchNode input, FormulaParser2 ctx) {
            ctx.throwWithMessage("Simple operand should not have child.");
            return false;
        }

        @Override
        public final MatchNode skip(char[] s, FormulaParser2 ctx) {
            return this;
        }

        @Override
        public final boolean isOptional() {
            return false;
        }

        @Override
        public final int getLength() {
            return 32;
        }
    }

    /**
     * Area with a sheet or workbook token. It is written as opcode class | 0x1b, then the token,
     * then the area payload that writeArea builds, and as an area it is clipped to the token's
     * sheets when evaluated.
     */
    public static final class Area3DPtg extends AreaPtg {
        public FormulaToken sheetRef;

        @Override
        public final MatchNode matchSpan(char[] text, FormulaParser2 ctx, EncodeState result) {
            // Under hasError, the token turns into raw bytes counted in the extra area.
            if (ctx.hasError) {
                FormulaToken.RawBytesToken bytes = sheetRef.toNamedBytes(ctx);
                sheetRef = bytes;
                result.extraPosition += bytes.length;
            }
            // Two bytes more than the 2-D area's 9 or 13, for the sheet token.
            result.position += ctx.wideChars ? 11 : 15;
            return this;
        }

        @Override
        public final AreaRef toAreaResult(FormulaParser2 ctx) {
            // The area is limited by the refTable entry of the resolved token through applyBounds.
            AreaRef area = toArea(ctx);
            sheetRef = sheetRef.resolve(ctx);
            return area.applyBounds(ctx.workbook.refTable.get(sheetRef.getIndex() & 0xffff));
        }

        public Area3DPtg(FormulaToken sheetRef, long first, long last) {
            super(first, last);
            this.sheetRef = sheetRef;
        }

        @Override
        public final MatchNode matchRest(char[] text, FormulaParser2 ctx, EncodeState result) {
            if (ctx.hasError) {
                result.buffer[result.position++] = 91;
                result.position += 1;
                FormulaToken.RawBytesToken bytes = sheetRef.toNamedBytes(ctx);
                sheetRef = bytes;
                bytes.write(ctx, result);
            } else {
                // The token is remapped to a real sheet of an external workbook before it is
                // written.
                sheetRef = resolveExternSheet(sheetRef, ctx);
                if (ctx.lastOp != -1) {
                    result.buffer[result.position++] = (byte) ((ctx.lastOp & 0xFF & 0x60) | 0x1b);
                } else {
                    result.buffer[result.position++] = (byte) (ctx.getMaxLength() | 0x1b);
                }

                sheetRef = sheetRef.write(ctx, result);
                // Stepping back one byte puts writeArea's own opcode byte on the last byte just
                // written. That byte is saved and restored, so the area payload follows the token
                // directly.
                result.position--;
            }
            // The area opcode written by writeArea must not replace the byte already there.
            int mark = result.position;
            byte back = result.buffer[mark];
            writeArea(ctx, result);
            result.buffer[mark] = back;
            return this;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("ExternSheet[");
            sb.append(sheetRef);
            sb.append("]!");
            super.appendTo(sb);
        }

        @Override
        public final FormulaToken getExternRef() {
            return sheetRef;
        }

        @Override
        public final void emit(char[] text, FormulaParser2 ctx, StringBuilder postfix) {
            sheetRef.appendIfPrintable(ctx, postfix);
            postfix.append('!');
            appendTo(postfix);
        }
    }

    /**
     * 2-D area as two packed corners in the format the file header describes. In contexts of token
     * type 2, 3 or 12 it is rewritten as an Area3DPtg; otherwise writeArea emits the opcode and
     * payload itself.
     */
    public static class AreaPtg implements MatchNode {
        /**
         * Top-left corner. Bit 53 or bit 52 here marks whole columns or whole rows for the whole
         * area.
         */
        public final long first;
        public final long last;

        /**
         * Expands the packed corners into an AreaRef. Whole columns span rows 0 to
         * ctx.maxCharCode, and whole rows span columns 0 to ctx.maxByteCode, with 0x8000 added
         * when the row is relative.
         */
        public final AreaRef toArea(FormulaParser2 ctx) {
            long first = this.first;
            if ((first & 0x20000000000000L) != 0) {
                // Whole columns.
                return new AreaRef.Area(0, (int) (first >> 32), ctx.maxCharCode, (int) (last >> 32));
            }
            if ((first & 0x10000000000000L) != 0) {
                // Whole rows.
                int row1 = (int) (first & 0xffffffffL);
                int col1 = (first & 0x800000000000L) != 0 ? 0x8000 : 0;
                int col2 = (last & 0x800000000000L) != 0 ? ctx.maxByteCode | 0x8000 : ctx.maxByteCode;
                return new AreaRef.Area(row1, col1, (int) (last & 0xffffffffL), col2);
            }
            // For a cell area the column is the whole high half, so the relative flags land in
            // bits 14–15: relative "B3" gives col1 0xC001.
            int row1 = (int) (first & 0xffffffffL);
            int col1 = (int) (first >> 32);
            int row2 = (int) (last & 0xffffffffL);
            int col2 = (int) (last >> 32);
            return new AreaRef.Area(row1, col1, row2, col2);
        }

        public AreaPtg(long first, long last) {
            this.first = first;
            this.last = last;
        }

        @Override
        public final boolean isEmpty() {
            return true;
        }

        @Override
        public MatchNode matchSpan(char[] text, FormulaParser2 ctx, EncodeState result) {
            Area3DPtg resolved;
            // Token type 2 always takes a table ref. Types 3 and 12 take one only when minIndex is
            // 1 and no sheet is set, and otherwise use getRowRef.
            switch (ctx.tokenType) {
                case 2:
                    resolved = new Area3DPtg(ctx.findTableRef(false), first, last);
                    break;
                case 3:
                case 12:
                    if (ctx.minIndex == 1 && ctx.sheet == null) {
                        resolved = new Area3DPtg(ctx.findTableRef(false), first, last);
                    } else {
                        resolved = new Area3DPtg(ctx.getRowRef(), first, last);
                    }
                    break;
                default:
                    // 9 or 13 bytes: the opcode, two rows of 2 or 4 bytes each, and two 2-byte
                    // columns.
                    result.position += ctx.wideChars ? 9 : 13;
                    return this;
            }
            resolved.matchSpan(text, ctx, result);
            return resolved;
        }

        /**
         * Mirrors matchSpan, but passes true to findTableRef where matchSpan passes false.
         */
        @Override
        public MatchNode matchRest(char[] text, FormulaParser2 ctx, EncodeState result) {
            Area3DPtg resolved;
            switch (ctx.tokenType) {
                case 2:
                    resolved = new Area3DPtg(ctx.findTableRef(true), first, last);
                    break;
                case 3:
                case 12:
                    if (ctx.minIndex == 1 && ctx.sheet == null) {
                        resolved = new Area3DPtg(ctx.findTableRef(true), first, last);
                    } else {
                        resolved = new Area3DPtg(ctx.getRowRef(), first, last);
                    }
                    break;
                default:
                    writeArea(ctx, result);
                    return this;
            }
            resolved.matchRest(text, ctx, result);
            return resolved;
        }

        /**
         * Writes the opcode and area payload. The opcode is the previous one when its token id is
         * 5 or 13; otherwise it is 13 in relativeMode or 5, with the class from getMaxLength.
         */
        public final void writeArea(FormulaParser2 ctx, EncodeState result) {
            if (ctx.lastOp != -1 && (ctx.lastOp & 0xFF & 0x0f) == 5
                    || (ctx.lastOp & 0xFF & 0x0f) == 13) {
                result.buffer[result.position++] = ctx.lastOp;
            } else {
                result.buffer[result.position++] = (byte) ((ctx.relativeMode ? 13 : 5) | ctx.getMaxLength());
            }

            // Whole columns: the rows are fixed to span every row, in 2 or 4 bytes each, and the
            // columns are then written normally.
            if ((first & 0x20000000000000L) != 0) {
                if (ctx.wideChars) {
                    result.buffer[result.position++] = 0x00;
                    result.buffer[result.position++] = 0x00;
                    result.buffer[result.position++] = (byte) 0xFF;
                    result.buffer[result.position++] = (byte) 0xFF;
                } else {
                    result.buffer[result.position++] = 0x00;
                    result.buffer[result.position++] = 0x00;
                    result.buffer[result.position++] = 0x00;
                    result.buffer[result.position++] = 0x00;
                    result.buffer[result.position++] = (byte) 0xFF;
                    result.buffer[result.position++] = (byte) 0xFF;
                    result.buffer[result.position++] = 0x0F;
                    result.buffer[result.position++] = 0x00;
                }
            } else {
                // Whole rows: the rows are written normally, and the two column fields are fixed
                // to span every column.
                boolean wholeRows = (first & 0x10000000000000L) != 0;
                writeRowColumn(first, ctx, result);
                writeRowColumn(last, ctx, result);
                // The first column is 0, with 0x80 in its second byte when the first row is
                // relative.
                if (wholeRows) {
                    if ((first & 0x800000000000L) != 0) { // rel row
                        result.buffer[result.position++] = 0x00;
                        result.buffer[result.position++] = (byte) 0x80; // rel
                    } else {
                        result.buffer[result.position++] = 0x00;
                        result.buffer[result.position++] = 0x00; // not rel
                    }
                    // The last column's second byte carries the relative flag: 0x80 or 0x00 in
                    // wide form, 0xBF or 0x3F otherwise.
                    result.buffer[result.position++] = (byte) 0xFF;
                    if ((last & 0x800000000000L) != 0) {
                        if (ctx.wideChars) {
                            result.buffer[result.position++] = (byte) 0x80; // rel
                        } else {
                            result.buffer[result.position++] = (byte) 0xBF; // rel
                        }
                    } else {
                        if (ctx.wideChars) {
                            result.buffer[result.position++] = 0x00; // not rel
                        } else {
                            result.buffer[result.position++] = 0x3F; // not rel
                        }
                    }
                    return;
                }
            }

            // Cell areas and whole columns end with both corners' column fields.
            writeColumn(first, ctx, result);
            writeColumn(last, ctx, result);
        }

        /**
         * Prints "first:last" in A1 form through RefPtg.appendRefText.
         */
        @Override
        public void appendTo(StringBuilder sb) {
            RefPtg.appendRefText(first, sb);
            sb.append(':');
            RefPtg.appendRefText(last, sb);
        }

        public FormulaToken getExternRef() {
            return null;
        }

        @Override
        public final byte getKind() {
            return -5;
        }

        @Override
        public void emit(char[] text, FormulaParser2 ctx, StringBuilder postfix) {
            appendTo(postfix);
        }

        @Override
        public final boolean sameAs(MatchNode input, FormulaParser2 ctx) {
            ctx.throwWithMessage("Simple operand should not have child.");
            return false;
        }

        @Override
        public final MatchNode skip(char[] text, FormulaParser2 ctx) {
            return this;
        }

        /**
         * Evaluates to the area, clipped to the sheets of the token in Area3DPtg.
         */
        @Override
        public final Selectable scan(char[] text, FormulaParser2 ctx) {
            return new ReferenceValue(ctx.getMaxLength(), toAreaResult(ctx));
        }

        public AreaRef toAreaResult(FormulaParser2 ctx) {
            return toArea(ctx);
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            appendTo(sb);
            return TextUtil.buildString(sb);
        }

        @Override
        public final boolean isOptional() {
            return false;
        }

        @Override
        public final int getLength() {
            return 32;
        }
    }

    /**
     * Single reference with a sheet or workbook token. Whole columns and whole rows are written as
     * 3-D areas (0x1b); a plain cell is written as opcode 0x1a, the token, the row and the column.
     */
    public static final class Ref3DPtg extends RefPtg {
        /**
         * Both bits 52 and 53 set; encodeRow sets only bit 52, encodeColumn only bit 53, and the
         * parsers never set both.
         */
        static final long INVALID_ADDRESS = 0x0030000000000000L;

        public FormulaToken sheetRef;

        /**
         * The cell range is limited by the refTable entry of the resolved token.
         */
        @Override
        public final AreaRef computeArea(FormulaParser2 ctx) {
            AreaRef area = toAreaRef(ctx);
            sheetRef = sheetRef.resolve(ctx);
            return area.applyBounds(ctx.workbook.refTable.get(sheetRef.getIndex() & 0xffff));
        }

        @Override
        public final MatchNode matchSpan(char[] text, FormulaParser2 ctx, EncodeState result) {
            if (ctx.hasError) {
                FormulaToken.RawBytesToken bytes = sheetRef.toNamedBytes(ctx);
                sheetRef = bytes;
                result.extraPosition += bytes.length;
            }
            int length;
            // Whole rows and whole columns take the 3-D area size, 11 or 15; a cell takes 7 or 9.
            if ((ref & 0x30000000000000L) != 0) {
                length = ctx.wideChars ? 11 : 15;
            } else {
                length = ctx.wideChars ? 7 : 9;
            }
            result.position += length;
            return this;
        }

        public Ref3DPtg(FormulaToken sheetRef, long ref) {
            super(ref);
            this.sheetRef = sheetRef;
        }

        @Override
        public final MatchNode matchRest(char[] text, FormulaParser2 ctx, EncodeState result) {
            // Under hasError, the raw sheet bytes are written first, and the opcode below is set
            // in place with the fixed 91 or 90.
            if (ctx.hasError) {
                FormulaToken.RawBytesToken bytes = sheetRef.toNamedBytes(ctx);
                sheetRef = bytes;
                bytes.write(ctx, result);
            } else {
                sheetRef = resolveExternSheet(sheetRef, ctx);
            }

            // A whole column is written as an area over all rows through writeRefPayload.
            if ((ref & 0x20000000000000L) != 0) {
                if (ctx.hasError) {
                    result.buffer[result.position] = 91;
                    result.position += 3;
                } else {
                    if (ctx.lastOp != -1) {
                        result.buffer[result.position++] = (byte) ((ctx.lastOp & 0xFF & 0x60) | 0x1b);
                    } else {
                        result.buffer[result.position++] = (byte) (ctx.getMaxLength() | 0x1b);
                    }
                    sheetRef = sheetRef.write(ctx, result);
                }

                writeRefPayload(ctx, result);
                return this;
            }
            // A whole row is written as an area over all columns through writeRefArea.
            if ((ref & 0x10000000000000L) != 0) {
                if (ctx.hasError) {
                    result.buffer[result.position] = 91;
                    result.position += 3;
                } else {
                    if (ctx.lastOp != -1) {
                        result.buffer[result.position++] = (byte) ((ctx.lastOp & 0xFF & 0x60) | 0x1b);
                    } else {
                        result.buffer[result.position++] = (byte) (ctx.getMaxLength() | 0x1b);
                    }
                    sheetRef = sheetRef.write(ctx, result);
                }

                writeRefArea(ctx, result);
                return this;
            }
            if (ctx.hasError) {
                result.buffer[result.position] = 90;
                result.position += 3;
            } else {
                if (ctx.lastOp != -1) {
                    result.buffer[result.position++] = (byte) ((ctx.lastOp & 0xFF & 0x60) | 0x1a);
                } else {
                    result.buffer[result.position++] = (byte) (ctx.getMaxLength() | 0x1a);
                }
                sheetRef = sheetRef.write(ctx, result);
            }

            // A plain cell's row and column follow the token.
            writeRowColumn(ref, ctx, result);
            writeColumn(ref, ctx, result);
            return this;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("ExternSheet[");
            sb.append(sheetRef);
            sb.append("]!");
            super.appendTo(sb);
        }

        @Override
        public final void emit(char[] text, FormulaParser2 ctx, StringBuilder postfix) {
            sheetRef.appendIfPrintable(ctx, postfix);
            postfix.append('!');
            super.emit(text, ctx, postfix);
        }

        @Override
        public final FormulaToken getRefSheet() {
            return sheetRef;
        }
    }

    /**
     * Packed reference without a sheet token. It becomes a Ref3DPtg in contexts of token type 2, 3
     * or 12. Otherwise a cell is written as opcode 4 or 12 plus row and column, and whole rows and
     * columns are written as areas.
     */
    public static class RefPtg implements MatchNode {
        /**
         * Packed as described in the file header.
         */
        public long ref;

        /**
         * Whole columns span rows 0 to maxCharCode. Whole rows span columns 0 to maxByteCode, with
         * 0x8000 on both ends when the row is relative.
         */
        public final AreaRef toAreaRef(FormulaParser2 ctx) {
            long ref = this.ref;
            if ((ref & 0x20000000000000L) != 0) {
                // Whole column.
                int column = (int) (ref >> 32);
                return new AreaRef.Area(0, column, ctx.maxCharCode, column);
            }
            if ((ref & 0x10000000000000L) != 0) {
                // Whole row.
                int row = (int) (ref & 0xffffffffL);
                if ((ref & 0x800000000000L) != 0) {
                    return new AreaRef.Area(row, 0x8000, row, ctx.maxByteCode | 0x8000);
                }
                return new AreaRef.Area(row, 0, row, ctx.maxByteCode);
            }

            // The column passed on is the whole high half, relative flags included.
            return new AreaRef((int) (ref & 0xffffffffL), (int) (ref >> 32));
        }

        public RefPtg(long ref) {
            this.ref = ref;
        }

        /**
         * Prints A1 text. '$' marks each part whose relative bit is clear, and the row is printed
         * one-based. Example: 0x0000000100000002 gives "$" + column letters + "$3". A whole row
         * has no column part, and a whole column has no row part.
         */
        public static void appendRefText(long pos, StringBuilder sb) {
            if ((pos & 0x10000000000000L) == 0) { // Has a column part.
                if ((pos & 0x400000000000L) == 0) {
                    sb.append('$');
                }
                // Only bits 32–45 are taken for the letters, leaving the flags out.
                CellNames.appendColumnLetters((int) (pos >> 32 & 0x3fffL), sb);
            }
            if ((pos & 0x20000000000000L) == 0) { // Has a row part.
                if ((pos & 0x800000000000L) == 0) {
                    sb.append('$');
                }
                sb.append((pos & 0xffffffffL) + 1L);
            }
        }

        public AreaRef computeArea(FormulaParser2 ctx) {
            return toAreaRef(ctx);
        }

        @Override
        public final boolean isEmpty() {
            return true;
        }

        /**
         * Writes a whole column as an area payload. The rows are 0 and maxCharCode, 2 or 4 bytes
         * each; then the column field is written once and copied for the second corner.
         */
        public final void writeRefPayload(FormulaParser2 ctx, EncodeState result) {
            result.buffer[result.position++] = 0x00;
            result.buffer[result.position++] = 0x00;
            if (ctx.wideChars) {
                BinaryUtils.writeShort(result.position, (short) ctx.maxCharCode, result.buffer);
                result.position += 2;
            } else {
                result.buffer[result.position++] = 0x00;
                result.buffer[result.position++] = 0x00;
                BinaryUtils.writeInt(result.position, ctx.maxCharCode, result.buffer);
                result.position += 4;
            }

            // The column is written once and then copied for the second cell.
            int rowsEnd = result.position;
            writeColumn(ref, ctx, result);
            // Copies the column bytes just written and moves the position past the copy; the
            // copy's length is the length of the column field.
            System.arraycopy(result.buffer, rowsEnd, result.buffer, result.position, result.position - rowsEnd);
            result.position = result.position - rowsEnd + result.position;
        }

        @Override
        public MatchNode matchSpan(char[] text, FormulaParser2 ctx, EncodeState result) {
            Ref3DPtg resolved;
            switch (ctx.tokenType) {
                case 2:
                    resolved = new Ref3DPtg(ctx.findTableRef(false), ref);
                    break;
                case 3:
                case 12:
                    if (ctx.minIndex == 1 && ctx.sheet == null) {
                        resolved = new Ref3DPtg(ctx.findTableRef(false), ref);
                    } else {
                        resolved = new Ref3DPtg(ctx.getRowRef(), ref);
                    }
                    break;
                default: {
                    int length;
                    // Whole rows and whole columns take the 2-D area size, 9 or 13; a cell takes 5
                    // or 7, that is the opcode, a 2- or 4-byte row and a 2-byte column.
                    if ((ref & 0x30000000000000L) != 0)
                        length = ctx.wideChars ? 9 : 13;
                    else
                        length = ctx.wideChars ? 5 : 7;
                    result.position += length;
                    return this;
                }
            }
            resolved.matchSpan(text, ctx, result);
            return resolved;
        }

        @Override
        public MatchNode matchRest(char[] text, FormulaParser2 ctx, EncodeState result) {
            Ref3DPtg resolved;
            switch (ctx.tokenType) {
                case 2:
                    resolved = new Ref3DPtg(ctx.findTableRef(true), ref);
                    break;
                case 3:
                case 12:
                    if (ctx.minIndex == 1 && ctx.sheet == null) {
                        resolved = new Ref3DPtg(ctx.findTableRef(true), ref);
                    } else {
                        resolved = new Ref3DPtg(ctx.getRowRef(), ref);
                    }
                    break;
                default:
                    // Whole columns reuse the previous opcode when its token id is 5 or 13;
                    // otherwise they take 13 in relativeMode or 5.
                    if ((ref & 0x20000000000000L) != 0) {
                        if (ctx.lastOp != -1 && (ctx.lastOp & 0xFF & 0x0f) == 5
                                || (ctx.lastOp & 0xFF & 0x0f) == 13) {
                            result.buffer[result.position++] = ctx.lastOp;
                        } else {
                            result.buffer[result.position++] = (byte) (ctx.getMaxLength() | (ctx.relativeMode ? 13 : 5));
                        }
                        writeRefPayload(ctx, result);
                        return this;
                    }
                    if ((ref & 0x10000000000000L) != 0) {
                        if (ctx.lastOp != -1 && (ctx.lastOp & 0xFF & 0x0f) == 5
                                || (ctx.lastOp & 0xFF & 0x0f) == 13) {
                            result.buffer[result.position++] = ctx.lastOp;
                        } else {
                            result.buffer[result.position++] = (byte) (ctx.getMaxLength() | (ctx.relativeMode ? 13 : 5));
                        }
                        writeRefArea(ctx, result);
                        return this;
                    }
                    // A cell reuses the previous opcode when its token id is 4 or 12. Otherwise it
                    // takes 12 only in relativeMode with a relative row or column bit, and 4 in
                    // every other case.
                    if (ctx.lastOp != -1 && (ctx.lastOp & 0xFF & 0x0f) == 4
                            || (ctx.lastOp & 0xFF & 0x0f) == 12) {
                        result.buffer[result.position++] = ctx.lastOp;
                    } else {
                        result.buffer[result.position++] = (byte) ((!ctx.relativeMode || (ref & 0xc00000000000L) == 0 ? 4 : 12) | ctx.getMaxLength());
                    }
                    writeRowColumn(ref, ctx, result);
                    writeColumn(ref, ctx, result);
                    return this;
            }
            resolved.matchRest(text, ctx, result);
            return resolved;
        }

        @Override
        public void appendTo(StringBuilder sb) {
            appendRefText(ref, sb);
        }

        /**
         * Writes a whole row as an area payload. The row is written once and copied for the second
         * corner, then the columns are fixed: the first is 0, and the last is maxByteCode.
         */
        public final void writeRefArea(FormulaParser2 ctx, EncodeState result) {
            // The row is written once and then copied for the second cell.
            int rowRefBegin = result.position;
            writeRowColumn(ref, ctx, result);
            System.arraycopy(result.buffer, rowRefBegin, result.buffer, result.position, result.position - rowRefBegin);
            result.position = result.position - rowRefBegin + result.position;
            // The first column's second byte is 0x80 when the row is relative. The last column
            // then gets maxByteCode | 0x8000, or plain maxByteCode when it is not.
            result.buffer[result.position++] = 0x00;
            if ((ref & 0x800000000000L) != 0) {
                result.buffer[result.position++] = (byte) 0x80; // rel
                BinaryUtils.writeShort(result.position, (short) (ctx.maxByteCode | 0x8000), result.buffer);
            } else {
                result.buffer[result.position++] = (byte) 0x00; // not rel
                BinaryUtils.writeShort(result.position, (short) (ctx.maxByteCode), result.buffer);
            }
            result.position += 2;
        }

        @Override
        public final byte getKind() {
            return -6;
        }

        @Override
        public void emit(char[] text, FormulaParser2 ctx, StringBuilder postfix) {
            appendRefText(ref, postfix);
        }

        @Override
        public final boolean sameAs(MatchNode input, FormulaParser2 ctx) {
            ctx.throwWithMessage("Simple operand should not have child.");
            return false;
        }

        @Override
        public final MatchNode skip(char[] text, FormulaParser2 ctx) {
            return this;
        }

        @Override
        public Selectable scan(char[] text, FormulaParser2 ctx) {
            return new ReferenceValue(ctx.getMaxLength(), computeArea(ctx));
        }

        public FormulaToken getRefSheet() {
            return null;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            appendTo(sb);
            return TextUtil.buildString(sb);
        }

        @Override
        public final boolean isOptional() {
            return false;
        }

        @Override
        public final int getLength() {
            return 32;
        }
    }

    /** encodeRow under the name the formula optimiser uses. */
    public static long packRowRef(int row, boolean relative) {
        return encodeRow(row, relative);
    }

    /** A 3D reference or area whose sheet part is kept as the given token (e.g. raw bytes). */
    public static MatchNode sheetRefPtg(FormulaToken sheetRef, AreaRef area) {
        return createAreaPtg(sheetRef, area);
    }

    /**
     * The sheet or book token of a 3-D reference, 3-D area or external name node, whose link
     * ExternalReference checks before it compiles the text; null for any other node.
     */
    public static FormulaToken getXTIPtg(MatchNode node) {
        // Dispatch is by class, not by getKind. So a TableNamePtg, which is a NamePtg but not an
        // ExternNamePtg, gives null here, while getExternSheet returns its AddinToken.
        if (node instanceof Ref3DPtg) {
            return ((Ref3DPtg) node).sheetRef;
        }
        if (node instanceof Area3DPtg) {
            return ((Area3DPtg) node).sheetRef;
        }
        if (node instanceof ExternNamePtg) {
            return ((ExternNamePtg) node).externRef;
        }
        return null;
    }
}
