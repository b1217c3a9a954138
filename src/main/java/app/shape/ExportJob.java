/*
 * Holds the inputs of one export in untyped fields that serve two uses. The (Workbook2, TextStyle)
 * constructor together with export runs an HTML tag parser over the workbook and closes the given
 * output stream whether parsing succeeds or throws. The FactoryModule constructor, used with
 * withSource, withTarget and build, instead assembles an ExportComponent. Each path casts the same
 * field to a different type, so target must be a ConfigNode for export but a TargetModule for
 * build.
 */
package app.shape;

import app.chart2.NameUtil;
import app.chart2.PieChartRenderer;
import app.util.ListUtil;
import app.component.DefaultsModule;
import app.component.ExportComponent;
import app.component.FactoryModule;
import app.component.SourceModule;
import app.component.StringsModule;
import app.component.StylesModule;
import app.component.TargetModule;
import app.chart3.TaskResult;
import app.component.UtilityModule;
import app.io.ByteSource;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ExportJob implements TaskResult {
    public Object source;
    public Object target;
    public Object factory;
    public Object styles;
    public Object strings;

    public ExportJob(Workbook2 workbook, TextStyle style) {
        this.styles = CharsetCodec.create();
        this.source = workbook;
        this.strings = new SuffixSourceResolver();
        // A caller's style is reused as the target only if it is a ConfigNode; otherwise a new
        // ConfigNode is created.
        if (style != null && style instanceof ConfigNode) {
            this.target = (ConfigNode) style;
        } else {
            this.target = new ConfigNode();
        }

        ((ConfigNode) this.target).settings = (SuffixSourceResolver) this.strings;
    }

    public final void export(ByteSource outputStream) {
        try {
            ConfigNode config = (ConfigNode) this.target;
            // The codec must be set on the config before the workbook copies it a few lines below.
            config.codec = (CharsetCodec) this.styles;
            config.active = false;
            Workbook2 workbook = (Workbook2) this.source;
            workbook.settings.encoding = ((ConfigNode) this.target).codec;
            workbook.settings.wrap = false;
            HtmlTagParser parser = new HtmlTagParser(outputStream, (Workbook2) this.source, (ConfigNode) this.target);
            Object handler = this.factory;
            // factory is null after the workbook constructor, so the registry keeps its own
            // entries unless a map has been placed in factory.
            if ((HashMap) handler != null) {
                parser.context.registry.entries = (HashMap) handler;
            }

            parser.parseDocument();
            // Resolution runs only after the whole document has been parsed.
            parser.context.registry.resolve();
            Iterator iterator = parser.context.streams.values().iterator();
            boolean hasOutput = false;
            // Embedded frames are processed only if at least one stream value is non-null.
            while (iterator.hasNext()) {
                if (iterator.next() != null) {
                    hasOutput = true;
                    break;
                }
            }

            if (hasOutput) {
                parser.processEmbeddedFrames(parser.context);
            }
        } catch (Throwable e) {
            if (outputStream != null) {
                outputStream.close();
            }
            throw e;
        }

        outputStream.close();
    }

    /**
     * Compares name with the last '/' segment of each entry path, so "word/media/image1.png"
     * matches "image1.png". The first match wins, entries without a name are skipped, and null
     * means no match.
     */
    public static ByteSource findEntry(String name, ArrayList entries) {
        for (AttachmentInfo entry : (ArrayList<AttachmentInfo>) entries) {
            String path = entry.name;
            if (path != null) {
                String[] parts = StringUtil.split('/', path);
                if (parts[parts.length - 1].equals(name)) {
                    return entry.data;
                }
            }
        }

        return null;
    }

    @Override
    public final TaskResult withTarget(TargetModule target) {
        this.target = target;
        return this;
    }

    @Override
    public final TaskResult withSource(SourceModule source) {
        this.source = source;
        return this;
    }

    @Override
    public final Object build() {
        // styles and strings are checked before construction; factory, source and target are
        // passed on unchecked.
        ListUtil.checkRequirement((StylesModule) this.styles, StylesModule.class);
        ListUtil.checkRequirement((StringsModule) this.strings, StringsModule.class);
        return new ExportComponent((FactoryModule) this.factory, new NameUtil(), new DefaultsModule(), new UtilityModule(), new PieChartRenderer(), (StylesModule) this.styles, (StringsModule) this.strings, (SourceModule) this.source, (TargetModule) this.target);
    }

    public ExportJob(FactoryModule factory) {
        this.factory = factory;
    }
}
