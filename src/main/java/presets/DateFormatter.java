/*
 * Maps table style codes to built-in style names and asks the workbook's PresetStyleSource for the
 * style of that name. Each method is a single static call to presetStyle with a fixed name, and S
 * is whatever type the source returns. The class keeps no state, so the methods can be called in
 * any order and any number of times. Names follow from codes by fixed offsets: Light codes keep
 * their number, Medium codes subtract 21 and Dark codes subtract 49.
 */
package presets;

import app.util.PresetStyleSource;

/**
 * The built-in table styles by StyleCatalog.buildTableStyle code (see ValueConverter): 1 to 21
 * TableStyleLight1 to 21, 22 to 49 TableStyleMedium1 to 28, 50 to 60 TableStyleDark1 to 11. Each
 * builds the named style anew for the workbook.
 */
public final class DateFormatter {

    /**
     * No instances: the class holds only static lookups.
     */
    private DateFormatter() {
    }

    /**
     * Light codes map to the same number, so code 12 asks for TableStyleLight12.
     */
    public static <S> S tableStyle12(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleLight12");
    }

    public static <S> S tableStyle13(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleLight13");
    }

    public static <S> S tableStyle14(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleLight14");
    }

    public static <S> S tableStyle15(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleLight15");
    }

    /**
     * Code 16 gives TableStyleLight16; the result is returned exactly as presetStyle gives it.
     */
    public static <S> S tableStyle16(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleLight16");
    }

    public static <S> S tableStyle17(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleLight17");
    }

    public static <S> S tableStyle18(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleLight18");
    }

    /**
     * Code 19 maps to TableStyleLight19.
     */
    public static <S> S tableStyle19(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleLight19");
    }

    public static <S> S tableStyle20(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleLight20");
    }

    /**
     * Code 21 is the last Light code, TableStyleLight21.
     */
    public static <S> S tableStyle21(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleLight21");
    }

    /**
     * The Medium run starts here: the name's number is the code minus 21, so 22 gives
     * TableStyleMedium1.
     */
    public static <S> S tableStyle22(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium1");
    }

    public static <S> S tableStyle23(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium2");
    }

    public static <S> S tableStyle24(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium3");
    }

    public static <S> S tableStyle25(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium4");
    }

    public static <S> S tableStyle26(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium5");
    }

    /**
     * Code 27 minus 21 gives TableStyleMedium6.
     */
    public static <S> S tableStyle27(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium6");
    }

    public static <S> S tableStyle28(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium7");
    }

    public static <S> S tableStyle29(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium8");
    }

    public static <S> S tableStyle30(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium9");
    }

    public static <S> S tableStyle31(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium10");
    }

    /**
     * Code 32 minus 21 gives TableStyleMedium11.
     */
    public static <S> S tableStyle32(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium11");
    }

    public static <S> S tableStyle33(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium12");
    }

    public static <S> S tableStyle34(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium13");
    }

    public static <S> S tableStyle35(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium14");
    }

    public static <S> S tableStyle36(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium15");
    }

    public static <S> S tableStyle37(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium16");
    }

    /**
     * Code 38 minus 21 gives TableStyleMedium17.
     */
    public static <S> S tableStyle38(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium17");
    }

    public static <S> S tableStyle39(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium18");
    }

    public static <S> S tableStyle40(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium19");
    }

    public static <S> S tableStyle41(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium20");
    }

    public static <S> S tableStyle42(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium21");
    }

    /**
     * Code 43 minus 21 gives TableStyleMedium22.
     */
    public static <S> S tableStyle43(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium22");
    }

    public static <S> S tableStyle44(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium23");
    }

    public static <S> S tableStyle45(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium24");
    }

    public static <S> S tableStyle46(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium25");
    }

    public static <S> S tableStyle47(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium26");
    }

    public static <S> S tableStyle48(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium27");
    }

    /**
     * Code 49 ends the Medium run: 49 minus 21 gives TableStyleMedium28.
     */
    public static <S> S tableStyle49(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleMedium28");
    }

    /**
     * The Dark run starts here: the name's number is the code minus 49, so 50 gives
     * TableStyleDark1.
     */
    public static <S> S tableStyle50(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark1");
    }

    public static <S> S tableStyle51(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark2");
    }

    public static <S> S tableStyle52(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark3");
    }

    public static <S> S tableStyle53(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark4");
    }

    /**
     * Code 54 minus 49 gives TableStyleDark5.
     */
    public static <S> S tableStyle54(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark5");
    }

    public static <S> S tableStyle55(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark6");
    }

    public static <S> S tableStyle56(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark7");
    }

    public static <S> S tableStyle57(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark8");
    }

    /**
     * Code 58 minus 49 gives TableStyleDark9.
     */
    public static <S> S tableStyle58(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark9");
    }

    public static <S> S tableStyle59(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark10");
    }

    /**
     * Code 60 is the highest code: 60 minus 49 gives TableStyleDark11.
     */
    public static <S> S tableStyle60(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("TableStyleDark11");
    }
}
