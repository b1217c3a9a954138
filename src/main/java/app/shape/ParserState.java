/*
 * Reads a table definition from a record stream into an entry in the owner workbook's name table.
 * parseRecords decodes a header payload into TableEntry fields, then walks the following records
 * and collects ranges until a terminating id. ensureTable supplies that entry, promoting the
 * current BaseCell to a TableEntry by copying its scope and fields. The reader and table fields
 * must be set before either parse method runs, and data always holds the last payload read.
 */
package app.shape;

import app.util.ListUtil;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class ParserState
{
    public Workbook2 owner;
    public RecordStream reader;
    public BaseCell table;
    public byte[] data;

    public ParserState(final XlsbPartReader xlsbPartReader)
    {
        this.owner = xlsbPartReader.workbook;
    }

    public final String readString()
    {
        this.data = this.reader.readPayload();
        return OfficeMathUtil.readLengthPrefixedString(4, this.data);
    }

    public final void parseRecords(final boolean b)
    {
        this.data = this.reader.readPayload();
        int n;
        // With b true, the header starts after a 4-byte prefix, so every offset below shifts by 4.
        if (b) {
            n = 4;
        } else {
            n = 0;
        }
        final TableEntry ensureTable = this.ensureTable();
        // The type code is taken from bits 2–11 of the options. For example, options 0x14 gives
        // (0x14 & 0xFFC) >> 2 = 5.
        ensureTable.type = TableEntry.typeOf(((ensureTable.options = DocUtils.readIntLE(this.data, n)) & 0xFFC) >> 2);
        final int n2 = n + 4;
        // The 2-byte char field is read only when bit 22 is set, but its slot is always skipped,
        // since n3 is n2 + 2 either way.
        if ((ensureTable.options & 0x400000) != 0x0) {
            ensureTable.charCode = (char) DocUtils.readShortLE(n2, this.data);
        }
        final int n3 = n2 + 2;
        ensureTable.dataId = DocUtils.readIntLE(this.data, n3);
        final int n4 = n3 + 4;
        // Both single-byte chars are masked with 0xFF so bytes above 0x7F do not sign-extend into
        // negative chars.
        ensureTable.firstChar = (char) (this.data[n4] & 0xFF);
        final int n5 = n4 + 1;
        ensureTable.secondChar = (char) (this.data[n5] & 0xFF);
        ensureTable.title = OfficeMathUtil.readLengthPrefixedString(n5 + 1, this.data);
        ensureTable.ranges = new NodeList(1);
        int d;
        while (true) {
            final int a = this.reader.nextId();
            // Both terminating ids (539 and 2130) break out with that record's body still unread;
            // the readSize and skip after the loop consume it.
            if (a == 539) {
                break;
            }
            if (a == 542 || a == 2133) {
                this.data = this.reader.readPayload();
                // Range records 542 and 2133 add two ints from their own payload, read at the
                // header's offsets n + 4 and n. With b false, those are offsets 4 and 0.
                ensureTable.ranges.add(DocUtils.readIntLE(this.data, n2), DocUtils.readIntLE(this.data, n));
            } else {
                if (a == 2130) {
                    break;
                }
                // Any other record is skipped by its declared size, so unknown records do not
                // break the walk.
                d = this.reader.readSize();
                this.reader.skip(d);
            }
        }
        d = this.reader.readSize();
        this.reader.skip(d);
    }

    public final TableEntry ensureTable() {
        if (table instanceof TableEntry) {
            return ((TableEntry) table);
        }

        // The entry is built against the name table, whose last item is then removed; the finished
        // entry is appended at the end of the method.
        final TableEntry entry = new TableEntry(owner.getNameTable());
        owner.getNameTable().removeAt(owner.getNameTable().size() - 1);

        final BaseCell source = table;
        final Scope scope = entry.getScope();
        final Scope sourceScope = source.getScope();
        // Each scope entry is copied field by field into a new ScopeEntry owned by the new entry,
        // instead of reusing the source's ScopeEntry objects.
        for (int i = 0; i < sourceScope.size(); ++i) {
            final ScopeEntry copy = new ScopeEntry(entry);
            final ScopeEntry original = sourceScope.get(i);
            copy.key = original.key;
            copy.value = original.value;
            copy.kind = original.kind;
            copy.options = original.options;
            copy.data = original.data;
            scope.add(copy);
        }
        entry.childList = source.childList;
        entry.flags = source.flags;
        entry.rowLevel = source.rowLevel;
        entry.formula = source.formula;
        entry.index = source.index;
        entry.outlineLevel = source.outlineLevel;
        entry.alignment = source.alignment;
        entry.name = source.name;

        entry.caption = source.caption;
        entry.zoom = source.zoom;
        entry.visibility = source.visibility;
        entry.locked = source.locked;
        entry.label = source.label;

        // Text comes from getDisplayText rather than a plain field of the source.
        entry.text = source.getDisplayText();
        entry.typeCode = source.typeCode;

        final RecordList2 nameTable = owner.getNameTable();
        ListUtil.add(entry, nameTable.items);
        nameTable.size();

        return entry;
    }
}
