package app.shape;

public final class SlicerStyleHolder {
    public int count = 1;
    public String displayName;
    public String name;
    public int revision;
    public String styleId = "{A8765BA9-456A-4dab-B4F3-ACF838C121DE}";
    public Object style = 0;
    public boolean showStripes = true;
    public boolean showColumnStripes = false;

    /**
     * Turns style into a SlicerStyle and stores it back, so later calls return it directly. Style
     * may start as a SlicerStyle, a style name, a builtin index or null. Any other type fails the
     * final cast.
     */
    public final SlicerStyle resolveStyle() {
        if (this.style instanceof SlicerStyle) {
            return (SlicerStyle) this.style;
        }
        if (this.style != null) {
            if (this.style instanceof String) {
                SlicerStyleFactory table = this.workbook.getSource().getSlicerStyles();
                String wanted = ((String) this.style).toUpperCase();
                SlicerStyle found = null;
                // Case-insensitive lookup by style name.
                for (int i = 0; i < table.size(); i++) {
                    SlicerStyle candidate = (SlicerStyle) table.get(i);
                    if (kotlin.jvm.internal.Intrinsics.areEqual(candidate.info.name.toUpperCase(), wanted)) {
                        found = candidate;
                        break;
                    }
                }
                if (found == null) {
                    // With no matching name, the text before the first space is parsed as an
                    // index; "Dark 2" parses "Dark". With no space, or a space at position 0, the
                    // index is 14, which falls back to builtin 0.
                    String str = (String) this.style;
                    int indexOf = str.indexOf(32);
                    int parsed = indexOf > 0 ? SlicerStyles.parseIndex(str.substring(0, indexOf)) : 14;
                    if (parsed == 14) {
                        parsed = 0;
                    }
                    this.style = this.workbook.getSource().getSlicerStyles().getBuiltin(parsed);
                } else {
                    this.style = found;
                }
            }
        } else {
            this.style = this.workbook.getSource().getSlicerStyles().getBuiltin(0);
        }
        // Handles an Integer index, including the default 0 set at construction.
        if (this.style instanceof Integer) {
            this.style = this.workbook.getSource().getSlicerStyles().getBuiltin((Integer) this.style);
        }
        return (SlicerStyle) this.style;
    }

    /**
     * Reports the name without resolving style. Indices 0 to 13 map to builtin names, and any
     * other index maps to "InnerCustom".
     */
    public final String styleName() {
        Object obj = this.style;
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof Integer) {
            String result;
            switch ((Integer) obj) {
                case 0:
                    result = "SlicerStyleLight1";
                    break;
                case 1:
                    result = "SlicerStyleLight2";
                    break;
                case 2:
                    result = "SlicerStyleLight3";
                    break;
                case 3:
                    result = "SlicerStyleLight4";
                    break;
                case 4:
                    result = "SlicerStyleLight5";
                    break;
                case 5:
                    result = "SlicerStyleLight6";
                    break;
                case 6:
                    result = "SlicerStyleOther1";
                    break;
                case 7:
                    result = "SlicerStyleOther2";
                    break;
                case 8:
                    result = "SlicerStyleDark1";
                    break;
                case 9:
                    result = "SlicerStyleDark2";
                    break;
                case 10:
                    result = "SlicerStyleDark3";
                    break;
                case 11:
                    result = "SlicerStyleDark4";
                    break;
                case 12:
                    result = "SlicerStyleDark5";
                    break;
                case 13:
                    result = "SlicerStyleDark6";
                    break;
                default:
                    result = "InnerCustom";
                    break;
            }
            return result;
        }
        return ((SlicerStyle) obj).info.name;
    }
    public int rowHeight = 241300;
    public WrappedStyle helper;

    public SlicerStyleHolder(DataCollection workbook, WrappedStyle drawing) {
        this.workbook = workbook;
        this.helper = drawing;
    }
    public int level;
    public double ratio = 0.1d;
    public TableStyleBuilder tableStyle;
    public String tag;
    public String caption;
    public int width;
    public int index;
    public DataCollection workbook;
    public double margin = 0.03d;

    public SlicerStyleHolder(DataCollection workbook) {
        // workbook is assigned first because WrappedStyle receives this while helper is still null.
        // workbook.cache must be a Worksheet2, or the cast fails.
        this.workbook = workbook;
        this.helper = new WrappedStyle(((Worksheet2) workbook.cache).getCellTable(), this);
    }

    /** styleName under the name the slicer record and the shape copier read it by. */
    public final String getStyleName() {
        return styleName();
    }

    /*
     * Slicer settings the shape copier carries over: whether the caption shows, whether the
     * slicer is locked in place, its unique id, flags, extension data and version.
     */
    public boolean showCaption = true;
    public boolean lockedPosition;
    public String uid;
    public int flags;
    public Object extension;
    public int version;

    /** The slicer's height beside width (the row height of its items is rowHeight, 241300 EMU by default). */
    public int height;
}
