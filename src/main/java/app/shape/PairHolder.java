/*
 * A two-slot holder whose meaning depends on which constructor built it. The pairs are an
 * algorithm with key material, a concurrent map with a counter, a callback with a string, a target
 * with a binding, a lone payload, two IntPoints, or an OdfExporter. Built around an OdfExporter,
 * it serves as a FrameSink: handleEvent writes a full ODF spreadsheet XML document to a
 * ByteSource, while dispose and flush dispose the exporter. The slots are untyped Objects, so
 * those methods cast first to OdfExporter and second to XmlWriter, and fail with
 * ClassCastException on holders built any other way.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.shape.Binding;
import app.chart3.Observer;
import app.chart3.ResultHolder;
import app.chart3.ValueCallback;
import app.core.Target;
import app.crypto.KeyAlgorithm;
import app.chart3.Payload;
import app.io.ByteSource;
import app.odf.AutomaticStyles;

import java.security.Key;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PairHolder implements FrameSink, Observer {
    public Object first;
    public Object second;

    public PairHolder(Key key, KeyAlgorithm algorithm) {
        byte[] encoded = key.getEncoded();
        // keys without an encoded form are kept as they are
        Object keyMaterial = encoded != null ? encoded : key;
        this.first = algorithm;
        this.second = keyMaterial;
    }

    public PairHolder() {
        this.first = new ConcurrentHashMap();
        this.second = new AtomicInteger();
    }

    public PairHolder(ValueCallback callback, String str) {
        this.first = callback;
        this.second = str;
    }

    public PairHolder(Target target, Binding binding) {
        // Calling getClass makes a null target throw NullPointerException before any field is set.
        target.getClass();
        this.first = target;
        this.second = binding;
    }

    public PairHolder(Payload payload) {
        // first stays null in this form.
        this.second = payload;
    }

    public PairHolder(int i, int i2, int i3, int i4) {
        // BorderCallout1Shape uses this form to hold its path rectangle, from (0, 0) to (21600, 21600).
        this.first = new IntPoint(i, i2);
        this.second = new IntPoint(i3, i4);
    }

    public PairHolder(Workbook2 workbook2, CopyableOptions copyableOptions) {
        // second stays null until handleEvent puts the XmlWriter there.
        this.first = new OdfExporter(workbook2, copyableOptions);
    }

    @Override
    public void dispose() {
        ((OdfExporter) this.first).dispose();
    }

    @Override
    public void flush() {
        // Flushing does no writing; it only disposes the exporter.
        dispose();
    }

    @Override
    public void onEvent(Object obj) {
        ResultHolder result = (ResultHolder) obj;
    }

    @Override
    public void handleEvent(ByteSource out) {
        XmlWriter xmlWriter = new XmlWriter(out, CharsetCodec.utf8());
        // The one UTF-8 writer is stored both here and on the exporter, so beginBody, endBody and
        // every section writer below write into the same stream.
        this.second = xmlWriter;
        ((OdfExporter) this.first).xmlWriter = ((XmlWriter) this.second);
        ((XmlWriter) this.second).startDocument();
        // The root office:document element is started with a null namespace argument; the
        // endElement after endBody closes it.
        XmlWriter documentWriter = (XmlWriter) this.second;
        String rootName = "office:document";
        documentWriter.startElement(null, rootName);
        ((OdfExporter) this.first).beginBody();
        ((XmlWriter) this.second).attribute("office:mimetype", "application/vnd.oasis.opendocument.spreadsheet");
        // The sections are written in a fixed order: the first part, settings (ShapeXmlWriter mode 1), styles and
        // masters, automatic styles, then series data.
        new SettingsWriter(((OdfExporter) this.first).sheetWriter).write(((XmlWriter) this.second));
        new ShapeXmlWriter(((OdfExporter) this.first).sheetWriter).writeTo(((XmlWriter) this.second));
        StyleWriter styleWriter = new StyleWriter(((OdfExporter) this.first).sheetWriter);
        styleWriter.writeStyles(((XmlWriter) this.second));
        styleWriter.writeMasters(((XmlWriter) this.second));
        Stylesheet stylesheet = new Stylesheet(((OdfExporter) this.first).sheetWriter);
        AutomaticStyles automaticStyles = new AutomaticStyles(((OdfExporter) this.first).sheetWriter);
        ((XmlWriter) this.second).startElement(null, "office:automatic-styles");
        stylesheet.writeStyles(((XmlWriter) this.second));
        automaticStyles.write(((XmlWriter) this.second));
        ((XmlWriter) this.second).endElement();
        SeriesWrapper seriesWrapper = new SeriesWrapper(((OdfExporter) this.first).sheetWriter);
        seriesWrapper.write(((XmlWriter) this.second));
        ((OdfExporter) this.first).endBody();
        ((XmlWriter) this.second).endElement();
        ((XmlWriter) this.second).flush();
        ((XmlWriter) this.second).close();
    }

    public PairHolder(IntPoint intPoint, IntPoint intPoint2) {
        this.first = intPoint;
        this.second = intPoint2;
    }
}
