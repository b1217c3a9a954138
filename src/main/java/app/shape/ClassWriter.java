/*
 * Serializes the workbook held by the document into `this.out` as a stream of binary records, all
 * in a single `writeRecords` pass. The constructor captures the document, its `workbook` and that
 * workbook's `sheets`, and `writeRecords` reads from all three. The output runs in a fixed
 * statement order: an opening header, cache and workbook-property records, optional password and
 * protection blocks, window records, chart entries, calc settings, external sheet tables, pool and
 * settings records, defined names, two external-link blocks, a cell-cache block and page names. It
 * ends with a closing header. Optional parts are skipped when their source data is null or empty.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import java.util.ArrayList;
import app.util.ListUtil;
import security.Credential;
import text.StringCodec;
import app.util.DocUtils;
import app.util.StringUtil;

public final class ClassWriter extends BinaryPartWriter {
  public Document context;

  public Workbook3 pool;

  public Workbook2 classInfo;

  /**
   * `classInfo` and `pool` are taken from the document once, here, so replacing `context.workbook`
   * or `workbook.sheets` afterwards is not seen by `writeRecords`.
   */
  public ClassWriter(Document paramDocument) {
    this.context = paramDocument;
    this.classInfo = paramDocument.workbook;
    this.pool = this.classInfo.sheets;
  }

  @Override
  public final void writeRecords() {
    // Header-only records are written by filling an 8-byte buffer with `encodeLength` (length
    // argument 0) and writing its return value plus one bytes; every numbered header below follows
    // this pattern.
    byte[] header131 = new byte[8];
    this.out.write(header131, 0, BinaryRecord.encodeLength(0, 131, header131) + 1);
    new RecordPayload(3).writeTo(this.out);
    // Cache records are emitted only when the cache is enabled or dirty, and the `DocumentRecord`
    // additionally needs a non-null entry value.
    CacheSettings cache = this.classInfo.settings.cache;
    if (cache != null && (cache.enabled || cache.isDirty())) {
      if (cache.entry != null && cache.getEntry().value != null) {
        new DocumentRecord(cache).writeTo(this.out);
      }
      new ExtendedFormatRecord(cache).writeTo(this.out);
    }
    CompactRecord compactRecord1 = new CompactRecord(4, 0);
    Workbook2 workbook2 = this.classInfo;
    Pivot pivot = workbook2.pivot;
    // This default fills bytes 4 to 7 of the properties record unless the pivot format has a value
    // to parse; `bool` carries the pivot format's enabled flag into byte 1.
    int i = 124226;
    boolean bool;
    if (pivot != null) {
      PivotFormat format = pivot.format;
      if (format.value != null)
        i = NumberParser.parse(format.value);
      bool = format.enabled;
    } else {
      bool = false;
    }
    String workbookName = workbook2.sheets.workbookName;
    // With no workbook name the record is 12 bytes: flag bytes 0 to 3 plus the 4-byte value at
    // offset 4. Otherwise `stringSize` grows it by the encoded name, which is written from offset
    // 8.
    compactRecord1.data = new byte[workbookName == null ? 12 : RecordUtil.stringSize(workbookName, 2, 4 + 8)];
    (compactRecord1.data)[0] = (byte) 32;
    WorkbookSettings settings = workbook2.settings;
    // Byte 0 starts at 32, becomes 33 when the tree is active, and may then gain bit 0x8 from
    // history bit 0x4; for example, active tree plus history count 4 gives 33 | 8 = 41.
    if (settings.tree.active)
      compactRecord1.data[0] = (byte) 33;
    HistoryInfo history = settings.history;
    if (history != null && (history.count & 0x4) != 0)
      compactRecord1.data[0] = (byte) (compactRecord1.data[0] | 0x8);
    if (history != null && (history.count & 0x2) != 0)
      compactRecord1.data[1] = (byte) (compactRecord1.data[1] | 0x4);
    if (bool)
      compactRecord1.data[1] = (byte) (compactRecord1.data[1] | 0x8);
    // Only bits 0x60 of `columnWidth` matter. 32 sets byte 1 to 1, 64 sets it to 2, and 0 or 0x60
    // leave byte 1 as the earlier history and pivot bits made it.
    byte b = (byte) (settings.columnWidth & 0x60);
    int j;
    if (b != 32) {
      if (b != 64)
        j = 0;
      else
        j = 2;
    } else {
      j = 1;
    }
    switch (j) {
      case 1:
        (compactRecord1.data)[1] = (byte) 1;
        break;
      case 2:
        (compactRecord1.data)[1] = (byte) 2;
        break;
    }
    compactRecord1.data[2] = (byte) 1;
    // `intToBytes(i)` is recomputed on each of the four iterations; its bytes land at offsets 4 to
    // 7 in the order that method returns them.
    for (byte b1 = 0; b1 < 4; b1 = (byte)(b1 + 1))
      compactRecord1.data[b1 + 4] = DocUtils.intToBytes(i)[b1];
    String name = workbook2.sheets.workbookName;
    if (name != null)
      StringCodec.putString(name, compactRecord1.data, 8);
    compactRecord1.writeTo(this.out);
    // The password block is written only for a non-empty password: a type-37 header, six fixed
    // bytes, the password string under type 2071, then an int 38.
    if (!StringUtil.isEmpty(this.classInfo.sheets.password)) {
      byte[] header37 = new byte[8];
      android.support.v4.media.a_2.i(0, 37, header37, 6, header37, this.out, header37, 0);
      byte[] arrayOfByte = { 1, 0, 3, 15, 0, -128 };
      this.out.write(arrayOfByte, 0, arrayOfByte.length);
      BinaryRecord.writeString(2071, this.classInfo.sheets.password, this.out);
      BinaryRecord.writeInt(38, this.out);
    }
    ProtectionSettings protection = this.classInfo.sheets.getProtection();
    // Protection records appear only if one of the three flags is set. `bool` is reused to tell
    // `RecordPayload` whether a key record was just written, which happens only when the key has a
    // non-empty value.
    if (protection.encrypted || protection.writeProtected || protection.hidden) {
      Credential key = protection.key;
      if (key != null && !StringUtil.isEmpty(key.value)) {
        new KeyWriter(this.classInfo.sheets.getProtection()).writeTo(this.out);
        bool = true;
      } else {
        bool = false;
      }
      (new RecordPayload(this.classInfo.sheets.getProtection(), bool)).writeTo(this.out);
    }
    byte[] header135 = new byte[8];
    this.out.write(header135, 0, BinaryRecord.encodeLength(0, 135, header135) + 1);
    // Each window becomes a 29-byte record: seven 4-byte ints at offsets 0, 4, …, 24 (position,
    // size, active sheet, first visible tab, selected tabs) and one flag byte at 28.
    for (WindowSettings window : (ArrayList<WindowSettings>) this.classInfo.settings.children) {
      BinaryRecord windowRecord = new ErrorCellValue(1);
      windowRecord.data = new byte[29];
      System.arraycopy(DocUtils.intToBytes(window.left), 0, windowRecord.data, 0, 4);
      System.arraycopy(DocUtils.intToBytes(window.top), 0, windowRecord.data, 4, 4);
      System.arraycopy(DocUtils.intToBytes(window.width), 0, windowRecord.data, 8, 4);
      System.arraycopy(DocUtils.intToBytes(window.height), 0, windowRecord.data, 12, 4);
      System.arraycopy(DocUtils.intToBytes(window.activeSheet), 0, windowRecord.data, 16, 4);
      System.arraycopy(DocUtils.intToBytes(window.firstVisibleTab), 0, windowRecord.data, 20, 4);
      System.arraycopy(DocUtils.intToBytes(window.selectedTabs), 0, windowRecord.data, 24, 4);
      int flags;
      // The flag byte starts at 64, or 65 for mode 1, and each boolean ORs in its bit. For
      // example, mode 1 with only `flag8` gives 65 | 8 = 73.
      if (window.mode == 1) {
        flags = 65;
      } else {
        flags = 64;
      }
      if (window.flag4)
        flags |= 0x4;
      if (window.flag8)
        flags |= 0x8;
      if (window.flag16)
        flags |= 0x10;
      if (window.flag32)
        flags |= 0x20;
      windowRecord.data[28] = (byte) flags;
      windowRecord.writeTo(this.out);
    }
    byte[] header136 = new byte[8];
    this.out.write(header136, 0, BinaryRecord.encodeLength(0, 136, header136) + 1);
    byte[] header143 = new byte[8];
    this.out.write(header143, 0, BinaryRecord.encodeLength(0, 143, header143) + 1);
    // The loop reuses `j` and `i`: `i` becomes the sheet id. The record size is 12 fixed bytes
    // plus the encoded title, then plus the encoded sheet name.
    for (j = 0; j < this.context.charts.size(); j++) {
      ChartEntry chartEntry = (ChartEntry) this.context.charts.get(j);
      BinaryRecord writer = new ChartRecord2();
      i = chartEntry.sheet.id;
      String title = chartEntry.title;
      int n = RecordUtil.stringSize(title, 2, 4 + 8);
      writer.data = new byte[RecordUtil.stringSize(chartEntry.sheet.name, 2, 4 + n)];
      // Byte 0 is 0 for a local sheet, 1 for a non-local one, and 2 for a non-local sheet of kind
      // 2.
      if (!chartEntry.sheet.isLocal()) {
        (writer.data)[0] = 1;
        if (chartEntry.sheet.kind == 2)
          writer.data[0] = 2;
      }
      for (byte b1 = 0; b1 < 4; b1 = (byte)(b1 + 1))
        writer.data[b1 + 4] = DocUtils.intToBytes(i)[b1];
      // `writeString` returns the offset just after the title, so the sheet name is placed
      // directly behind it.
      n = StringCodec.writeString(title, writer.data, 8);
      StringCodec.putString(chartEntry.sheet.name, writer.data, n);
      writer.writeTo(this.out);
    }
    byte[] header144 = new byte[8];
    this.out.write(header144, 0, BinaryRecord.encodeLength(0, 144, header144) + 1);
    // Each calc-settings item is written as its own `Compact` record; a null or empty list writes
    // nothing, with no surrounding header.
    ItemList calcSettings = this.pool.calcSettings;
    if (calcSettings != null && calcSettings.count() != 0)
      for (LayoutParams2 layoutParams2 : (ItemList<LayoutParams2>) calcSettings)
        (new Compact(layoutParams2)).writeTo(this.out);
    byte[] header353 = new byte[8];
    this.out.write(header353, 0, BinaryRecord.encodeLength(0, 353, header353) + 1);
    SupBookTable supBookTable = this.pool.externalSheets;
    // Each table's kind selects the header written (357, 358 or 667) and whether its external
    // names follow. Kinds outside 0, 1, 2, 4 and 5 write nothing for that table.
    for (i = 0; i < supBookTable.count(); i++) {
      NameTable nameTable = supBookTable.itemAt(i);
      // entries of type 4 and non-local entries of type 0 are written as external references
      boolean externalRef = false;
      ArrayList names = null;
      switch (nameTable.kind) {
        case 0:
          // A kind-0 table counts as external when it has a reference or its name is anything
          // other than the single NUL character; only the remaining kind-0 tables write a 358
          // header and their names.
          if (nameTable.reference != null || !"\0".equals(nameTable.name)) {
            externalRef = true;
          } else {
            byte[] header358 = new byte[8];
            this.out.write(header358, 0, BinaryRecord.encodeLength(0, 358, header358) + 1);
            names = nameTable.names;
          }
          break;
        case 1:
          byte[] header357 = new byte[8];
          this.out.write(header357, 0, BinaryRecord.encodeLength(0, 357, header357) + 1);
          break;
        case 2:
          byte[] header667 = new byte[8];
          this.out.write(header667, 0, BinaryRecord.encodeLength(0, 667, header667) + 1);
          names = nameTable.names;
          break;
        case 4:
          externalRef = true;
          break;
        case 5:
          byte[] header358 = new byte[8];
          this.out.write(header358, 0, BinaryRecord.encodeLength(0, 358, header358) + 1);
          names = nameTable.names;
          break;
      }
      if (names != null) {
        for (j = 0; j < names.size(); j++) {
          ExternalNameEncoder externalNameEncoder = (ExternalNameEncoder) names.get(j);
          (new BinaryRecord4(externalNameEncoder)).writeTo(this.out);
        }
      }
      // `externalRefs` is indexed with the same `i` as the sheet table, so once it is non-empty it
      // needs an element at each external table's index; a null element is skipped.
      if (externalRef && this.context.externalRefs.size() > 0) {
        PackageRelationship externalRef2 = (PackageRelationship) this.context.externalRefs.get(i);
        if (externalRef2 != null)
          new ExternalRefRecord(externalRef2.kind, 5).writeTo(this.out);
      }
    }
    new PoolRecord(this.pool).writeTo(this.out);
    byte[] header354 = new byte[8];
    this.out.write(header354, 0, BinaryRecord.encodeLength(0, 354, header354) + 1);
    new SettingsRecord(this.classInfo.settings).writeTo(this.out);
    // Each defined name becomes one record whose size is summed first and then filled field by
    // field, so the two passes must agree on which optional strings are present.
    for (DefinedName definedName : (Iterable<DefinedName>) this.classInfo.sheets.names) {
      BinaryRecord nameRecord = new ErrorCellValue(4);
      String formula = definedName.formula;
      int size;
      if (formula != null) {
        // The 9-byte fixed part (flags, shortcut key, count) plus 4 bytes is the base. For
        // example, a name with no formula, no definition data, no record name and bit 0x8 clear
        // gets 13 + 8 + 4 = 25 bytes.
        size = RecordUtil.stringSize(formula, 2, 4 + 9);
      } else {
        size = 13;
      }
      byte[] definitionData = definedName.record.data;
      byte[] dataCopy;
      if (definitionData != null) {
        int length = definitionData.length;
        dataCopy = new byte[length];
        System.arraycopy(definitionData, 0, dataCopy, 0, definitionData.length);
        size += length;
      } else {
        size += 8;
        dataCopy = null;
      }
      if (definedName.record.name != null) {
        size = RecordUtil.stringSize(definedName.record.name, 2, 4 + size);
      } else {
        size += 4;
      }
      // The four descriptive strings are counted only when flag bit 0x8 is set on a non-built-in
      // name; the same test at the write step keeps size and content in step.
      if ((definedName.record.flags & 0xFFFF & 0x8) != 0 && !definedName.isBuiltIn()) {
        if (definedName.menuText != null) {
          size = RecordUtil.stringSize(definedName.menuText, 2, 4 + size);
        } else {
          size += 4;
        }
        if (definedName.descriptionText != null) {
          size = RecordUtil.stringSize(definedName.descriptionText, 2, 4 + size);
        } else {
          size += 4;
        }
        if (definedName.helpText != null) {
          size = RecordUtil.stringSize(definedName.helpText, 2, 4 + size);
        } else {
          size += 4;
        }
        if (definedName.statusText != null) {
          size = RecordUtil.stringSize(definedName.statusText, 2, 4 + size);
        } else {
          size += 4;
        }
      }
      nameRecord.data = new byte[size];
      // The layout is flags (low 16 bits) at 0, shortcut key at 4, and `count - 1` at 5 to 8. The
      // formula starts at 9, followed by the definition bytes or 8 untouched zero bytes, then the
      // strings.
      System.arraycopy(DocUtils.intToBytes(definedName.record.flags & 0xFFFF), 0, nameRecord.data, 0, 4);
      nameRecord.data[4] = definedName.shortcutKey;
      System.arraycopy(DocUtils.intToBytes(definedName.record.count - 1), 0, nameRecord.data, 5, 4);
      int offset = StringCodec.putString(formula, nameRecord.data, 9);
      if (dataCopy != null) {
        System.arraycopy(dataCopy, 0, nameRecord.data, offset, dataCopy.length);
        offset += dataCopy.length;
      } else {
        offset += 8;
      }
      offset = StringCodec.writeString(definedName.record.name, nameRecord.data, offset);
      if ((definedName.record.flags & 0xFFFF & 0x8) != 0 && !definedName.isBuiltIn()) {
        offset = StringCodec.writeString(definedName.menuText, nameRecord.data, offset);
        offset = StringCodec.writeString(definedName.descriptionText, nameRecord.data, offset);
        offset = StringCodec.writeString(definedName.helpText, nameRecord.data, offset);
        StringCodec.writeString(definedName.statusText, nameRecord.data, offset);
      }
      nameRecord.writeTo(this.out);
    }
    // Links whose target has no source are written between headers 384 and 385, each as a
    // `FieldWriter` followed by a 387 header. The block is omitted if no link qualifies.
    if (this.context.links != null) {
      ArrayList<ExternalLinkBuilder> arrayList3 = new ArrayList<>();
      for (ExternalLinkBuilder externalLinkBuilder : (ArrayList<ExternalLinkBuilder>) this.context.links) {
        if (externalLinkBuilder.target.source == null)
          ListUtil.add(externalLinkBuilder, arrayList3);
      }
      if (arrayList3.size() != 0) {
        byte[] header384 = new byte[8];
        this.out.write(header384, 0, BinaryRecord.encodeLength(0, 384, header384) + 1);
        for (ExternalLinkBuilder externalLinkBuilder : arrayList3) {
          int index = externalLinkBuilder.target.index;
          String path = externalLinkBuilder.path;
          new FieldWriter(index, path).writeTo(this.out);
          byte[] header387 = new byte[8];
          this.out.write(header387, 0, BinaryRecord.encodeLength(0, 387, header387) + 1);
        }
        byte[] header385 = new byte[8];
        this.out.write(header385, 0, BinaryRecord.encodeLength(0, 385, header385) + 1);
      }
    }
    // This pass takes exactly the links the previous pass skipped, so each link is written once.
    // These go between headers 1113 and 1114, after a `PortRecord`, and are closed by header 36.
    if (this.context.links != null) {
      ArrayList<ExternalLinkBuilder> arrayList4 = new ArrayList<>();
      for (ExternalLinkBuilder externalLinkBuilder : (ArrayList<ExternalLinkBuilder>) this.context.links) {
        if (externalLinkBuilder.target.source != null)
          ListUtil.add(externalLinkBuilder, arrayList4);
      }
      if (arrayList4.size() != 0) {
        PortRecord portRecord = new PortRecord(2);
        portRecord.writeTo(this.out);
        byte[] header1113 = new byte[8];
        this.out.write(header1113, 0, BinaryRecord.encodeLength(0, 1113, header1113) + 1);
        for (ExternalLinkBuilder externalLinkBuilder : arrayList4) {
          new LinkRecord(externalLinkBuilder.path).writeTo(this.out);
          byte[] header1134 = new byte[8];
          this.out.write(header1134, 0, BinaryRecord.encodeLength(0, 1134, header1134) + 1);
        }
        byte[] header1114 = new byte[8];
        this.out.write(header1114, 0, BinaryRecord.encodeLength(0, 1114, header1114) + 1);
        byte[] header36 = new byte[8];
        this.out.write(header36, 0, BinaryRecord.encodeLength(0, 36, header36) + 1);
      }
    }
    // Cell-cache entries use the same framing as the sourced links: a `PortRecord`, an opening
    // header, one record plus trailer per entry, a closing header and header 36.
    ItemList cellCache = this.pool.cellCache;
    if (cellCache != null && cellCache.count() > 0) {
      PortRecord portRecord = new PortRecord(2);
      portRecord.writeTo(this.out);
      byte[] header1070 = new byte[8];
      this.out.write(header1070, 0, BinaryRecord.encodeLength(0, 1070, header1070) + 1);
      for (TableStyleBuilder tableStyleBuilder : (ItemList<TableStyleBuilder>) cellCache) {
        new ErrorCellValue(tableStyleBuilder.id).writeTo(this.out);
        byte[] header1073 = new byte[8];
        this.out.write(header1073, 0, BinaryRecord.encodeLength(0, 1073, header1073) + 1);
      }
      byte[] header1071 = new byte[8];
      this.out.write(header1071, 0, BinaryRecord.encodeLength(0, 1071, header1071) + 1);
      byte[] header36 = new byte[8];
      this.out.write(header36, 0, BinaryRecord.encodeLength(0, 36, header36) + 1);
    }
    // Page names are bracketed by ints 5095 and 5096 and written only when the list is non-empty.
    ArrayList pages = this.classInfo.settings.pages;
    if (pages != null && pages.size() > 0) {
      BinaryRecord.writeInt(5095, this.out);
      for (String str : (ArrayList<String>) this.classInfo.settings.pages)
        (new FieldWriter(str)).writeTo(this.out);
      BinaryRecord.writeInt(5096, this.out);
    }
    // The closing header is always written, ending the stream that the first header opened.
    byte[] header132 = new byte[8];
    this.out.write(header132, 0, BinaryRecord.encodeLength(0, 132, header132) + 1);
  }
}
