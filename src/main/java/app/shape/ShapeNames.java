/*
 * Keeps a fixed table of 139 lowercase keywords, indexed 0 to 138 in listing order, and maps
 * fill-type codes to names. The lookups lowercase their input first, so the table entries must
 * stay lowercase to match.
 */
package app.shape;


public final class ShapeNames {
    /**
     * Entries are numbered by list order, so inserting or reordering shifts every later index. 0
     * to 15 are layout and loading keywords. 16 to 99 are shape geometries: basic shapes, arrows,
     * callouts, flowchart symbols, stars and scrolls. 100 to 112 are form controls and their
     * states, and 114 to 138 are fontwork styles.
     */
    public static final StringIndex SHAPE_NAMES = new StringIndex(
            "auto", // 0
            "column", // 1
            "page", // 2
            "tb-rl", // 3
            "tb-lr", // 4
            "tb", // 5
            "rl-tb", // 6
            "rl", // 7
            "lr-tb", // 8
            "lr", // 9
            "replace", // 10
            "embed", // 11
            "new", // 12
            "other", // 13
            "onload", // 14
            "onrequest", // 15
            "solid", // 16
            "rect", // 17
            "round-rectangle", // 18
            "ellipse", // 19
            "isosceles-triangle", // 20
            "right-triangle", // 21
            "trapezoid", // 22
            "diamond", // 23
            "parallelogram", // 24
            "pentagon", // 25
            "hexagon", // 26
            "octagon", // 27
            "cross", // 28
            "ring", // 29
            "block-arc", // 30
            "cube", // 31
            "can", // 32
            "paper", // 33
            "frame", // 34
            "left-arrow", // 35
            "right-arrow", // 36
            "up-arrow", // 37
            "down-arrow", // 38
            "up-down-arrow", // 39
            "left-right-arrow", // 40
            "quad-arrow", // 41
            "notched-right-arrow", // 42
            "pentagon-right", // 43
            "chevron", // 44
            "left-arrow-callout", // 45
            "right-arrow-callout", // 46
            "up-arrow-callout", // 47
            "down-arrow-callout", // 48
            "left-right-arrow-callout", // 49
            "up-down-arrow-callout", // 50
            "quad-arrow-callout", // 51
            "circular-arrow", // 52
            "flowchart-process", // 53
            "flowchart-predefined-process", // 54
            "flowchart-alternate-process", // 55
            "flowchart-decision", // 56
            "flowchart-data", // 57
            "flowchart-internal-storage", // 58
            "flowchart-document", // 59
            "flowchart-multidocument", // 60
            "flowchart-terminator", // 61
            "flowchart-preparation", // 62
            "flowchart-manual-input", // 63
            "flowchart-manual-operation", // 64
            "flowchart-connector", // 65
            "flowchart-off-page-connector", // 66
            "flowchart-card", // 67
            "flowchart-punched-tape", // 68
            "flowchart-summing-junction", // 69
            "flowchart-or", // 70
            "flowchart-collate", // 71
            "flowchart-sort", // 72
            "flowchart-extract", // 73
            "flowchart-merge", // 74
            "flowchart-stored-data", // 75
            "flowchart-delay", // 76
            "flowchart-sequential-access", // 77
            "flowchart-magnetic-disk", // 78
            "flowchart-direct-access-storage", // 79
            "flowchart-display", // 80
            "rectangular-callout", // 81
            "round-rectangular-callout", // 82
            "round-callout", // 83
            "cloud-callout", // 84
            "line-callout-1", // 85
            "line-callout-2", // 86
            "line-callout-3", // 87
            "bang", // 88
            "star4", // 89
            "star5", // 90
            "star8", // 91
            "star24", // 92
            "vertical-scroll", // 93
            "horizontal-scroll", // 94
            "mso-spt89", // 95
            "mso-spt100", // 96
            "non-primitive", // 97
            "caption", // 98
            "custom-shape", // 99
            "button", // 100
            "checkbox", // 101
            "combobox", // 102
            "radio", // 103
            "listbox", // 104
            "textarea", // 105
            "formatted-text", // 106
            "time", // 107
            "fixed-text", // 108
            "value-range", // 109
            "image", // 110
            "checked", // 111
            "unchecked", // 112
            "unknown", // 113
            "fontwork-plain-text", // 114
            "fontwork-wave", // 115
            "fontwork-inflate", // 116
            "fontwork-curve-up", // 117
            "fontwork-curve-down", // 118
            "fontwork-slant-up", // 119
            "fontwork-slant-down", // 120
            "fontwork-fade-up", // 121
            "fontwork-fade-down", // 122
            "fontwork-fade-right", // 123
            "fontwork-chevron-up", // 124
            "fontwork-chevron-down", // 125
            "fontwork-triangle-down", // 126
            "fontwork-triangle-up", // 127
            "fontwork-arch-up-pour", // 128
            "fontwork-arch-down-pour", // 129
            "fontwork-arch-up-curve", // 130
            "fontwork-arch-down-curve", // 131
            "fontwork-arch-right-pour", // 132
            "fontwork-arch-left-pour", // 133
            "fontwork-arch-right-curve", // 134
            "fontwork-arch-left-curve", // 135
            "fontwork-fade-up-and-right", // 136
            "fontwork-circle-pour", // 137
            "fontwork-stop" // 138
    );

    /**
     * Lowercases the name before the indexOf lookup, so "Ellipse" and "ellipse" are found alike. A
     * null name throws from toLowerCase.
     */
    public static void selectShape(String shapeName) {
        SHAPE_NAMES.indexOf(shapeName.toLowerCase());
    }

    /**
     * Codes 1 to 5 map to fixed fill names.
     */
    public static String fillTypeName(int fillType) {
        switch (fillType) {
            case 1:
                return "none";
            case 2:
                return "solid";
            case 3:
                return "gradient";
            case 4:
                return "texture";
            case 5:
                return "pattern";
            // Any other code, including 0 and negatives, gives "automatic".
            default:
                return "automatic";
        }
    }

    /**
     * Same lowercased lookup as selectShape.
     */
    public static void selectShapeLower(String styleName) {
        SHAPE_NAMES.indexOf(styleName.toLowerCase());
    }
}
