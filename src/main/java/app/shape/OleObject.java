/*
 * Represents an OLE object shape on a sheet and converts it between a byte payload and its
 * properties. loadOle takes a stored object and, for a compound-file stream, reads the class id
 * and type from the root storage. It then keeps the CONTENTS, Package or native stream according
 * to the type; the native stream goes to parseEmbedding, which reads the same package layout that
 * buildOleBytes writes. ensureClassification fills the object type, class id and prog id on
 * demand, but only those that no setter has yet marked in updateFlags. The link methods tie a
 * linked object to the workbook's external-book table by matching objectId against external-name
 * entries, and cache the reference in objectIndex.
 */
package app.shape;

import java.util.ArrayList;

import app.util.ListUtil;
import app.export2.Codes;
import app.core.Guid;
import app.io.ByteStream;
import app.io.FileInfo;
import app.shape.StringIndex;
import app.math.AngleRounding;
import app.parse.IntParser;
import app.pdf.DrawingUtils;
import app.util.TextUtil;
import app.util.DocUtils;
import app.util.StringUtil;

public final class OleObject extends SheetShape {
    /**
     * Set by parseLinkReference and cleared by loadOle; for container type 3 it keeps isRenderable
     * false unless the prog id is Equation.
     */
    public boolean dirty;
    public boolean embedded;

    /**
     * The object's payload: at first the whole stored stream, which loadOle may replace with a
     * CONTENTS or Package stream or with the payload that parseEmbedding extracts.
     */
    public byte[] data3;
    /**
     * The native stream as read, kept by parseEmbedding when a CONTENTS stream takes data3's
     * place.
     */
    public byte[] rawData;

    /**
     * A blank name makes buildOleBytes emit only the payload and lets resolveNativeType generate a
     * name.
     */
    public String fileName;

    /**
     * Written first in the package layout; when blank, buildOleBytes uses the short form of
     * fileName instead.
     */
    public String filePath;

    public String progId;

    public Guid clsid;

    /**
     * Bit 1 (value 2) marks a link, see isLinkContainer; the constructor sets 1 and
     * parseLinkReference sets 3.
     */
    public byte containerType;
    public int objectType;

    /**
     * Reference-table index of a linked object's external book; -1 until findIndexInSheet,
     * parseLinkReference or readLinkRecord sets it.
     */
    public int objectIndex;
    /**
     * Matched against ExternalNameEncoder.objectId to find this object's external name, and coded
     * into the name of its LNK stream.
     */
    public int objectId;
    // Bits marking which derived properties have already been assigned
    // Bit 0 (0x01): objectType
    // Bit 1 (0x02): clsid
    // Bit 2 (0x04): progId
    public byte updateFlags;
    public boolean updated;
    public boolean locked;
    public boolean printable;
    /**
     * Set when parseEmbedding did not trust the size prefix and kept the whole stream in data3;
     * buildOleBytes then returns data3 without adding a prefix.
     */
    public boolean truncated;

    /**
     * ensureClassification turns an unclassified object into type 13 when indexOf finds its prog
     * id at index 7.
     */
    public static final StringIndex SUPPORTED_EXTENSIONS = new StringIndex(
            ".wav", ".jpg", ".emf", ".wmf", ".bmp", ".png", ".gif", "Acrobat Document");

    /**
     * Serializes the object. Without a file name, the payload gets a 4-byte size prefix (none when
     * truncated, as data3 already holds the whole stream), and an empty payload yields an empty
     * array. With a name, it writes size, format 2, then path and name as zero-terminated UTF-8,
     * four marker bytes, the name's length and the name again, the sized payload, and finally
     * name, path and name as length-prefixed Unicode.
     */
    public final byte[] buildOleBytes() {
        if (this.fileName == null || "".equals(this.fileName)) {
            if (this.data3 != null && this.data3.length != 0) {
                if (this.truncated) {
                    return this.data3;
                }
                int length = this.data3.length;
                // Example: a 5-byte payload becomes a 9-byte array, with the length 5 in the first
                // four bytes.
                byte[] sizedData = new byte[length + 4];
                System.arraycopy(DocUtils.intToBytes(length), 0, sizedData, 0, 4);
                System.arraycopy(this.data3, 0, sizedData, 4, this.data3.length);
                return sizedData;
            }
            return new byte[0];
        }
        String linkPath;
        if (!StringUtil.isBlank(this.filePath)) {
            linkPath = this.filePath;
        } else if (StringUtil.isBlank(this.fileName)) {
            linkPath = null;
        } else {
            linkPath = FileInfo.toShortName(this.fileName);
        }
        byte[] payload = this.data3 != null ? this.data3 : new byte[0];
        byte[] linkPathUtf8 = CharsetCodec.utf8().encode(linkPath);
        byte[] nameUtf8 = CharsetCodec.utf8().encode(this.fileName);
        byte[] pathUtf16le = CharsetCodec.unicode().encode(linkPath);
        byte[] nameUtf16le = CharsetCodec.unicode().encode(this.fileName);
        // blockSize counts every byte after the 4-byte size prefix: the UTF-8 part, the three
        // Unicode strings and their three 4-byte lengths. Example: a 4-byte UTF-8 path, a 5-byte
        // UTF-8 name, a 3-byte payload, a 10-byte Unicode name and an 8-byte Unicode path give
        // headerSize 36, pathSize 10 and blockSize 20+10+8+36 = 74, so the array is 78 bytes.
        int headerSize = nameUtf8.length * 2 + linkPathUtf8.length + 19 + payload.length;
        int pathSize = pathUtf16le.length + 2;
        int blockSize = nameUtf16le.length * 2 + pathSize + 8 + headerSize;

        byte[] linkBytes = new byte[blockSize + 4];
        System.arraycopy(DocUtils.intToBytes(blockSize), 0, linkBytes, 0, 4);
        // Format 2 in the little-endian short at offset 4, which parseEmbedding checks; byte 5
        // stays zero.
        linkBytes[4] = 2;
        System.arraycopy(linkPathUtf8, 0, linkBytes, 6, linkPathUtf8.length);
        // Every string is followed by a zero byte that the fresh array already holds, hence the +1
        // in each offset.
        int nameOffset = linkPathUtf8.length + 1 + 6;
        System.arraycopy(nameUtf8, 0, linkBytes, nameOffset, nameUtf8.length);
        int markerOffset = nameUtf8.length + 1 + nameOffset;
        // Four bytes with 3 in the third; parseEmbedding skips these together with the length that
        // follows them.
        linkBytes[markerOffset + 2] = 3;
        int lengthOffset = markerOffset + 4;
        System.arraycopy(DocUtils.intToBytes(nameUtf8.length + 1), 0, linkBytes, lengthOffset, 4);
        int secondNameOffset = lengthOffset + 4;
        System.arraycopy(nameUtf8, 0, linkBytes, secondNameOffset, nameUtf8.length);
        int dataSizeOffset = nameUtf8.length + 1 + secondNameOffset;
        // The returned offset is where the payload is copied next.
        int offset = DrawingUtils.copyBytes(payload.length, 0, linkBytes, dataSizeOffset, 4, dataSizeOffset, 4);

        System.arraycopy(payload, 0, linkBytes, offset, payload.length);
        int nameLengthOffset = offset + payload.length;
        // The Unicode length fields count chars, using String.length(); parseEmbedding multiplies
        // them by two to get bytes.
        System.arraycopy(DocUtils.intToBytes(this.fileName.length()), 0, linkBytes, nameLengthOffset, 4);
        int unicodeNameOffset = nameLengthOffset + 4;
        System.arraycopy(nameUtf16le, 0, linkBytes, unicodeNameOffset, nameUtf16le.length);
        int pathLengthOffset = unicodeNameOffset + nameUtf16le.length;
        System.arraycopy(DocUtils.intToBytes(linkPath.length()), 0, linkBytes, pathLengthOffset, 4);
        int unicodePathOffset = pathLengthOffset + 4;
        System.arraycopy(pathUtf16le, 0, linkBytes, unicodePathOffset, pathUtf16le.length);
        int trailingOffset = unicodePathOffset + pathUtf16le.length;
        System.arraycopy(DocUtils.intToBytes(this.fileName.length()), 0, linkBytes, trailingOffset, 4);
        System.arraycopy(nameUtf16le, 0, linkBytes, trailingOffset + 4, nameUtf16le.length);
        return linkBytes;
    }

    /**
     * Reads a zero-terminated string from position[0] and leaves position[0] just past the zero,
     * so successive calls walk consecutive fields. Any byte above 127 makes it decode as UTF-8,
     * otherwise as ASCII, and the zero is left out. Example: bytes 'a', 'b', 0 read from 0 leave
     * the position at 3 and decode 3-0-1 = 2 bytes. A zero must occur before the array ends.
     */
    public static String readNullTerminatedString(byte[] bytes, int[] position) {
        boolean nonAscii = false;
        int start = position[0];
        while (true) {
            int index = position[0];
            position[0] = index + 1;
            int value = bytes[index] & 255;
            if (value > 127) {
                nonAscii = true;
            }
            if (value == 0) {
                break;
            }
        }
        CharsetCodec codec = nonAscii ? CharsetCodec.utf8() : CharsetCodec.ascii();
        return codec.decode(start, (position[0] - start) - 1, bytes);
    }

    /**
     * Decides whether the object is stored as an embedded package and returns embedded. An object
     * that is already embedded returns true at once, and a link returns false. An object without a
     * file name is classified first. Unless its type is in the list below, a known extension other
     * than .bin gives it a generated file name, sets embedded, and fixes the prog id and class id
     * to those of a package. Type 35 is always embedded.
     */
    public final boolean resolveNativeType() {
        if (this.embedded) {
            return true;
        }
        if (isLinkContainer()) {
            return false;
        }
        if (this.fileName == null || "".equals(this.fileName)) {
            ensureClassification();
            switch (this.objectType) {
                // these object types get no generated file name
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 13:
                case 16:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 31:
                case 32:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 52:
                case 255:
                    break;
                default:
                    ensureClassification();
                    String tag = FormatUtil.extensionFor(this.objectType, ".bin");
                    if (!".bin".equals(tag)) {
                        this.fileName = TextUtil.concat(DrawingUtils.newBuilder("oleObject"), this.objectId, tag);
                        this.embedded = true;
                        setProgId("Package");
                        setClsid(OleInterfaceIds.guid0003000c);
                    }
                    break;
            }
        }
        ensureClassification();
        if (this.objectType == 35) {
            this.embedded = true;
            ".bin".equals(this.fileName);
        }
        return this.embedded;
    }

    /**
     * Bit 1 stops ensureClassification from replacing this class id.
     */
    public final void setClsid(Guid guid) {
        this.clsid = guid;
        this.updateFlags = (byte) (this.updateFlags | 2);
    }

    /**
     * Marks bit 0; type 35 also makes the object embedded.
     */
    public final void setObjectType(int i) {
        this.objectType = i;
        this.updateFlags = (byte) (this.updateFlags | 1);
        if (i == 35) {
            this.embedded = true;
        }
    }

    /**
     * Bit 2 stops ensureClassification from replacing this prog id.
     */
    public final void setProgId(String str) {
        this.progId = str;
        this.updateFlags = (byte) (this.updateFlags | 4);
    }

    /**
     * Container types 0, 1, 5, 8 and 9 always render. Type 3, which parseLinkReference sets along
     * with dirty, renders only when dirty is false or the prog id is Equation. Every other type
     * returns false.
     */
    public final boolean isRenderable() {
        switch (this.containerType) {
            case 0:
            case 1:
            case 5:
            case 8:
            case 9:
                return true;
            case 3:
                if (!this.dirty || (this.progId != null && "Equation".equals(this.progId))) {
                    return true;
                }
                break;
        }
        return false;
    }

    public final boolean isLinkContainer() {
        // True for any container type with bit 1 set, e.g. 2, 3, 6 or 7; the default 1 is not a
        // link.
        return (this.containerType & 255 & 2) == 2;
    }

    /**
     * Turns objectIndex into a book index, fetches that link and returns the position of the first
     * external name carrying this objectId; returns -1 when objectIndex is unset or nothing
     * matches.
     */
    public final int indexInContainer2() {
        if (this.objectIndex == -1) {
            return -1;
        }
        int sheetIndex = this.container.workbook.refTable.getBookIndex(this.objectIndex);
        NameTable link = this.container.workbook.externalSheets.getLink(sheetIndex);
        for (int i = 0; i < link.externalNames.size(); i++) {
            if (((ExternalNameEncoder) link.externalNames.get(i)).objectId == this.objectId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * For a link whose reference is not yet known, scans every kind-4 link for a name carrying
     * this objectId and registers a reference to that link with getOrAddRef. The result is cached
     * in objectIndex, so later calls skip the search. The loop does not stop at a match, so the
     * last match sets the index.
     */
    public final int findIndexInSheet() {
        if (isLinkContainer() && this.objectIndex == -1) {
            SupBookTable table = this.container.workbook.externalSheets;
            for (int i = 0; i < table.getLinkCount(); i++) {
                NameTable link = table.getLink(i);
                if (link.kind == 4) {
                    ArrayList arrayList = link.externalNames;
                    if (arrayList == null || arrayList.size() < 1) {
                        continue;
                    }
                    for (int i2 = 0; i2 < arrayList.size(); i2++) {
                        if (((ExternalNameEncoder) arrayList.get(i2)).objectId == this.objectId) {
                            this.objectIndex = this.container.workbook.refTable.getOrAddRef(i, 65534, 65534, true);
                        }
                    }
                }
            }
        }
        return this.objectIndex;
    }

    /**
     * Returns null for a non-link, or when its reference or book index is unknown. Otherwise the
     * book index goes between "[" and "]!''''", raised by one when activeSheetId is greater.
     * Example: book index 2 gives 3 with activeSheetId 5, and stays 2 with activeSheetId 1.
     */
    public final String buildLinkFormula() {
        int i = -1;
        if (!isLinkContainer()) {
            return null;
        }
        int findIndexInSheet = findIndexInSheet();
        if (findIndexInSheet != -1) {
            i = this.container.workbook.refTable.getBookIndex(findIndexInSheet);
        }
        if (i == -1) {
            return null;
        }
        Workbook3 workbook = this.container.workbook;
        return AngleRounding.numberedName("[", i + (workbook.activeSheetId > i ? 1 : 0), "]!''''");
    }

    public final byte[] getNativeBytes() {
        Codec record = findObjectRecord();
        if (record == null) {
            return null;
        }
        return record.data();
    }

    /**
     * data3 is set before the check, so a stream that is not a compound file is kept whole. The
     * class id and type set here mark bits 0 and 1, which leaves ensureClassification only the
     * prog id to fill.
     */
    public final void loadOle(byte[] bytes) {
        this.data3 = bytes;
        if (FormatUtil.isOleStream(bytes)) {
            ByteStream stream = new ByteStream(bytes, true);
            CompoundFile compoundFile = new CompoundFile(stream);
            Paint2 header = FormatUtil.readHeader(null, compoundFile.root);
            LinkedStore directory = compoundFile.root;
            setClsid(directory.registry);
            setObjectType(header.alpha);
            this.dirty = false;
            switch (header.alpha) {
                case 31:
                    // Removes the "\001Ole" stream from the parsed storage only; data3 still holds
                    // the original bytes.
                    directory.remove("\001Ole");
                    break;

                case 255:
                    // An unclassified object takes its CONTENTS stream as payload, and becomes
                    // type 13 if its class id equals guidB801ca65.
                    ByteStream contents = directory.findCell("CONTENTS");
                    if (contents != null) {
                        ensureClassification();
                        if (this.clsid != null) {
                            ensureClassification();
                            if (this.clsid.equals(OleInterfaceIds.guidB801ca65)) {
                                setObjectType(13);
                            }
                        }
                        this.data3 = contents.toBytes();
                    }
                    break;

                case 35:
                    ByteStream nativeStream = directory.findCell("\001Ole10Native");
                    this.embedded = true;
                    parseEmbedding(nativeStream, directory, false);
                    break;

                default:
                    // Other types take a Package stream as payload when one exists; without one,
                    // data3 stays the whole stream.
                    if (directory.findCell("Package") != null) {
                        ByteStream packageStream = directory.findCell("Package");
                        if (packageStream != null) {
                            this.data3 = packageStream.toBytes();
                        }
                    }
                    break;
            }
        }
    }

    public final void parseEmbedding(ByteStream stream, LinkedStore store, boolean rewrite) {
        if (rewrite) {
            CompoundFile compoundFile = new CompoundFile(store);
            ByteStream output = new ByteStream();
            compoundFile.writeTo(output);
            output.toBytes();
        }
        // An empty stream returns here and leaves data3 and the names unchanged.
        byte[] bytes = stream.toBytes();
        if (bytes.length == 0) {
            return;
        }
        int size = DocUtils.readIntLE(bytes, 0);
        int start = 4;
        int format = DocUtils.readShortLE(4, bytes);
        // Not the package format: a CONTENTS stream in the storage wins and is removed from it,
        // with the native stream kept in rawData. Without one, the payload is the sized block
        // after the prefix.
        if (format != 2) {
            ByteStream contents = store.findCell("CONTENTS");
            if (contents != null) {
                store.remove("CONTENTS");
                this.data3 = contents.toBytes();
                this.rawData = stream.toBytes();
                return;
            }
            // A size that is negative or larger than the bytes after the prefix is not trusted, so
            // the whole stream becomes the payload and truncated is set. Example: 10 bytes with
            // size 6 copy 6 bytes from offset 4, while size 20 copies all 10 from offset 0.
            if (size < 0 || size > bytes.length - 4) {
                size = bytes.length;
                this.truncated = true;
                start = 0;
            }
            byte[] content = new byte[size];
            System.arraycopy(bytes, start, content, 0, size);
            this.data3 = content;
            return;
        }
        // Package format: path and name follow at offset 6, then the 8 bytes that buildOleBytes
        // writes as marker and length.
        int[] position = {6};
        this.filePath = readNullTerminatedString(bytes, position);
        this.fileName = readNullTerminatedString(bytes, position);
        position[0] += 8;
        int current;
        int next;
        // skip the following null-terminated field
        do {
            current = position[0];
            next = current + 1;
            position[0] = next;
        } while ((bytes[current] & 255) != 0);
        int dataStart = next + 4;
        // The check dataStart <= bytes.length guarantees that the 4-byte size at next can be read;
        // otherwise -1 sends the parse to the fallback below.
        int dataSize = dataStart <= bytes.length ? DocUtils.readIntLE(bytes, next) : -1;
        // After the payload come an optional Unicode name, path and second name, each a 4-byte
        // char count followed by two bytes per char. Each count is checked against the bytes left,
        // and parsing stops at the first that does not fit, keeping what it has read. Non-blank
        // Unicode values replace the zero-terminated name and path.
        if (dataSize >= 0 && dataSize <= bytes.length - dataStart) {
            byte[] content = new byte[dataSize];
            System.arraycopy(bytes, dataStart, content, 0, dataSize);
            int dataEnd = dataStart + dataSize;
            this.data3 = content;
            int nameStart = dataEnd + 4;
            if (nameStart < bytes.length) {
                int nameLength = DocUtils.readIntLE(bytes, dataEnd);
                // Halving the remaining bytes compares chars with chars, so a count of 3 needs at
                // least 6 bytes after it.
                if (nameLength < 0 || nameLength > (bytes.length - nameStart) / 2) {
                    return;
                }
                CharsetCodec codec = CharsetCodec.unicode();
                int nameBytes = nameLength * 2;
                String decode = codec.decode(nameStart, nameBytes, bytes);
                if (!StringUtil.isBlank(decode)) {
                    this.fileName = decode;
                }
                int pathLengthOffset = nameStart + nameBytes;
                if (pathLengthOffset > bytes.length - 4) {
                    return;
                }
                int pathLength = DocUtils.readIntLE(bytes, pathLengthOffset);
                int pathStart = pathLengthOffset + 4;
                if (pathLength < 0 || pathLength > (bytes.length - pathStart) / 2) {
                    return;
                }
                int pathBytes = pathLength * 2;
                int pathEnd = pathStart + pathBytes;
                String decode2 = CharsetCodec.unicode().decode(pathStart, pathBytes, bytes);
                if (!StringUtil.isBlank(decode2)) {
                    this.filePath = decode2;
                }
                if (pathEnd > bytes.length - 4) {
                    return;
                }
                int trailingLength = DocUtils.readIntLE(bytes, pathEnd);
                if (trailingLength >= 0 && trailingLength <= (bytes.length - pathEnd - 4) / 2) {
                    CharsetCodec.unicode().decode(pathEnd + 4, trailingLength * 2, bytes);
                }
            }
            return;
        }
        // A bad payload size in the package format falls back as the other format does, using the
        // size read at offset 0.
        int fallbackStart = 4;
        if (size < 0 || size > bytes.length - 4) {
            size = bytes.length;
            this.truncated = true;
            fallbackStart = 0;
        }
        byte[] fallback = new byte[size];
        System.arraycopy(bytes, fallbackStart, fallback, 0, size);
        this.data3 = fallback;
    }

    /**
     * Expects text such as "[2]...": the part between the first character and the first "]" must
     * be a number, which is read as an external-book index. With no "]" or no number, the whole
     * text becomes the file name. dirty is set in every case.
     */
    public final void parseLinkReference(String str) {
        this.dirty = true;
        int indexOf = str.indexOf("]");
        if (indexOf == -1) {
            this.fileName = str;
        } else {
            String substring = str.substring(1, (indexOf - 1) + 1);
            if (!NumberFormatUtil.isValidNumber(substring)) {
                this.fileName = str;
                return;
            }
            // Type 3 has the link bit set, so the object now counts as a link; its file name and
            // reference come from the indexed book.
            this.containerType = 3;
            int parseInt = IntParser.parseInt(substring);
            Workbook3 workbook = this.container.workbook;
            NameTable link = workbook.externalSheets.getLink(parseInt);
            this.fileName = link.getName();
            this.objectIndex = this.container.workbook.refTable.getOrAddRef(parseInt, 65534, 65534, true);
            // For a kind-4 book, an empty stream named LNK plus the coded objectId goes into the
            // workbook's revision storage, which is created on first use. The book's first
            // external name is then tagged with objectId, and a new one is created when the book
            // has none.
            if (link.kind == 4) {
                if (workbook.revisionPart == null) {
                    workbook.revisionPart = new CompoundFile(OleInterfaceIds.guid00020820);
                }
                ByteStream stream = new ByteStream();
                StringBuilder sb = DrawingUtils.newBuilder("LNK");
                String code = Codes.toCode(this.objectId);
                sb.append(code);
                workbook.revisionPart.root.putCell(sb.toString(), stream);
                if (link.externalNames.size() == 0) {
                    ExternalNameEncoder encoder = new ExternalNameEncoder(link);
                    encoder.buffer.name = "'";
                    ListUtil.append(encoder, link.externalNames);
                    encoder.objectId = this.objectId;
                    encoder.buffer.length = 86;
                    return;
                }
                ExternalNameEncoder encoder2 = (ExternalNameEncoder) link.externalNames.get(0);
                encoder2.objectId = this.objectId;
                encoder2.buffer.length |= 16;
            }
        }
    }

    /**
     * Reads the unsigned short at offset 5 as the reference index kept in objectIndex, and the one
     * at offset 7 as the 1-based index of the external name. For a kind-4 book it registers the
     * same LNK stream as parseLinkReference, tags that name with objectId and, when no file name
     * is set, takes the book's name.
     */
    public final void readLinkRecord(byte[] bytes) {
        Workbook3 bookData = this.container.workbook;
        this.objectIndex = 65535 & DocUtils.readUnsignedShort(5, bytes);
        NameTable link = this.container.workbook.externalSheets.getLink(this.container.workbook.refTable.getBookIndex(this.objectIndex));
        int shortLE = 65535 & DocUtils.readUnsignedShort(7, bytes);
        ExternalNameEncoder encoder = (ExternalNameEncoder) link.externalNames.get(shortLE - 1);
        if (link.kind == 4) {
            if (bookData.revisionPart == null) {
                bookData.revisionPart = new CompoundFile(OleInterfaceIds.guid00020820);
            }
            ByteStream stream = new ByteStream();
            StringBuilder builder = DrawingUtils.newBuilder("LNK");
            String code = Codes.toCode(this.objectId);
            builder.append(code);
            bookData.revisionPart.root.putCell(builder.toString(), stream);
            encoder.objectId = this.objectId;
            encoder.buffer.length |= 16;
            if (StringUtil.isBlank(this.fileName)) {
                this.fileName = link.getName();
            }
        }
    }

    public final Codec findObjectRecord() {
        // Property 16644 holds a 1-based picture index, so 0 means no record and n fetches picture
        // n-1.
        if (getObjectCount() > 0) {
            return this.container.workbook.getPrefixFormats().getCodec().getPicture(getObjectCount() - 1);
        }
        return null;
    }

    public final int getObjectCount() {
        return this.properties.getAttributes().getValue(16644, 0);
    }

    public final void setCountValue(int i) {
        this.properties.getAttributes().setValue(16644, 0, Integer.valueOf(i));
    }

    /**
     * Fills only the properties not yet marked in updateFlags, and does nothing once all three
     * bits are set (7); explicit setters therefore win. The type comes from the file name's
     * extension, else the payload header, else 255. An unresolved 255 can become 13 or 54 from an
     * explicitly set class id, or 13 from the prog id. The class id then comes from the header or,
     * if still empty, from the type, and the prog id from the type.
     */
    public final void ensureClassification() {
        Paint2 header = null;
        if (this.updateFlags != 7) {
            if ((this.updateFlags & 255 & 1) == 0) {
                if (!StringUtil.isBlank(this.fileName)) {
                    setObjectType(FormatUtil.mapCode(FileInfo.codeOf(this.fileName)));
                } else if (this.data3 != null) {
                    ByteStream stream = new ByteStream(this.data3, true);
                    try {
                        header = FormatUtil.readHeader(stream, null);
                        setObjectType(header.alpha);
                    } finally {
                        stream.close();
                    }
                } else {
                    setObjectType(255);
                }
                if (this.objectType == 255) {
                    if ((this.updateFlags & 255 & 2) != 0) {
                        // These recursive calls cannot re-enter the type branch, because
                        // setObjectType has already set bit 0.
                        ensureClassification();
                        if (this.clsid.equals(FormatUtil.guidForCode(13))) {
                            setObjectType(13);
                        } else {
                            ensureClassification();
                            if (this.clsid.equals(FormatUtil.guidForCode(54))) {
                                setObjectType(54);
                            }
                        }
                    }
                    if (this.objectType == 255 && !StringUtil.isBlank(this.progId) && SUPPORTED_EXTENSIONS.indexOf(this.progId) == 7) {
                        setObjectType(13);
                    }
                }
            } else if ((this.updateFlags & 255 & 2) == 0 && this.data3 != null && this.objectType == 32) {
                ByteStream stream2 = new ByteStream(this.data3, true);
                try {
                    header = FormatUtil.readHeader(stream2, null);
                } finally {
                    stream2.close();
                }
            }
            if ((this.updateFlags & 255 & 2) == 0) {
                if (header != null) {
                    Guid color = header.color;
                    if (color != null) {
                        setClsid(color);
                    }
                }
                if (Guid.isSame(this.clsid, Guid.EMPTY)) {
                    setClsid(FormatUtil.guidForCode(this.objectType));
                }
            }
            if ((this.updateFlags & 255 & 4) == 0) {
                setProgId(FormatUtil.progIdFor(this.objectType));
            }
        }
    }

    /**
     * Starts as an unclassified (255), non-link (container 1) object with no reference (-1), no
     * marked properties and an empty class id.
     */
    public OleObject(ShapeList shapes) {
        super(shapes, 24, shapes);
        this.containerType = (byte) 1;
        this.objectType = 255;
        this.objectIndex = -1;
        this.updateFlags = (byte) 0;
        this.dirty = false;
        this.clsid = Guid.EMPTY;
        this.properties.getAttributes().setValue(267, 0, Integer.valueOf(1));
    }

    /** The OLE draw aspect of the object (9 for the sound-recorder package), copied with it. */
    public int drawAspect;
    /**
     * True while a linked object's link to its external-book entry is still to be made; a copy
     * then drops its record blocks, and the flag clears once the link entry is set.
     */
    public boolean linkPending;
    /** The name of the object's storage in the workbook's OLE storages, copied with it. */
    public String storageName;
    /** The link's update options (automatic or manual update), copied with the object. */
    public int linkOptions;
    /** The OLE object flags of its record (link, icon, ...), copied with the object. */
    public int oleFlags;

    /** The 1-based index of the object's picture in the workbook's picture store (property 16644). */
    public final int getPictureIndex() {
        return getObjectCount();
    }

    /** setCountValue under the name the shape list uses: the object's picture id (property 16644). */
    public final void setBlipId(int index) {
        setCountValue(index);
    }

    /** The one-based place of the object's picture in the workbook's picture store (property 16644, as a picture's); 0 for none. */
    public final int getImageIndex() {
        return this.properties.getAttributes().getInt(16644, 0);
    }

    /**
     * Writes the same property 16644 that setCountValue writes, but through set instead of
     * setValue.
     */
    public final void setImageIndex(int index) {
        this.properties.getAttributes().set(16644, 0, index);
    }
}
