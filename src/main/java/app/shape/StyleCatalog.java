/*
 * Builds table and pivot style sets for a workbook, and keeps a list of the workbook's own added
 * sets that can be searched by label. Each set is a RecordSet of CellStyle2 entries filed under
 * numeric element keys. Built-in sets come three ways: by index through buildPivotStyle and
 * buildTableStyle, which assemble some sets inline and hand the rest to ListUtil and
 * DateFormatter; by code through findById; and by name through buildPreset. buildPreset reads the
 * preset style XML from the classpath once, caches its root element, and turns each differential
 * format it names into a CellStyle2. The catalog's own name is held as text or as a numeric code,
 * converted through ValueConverter by setName and getName.
 */
package app.shape;

import app.util.ListUtil;
import presets.DateFormatter;
import ads.util.UtilityHelper;

/**
 * The catalog's own list is the inherited items list, reached here as copy_items. addStyle appends
 * to it, and getStyleAt and findStyleByName read it. The builders build sets without using it.
 * Every inline builder and buildPreset create their sets with workbook.getStyleCatalog() as owner,
 * not with this. So the owner recorded is whatever catalog the workbook reports, while addStyle
 * passes this.
 */
public final class StyleCatalog extends RecordList2 {

    /**
     * Holds null, a String or a boxed Integer code; getName reads only those three forms and
     * setName writes the last two. Being public, it can be assigned directly, which bypasses
     * setName's choice between text and code.
     */
    public Object name;
    /**
     * Set by the constructor and not read or changed by any method of this class; callers that
     * need it read the public field.
     */
    public String defaultStyleName;

    /**
     * Must be non-null before any built-in builder runs. Every inline case calls
     * workbook.getStyleCatalog() when it creates its RecordSet, and every CellStyle2 is
     * created with this workbook.
     */
    public Workbook3 workbook;

    /**
     * Returns a pivot style set for index 0 to 84 and null for any other index, negatives
     * included. Indexes 0 to 5 and 23 are assembled here, and every other index in range is
     * returned as the matching ListUtil.pivotStyleNN builds it. Each inline case first creates its
     * CellStyle2 entries in a local array, then files them into the set with addItem, so one entry
     * object can be passed under several keys. The keys follow the ELEMENT_TYPES numbering that
     * buildPreset uses for pivot styles, for example 0 wholeTable, 9 headerRow, 29 totalRow.
     */
    public final RecordSet buildPivotStyle(int index) {
        switch (index) {
            // Case 0 is the set labelled "None". Its border color argument is
            // Color2.fromArgb(...).argb where the other cases pass a small theme number, and the
            // argument after the style name is 2 rather than 4. In the BORDER_SIDES coding,
            // body[0] gets thin left, right, top and bottom borders (3, 4, 5, 0), and body[1] gets
            // the same four plus the horizontal inner border (7).
            case 0:
                CellStyle2[] body = new CellStyle2[2];
                CellStyle2 copy_firstRowStripe = body[0] = new CellStyle2(workbook);
                copy_firstRowStripe.setBorder(3, "thin", 2, Color2.fromArgb(0, 171, 171, 171).argb, 0.0);
                copy_firstRowStripe.setBorder(4, "thin", 2, Color2.fromArgb(0, 171, 171, 171).argb, 0.0);
                copy_firstRowStripe.setBorder(5, "thin", 2, Color2.fromArgb(0, 171, 171, 171).argb, 0.0);
                copy_firstRowStripe.setBorder(0, "thin", 2, Color2.fromArgb(0, 171, 171, 171).argb, 0.0);
                CellStyle2 copy_secondRowStripe = body[1] = new CellStyle2(workbook);
                copy_secondRowStripe.setBorder(3, "thin", 2, Color2.fromArgb(0, 171, 171, 171).argb, 0.0);
                copy_secondRowStripe.setBorder(4, "thin", 2, Color2.fromArgb(0, 171, 171, 171).argb, 0.0);
                copy_secondRowStripe.setBorder(5, "thin", 2, Color2.fromArgb(0, 171, 171, 171).argb, 0.0);
                copy_secondRowStripe.setBorder(0, "thin", 2, Color2.fromArgb(0, 171, 171, 171).argb, 0.0);
                copy_secondRowStripe.setBorder(7, "thin", 2, Color2.fromArgb(0, 171, 171, 171).argb, 0.0);
                // The owner passed is workbook.getStyleCatalog(), so an unset workbook field fails
                // here at the latest, after the entries above have already been created.
                RecordSet copy_style13 = new RecordSet(workbook.getStyleCatalog(), "None");
                // body[1] is filed only under keys 1 and 2 (pageFieldLabels and pageFieldValues in
                // ELEMENT_TYPES). The same body[0] object is passed for the other eighteen keys:
                // 0, 8, 9, 11, 15 to 17 and 19 to 29. Keys 3 to 7 and 18 get no entry in this set.
                copy_style13.addItem(0, body[0]);
                copy_style13.addItem(1, body[1]);
                copy_style13.addItem(2, body[1]);
                copy_style13.addItem(8, body[0]);
                copy_style13.addItem(9, body[0]);
                copy_style13.addItem(11, body[0]);
                copy_style13.addItem(15, body[0]);
                copy_style13.addItem(16, body[0]);
                copy_style13.addItem(17, body[0]);
                copy_style13.addItem(19, body[0]);
                copy_style13.addItem(20, body[0]);
                copy_style13.addItem(21, body[0]);
                copy_style13.addItem(22, body[0]);
                copy_style13.addItem(23, body[0]);
                copy_style13.addItem(24, body[0]);
                copy_style13.addItem(25, body[0]);
                copy_style13.addItem(26, body[0]);
                copy_style13.addItem(27, body[0]);
                copy_style13.addItem(28, body[0]);
                copy_style13.addItem(29, body[0]);
                return copy_style13;
            case 1:
                // PivotStyleLight1 passes only 0 and 1 as the theme color argument. Its eleven
                // entries differ in which of bold, font color, solid fill and borders they set,
                // and in the tint. That tint is the last argument of setColor and setBorder, the
                // position presetElement fills from a color's tint attribute.
                CellStyle2[] body2 = new CellStyle2[11];
                CellStyle2 copy_firstRowStripeDark = body2[0] = new CellStyle2(workbook);
                // body2[0] and body2[1] are built the same way, with thin top and bottom borders
                // only. They are still two separate objects, filed under keys 2 and 1.
                copy_firstRowStripeDark.setBorder(5, "thin", 4, 1, 0.499984740745262);
                copy_firstRowStripeDark.setBorder(0, "thin", 4, 1, 0.499984740745262);
                CellStyle2 copy_firstRowStripe2 = body2[1] = new CellStyle2(workbook);
                copy_firstRowStripe2.setBorder(5, "thin", 4, 1, 0.499984740745262);
                copy_firstRowStripe2.setBorder(0, "thin", 4, 1, 0.499984740745262);
                CellStyle2 copy_totalFormat = body2[2] = new CellStyle2(workbook);
                // Only some entries set a bold font. In this case body2[0], body2[1],
                // body2[6], body2[7] and body2[10] do not. Each entry's bold font is part of what the
                // set describes, so copy it along with the fills and borders.
                copy_totalFormat.getFont().setBold(true);
                // In the layout presetElement feeds, a first argument of 0 to setColor is the font
                // color, 1 is the fgColor and 2 is the bgColor. So body2[2] to body2[5] are bold
                // text that differs only in tint: 0.499984740745262 for [2] and [4], and 0.0 for
                // [3] and [5].
                copy_totalFormat.setColor(0, 4, 1, 0.499984740745262);
                CellStyle2 copy_subtotalFormatLevel3 = body2[3] = new CellStyle2(workbook);
                copy_subtotalFormatLevel3.getFont().setBold(true);
                copy_subtotalFormatLevel3.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_subtotalFormatLevel2 = body2[4] = new CellStyle2(workbook);
                copy_subtotalFormatLevel2.getFont().setBold(true);
                copy_subtotalFormatLevel2.setColor(0, 4, 1, 0.499984740745262);
                CellStyle2 copy_subtotalFormatLevel1 = body2[5] = new CellStyle2(workbook);
                copy_subtotalFormatLevel1.getFont().setBold(true);
                copy_subtotalFormatLevel1.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_dataFieldFormat = body2[6] = new CellStyle2(workbook);
                // Wherever fills 1 and 2 are set, setFillPattern(1) is called just before them. Keep
                // that order when adding such a style.
                copy_dataFieldFormat.setFillPattern(1);
                // body2[6] is filed under key 3 (firstColumnStripe) and body2[7] under key 5
                // (firstRowStripe). Both have the same solid fill in theme 0 with tint -0.15.
                copy_dataFieldFormat.setColor(1, 4, 0, -0.1499984740745262);
                copy_dataFieldFormat.setColor(2, 4, 0, -0.1499984740745262);
                // body2[6] sets all six side codes that BORDER_SIDES names, inner vertical (8) and
                // horizontal (7) included, each with tint -0.3499862666707358. body2[7] keeps only
                // top and bottom.
                copy_dataFieldFormat.setBorder(3, "thin", 4, 0, -0.3499862666707358);
                copy_dataFieldFormat.setBorder(4, "thin", 4, 0, -0.3499862666707358);
                copy_dataFieldFormat.setBorder(5, "thin", 4, 0, -0.3499862666707358);
                copy_dataFieldFormat.setBorder(0, "thin", 4, 0, -0.3499862666707358);
                copy_dataFieldFormat.setBorder(8, "thin", 4, 0, -0.3499862666707358);
                copy_dataFieldFormat.setBorder(7, "thin", 4, 0, -0.3499862666707358);
                CellStyle2 copy_headerRowFormat = body2[7] = new CellStyle2(workbook);
                copy_headerRowFormat.setFillPattern(1);
                copy_headerRowFormat.setColor(1, 4, 0, -0.1499984740745262);
                copy_headerRowFormat.setColor(2, 4, 0, -0.1499984740745262);
                copy_headerRowFormat.setBorder(5, "thin", 4, 0, -0.3499862666707358);
                copy_headerRowFormat.setBorder(0, "thin", 4, 0, -0.3499862666707358);
                // body2[8] is filed under key 29, which ELEMENT_TYPES names totalRow for pivot
                // styles. It is the only entry of this case that combines bold text, a solid fill
                // in theme 0 and borders.
                CellStyle2 copy_secondRowStripeDarkFormat = body2[8] = new CellStyle2(workbook);
                copy_secondRowStripeDarkFormat.getFont().setBold(true);
                // setColor(0, ...) comes before setFillPattern(1) here, and fills 1 and 2 come after
                // it. Keep that order when copying this entry.
                copy_secondRowStripeDarkFormat.setColor(0, 4, 1, 0.0);
                copy_secondRowStripeDarkFormat.setFillPattern(1);
                copy_secondRowStripeDarkFormat.setColor(1, 4, 0, 0.0);
                copy_secondRowStripeDarkFormat.setColor(2, 4, 0, 0.0);
                copy_secondRowStripeDarkFormat.setBorder(5, "thin", 4, 1, 0.499984740745262);
                copy_secondRowStripeDarkFormat.setBorder(0, "thin", 4, 1, 0.499984740745262);
                // body2[9] is filed under key 9 (headerRow). It matches body2[8] without the fill,
                // and has bold theme-1 text between top and bottom borders.
                CellStyle2 copy_secondRowStripeFormat = body2[9] = new CellStyle2(workbook);
                copy_secondRowStripeFormat.getFont().setBold(true);
                copy_secondRowStripeFormat.setColor(0, 4, 1, 0.0);
                copy_secondRowStripeFormat.setBorder(5, "thin", 4, 1, 0.499984740745262);
                copy_secondRowStripeFormat.setBorder(0, "thin", 4, 1, 0.499984740745262);
                CellStyle2 copy_wholeTableFormat = body2[10] = new CellStyle2(workbook);
                // body2[10], the wholeTable entry under key 0, sets only a font color and a
                // horizontal inner border with tint -0.1499984740745262.
                copy_wholeTableFormat.setColor(0, 4, 1, 0.0);
                copy_wholeTableFormat.setBorder(7, "thin", 4, 0, -0.1499984740745262);
                // Eleven keys get one entry each: 0, 9, 29, 5, 3, 19, 20, 25, 26, 1 and 2. The
                // array is filed from the last entry down to the first, and cases 2 to 5 repeat
                // exactly this pairing of array index and key.
                RecordSet copy_style = new RecordSet(workbook.getStyleCatalog(), "PivotStyleLight1");
                copy_style.addItem(0, body2[10]);
                copy_style.addItem(9, body2[9]);
                copy_style.addItem(29, body2[8]);
                copy_style.addItem(5, body2[7]);
                copy_style.addItem(3, body2[6]);
                copy_style.addItem(19, body2[5]);
                copy_style.addItem(20, body2[4]);
                copy_style.addItem(25, body2[3]);
                copy_style.addItem(26, body2[2]);
                copy_style.addItem(1, body2[1]);
                copy_style.addItem(2, body2[0]);
                return copy_style;
            case 2:
                CellStyle2[] body3 = new CellStyle2[11];
                // PivotStyleLight2 to PivotStyleLight5 (cases 2 to 5) share one layout and differ
                // in the theme color argument (4, 5, 6 and 7) and in the bold entries noted at
                // case 2. Fills use tint 0.7999816888943144, and borders use 0.5999938962981048 or
                // 0.0.
                CellStyle2 copy_firstRowStripe3 = body3[0] = new CellStyle2(workbook);
                copy_firstRowStripe3.setBorder(5, "thin", 4, 4, 0.0);
                copy_firstRowStripe3.setBorder(0, "thin", 4, 4, 0.0);
                CellStyle2 copy_secondRowStripe2 = body3[1] = new CellStyle2(workbook);
                copy_secondRowStripe2.setBorder(5, "thin", 4, 4, 0.0);
                copy_secondRowStripe2.setBorder(0, "thin", 4, 4, 0.0);
                CellStyle2 copy_firstRowStripe22 = body3[2] = new CellStyle2(workbook);
                // Unlike the matching entries in cases 3 to 5, body3[2] and body3[4] here do not
                // set a bold font. A shared template for cases 2 to 5 must keep this
                // difference, or the output of case 2 changes.
                copy_firstRowStripe22.setColor(0, 4, 4, 0.0);
                CellStyle2 copy_firstRowStripe3Dark = body3[3] = new CellStyle2(workbook);
                // body3[3], body3[5], body3[8], body3[9] and body3[10] take theme 1 for the font
                // color in every one of cases 2 to 5. Only [2] and [4] follow the case's own
                // argument.
                copy_firstRowStripe3Dark.getFont().setBold(true);
                copy_firstRowStripe3Dark.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_secondRowStripe22 = body3[4] = new CellStyle2(workbook);
                copy_secondRowStripe22.setColor(0, 4, 4, 0.0);
                CellStyle2 copy_secondRowStripe3Dark = body3[5] = new CellStyle2(workbook);
                copy_secondRowStripe3Dark.getFont().setBold(true);
                copy_secondRowStripe3Dark.setColor(0, 4, 1, 0.0);
                // body3[6] goes under key 3 with a solid fill and all six borders. body3[7] goes
                // under key 5 with the same fill and only top and bottom, as in case 1 but in the
                // case's theme.
                CellStyle2 copy_headerRowStripe = body3[6] = new CellStyle2(workbook);
                copy_headerRowStripe.setFillPattern(1);
                copy_headerRowStripe.setColor(1, 4, 4, 0.7999816888943144);
                copy_headerRowStripe.setColor(2, 4, 4, 0.7999816888943144);
                copy_headerRowStripe.setBorder(3, "thin", 4, 4, 0.5999938962981048);
                copy_headerRowStripe.setBorder(4, "thin", 4, 4, 0.5999938962981048);
                copy_headerRowStripe.setBorder(5, "thin", 4, 4, 0.5999938962981048);
                copy_headerRowStripe.setBorder(0, "thin", 4, 4, 0.5999938962981048);
                copy_headerRowStripe.setBorder(8, "thin", 4, 4, 0.5999938962981048);
                copy_headerRowStripe.setBorder(7, "thin", 4, 4, 0.5999938962981048);
                CellStyle2 copy_dataFieldStripe = body3[7] = new CellStyle2(workbook);
                copy_dataFieldStripe.setFillPattern(1);
                copy_dataFieldStripe.setColor(1, 4, 4, 0.7999816888943144);
                copy_dataFieldStripe.setColor(2, 4, 4, 0.7999816888943144);
                copy_dataFieldStripe.setBorder(5, "thin", 4, 4, 0.5999938962981048);
                copy_dataFieldStripe.setBorder(0, "thin", 4, 4, 0.5999938962981048);
                // body3[8], for key 29, fills with theme 0 rather than the case's argument, while
                // its top and bottom borders use the case's argument with tint 0.0.
                CellStyle2 copy_headerRowFirstColumnStripe = body3[8] = new CellStyle2(workbook);
                copy_headerRowFirstColumnStripe.getFont().setBold(true);
                copy_headerRowFirstColumnStripe.setColor(0, 4, 1, 0.0);
                copy_headerRowFirstColumnStripe.setFillPattern(1);
                copy_headerRowFirstColumnStripe.setColor(1, 4, 0, 0.0);
                copy_headerRowFirstColumnStripe.setColor(2, 4, 0, 0.0);
                copy_headerRowFirstColumnStripe.setBorder(5, "thin", 4, 4, 0.0);
                copy_headerRowFirstColumnStripe.setBorder(0, "thin", 4, 4, 0.0);
                CellStyle2 copy_secondColumnStripe = body3[9] = new CellStyle2(workbook);
                copy_secondColumnStripe.getFont().setBold(true);
                copy_secondColumnStripe.setColor(0, 4, 1, 0.0);
                copy_secondColumnStripe.setBorder(5, "thin", 4, 4, 0.0);
                copy_secondColumnStripe.setBorder(0, "thin", 4, 4, 0.0);
                // body3[10], the wholeTable entry, pairs font color theme 1 with a horizontal
                // inner border in the case's theme at tint 0.7999816888943144.
                CellStyle2 copy_wholeTableStripe = body3[10] = new CellStyle2(workbook);
                copy_wholeTableStripe.setColor(0, 4, 1, 0.0);
                copy_wholeTableStripe.setBorder(7, "thin", 4, 4, 0.7999816888943144);
                // The keys and their order match case 1. Only the label and the CellStyle2
                // contents change between cases 1 to 5.
                RecordSet copy_style2 = new RecordSet(workbook.getStyleCatalog(), "PivotStyleLight2");
                copy_style2.addItem(0, body3[10]);
                copy_style2.addItem(9, body3[9]);
                copy_style2.addItem(29, body3[8]);
                copy_style2.addItem(5, body3[7]);
                copy_style2.addItem(3, body3[6]);
                copy_style2.addItem(19, body3[5]);
                copy_style2.addItem(20, body3[4]);
                copy_style2.addItem(25, body3[3]);
                copy_style2.addItem(26, body3[2]);
                copy_style2.addItem(1, body3[1]);
                copy_style2.addItem(2, body3[0]);
                return copy_style2;
            // Same layout as case 2, with 5 as the color argument, and with a bold font set
            // on body4[2] and body4[4].
            case 3:
                CellStyle2[] body4 = new CellStyle2[11];
                CellStyle2 copy_firstRowStripe4 = body4[0] = new CellStyle2(workbook);
                copy_firstRowStripe4.setBorder(5, "thin", 4, 5, 0.0);
                copy_firstRowStripe4.setBorder(0, "thin", 4, 5, 0.0);
                CellStyle2 copy_secondRowStripe3 = body4[1] = new CellStyle2(workbook);
                copy_secondRowStripe3.setBorder(5, "thin", 4, 5, 0.0);
                copy_secondRowStripe3.setBorder(0, "thin", 4, 5, 0.0);
                // Apart from the bold font, body4[2] and body4[4] are built like case 2's: their
                // font color follows this case's argument 5, and body4[3] and body4[5] stay on
                // theme 1.
                CellStyle2 copy_firstRowStripe23 = body4[2] = new CellStyle2(workbook);
                copy_firstRowStripe23.getFont().setBold(true);
                copy_firstRowStripe23.setColor(0, 4, 5, 0.0);
                CellStyle2 copy_firstRowStripe4Dark = body4[3] = new CellStyle2(workbook);
                copy_firstRowStripe4Dark.getFont().setBold(true);
                copy_firstRowStripe4Dark.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_secondRowStripe23 = body4[4] = new CellStyle2(workbook);
                copy_secondRowStripe23.getFont().setBold(true);
                copy_secondRowStripe23.setColor(0, 4, 5, 0.0);
                CellStyle2 copy_secondRowStripe4Dark = body4[5] = new CellStyle2(workbook);
                copy_secondRowStripe4Dark.getFont().setBold(true);
                copy_secondRowStripe4Dark.setColor(0, 4, 1, 0.0);
                // The fill and border tints are the same numbers as in case 2; only the theme
                // argument moves from 4 to 5.
                CellStyle2 copy_headerRowStripe2 = body4[6] = new CellStyle2(workbook);
                copy_headerRowStripe2.setFillPattern(1);
                copy_headerRowStripe2.setColor(1, 4, 5, 0.7999816888943144);
                copy_headerRowStripe2.setColor(2, 4, 5, 0.7999816888943144);
                copy_headerRowStripe2.setBorder(3, "thin", 4, 5, 0.5999938962981048);
                copy_headerRowStripe2.setBorder(4, "thin", 4, 5, 0.5999938962981048);
                copy_headerRowStripe2.setBorder(5, "thin", 4, 5, 0.5999938962981048);
                copy_headerRowStripe2.setBorder(0, "thin", 4, 5, 0.5999938962981048);
                copy_headerRowStripe2.setBorder(8, "thin", 4, 5, 0.5999938962981048);
                copy_headerRowStripe2.setBorder(7, "thin", 4, 5, 0.5999938962981048);
                CellStyle2 copy_dataFieldStripe2 = body4[7] = new CellStyle2(workbook);
                copy_dataFieldStripe2.setFillPattern(1);
                copy_dataFieldStripe2.setColor(1, 4, 5, 0.7999816888943144);
                copy_dataFieldStripe2.setColor(2, 4, 5, 0.7999816888943144);
                copy_dataFieldStripe2.setBorder(5, "thin", 4, 5, 0.5999938962981048);
                copy_dataFieldStripe2.setBorder(0, "thin", 4, 5, 0.5999938962981048);
                CellStyle2 copy_headerRowFirstColumnStripe2 = body4[8] = new CellStyle2(workbook);
                copy_headerRowFirstColumnStripe2.getFont().setBold(true);
                copy_headerRowFirstColumnStripe2.setColor(0, 4, 1, 0.0);
                copy_headerRowFirstColumnStripe2.setFillPattern(1);
                copy_headerRowFirstColumnStripe2.setColor(1, 4, 0, 0.0);
                copy_headerRowFirstColumnStripe2.setColor(2, 4, 0, 0.0);
                copy_headerRowFirstColumnStripe2.setBorder(5, "thin", 4, 5, 0.0);
                copy_headerRowFirstColumnStripe2.setBorder(0, "thin", 4, 5, 0.0);
                CellStyle2 copy_secondColumnStripe2 = body4[9] = new CellStyle2(workbook);
                copy_secondColumnStripe2.getFont().setBold(true);
                copy_secondColumnStripe2.setColor(0, 4, 1, 0.0);
                copy_secondColumnStripe2.setBorder(5, "thin", 4, 5, 0.0);
                copy_secondColumnStripe2.setBorder(0, "thin", 4, 5, 0.0);
                CellStyle2 copy_wholeTableStripe2 = body4[10] = new CellStyle2(workbook);
                copy_wholeTableStripe2.setColor(0, 4, 1, 0.0);
                copy_wholeTableStripe2.setBorder(7, "thin", 4, 5, 0.7999816888943144);
                // Label PivotStyleLight3, filed under the same eleven keys as cases 1, 2, 4 and 5.
                RecordSet copy_style3 = new RecordSet(workbook.getStyleCatalog(), "PivotStyleLight3");
                copy_style3.addItem(0, body4[10]);
                copy_style3.addItem(9, body4[9]);
                copy_style3.addItem(29, body4[8]);
                copy_style3.addItem(5, body4[7]);
                copy_style3.addItem(3, body4[6]);
                copy_style3.addItem(19, body4[5]);
                copy_style3.addItem(20, body4[4]);
                copy_style3.addItem(25, body4[3]);
                copy_style3.addItem(26, body4[2]);
                copy_style3.addItem(1, body4[1]);
                copy_style3.addItem(2, body4[0]);
                return copy_style3;
            case 4:
                // Case 4 repeats case 3 statement for statement, with 6 as the color argument.
                // Cases 2 to 5 are separate code, so editing one of them leaves the others as they
                // are.
                CellStyle2[] body5 = new CellStyle2[11];
                CellStyle2 copy_firstRowStripe5 = body5[0] = new CellStyle2(workbook);
                copy_firstRowStripe5.setBorder(5, "thin", 4, 6, 0.0);
                copy_firstRowStripe5.setBorder(0, "thin", 4, 6, 0.0);
                CellStyle2 copy_secondRowStripe4 = body5[1] = new CellStyle2(workbook);
                copy_secondRowStripe4.setBorder(5, "thin", 4, 6, 0.0);
                copy_secondRowStripe4.setBorder(0, "thin", 4, 6, 0.0);
                CellStyle2 copy_firstRowStripe24 = body5[2] = new CellStyle2(workbook);
                copy_firstRowStripe24.getFont().setBold(true);
                copy_firstRowStripe24.setColor(0, 4, 6, 0.0);
                CellStyle2 copy_firstRowStripe5Dark = body5[3] = new CellStyle2(workbook);
                copy_firstRowStripe5Dark.getFont().setBold(true);
                copy_firstRowStripe5Dark.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_secondRowStripe24 = body5[4] = new CellStyle2(workbook);
                copy_secondRowStripe24.getFont().setBold(true);
                copy_secondRowStripe24.setColor(0, 4, 6, 0.0);
                CellStyle2 copy_secondRowStripe5Dark = body5[5] = new CellStyle2(workbook);
                copy_secondRowStripe5Dark.getFont().setBold(true);
                copy_secondRowStripe5Dark.setColor(0, 4, 1, 0.0);
                // As in cases 2 and 3, body5[6] is the only entry of this case with all six border
                // sides.
                CellStyle2 copy_headerRowStripe3 = body5[6] = new CellStyle2(workbook);
                copy_headerRowStripe3.setFillPattern(1);
                copy_headerRowStripe3.setColor(1, 4, 6, 0.7999816888943144);
                copy_headerRowStripe3.setColor(2, 4, 6, 0.7999816888943144);
                copy_headerRowStripe3.setBorder(3, "thin", 4, 6, 0.5999938962981048);
                copy_headerRowStripe3.setBorder(4, "thin", 4, 6, 0.5999938962981048);
                copy_headerRowStripe3.setBorder(5, "thin", 4, 6, 0.5999938962981048);
                copy_headerRowStripe3.setBorder(0, "thin", 4, 6, 0.5999938962981048);
                copy_headerRowStripe3.setBorder(8, "thin", 4, 6, 0.5999938962981048);
                copy_headerRowStripe3.setBorder(7, "thin", 4, 6, 0.5999938962981048);
                CellStyle2 copy_dataFieldStripe3 = body5[7] = new CellStyle2(workbook);
                copy_dataFieldStripe3.setFillPattern(1);
                copy_dataFieldStripe3.setColor(1, 4, 6, 0.7999816888943144);
                copy_dataFieldStripe3.setColor(2, 4, 6, 0.7999816888943144);
                copy_dataFieldStripe3.setBorder(5, "thin", 4, 6, 0.5999938962981048);
                copy_dataFieldStripe3.setBorder(0, "thin", 4, 6, 0.5999938962981048);
                CellStyle2 copy_headerRowFirstColumnStripe3 = body5[8] = new CellStyle2(workbook);
                copy_headerRowFirstColumnStripe3.getFont().setBold(true);
                copy_headerRowFirstColumnStripe3.setColor(0, 4, 1, 0.0);
                copy_headerRowFirstColumnStripe3.setFillPattern(1);
                copy_headerRowFirstColumnStripe3.setColor(1, 4, 0, 0.0);
                copy_headerRowFirstColumnStripe3.setColor(2, 4, 0, 0.0);
                copy_headerRowFirstColumnStripe3.setBorder(5, "thin", 4, 6, 0.0);
                copy_headerRowFirstColumnStripe3.setBorder(0, "thin", 4, 6, 0.0);
                CellStyle2 copy_secondColumnStripe3 = body5[9] = new CellStyle2(workbook);
                copy_secondColumnStripe3.getFont().setBold(true);
                copy_secondColumnStripe3.setColor(0, 4, 1, 0.0);
                copy_secondColumnStripe3.setBorder(5, "thin", 4, 6, 0.0);
                copy_secondColumnStripe3.setBorder(0, "thin", 4, 6, 0.0);
                CellStyle2 copy_wholeTableStripe3 = body5[10] = new CellStyle2(workbook);
                copy_wholeTableStripe3.setColor(0, 4, 1, 0.0);
                copy_wholeTableStripe3.setBorder(7, "thin", 4, 6, 0.7999816888943144);
                // Label PivotStyleLight4; the keys and their pairing are unchanged from case 3.
                RecordSet copy_style4 = new RecordSet(workbook.getStyleCatalog(), "PivotStyleLight4");
                copy_style4.addItem(0, body5[10]);
                copy_style4.addItem(9, body5[9]);
                copy_style4.addItem(29, body5[8]);
                copy_style4.addItem(5, body5[7]);
                copy_style4.addItem(3, body5[6]);
                copy_style4.addItem(19, body5[5]);
                copy_style4.addItem(20, body5[4]);
                copy_style4.addItem(25, body5[3]);
                copy_style4.addItem(26, body5[2]);
                copy_style4.addItem(1, body5[1]);
                copy_style4.addItem(2, body5[0]);
                return copy_style4;
            case 5:
                // Case 5 is the same layout again with 7 as the color argument and the label
                // PivotStyleLight5.
                CellStyle2[] body6 = new CellStyle2[11];
                CellStyle2 copy_firstRowStripe6 = body6[0] = new CellStyle2(workbook);
                copy_firstRowStripe6.setBorder(5, "thin", 4, 7, 0.0);
                copy_firstRowStripe6.setBorder(0, "thin", 4, 7, 0.0);
                CellStyle2 copy_secondRowStripe5 = body6[1] = new CellStyle2(workbook);
                copy_secondRowStripe5.setBorder(5, "thin", 4, 7, 0.0);
                copy_secondRowStripe5.setBorder(0, "thin", 4, 7, 0.0);
                CellStyle2 copy_firstRowStripe25 = body6[2] = new CellStyle2(workbook);
                copy_firstRowStripe25.getFont().setBold(true);
                copy_firstRowStripe25.setColor(0, 4, 7, 0.0);
                CellStyle2 copy_firstRowStripe6Dark = body6[3] = new CellStyle2(workbook);
                copy_firstRowStripe6Dark.getFont().setBold(true);
                copy_firstRowStripe6Dark.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_secondRowStripe25 = body6[4] = new CellStyle2(workbook);
                copy_secondRowStripe25.getFont().setBold(true);
                copy_secondRowStripe25.setColor(0, 4, 7, 0.0);
                CellStyle2 copy_secondRowStripe6Dark = body6[5] = new CellStyle2(workbook);
                copy_secondRowStripe6Dark.getFont().setBold(true);
                copy_secondRowStripe6Dark.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_headerRowStripe4 = body6[6] = new CellStyle2(workbook);
                copy_headerRowStripe4.setFillPattern(1);
                copy_headerRowStripe4.setColor(1, 4, 7, 0.7999816888943144);
                copy_headerRowStripe4.setColor(2, 4, 7, 0.7999816888943144);
                copy_headerRowStripe4.setBorder(3, "thin", 4, 7, 0.5999938962981048);
                copy_headerRowStripe4.setBorder(4, "thin", 4, 7, 0.5999938962981048);
                copy_headerRowStripe4.setBorder(5, "thin", 4, 7, 0.5999938962981048);
                copy_headerRowStripe4.setBorder(0, "thin", 4, 7, 0.5999938962981048);
                copy_headerRowStripe4.setBorder(8, "thin", 4, 7, 0.5999938962981048);
                copy_headerRowStripe4.setBorder(7, "thin", 4, 7, 0.5999938962981048);
                CellStyle2 copy_dataFieldStripe4 = body6[7] = new CellStyle2(workbook);
                copy_dataFieldStripe4.setFillPattern(1);
                copy_dataFieldStripe4.setColor(1, 4, 7, 0.7999816888943144);
                copy_dataFieldStripe4.setColor(2, 4, 7, 0.7999816888943144);
                copy_dataFieldStripe4.setBorder(5, "thin", 4, 7, 0.5999938962981048);
                copy_dataFieldStripe4.setBorder(0, "thin", 4, 7, 0.5999938962981048);
                // body6[8] again fills with theme 0 and uses the case's argument 7 only for its
                // borders.
                CellStyle2 copy_headerRowFirstColumnStripe4 = body6[8] = new CellStyle2(workbook);
                copy_headerRowFirstColumnStripe4.getFont().setBold(true);
                copy_headerRowFirstColumnStripe4.setColor(0, 4, 1, 0.0);
                copy_headerRowFirstColumnStripe4.setFillPattern(1);
                copy_headerRowFirstColumnStripe4.setColor(1, 4, 0, 0.0);
                copy_headerRowFirstColumnStripe4.setColor(2, 4, 0, 0.0);
                copy_headerRowFirstColumnStripe4.setBorder(5, "thin", 4, 7, 0.0);
                copy_headerRowFirstColumnStripe4.setBorder(0, "thin", 4, 7, 0.0);
                CellStyle2 copy_secondColumnStripe4 = body6[9] = new CellStyle2(workbook);
                copy_secondColumnStripe4.getFont().setBold(true);
                copy_secondColumnStripe4.setColor(0, 4, 1, 0.0);
                copy_secondColumnStripe4.setBorder(5, "thin", 4, 7, 0.0);
                copy_secondColumnStripe4.setBorder(0, "thin", 4, 7, 0.0);
                CellStyle2 copy_wholeTableStripe4 = body6[10] = new CellStyle2(workbook);
                copy_wholeTableStripe4.setColor(0, 4, 1, 0.0);
                copy_wholeTableStripe4.setBorder(7, "thin", 4, 7, 0.7999816888943144);
                // Eleven keys as in cases 1 to 4; body6[10] goes under key 0 and body6[0] under
                // key 2.
                RecordSet copy_style5 = new RecordSet(workbook.getStyleCatalog(), "PivotStyleLight5");
                copy_style5.addItem(0, body6[10]);
                copy_style5.addItem(9, body6[9]);
                copy_style5.addItem(29, body6[8]);
                copy_style5.addItem(5, body6[7]);
                copy_style5.addItem(3, body6[6]);
                copy_style5.addItem(19, body6[5]);
                copy_style5.addItem(20, body6[4]);
                copy_style5.addItem(25, body6[3]);
                copy_style5.addItem(26, body6[2]);
                copy_style5.addItem(1, body6[1]);
                copy_style5.addItem(2, body6[0]);
                return copy_style5;
            case 6:
                // Cases 6 to 22 and 24 to 84 return what ListUtil.pivotStyleNN with the same
                // number builds for the same workbook. This method adds nothing to that result and
                // does not check it.
                return ListUtil.pivotStyle6(workbook);
            case 7:
                return ListUtil.pivotStyle7(workbook);
            case 8:
                return ListUtil.pivotStyle8(workbook);
            case 9:
                return ListUtil.pivotStyle9(workbook);
            case 10:
                return ListUtil.pivotStyle10(workbook);
            case 11:
                return ListUtil.pivotStyle11(workbook);
            case 12:
                return ListUtil.pivotStyle12(workbook);
            case 13:
                return ListUtil.pivotStyle13(workbook);
            case 14:
                return ListUtil.pivotStyle14(workbook);
            case 15:
                return ListUtil.pivotStyle15(workbook);
            case 16:
                return ListUtil.pivotStyle16(workbook);
            case 17:
                return ListUtil.pivotStyle17(workbook);
            case 18:
                return ListUtil.pivotStyle18(workbook);
            case 19:
                return ListUtil.pivotStyle19(workbook);
            case 20:
                return ListUtil.pivotStyle20(workbook);
            case 21:
                return ListUtil.pivotStyle21(workbook);
            case 22:
                return ListUtil.pivotStyle22(workbook);
            case 23:
                // Case 23 is assembled here although the indexes around it are delegated. It has
                // ten entries in theme color argument 4 and the label PivotStyleLight23, and eight
                // of them set the font color with tint -0.249977111117893.
                CellStyle2[] body7 = new CellStyle2[10];
                // body7[0] to body7[3] and body7[6] are built the same way, with font color only,
                // but stay separate objects filed under keys 1, 20, 19, 15 and 8.
                CellStyle2 copy_dataType = body7[0] = new CellStyle2(workbook);
                copy_dataType.setColor(0, 4, 4, -0.249977111117893);
                CellStyle2 copy_labelType = body7[1] = new CellStyle2(workbook);
                copy_labelType.setColor(0, 4, 4, -0.249977111117893);
                CellStyle2 copy_taint = body7[2] = new CellStyle2(workbook);
                copy_taint.setColor(0, 4, 4, -0.249977111117893);
                CellStyle2 copy_span = body7[3] = new CellStyle2(workbook);
                copy_span.setColor(0, 4, 4, -0.249977111117893);
                CellStyle2 copy_colorRGB = body7[4] = new CellStyle2(workbook);
                // body7[4] (key 3) and body7[5] (key 5) share a solid fill at tint
                // 0.7999816888943144. Only body7[5] adds top and bottom borders.
                copy_colorRGB.setFillPattern(1);
                copy_colorRGB.setColor(1, 4, 4, 0.7999816888943144);
                copy_colorRGB.setColor(2, 4, 4, 0.7999816888943144);
                CellStyle2 copy_auto = body7[5] = new CellStyle2(workbook);
                copy_auto.setFillPattern(1);
                copy_auto.setColor(1, 4, 4, 0.7999816888943144);
                copy_auto.setColor(2, 4, 4, 0.7999816888943144);
                // These two borders use theme 1 at tint 0.499984740745262, unlike the other
                // bordered entries of this case, which use theme 4 at 0.0.
                copy_auto.setBorder(5, "thin", 4, 1, 0.499984740745262);
                copy_auto.setBorder(0, "thin", 4, 1, 0.499984740745262);
                CellStyle2 copy_formula = body7[6] = new CellStyle2(workbook);
                copy_formula.setColor(0, 4, 4, -0.249977111117893);
                // body7[7] (key 29) adds only a top border and body7[8] (key 9) only a bottom
                // border, each over the shared font color.
                CellStyle2 copy_value = body7[7] = new CellStyle2(workbook);
                copy_value.setColor(0, 4, 4, -0.249977111117893);
                copy_value.setBorder(5, "thin", 4, 4, 0.0);
                CellStyle2 copy_loadFormat = body7[8] = new CellStyle2(workbook);
                copy_loadFormat.setColor(0, 4, 4, -0.249977111117893);
                copy_loadFormat.setBorder(0, "thin", 4, 4, 0.0);
                // body7[9], under key 0, has left, right, top, bottom and vertical borders (codes
                // 3, 4, 5, 0, 8) but no horizontal one.
                CellStyle2 copy_loadStyle = body7[9] = new CellStyle2(workbook);
                copy_loadStyle.setColor(0, 4, 4, -0.249977111117893);
                copy_loadStyle.setBorder(3, "thin", 4, 4, 0.0);
                copy_loadStyle.setBorder(4, "thin", 4, 4, 0.0);
                copy_loadStyle.setBorder(5, "thin", 4, 4, 0.0);
                copy_loadStyle.setBorder(0, "thin", 4, 4, 0.0);
                copy_loadStyle.setBorder(8, "thin", 4, 4, 0.0);
                // Compared with cases 1 to 5, keys 8 and 15 are filled and keys 2, 25 and 26 are
                // not, which gives ten keys for ten entries.
                RecordSet copy_style6 = new RecordSet(workbook.getStyleCatalog(), "PivotStyleLight23");
                copy_style6.addItem(0, body7[9]);
                copy_style6.addItem(9, body7[8]);
                copy_style6.addItem(29, body7[7]);
                copy_style6.addItem(8, body7[6]);
                copy_style6.addItem(5, body7[5]);
                copy_style6.addItem(3, body7[4]);
                copy_style6.addItem(15, body7[3]);
                copy_style6.addItem(19, body7[2]);
                copy_style6.addItem(20, body7[1]);
                copy_style6.addItem(1, body7[0]);
                return copy_style6;
            case 24:
                return ListUtil.pivotStyle24(workbook);
            case 25:
                return ListUtil.pivotStyle25(workbook);
            case 26:
                return ListUtil.pivotStyle26(workbook);
            case 27:
                return ListUtil.pivotStyle27(workbook);
            case 28:
                return ListUtil.pivotStyle28(workbook);
            case 29:
                return ListUtil.pivotStyle29(workbook);
            case 30:
                return ListUtil.pivotStyle30(workbook);
            case 31:
                return ListUtil.pivotStyle31(workbook);
            case 32:
                return ListUtil.pivotStyle32(workbook);
            case 33:
                return ListUtil.pivotStyle33(workbook);
            case 34:
                return ListUtil.pivotStyle34(workbook);
            case 35:
                return ListUtil.pivotStyle35(workbook);
            case 36:
                return ListUtil.pivotStyle36(workbook);
            case 37:
                return ListUtil.pivotStyle37(workbook);
            case 38:
                return ListUtil.pivotStyle38(workbook);
            case 39:
                return ListUtil.pivotStyle39(workbook);
            case 40:
                return ListUtil.pivotStyle40(workbook);
            case 41:
                return ListUtil.pivotStyle41(workbook);
            case 42:
                return ListUtil.pivotStyle42(workbook);
            case 43:
                return ListUtil.pivotStyle43(workbook);
            case 44:
                return ListUtil.pivotStyle44(workbook);
            case 45:
                return ListUtil.pivotStyle45(workbook);
            case 46:
                return ListUtil.pivotStyle46(workbook);
            case 47:
                return ListUtil.pivotStyle47(workbook);
            case 48:
                return ListUtil.pivotStyle48(workbook);
            case 49:
                return ListUtil.pivotStyle49(workbook);
            case 50:
                return ListUtil.pivotStyle50(workbook);
            case 51:
                return ListUtil.pivotStyle51(workbook);
            case 52:
                return ListUtil.pivotStyle52(workbook);
            case 53:
                return ListUtil.pivotStyle53(workbook);
            case 54:
                return ListUtil.pivotStyle54(workbook);
            case 55:
                return ListUtil.pivotStyle55(workbook);
            case 56:
                return ListUtil.pivotStyle56(workbook);
            case 57:
                return ListUtil.pivotStyle57(workbook);
            case 58:
                return ListUtil.pivotStyle58(workbook);
            case 59:
                return ListUtil.pivotStyle59(workbook);
            case 60:
                return ListUtil.pivotStyle60(workbook);
            case 61:
                return ListUtil.pivotStyle61(workbook);
            case 62:
                return ListUtil.pivotStyle62(workbook);
            case 63:
                return ListUtil.pivotStyle63(workbook);
            case 64:
                return ListUtil.pivotStyle64(workbook);
            case 65:
                return ListUtil.pivotStyle65(workbook);
            case 66:
                return ListUtil.pivotStyle66(workbook);
            case 67:
                return ListUtil.pivotStyle67(workbook);
            case 68:
                return ListUtil.pivotStyle68(workbook);
            case 69:
                return ListUtil.pivotStyle69(workbook);
            case 70:
                return ListUtil.pivotStyle70(workbook);
            case 71:
                return ListUtil.pivotStyle71(workbook);
            case 72:
                return ListUtil.pivotStyle72(workbook);
            case 73:
                return ListUtil.pivotStyle73(workbook);
            case 74:
                return ListUtil.pivotStyle74(workbook);
            case 75:
                return ListUtil.pivotStyle75(workbook);
            case 76:
                return ListUtil.pivotStyle76(workbook);
            case 77:
                return ListUtil.pivotStyle77(workbook);
            case 78:
                return ListUtil.pivotStyle78(workbook);
            case 79:
                return ListUtil.pivotStyle79(workbook);
            case 80:
                return ListUtil.pivotStyle80(workbook);
            case 81:
                return ListUtil.pivotStyle81(workbook);
            case 82:
                return ListUtil.pivotStyle82(workbook);
            case 83:
                return ListUtil.pivotStyle83(workbook);
            case 84:
                return ListUtil.pivotStyle84(workbook);
            // Any index below 0 or above 84 lands here. Callers get null rather than an exception
            // and must check for it before using the set.
            default:
                return null;
        }
    }

    /**
     * Returns a table style set for index 1 to 60 and null for 0, for negatives and for anything
     * above 60; case 0 shares the default branch. Indexes 1 to 11 are assembled here, and 12 to 60
     * come from DateFormatter.tableStyleNN with the same number. Keys follow ELEMENT_TYPES as
     * buildPreset reads it for table styles, where 10 is totalRow instead of the pivot key 29.
     */
    public final RecordSet buildTableStyle(int index) {
        switch (index) {
            case 0:
            default:
                return null;
            case 1:
                // TableStyleLight1 uses theme arguments 0 and 1 only. body[0] and body[1] are the
                // same solid fill in theme 0 at tint -0.1499984740745262, filed as separate
                // objects under keys 3 and 5 (firstColumnStripe and firstRowStripe).
                CellStyle2[] body = new CellStyle2[7];
                CellStyle2 copy_headerRowStripeDark = body[0] = new CellStyle2(workbook);
                copy_headerRowStripeDark.setFillPattern(1);
                copy_headerRowStripeDark.setColor(1, 4, 0, -0.1499984740745262);
                copy_headerRowStripeDark.setColor(2, 4, 0, -0.1499984740745262);
                CellStyle2 copy_headerRow = body[1] = new CellStyle2(workbook);
                copy_headerRow.setFillPattern(1);
                copy_headerRow.setColor(1, 4, 0, -0.1499984740745262);
                copy_headerRow.setColor(2, 4, 0, -0.1499984740745262);
                // body[2] to body[5] are bold text in font color theme 1 and are filed under keys
                // 7, 8, 10 and 9. Of these, body[4] (key 10) adds a top border and body[5] (key 9)
                // a bottom border.
                CellStyle2 copy_secondRowStripeDark = body[2] = new CellStyle2(workbook);
                copy_secondRowStripeDark.getFont().setBold(true);
                copy_secondRowStripeDark.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_firstRowStripeDark = body[3] = new CellStyle2(workbook);
                copy_firstRowStripeDark.getFont().setBold(true);
                copy_firstRowStripeDark.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_secondRowStripe = body[4] = new CellStyle2(workbook);
                copy_secondRowStripe.getFont().setBold(true);
                copy_secondRowStripe.setColor(0, 4, 1, 0.0);
                copy_secondRowStripe.setBorder(5, "thin", 4, 1, 0.0);
                CellStyle2 copy_firstRowStripe = body[5] = new CellStyle2(workbook);
                copy_firstRowStripe.getFont().setBold(true);
                copy_firstRowStripe.setColor(0, 4, 1, 0.0);
                copy_firstRowStripe.setBorder(0, "thin", 4, 1, 0.0);
                // body[6], the wholeTable entry under key 0, has top and bottom borders and no
                // fill.
                CellStyle2 copy_wholeTableFormat = body[6] = new CellStyle2(workbook);
                copy_wholeTableFormat.setColor(0, 4, 1, 0.0);
                copy_wholeTableFormat.setBorder(5, "thin", 4, 1, 0.0);
                copy_wholeTableFormat.setBorder(0, "thin", 4, 1, 0.0);
                RecordSet copy_style = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight1");
                copy_style.addItem(0, body[6]);
                copy_style.addItem(9, body[5]);
                copy_style.addItem(10, body[4]);
                copy_style.addItem(8, body[3]);
                copy_style.addItem(7, body[2]);
                copy_style.addItem(5, body[1]);
                copy_style.addItem(3, body[0]);
                return copy_style;
            case 2:
                // Cases 2 to 7 repeat one layout with theme argument 4, 5, 6, 7, 8 and 9. Fills
                // use tint 0.7999816888943144, font colors -0.249977111117893 and borders 0.0.
                // Case 1 differs in using theme 0 for the fills and theme 1 for the text.
                CellStyle2[] body2 = new CellStyle2[7];
                CellStyle2 copy_headerRowDark = body2[0] = new CellStyle2(workbook);
                copy_headerRowDark.setFillPattern(1);
                copy_headerRowDark.setColor(1, 4, 4, 0.7999816888943144);
                copy_headerRowDark.setColor(2, 4, 4, 0.7999816888943144);
                CellStyle2 copy_headerRow2 = body2[1] = new CellStyle2(workbook);
                copy_headerRow2.setFillPattern(1);
                copy_headerRow2.setColor(1, 4, 4, 0.7999816888943144);
                copy_headerRow2.setColor(2, 4, 4, 0.7999816888943144);
                CellStyle2 copy_secondRowStripeDark2 = body2[2] = new CellStyle2(workbook);
                copy_secondRowStripeDark2.getFont().setBold(true);
                copy_secondRowStripeDark2.setColor(0, 4, 4, -0.249977111117893);
                CellStyle2 copy_firstRowStripeDark2 = body2[3] = new CellStyle2(workbook);
                copy_firstRowStripeDark2.getFont().setBold(true);
                copy_firstRowStripeDark2.setColor(0, 4, 4, -0.249977111117893);
                CellStyle2 copy_secondRowStripe2 = body2[4] = new CellStyle2(workbook);
                copy_secondRowStripe2.getFont().setBold(true);
                copy_secondRowStripe2.setColor(0, 4, 4, -0.249977111117893);
                copy_secondRowStripe2.setBorder(5, "thin", 4, 4, 0.0);
                CellStyle2 copy_firstRowStripe2 = body2[5] = new CellStyle2(workbook);
                copy_firstRowStripe2.getFont().setBold(true);
                copy_firstRowStripe2.setColor(0, 4, 4, -0.249977111117893);
                copy_firstRowStripe2.setBorder(0, "thin", 4, 4, 0.0);
                CellStyle2 copy_wholeTableFormat2 = body2[6] = new CellStyle2(workbook);
                copy_wholeTableFormat2.setColor(0, 4, 4, -0.249977111117893);
                copy_wholeTableFormat2.setBorder(5, "thin", 4, 4, 0.0);
                copy_wholeTableFormat2.setBorder(0, "thin", 4, 4, 0.0);
                // Cases 1 to 7 all file seven keys, 0, 9, 10, 8, 7, 5 and 3, taking body[6] down
                // to body[0] in that order.
                RecordSet copy_style2 = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight2");
                copy_style2.addItem(0, body2[6]);
                copy_style2.addItem(9, body2[5]);
                copy_style2.addItem(10, body2[4]);
                copy_style2.addItem(8, body2[3]);
                copy_style2.addItem(7, body2[2]);
                copy_style2.addItem(5, body2[1]);
                copy_style2.addItem(3, body2[0]);
                return copy_style2;
            case 3:
                CellStyle2[] body3 = new CellStyle2[7];
                CellStyle2 copy_headerRowDark3 = body3[0] = new CellStyle2(workbook);
                copy_headerRowDark3.setFillPattern(1);
                copy_headerRowDark3.setColor(1, 4, 5, 0.7999816888943144);
                copy_headerRowDark3.setColor(2, 4, 5, 0.7999816888943144);
                CellStyle2 copy_headerRow3 = body3[1] = new CellStyle2(workbook);
                copy_headerRow3.setFillPattern(1);
                copy_headerRow3.setColor(1, 4, 5, 0.7999816888943144);
                copy_headerRow3.setColor(2, 4, 5, 0.7999816888943144);
                CellStyle2 copy_secondRowStripeDark3 = body3[2] = new CellStyle2(workbook);
                copy_secondRowStripeDark3.getFont().setBold(true);
                copy_secondRowStripeDark3.setColor(0, 4, 5, -0.249977111117893);
                CellStyle2 copy_firstRowStripeDark3 = body3[3] = new CellStyle2(workbook);
                copy_firstRowStripeDark3.getFont().setBold(true);
                copy_firstRowStripeDark3.setColor(0, 4, 5, -0.249977111117893);
                CellStyle2 copy_secondRowStripe3 = body3[4] = new CellStyle2(workbook);
                copy_secondRowStripe3.getFont().setBold(true);
                copy_secondRowStripe3.setColor(0, 4, 5, -0.249977111117893);
                copy_secondRowStripe3.setBorder(5, "thin", 4, 5, 0.0);
                CellStyle2 copy_firstRowStripe3 = body3[5] = new CellStyle2(workbook);
                copy_firstRowStripe3.getFont().setBold(true);
                copy_firstRowStripe3.setColor(0, 4, 5, -0.249977111117893);
                copy_firstRowStripe3.setBorder(0, "thin", 4, 5, 0.0);
                CellStyle2 copy_wholeTableFormat3 = body3[6] = new CellStyle2(workbook);
                copy_wholeTableFormat3.setColor(0, 4, 5, -0.249977111117893);
                copy_wholeTableFormat3.setBorder(5, "thin", 4, 5, 0.0);
                copy_wholeTableFormat3.setBorder(0, "thin", 4, 5, 0.0);
                // Label TableStyleLight3; only the theme argument 5 separates this case from case
                // 2.
                RecordSet copy_style3 = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight3");
                copy_style3.addItem(0, body3[6]);
                copy_style3.addItem(9, body3[5]);
                copy_style3.addItem(10, body3[4]);
                copy_style3.addItem(8, body3[3]);
                copy_style3.addItem(7, body3[2]);
                copy_style3.addItem(5, body3[1]);
                copy_style3.addItem(3, body3[0]);
                return copy_style3;
            case 4:
                CellStyle2[] body4 = new CellStyle2[7];
                CellStyle2 copy_headerRowDark4 = body4[0] = new CellStyle2(workbook);
                copy_headerRowDark4.setFillPattern(1);
                copy_headerRowDark4.setColor(1, 4, 6, 0.7999816888943144);
                copy_headerRowDark4.setColor(2, 4, 6, 0.7999816888943144);
                CellStyle2 copy_headerRow4 = body4[1] = new CellStyle2(workbook);
                copy_headerRow4.setFillPattern(1);
                copy_headerRow4.setColor(1, 4, 6, 0.7999816888943144);
                copy_headerRow4.setColor(2, 4, 6, 0.7999816888943144);
                CellStyle2 copy_secondRowStripeDark4 = body4[2] = new CellStyle2(workbook);
                copy_secondRowStripeDark4.getFont().setBold(true);
                copy_secondRowStripeDark4.setColor(0, 4, 6, -0.249977111117893);
                CellStyle2 copy_firstRowStripeDark4 = body4[3] = new CellStyle2(workbook);
                copy_firstRowStripeDark4.getFont().setBold(true);
                copy_firstRowStripeDark4.setColor(0, 4, 6, -0.249977111117893);
                CellStyle2 copy_secondRowStripe4 = body4[4] = new CellStyle2(workbook);
                copy_secondRowStripe4.getFont().setBold(true);
                copy_secondRowStripe4.setColor(0, 4, 6, -0.249977111117893);
                copy_secondRowStripe4.setBorder(5, "thin", 4, 6, 0.0);
                CellStyle2 copy_firstRowStripe4 = body4[5] = new CellStyle2(workbook);
                copy_firstRowStripe4.getFont().setBold(true);
                copy_firstRowStripe4.setColor(0, 4, 6, -0.249977111117893);
                copy_firstRowStripe4.setBorder(0, "thin", 4, 6, 0.0);
                CellStyle2 copy_wholeTableFormat4 = body4[6] = new CellStyle2(workbook);
                copy_wholeTableFormat4.setColor(0, 4, 6, -0.249977111117893);
                copy_wholeTableFormat4.setBorder(5, "thin", 4, 6, 0.0);
                copy_wholeTableFormat4.setBorder(0, "thin", 4, 6, 0.0);
                // Label TableStyleLight4, theme argument 6, same keys and entry pairing.
                RecordSet copy_style4 = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight4");
                copy_style4.addItem(0, body4[6]);
                copy_style4.addItem(9, body4[5]);
                copy_style4.addItem(10, body4[4]);
                copy_style4.addItem(8, body4[3]);
                copy_style4.addItem(7, body4[2]);
                copy_style4.addItem(5, body4[1]);
                copy_style4.addItem(3, body4[0]);
                return copy_style4;
            case 5:
                CellStyle2[] body5 = new CellStyle2[7];
                CellStyle2 copy_headerRowDark5 = body5[0] = new CellStyle2(workbook);
                copy_headerRowDark5.setFillPattern(1);
                copy_headerRowDark5.setColor(1, 4, 7, 0.7999816888943144);
                copy_headerRowDark5.setColor(2, 4, 7, 0.7999816888943144);
                CellStyle2 copy_headerRow5 = body5[1] = new CellStyle2(workbook);
                copy_headerRow5.setFillPattern(1);
                copy_headerRow5.setColor(1, 4, 7, 0.7999816888943144);
                copy_headerRow5.setColor(2, 4, 7, 0.7999816888943144);
                CellStyle2 copy_secondRowStripeDark5 = body5[2] = new CellStyle2(workbook);
                copy_secondRowStripeDark5.getFont().setBold(true);
                copy_secondRowStripeDark5.setColor(0, 4, 7, -0.249977111117893);
                CellStyle2 copy_firstRowStripeDark5 = body5[3] = new CellStyle2(workbook);
                copy_firstRowStripeDark5.getFont().setBold(true);
                copy_firstRowStripeDark5.setColor(0, 4, 7, -0.249977111117893);
                CellStyle2 copy_secondRowStripe5 = body5[4] = new CellStyle2(workbook);
                copy_secondRowStripe5.getFont().setBold(true);
                copy_secondRowStripe5.setColor(0, 4, 7, -0.249977111117893);
                copy_secondRowStripe5.setBorder(5, "thin", 4, 7, 0.0);
                CellStyle2 copy_firstRowStripe5 = body5[5] = new CellStyle2(workbook);
                copy_firstRowStripe5.getFont().setBold(true);
                copy_firstRowStripe5.setColor(0, 4, 7, -0.249977111117893);
                copy_firstRowStripe5.setBorder(0, "thin", 4, 7, 0.0);
                CellStyle2 copy_wholeTableFormat5 = body5[6] = new CellStyle2(workbook);
                copy_wholeTableFormat5.setColor(0, 4, 7, -0.249977111117893);
                copy_wholeTableFormat5.setBorder(5, "thin", 4, 7, 0.0);
                copy_wholeTableFormat5.setBorder(0, "thin", 4, 7, 0.0);
                // Label TableStyleLight5, theme argument 7.
                RecordSet copy_style5 = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight5");
                copy_style5.addItem(0, body5[6]);
                copy_style5.addItem(9, body5[5]);
                copy_style5.addItem(10, body5[4]);
                copy_style5.addItem(8, body5[3]);
                copy_style5.addItem(7, body5[2]);
                copy_style5.addItem(5, body5[1]);
                copy_style5.addItem(3, body5[0]);
                return copy_style5;
            case 6:
                CellStyle2[] body6 = new CellStyle2[7];
                CellStyle2 copy_headerRowDark6 = body6[0] = new CellStyle2(workbook);
                copy_headerRowDark6.setFillPattern(1);
                copy_headerRowDark6.setColor(1, 4, 8, 0.7999816888943144);
                copy_headerRowDark6.setColor(2, 4, 8, 0.7999816888943144);
                CellStyle2 copy_headerRow6 = body6[1] = new CellStyle2(workbook);
                copy_headerRow6.setFillPattern(1);
                copy_headerRow6.setColor(1, 4, 8, 0.7999816888943144);
                copy_headerRow6.setColor(2, 4, 8, 0.7999816888943144);
                CellStyle2 copy_secondRowStripeDark6 = body6[2] = new CellStyle2(workbook);
                copy_secondRowStripeDark6.getFont().setBold(true);
                copy_secondRowStripeDark6.setColor(0, 4, 8, -0.249977111117893);
                CellStyle2 copy_firstRowStripeDark6 = body6[3] = new CellStyle2(workbook);
                copy_firstRowStripeDark6.getFont().setBold(true);
                copy_firstRowStripeDark6.setColor(0, 4, 8, -0.249977111117893);
                CellStyle2 copy_secondRowStripe6 = body6[4] = new CellStyle2(workbook);
                copy_secondRowStripe6.getFont().setBold(true);
                copy_secondRowStripe6.setColor(0, 4, 8, -0.249977111117893);
                copy_secondRowStripe6.setBorder(5, "thin", 4, 8, 0.0);
                CellStyle2 copy_firstRowStripe6 = body6[5] = new CellStyle2(workbook);
                copy_firstRowStripe6.getFont().setBold(true);
                copy_firstRowStripe6.setColor(0, 4, 8, -0.249977111117893);
                copy_firstRowStripe6.setBorder(0, "thin", 4, 8, 0.0);
                CellStyle2 copy_wholeTableFormat6 = body6[6] = new CellStyle2(workbook);
                copy_wholeTableFormat6.setColor(0, 4, 8, -0.249977111117893);
                copy_wholeTableFormat6.setBorder(5, "thin", 4, 8, 0.0);
                copy_wholeTableFormat6.setBorder(0, "thin", 4, 8, 0.0);
                // Label TableStyleLight6, theme argument 8.
                RecordSet copy_style6 = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight6");
                copy_style6.addItem(0, body6[6]);
                copy_style6.addItem(9, body6[5]);
                copy_style6.addItem(10, body6[4]);
                copy_style6.addItem(8, body6[3]);
                copy_style6.addItem(7, body6[2]);
                copy_style6.addItem(5, body6[1]);
                copy_style6.addItem(3, body6[0]);
                return copy_style6;
            case 7:
                CellStyle2[] body7 = new CellStyle2[7];
                CellStyle2 copy_headerRowDark7 = body7[0] = new CellStyle2(workbook);
                copy_headerRowDark7.setFillPattern(1);
                copy_headerRowDark7.setColor(1, 4, 9, 0.7999816888943144);
                copy_headerRowDark7.setColor(2, 4, 9, 0.7999816888943144);
                CellStyle2 copy_headerRow7 = body7[1] = new CellStyle2(workbook);
                copy_headerRow7.setFillPattern(1);
                copy_headerRow7.setColor(1, 4, 9, 0.7999816888943144);
                copy_headerRow7.setColor(2, 4, 9, 0.7999816888943144);
                CellStyle2 copy_secondRowStripeDark7 = body7[2] = new CellStyle2(workbook);
                copy_secondRowStripeDark7.getFont().setBold(true);
                copy_secondRowStripeDark7.setColor(0, 4, 9, -0.249977111117893);
                CellStyle2 copy_firstRowStripeDark7 = body7[3] = new CellStyle2(workbook);
                copy_firstRowStripeDark7.getFont().setBold(true);
                copy_firstRowStripeDark7.setColor(0, 4, 9, -0.249977111117893);
                CellStyle2 copy_secondRowStripe7 = body7[4] = new CellStyle2(workbook);
                copy_secondRowStripe7.getFont().setBold(true);
                copy_secondRowStripe7.setColor(0, 4, 9, -0.249977111117893);
                copy_secondRowStripe7.setBorder(5, "thin", 4, 9, 0.0);
                CellStyle2 copy_firstRowStripe7 = body7[5] = new CellStyle2(workbook);
                copy_firstRowStripe7.getFont().setBold(true);
                copy_firstRowStripe7.setColor(0, 4, 9, -0.249977111117893);
                copy_firstRowStripe7.setBorder(0, "thin", 4, 9, 0.0);
                CellStyle2 copy_wholeTableFormat7 = body7[6] = new CellStyle2(workbook);
                copy_wholeTableFormat7.setColor(0, 4, 9, -0.249977111117893);
                copy_wholeTableFormat7.setBorder(5, "thin", 4, 9, 0.0);
                copy_wholeTableFormat7.setBorder(0, "thin", 4, 9, 0.0);
                // Label TableStyleLight7, theme argument 9; this is the last case with the
                // seven-entry layout.
                RecordSet copy_style7 = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight7");
                copy_style7.addItem(0, body7[6]);
                copy_style7.addItem(9, body7[5]);
                copy_style7.addItem(10, body7[4]);
                copy_style7.addItem(8, body7[3]);
                copy_style7.addItem(7, body7[2]);
                copy_style7.addItem(5, body7[1]);
                copy_style7.addItem(3, body7[0]);
                return copy_style7;
            case 8:
                // Cases 8 to 11 share a nine-entry layout with theme argument 1, 4, 5 and 6 for
                // borders and fills. body8[0] to body8[3] are single borders: left for keys 4 and
                // 3, top for keys 6 and 5.
                CellStyle2[] body8 = new CellStyle2[9];
                CellStyle2 copy_headerRowBorders = body8[0] = new CellStyle2(workbook);
                copy_headerRowBorders.setBorder(3, "thin", 4, 1, 0.0);
                CellStyle2 copy_topHeaderBorder = body8[1] = new CellStyle2(workbook);
                copy_topHeaderBorder.setBorder(3, "thin", 4, 1, 0.0);
                CellStyle2 copy_cornerHeaderBorder = body8[2] = new CellStyle2(workbook);
                copy_cornerHeaderBorder.setBorder(5, "thin", 4, 1, 0.0);
                CellStyle2 copy_secondColumnBorder = body8[3] = new CellStyle2(workbook);
                copy_secondColumnBorder.setBorder(5, "thin", 4, 1, 0.0);
                CellStyle2 copy_secondRowStripe8 = body8[4] = new CellStyle2(workbook);
                copy_secondRowStripe8.getFont().setBold(true);
                copy_secondRowStripe8.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_firstRowStripe8 = body8[5] = new CellStyle2(workbook);
                copy_firstRowStripe8.getFont().setBold(true);
                copy_firstRowStripe8.setColor(0, 4, 1, 0.0);
                // body8[6], filed under key 10 (totalRow for tables), has a "double" top border.
                // Every other border set by the inline builders in this class is "thin".
                CellStyle2 copy_bottomHeaderBorderThick = body8[6] = new CellStyle2(workbook);
                copy_bottomHeaderBorderThick.getFont().setBold(true);
                copy_bottomHeaderBorderThick.setColor(0, 4, 1, 0.0);
                copy_bottomHeaderBorderThick.setBorder(5, "double", 4, 1, 0.0);
                // body8[7], under key 9 (headerRow), is the only filled entry of the case. Its
                // bold text takes font color theme 0 over a solid fill in the case's theme.
                CellStyle2 copy_secondRowStripe9 = body8[7] = new CellStyle2(workbook);
                copy_secondRowStripe9.getFont().setBold(true);
                // The font colour (first argument 0) uses color argument 0 and is set before the type
                // change. The following fills use the case's own color argument.
                copy_secondRowStripe9.setColor(0, 4, 0, 0.0);
                copy_secondRowStripe9.setFillPattern(1);
                copy_secondRowStripe9.setColor(1, 4, 1, 0.0);
                copy_secondRowStripe9.setColor(2, 4, 1, 0.0);
                // body8[8], for key 0, borders the four outer sides (left, right, top, bottom)
                // without inner borders, over font color theme 1.
                CellStyle2 copy_wholeTableBorders = body8[8] = new CellStyle2(workbook);
                copy_wholeTableBorders.setColor(0, 4, 1, 0.0);
                copy_wholeTableBorders.setBorder(3, "thin", 4, 1, 0.0);
                copy_wholeTableBorders.setBorder(4, "thin", 4, 1, 0.0);
                copy_wholeTableBorders.setBorder(5, "thin", 4, 1, 0.0);
                copy_wholeTableBorders.setBorder(0, "thin", 4, 1, 0.0);
                // Nine keys are filled here: 0, 9, 10, 8, 7, 5, 6, 3 and 4. That adds keys 6 and 4
                // to the seven used by cases 1 to 7.
                RecordSet copy_style8 = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight8");
                copy_style8.addItem(0, body8[8]);
                copy_style8.addItem(9, body8[7]);
                copy_style8.addItem(10, body8[6]);
                copy_style8.addItem(8, body8[5]);
                copy_style8.addItem(7, body8[4]);
                copy_style8.addItem(5, body8[3]);
                copy_style8.addItem(6, body8[2]);
                copy_style8.addItem(3, body8[1]);
                copy_style8.addItem(4, body8[0]);
                return copy_style8;
            case 9:
                // Case 9 is case 8 with 4 as the theme argument for borders and the header fill.
                // Font colors keep theme 1, and body9[7] keeps font color theme 0.
                CellStyle2[] body9 = new CellStyle2[9];
                CellStyle2 copy_headerRowBorders2 = body9[0] = new CellStyle2(workbook);
                copy_headerRowBorders2.setBorder(3, "thin", 4, 4, 0.0);
                CellStyle2 copy_topHeaderBorder2 = body9[1] = new CellStyle2(workbook);
                copy_topHeaderBorder2.setBorder(3, "thin", 4, 4, 0.0);
                CellStyle2 copy_cornerHeaderBorder2 = body9[2] = new CellStyle2(workbook);
                copy_cornerHeaderBorder2.setBorder(5, "thin", 4, 4, 0.0);
                CellStyle2 copy_secondColumnBorder2 = body9[3] = new CellStyle2(workbook);
                copy_secondColumnBorder2.setBorder(5, "thin", 4, 4, 0.0);
                CellStyle2 copy_secondRowStripe10 = body9[4] = new CellStyle2(workbook);
                copy_secondRowStripe10.getFont().setBold(true);
                copy_secondRowStripe10.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_firstRowStripe10 = body9[5] = new CellStyle2(workbook);
                copy_firstRowStripe10.getFont().setBold(true);
                copy_firstRowStripe10.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_bottomHeaderBorderThick2 = body9[6] = new CellStyle2(workbook);
                copy_bottomHeaderBorderThick2.getFont().setBold(true);
                copy_bottomHeaderBorderThick2.setColor(0, 4, 1, 0.0);
                copy_bottomHeaderBorderThick2.setBorder(5, "double", 4, 4, 0.0);
                CellStyle2 copy_secondRowStripe11 = body9[7] = new CellStyle2(workbook);
                copy_secondRowStripe11.getFont().setBold(true);
                copy_secondRowStripe11.setColor(0, 4, 0, 0.0);
                copy_secondRowStripe11.setFillPattern(1);
                copy_secondRowStripe11.setColor(1, 4, 4, 0.0);
                copy_secondRowStripe11.setColor(2, 4, 4, 0.0);
                CellStyle2 copy_wholeTableBorders2 = body9[8] = new CellStyle2(workbook);
                copy_wholeTableBorders2.setColor(0, 4, 1, 0.0);
                copy_wholeTableBorders2.setBorder(3, "thin", 4, 4, 0.0);
                copy_wholeTableBorders2.setBorder(4, "thin", 4, 4, 0.0);
                copy_wholeTableBorders2.setBorder(5, "thin", 4, 4, 0.0);
                copy_wholeTableBorders2.setBorder(0, "thin", 4, 4, 0.0);
                RecordSet copy_style9 = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight9");
                copy_style9.addItem(0, body9[8]);
                copy_style9.addItem(9, body9[7]);
                copy_style9.addItem(10, body9[6]);
                copy_style9.addItem(8, body9[5]);
                copy_style9.addItem(7, body9[4]);
                copy_style9.addItem(5, body9[3]);
                copy_style9.addItem(6, body9[2]);
                copy_style9.addItem(3, body9[1]);
                copy_style9.addItem(4, body9[0]);
                return copy_style9;
            case 10:
                // Case 10 repeats the nine-entry layout with theme argument 5 and the label
                // TableStyleLight10.
                CellStyle2[] body10 = new CellStyle2[9];
                CellStyle2 copy_headerRowBorders3 = body10[0] = new CellStyle2(workbook);
                copy_headerRowBorders3.setBorder(3, "thin", 4, 5, 0.0);
                CellStyle2 copy_topHeaderBorder3 = body10[1] = new CellStyle2(workbook);
                copy_topHeaderBorder3.setBorder(3, "thin", 4, 5, 0.0);
                CellStyle2 copy_cornerHeaderBorder3 = body10[2] = new CellStyle2(workbook);
                copy_cornerHeaderBorder3.setBorder(5, "thin", 4, 5, 0.0);
                CellStyle2 copy_secondColumnBorder3 = body10[3] = new CellStyle2(workbook);
                copy_secondColumnBorder3.setBorder(5, "thin", 4, 5, 0.0);
                CellStyle2 copy_secondRowStripe12 = body10[4] = new CellStyle2(workbook);
                copy_secondRowStripe12.getFont().setBold(true);
                copy_secondRowStripe12.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_firstRowStripe12 = body10[5] = new CellStyle2(workbook);
                copy_firstRowStripe12.getFont().setBold(true);
                copy_firstRowStripe12.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_bottomHeaderBorderThick3 = body10[6] = new CellStyle2(workbook);
                copy_bottomHeaderBorderThick3.getFont().setBold(true);
                copy_bottomHeaderBorderThick3.setColor(0, 4, 1, 0.0);
                copy_bottomHeaderBorderThick3.setBorder(5, "double", 4, 5, 0.0);
                CellStyle2 copy_secondRowStripe13 = body10[7] = new CellStyle2(workbook);
                copy_secondRowStripe13.getFont().setBold(true);
                copy_secondRowStripe13.setColor(0, 4, 0, 0.0);
                copy_secondRowStripe13.setFillPattern(1);
                copy_secondRowStripe13.setColor(1, 4, 5, 0.0);
                copy_secondRowStripe13.setColor(2, 4, 5, 0.0);
                CellStyle2 copy_wholeTableBorders3 = body10[8] = new CellStyle2(workbook);
                copy_wholeTableBorders3.setColor(0, 4, 1, 0.0);
                copy_wholeTableBorders3.setBorder(3, "thin", 4, 5, 0.0);
                copy_wholeTableBorders3.setBorder(4, "thin", 4, 5, 0.0);
                copy_wholeTableBorders3.setBorder(5, "thin", 4, 5, 0.0);
                copy_wholeTableBorders3.setBorder(0, "thin", 4, 5, 0.0);
                RecordSet copy_style10 = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight10");
                copy_style10.addItem(0, body10[8]);
                copy_style10.addItem(9, body10[7]);
                copy_style10.addItem(10, body10[6]);
                copy_style10.addItem(8, body10[5]);
                copy_style10.addItem(7, body10[4]);
                copy_style10.addItem(5, body10[3]);
                copy_style10.addItem(6, body10[2]);
                copy_style10.addItem(3, body10[1]);
                copy_style10.addItem(4, body10[0]);
                return copy_style10;
            case 11:
                // Case 11 repeats it with theme argument 6 and the label TableStyleLight11; it is
                // the last inline table case.
                CellStyle2[] body11 = new CellStyle2[9];
                CellStyle2 copy_headerRowBorders4 = body11[0] = new CellStyle2(workbook);
                copy_headerRowBorders4.setBorder(3, "thin", 4, 6, 0.0);
                CellStyle2 copy_topHeaderBorder4 = body11[1] = new CellStyle2(workbook);
                copy_topHeaderBorder4.setBorder(3, "thin", 4, 6, 0.0);
                CellStyle2 copy_cornerHeaderBorder4 = body11[2] = new CellStyle2(workbook);
                copy_cornerHeaderBorder4.setBorder(5, "thin", 4, 6, 0.0);
                CellStyle2 copy_secondColumnBorder4 = body11[3] = new CellStyle2(workbook);
                copy_secondColumnBorder4.setBorder(5, "thin", 4, 6, 0.0);
                CellStyle2 copy_secondRowStripe14 = body11[4] = new CellStyle2(workbook);
                copy_secondRowStripe14.getFont().setBold(true);
                copy_secondRowStripe14.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_firstRowStripe14 = body11[5] = new CellStyle2(workbook);
                copy_firstRowStripe14.getFont().setBold(true);
                copy_firstRowStripe14.setColor(0, 4, 1, 0.0);
                CellStyle2 copy_bottomHeaderBorderThick4 = body11[6] = new CellStyle2(workbook);
                copy_bottomHeaderBorderThick4.getFont().setBold(true);
                copy_bottomHeaderBorderThick4.setColor(0, 4, 1, 0.0);
                copy_bottomHeaderBorderThick4.setBorder(5, "double", 4, 6, 0.0);
                CellStyle2 copy_secondRowStripe15 = body11[7] = new CellStyle2(workbook);
                copy_secondRowStripe15.getFont().setBold(true);
                copy_secondRowStripe15.setColor(0, 4, 0, 0.0);
                copy_secondRowStripe15.setFillPattern(1);
                copy_secondRowStripe15.setColor(1, 4, 6, 0.0);
                copy_secondRowStripe15.setColor(2, 4, 6, 0.0);
                CellStyle2 copy_wholeTableBorders4 = body11[8] = new CellStyle2(workbook);
                copy_wholeTableBorders4.setColor(0, 4, 1, 0.0);
                copy_wholeTableBorders4.setBorder(3, "thin", 4, 6, 0.0);
                copy_wholeTableBorders4.setBorder(4, "thin", 4, 6, 0.0);
                copy_wholeTableBorders4.setBorder(5, "thin", 4, 6, 0.0);
                copy_wholeTableBorders4.setBorder(0, "thin", 4, 6, 0.0);
                RecordSet copy_style11 = new RecordSet(workbook.getStyleCatalog(), "TableStyleLight11");
                copy_style11.addItem(0, body11[8]);
                copy_style11.addItem(9, body11[7]);
                copy_style11.addItem(10, body11[6]);
                copy_style11.addItem(8, body11[5]);
                copy_style11.addItem(7, body11[4]);
                copy_style11.addItem(5, body11[3]);
                copy_style11.addItem(6, body11[2]);
                copy_style11.addItem(3, body11[1]);
                copy_style11.addItem(4, body11[0]);
                return copy_style11;
            case 12:
                // Indexes 12 to 60 are returned as DateFormatter.tableStyleNN builds them for this
                // workbook; nothing here checks or relabels the result.
                return DateFormatter.tableStyle12(workbook);
            case 13:
                return DateFormatter.tableStyle13(workbook);
            case 14:
                return DateFormatter.tableStyle14(workbook);
            case 15:
                return DateFormatter.tableStyle15(workbook);
            case 16:
                return DateFormatter.tableStyle16(workbook);
            case 17:
                return DateFormatter.tableStyle17(workbook);
            case 18:
                return DateFormatter.tableStyle18(workbook);
            case 19:
                return DateFormatter.tableStyle19(workbook);
            case 20:
                return DateFormatter.tableStyle20(workbook);
            case 21:
                return DateFormatter.tableStyle21(workbook);
            case 22:
                return DateFormatter.tableStyle22(workbook);
            case 23:
                return DateFormatter.tableStyle23(workbook);
            case 24:
                return DateFormatter.tableStyle24(workbook);
            case 25:
                return DateFormatter.tableStyle25(workbook);
            case 26:
                return DateFormatter.tableStyle26(workbook);
            case 27:
                return DateFormatter.tableStyle27(workbook);
            case 28:
                return DateFormatter.tableStyle28(workbook);
            case 29:
                return DateFormatter.tableStyle29(workbook);
            case 30:
                return DateFormatter.tableStyle30(workbook);
            case 31:
                return DateFormatter.tableStyle31(workbook);
            case 32:
                return DateFormatter.tableStyle32(workbook);
            case 33:
                return DateFormatter.tableStyle33(workbook);
            case 34:
                return DateFormatter.tableStyle34(workbook);
            case 35:
                return DateFormatter.tableStyle35(workbook);
            case 36:
                return DateFormatter.tableStyle36(workbook);
            case 37:
                return DateFormatter.tableStyle37(workbook);
            case 38:
                return DateFormatter.tableStyle38(workbook);
            case 39:
                return DateFormatter.tableStyle39(workbook);
            case 40:
                return DateFormatter.tableStyle40(workbook);
            case 41:
                return DateFormatter.tableStyle41(workbook);
            case 42:
                return DateFormatter.tableStyle42(workbook);
            case 43:
                return DateFormatter.tableStyle43(workbook);
            case 44:
                return DateFormatter.tableStyle44(workbook);
            case 45:
                return DateFormatter.tableStyle45(workbook);
            case 46:
                return DateFormatter.tableStyle46(workbook);
            case 47:
                return DateFormatter.tableStyle47(workbook);
            case 48:
                return DateFormatter.tableStyle48(workbook);
            case 49:
                return DateFormatter.tableStyle49(workbook);
            case 50:
                return DateFormatter.tableStyle50(workbook);
            case 51:
                return DateFormatter.tableStyle51(workbook);
            case 52:
                return DateFormatter.tableStyle52(workbook);
            case 53:
                return DateFormatter.tableStyle53(workbook);
            case 54:
                return DateFormatter.tableStyle54(workbook);
            case 55:
                return DateFormatter.tableStyle55(workbook);
            case 56:
                return DateFormatter.tableStyle56(workbook);
            case 57:
                return DateFormatter.tableStyle57(workbook);
            case 58:
                return DateFormatter.tableStyle58(workbook);
            case 59:
                return DateFormatter.tableStyle59(workbook);
            case 60:
                return DateFormatter.tableStyle60(workbook);
        }
    }

    public StyleCatalog(Workbook3 workbook3) {
        // Autoboxed to Integer 30, so the first getName call goes through ValueConverter.format(30).
        this.name = 30;
        this.defaultStyleName = "PivotStyleLight16";
        // Stored as given, without a null check; every built-in builder and findById later reads
        // this field.
        this.workbook = workbook3;
    }

    // The name is held either as plain text or as a numeric code.
    public final String getName() {
        Object obj = this.name;
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        // A non-null value that is not a String is cast to Integer, so any other type put into the
        // public name field throws ClassCastException here.
        return ValueConverter.format((Integer) obj);
    }

    public final int addStyle(String str) {
        // The new set is owned by this catalog, unlike the built-in sets, whose owner is
        // workbook.getStyleCatalog(). No check is made against existing labels, so findStyleByName
        // returns the first set with a matching label in list order.
        ListUtil.add(new RecordSet(this, str), this.copy_items);
        // The return value is one less than getCount() after the add, which is the new set's index
        // for getStyleAt when getCount counts the items list.
        return getCount() - 1;
    }

    public final RecordSet getStyleAt(int index) {
        // Direct ArrayList access: an index outside 0 to size - 1 throws
        // IndexOutOfBoundsException. Built-in sets are reachable here only if something adds them
        // to the list.
        return this.copy_items.get(index);
    }

    // Codes 61 and 0 are kept as the given text.
    public final void setName(String str) {
        // Example: if parse gives 12, a later getName returns ValueConverter.format(12) rather
        // than str; if it gives 0, getName hands back str itself.
        int i = ValueConverter.parse(str);
        // Every code other than 61 and 0 is boxed and stored in place of the text. A later getName
        // then returns ValueConverter.format of that code, not the string that was passed in.
        this.name = (i == 61 || i == 0) ? str : Integer.valueOf(i);
    }

    public final RecordSet findStyleByName(String str) {
        // Scans the items list from index 0 upward and stops at the first label that
        // UtilityHelper.equalsIgnoreCase matches. An empty list or no match gives null. Built-in
        // sets not added to the list are never found here.
        for (int i = 0; i < this.copy_items.size(); i++) {
            RecordSet recordSet = this.copy_items.get(i);
            if (UtilityHelper.equalsIgnoreCase(recordSet.label, str)) {
                return recordSet;
            }
        }
        return null;
    }

    /** findStyleByName under the name the shape list's style copy uses. */
    public final RecordSet find(String str) {
        return findStyleByName(str);
    }

    /** findStyleByName under the name a table's style lookup uses. */
    public final RecordSet findByName(String str) {
        return findStyleByName(str);
    }

    /** The built-in table style of a code (see ValueConverter), newly built; null outside 1 to 60. */
    public final RecordSet findById(int code) {
        // buildTableStyle has no pivot cases, so a code here never yields a pivot set. For codes 1
        // to 11 each call builds a new RecordSet, so results are not shared between calls.
        return buildTableStyle(code);
    }

    /** The catalog's added styles: the inherited items list, under the name this class reads it by. */
    @SuppressWarnings("unchecked")
    public final java.util.ArrayList<RecordSet> copy_items = this.items;

    /** Where Apache POI keeps the built-in table and pivot styles, as the file format defines them. */
    private static final String PRESET_STYLES = "org/apache/poi/xssf/usermodel/presetTableStyles.xml";
    /**
     * Cached root element of the preset file. It is written once by a successful presetRoot()
     * call, and no other method touches it.
     */
    private static org.w3c.dom.Element presetRoot;

    /** The keys of a style set's elements by their table-style element type (table totalRow is 10). */
    private static final String[] ELEMENT_TYPES = { "wholeTable", "pageFieldLabels", "pageFieldValues",
            "firstColumnStripe", "secondColumnStripe", "firstRowStripe", "secondRowStripe", "lastColumn",
            "firstColumn", "headerRow", null, "firstHeaderCell", null, null, null, "firstSubtotalColumn",
            "secondSubtotalColumn", "thirdSubtotalColumn", "blankRow", "firstSubtotalRow", "secondSubtotalRow",
            "thirdSubtotalRow", "firstColumnSubheading", "secondColumnSubheading", "thirdColumnSubheading",
            "firstRowSubheading", "secondRowSubheading", "thirdRowSubheading", null, "totalRow" };

    /** Border sides as setBorder takes them: left 3, right 4, top 5, bottom 0, vertical 8, horizontal 7. */
    static final String[] BORDER_SIDES = { "bottom", null, null, "left", "right", "top", null, "horizontal",
            "vertical" };

    /**
     * Parses the preset XML on first use and returns the cached root on later calls. Being static
     * synchronized, it lets concurrent first callers parse it only once. A missing resource throws
     * FileNotFoundException naming the path, and a parse error propagates. In both cases the field
     * stays null, so the next call tries again, and try-with-resources closes the stream either
     * way.
     */
    private static synchronized org.w3c.dom.Element presetRoot() throws Exception {
        if (presetRoot == null) {
            try (java.io.InputStream in = StyleCatalog.class.getClassLoader().getResourceAsStream(PRESET_STYLES)) {
                if (in == null) {
                    throw new java.io.FileNotFoundException(PRESET_STYLES);
                }
                // The factory keeps its defaults, so it is not namespace-aware. getNodeName then
                // returns tags exactly as written in the file, which is what children() compares
                // against.
                javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
                presetRoot = factory.newDocumentBuilder().parse(in).getDocumentElement();
            }
        }
        return presetRoot;
    }

    private static java.util.List<org.w3c.dom.Element> children(org.w3c.dom.Element parent, String tag) {
        java.util.List<org.w3c.dom.Element> list = new java.util.ArrayList<>();
        // Walks only the direct children of parent in document order, skipping text, comment and
        // other non-element nodes. parent must be non-null, since getFirstChild is called on it
        // directly.
        for (org.w3c.dom.Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // A null tag accepts every element; otherwise the node name must equal tag exactly,
            // case included. Grandchildren are never collected.
            if (node instanceof org.w3c.dom.Element && (tag == null || tag.equals(node.getNodeName()))) {
                list.add((org.w3c.dom.Element) node);
            }
        }
        return list;
    }

    private static org.w3c.dom.Element child(org.w3c.dom.Element parent, String tag) {
        java.util.List<org.w3c.dom.Element> list = children(parent, tag);
        // Later children with the same tag are ignored, and none at all gives null, which each
        // caller checks before use.
        return list.isEmpty() ? null : list.get(0);
    }

    private static double tint(org.w3c.dom.Element color) {
        String tint = color.getAttribute("tint");
        // DOM getAttribute returns an empty string, not null, for a missing attribute, so an
        // untinted color gives 0.0. Other text goes through Double.parseDouble: tint="-0.25" gives
        // -0.25, and malformed text throws NumberFormatException.
        return tint.isEmpty() ? 0.0 : Double.parseDouble(tint);
    }

    /** One differential format (dxf) of the preset file as a cell style: font, solid fill, borders. */
    private static CellStyle2 presetElement(Workbook3 workbook, org.w3c.dom.Element dxf) {
        // Starts from a new CellStyle2 and sets only what the dxf names; a dxf without font, fill
        // or border leaves those parts of the style as constructed. The order matches the inline
        // builders: bold, then font color, then the fill pattern before the fill colors, then
        // borders.
        CellStyle2 style = new CellStyle2(workbook);
        org.w3c.dom.Element font = child(dxf, "font");
        if (font != null) {
            // Bold is set whenever a b element is present; its attributes are not read.
            if (child(font, "b") != null) {
                style.getFont().setBold(true);
            }
            org.w3c.dom.Element color = child(font, "color");
            // Only theme colors are taken; a color element without a theme attribute leaves the
            // font color unset. Example: color theme="1" with tint="0.5" becomes setColor(0, 4, 1,
            // 0.5).
            if (color != null && color.hasAttribute("theme")) {
                style.setColor(0, 4, Integer.parseInt(color.getAttribute("theme")), tint(color));
            }
        }
        org.w3c.dom.Element fill = child(dxf, "fill");
        org.w3c.dom.Element pattern = fill == null ? null : child(fill, "patternFill");
        if (pattern != null) {
            // Any patternFill sets pattern 1, whatever its attributes say, and does so before its
            // colors.
            style.setFillPattern(1);
            String[] tags = { "fgColor", "bgColor" };
            for (int i = 0; i < tags.length; i++) {
                org.w3c.dom.Element color = child(pattern, tags[i]);
                if (color != null && color.hasAttribute("theme")) {
                    // Index i + 1 sends fgColor to the first argument 1 and bgColor to 2, the same
                    // pair the inline builders set with equal values.
                    style.setColor(i + 1, 4, Integer.parseInt(color.getAttribute("theme")), tint(color));
                }
            }
        }
        org.w3c.dom.Element border = child(dxf, "border");
        if (border != null) {
            for (org.w3c.dom.Element side : children(border, null)) {
                // A side's tag position in BORDER_SIDES is its code, so left gives 3 and bottom
                // gives 0. The null slots never match, because an element's node name is never
                // null. Example: left with style="thin" and a color of theme 4 becomes
                // setBorder(3, "thin", 4, 4, 0.0).
                int code = java.util.Arrays.asList(BORDER_SIDES).indexOf(side.getNodeName());
                org.w3c.dom.Element color = child(side, "color");
                // A side is dropped when its tag is not listed, when it has no style attribute, or
                // when its color is absent or not a theme color. This covers sides written with no
                // style at all.
                if (code < 0 || !side.hasAttribute("style") || color == null || !color.hasAttribute("theme")) {
                    continue;
                }
                // The style text is passed through unchanged, such as "thin" or "double", in the
                // same form the inline builders pass it.
                style.setBorder(code, side.getAttribute("style"), 4, Integer.parseInt(color.getAttribute("theme")),
                        tint(color));
            }
        }
        return style;
    }

    /**
     * The named built-in table or pivot style, newly built for the workbook from the file format's
     * preset definitions (the ListUtil.pivotStyleNN and presets.DateFormatter.tableStyleNN builders);
     * null for a name it does not define. Table styles there number their dxfs from 1, pivot styles
     * from 0 (as the inline builders above have them).
     */
    public static RecordSet buildPreset(Workbook3 workbook, String name) {
        org.w3c.dom.Element root;
        try {
            // Any failure from reading or parsing comes back unchecked as IllegalStateException
            // with the cause attached. Because presetRoot caches nothing after a failure, the next
            // call tries the load again.
            root = presetRoot();
        } catch (Exception e) {
            throw new IllegalStateException("built-in styles not readable", e);
        }
        // The preset is the root's first direct child whose tag is the style name itself, compared
        // case-sensitively, unlike findStyleByName. An unknown name returns null before any set is
        // created.
        org.w3c.dom.Element preset = child(root, name);
        if (preset == null) {
            return null;
        }
        // Requires the preset to have dxfs and tableStyles children, because children() is called
        // directly on what child() returns. The dxf list keeps document order, so an adjusted
        // dxfId indexes straight into it.
        java.util.List<org.w3c.dom.Element> dxfs = children(child(preset, "dxfs"), "dxf");
        // The set is created before any element is read, so a preset with no usable elements still
        // returns a set labelled name, with nothing added, rather than null.
        RecordSet set = new RecordSet(workbook.getStyleCatalog(), name);
        for (org.w3c.dom.Element tableStyle : children(child(preset, "tableStyles"), "tableStyle")) {
            // Only pivot="0" marks a table style. A missing pivot attribute reads as an empty
            // string and is handled as pivot.
            boolean table = "0".equals(tableStyle.getAttribute("pivot"));
            for (org.w3c.dom.Element element : children(tableStyle, "tableStyleElement")) {
                String type = element.getAttribute("type");
                // Example: type "totalRow" gives key 10 in a table style and 29 in a pivot style,
                // and "headerRow" gives 9 in both. A type not in ELEMENT_TYPES gives -1 and is
                // skipped below.
                int key = table && type.equals("totalRow") ? 10 : java.util.Arrays.asList(ELEMENT_TYPES).indexOf(type);
                // Example: dxfId 3 reads dxfs.get(2) in a table style and dxfs.get(3) in a pivot
                // style. A missing dxfId makes Integer.parseInt throw NumberFormatException.
                int dxf = Integer.parseInt(element.getAttribute("dxfId")) - (table ? 1 : 0);
                // Unknown types and dxf indexes outside the list are dropped without notice. Each
                // kept element gets its own new CellStyle2, even when two elements share a dxfId.
                if (key >= 0 && dxf >= 0 && dxf < dxfs.size()) {
                    set.addItem(key, presetElement(workbook, dxfs.get(dxf)));
                }
            }
        }
        // When a preset holds several tableStyle elements, all of them add to this one set, in
        // document order.
        return set;
    }
}
