package app.shape;

public final class EnumOrdinalMap {
    // Maps enum ordinals to switch case numbers.
    public static final int[] ordinals = new int[MappedKind.values().length];

    static {
        // Any ordinal not listed keeps 0, which selects no numbered case.
        ordinals[2] = 1;
        ordinals[5] = 2;
        ordinals[3] = 3;
        ordinals[6] = 4;
        ordinals[8] = 5;
        ordinals[0] = 6;
        ordinals[4] = 7;
    }
}
