/*
 * Holds a workbook's macro project: its storage, the settings read from it, and a table of
 * modules. parseProject reads the storage once, taking the supplied LinkedStore or rebuilding one
 * from the archive entry at projectPath. It expands the compressed "dir" stream and walks its
 * records to fill project fields, references and modules, then reads the "PROJECT" text stream and
 * each module's stream, and finally sets parsed. writeVbaProject either returns serialized bytes
 * or attaches the storage to a given compound file, rebuilding it through VbaProjectWriter only
 * after parsing.
 */
package app.shape;

import app.cache.CacheStore;

import app.archive.ZipArchive;
import app.archive.ZipEntryInfo;
import app.util.ListUtil;
import app.export2.Codes;
import app.io.ByteStream;
import app.io.LineReader;
import app.io.StreamInput;
import app.math.AngleMath;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class VbaProject {
  public Workbook2 context;
  public LinkedStore storage;
  public String projectPath;
  public boolean parsed;
  public NameTable2 moduleTable;

  public HashMap map;
  public String constants = "";
  public int sysKind;
  public CharsetCodec charset;
  public int libFlags;
  public int versionMajor;
  public short versionMinor;
  public SeriesList referenceTable;
  public String docString;
  public String helpFile;
  public String helpFileUnicode;
  public int helpContext;
  public String projectName;
  public String name;
  public String projectId;
  public String projectDescription;
  public ProjectIcon projectPassword;
  public boolean compressed;
  public byte[] rawData;
  public byte[] data;
  public byte flags;
  public TypedList2 projectProps;
  public TypedList2 extraProperties;

  public VbaProject(Workbook2 ctx, LinkedStore store, String path) {
    this.context = ctx;
    this.moduleTable = new NameTable2();
    this.storage = store;
    this.projectPath = path;
    // flags starts with bit 8 set; in parseProject, key case 12 ORs in the low three bits of its
    // first decoded byte and case 14 clears bit 8 when its first byte is zero, so a first byte of
    // 0x0D under case 12 gives 8 | 5 = 13.
    this.flags = 8;
  }

  /**
   * Returns null when the workbook has no pivot container, so callers must check; a missing entry
   * instead yields an empty stream. The container target is cast to ZipArchive, and the finally
   * block closes the entry input even if the copy throws.
   */
  public ByteStream openStream(String path) {
    if (context.pivot == null || context.pivot.container == null) {
      return null;
    }

    ByteStream baos = new ByteStream();
    ZipArchive zf = (ZipArchive) context.pivot.container.target;
    ZipEntryInfo entry = zf.findEntry(path);
    if (entry != null) {
      StreamInput is = zf.getEntryData(entry);
      try {
        TextUtil.copyStream(is, baos);
      } finally {
        is.close();
      }
    }

    // The copy leaves the position at the end, so it is rewound for readers that start at offset
    // 0.
    baos.setPosition(0);
    return baos;
  }

  /**
   * Works in two modes: with cf null it returns a standalone serialized stream, and with cf given
   * it adds the storage into cf and returns null.
   */
  public ByteStream writeVbaProject(CompoundFile cf) {
    LinkedStore vbaStorage = storage;
    // After parsing, the writer works on a new LinkedStore holding each key of storage, so export
    // adds keys to that store and leaves storage's key set as it was.
    if (parsed) {
      vbaStorage = new LinkedStore();
      // Copy the entries of the current storage
      LinkedStore source = storage;
      if (source != null) {
        CacheStore.Cursor iter = source.openCursor();
        int index = -1;
        while (index + 1 < source.size) {
          index++;
          if (index >= source.size) {
            throw new NoSuchElementException("Iteration has no more elements.");
          }
          // Keys are taken by position from the cursor's items and each is looked up again in
          // storage.
          String key = (String) iter.items.keyAt(index);
          vbaStorage.putEntry(key, storage.getEntry(key));
        }
      }
    }
    if (cf == null) {
      if (parsed) {
        VbaProjectWriter writer = new VbaProjectWriter(this, vbaStorage);
        writer.exportProject();
        cf = new CompoundFile(vbaStorage);
      } else if (projectPath != null) {
        return openStream(projectPath);
      } else {
        cf = new CompoundFile(vbaStorage);
      }
      ByteStream bos = new ByteStream();
      cf.writeTo(bos);
      bos.setPosition(0);
      return bos;
    } else {
      // A parsed project is exported only when its storage has entries or the module table has at
      // least one module.
      boolean shouldWrite = parsed;
      if (parsed) {
        shouldWrite = vbaStorage != null && vbaStorage.size != 0;
        if (!shouldWrite) {
          Iterator iter = moduleTable.iterator();
          if (iter.hasNext()) {
            byte[] imageData = ((VbaModule) iter.next()).imageData;
            shouldWrite = true;
          }
        }
        if (shouldWrite) {
          VbaProjectWriter writer = new VbaProjectWriter(this, vbaStorage);
          writer.exportProject();
        }
      } else if (projectPath != null) {
        // An unparsed project is rebuilt from the archive entry, and bit 1 is set on the sheets
        // flags only when that entry could be opened.
        ByteStream input = openStream(projectPath);
        if (input != null) {
          vbaStorage = new CompoundFile(input).root;
          context.sheets.flags |= 1;
        }
      }
      // Only a non-empty storage is attached under "_VBA_PROJECT_CUR"; otherwise cf gets no macro
      // entry.
      if (vbaStorage != null && vbaStorage.size > 0) {
        cf.root.putEntry("_VBA_PROJECT_CUR", vbaStorage);
      }
      return null;
    }
  }

  public byte[] getData() {
    if (data == null) return null;
    // When compressed, returns a new array without the first 8 bytes, so 20 bytes of data give 12;
    // data must then hold at least 8 bytes or the array size goes negative. Uncompressed data is
    // returned as the same array.
    if (compressed) {
      // Skip the 8-byte header
      byte[] result = new byte[data.length - 8];
      for (int i = 8; i < data.length; i++) {
        result[i - 8] = data[i];
      }
      return result;
    }
    return data;
  }

  /**
   * parsed is set only at the very end, so an exception partway leaves it false.
   */
  public void parseProject() {
    if (parsed) return;
    LinkedStore store = storage;
    // With no storage, the archive entry at projectPath is read and its root kept as storage for
    // later writes.
    if (store == null) {
      ByteStream input = openStream(projectPath);
      CompoundFile cf = new CompoundFile(input);
      store = cf.root;
      storage = store;
    }
    VbaProjectParser parser = new VbaProjectParser(this, store);
    // "PROJECTwm", "dir" and each module stream are removed from the store as they are consumed.
    store.remove("PROJECTwm");

    ByteStream dirStream = parser.vbaStorage.findCell("dir");
    parser.vbaStorage.remove("dir");
    // Decompress the dir stream

    int dirLen = (int) (dirStream.length() - 0);
    byte[] compressed = new byte[dirLen];
    dirStream.seek(0, 0L);
    dirStream.read(compressed, 0, dirLen);
    // The stream must be non-empty and start with the signature byte 1.
    if (dirLen < 1 || compressed[0] != 1) {
      throw new SheetStateException(6, "Invalid VBA stream");
    }
    ByteStream decompStream = new ByteStream();
    int pos = 1; // skip signature byte
    int decompLen = 0;
    while (pos < dirLen) {
      if (pos + 1 >= dirLen) {
        throw new SheetStateException(6, "Invalid VBA stream");
      }
      // Each chunk opens with a 2-byte header: bit 15 marks a compressed chunk and the low 12 bits
      // plus 3 give its size including the header. A header of 0xB012 is compressed with size 0x12
      // + 3 = 21, ending at pos + 21 or dirLen, whichever is smaller.
      int chunkInfo = DocUtils.readUnsignedShort(pos, compressed) & 0xFFFF;
      boolean compChunk = (chunkInfo & 0x8000) != 0;
      int chunkSize = (chunkInfo & 0xFFF) + 3;
      int chunkEnd = Math.min(dirLen, pos + chunkSize);
      pos += 2;
      if (compChunk) {
        int decompStart = decompLen;
        while (pos < chunkEnd) {
          // Each flag byte governs up to eight tokens, lowest bit first: a 0 bit copies one
          // literal byte and a 1 bit reads a 2-byte copy token.
          int flags = compressed[pos++] & 0xFF;
          for (int bit = 0; bit <= 7 && pos < chunkEnd; bit++) {
            if (((flags >> bit) & 1) == 0) {
              // flags bit is 0: direct emit
              decompStream.write(compressed, pos, 1);
              pos++;
              decompLen++;
            } else {
              // flags bit is 1: back-reference
              int diff = decompLen - decompStart;
              int ceilLog2 = (int) Math.ceil(OfficeMathUtil.logBase(diff, 2.0));
              int offsetBits = ceilLog2 < 4 ? 4 : ceilLog2;
              int lengthBits = 16 - offsetBits;
              if (pos + 1 >= dirLen) {
                throw new SheetStateException(6, "Invalid VBA stream");
              }
              int beValue = DocUtils.readUnsignedShort(pos, compressed) & 0xFFFF;
              int length = (beValue & (0xFFFF >> offsetBits)) + 3;
              int offset = ((beValue & (0xFFFF << lengthBits)) >> lengthBits) + 1;
              if (offset > diff) {
                throw new SheetStateException(6, "Invalid VBA stream");
              }
              int copyStart = decompLen - offset;
              byte[] decompBuf = decompStream.buffer();
              // When length exceeds offset the source overlaps the output. The first offset bytes
              // are copied in one block and the rest byte by byte, re-reading buffer() each time
              // because the writes may replace the array. Offset 6 with length 8 repeats the first
              // two copied bytes.
              if (length > offset) {
                decompStream.write(decompBuf, copyStart, offset);
                for (int i = offset; i < length; i++) {
                  decompStream.writeByte(decompStream.buffer()[copyStart + i]);
                }
              } else {
                decompStream.write(decompBuf, copyStart, length);
              }
              decompLen += length;
              pos += 2;
            }
          }
        }
      } else {
        // Uncompressed chunk
        if (pos + 4096 > dirLen) {
          throw new SheetStateException(6, "Invalid VBA stream");
        }
        decompStream.write(compressed, pos, 4096);
        pos += 4096;
        decompLen += 4096;
      }
    }
    decompStream.seek(0, 0L);
    // Parse records from decompressed dir
    VbaProject project = parser.project;
    if (project.referenceTable == null) {
      project.referenceTable = new SeriesList(1, project);
    }
    project.referenceTable.clear();
    VbaModule currentModule = null;
    int projectCookie = 0;
    BlobRecord currentRef = null;
    records:
    while (true) {
      // Each record is a 2-byte id and a 4-byte size; the loop ends when fewer than 6 header bytes
      // remain.
      int headerRead = decompStream.read(parser.header, 0, 6);
      if (headerRead != 6) break;
      parser.recordId = DocUtils.readUnsignedShort(0, parser.header) & 0xFFFF;
      int size = DocUtils.readIntLE(parser.header, 2);
      // Record 9 carries 2 bytes beyond its stated size, read below as the minor version after the
      // 4-byte major.
      if (parser.recordId == 9) size += 2;
      // A size that is negative or larger than the whole decompressed stream is rejected before
      // allocating.
      if (size < 0 || size > decompLen) {
        throw new SheetStateException(6, "Invalid VBA stream");
      }
      parser.recordData = new byte[size];
      decompStream.read(parser.recordData, 0, size);
      byte[] recordData = parser.recordData;
      switch (parser.recordId) {
        case 1:
          project.sysKind = recordData[0] & 0xFF;
          break;
        case 3:
          parser.codePage = DocUtils.readUnsignedShort(0, recordData) & 0xFFFF;
          project.charset = CharsetCodec.forCodePage(parser.codePage);
          break;
        case 4:
          project.projectName = project.charset.decode(recordData);
          break;
        case 5:
          project.docString = project.charset.decode(recordData);
          break;
        case 64:
          project.docString = CharsetCodec.unicode().decode(recordData);
          break;
        case 6:
          project.helpFile = project.charset.decode(recordData);
          break;
        case 61:
          project.helpFileUnicode = project.charset.decode(recordData);
          break;
        case 7:
          project.helpContext = DocUtils.readIntLE(recordData, 0);
          break;
        case 8:
          project.libFlags = DocUtils.readIntLE(recordData, 0);
          break;
        case 9:
          project.versionMajor = DocUtils.readIntLE(recordData, 0);
          project.versionMinor = DocUtils.readShortLE(4, recordData);
          break;
        case 12:
          project.constants = project.charset.decode(recordData);
          break;
        case 60:
          project.constants = CharsetCodec.unicode().decode(recordData);
          break;
        case 22:
          // Records 22 and 62 start the reference that records 13, 14, 47, 48 and 51 fill; those
          // throw NullPointerException if no reference was started. Record 62 reuses the current
          // reference when one exists.
          currentRef = new BlobRecord();
          if (project.referenceTable == null) project.referenceTable = new SeriesList(1, project);
          project.referenceTable.putRecord(currentRef);
          currentRef.name = project.charset.decode(recordData);
          break;
        case 62:
          if (currentRef == null) {
            currentRef = new BlobRecord();
            if (project.referenceTable == null) project.referenceTable = new SeriesList(1, project);
            project.referenceTable.putRecord(currentRef);
          }
          currentRef.name = CharsetCodec.unicode().decode(recordData);
          break;
        case 13: {
          currentRef.typeCode = 0;
          // Reads a length-prefixed string: a 4-byte size followed by that many bytes of text.
          int sz = DocUtils.readIntLE(recordData, 0);
          currentRef.title = project.charset.decode(4, sz, recordData);
          break;
        }
        case 14: {
          currentRef.typeCode = 2;
          int sz = DocUtils.readIntLE(recordData, 0);
          currentRef.title = project.charset.decode(4, sz, recordData);
          // The second string follows the first directly, so sizes 3 and 5 put the first text at
          // bytes 4–6, the second size at 7 and its text at 11–15.
          int offset2 = 4 + sz;
          int sz2 = DocUtils.readIntLE(recordData, offset2);
          currentRef.subtitle = project.charset.decode(offset2 + 4, sz2, recordData);
          break;
        }
        case 47: {
          currentRef.typeCode = 1;
          int sz3 = DocUtils.readIntLE(recordData, 0);
          String newFormat = project.charset.decode(4, sz3, recordData);
          currentRef.subtitle = newFormat;
          break;
        }
        case 48: {
          currentRef.typeCode = 1;
          int sz5 = DocUtils.readIntLE(recordData, 0);
          currentRef.note = project.charset.decode(4, sz5, recordData);
          // After the note string, 6 bytes are skipped, then a 16-byte payload and a 4-byte int
          // are read.
          int offset3 = 4 + sz5 + 6;
          currentRef.payload = new byte[16];
          System.arraycopy(recordData, offset3, currentRef.payload, 0, 16);
          currentRef.size = DocUtils.readIntLE(recordData, offset3 + 16);
          break;
        }
        case 51:
          currentRef.typeCode = 1;
          currentRef.title = project.charset.decode(recordData);
          break;
        case 15:
          // Record 15 gives a module count; zero ends the record loop at once. Otherwise one
          // module is created here and each record 43 adds another while the decremented count
          // stays nonzero. A count of 3 yields three modules: one here and one at each of the
          // first two 43s. The third 43 reaches zero and adds none.
          projectCookie = DocUtils.readUnsignedShort(0, recordData) & 0xFFFF;
          if (projectCookie == 0) {
            break records;
          }
          currentModule = new VbaModule();
          ListUtil.addItem(currentModule, project.moduleTable.items);
          break;
        case 43:
          if (--projectCookie != 0) {
            currentModule = new VbaModule();
            ListUtil.addItem(currentModule, project.moduleTable.items);
          }
          break;
        case 19:
          // Module-level records below always write to currentModule, the last one added, and need
          // record 15 to have come first.
          project.moduleTable.index = DocUtils.readShortLE(0, recordData);
          break;
        case 25:
          currentModule.fontName = project.charset.decode(recordData);
          break;
        case 71:
          currentModule.fontName = CharsetCodec.unicode().decode(recordData);
          break;
        case 26:
          currentModule.formula = project.charset.decode(recordData);
          break;
        case 50:
          currentModule.formula = CharsetCodec.unicode().decode(recordData);
          break;
        case 28:
          currentModule.numberFormat = project.charset.decode(recordData);
          break;
        case 72:
          currentModule.numberFormat = CharsetCodec.unicode().decode(recordData);
          break;
        case 30:
          currentModule.verticalAlign = DocUtils.readIntLE(recordData, 0);
          break;
        case 49:
          currentModule.offset = DocUtils.readIntLE(recordData, 0);
          break;
        case 37:
          currentModule.wrapText = true;
          break;
        case 40:
          currentModule.locked = true;
          break;
        case 33:
          currentModule.indent = 0;
          break;
        case 34:
          currentModule.indent = 1;
          break;
        case 44:
          currentModule.alpha = DocUtils.readShortLE(0, recordData);
          break;
      }
    }
    // Parse PROJECT stream
    ByteStream projStream = parser.root.openStream("PROJECT");
    parser.root.closeStream("PROJECT");
    // The PROJECT stream is read as text in the project charset, one key=value line at a time;
    // every non-empty line must contain '=', or substring(0, -1) throws.
    LineReader reader = new LineReader(projStream, project.charset, 0);
    String line;
    while (reader.read() != -1) {
      line = reader.readLine();
      if (line != null && !"".equals(line)) {
        // The first pass stops at either bracketed section header.
        if ("[Host Extender Info]".equals(line) || "[Workspace]".equals(line)) break;
        int idx = line.indexOf('=');
        String key = line.substring(0, idx).trim();
        String val = line.substring(idx + 1).trim();
        VbaModule mod;
        switch (VbaProjectParser.keywords.lookup(key)) {
          case 0:
            project.projectId = android.support.v4.media.c_2.f(val, 2, 1, 1);
            break;
          case 1:
            // The text after the slash has its first two characters dropped and the rest is parsed
            // as hex, so "Mod/ &H1A" sets indent 1 and fontSize 26 on the module named "Mod".
            int slash = val.indexOf("/");
            String modName = val.substring(0, slash).trim();
            String cookie = val.substring(slash + 1).trim();
            mod = project.moduleTable.findEntry(modName);
            if (mod != null) {
              mod.indent = 1;
              cookie = cookie.substring(2).trim();
              String[] cookieVal = Codes.table;
              int cookieInt = Integer.parseInt(cookie, 16);
              mod.fontSize = cookieInt;
            }
            break;
          case 2:
            mod = project.moduleTable.findEntry(val);
            if (mod != null) mod.indent = 0;
            break;
          case 3:
            mod = project.moduleTable.findEntry(val);
            if (mod != null) mod.indent = 2;
            break;
          case 4:
            mod = project.moduleTable.findEntry(val);
            if (mod != null) mod.indent = 3;
            break;
          case 12: {
            // The first and last characters of the value are stripped before the rest is decoded
            // to bytes.
            byte[] bytes = AngleMath.decodeBytes(val.substring(1, val.length() - 1));
            project.flags |= (byte)(bytes[0] & 0xFF & 7);
            break;
          }
          case 13: {
            byte[] bytes = AngleMath.decodeBytes(val.substring(1, val.length() - 1));
            // A password object is built only when more than one byte was decoded.
            if (bytes.length > 1) {
              project.projectPassword = new ProjectIcon(bytes, project.charset);
            }
            break;
          }
          case 14: {
            byte[] bytes = AngleMath.decodeBytes(val.substring(1, val.length() - 1));
            if (bytes[0] == 0) project.flags &= ~8;
            break;
          }
          case 5:
            if (project.extraProperties == null)
              project.extraProperties = new TypedList2(2);
            project.extraProperties.addEntry(key, val);
            break;
          case 6:
            project.name = val;
            break;
          case 11:
            project.projectDescription = android.support.v4.media.c_2.f(val, 2, 1, 1);
            break;
        }
      }
    }
    // projectProps is cleared and then filled from the lines after the first header. If the first
    // pass stopped at "[Workspace]", this pass consumes the workspace lines instead and the next
    // pass finds nothing.
    if (project.projectProps == null) project.projectProps = new TypedList2(2);
    TypedList2 props = project.projectProps;
    props.clear();
    // Read remaining project props until [Workspace]
    while (reader.read() != -1) {
      line = reader.readLine();
      if (line != null && !"".equals(line)) {
        if ("[Workspace]".equals(line)) break;
        int idx = line.indexOf('=');
        props.addEntry(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
      }
    }
    // Parse module settings from Workspace section
    while (reader.read() != -1) {
      line = reader.readLine();
      if (line != null && !"".equals(line)) {
        // Workspace keys are matched to module names untrimmed. The comma-separated value supplies
        // fields 0 and 5.
        int idx = line.indexOf('=');
        String key = line.substring(0, idx);
        String val = line.substring(idx + 1);
        VbaModule mod = project.moduleTable.findEntry(key);
        if (mod != null) {
          String[] parts = StringUtil.splitByComma(',', val);
          mod.fillStyle = VbaProjectParser.parseFlag(0, parts);
          mod.borderStyle = VbaProjectParser.parseFlag(5, parts);
        }
      }
    }
    // Load module streams
    for (int i = 0; i < project.moduleTable.size(); i++) {
      VbaModule mod = project.moduleTable.getEntry(i);
      String streamName = mod.formula;
      ByteStream ms = parser.vbaStorage.findCell(streamName);
      parser.vbaStorage.remove(streamName);
      int len = (int) ms.length();
      byte[] imgData = new byte[len];
      ms.read(imgData, 0, len);
      mod.imageData = imgData;
    }
    // With no code-page record, the charset falls back to code page 1252 once parsing is done.
    if (parser.codePage == 0) {
      project.charset = CharsetCodec.forCodePage(1252);
    }
    parsed = true;
  }

  /** Reads the project's modules when not read yet (Workbook3.removeAt, before it drops a sheet's module). */
  public void refresh() {
    parseProject();
  }

  /** Reads the project's modules when not read yet (a sheet's title is copied to its module). */
  public void load() {
    parseProject();
  }
}
