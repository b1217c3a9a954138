/*
 * Serializes one of two XML parts, and the constructor used decides which: the workbook's
 * connection list or a list of threaded comments. For connections, paintShape walks the list from
 * getNameTable and writes one connection element per record, emitting most attributes only when
 * they differ from their defaults. It then adds at most one of dbPr, textPr or webPr, picked by
 * the record's runtime class, followed by optional olapPr, parameters, raw child XML and an
 * extLst. For comments, each list entry becomes one threadedComment element with its reference,
 * timestamp, person, id and optional parent.
 */
package app.shape;

import android.support.v4.media.f_2;
import android.support.v4.media.g_2;
import app.chart3.DateFormatter;
import java.util.ArrayList;
import app.shape.StringIndex;
import app.export2.DoubleFormatter;
import app.util.StringUtil;

public final class ConnectionsPartWriter extends AbstractPainter {

    // 0 writes the connections part, any other value the threaded comments part
    public final int kind;
    /**
     * Holds a Workbook2 when kind is 0 and an ArrayList of HyperlinkRef otherwise; paintShape
     * casts it by kind, so the two must agree.
     */
    public Object payload = null;
    /**
     * Supplies the main namespace URI used by both parts.
     */
    public Document owner = null;

    /**
     * The workbook is read from the document here, once, so a later change to document.workbook is
     * not seen by this writer.
     */
    public ConnectionsPartWriter(Document document) {
        this.kind = 0;
        this.payload = document.workbook;
        this.owner = document;
    }

    @Override
    public final void paintShape(XmlWriter writer) {
        switch (this.kind) {
            case 0: {
                // A cancelled save writes nothing: no document start, no elements and no close.
                if (!((Workbook2) this.payload).saveState.isCancelled()) {
                    RecordList2 connections = ((Workbook2) this.payload).getNameTable();
                    writer.startDocument(true);
                    // A null list still yields a started and ended empty document, and the writer
                    // is then closed.
                    if (connections != null) {
                        writer.startElement(null, "connections");
                        writer.attribute("xmlns", this.owner.namespaces.mainNamespace());
                        for (BaseCell connection : (RecordList2<BaseCell>) connections) {
                            writer.startElement(null, "connection");
                            writer.attribute("id", NumberParser.formatInt(connection.index));
                            // sourceFile is skipped for kind 6 records even when display text
                            // exists.
                            if (connection.getKind() != 6 && !StringUtil.isBlank(connection.getDisplayText())) {
                                writer.attribute("sourceFile", connection.getDisplayText());
                            }
                            if (!StringUtil.isBlank(connection.caption)) {
                                writer.attribute("odcFile", connection.caption);
                            }
                            // Bits of flags each write "1" only when set: 1 keepAlive, 2 new, 4
                            // deleted, 8 onlyUseConnectionFile, 0x10 background, 0x20
                            // refreshOnLoad, 0x40 saveData.
                            if ((connection.flags & 1) != 0) {
                                writer.attribute("keepAlive", "1");
                            }
                            // An interval of 0 counts as the default and is left out.
                            int interval = connection.shapeId;
                            if (interval != 0) {
                                writer.attribute("interval", NumberParser.formatInt(interval));
                            }
                            if (!StringUtil.isBlank(connection.name)) {
                                writer.attribute("name", connection.name);
                            }
                            if (!StringUtil.isBlank(connection.formula)) {
                                writer.attribute("description", connection.formula);
                            }
                            int type = connection.typeCode;
                            if (type != 0) {
                                writer.attribute("type", NumberParser.formatInt(type));
                            }
                            // topRow carries the reconnection method. 1 is omitted, 2 and 3 are
                            // written as they are, and any other value, such as 0 or 7, is written
                            // as 1.
                            int reconnection = connection.topRow;
                            if (reconnection != 1) {
                                writer.attribute("reconnectionMethod", NumberParser.formatInt(reconnection != 2 ? (reconnection != 3 ? 1 : 3) : 2));
                            }
                            // refreshedVersion is always written, even at zero, while
                            // minRefreshableVersion below is dropped at zero.
                            writer.attribute("refreshedVersion", NumberParser.formatUnsigned(connection.formulaData));
                            byte minVersion = connection.parentData;
                            if (minVersion != 0) {
                                writer.attribute("minRefreshableVersion", NumberParser.formatUnsigned(minVersion));
                            }
                            if (connection.useState) {
                                writer.attribute("savePassword", "1");
                            }
                            if ((connection.flags & 2) != 0) {
                                writer.attribute("new", "1");
                            }
                            if ((connection.flags & 4) != 0) {
                                writer.attribute("deleted", "1");
                            }
                            if ((connection.flags & 8) != 0) {
                                writer.attribute("onlyUseConnectionFile", "1");
                            }
                            if ((connection.flags & 0x10) != 0) {
                                writer.attribute("background", "1");
                            }
                            if ((connection.flags & 0x20) != 0) {
                                writer.attribute("refreshOnLoad", "1");
                            }
                            if ((connection.flags & 0x40) != 0) {
                                writer.attribute("saveData", "1");
                            }
                            // rowLevel selects the credentials. 0 is omitted, 1 writes none, 2
                            // prompt and 3 stored; any other value writes integrated.
                            int credentials = connection.rowLevel;
                            if (credentials != 0) {
                                String credentialsName = credentials != 1 ? (credentials != 2 ? (credentials != 3 ? "integrated" : "stored") : "prompt") : "none";
                                writer.attribute("credentials", credentialsName);
                            }
                            if (!StringUtil.isBlank(connection.label)) {
                                writer.attribute("singleSignOnId", connection.label);
                            }
                            // The checks run in order Note, TextConnection, PropertyHolder, and
                            // only the first match writes its element.
                            boolean isDb = connection instanceof Note;
                            String value = "";
                            if (isDb) {
                                Note dbConnection = (Note) connection;
                                // dbPr is skipped only when linkTarget and content are both blank,
                                // typeCode is 7 and level is 0 or 2. For example, typeCode 7 with
                                // level 1 still writes it.
                                if (!StringUtil.isBlank(dbConnection.linkTarget) || !StringUtil.isBlank(dbConnection.content) || dbConnection.typeCode != 7 || (dbConnection.level != 0 && dbConnection.level != 2)) {
                                    writer.startElement(null, "dbPr");
                                    if (!StringUtil.isBlank(dbConnection.linkTarget)) {
                                        value = dbConnection.linkTarget;
                                    }
                                    // The connection attribute is always present in dbPr, as an
                                    // empty string when linkTarget is blank.
                                    writer.attribute("connection", value);
                                    String command = dbConnection.content;
                                    // command is written for any non-null content, even a blank
                                    // one, unlike the blank test that decided whether dbPr
                                    // appears.
                                    if (command != null) {
                                        writer.attribute("command", command);
                                    }
                                    // level maps to commandType. 2 omits the attribute, 1, 3, 4
                                    // and 5 are written as they are, and 0 or any other value
                                    // writes 2.
                                    int commandKind = dbConnection.level;
                                    if (commandKind != 2) {
                                        StringIndex stringIndex = SqlTypes.stringIndex;
                                        int commandType = 5;
                                        if (commandKind != 1) {
                                            if (commandKind == 3) {
                                                commandType = 3;
                                            } else if (commandKind == 4) {
                                                commandType = 4;
                                            } else if (commandKind != 5) {
                                                commandType = 2;
                                            }
                                        } else {
                                            commandType = 1;
                                        }
                                        writer.attribute("commandType", NumberParser.formatInt(commandType));
                                    }
                                    if (!StringUtil.isBlank(dbConnection.serverCommand)) {
                                        writer.attribute("serverCommand", dbConnection.serverCommand);
                                    }
                                    writer.endElement();
                                }
                            } else if (connection instanceof TextConnection) {
                                TextConnection textConnection = (TextConnection) connection;
                                writer.startElement(null, "textPr");
                                // prompt defaults to on, so a set 0x200000 bit writes nothing and
                                // only a clear bit writes 0.
                                if ((textConnection.options & 0x200000) == 0) {
                                    writer.attribute("prompt", "0");
                                }
                                // The low two bits choose fileType: 0 writes mac, 2 writes dos,
                                // and 1 or 3 leave the attribute out.
                                int fileTypeBits = textConnection.options & 3;
                                int fileTypeCode = 2;
                                if (fileTypeBits != 0) {
                                    if (fileTypeBits != 2) {
                                        fileTypeCode = 1;
                                    }
                                } else {
                                    fileTypeCode = 0;
                                }
                                if (fileTypeCode != 1) {
                                    int bits = textConnection.options & 3;
                                    int fileType = 1;
                                    if (bits != 0) {
                                        if (bits == 2) {
                                            fileType = 2;
                                        }
                                    } else {
                                        fileType = 0;
                                    }
                                    writer.attribute("fileType", fileType != 0 ? (fileType != 2 ? "win" : "dos") : "mac");
                                }
                                // codePage 1252 and firstRow 1 are the defaults and are left out.
                                int codePage = textConnection.codePage;
                                if (codePage != 1252) {
                                    writer.attribute("codePage", NumberParser.formatInt(codePage));
                                }
                                int firstRow = textConnection.firstRow;
                                if (firstRow != 1) {
                                    writer.attribute("firstRow", NumberParser.formatInt(firstRow));
                                }
                                String sourceFile = textConnection.sourceFile;
                                if (sourceFile != null) {
                                    writer.attribute("sourceFile", sourceFile);
                                }
                                // delimited and tab default to on, so a clear bit writes 0. space,
                                // comma, semicolon and consecutive default to off and write 1 when
                                // their bit is set.
                                if ((textConnection.options & 0x1000) == 0) {
                                    writer.attribute("delimited", "0");
                                }
                                // The decimal and thousands characters are omitted when they equal
                                // 46 and 44; any other value is written in its string form.
                                if (textConnection.decimalChar != 46) {
                                    writer.attribute("decimal", new StringBuilder("").append(textConnection.decimalChar).toString());
                                }
                                if (textConnection.thousandsChar != 44) {
                                    writer.attribute("thousands", new StringBuilder("").append(textConnection.thousandsChar).toString());
                                }
                                if ((textConnection.options & 0x2000) == 0) {
                                    writer.attribute("tab", "0");
                                }
                                if ((textConnection.options & 0x4000) != 0) {
                                    writer.attribute("space", "1");
                                }
                                if ((textConnection.options & 0x8000) != 0) {
                                    writer.attribute("comma", "1");
                                }
                                if ((textConnection.options & 0x10000) != 0) {
                                    writer.attribute("semicolon", "1");
                                }
                                if ((textConnection.options & 0x20000) != 0) {
                                    writer.attribute("consecutive", "1");
                                }
                                int options = textConnection.options;
                                // Mask 786432 covers bits 0x40000 and 0x80000. Both clear omits
                                // the qualifier, exactly 0x40000 writes singleQuote, and any other
                                // non-zero combination writes none.
                                int qualifierBits = options & 786432;
                                boolean writeCount = true;
                                int qualifierCode = 0;
                                if (qualifierBits != 0) {
                                    qualifierCode = qualifierBits != 262144 ? 2 : 1;
                                }
                                if (qualifierCode != 0) {
                                    int bits = options & 786432;
                                    int qualifier = 1;
                                    if (bits != 0) {
                                        if (bits == 262144) {
                                            qualifier = 1;
                                        } else {
                                            qualifier = 2;
                                        }
                                    } else {
                                        qualifier = 0;
                                    }
                                    String qualifierName = qualifier != 1 ? (qualifier != 2 ? "doubleQuote" : "none") : "singleQuote";
                                    writer.attribute("qualifier", qualifierName);
                                }
                                // delimiter needs both bit 0x400000 and a non-zero delimiterChar.
                                if ((textConnection.options & 0x400000) != 0 && textConnection.delimiterChar != 0) {
                                    writer.attribute("delimiter", new StringBuilder("").append(textConnection.delimiterChar).toString());
                                }
                                RecordList2 textFields = textConnection.textFields;
                                // textFields is written only for a non-empty list, and count is
                                // left out when the list holds exactly one field.
                                if (textFields != null && textFields.size() > 0) {
                                    writer.startElement(null, "textFields");
                                    if (textConnection.textFields.size() == 1) {
                                        writeCount = false;
                                    }
                                    if (writeCount) {
                                        writer.attribute("count", NumberParser.formatInt(textConnection.textFields.size()));
                                    }
                                    for (Margin field : (Iterable<Margin>) textConnection.textFields) {
                                        writer.startElement(null, "textField");
                                        // In each field, left holds the position and top the type,
                                        // and each is omitted at 0.
                                        int position = field.left;
                                        if (position != 0) {
                                            writer.attribute("position", NumberParser.formatInt(position));
                                        }
                                        int fieldType = field.top;
                                        if (fieldType != 0) {
                                            // Codes 1 to 9 map in order to text, MDY, DMY, YMD,
                                            // MYD, DYM, YDM, skip and EMD; any other non-zero code
                                            // writes general.
                                            writer.attribute("type", fieldType != 1 ? (fieldType != 2 ? (fieldType != 3 ? (fieldType != 4 ? (fieldType != 5 ? (fieldType != 6 ? (fieldType != 7 ? (fieldType != 8 ? (fieldType != 9 ? "general" : "EMD") : "skip") : "YDM") : "DYM") : "MYD") : "YMD") : "DMY") : "MDY") : "text");
                                        }
                                        writer.endElement();
                                    }
                                    writer.endElement();
                                }
                                writer.endElement();
                            } else if (connection instanceof PropertyHolder) {
                                PropertyHolder webConnection = (PropertyHolder) connection;
                                writer.startElement(null, "webPr");
                                // Bits of flags2 each write "1" when set: 1 xml, 2 sourceData, 4
                                // parsePre, 8 consecutive, 0x10 firstRow, 0x20 xl97, 0x40
                                // textDates, 0x80 xl2000, 0x100 htmlTables.
                                if ((webConnection.flags2 & 8) != 0) {
                                    writer.attribute("consecutive", "1");
                                }
                                // tag becomes editPage, alt becomes post and value becomes url,
                                // each only when non-blank.
                                if (!StringUtil.isBlank(webConnection.tag)) {
                                    writer.attribute("editPage", webConnection.tag);
                                }
                                if ((webConnection.flags2 & 0x10) != 0) {
                                    writer.attribute("firstRow", "1");
                                }
                                // htmlFormat 1 is omitted; 0 writes all, 2 writes rtf and any
                                // other value writes none.
                                int htmlFormat = webConnection.htmlFormat;
                                if (htmlFormat != 1) {
                                    StringIndex formatIndex = SqlTypes.stringIndex;
                                    String htmlFormatName = "rtf";
                                    if (htmlFormat != 0) {
                                        if (htmlFormat != 2) {
                                            htmlFormatName = "none";
                                        }
                                    } else {
                                        htmlFormatName = "all";
                                    }
                                    writer.attribute("htmlFormat", htmlFormatName);
                                }
                                if ((webConnection.flags2 & 0x100) != 0) {
                                    writer.attribute("htmlTables", "1");
                                }
                                if ((webConnection.flags2 & 4) != 0) {
                                    writer.attribute("parsePre", "1");
                                }
                                if (!StringUtil.isBlank(webConnection.alt)) {
                                    writer.attribute("post", webConnection.alt);
                                }
                                if ((webConnection.flags2 & 2) != 0) {
                                    writer.attribute("sourceData", "1");
                                }
                                if ((webConnection.flags2 & 0x40) != 0) {
                                    writer.attribute("textDates", "1");
                                }
                                if (!StringUtil.isBlank(webConnection.value)) {
                                    writer.attribute("url", webConnection.value);
                                }
                                if ((webConnection.flags2 & 0x80) != 0) {
                                    writer.attribute("xl2000", "1");
                                }
                                if ((webConnection.flags2 & 0x20) != 0) {
                                    writer.attribute("xl97", "1");
                                }
                                if ((webConnection.flags2 & 1) != 0) {
                                    writer.attribute("xml", "1");
                                }
                                // Each entry becomes an m element when present is set. Otherwise
                                // it becomes an s element for a String value or an x element for
                                // any other value, which the cast requires to be an Integer.
                                int tableCount = webConnection.getBorder().size();
                                if (tableCount > 0) {
                                    writer.startElement(null, "tables");
                                    // count is written for any non-zero table count, including a
                                    // single table.
                                    writer.attribute("count", String.valueOf(tableCount));
                                    for (int tableIndex = 0; tableIndex < tableCount; ++tableIndex) {
                                        OptionalValue table = webConnection.getBorder().get(tableIndex);
                                        if (table.present) {
                                            writer.startElement(null, "m");
                                        } else {
                                            String tableValue;
                                            if (table.value instanceof String) {
                                                writer.startElement(null, "s");
                                                tableValue = (String) table.value;
                                            } else {
                                                writer.startElement(null, "x");
                                                tableValue = NumberParser.formatInt((Integer) table.value);
                                            }
                                            writer.attribute("v", tableValue);
                                        }
                                        writer.endElement();
                                    }
                                    writer.endElement();
                                }
                                writer.endElement();
                            }
                            // When pattern is set it becomes olapPr, with timeoutSeconds read as
                            // flags. Bit 1 writes local and 0x40 sendLocale, while a set bit 2
                            // writes localRefresh as 0. Clear bits 4, 0x20, 0x10 and 8 write
                            // serverFill, serverNumberFormat, serverFont and serverFontColor as 0.
                            ProgressOptions olap = connection.pattern;
                            if (olap != null) {
                                writer.startElement(null, "olapPr");
                                if ((olap.timeoutSeconds & 1) != 0) {
                                    writer.attribute("local", "1");
                                }
                                if (!StringUtil.isBlank(olap.label)) {
                                    writer.attribute("localConnection", olap.label);
                                }
                                if ((olap.timeoutSeconds & 2) != 0) {
                                    writer.attribute("localRefresh", "0");
                                }
                                if ((olap.timeoutSeconds & 0x40) != 0) {
                                    writer.attribute("sendLocale", "1");
                                }
                                // A negative index leaves rowDrillCount out, while 0 and above are
                                // written.
                                int rowDrillCount = olap.index;
                                if (rowDrillCount >= 0) {
                                    writer.attribute("rowDrillCount", NumberParser.formatInt(rowDrillCount));
                                }
                                if ((olap.timeoutSeconds & 4) == 0) {
                                    writer.attribute("serverFill", "0");
                                }
                                if ((olap.timeoutSeconds & 0x20) == 0) {
                                    writer.attribute("serverNumberFormat", "0");
                                }
                                if ((olap.timeoutSeconds & 0x10) == 0) {
                                    writer.attribute("serverFont", "0");
                                }
                                if ((olap.timeoutSeconds & 8) == 0) {
                                    writer.attribute("serverFontColor", "0");
                                }
                                writer.endElement();
                            }
                            // parameters appear only when fillStyle is set and getFillStyle
                            // returns at least one entry; count is then always written.
                            if (connection.fillStyle != null && connection.getFillStyle().size() > 0) {
                                Scope parameters = connection.getFillStyle();
                                int parameterCount = parameters.size();
                                writer.startElement(null, "parameters");
                                    writer.attribute("count", String.valueOf(parameterCount));
                                for (int parameterIndex = 0; parameterIndex < parameterCount; ++parameterIndex) {
                                    QueryParameter parameter = parameters.getParameter(parameterIndex);
                                    writer.startElement(null, "parameter");
                                    if (!StringUtil.isBlank(parameter.name)) {
                                        writer.attribute("name", parameter.name);
                                    }
                                    int sqlType = parameter.sqlType;
                                    if (sqlType != 0) {
                                        // A non-zero sqlType is converted through
                                        // SqlTypes.toSqlType before it is written.
                                        writer.attribute("sqlType", NumberParser.formatInt(SqlTypes.toSqlType(sqlType)));
                                    }
                                    if (!StringUtil.isBlank(parameter.getPrompt())) {
                                        writer.attribute("prompt", parameter.getPrompt());
                                    }
                                    // paramType 0 writes a cell parameter with an optional cell
                                    // reference, and 2 writes a value parameter. Any other code
                                    // writes no parameterType at all.
                                    int paramType = parameter.paramType;
                                    if (paramType != 0) {
                                        if (paramType == 2) {
                                            writer.attribute("parameterType", "value");
                                            Object paramValue = parameter.value;
                                            String attrName;
                                            String attrValue;
                                            // Only Boolean, Double, Integer and String values
                                            // produce a value attribute named after their type.
                                            // For example, Boolean false writes boolean as 0, and
                                            // a Double goes through DoubleFormatter. Any other
                                            // value type writes no value attribute.
                                            if (paramValue instanceof Boolean) {
                                                boolean boolValue = (Boolean) paramValue;
                                                attrName = "boolean";
                                                if (boolValue) {
                                                    writer.attribute(attrName, "1");
                                                } else {
                                                    attrValue = "0";
                                                    writer.attribute(attrName, attrValue);
                                                }
                                            } else if (paramValue instanceof Double) {
                                                attrValue = DoubleFormatter.formatDouble((Double) paramValue);
                                                attrName = "double";
                                                writer.attribute(attrName, attrValue);
                                            } else if (paramValue instanceof Integer) {
                                                attrValue = NumberParser.formatInt((Integer) paramValue);
                                                attrName = "integer";
                                                writer.attribute(attrName, attrValue);
                                            } else if (paramValue instanceof String) {
                                                attrValue = (String) paramValue;
                                                attrName = "string";
                                                writer.attribute(attrName, attrValue);
                                            }
                                        }
                                    } else {
                                        writer.attribute("parameterType", "cell");
                                        if (!StringUtil.isBlank(parameter.getCell())) {
                                            writer.attribute("cell", parameter.getCell());
                                        }
                                    }
                                    if (parameter.refreshOnChange) {
                                        writer.attribute("refreshOnChange", "1");
                                    }
                                    writer.endElement();
                                }
                                writer.endElement();
                            }
                            // childList strings are written through writeRaw after all generated
                            // children and before extLst.
                            Iterable childItems = connection.childList;
                            if (childItems != null) {
                                for (String item : (Iterable<String>) childItems) {
                                    writer.writeRaw(item);
                                }
                            }
                            // extLst appears when either extension exists. styleTable yields the
                            // x14 ext and border the x15 ext, always in that order.
                            if (connection.styleTable != null || connection.border != null) {
                                writer.startElement(null, "extLst");
                                if (connection.styleTable != null) {
                                    writer.startElement(null, "ext");
                                    writer.attribute("uri", "{D79990A0-CA42-45e3-83F4-45C500A0EAA5}");
                                    writer.attribute("xmlns:x14", "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main");
                                    writer.startElement(null, "x14:connection");
                                    // Both values are cast to String, so they must hold strings or
                                    // null, or the cast fails.
                                    writer.attribute("culture", (String) connection.styleTable.culture);
                                    writer.attribute("embeddedDataId", (String) connection.styleTable.embeddedDataId);
                                    writer.endElement();
                                    writer.endElement();
                                }
                                if (connection.border != null) {
                                    writer.startElement(null, "ext");
                                    writer.attribute("uri", "{DE250136-89BD-433C-8126-D09CA5730AF9}");
                                    writer.attribute("xmlns:x15", "http://schemas.microsoft.com/office/spreadsheetml/2010/11/main");
                                    writer.startElement(null, "x15:connection");
                                    SeriesRecord extension = connection.border;
                                    writer.attribute("id", extension.text);
                                    // Only the low byte of kind is tested: bit 2 writes model and
                                    // bit 8 writes autoDelete.
                                    if ((extension.kind & 0xff & 2) != 0) {
                                        writer.attribute("model", "1");
                                    }
                                    if ((extension.kind & 0xff & 8) != 0) {
                                        writer.attribute("autoDelete", "1");
                                    }
                                    g_2 style = extension.style;
                                    if (style != null) {
                                        // The x0 code picks the child element. 3 needs a
                                        // TitleElement and writes rangePr. 0 needs a PageData and
                                        // writes oledbPr with its connection, an optional command
                                        // and any dbTable names. Any other code writes no child.
                                        if (style.x0() == 3) {
                                            TitleElement range = (TitleElement) style;
                                            writer.startElement(null, "x15:rangePr");
                                            writer.attribute("sourceName", range.text);
                                            writer.endElement();
                                        } else if (style.x0() == 0) {
                                            PageData oledb = (PageData) style;
                                            writer.startElement(null, "x15:oledbPr");
                                            writer.attribute("connection", oledb.label);
                                            if (!StringUtil.isBlank(oledb.note)) {
                                                writer.attribute("command", oledb.note);
                                            }
                                            if (oledb.items != null) {
                                                writer.startElement(null, "x15:dbTables");
                                                for (String tableName : (ArrayList<String>) oledb.items) {
                                                    f_2.writeElementWithAttribute(writer, null, "x15:dbTable", "name", tableName);
                                                }
                                                writer.endElement();
                                            }
                                            writer.endElement();
                                        }
                                    }
                                    // These raw items follow the generated child inside
                                    // x15:connection.
                                    ArrayList extensionItems = extension.items;
                                    if (extensionItems != null) {
                                        for (String item : (ArrayList<String>) extensionItems) {
                                            writer.writeRaw(item);
                                        }
                                    }
                                    writer.endElement();
                                    writer.endElement();
                                }
                                writer.endElement();
                            }
                            writer.endElement();
                        }
                        writer.endElement();
                    }
                    // This branch closes the writer after ending the document.
                    writer.endDocument();
                    writer.close();
                }
                return;
            }
            default: {
                writer.startDocument();
                writer.startElement(null, "ThreadedComments");
                writer.attribute("xmlns", "http://schemas.microsoft.com/office/spreadsheetml/2018/threadedcomments");
                writer.attribute("xmlns:x", this.owner.namespaces.mainNamespace());
                // Here payload must be an ArrayList of HyperlinkRef, and each entry becomes one
                // threadedComment.
                for (HyperlinkRef comment : (ArrayList<HyperlinkRef>) this.payload) {
                    writer.startElement(null, "threadedComment");
                    // ref is built by Structures.setAnnotation from the owning book's index and
                    // flags.
                    writer.attribute("ref", Structures.setAnnotation(comment.owner.book.index, comment.owner.book.flags));
                    writer.attribute("dT", DateFormatter.format(comment.relation, "yyyy-MM-dd'T'HH:mm:ss"));
                    // display supplies personId and label supplies the comment's own id.
                    writer.attribute("personId", comment.display);
                    writer.attribute("id", comment.label);
                    // parentId is written only for a non-blank target, so a comment without one
                    // carries no parent.
                    if (!StringUtil.isBlank(comment.target)) {
                        writer.attribute("parentId", comment.target);
                    }
                    String text = comment.tooltip;
                    writer.startElement(null, "text");
                    // A null tooltip still writes an empty text element. For other text, xml:space
                    // is set to preserve when needsSpacePreserve asks for it.
                    if (text != null) {
                        if (NumberParser.needsSpacePreserve(text)) {
                            writer.attribute("xml:space", "preserve");
                        }
                        writer.text(text);
                    }
                    writer.endElement();
                    writer.endElement();
                }
                writer.endElement();
                // Unlike the connections branch, this one ends the document without closing the
                // writer.
                writer.endDocument();
                return;
            }
        }
    }

    /**
     * kind 1 makes paintShape take its threaded-comments branch.
     */
    public ConnectionsPartWriter(Document document, ArrayList comments) {
        this.kind = 1;
        this.payload = comments;
        this.owner = document;
    }
}
