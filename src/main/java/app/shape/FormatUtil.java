package app.shape;

import app.archive.ZipArchive;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File-format codes: the code of a file extension, the code of a zip package from its content
 * types or its ODF mimetype, the sheet size version of a format and a format's name. 255 is the
 * code of an unknown format.
 */
public final class FormatUtil {
    private static final Pattern OVERRIDE = Pattern.compile("<(?:\\w+:)?Override\\b[^>]*>");
    private static final Pattern PART_NAME = Pattern.compile("PartName\\s*=\\s*[\"']([^\"']*)[\"']");
    private static final Pattern CONTENT_TYPE = Pattern.compile("ContentType\\s*=\\s*[\"']([^\"']*)[\"']");

    private FormatUtil() {
    }

    /** The load format of an extension, with or without its dot; 255 when none matches. */
    public static int fromExtension(String extension) {
        if (extension == null) {
            return 255;
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "csv":
                return 1;
            case "tsv":
            case "tab":
            case "txt":
                return 11;
            case "xls":
            case "xlt":
                return 5;
            case "xlsx":
                return 6;
            case "xlsm":
                return 7;
            case "xltx":
                return 8;
            case "xltm":
                return 9;
            case "xlam":
                return 10;
            case "htm":
            case "html":
                return 12;
            case "ods":
            case "ots":
                return 14;
            case "xml":
                return 15;
            case "xlsb":
                return 16;
            case "mht":
            case "mhtml":
                return 17;
            case "numbers":
                return 56;
            case "fods":
                return 59;
            case "sxc":
                return 60;
            case "json":
                return 51;
            default:
                return 255;
        }
    }

    /**
     * The sheet size version that a format holds: 0 for the BIFF formats (256 columns, 65536
     * rows), 1 for the OOXML packages (16384 columns, 1048576 rows); any other format keeps the
     * current version. The flag does not change the result.
     */
    public static int resolveVersion(int format, int version, boolean flag) {
        switch (format) {
            case 5:
            case 22:
            case 23:
            case 24:
            case 25:
                return 0;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 16:
                return 1;
            default:
                return version;
        }
    }

    private static String readEntry(ZipArchive archive, String name) {
        if (archive.containsEntry(name) == -1) {
            return null;
        }
        try (InputStream in = archive.archive.openStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sets hint.alpha to the OOXML format of the package's workbook part, read from
     * [Content_Types].xml. Returns false, leaving the hint, when the package has no workbook part.
     */
    public static boolean detectZipFormat(Paint2 hint, ZipArchive archive) {
        String types = readEntry(archive, "[Content_Types].xml");
        if (types == null) {
            return false;
        }
        Matcher overrides = OVERRIDE.matcher(types);
        while (overrides.find()) {
            String element = overrides.group();
            Matcher partName = PART_NAME.matcher(element);
            Matcher contentType = CONTENT_TYPE.matcher(element);
            if (!partName.find() || !contentType.find()) {
                continue;
            }
            int format = workbookFormat(contentType.group(1).trim());
            if (format != 255) {
                hint.alpha = format;
                return true;
            }
        }
        return false;
    }

    private static int workbookFormat(String contentType) {
        switch (contentType) {
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml":
                return 6;
            case "application/vnd.ms-excel.sheet.macroEnabled.main+xml":
                return 7;
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml":
                return 8;
            case "application/vnd.ms-excel.template.macroEnabled.main+xml":
                return 9;
            case "application/vnd.ms-excel.addin.macroEnabled.main+xml":
                return 10;
            case "application/vnd.ms-excel.sheet.binary.macroEnabled.main":
                return 16;
            default:
                return 255;
        }
    }

    /**
     * Sets hint.alpha from the package's mimetype entry: 14 for an OpenDocument spreadsheet (or
     * its template, or a package without mimetype), 60 for a StarOffice Calc file. Other
     * documents leave the hint.
     */
    public static void detectOdfFormat(Paint2 hint, ZipArchive archive) {
        String mimeType = readEntry(archive, "mimetype");
        if (mimeType == null) {
            hint.alpha = 14;
            return;
        }
        mimeType = mimeType.trim();
        if (mimeType.equals("application/vnd.oasis.opendocument.spreadsheet")
                || mimeType.equals("application/vnd.oasis.opendocument.spreadsheet-template")) {
            hint.alpha = 14;
        } else if (mimeType.startsWith("application/vnd.sun.xml.calc")) {
            hint.alpha = 60;
        }
    }

    /** The name of a format code, or fallback for a code without one. */
    public static String getFormatName(int format, String fallback) {
        switch (format) {
            case 1: return "CSV";
            case 5: return "XLS";
            case 6: return "XLSX";
            case 7: return "XLSM";
            case 8: return "XLTX";
            case 9: return "XLTM";
            case 10: return "XLAM";
            case 11: return "Tab delimited";
            case 12: return "HTML";
            case 13: return "PDF";
            case 14: return "ODS";
            case 15: return "SpreadsheetML";
            case 16: return "XLSB";
            case 17: return "MHTML";
            case 56: return "Numbers";
            case 59: return "FODS";
            case 60: return "SXC";
            case 51: return "JSON";
            default: return fallback;
        }
    }

    /** Whether bytes start with the OLE2 compound-file signature (D0 CF 11 E0 A1 B1 1A E1). */
    public static boolean isOleStream(byte[] bytes) {
        final int[] signature = {0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1};
        if (bytes == null || bytes.length < signature.length) {
            return false;
        }
        for (int i = 0; i < signature.length; i++) {
            if ((bytes[i] & 0xFF) != signature[i]) {
                return false;
            }
        }
        return true;
    }

    /** Gives the style the number format code (a pivot item's format, SheetPaginator.createItemFormat). */
    public static void apply(String code, CellStyle2 style) {
        style.setNumberFormat(code);
    }

    /**
     * The OLE prog id of an embedded object's type (the format codes above): the spreadsheet
     * formats by their Excel prog ids, PDF as "Acrobat Document" (OleObject.SUPPORTED_EXTENSIONS'
     * entry 7) and any other type as a packaged file, "Package".
     */
    public static String progIdFor(int type) {
        switch (type) {
            case 5: return "Excel.Sheet.8";
            case 6: return "Excel.Sheet.12";
            case 7: return "Excel.SheetMacroEnabled.12";
            case 16: return "Excel.SheetBinaryMacroEnabled.12";
            case 13: return "Acrobat Document";
            case 14: return "opendocument.CalcDocument.1";
            default: return "Package";
        }
    }

    /**
     * The registered OLE class id of an embedded object's type (the format codes above, as
     * progIdFor names them); Guid.EMPTY for a type without one.
     */
    public static app.core.Guid guidForCode(int type) {
        switch (type) {
            case 5: return OleInterfaceIds.guid00020820;
            case 6: return new app.core.Guid("00020830-0000-0000-c000-000000000046");
            case 7: return new app.core.Guid("00020832-0000-0000-c000-000000000046");
            case 16: return new app.core.Guid("00020833-0000-0000-c000-000000000046");
            case 13: return OleInterfaceIds.guidB801ca65;
            default: return app.core.Guid.EMPTY;
        }
    }

    /**
     * The type of an embedded object (header.alpha, a format code; 255 when unknown) and, for a
     * compound file, its root class id (header.color): 5 for a workbook storage, 35 for an OLE1
     * native embedding, the OOXML types by class id (a PDF's CONTENTS storage stays 255, as
     * OleObject.loadOle tells it by class id). The object is read from the directory when one is given, else from the stream: a compound file by its storage, a zip package by its
     * content types or mimetype, a PDF by its signature. The stream's position is left at 0.
     */
    public static Paint2 readHeader(app.io.ByteStream stream, LinkedStore directory) {
        Paint2 header = new Paint2();
        if (directory == null) {
            byte[] bytes = stream.toBytes();
            if (isOleStream(bytes)) {
                directory = new CompoundFile(new app.io.ByteStream(bytes, false)).root;
            } else {
                if (bytes.length >= 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
                    ZipArchive archive = new ZipArchive(new app.io.ByteStream(bytes, false));
                    if (!detectZipFormat(header, archive)) {
                        detectOdfFormat(header, archive);
                    }
                } else if (bytes.length >= 4 && bytes[0] == '%' && bytes[1] == 'P' && bytes[2] == 'D' && bytes[3] == 'F') {
                    header.alpha = 13;
                }
                return header;
            }
        }
        header.color = directory.registry;
        if (directory.findCell("Workbook") != null || directory.findCell("Book") != null) {
            header.alpha = 5;
        } else if (directory.findCell("\001Ole10Native") != null) {
            header.alpha = 35;
        } else {
            for (int type : new int[] {6, 7, 16}) {
                if (guidForCode(type).equals(header.color)) {
                    header.alpha = type;
                    break;
                }
            }
        }
        return header;
    }

    /**
     * The embedded-object type of a file by its type code (FileInfo.codeOf, the extension): PDF is
     * 13; the formats with an OLE class of their own (progIdFor) keep their format code, any other
     * file is a packaged file, 255 (weaker reading).
     */
    public static int mapCode(String code) {
        int format = "pdf".equals(code) ? 13 : fromExtension(code);
        return "Package".equals(progIdFor(format)) ? 255 : format;
    }

    /** The file extension of an object type (the format codes above, with its dot), or fallback. */
    public static String extensionFor(int type, String fallback) {
        switch (type) {
            case 5: return ".xls";
            case 6: return ".xlsx";
            case 7: return ".xlsm";
            case 8: return ".xltx";
            case 9: return ".xltm";
            case 10: return ".xlam";
            case 13: return ".pdf";
            case 14: return ".ods";
            case 16: return ".xlsb";
            default: return fallback;
        }
    }
}
