/*
 * Resolves names for the entries of one field. groupId picks a Cell4 among the context's children,
 * whose values list holds the names, and trackTable maps track indices to CellStyleHolder entries
 * whose first style entry points into those values. getTrackLabel and appendTrackLabel turn a
 * track index into text, quoting it where needed. findTrackIndex goes the other way: it matches a
 * name case-insensitively and adds a track entry when no existing one refers to it. A null value
 * is shown as blankLabel.
 */
package app.shape;

import android.support.v4.media.g_2;
import androidx.fragment.app.l0_2;

import app.util.ListUtil;
import text.FileNameFormatter;
import app.util.TextUtil;

import java.util.ArrayList;

public final class TrackNameResolver {
    public int                 trackIndex = -1;
    public PivotAreaRule         metadata;
    public CellStyleHolderList           trackTable;
    public ImageStreamBase     context;
    public int                 groupId;
    public String              blankLabel;
    public String              language;
    public byte[]              rawName;

    public TrackNameResolver(ImageStreamBase context) {
        super();
        blankLabel = "(blank)";
        this.context = context;
        metadata = new PivotAreaRule();
        trackTable = new CellStyleHolderList();
        BitFlags3 flags = new BitFlags3();
        ListUtil.add(flags, this.metadata.entries);
        // groupId is still its default 0 here, so value is always 0x400 at construction.
        flags.value = this.groupId | 0x400;
        flags.unpackFlags(1);
        this.blankLabel = "(blank)";
    }

    public final String getTrackLabel(int index, int mode) {
        // Only the low 16 bits of the first style entry's entryIndex select the value, and index
        // must name an existing track.
        Cell4 track = (Cell4) context.children.get(groupId);
        CellStyleHolder parentTrack = this.trackTable.getItem(index);
        ValueSlot nameEntry = (ValueSlot) track.values.get(parentTrack.getStyleTable().elementAt(0).entryIndex & 0xFFFF);
        String label = nameEntry.value == null ? this.blankLabel : TextUtil.asString(nameEntry.value);
        if (ReferenceParser.needsQuotes(label)) {
            label = "'" + label + "'";
        }
        // Mode 1 also passes the group name, quoted by the same rule, to l0_2.concat together with the
        // bracket strings. Any other mode returns the bare, possibly quoted, label.
        if (mode == 1) {
            String trackRef = track.name;
            String trackLabel = trackRef;
            trackLabel = ReferenceParser.needsQuotes(trackLabel) ? "'" + trackLabel + "'" : trackLabel;
            label = l0_2.concat(trackLabel, "[", label, "]");
        }
        return label;
    }

    public final int findTrackIndex(String identifier) {
        // The identifier must be non-empty, because charAt reads its last character. A trailing
        // ']' keeps only the text between the last '[' and that bracket, so 'Group[Item]' becomes
        // 'ITEM'.
        identifier = identifier.toUpperCase();
        char lastChar = identifier.charAt(identifier.length() - 1);
        if (lastChar == ']') {
            int bracketPos = identifier.lastIndexOf(91);
            if (bracketPos != -1) {
                identifier = identifier.substring(bracketPos + 1,
                        bracketPos + 1 + (identifier.length() - 2 - bracketPos));
            }
        }
        // A leading quote sends the text through FileNameFormatter.slice before matching.
        if (identifier.charAt(0) == '\'') {
            identifier = FileNameFormatter.slice(identifier, -2, 1, 1);
        }
        ImageStreamBase context = this.context;
        int idx = -1;
        CellStyleHolderList tracks = this.trackTable;
        Cell4 resolver = (Cell4) context.children.get(this.groupId);
        // Without the group, nothing can match.
        if (resolver == null) {
            return -1;
        }
        ArrayList<ValueSlot> nameEntries = resolver.values;
        // Both sides are upper-cased, so matching ignores case, and only the first matching value
        // is used.
        for (int ent = 0; ent < nameEntries.size(); ent++) {
            String stringValue = nameEntries.get(ent).value == null ? this.blankLabel
                    : TextUtil.asString(nameEntries.get(ent).value);
            String lower = stringValue.toUpperCase();
            if (!lower.equals(identifier)) {
                continue;
            }
            int found = -1;
            for (int idx2 = 0; idx2 < tracks.size(); idx2++) {
                CellStyleHolder parentTrack = tracks.getItem(idx2);
                // The inner break only leaves the entry loop; the idx check then stops the track
                // loop.
                for (int entRef = 0; entRef < parentTrack.getStyleTable().size(); entRef++) {
                    if ((parentTrack.getStyleTable().elementAt(entRef).entryIndex & 0xFFFF) == ent) {
                        idx = idx2;
                        break;
                    }
                }
                if (idx != -1) {
                    break;
                }
            }
            // When no track refers to the value yet, one is appended and its index is the old
            // size, for example 4 when four tracks existed.
            if (idx == -1) {
                idx = tracks.size();
                CellStyleHolder trackRef = new CellStyleHolder(this.groupId, ent);
                ListUtil.add(trackRef, tracks.items);
            }
            found = idx;
            return found;
        }
        return -1;
    }

    public final void appendTrackLabel(StringBuilder sb, int trackIdx) {
        Cell4 resolver = (Cell4) this.context.children.get(this.groupId);
        CellStyleHolder holder = this.trackTable.getItem(trackIdx);
        ValueSlot slot = (ValueSlot) resolver.values.get(holder.getStyleTable().elementAt(0).entryIndex & 0xFFFF);
        String formatted = slot.value == null ? this.blankLabel : TextUtil.asString(slot.value);
        // Quoting here depends on g_2.e1 rather than on ReferenceParser.needsQuotes as in
        // getTrackLabel.
        if (g_2.e1(formatted)) {
            sb.append('\'');
            sb.append(formatted);
            sb.append('\'');
        } else {
            sb.append(formatted);
        }
    }
}
