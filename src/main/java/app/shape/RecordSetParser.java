/*
 * Parses a tagged, varint-encoded buffer into entries and stores each one in book.indexById under
 * its count. Each entry is a group of fields ended by tag 0. Field 1 is the id, and each field 2
 * adds a ChunkBuffer whose nested fields set width and height while the other nested fields are
 * read and discarded. After an entry's fields, the raw payloads of its chunks are read directly
 * from the buffer. Parsing returns normally only at the exact end of the buffer; a duplicate id or
 * an oversized payload throws SheetStateException.
 */
package app.shape;

import app.util.ListUtil;

import java.util.ArrayList;

public final class RecordSetParser {
    public WireReader input;
    public TableStore book;
    public PropertyBag parent;

    public RecordSetParser(TableStore book, PropertyBag parent) {
        this.book = book;
        this.parent = parent;
    }

    public final void parse(byte[] bytes) {
        // A new reader is created on each call, so no parse state carries over between buffers.
        this.input = new WireReader(bytes, null);

        while (true) {
            WireReader reader = this.input;
            if (reader.pos >= reader.buf.length) {
                return;
            }

            EntryList3 entry = new EntryList3();
            this.input.pushLimit();

            entryFields:
            while (true) {
                IndexRange tag = this.input.readTag();
                // maxIndex is used as the field number, with 0 ending the current group; minIndex
                // is passed to skipField for unknown fields.
                switch (tag.maxIndex) {
                    case 0:
                        break entryFields;
                    case 1:
                        // The 64-bit varint is narrowed to int, which keeps only its low 32 bits.
                        entry.count = (int) this.input.readRawVarint64();
                        break;
                    case 2:
                        ChunkBuffer chunk = new ChunkBuffer();
                        entry.items.add(chunk);
                        this.input.pushLimit();

                        while (true) {
                            IndexRange chunkTag = this.input.readTag();
                            switch (chunkTag.maxIndex) {
                                case 0:
                                    // Tag 0 ends the chunk and resumes reading the entry's fields,
                                    // so this inner loop never falls through to the default case
                                    // below.
                                    continue entryFields;
                                case 1:
                                    chunk.width = this.input.readRawVarint32();
                                    break;
                                case 2:
                                    // Packed values here and further below are read only to move
                                    // past them.
                                    this.input.readPackedInts();
                                    break;
                                case 3:
                                    // height is later used as the size in bytes of the chunk's
                                    // payload.
                                    chunk.height = this.input.readRawVarint32();
                                    break;
                                case 4:
                                    this.input.pushLimit();

                                    // Item fields are read until a tag 0 closes the list.
                                    for (IndexRange itemTag = this.input.readTag(); itemTag.maxIndex != 0; itemTag = this.input.readTag()) {
                                        switch (itemTag.maxIndex) {
                                            case 1:
                                                // Field 1 is a nested group whose field 1 holds
                                                // packed ints and whose other fields are skipped.
                                                this.input.pushLimit();

                                                valueFields:
                                                while (true) {
                                                    IndexRange valueTag = this.input.readTag();
                                                    switch (valueTag.maxIndex) {
                                                        case 0:
                                                            break valueFields;
                                                        case 1:
                                                            this.input.readPackedInts();
                                                            break;
                                                        default:
                                                            this.input.skipField(valueTag.minIndex);
                                                    }
                                                }
                                                break;
                                            case 2:
                                            case 3:
                                                this.input.readRawVarint32();
                                                break;
                                            case 4:
                                            case 5:
                                                this.input.readPackedLongs();
                                                break;
                                            default:
                                                this.input.skipField(itemTag.minIndex);
                                        }
                                    }
                                    break;
                                case 5:
                                case 6:
                                    this.input.readPackedLongs();
                                    break;
                                default:
                                    this.input.skipField(chunkTag.minIndex);
                            }
                        }
                    default:
                        this.input.skipField(tag.minIndex);
                }
            }

            // The owner is set before the duplicate check, even though a duplicate aborts the
            // parse.
            entry.owner = this.parent;
            // A repeated id leaves the loop and ends in the "Corrupted file." exception; entries
            // stored earlier stay in the map.
            if (this.book.indexById.containsKey(entry.count)) {
                break;
            }

            this.book.indexById.put(entry.count, entry);
            if (entry.items.size() != 0) {
                for (ChunkBuffer item : (ArrayList<ChunkBuffer>) entry.items) {
                    int size = item.height;
                    // A zero height means the chunk has no payload, and pixels stays unset.
                    if (size != 0) {
                        // The chunk payloads follow the entry directly in the buffer.
                        WireReader source = this.input;
                        // Rejects negative sizes and sizes that run past the buffer: with 100
                        // bytes, pos 90 and height 12, 12 > 10 throws.
                        if (size < 0 || size > source.buf.length - source.pos) {
                            throw new SheetStateException(18, "Corrupted file.");
                        }
                        byte[] pixels = new byte[size];
                        ListUtil.copyBytes(source.buf, source.pos, 0, pixels, size);
                        // Moving pos past the payload places the reader at the start of the next
                        // entry's tags.
                        source.pos += size;
                        item.pixels = pixels;
                    }
                }
            }
        }

        // Reached only through the duplicate-id break.
        throw new SheetStateException(18, "Corrupted file.");
    }
}
