/*
 * Serializes one sheet control as a formControlPr XML document, choosing attributes by the
 * control's type code. paintShape reads the shape through controlRef and casts it to the class for
 * that code. It writes objectType and per-type state, then fmlaLink from the decoded data, and for
 * list and drop controls an fmlaRange formatted by the context's formulas.
 * writeScrollBarAttributes is shared by the spin and scroll cases.
 */
package app.shape;

import app.util.TextUtil;

public final class FormControlWriter extends AbstractPainter {
    public WriteContext formContext;
    public SheetEntry controlRef;

    /**
     * Each call writes a complete document, with every attribute placed on the single
     * formControlPr start tag.
     */
    @Override
    public final void paintShape(XmlWriter xmlWriter) {
        SheetShape sheetShape = this.controlRef.sheet;
        xmlWriter.startDocument();
        xmlWriter.startElement(null, "formControlPr");
        xmlWriter.attribute("xmlns", "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main");
        // The type code picks both the objectType value and the class the shape is cast to; a
        // shape of another class would throw ClassCastException.
        switch (sheetShape.getType()) {
        case 7:
            xmlWriter.attribute("objectType", "Button");
            if (((FrameNode) sheetShape).visible) {
                xmlWriter.attribute("lockText", "1");
            }
            break;
        case 11:
            ControlValueNode controlValueNode = (ControlValueNode) this.controlRef.sheet;
            xmlWriter.attribute("objectType", "CheckBox");
            // An evaluate result of 1 writes Checked and 2 writes Mixed; any other value writes no
            // checked attribute.
            switch (controlValueNode.evaluate()) {
            case 1:
                xmlWriter.attribute("checked", "Checked");
                break;
            case 2:
                xmlWriter.attribute("checked", "Mixed");
                break;
            }
            if (controlValueNode.enabled) {
                xmlWriter.attribute("lockText", "1");
            }
            // The isLocked result acts as the 3-D setting here: false adds noThreeD=1, as in the
            // radio, list, group and drop cases.
            if (!controlValueNode.isLocked()) {
                xmlWriter.attribute("noThreeD", "1");
            }
            break;
        case 12:
            ImageObject imageObject = (ImageObject) this.controlRef.sheet;
            xmlWriter.attribute("objectType", "Radio");
            if (imageObject.checked) {
                xmlWriter.attribute("checked", "Checked");
            }
            if (imageObject.textLocked) {
                xmlWriter.attribute("lockText", "1");
            }
            if (!imageObject.isLocked()) {
                xmlWriter.attribute("noThreeD", "1");
            }
            break;
        case 16:
            xmlWriter.attribute("objectType", "Spin");
            SpinnerShape spinRecord = (SpinnerShape) sheetShape;
            // The horizontal field goes in as isVertical, so true writes horiz=1.
            writeScrollBarAttributes(xmlWriter, spinRecord.dx, spinRecord.value, spinRecord.min, spinRecord.max,
                                     spinRecord.increment, spinRecord.page, spinRecord.horizontal,
                                     spinRecord.isLocked());
            break;
        case 17:
            xmlWriter.attribute("objectType", "Scroll");
            CurveShape fr = (CurveShape) sheetShape;
            writeScrollBarAttributes(xmlWriter, fr.dx, fr.value, fr.min, fr.max, fr.increment, fr.page,
                                     fr.horizontal, fr.isLocked());
            break;
        case 18:
            xmlWriter.attribute("objectType", "List");
            ListBoxModel listBox = (ListBoxModel) this.controlRef.sheet;
            xmlWriter.attribute("dx", NumberParser.format(listBox.maxRows));
            // multiSel is written only in selection mode 1. Indexes are masked to 16 bits and made
            // one-based, so stored [0, 4] becomes "1, 5"; a null or empty list writes "".
            if (listBox.selectionMode == 1) {
                String str = "";
                if (listBox.selectedIndexes != null && listBox.selectedIndexes.size() > 0) {
                    StringBuilder sb = new StringBuilder(
                            Integer.toString((((Integer) listBox.selectedIndexes.get(0)).intValue() & 0xffff) + 1));
                    for (int i = 1; i < listBox.selectedIndexes.size(); i++) {
                        sb.append(", ");
                        sb.append(Integer.toString((((Integer) listBox.selectedIndexes.get(i)).intValue() & 0xffff) + 1));
                    }
                    str = TextUtil.asString(sb);
                }
                xmlWriter.attribute("multiSel", str);
            }
            if (!listBox.isLocked()) {
                xmlWriter.attribute("noThreeD", "1");
            }
            // sel is one-based: a selected index of 2 writes 3.
            xmlWriter.attribute("sel", NumberParser.format(listBox.getSelectedIndex() + 1));
            String str2 = "single";
            // Mode 1 maps to multi and 2 to extended; any other mode, including 0, stays single.
            switch (listBox.selectionMode) {
            case 1:
                str2 = "multi";
                break;
            case 2:
                str2 = "extended";
                break;
            }
            xmlWriter.attribute("seltype", str2);
            // val takes lastIndex as stored, without the one-based shift used for sel.
            xmlWriter.attribute("val", NumberParser.format(listBox.lastIndex));
            break;
        case 19:
            xmlWriter.attribute("objectType", "GBox");
            if (!sheetShape.isLocked()) {
                xmlWriter.attribute("noThreeD", "1");
            }
            break;
        case 20:
            xmlWriter.attribute("objectType", "Drop");
            SharedStringEntry sharedStringEntry = (SharedStringEntry) this.controlRef.sheet;
            // dropLines comes from minLength and dx from maxLength.
            xmlWriter.attribute("dropLines", NumberParser.format(sharedStringEntry.minLength));
            xmlWriter.attribute("dropStyle", "Combo");
            xmlWriter.attribute("dx", NumberParser.format(sharedStringEntry.maxLength));
            if (!sharedStringEntry.isLocked()) {
                xmlWriter.attribute("noThreeD", "1");
            }
            // Without a selection the index counts as -1, so "sel" becomes 0.
            xmlWriter.attribute("sel", NumberParser.format(Math.max(0,
                    (!sharedStringEntry.hasSelection ? -1 : sharedStringEntry.selectedIndex) + 1)));
            break;
        default:
            // Any other type code takes its objectType name from ControlTypeNames and writes no
            // type-specific attributes.
            xmlWriter.attribute("objectType", ControlTypeNames.objectTypeOf(sheetShape));
            break;
        }
        // fmlaLink is added for any control type whose data is non-null.
        if (sheetShape.data != null) {
            xmlWriter.attribute("fmlaLink", sheetShape.decodeText());
        }
        // Only types 18 and 20 get fmlaRange, built from altData; a null result from formatRange
        // omits it.
        switch (sheetShape.getType()) {
        case 18:
        case 20:
            String range = this.formContext.formulas.formatRange(sheetShape, sheetShape.altData);
            if (range != null) {
                xmlWriter.attribute("fmlaRange", range);
                break;
            }
            break;
        }
        xmlWriter.endElement();
        xmlWriter.endDocument();
    }

    /**
     * paintShape reads controlRef.sheet on each call and uses formContext only for formatting
     * fmlaRange.
     */
    public FormControlWriter(SheetEntry sheetEntry, WriteContext formContext) {
        this.formContext = formContext;
        this.controlRef = sheetEntry;
    }

    // Writes the attributes shared by spin buttons and scroll bars.
    public static void writeScrollBarAttributes(XmlWriter xmlWriter, int dx,
                                                int val, int min, int max,
                                                int inc, int page,
                                                boolean isVertical,
                                                boolean isThreeD) {
        // Attributes are written in a fixed order: dx, horiz, inc, max, min, noThreeD, page, val.
        // horiz appears only when isVertical is true, and noThreeD only when isThreeD is false.
        xmlWriter.attribute("dx", NumberParser.format(dx));
        if (isVertical) {
            xmlWriter.attribute("horiz", "1");
        }
        xmlWriter.attribute("inc", NumberParser.format(inc));
        xmlWriter.attribute("max", NumberParser.format(max));
        xmlWriter.attribute("min", NumberParser.format(min));
        if (!isThreeD) {
            xmlWriter.attribute("noThreeD", "1");
        }
        xmlWriter.attribute("page", NumberParser.format(page));
        xmlWriter.attribute("val", NumberParser.format(val));
    }
}
