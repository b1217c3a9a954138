/*
 * Keeps a list of font entries for script slots, where an entry's slot is its size() value.
 * addFont builds an entry of the class for a script type, fills it from a shared registry of
 * built-in typefaces loaded on first use, and then replaces the entry in the same slot or appends.
 * resetFont also replaces an entry in the same slot, while newFont and mergeFrom append without
 * checking.
 */
package app.shape;

import app.archive.ZipArchive;
import app.util.ListUtil;
import resources.ResourceLoader;
import app.io.ByteStream;
import app.office.util.OfficeMathUtil;
import app.shape.StringIndex;
import chart.render2.ChartUtils;
import java.util.HashMap;
import java.util.Iterator;

public final class FontTable extends RecordList2 {
    public static final StringIndex SCRIPT_KEYS = new StringIndex("cs", "ea", "latin", "sym");

    public final void addFont(int scriptType, String fontName) {
        AbstractFormat fmt;
        // Expects a script type from 0 to 3, each mapped to its own entry class.
        switch (scriptType) {
            case 0:
                fmt = new NullValueKind();
                break;
            case 1:
                fmt = new OneDimensionType();
                break;
            case 2:
                fmt = new TwoDimensionType();
                break;
            case 3:
                fmt = new ThreeTypeValue();
                break;
            default:
                fmt = null;
                break;
        }
        fmt.name = fontName;
        // Names starting with "+" skip the registry and keep the new entry's defaults.
        if (!fontName.startsWith("+")) {
            // Load the built-in typeface table on first use
            if (AbstractFormat.registry == null) {
                // The second null check inside the lock stops a thread that waited from loading
                // the table again. The registry field is assigned only once the map is fully
                // built.
                synchronized (FontTable.class) {
                    if (AbstractFormat.registry == null) {
                    HashMap map = new HashMap();
                    byte[] data = ResourceLoader.loadOptional("Aspose.Cells.typefaces.zip");
                    // No bundled table: the registry stays empty, every name keeps the format's
                    // defaults and the renderer resolves it through the platform's fonts
                    // (FontFamily/SystemFontProvider), as for any name the table doesn't list.
                    if (data != null) {
                    ByteStream bs = new ByteStream(data, true);
                    try {
                        XmlReader reader = OfficeMathUtil.openXml(new ZipArchive(bs), "typefaces.xml", false);
                        reader.moveToContent();
                        reader.enter();
                        // Each typeface read from typefaces.xml becomes an entry keyed by its
                        // parsed name; a later duplicate name replaces the earlier one in the map.
                        while (ChartUtils.readBoolean(reader)) {
                            AbstractFormat f = new OneDimensionType();
                            TypefaceParser.parse(reader, f);
                            map.put(f.name, f);
                        }
                    } finally {
                        bs.close();
                    }
                    }
                    AbstractFormat.registry = map;
                    }
                }
            }
            AbstractFormat sf = (AbstractFormat) AbstractFormat.registry.get(fontName);
            if (sf != null)
                fmt.copyFrom(sf);
        }
        boolean found = false;
        // Only the first entry with the same slot is replaced, and it keeps its position in the
        // list.
        for (int i = 0; i < count(); i++) {
            if (getFont(i).size() == scriptType) {
                items.set(i, fmt);
                found = true;
                break;
            }
        }
        if (!found) {
            ListUtil.add(fmt, items);
        }
    }

    public final AbstractFormat getFont(int index) {
        return (AbstractFormat) items.get(index);
    }

    public final AbstractFormat resetFont(String script) {
        AbstractFormat af = null;
        // Keys map to classes in a different order than addFont's type numbers: cs, ea, latin and
        // sym give TwoDimensionType, OneDimensionType, NullValueKind and ThreeTypeValue. An
        // unknown key returns null and leaves the list unchanged.
        switch (SCRIPT_KEYS.indexOf(script)) {
            case 0:
                af = new TwoDimensionType();
                break;
            case 1:
                af = new OneDimensionType();
                break;
            case 2:
                af = new NullValueKind();
                break;
            case 3:
                af = new ThreeTypeValue();
                break;
        }
        if (af != null) {
            // The old entry in the same slot is removed and the blank replacement is appended, so
            // that slot moves to the end of the list.
            for (int i = 0; i < count(); i++) {
                if (getFont(i).size() == af.size()) {
                    removeAt(i);
                    break;
                }
            }
            ListUtil.add(af, items);
        }
        return af;
    }

    public final void mergeFrom(FontTable fontTable) {
        AbstractFormat f;
        for (Iterator iterator = fontTable.iterator(); iterator.hasNext(); ) {
            f = (AbstractFormat) iterator.next();
            // Copies each entry of the other table into a newly appended entry of the same slot,
            // even if this table already has one. Slots that newFont does not know are skipped.
            AbstractFormat ft = newFont(f.size());
            if (ft != null)
                ft.copyFrom(f);
        }
    }

    public final AbstractFormat findFont(int scriptType) {
        // Returns the first entry whose slot matches, or null when none does.
        AbstractFormat font = null;
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            AbstractFormat f = (AbstractFormat) iterator.next();
            if (f.size() == scriptType) {
                font = f;
                break;
            }
        }
        return font;
    }

    public final AbstractFormat newFont(int scriptType) {
        AbstractFormat af = null;
        switch (scriptType) {
            case 0:
                af = new NullValueKind();
                break;
            case 1:
                af = new OneDimensionType();
                break;
            case 2:
                af = new TwoDimensionType();
                break;
            case 3:
                af = new ThreeTypeValue();
                break;
        }
        if (af != null)
            ListUtil.add(af, items);
        return af;
    }

    /** ChartConverter's name for addFont. */
    public final void U0(int scriptType, String fontName) {
        addFont(scriptType, fontName);
    }
}
