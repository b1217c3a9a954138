package app.shape;

import app.archive.ZipArchive;
import app.archive.ZipWriter;
import app.io.ByteSource;
import java.util.Collections;

/**
 * Base of the writers that save a workbook as an Open XML package (xlsx and its kin). writeTo
 * writes the package over the target stream: the deflate level is set, the part-writing context
 * (Document) collects the parts, they are written in their content order, then the parts this
 * writer does not regenerate are copied over from the package the workbook was loaded from.
 */
public abstract class PackageWriterBase implements FrameSink {
    /** The workbook being saved. */
    public Workbook2 book;
    /** The save options; subclasses may replace them with a copy. */
    public CopyableOptions options;
    /** The file format code the package is written as. */
    public int fileFormat;
    /** Whether the format is the workbook's own (no sheet conversion was needed). */
    public boolean nativeFormat;
    /** The package being written; set while writePackage runs. */
    public ZipWriter target;
    /** The package the workbook was loaded from, or null when it did not come from one. */
    public ZipArchive sourceArchive;
    /** The part-writing context of the package being written. */
    public Document document;

    public PackageWriterBase(Workbook2 workbook) {
        this.book = workbook;
        DocumentInfo loaded = workbook.pivot;
        if (loaded != null && loaded.container != null && loaded.container.target instanceof ZipArchive) {
            this.sourceArchive = (ZipArchive) loaded.container.target;
        }
    }

    /** Writes the workbook to dst; subclasses may wrap the package (encryption, for instance). */
    public void writeTo(ByteSource dst) {
        writePackage(dst);
    }

    /** Writes the plain package over dst. */
    public final void writePackage(ByteSource dst) {
        this.target = new ZipWriter(dst);
        applyCompression();
        this.document = new Document(this);
        Collections.sort(this.document.parts);
        for (int i = 0; i < this.document.parts.size(); ++i) {
            ((AbstractDrawingTask) this.document.parts.get(i)).writeTo(this.target);
        }
        copyPackageParts();
        this.target.flush();
        this.target.finish();
    }

    /** The deflate level of the package's entries; subclasses may choose another. */
    public void applyCompression() {
        this.target.setLevel(6);
    }

    /** Copies parts of the source package that are kept as they are; none by default. */
    public void copyPackageParts() {
    }

    /** Copies every entry of the source package under folder, keeping its name. */
    public final void copyFolder(String folder) {
        if (this.sourceArchive != null) {
            ArchiveCopier.copyEntries(this.sourceArchive, this.target, folder, folder, true);
        }
    }

    /** Copies the entry from of source into target as to; ignoreCase lets the name match in any case. */
    public static void copyPart(ZipArchive source, ZipWriter target, String from, String to, boolean ignoreCase) {
        ArchiveCopier.copyEntry(source, target, from, to, ignoreCase);
    }

    @Override
    public void handleEvent(ByteSource source) {
        writeTo(source);
    }

    @Override
    public void flush() {
        if (this.target != null) {
            this.target.flush();
        }
    }

    @Override
    public void dispose() {
        this.target = null;
        this.sourceArchive = null;
        this.document = null;
    }
}
