package app.shape;

import java.util.ArrayList;
import java.util.Base64;

import app.util.ListUtil;
import chart.render2.ChartUtils;

/**
 * The drawing pass of OdsSheetReader: reads a table (table:table) again and collects its drawing
 * objects into the table's SheetTask, each with the cell it is anchored to (cell-anchored frames
 * inside table:table-cell) or row and column 0 with its sheet position (table:shapes). A frame
 * gives its position and size in points, name, graphic style, link, picture (linked or inline)
 * and the embedded object it holds; text boxes give their paragraphs as runs.
 */
public final class OdsDrawingReader {
    public Paintable paintable;
    public XmlReader reader;
    public SheetTask task;
    public int row;
    public int column;

    public OdsDrawingReader(SheetContext2 context) {
        this.paintable = new Paintable(context);
    }

    /** Reads the table element the reader stands on, up to and past its end. */
    public final void read(XmlReader reader, SheetTask task) {
        this.reader = reader;
        this.task = task;
        this.row = 0;
        this.column = 0;
        readChildren();
    }

    /** The children of a table or a row or column wrapper. */
    private void readChildren() {
        XmlReader xml = this.reader;
        if (xml.isEmptyElement()) {
            xml.skip();
            return;
        }
        xml.enter();
        while (ChartUtils.readBoolean(xml)) {
            String name = xml.current.name.toLowerCase();
            if ("table-row".equals(name)) {
                readRow();
            } else if ("table-header-rows".equals(name) || "table-row-group".equals(name) || "table-rows".equals(name)) {
                readChildren();
            } else if ("shapes".equals(name)) {
                readShapes(-1, -1);
            } else {
                xml.skip();
            }
        }
    }

    private void readRow() {
        XmlReader xml = this.reader;
        int repeat = count(xml.getAttribute("number-rows-repeated"));
        this.column = 0;
        if (xml.isEmptyElement()) {
            xml.skip();
        } else {
            xml.enter();
            while (ChartUtils.readBoolean(xml)) {
                String name = xml.current.name.toLowerCase();
                if ("table-cell".equals(name) || "covered-table-cell".equals(name)) {
                    int columns = count(xml.getAttribute("number-columns-repeated"));
                    readShapes(this.row, this.column);
                    this.column += columns;
                } else {
                    xml.skip();
                }
            }
        }
        this.row += repeat;
    }

    /**
     * The drawing objects among the children of the element the reader stands on (a cell, or
     * table:shapes when row is -1); other children are skipped.
     */
    private void readShapes(int row, int column) {
        XmlReader xml = this.reader;
        if (xml.isEmptyElement()) {
            xml.skip();
            return;
        }
        xml.enter();
        while (ChartUtils.readBoolean(xml)) {
            readShape(row, column, null);
        }
    }

    /** One drawing element: a frame, a link around frames, or a shape holding text. */
    private void readShape(int row, int column, String hyperlink) {
        XmlReader xml = this.reader;
        String name = xml.current.name.toLowerCase();
        if ("a".equals(name)) {
            String href = xml.getAttribute("href");
            if (xml.isEmptyElement()) {
                xml.skip();
                return;
            }
            xml.enter();
            while (ChartUtils.readBoolean(xml)) {
                readShape(row, column, href);
            }
            return;
        }
        if (!"frame".equals(name) && !"rect".equals(name) && !"custom-shape".equals(name)) {
            xml.skip();
            return;
        }
        DrawObject drawObject = new DrawObject();
        drawObject.row = Math.max(row, 0);
        drawObject.column = Math.max(column, 0);
        drawObject.x = length(xml.getAttribute("x"));
        drawObject.y = length(xml.getAttribute("y"));
        drawObject.width = length(xml.getAttribute("width"));
        drawObject.height = length(xml.getAttribute("height"));
        drawObject.name = xml.getAttribute("name");
        drawObject.hyperlink = hyperlink;
        drawObject.id = this.task.drawObjects.size() + 1;
        String styleName = xml.getAttribute("style-name");
        if (styleName != null) {
            drawObject.attributes.put("styleName", styleName);
        }
        if (xml.isEmptyElement()) {
            xml.skip();
        } else {
            xml.enter();
            while (ChartUtils.readBoolean(xml)) {
                String child = xml.current.name.toLowerCase();
                if ("image".equals(child)) {
                    readImage(drawObject);
                } else if ("object".equals(child) || "object-ole".equals(child)) {
                    readObject(drawObject);
                } else if ("text-box".equals(child)) {
                    readParagraphs(image(drawObject));
                } else if ("p".equals(child)) {
                    image(drawObject).paragraphs = appendParagraph(image(drawObject).paragraphs);
                } else {
                    xml.skip();
                }
            }
        }
        if (drawObject.image != null || drawObject.objectData != null) {
            ListUtil.add(drawObject, this.task.drawObjects);
        }
    }

    /** draw:image: the picture's package path or inline bytes; the first one is kept. */
    private void readImage(DrawObject drawObject) {
        XmlReader xml = this.reader;
        ImageData image = image(drawObject);
        if (image.href == null && image.bytes == null) {
            image.href = xml.getAttribute("href");
        }
        if (xml.isEmptyElement()) {
            xml.skip();
            return;
        }
        xml.enter();
        while (ChartUtils.readBoolean(xml)) {
            if ("binary-data".equals(xml.current.name.toLowerCase()) && image.bytes == null && image.href == null) {
                StringBuilder data = new StringBuilder();
                readPlainText(data);
                image.bytes = Base64.getMimeDecoder().decode(data.toString());
            } else if ("p".equals(xml.current.name.toLowerCase())) {
                image.paragraphs = appendParagraph(image.paragraphs);
            } else {
                xml.skip();
            }
        }
    }

    /** draw:object or draw:object-ole: the object's package path or inline document, and class id. */
    private void readObject(DrawObject drawObject) {
        XmlReader xml = this.reader;
        ObjectData objectData = new ObjectData();
        objectData.href = xml.getAttribute("href");
        objectData.classId = xml.getAttribute("class-id");
        drawObject.objectData = objectData;
        if (xml.isEmptyElement()) {
            xml.skip();
            return;
        }
        xml.enter();
        while (ChartUtils.readBoolean(xml)) {
            if (objectData.content == null && objectData.href == null) {
                objectData.rootElement = xml.current.prefix == null ? xml.current.name : xml.current.prefix + ":" + xml.current.name;
                objectData.content = xml.readText();
            } else {
                xml.skip();
            }
        }
    }

    /** The text:p children of a text box, each as one run. */
    private void readParagraphs(ImageData image) {
        XmlReader xml = this.reader;
        if (xml.isEmptyElement()) {
            xml.skip();
            return;
        }
        xml.enter();
        while (ChartUtils.readBoolean(xml)) {
            if ("p".equals(xml.current.name.toLowerCase())) {
                image.paragraphs = appendParagraph(image.paragraphs);
            } else {
                xml.skip();
            }
        }
    }

    /** Appends the paragraph the reader stands on as a run, after a line break when runs precede it. */
    private ArrayList appendParagraph(ArrayList runs) {
        if (runs == null) {
            runs = new ArrayList();
        }
        StyledRun run = new StyledRun();
        String styleName = this.reader.getAttribute("style-name");
        if (styleName != null) {
            run.style = (CellStyle) this.paintable.workbook.namedStyles.get(styleName);
        }
        StringBuilder text = new StringBuilder(runs.isEmpty() ? "" : "\n");
        readPlainText(text);
        run.text = text.toString();
        OdsSheetReader.appendRun(runs, run);
        return runs;
    }

    /** The text an element holds, with text:s spaces, tabs and line breaks, up to and past its end. */
    private void readPlainText(StringBuilder sb) {
        TableReader.readText(this.reader, sb);
    }

    private static ImageData image(DrawObject drawObject) {
        if (drawObject.image == null) {
            drawObject.image = new ImageData(drawObject.id, drawObject.name);
        }
        return drawObject.image;
    }

    /** An ODF length in points; 0 when absent or not a length. */
    private static double length(String value) {
        if (value == null) {
            return 0.0;
        }
        double points = NumberUtil.parseLength(96, value);
        return points < 0.0 ? 0.0 : points;
    }

    private static int count(String value) {
        return TableReader.count(value);
    }
}
