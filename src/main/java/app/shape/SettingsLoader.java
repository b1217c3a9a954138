package app.shape;

import java.util.ArrayList;

/**
 * Reads the view settings of an OpenDocument spreadsheet (settings.xml) into the workbook: the
 * active table, and for each table of the "Tables" map whether grid lines show and where panes
 * are frozen (split mode 2 with the split position in columns and rows).
 */
public final class SettingsLoader {
    public final SheetContext2 context;
    public XmlReader reader;

    public SettingsLoader(SheetContext2 context) {
        this.context = context;
    }

    /** Reads the settings element the reader stands on; the reader ends past it. */
    public final void read(XmlReader reader) {
        parse(reader);
    }

    public final void parse(XmlReader reader) {
        this.reader = reader;
        reader.moveToContent();
        if (reader.isEmptyElement()) {
            reader.read();
            return;
        }
        // The names of the open config maps and entries, outermost first.
        ArrayList<String> path = new ArrayList<>();
        String activeTable = null;
        int[] split = new int[4];
        while (reader.current.index != XmlReader.NONE) {
            int kind = reader.current.index;
            String element = localName(reader.current.name);
            if (kind == XmlReader.ELEMENT) {
                String name = attribute("name");
                if ("config-item".equals(element)) {
                    String value = readValue();
                    String table = tableOf(path);
                    if (table == null) {
                        if ("ActiveTable".equals(name)) {
                            activeTable = value;
                        }
                    } else {
                        applyItem(table, name, value, split);
                    }
                    continue;
                }
                if (!reader.isEmptyElement()) {
                    if ("config-item-map-entry".equals(element) && tableOf(path) == null && isTables(path)) {
                        split = new int[4];
                    }
                    path.add(name == null ? "" : name);
                }
            } else if (kind == XmlReader.END_ELEMENT && !path.isEmpty()) {
                String closed = path.remove(path.size() - 1);
                if ("config-item-map-entry".equals(element) && isTables(path)) {
                    applyFrozenPanes(closed, split);
                }
                if (path.isEmpty()) {
                    // The element parsing started on has ended.
                    reader.read();
                    break;
                }
            }
            if (!reader.read()) {
                break;
            }
        }
        if (activeTable != null) {
            Worksheet2 sheet = context.document.sheets.getSheetByName(activeTable);
            if (sheet != null) {
                context.document.sheets.setActiveSheet(sheet.sheetIndex);
            }
        }
    }

    private void applyItem(String table, String name, String value, int[] split) {
        Worksheet2 sheet = context.document.sheets.getSheetByName(table);
        if (sheet == null || name == null) {
            return;
        }
        switch (name) {
            case "ShowGrid":
                sheet.setGridlinesHidden(!"true".equals(value));
                break;
            case "HorizontalSplitMode":
                split[0] = parseInt(value);
                break;
            case "VerticalSplitMode":
                split[1] = parseInt(value);
                break;
            case "HorizontalSplitPosition":
                split[2] = parseInt(value);
                break;
            case "VerticalSplitPosition":
                split[3] = parseInt(value);
                break;
            default:
                break;
        }
    }

    /** Split mode 2 freezes the panes: the positions count the frozen columns and rows. */
    private void applyFrozenPanes(String table, int[] split) {
        Worksheet2 sheet = context.document.sheets.getSheetByName(table);
        int columns = split[0] == 2 ? split[2] : 0;
        int rows = split[1] == 2 ? split[3] : 0;
        if (sheet != null && (columns > 0 || rows > 0)) {
            sheet.freezePanes(rows, columns, rows, columns);
        }
    }

    /** The table an item belongs to: the entry directly inside the "Tables" map, or null. */
    private static String tableOf(ArrayList<String> path) {
        int index = path.indexOf("Tables");
        return index >= 0 && index + 1 < path.size() ? path.get(index + 1) : null;
    }

    private static boolean isTables(ArrayList<String> path) {
        return !path.isEmpty() && "Tables".equals(path.get(path.size() - 1));
    }

    /** The text of the current config-item; the reader ends on what follows the item. */
    private String readValue() {
        if (reader.isEmptyElement()) {
            reader.read();
            return "";
        }
        StringBuilder sb = new StringBuilder();
        while (reader.read() && reader.current.index != XmlReader.END_ELEMENT) {
            if (reader.current.value != null) {
                sb.append(reader.current.value);
            }
        }
        reader.read();
        return sb.toString().trim();
    }

    private String attribute(String name) {
        String value = reader.getAttribute(name);
        return value != null ? value : reader.getAttribute("config:" + name);
    }

    private static String localName(String name) {
        if (name == null) {
            return null;
        }
        int colon = name.indexOf(':');
        return colon == -1 ? name : name.substring(colon + 1);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
