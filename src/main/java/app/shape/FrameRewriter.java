/*
 * Copies a token byte stream from a source sheet to a target sheet. It may convert the stream
 * through a FormulaConverter first, then walks it with a FormulaTokenReader in two passes. The
 * first pass notes 0x18 0x19 tokens and counts the bytes needed to widen name tokens. The second
 * pass remaps reference, name and external-name indexes through the SheetMapper, widening tokens
 * in place and fixing the jump distances recorded from 0x19 tokens. patchReference rewrites 0x18
 * 0x19 tokens and can queue bytes in pending, which are appended after the tokens. The shared
 * SheetMapper.allowUnmapped flag turns any failed mapping into a null result.
 */
package app.shape;

import java.util.ArrayList;
import java.util.HashMap;
import app.util.ListUtil;
import app.io.ByteBuilder;
import app.util.DocUtils;

public final class FrameRewriter {
    /**
     * Current token bytes; this array is replaced by a longer one when tokens are widened or
     * pending bytes are appended.
     */
    public byte[] code;
    /**
     * With -1 the reader is given -1 as its end and the leading length fields are updated; any
     * other value bounds the reader at the last byte of code.
     */
    public int offset;
    public SheetMapper context;
    public boolean needsRewrite;  // set when a 0x18 0x19 token was seen
    public FormulaTokenReader reader;    // token reader
    public int extraBytes;  // bytes to insert for widened name tokens
    public ByteBuilder pending;     // data appended after the tokens

    /**
     * Returns null for null data, when conversion yields null, or when any mapping fails;
     * otherwise it returns the rewritten bytes.
     */
    public static byte[] rewriteFrames(byte[] data, int offset, SheetMapper ctx) {
        byte[] pendingWrites;

        if (data == null) {
            return null;
        }

        // With no mapper, or a simple one without a source sheet, a plain copy is returned so the
        // caller never gets its own array back.
        if (ctx == null || (ctx.isSimple() && ctx.sourceSheet == null)) {
            pendingWrites = new byte[data.length];
            System.arraycopy(data, 0, pendingWrites, 0, data.length);
            return pendingWrites;
        }

        FormulaConverter fh;
        // When the versions match, no conversion is done. Otherwise one converter is created
        // lazily and cached on ctx, so later calls with the same ctx reuse it.
        if (ctx.sourceSheet.version == ctx.targetSheet.version) {
            fh = null;
        } else {
            if (ctx.formulaHelper == null) {
                ctx.formulaHelper = new FormulaConverter(ctx.sourceSheet.createWriter(), new FormulaParser2(ctx.sourceSheet, 0, ctx.targetSheet.formatId, !ctx.targetSheet.isExtendedFormat()));
            }
            fh = ctx.formulaHelper;
        }

        pendingWrites = data;
        if (fh == null) {
            pendingWrites = new byte[data.length];
            ListUtil.copyBytes(data, 0, 0, pendingWrites, data.length);
        } else if (fh.writeChunk(0, offset < 0 ? -1 : data.length, data)) {
            pendingWrites = fh.result;
            if (pendingWrites == null) {
                return null;
            }
        }

        // A simple mapper needs only the conversion, with no index remapping.
        if (ctx.isSimple()) {
            return pendingWrites;
        }

        FrameRewriter fp = new FrameRewriter(pendingWrites, offset, ctx);
        byte[] codeBytes = fp.code;
        fp.reader.setArray(0, fp.offset == -1 ? -1 : codeBytes.length - 1, codeBytes);

        int opcode;

        // First pass: note 0x18 0x19 tokens and count the bytes that widened name tokens need
        while (fp.reader.hasMore()) {
            opcode = fp.reader.currentByte();
            if (opcode == 0x18) {
                codeBytes = fp.code;
                if (codeBytes[fp.reader.pos + 1] == 0x19) {
                    fp.needsRewrite = true;
                    fp.reader.skipBytes(14);
                } else {
                    fp.reader.skipBytes(6);
                }
            } else if (opcode == 0x23 || opcode == 0x43 || opcode == 0x63) {
                if (!fp.context.isSameEntry()) {
                    int nameRefOffset = fp.reader.pos;
                    int definedNameIndex = DocUtils.readIntLE(fp.code, nameRefOffset + 1) - 1;
                    if (fp.context.mapName(definedNameIndex) < 0 && fp.context.mapRangeIndexes(definedNameIndex) != null) {
                        fp.extraBytes += 2;
                    }
                }
                fp.reader.skipBytes(5);
            } else {
                // Every other token is advanced by visit; a true result ends this pass early.
                if (!!fp.reader.visit(fp.reader)) break;
            }
        }

        // When the mapper already forbids unmapped results, nothing is rewritten.
        if (!fp.context.allowUnmapped) return null;

        if (!fp.context.isSameEntry()) {
            // Make room for the widened name tokens and fix the length header
            if (fp.extraBytes > 0) {
                // The copy keeps the original bytes and leaves extraBytes zero bytes at the end;
                // widening shifts the following bytes into that space.
                byte[] expandedCode = new byte[fp.code.length + fp.extraBytes];
                System.arraycopy(fp.code, 0, expandedCode, 0, fp.code.length);

                int headerLength;
                // The length header is updated only in offset -1 mode: a 4-byte LE length for the
                // extended format, otherwise a 2-byte one. A header of 20 with two widened names
                // becomes 24.
                if (fp.offset == -1) {
                    if (fp.context.targetSheet.isExtendedFormat()) {
                        headerLength = DocUtils.readIntLE(fp.code, 0) + fp.extraBytes;
                        System.arraycopy(DocUtils.intToBytes(headerLength), 0, expandedCode, 0, 4);
                    } else {
                        headerLength = DocUtils.readShortLE(0, fp.code) + fp.extraBytes;
                        System.arraycopy(DocUtils.intToBytes(headerLength), 0, expandedCode, 0, 2);
                    }
                }
                fp.code = expandedCode;
            }

            int skipBytes;
            // Each entry is {start a distance is measured from, target position, position of the
            // 2-byte stored distance, growth accumulated between start and target}.
            ArrayList<int[]> memareaFrames = new ArrayList<>();

            // Restarts the reader over the possibly enlarged array.
            fp.reader.setArray(0, fp.offset == -1 ? -1 : fp.code.length - 1, fp.code);

            // Second pass: patch references
            while (fp.reader.hasMore()) {
                int pos = fp.reader.pos;
                byte token = fp.code[pos];

                switch (token) {
                    // A token is patched only when its flag byte at pos+5 has neither bit 16 nor
                    // bit 32 set; patchReference sets one of those bits, so marked tokens are
                    // skipped.
                    case 0x18:
                        if (fp.code[pos + 1] == 0x19) {
                            byte flags = fp.code[pos + 5];
                            if ((flags & 255 & 48) == 0) {
                                fp.patchReference(fp.code, pos, fp.context);
                                if (!fp.context.allowUnmapped) return null;
                            }
                            fp.reader.skipBytes(14);
                            continue;
                        }
                        // A 0x18 token without 0x19 falls through to the common visit below.
                        break;
                    case 0x19: {
                        // Jump tables and jumps that span inserted bytes are fixed up afterwards
                        if (fp.extraBytes > 0) {
                            byte attrType = fp.code[pos + 1];
                            // Holds a count at pos+2, a value at pos+4 and 2-byte entries from
                            // pos+6. With count 2 and value 6, skipBytes is 10 and the distance
                            // slots are pos+6 and pos+8, matching the entries read.
                            if (attrType == 4) {
                                int tableStart = pos + 4;
                                skipBytes = (DocUtils.readUnsignedShort(tableStart, fp.code) & 0xFFFF) + 4;

                                int countFuncs = DocUtils.readUnsignedShort(pos + 2, fp.code) & 0xFFFF;

                                for (int k = 0; k < countFuncs; k++) {
                                    int[] areaFrame = new int[4];
                                    areaFrame[0] = tableStart;
                                    areaFrame[1] = (DocUtils.readUnsignedShort(k * 2 + (pos + 6), fp.code) & 0xFFFF) + tableStart;
                                    areaFrame[2] = pos + skipBytes - (countFuncs - k) * 2;
                                    ListUtil.add(areaFrame, memareaFrames);
                                }
                            } else if (attrType == 2 || attrType == 8) {
                                int code = DocUtils.readUnsignedShort(pos + 2, fp.code) & 0xFFFF;

                                if (fp.offset != -1) fp.offset += 4;

                                int[] frame = new int[4];
                                frame[0] = pos;
                                frame[1] = code + pos;
                                frame[2] = pos + 2;
                                ListUtil.add(frame, memareaFrames);
                            }
                        }
                        break;
                    }
                    case 0x23:
                    case 0x43:
                    case 0x63: {
                        // The stored index is 1-based, hence the -1 here and the +1 when writing
                        // back.
                        int nameIdx = DocUtils.readIntLE(fp.code, pos + 1) - 1;
                        int mappedIdx = fp.context.mapName(nameIdx);
                        if (mappedIdx >= 0) {
                            // For an unchanged index on the same sheet in mode 2, a source name
                            // with a nonzero count is reset when an entry of the same name exists
                            // at targetIndex.
                            if (mappedIdx == nameIdx && fp.context.isSameSheet() && fp.context.mode == 2) {
                                DefinedName dn = fp.context.sourceSheet.sheets.names.getEntryAt(mappedIdx);
                                if (dn.record.count != 0) {
                                    if (fp.context.sourceSheet.sheets.names.findIndex(dn.record.name, fp.context.targetIndex, false) != -1) {
                                        dn.reset();
                                    }
                                }
                            }
                            byte[] indexBytes = DocUtils.intToBytes(mappedIdx + 1);
                            System.arraycopy(indexBytes, 0, fp.code, pos + 1, 4);
                        } else {
                            // For a name with no mapping, the same name is found in the target
                            // list or added there. The list is scoped to targetEntry's sheetIndex,
                            // or -1 without a targetEntry, and the pair is recorded in
                            // externalNameMap.
                            int[] rangeAreaInts = fp.context.mapRangeIndexes(nameIdx);
                            if (rangeAreaInts == null) {
                                DefinedName sn = fp.context.sourceSheet.sheets.names.getEntryAt(nameIdx);
                                int newIdx = fp.context.targetSheet.sheets.names.findIndex(sn.record.name, fp.context.targetEntry == null ? -1 : fp.context.targetEntry.sheetIndex, true);
                                if (newIdx == -1) {
                                    newIdx = fp.context.targetSheet.sheets.names.getOrAddEntry(fp.context.targetEntry == null ? -1 : fp.context.targetEntry.sheetIndex, sn.record.name);
                                }
                                if (fp.context.externalNameMap == null) {
                                    fp.context.externalNameMap = new HashMap<>();
                                }
                                fp.context.externalNameMap.put(nameIdx, newIdx);
                                byte[] indexBytes = DocUtils.intToBytes(newIdx + 1);
                                System.arraycopy(indexBytes, 0, fp.code, pos + 1, 4);
                            } else {
                                // The token grows by two bytes: update the jumps that span it
                                if (memareaFrames.size() != 0) {
                                    int k;
                                    for (int area = 0; area < memareaFrames.size(); area++) {
                                        k = (memareaFrames.get(area))[0];
                                        if (pos >= k) {
                                            int m = (memareaFrames.get(area))[1];
                                            if (pos < m) {
                                                (memareaFrames.get(area))[3] += 2;
                                            } else {
                                                if ((memareaFrames.get(area))[3] != 0) {
                                                    int[] areaFrame = memareaFrames.get(area);
                                                    int oldBytesToShift = areaFrame[1] - areaFrame[0] + areaFrame[3];
                                                    System.arraycopy(DocUtils.intToBytes(oldBytesToShift), 0, fp.code, areaFrame[2], 2);
                                                }
                                                memareaFrames.remove(area--);
                                            }
                                        }
                                    }
                                }
                                // Shifts the rest of the stream right by 2, dropping the last two
                                // bytes, which is why the array was enlarged first. Adding 22
                                // turns 0x23, 0x43 and 0x63 into 0x39, 0x59 and 0x79, and the
                                // 7-byte layout written next matches that case.
                                System.arraycopy(fp.code, pos + 1, fp.code, pos + 3, fp.code.length - (pos + 3));
                                byte newOpcode = (byte) ((fp.code[pos] & 0xFF) + 22);
                                fp.code[pos] = newOpcode;
                                System.arraycopy(DocUtils.intToBytes(rangeAreaInts[0]), 0, fp.code, pos + 1, 2);
                                int finalIdx = rangeAreaInts[1] + 1;
                                System.arraycopy(DocUtils.intToBytes(finalIdx), 0, fp.code, pos + 3, 4);
                            }
                        }
                        break;
                    }
                    case 0x39:
                    case 0x59:
                    case 0x79: {
                        // Layout: a 2-byte ref-table index at pos+1 and a 1-based 4-byte name
                        // index at pos+3.
                        Workbook3 sourceBook = fp.context.sourceSheet.sheets;
                        Workbook3 targetBook = fp.context.targetSheet.sheets;
                        int nameIx = DocUtils.readIntLE(fp.code, pos + 3) - 1;
                        int val = DocUtils.readUnsignedShort(pos + 1, fp.code) & 0xFFFF;
                        CellAddress s = sourceBook.refTable.getEntry(val);
                        int d;

                        // On the same sheet, the token is remapped only in mode 1 when the ref's
                        // first sheet is sourceIndex; otherwise it is left as is.
                        if (fp.context.isSameSheet()) {
                            if (fp.context.mode == 1 && (s.firstSheet & 0xFFFF) == fp.context.sourceIndex) {
                                d = fp.context.mapName(nameIx);
                                if (d >= 0) {
                                    byte[] positionBytes = DocUtils.intToBytes(d + 1);
                                    System.arraycopy(positionBytes, 0, fp.code, pos + 3, 4);
                                    byte[] absMode = DocUtils.intToBytes(fp.context.mapCell(val));
                                    System.arraycopy(absMode, 0, fp.code, pos + 1, 2);
                                }
                            }
                            break;
                        }

                        // For refs into the source book's active sheet id, a name that mapName
                        // maps is written with its mapped ref and the case ends. For firstSheet
                        // 0xFFFE, the target's ref for its active sheet is used. A failed mapName
                        // falls through to the general case.
                        if (sourceBook.refTable.getBookIndex(val) == sourceBook.activeSheetId) {
                            if (fp.context.mode == 1 && (s.firstSheet & 0xFFFF) == fp.context.sourceIndex) {
                                d = fp.context.mapName(nameIx);
                                if (d >= 0) {
                                    byte[] nameIdxBytes = DocUtils.intToBytes(d + 1);
                                    System.arraycopy(nameIdxBytes, 0, fp.code, pos + 3, 4);
                                    byte[] matched = DocUtils.intToBytes(fp.context.mapCell(val));
                                    System.arraycopy(matched, 0, fp.code, pos + 1, 2);
                                    break;
                                }
                            }
                            if (fp.context.mode == 3) {
                                d = fp.context.mapName(nameIx);
                                if (d >= 0) {
                                    byte[] nameIdxBytes = DocUtils.intToBytes(d + 1);
                                    System.arraycopy(nameIdxBytes, 0, fp.code, pos + 3, 4);
                                    byte[] matched = DocUtils.intToBytes(fp.context.mapCell(val));
                                    System.arraycopy(matched, 0, fp.code, pos + 1, 2);
                                    break;
                                }
                            } else if ((s.firstSheet & 0xFFFF) == 0xFFFE) {
                                d = fp.context.mapName(nameIx);
                                if (d >= 0) {
                                    byte[] nameIdxBytes = DocUtils.intToBytes(d + 1);
                                    System.arraycopy(nameIdxBytes, 0, fp.code, pos + 3, 4);
                                    byte[] idBytes = DocUtils.intToBytes(targetBook.refTable.getRefForSheet(targetBook.activeSheetId));
                                    System.arraycopy(idBytes, 0, fp.code, pos + 1, 2);
                                    break;
                                }
                            }
                        }

                        // General case - map the reference index
                        d = fp.context.mapCell(DocUtils.readShortLE(pos + 1, fp.code));
                        if (d == -1) {
                            fp.context.allowUnmapped = false;
                        } else {
                            byte[] cellBytes = DocUtils.intToBytes(d);
                            System.arraycopy(cellBytes, 0, fp.code, pos + 1, 2);
                        }

                        // Map the external name index
                        s = fp.context.sourceSheet.sheets.refTable.get(val);

                        // columnMaps is indexed by the ref's book index and maps a source name
                        // index to a new one.
                        if (fp.context.columnMaps != null
                                && fp.context.columnMaps[(s.bookIndex & 0xFFFF)] != null
                                && fp.context.columnMaps[(s.bookIndex & 0xFFFF)].get(nameIx) != null) {
                            nameIx = ((Integer) fp.context.columnMaps[s.bookIndex & 0xFFFF].get(nameIx)).intValue();
                        } else {
                            // Create the external name mapping if needed
                            if ((s.bookIndex & 0xFFFF) == fp.context.sourceSheet.sheets.activeSheetId
                                    && fp.context.cellMap.get(val) != null) {
                                NameTable externalBook = new NameTable(fp.context.sourceSheet);
                                int externalIdx = fp.context.targetSheet.sheets.externalSheets.indexOf(externalBook);

                                if (externalIdx == -1) {
                                    externalIdx = fp.context.targetSheet.sheets.externalSheets.add(externalBook);
                                } else {
                                    externalBook = fp.context.targetSheet.sheets.externalSheets.get(externalIdx);
                                }

                                int posIndex = s.bookIndex & 0xFFFF;
                                SheetNameTable sourceNames = fp.context.sourceSheet.sheets.names;

                                if (sourceNames.getCount() > 0) {
                                    if (externalBook.externalNames == null) {
                                        externalBook.externalNames = new ArrayList<>();
                                    }
                                    ArrayList list = externalBook.externalNames;
                                    DefinedName sourceName = sourceNames.getEntryAt(nameIx);
                                    int newIndex = -1;
                                    ExternalNameEncoder encoder;

                                    encoder = new ExternalNameEncoder(externalBook);
                                    RecordBuffer targetRecord = encoder.buffer;
                                    RecordBuffer sourceRecord = sourceName.record;
                                    targetRecord.name = sourceRecord.name;
                                    targetRecord.count = sourceRecord.count;

                                    // Reuses a matching encoded name if there is one; otherwise
                                    // the encoder is appended and its position becomes the new
                                    // index. Names not resolved in the source book get their token
                                    // data re-encoded first.
                                    newIndex = externalBook.indexOfName(encoder, nameIx);
                                    if (newIndex == -1) {
                                        int extSheetIdx = externalIdx;
                                        if (!sourceName.record.isResolvedIn(fp.context.sourceSheet.sheets)) {
                                            NodeView view = new NodeView(fp.context.sourceSheet.sheets);
                                            FormulaTokenReader tokenReader = fp.context.sourceSheet.createWriter();
                                            tokenReader.setArray(0, -1, sourceName.record.data);
                                            encoder.writeReference(extSheetIdx, tokenReader, view);
                                        }
                                        ListUtil.add(encoder, list);
                                        newIndex = list.size() - 1;
                                    }
                                    fp.context.addMapping(posIndex, nameIx, newIndex);
                                }
                            }

                            // Apply external name mappings
                            if (fp.context.columnMaps != null
                                    && fp.context.columnMaps[(s.bookIndex & 0xFFFF)] != null) {
                                Object o = fp.context.columnMaps[s.bookIndex & 0xFFFF].get(nameIx);
                                if (o != null) {
                                    nameIx = ((Integer) o).intValue();
                                }
                            }
                        }

                        // Write the mapped name index
                        byte[] mappedNameIdx = DocUtils.intToBytes(nameIx + 1);
                        System.arraycopy(mappedNameIdx, 0, fp.code, pos + 3, 4);
                        break;
                    }
                    case 0x3A:
                    case 0x3B:
                    case 0x5A:
                    case 0x5B:
                    case 0x7A:
                    case 0x7B: {
                        // The 2-byte ref index is remapped; a failure clears allowUnmapped.
                        short field0 = DocUtils.readShortLE(pos + 1, fp.code);
                        int d = fp.context.mapCell(field0);
                        if (d == -1) {
                            fp.context.allowUnmapped = false;
                            break;
                        }
                        byte[] updatedField0 = DocUtils.intToBytes(d);
                        System.arraycopy(updatedField0, 0, fp.code, pos + 1, 2);
                        break;
                    }
                    case 0x3C:
                    case 0x3D:
                    case 0x5C:
                    case 0x5D:
                    case 0x7C:
                    case 0x7D: {
                        // The ref index is replaced by the default index whatever its old value.
                        byte[] cellIdxBytes = DocUtils.intToBytes(fp.context.getDefaultIndex());
                        System.arraycopy(cellIdxBytes, 0, fp.code, pos + 1, 2);
                        break;
                    }
                    default:
                        break;
                }

                // In this pass, a true visit result gives null, whereas the first pass only
                // breaks.
                if (!fp.context.allowUnmapped) return null;
                if (!!fp.reader.visit(fp.reader)) return null;
            }

            // Frames not closed by a later widened token get their final distance here; frames
            // with no growth are left untouched.
            if (fp.extraBytes > 0 && memareaFrames.size() != 0) {
                for (int k = 0; k < memareaFrames.size(); k++) {
                    int delta = (memareaFrames.get(k))[3];

                    if (delta != 0) {
                        byte[] deltaBytes = DocUtils.intToBytes((memareaFrames.get(k))[1] - (memareaFrames.get(k))[0] + delta);
                        System.arraycopy(deltaBytes, 0, fp.code, (memareaFrames.get(k))[2], 2);
                    }
                }
            }

            // Appends bytes queued by patchReference. In extended format with offset -1, a second
            // 4-byte length sits at the first length + 4 and grows by the pending size: with a
            // first length of 30, the field at 34 holding 8 becomes 28 for 20 pending bytes.
            if (fp.pending != null && fp.pending.length > 0) {
                byte[] finalCode = new byte[fp.code.length + fp.pending.length];
                System.arraycopy(fp.code, 0, finalCode, 0, fp.code.length);
                System.arraycopy(fp.pending.data, 0, finalCode, fp.code.length, fp.pending.length);
                fp.code = finalCode;

                if (fp.context.targetSheet.isExtendedFormat() && fp.offset == -1) {
                    skipBytes = DocUtils.readIntLE(fp.code, 0) + 4;
                    byte[] extraLen = DocUtils.intToBytes(DocUtils.readIntLE(fp.code, skipBytes) + fp.pending.length);
                    System.arraycopy(extraLen, 0, fp.code, skipBytes, 4);
                }
            }

            return fp.code;
        } else {
            // Same entry: only the 0x18 0x19 tokens need patching
            if (fp.needsRewrite) {
                fp.reader.setArray(0, fp.offset != -1 ? fp.code.length - 1 : -1, fp.code);

                while (fp.reader.hasMore()) {
                    if (fp.reader.currentByte() == 0x18) {
                        if (fp.code[fp.reader.pos + 1] == 0x19) {
                            fp.patchReference(fp.code, fp.reader.pos, fp.context);
                            fp.reader.skipBytes(14);
                        } else {
                            fp.reader.skipBytes(6);
                        }
                        continue;
                    }
                    if (!!fp.reader.visit(fp.reader)) break;
                }
            }
            return fp.code;
        }
    }

    /**
     * Token layout: a 2-byte ref index at start+2, flag bytes at start+4 and start+5, an id at
     * start+6 and two 2-byte item numbers at start+10 and start+12. A negative ref mapping falls
     * back to the default index, and the ref is rewritten only when it changed.
     */
    public final void patchReference(byte[] data, int start, SheetMapper context) {
        int i2 = start + 5;
        int index = start + 6;
        int len = start + 2;

        Workbook3 sourceBook = context.sourceSheet.sheets;
        Workbook3 targetBook = context.targetSheet.sheets;
        short idx = DocUtils.readShortLE(len, data);
        int mapped = context.mapCell(idx);

        if (mapped < 0) {
            mapped = context.getDefaultIndex();
        }

        if (mapped != idx) {
            byte[] bytes = DocUtils.intToBytes(mapped);
            System.arraycopy(bytes, 0, data, len, 2);
        }

        int listId = DocUtils.readIntLE(data, index);
        int resolved;

        // The id is resolved through extraMap first and kept as is on the same sheet; -1 leads to
        // the cross-sheet handling below.
        if (context.extraMap != null && context.extraMap.get(listId) != null) {
            resolved = ((Integer) context.extraMap.get(listId)).intValue();
        } else if (context.isSameSheet()) {
            resolved = listId;
        } else {
            resolved = -1;
        }

        if (resolved != -1) {
            if (resolved != listId) {
                byte[] bytes = DocUtils.intToBytes(resolved);
                System.arraycopy(bytes, 0, data, index, 2);
            }
            return;
        }

        // Reached on the same sheet only when extraMap maps the id to -1; the token is then left
        // unchanged.
        if (context.isSameSheet()) {
            return;
        }

        CellAddress old = sourceBook.refTable.getEntry(idx);
        CellAddress newPos = targetBook.refTable.getEntry(mapped);

        // Only source refs into the active book that name an existing sheet are handled further.
        if ((old.bookIndex & 65535) == sourceBook.activeSheetId
                && (old.firstSheet & 65535) >= 0
                && (old.firstSheet & 65535) < sourceBook.getSheetCount()) {
            // The target ref is outside the active book. A missing source table sets bit 16 on the
            // flag byte; a found one sets bit 32 and queues its name as a 2-byte length followed
            // by two bytes per character.
            if ((newPos.bookIndex & 65535) != targetBook.activeSheetId) {
                NamedRange2 iName = sourceBook.getSheet(old.firstSheet & 65535).getTables().findById(listId);
                if (iName == null) {
                    data[i2] = (byte) (data[i2] & 255 | 16);
                    return;
                }
                data[i2] = (byte) (data[i2] & 255 | 32);
                byte flagByte = data[start + 4];
                // The low 2 bits give refCount and the rest give columnFlags, so flag byte 0x0E
                // gives refCount 2 and columnFlags 3.
                int refCount = flagByte & 255 & 3;
                int columnFlags = (flagByte & 255) >> 2;
                int firstRef = DocUtils.readUnsignedShort(start + 10, data) & 65535;
                int secondRef = DocUtils.readUnsignedShort(start + 12, data) & 65535;
                if (this.pending == null) {
                    this.pending = new ByteBuilder(16);
                }

                this.pending.append((byte) (refCount != 0 ? 1 : 0));
                this.pending.append((byte) columnFlags);
                this.pending.append((byte) 0);
                this.pending.append(0, 2, DocUtils.intToBytes(iName.getName().length()));
                this.pending.append(0, iName.getName().length() << 1, CharsetCodec.unicode().encode(iName.getName()));
                // The labels of item firstRef, and of secondRef when refCount is above 1, are
                // queued in the same length-then-characters form.
                if (refCount > 0) {
                    this.pending.skip(2);
                    this.pending.append((byte) refCount);
                    this.pending.append((byte) (refCount > 1 ? 0 : 1));
                    this.pending.append((byte) 2);
                    this.pending.skip(1);
                    String refText = iName.ref.getItem(firstRef).label;
                    this.pending.append(0, 2, DocUtils.intToBytes(refText.length()));
                    this.pending.append(0, refText.length() << 1, CharsetCodec.unicode().encode(refText));
                    if (refCount > 1) {
                        this.pending.append((byte) 0);
                        this.pending.append((byte) 2);
                        this.pending.skip(1);
                        refText = iName.ref.getItem(secondRef).label;
                        this.pending.append(0, 2, DocUtils.intToBytes(refText.length()));
                        this.pending.append(0, refText.length() << 1, CharsetCodec.unicode().encode(refText));
                    }
                }
            } else if ((newPos.firstSheet & 65535) >= 0 && (newPos.firstSheet & 65535) < targetBook.getSheetCount()) {
                NamedRange2 iName = sourceBook.getSheet(old.firstSheet & 65535).getTables().findById(listId);
                if (iName == null) {
                    data[i2] = (byte) (data[i2] & 255 | 16);
                    return;
                }
                iName = targetBook.getSheet(newPos.firstSheet & 65535).getTables().findByName(iName.defaultName);
                if (iName == null) {
                    data[i2] = (byte) (data[i2] & 255 | 16);
                    return;
                }
                byte[] bytes = DocUtils.intToBytes(iName.position);
                System.arraycopy(bytes, 0, data, index, 2);
            }
        }

    }

    /**
     * The reader comes from the target sheet, and pending stays null until patchReference needs
     * it.
     */
    public FrameRewriter(byte[] data, int offset, SheetMapper context) {
        this.reader = null;
        this.extraBytes = 0;
        this.pending = null;
        this.code = data;
        this.offset = offset;
        this.context = context;
        this.needsRewrite = false;
        this.reader = context.targetSheet.createWriter();
    }
}
