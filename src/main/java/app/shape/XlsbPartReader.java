package app.shape;

import app.archive.ZipArchive;
import app.archive.ZipEntryInfo;
import app.io.ByteStream;
import app.util.StringUtil2;

/**
 * The reader of a binary workbook (XLSB) package: the workbook it fills and the package loader
 * (WorkbookReader) whose resources the record decoders (RecordCodec, ParserState, FlagsDecoder,
 * SheetReader2) share; open gives a part's records.
 */
public final class XlsbPartReader {
    public Workbook2 workbook;
    public WorkbookReader loader;

    public XlsbPartReader(Workbook2 workbook, WorkbookReader loader) {
        this.workbook = workbook;
        this.loader = loader;
    }

    /** The records of the part at path, or null when the archive has no such entry. */
    public static RecordStream open(ZipArchive archive, String path) {
        ZipEntryInfo entry = archive.findEntry(path);
        if (entry == null) {
            return null;
        }
        ByteStream bytes = new ByteStream();
        StringUtil2.copy(archive.getEntryData(entry), bytes);
        return new RecordStream(bytes.toBytes());
    }
}
