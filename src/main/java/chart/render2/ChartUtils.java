package chart.render2;

import app.shape.Color2;
import app.shape.XmlReader;

/**
 * Static helpers shared by the readers and the chart code.
 */
public final class ChartUtils {
    private ChartUtils() {
    }

    /**
     * True when no colour is set: null, or the empty colour that new Color2() makes.
     */
    public static boolean isNullOrTransparent(Color2 color) {
        return color == null || color.hasAlpha;
    }

    /**
     * Moves to the next child element of the element being read: true when the reader stands on
     * one. At the end of the element the end is stepped over and false returned; text between the
     * children is passed by.
     */
    public static boolean readBoolean(XmlReader reader) {
        while (true) {
            int index = reader.moveToContent();
            if (index == XmlReader.ELEMENT) {
                return true;
            }
            if (index == XmlReader.END_ELEMENT) {
                reader.read();
                return false;
            }
            if (index == XmlReader.NONE) {
                return false;
            }
            reader.read();
        }
    }

    /**
     * The bytes of the archive entry called name (compared ignoring case when ignoreCase is set),
     * or null when the archive has no such entry.
     */
    public static byte[] readZipEntryBytes(app.archive.ZipArchive archive, String name, boolean ignoreCase) {
        String entry = findZipEntry(archive, name, ignoreCase);
        if (entry == null) {
            return null;
        }
        try (java.io.InputStream in = archive.archive.openStream(entry)) {
            if (in == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new app.shape.SheetStateException(e, e.getMessage());
        }
    }

    /** The stored name of the entry called name, or null when there is none. */
    public static String findZipEntry(app.archive.ZipArchive archive, String name, boolean ignoreCase) {
        if (archive.containsEntry(name) != -1) {
            return name;
        }
        if (ignoreCase) {
            for (String stored : (String[]) archive.archive.names) {
                if (stored.equalsIgnoreCase(name)) {
                    return stored;
                }
            }
        }
        return null;
    }

    /**
     * The mark that a formula node or call state was resolved once for the whole evaluation (mode
     * 0): the formula code compares against it by identity. It holds nothing: it stands in
     * ExpressionChain's cursor slots too, where it gives no cell (so the chain evaluates the value
     * afresh in mode 0), is always active and stays itself on a new evaluation.
     */
    public static final app.shape.CellCursor SHARED_INSTANCE = new SharedMark();

    private static final class SharedMark implements app.shape.CellCursor {
        @Override
        public void setCell(app.shape.Traversal traversal, app.shape.Worksheet worksheet) {
        }

        @Override
        public app.shape.CellCursor subCursor(app.shape.Traversal traversal) {
            return this;
        }

        @Override
        public app.shape.Worksheet getCell(app.shape.Traversal traversal) {
            return null;
        }

        @Override
        public int getDimensions() {
            return 0;
        }

        @Override
        public void setActive(boolean active) {
        }

        @Override
        public void applyFormat(app.shape.Traversal traversal) {
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    /** Copies the bytes of the archive's entry into the writer's current entry. */
    public static void writePart(app.archive.ZipArchive archive, app.archive.ZipEntryInfo entry, app.archive.ZipWriter writer) {
        try (java.io.InputStream in = archive.archive.openStream(entry.name)) {
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                writer.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new app.shape.SheetStateException(e, e.getMessage());
        }
    }

    /** How an unexpected exception is told in an evaluation error: its class and message. */
    public static String describeException(Exception e) {
        return e.toString();
    }

    /** Parses the XML of source into a DOM document; element names keep their prefixes unless namespaceAware. */
    public static org.w3c.dom.Document parseXml(app.io.ByteSource source, boolean namespaceAware) {
        try {
            javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(namespaceAware);
            source.setPosition(0L);
            byte[] bytes = new byte[(int) source.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = source.read(bytes, read, bytes.length - read);
                if (n <= 0) {
                    break;
                }
                read += n;
            }
            javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
            // External entities and DTDs read as empty text: no local file or network address is opened
            builder.setEntityResolver((publicId, systemId) -> new org.xml.sax.InputSource(new java.io.StringReader("")));
            return builder.parse(new java.io.ByteArrayInputStream(bytes, 0, read));
        } catch (Exception e) {
            throw new app.shape.SheetStateException(e, e.getMessage());
        }
    }

    /** The value of an element's attribute, or null when the element is null or lacks it. */
    public static String getAttribute(org.w3c.dom.Element element, String name) {
        if (element == null || !element.hasAttribute(name)) {
            return null;
        }
        return element.getAttribute(name);
    }

    /** Draws a laid-out page and hands its node tree to the page writer (PageRenderer.renderPage's name). */
    public static void renderChartImage(app.shape.Event page, app.pdf.NodeVisitor writer, app.shape.ExportOptions options, int[] size) {
        app.shape.CellRangeDrawer.renderPage(page, writer, options, size);
    }

    /**
     * An offscreen drawing context of width by height pixels for the target kind; what is drawn
     * on it is written into its raster (Painters' text shadow).
     */
    public static app.shape.RasterDrawingContext createCanvas(int width, int height, app.shape.CellType target, app.shape.ExportOptions options, app.io.ByteSource resources, app.shape.HostedShape listener, app.shape.FontFallback environment) {
        return new app.shape.RasterDrawingContext(width, height, target, options, resources, listener, environment);
    }

    /**
     * createCanvas for a chart renderer (ChartConverter.renderImage; its own name, so a null listener
     * stays unambiguous): an offscreen drawing context: the renderer
     * gets the context as its graphics, and draws into it when the context's image is taken.
     */
    public static app.shape.RasterDrawingContext createChartCanvas(int width, int height, app.shape.CellType target, app.shape.ExportOptions options, app.io.ByteSource resources, app.shape.PageSize chart, app.shape.FontFallback environment) {
        app.shape.RasterDrawingContext canvas = new app.shape.RasterDrawingContext(width, height, target, options, resources, null, environment);
        canvas.chart = chart;
        if (chart != null) {
            chart.setHost(canvas);
        }
        return canvas;
    }
}
