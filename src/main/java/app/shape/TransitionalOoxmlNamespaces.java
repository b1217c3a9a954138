/*
 * Supplies fixed transitional Office Open XML namespace URIs, one per overriding accessor:
 * relationships, the custom, extended and typed-value document property vocabularies, the
 * SpreadsheetML main part, DrawingML, spreadsheet drawings, charts, custom XML and a 3D-model
 * drawing extension. Every accessor returns a string constant and reads no instance state; only
 * the spreadsheet accessor also touches a static field before returning.
 */
package app.shape;

import app.shape.StringIndex;

/**
 * Returns fixed namespace URIs for the document parts.
 */
public final class TransitionalOoxmlNamespaces extends androidx.fragment.app.z_2 {
    @Override
    public final String L() {
        // Namespace of the vt: typed values in which custom and extended document properties hold
        // their values.
        return "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes";
    }

    @Override
    public final String T() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties";
    }

    @Override
    public final String Z() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    }

    @Override
    public final String a0() {
        // reading the field initialises NumberParser
        StringIndex index = NumberParser.keywords;
        return "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
    }

    @Override
    public final String c0() {
        return "http://schemas.openxmlformats.org/drawingml/2006/main";
    }

    @Override
    public final String d0() {
        return "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
    }

    @Override
    public final String i0() {
        return "http://schemas.openxmlformats.org/drawingml/2006/chart";
    }

    @Override
    public final String k0() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/customXml";
    }

    @Override
    public final String l0() {
        // This is the only namespace here outside schemas.openxmlformats.org.
        return "http://schemas.microsoft.com/office/drawing/2017/model3d";
    }

    @Override
    public final String n() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties";
    }
}
