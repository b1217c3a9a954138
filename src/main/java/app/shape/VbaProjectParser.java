package app.shape;

/**
 * The state of one read of a VBA project storage (MS-OVBA): the root storage with the PROJECT
 * stream, the VBA storage with the dir and module streams, the record header and data of the dir
 * record being read and the project's code page. VbaProject.parseProject drives it.
 */
public final class VbaProjectParser {
    /**
     * The keys of the PROJECT stream's project properties (MS-OVBA 2.3.1), at the positions
     * VbaProject.parseProject switches on.
     */
    public static final StringIndex keywords = new StringIndex("ID", "Document", "Module", "Class", "BaseClass",
            "Package", "Name", "HelpFile", "ExeName32", "HelpContextID", "VersionCompatible32", "Description", "CMG",
            "DPB", "GC");

    public final VbaProject project;
    public final LinkedStore root;
    public final LinkedStore vbaStorage;
    public final byte[] header = new byte[6];
    public int recordId;
    public byte[] recordData;
    public int codePage;

    public VbaProjectParser(VbaProject project, LinkedStore root) {
        this.project = project;
        this.root = root;
        Object vba = root.getEntry("VBA");
        if (!(vba instanceof LinkedStore)) {
            throw new SheetStateException(6, "Invalid VBA stream");
        }
        this.vbaStorage = (LinkedStore) vba;
    }

    /**
     * One window of a [Workspace] line (MS-OVBA 2.3.1.18: left, top, right, bottom and a state
     * letter such as Z or C) from parts[offset]: line/column/start/end hold the four numbers,
     * flags the state letter (0 when absent); null when the line has no such window.
     */
    public static Span parseFlag(int offset, String[] parts) {
        if (parts == null || parts.length < offset + 4) {
            return null;
        }
        Span window = new Span();
        window.line = Integer.parseInt(parts[offset].trim());
        window.column = Integer.parseInt(parts[offset + 1].trim());
        window.start = Integer.parseInt(parts[offset + 2].trim());
        window.end = Integer.parseInt(parts[offset + 3].trim());
        if (parts.length > offset + 4) {
            String state = parts[offset + 4].trim();
            window.flags = state.isEmpty() ? 0 : state.charAt(0);
        }
        return window;
    }
}
