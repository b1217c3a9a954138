/*
 * Supplies a fixed set of OOXML namespace URIs by overriding the base class's string methods, one
 * constant per method, with no state of its own.
 */
package app.shape;

public final class OoxmlNamespaces extends androidx.fragment.app.z_2 {

    /**
     * All are the Strict-conformance forms under purl.oclc.org; Transitional documents declare
     * different namespace URIs, so these match Strict parts only.
     */
    @Override public final String a0()       { return "http://purl.oclc.org/ooxml/spreadsheetml/main"; }
    @Override public final String i0()             { return "http://purl.oclc.org/ooxml/drawingml/chart"; }
    @Override public final String l0()           { return "http://purl.oclc.org/ooxml/drawingml/model3d"; }
    @Override public final String c0()         { return "http://purl.oclc.org/ooxml/drawingml/main"; }
    @Override public final String Z()     { return "http://purl.oclc.org/ooxml/officeDocument/relationships"; }
    @Override public final String k0()         { return "http://purl.oclc.org/ooxml/officeDocument/customXml"; }
    @Override public final String L()          { return "http://purl.oclc.org/ooxml/officeDocument/docPropsVTypes"; }
    @Override public final String n()    { return "http://purl.oclc.org/ooxml/officeDocument/extendedProperties"; }
    @Override public final String d0()    { return "http://purl.oclc.org/ooxml/drawingml/spreadsheetDrawing"; }
    @Override public final String T()  { return "http://purl.oclc.org/ooxml/officeDocument/customProperties"; }
}
