/*
 * Turns a stored formula's token bytes back into formula text, acting as the visitor that a
 * FormulaTokenReader calls as it walks the tokens; the reader is binary or extended, chosen at
 * construction. All handlers write into one shared StringBuilder, output, which parse sets before
 * visiting. Operand handlers append fieldSeparator and then their text, and operandStack is read
 * as the offset of each operand's leading separator. Operator and function handlers pop those
 * offsets and rewrite the text in place, either overwriting a separator with an operator or
 * inserting a function name after it, and parse finally turns the one remaining separator into
 * '='. Sheet, book and name prefixes come from the workbook's ref table, link table and names, and
 * are cached in refCache and nameCache until prepare or dispose clears them.
 */
package app.shape;

import ads.util.UtilityHelper;
import app.cache.CacheMaps;
import app.export2.BinaryUtils;
import app.export2.DoubleFormatter;
import app.io.FileInfo;
import app.pdf.DrawingUtils;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.HashMap;
import java.util.Stack;

/**
 * Renders parsed formula tokens back into formula text.
 */
public final class FormulaTextBuilder extends AbstractSeparatorScanner implements ViewState2 {
   /**
    * Text of names already built. isAtStart keys it by an Integer name index, and isVisible by a
    * Long that packs the ref index above the name index. Because the boxed key types differ, the
    * two kinds of entry never match each other.
    */
   public HashMap nameCache;
   /**
    * Built prefix texts under three key ranges: a ref index (formatCachedRef), refCacheBase plus a
    * sheet index (formatRef, formatRelativeRef), and sheetCacheKey for the own-file prefix. It is
    * null until first use, and again after prepare or dispose.
    */
   public HashMap refCache;
   /**
    * The builder being written. parse sets it, so every handler relies on parse having run first.
    */
   public StringBuilder output;
   /**
    * Own-file prefix, built once by getSheetPrefix. prepare clears it so that a changed file name
    * is read again.
    */
   public String sheetName = null;
   // start offsets of the operands written to the output
   public final Stack operandStack = new Stack<>();
   /**
    * Field initializers run after super(...), so workbook is already set here. The ref-table size
    * becomes the first key past every ref-index key in refCache.
    */
   public final int refCacheBase = workbook.refTable.size();
   /**
    * One past the last refCacheBase+sheet key, so the own-file prefix never shares a key with the
    * entry of an existing sheet.
    */
   public final int sheetCacheKey = workbook.size() + refCacheBase;
   /**
    * Chosen once in the constructor: BinaryFormulaReader when binary is set, otherwise
    * ExtendedFormulaReader. It holds the bytes and the position that every handler advances.
    */
   public final FormulaTokenReader tokens;
   /**
    * Maps each external link index to the number written in escaped [n] book prefixes, skipping
    * deleted or unnamed links. It stays null unless mode 2 maps books and the workbook has at
    * least one link.
    */
   public int[] argColumnMap;
   /**
    * True only in mode 2 for formats 6 to 10. It lets formatAreaRef write sheet names of external
    * links and use argColumnMap for book numbers.
    */
   public final boolean hasSheetPrefix;
   /**
    * True only in mode 2 for formats 6 and 8. Together with minIndex 1 and an extended-format
    * config, it makes isZeroed and isCopy drop certain function ids.
    */
   public final boolean hasFunctionFlag;

   /**
    * Passes every setting to the base scanner first. The rest only matters in mode 2, where both
    * final flags are derived from the format; every other mode leaves both false.
    */
   public FormulaTextBuilder(Workbook2 workbook, int mode, boolean option, int format, boolean binary) {
      super(workbook, mode, option, format, binary);
      tokens = binary ? new BinaryFormulaReader() : new ExtendedFormulaReader();
      int index = 0;
      if (mode == 2) {
         // A format of 255 means the workbook's own formatId is used.
         if (format == 255) {
            format = workbook.formatId;
         }
         boolean mapBooks = true;
         boolean functionFlag;
         // Format 15 turns lenient on and maps nothing. Formats 6 and 8 map books and flag
         // functions, 7, 9 and 10 only map books, and any other format does neither.
         if (format != 15) {
            switch (format) {
               case 6:
               case 8:
                  functionFlag = true;
                  break;
               case 7:
               case 9:
               case 10:
                  functionFlag = false;
                  break;
               default:
                  functionFlag = false;
                  mapBooks = false;
                  break;
            }
         } else {
            lenient = true;
            functionFlag = false;
            mapBooks = false;
         }
         if (mapBooks) {
            // Starts at -1 so that the first kept link maps to its index plus one. Example: links
            // kept, deleted, kept give entries 1, 0 (left unset) and 2.
            int skipped = -1;
            SupBookTable links = this.workbook.externalSheets;
            if (links.size() > 0) {
               argColumnMap = new int[links.size()];
               for (; index < argColumnMap.length; index++) {
                  NameTable link = links.getLink(index);
                  // A link is skipped when it is deleted, or when its name is null or blank and it
                  // is either of kind 0 or wide is off.
                  if (link.isDeleted() || (link.kind == 0 || !wide) && (link.getName() == null || "".equals(link.getName().trim()))) {
                     skipped++;
                  } else {
                     argColumnMap[index] = index - skipped;
                  }
               }
            }
         }
         hasSheetPrefix = mapBooks;
         hasFunctionFlag = functionFlag;
      } else {
         hasSheetPrefix = false;
         hasFunctionFlag = false;
      }
   }

   /**
    * Display text of an error code byte, as written by isOpen for error literals. Both branches
    * return ErrorValue.toDisplayText of the code.
    */
   public final String formatErrorCode(byte code) {
      if (wideChars) {
         androidx.lifecycle.s_2 guard = config.settings.lifecycle;
         String text = ErrorValue.toDisplayText(code);
         guard.getClass();
         return text;
      }
      return ErrorValue.toDisplayText(code);
   }

   /**
    * Text of a name reference: refIndex picks a CellAddress from refTable, and nameIndex picks the
    * name. A live external link for the address's book leads to formatExternalName. Otherwise the
    * name comes from the workbook's own names, behind a prefix chosen by the name record's count.
    * A missing address, or firstSheet 65535 when minIndex is 2, yields #REF!.
    */
   public final String formatCellRef(int refIndex, int nameIndex) {
      CellAddress address = workbook.refTable.getRecord(refIndex);
      if (address != null && (minIndex != 2 || (address.firstSheet & 0xffff) != 65535)) {
         SupBookTable links = workbook.externalSheets;
         NameTable link = null;
         // The book index is masked to an unsigned 16-bit value and must fall inside the link
         // table. A deleted link is treated as no link at all.
         if (links != null && (address.bookIndex & 0xffff) < links.size()) {
            NameTable candidate = workbook.externalSheets.getLink(address.bookIndex & 0xffff);
            if (!candidate.isDeleted()) {
               link = candidate;
            }
         }
         if (link == null) {
            DefinedName name = workbook.names.getEntryAt(nameIndex);
            // A count of 0 takes the prefix from the address. Otherwise, when firstSheet is 65534,
            // the count minus one is used as a sheet index for formatRelativeRef.
            int scope = name.record.count;
            String prefix;
            if (scope == 0) {
               boolean escapedRefs = escaped;
               // Without escaping and with minIndex 3, the name is written with no prefix.
               if (!escapedRefs && this.minIndex == 3) {
                  prefix = "";
               } else if ((address.firstSheet & 0xffff) == 65534) {
                  if (escapedRefs) {
                     prefix = "[0]!";
                  } else {
                     prefix = getSheetPrefix();
                  }
               } else {
                  prefix = formatCachedRef(refIndex);
               }
            } else if ((address.firstSheet & 0xffff) == 65534) {
               scope--;
               prefix = formatRelativeRef(scope);
            } else {
               prefix = formatCachedRef(refIndex);
            }
            // Under wideChars, a category-0 name is written exactly as stored, after the prefix.
            if (wideChars && name.getCategory() == 0) {
               StringBuilder builder = DrawingUtils.newBuilder(prefix);
               androidx.lifecycle.s_2 guard = config.settings.lifecycle;
               String text = name.record.name;
               guard.getClass();
               return builder.append(text).toString();
            }
            // When quoteNames is set and the g_2.Q0 check holds, the name is wrapped in single
            // quotes with inner quotes doubled, so it's becomes 'it''s' after the prefix. The
            // capacity is only a size hint.
            if (quoteNames && android.support.v4.media.g_2.Q0(name.record.name, this)) {
               int length = prefix.length();
               int capacity = name.record.name.length() + length + 8;
               return TextUtil.build(new StringBuilder(capacity).append(prefix).append('\'').append(StringUtil.replaceAll(name.record.name, "'", "''"))
                     .append('\''));
            }
            return DrawingUtils.newBuilder(prefix).append(name.record.name).toString();
         }
         // Both branches hand formatExternalName the link's kind and the name stored at nameIndex
         // in the link's externalNames list.
         if (wideChars) {
            ExternalNameEncoder externalName = (ExternalNameEncoder) link.externalNames.get(nameIndex);
            int kind = link.kind;
            String text;
            if (externalName.isFlagged()) {
               androidx.lifecycle.s_2 guard = config.settings.lifecycle;
               text = externalName.buffer.name;
               guard.getClass();
            } else {
               text = externalName.buffer.name;
            }
            return formatExternalName(refIndex, kind, text);
         }
         return formatExternalName(refIndex, link.kind, ((ExternalNameEncoder) link.externalNames.get(nameIndex)).buffer.name);
      }
      return "#REF!";
   }

   /**
    * Builds the book and sheet prefix, ending in '!', for a reference into the link at bookIndex.
    * firstSheet 65535 gives a #REF sheet, 65534 gives no sheet, and any other value gives a name,
    * or a first:last span, from the link's sheetNames. Example: path C:/dir/Book.xlsx with sheet
    * S, unescaped, gives 'C:\dir\[Book.xlsx]S'!.
    */
   public final String formatAreaRef(int bookIndex, int firstSheet, int lastSheet) {
      NameTable link = workbook.externalSheets.getLink(bookIndex);
      StringBuilder builder = new StringBuilder();
      String sheetText;
      boolean quoted;
      if (firstSheet != 65535) {
         if (firstSheet != 65534) {
            String[] names = link.sheetNames;
            // No sheetNames, or an index outside them, writes #REF, so the result reads #REF!.
            if (names == null || firstSheet < 0 || firstSheet >= names.length) {
               sheetText = "#REF";
               quoted = false;
            } else if (hasSheetPrefix || !link.isExternal()) {
               String[] sheetNames = link.sheetNames;
               sheetText = sheetNames[firstSheet];
               if (sheetText != null) {
                  // A span is written as first:last only when lastSheet is a different, valid
                  // index. Quoting then covers the whole span.
                  if (firstSheet != lastSheet && lastSheet > -1 && lastSheet < sheetNames.length) {
                     sheetText = TextUtil.build(new StringBuilder(sheetText.length() << 1).append(sheetText).append(':').append(link.sheetNames[lastSheet]));
                  }
                  // With book mapping and minIndex 2, bit 0 of the RecordBuffer flags forces
                  // quoting. Otherwise nested selects the g_2.T check, and all other cases use
                  // g_2.U.
                  if (hasSheetPrefix && this.minIndex == 2 && (((RecordBuffer) this.value).flags & 0xff & 1) != 0) {
                     quoted = true;
                  } else if (nested) {
                     quoted = android.support.v4.media.g_2.T(sheetText);
                  } else {
                     quoted = android.support.v4.media.g_2.U(sheetText, this);
                  }
                  // The opening quote goes in before any book part, so that one pair of quotes
                  // surrounds both book and sheet.
                  if (quoted) {
                     builder.append('\'');
                     sheetText = StringUtil.replaceAll(sheetText, "'", "''");
                  }
               } else {
                  sheetText = "";
                  quoted = false;
               }
            } else {
               sheetText = "";
               quoted = false;
            }
         } else {
            sheetText = "";
            quoted = false;
         }
      } else {
         sheetText = "#REF";
         quoted = false;
      }
      // Unescaped text names the book by its path. Escaped text writes a bracketed number instead,
      // in the branch further down.
      if (!escaped) {
         int kind = link.kind;
         String path;
         // Kinds 3 and 4 write the link's two parts as first|second, and kind 5 writes no book.
         // Every other kind writes the path from resolveSheetName.
         if (kind != 3 && kind != 4) {
            if (kind != 5) {
               String bookName = link.resolveSheetName(config);
               // With no book name and no sheet, the whole prefix is the empty text, returned
               // without a '!'.
               if (StringUtil.isEmpty(bookName)) {
                  if ("".equals(sheetText)) {
                     return "";
                  }
               } else {
                  String escapedName;
                  // If the sheet already opened a quote, only escaping is done here. Otherwise a
                  // quote is opened, because a path always starts out quoted.
                  if (quoted) {
                     escapedName = StringUtil.replaceAll(bookName, "'", "''");
                  } else {
                     builder.append('\'');
                     escapedName = StringUtil.replaceAll(bookName, "'", "''");
                     quoted = true;
                  }
                  // Forward slashes become backslashes, and the path is then split at its last
                  // backslash or colon (char codes 92 and 58).
                  path = escapedName.replace('/', '\\');
                  // For a real sheet, the file name after the last separator goes in brackets, as
                  // in C:\dir\[Book.xlsx]. With firstSheet 65534 the whole path is written without
                  // brackets.
                  if (firstSheet != 65534) {
                     int separator = Math.max(path.lastIndexOf(92), path.lastIndexOf(58));
                     if (separator > -1) {
                        int start = separator + 1;
                        builder.append(path, 0, start);
                        String fileName = path.substring(start);
                        builder.append('[');
                        builder.append(fileName);
                        builder.append(']');
                     } else if (StringUtil.isEmpty(sheetText)) {
                        builder.append(path);
                        if (quoted) {
                           quoted = android.support.v4.media.g_2.Q0(path, this);
                           if (!quoted) {
                              builder.delete(0, 1);
                           }
                        }
                     } else {
                        builder.append('[');
                        builder.append(path);
                        builder.append(']');
                        // Only for links whose relType equals the path-missing relationship
                        // constant is quoting checked again, with g_2.d0 over the path's chars. A
                        // failed check removes the leading quote.
                        if (quoted && "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing"
                              .equals(link.relType)) {
                           char[] chars = path.toCharArray();
                           quoted = android.support.v4.media.g_2.d0(chars, chars.length);
                           if (!quoted) {
                              builder.delete(0, 1);
                           }
                        }
                     }
                  } else {
                     builder.append(path);
                  }
               }
            }
         } else {
            // getParts is read as a pair. The second part is quoted, with inner quotes doubled,
            // when the g_2.Q0 check holds.
            String[] pair = link.getParts();
            builder.append(pair[0]);
            builder.append("|");
            if (android.support.v4.media.g_2.Q0(pair[1], this)) {
               builder.append('\'');
               builder.append(StringUtil.replaceAll(pair[1], "'", "''"));
               builder.append('\'');
            } else {
               path = pair[1];
               builder.append(path);
            }
         }
      } else if (link.kind != 5) {
         // Escaped form: the book becomes [n], where n comes from argColumnMap when books are
         // mapped, or is bookIndex plus one otherwise. Example: an unmapped bookIndex of 2 writes
         // [3].
         builder.append('[');
         builder.append(hasSheetPrefix ? argColumnMap[bookIndex] : bookIndex + 1);
         builder.append(']');
      }
      // The closing quote is added only when one was opened above, so an unquoted prefix reads
      // like Sheet1!.
      builder.append(sheetText);
      if (quoted) {
         builder.append('\'');
      }
      return TextUtil.build(builder.append('!'));
   }

   /**
    * Turns a ref-table address into its sheet prefix. An address in another book goes to
    * formatAreaRef, unless that link is of kind 1, which is written like a local sheet.
    * Single-sheet prefixes are cached under refCacheBase plus the sheet index, while a multi-sheet
    * span is rebuilt on every call.
    */
   public final String formatRef(CellAddress address) {
      if (address == null) {
         return "#REF!";
      }
      int book = address.bookIndex & 0xffff;
      Workbook3 workbookData = workbook;
      if (book != workbookData.activeSheetId) {
         RecordList2 links = workbookData.externalSheets;
         // A book index outside the link table gives #REF!.
         if (links == null || book >= links.size()) {
            return "#REF!";
         }
         if (workbook.externalSheets.getLink(book).kind != 1) {
            return formatAreaRef(book, address.firstSheet & 0xffff, address.lastSheet & 0xffff);
         }
      }
      int first = address.firstSheet & 0xffff;
      // lastSheet is masked to 16 bits only in the comparison and in the call below.
      int last = address.lastSheet;
      if (first != (last & 0xffff)) {
         return formatRangeName(first, last & 0xffff);
      }
      HashMap map = refCache;
      Object cached = CacheMaps.getFromMap(refCacheBase, first, map);
      if (cached != null) {
         return (String) cached;
      }
      String text = formatRangeName(first, first);
      if (refCache == null) {
         refCache = new HashMap<>();
      }
      refCache.put(refCacheBase + first, text);
      return text;
   }

   /**
    * Error literal of two bytes, an opcode and then the error code, written as a new operand
    * holding its display text.
    */
   @Override
   public final boolean isOpen() {
      androidx.appcompat.widget.e_2.j(output, operandStack);
      output.append(fieldSeparator);
      tokens.skipBytes(1);
      output.append(formatErrorCode(tokens.currentByte()));
      tokens.skipBytes(1);
      return false;
   }

   /**
    * Writes a number without an exponent when 1e-21 < |value| < 1e21. Outside that range,
    * including 0, DoubleFormatter.format is used, and '.' is swapped for decimalSeparator only
    * when wideChars is set.
    */
   public final void appendNumber(double value, StringBuilder builder) {
      if (!(Math.abs(value) >= 1E21) && !(Math.abs(value) <= 1e-21)) {
         char separator = decimalSeparator;
         // Any value that isNearZero accepts prints as a single 0.
         if (NumberFormatUtil.isNearZero(value)) {
            builder.append('0');
         } else {
            int negative;
            if (value < 0.0) {
               value = -value;
               negative = 1;
            } else {
               negative = 0;
            }
            // The value is scaled to one leading digit. The code reads the formatted result as
            // that digit, a separator at index 1, and fraction digits from index 2. Example:
            // 1234.5 gives exponent 3 and digits 1.2345.
            int exponent = (int) Math.floor(Math.log10(value));
            int shift = -exponent;
            char[] digits = DoubleFormatter.formatDigits(Math.pow(10.0, shift) * value).toCharArray();
            int index = 2;
            // Below 1, zeros after the separator make up for the exponent. Example: 0.0123 has
            // exponent -2, so one zero goes between 0. and the digit 1, and the tail 23 is
            // appended after the branch, giving 0.0123.
            if (exponent < 0) {
               int zeros = shift - 1;
               if (negative != 0) {
                  builder.append('-');
               }
               builder.append('0');
               builder.append(separator);
               for (int count = 0; count < zeros; count++) {
                  builder.append('0');
               }
               builder.append(digits[0]);
               if (digits.length <= 2) {
                  return;
               }
            } else {
               // end is the index in digits where the separator belongs once the exponent has
               // moved it. Example 1234.5: end is 5 and the length is 6, so 1, 234, the separator
               // and 5 give 1234.5.
               int end = exponent + 2;
               if (end < digits.length) {
                  if (negative != 0) {
                     builder.append('-');
                  }
                  builder.append(digits[0]);
                  builder.append(digits, 2, end - 2);
                  builder.append(separator);
                  builder.append(digits, end, digits.length - end);
                  return;
               }
               // Too few fraction digits means the integer is padded with zeros up to end. Example
               // 1200: digits 1.2 and end 5 give 1, 2 and two zeros; a single digit is padded from
               // index 2 up to end.
               if (end != digits.length) {
                  if (negative != 0) {
                     builder.append('-');
                  }
                  builder.append(digits[0]);
                  if (digits.length > 2) {
                     builder.append(digits, 2, digits.length - 2);
                     for (int length = digits.length; length < end; length++) {
                        builder.append('0');
                     }
                     return;
                  }
                  for (; index < end; index++) {
                     builder.append('0');
                  }
                  return;
               }
               // Exact fit, such as 123 with digits 1.23 and end 4: the fraction digits are the
               // tail of the integer, and no separator is written.
               if (negative != 0) {
                  builder.append('-');
               }
               builder.append(digits[0]);
            }
            builder.append(digits, 2, digits.length - 2);
         }
      } else {
         builder.append(wideChars && decimalSeparator != '.' ? DoubleFormatter.format(value).replace('.', decimalSeparator) : DoubleFormatter.format(value));
      }
   }

   /**
    * With no arguments, name() becomes a new operand. Otherwise the offsets of every argument
    * after the first are popped, so the first argument's offset stands for the whole call, and
    * name( is inserted just after that separator. Example: ,1,2 with offsets 0 and 2 and two
    * arguments becomes ,SUM(1,2).
    */
   public final void appendFunctionCall(int argCount, String name) {
      if (wideChars) {
         config.settings.lifecycle.getClass();
      }
      if (argCount == 0) {
         androidx.appcompat.widget.e_2.j(output, operandStack);
         output.append(fieldSeparator);
         output.append(name);
         output.append("()");
      } else {
         if (argCount > 1) {
            for (; argCount > 1; argCount--) {
               operandStack.pop();
            }
         }
         output.insert(((Integer) operandStack.peek()).intValue() + 1, name + "(");
         output.append(')');
      }
   }

   /**
    * Opens a new operand slot and lets the AreaRef write its own text into it.
    */
   public final void appendOperand(AreaRef ref) {
      androidx.appcompat.widget.e_2.j(output, operandStack);
      output.append(fieldSeparator);
      ref.appendTo(output, this);
   }

   /**
    * Single-sheet prefix by sheet index. It shares cache keys with formatRef, so both return the
    * same text for one sheet.
    */
   public final String formatRelativeRef(int sheetIndex) {
      HashMap map = refCache;
      if (map == null) {
         refCache = new HashMap<>();
      } else {
         Object cached = CacheMaps.getFromMap(refCacheBase, sheetIndex, map);
         if (cached != null) {
            return (String) cached;
         }
      }
      String text = formatRangeName(sheetIndex, sheetIndex);
      refCache.put(refCacheBase + sheetIndex, text);
      return text;
   }

   /**
    * Readers with useSkip write the 3D area prefix, step over two bytes and append the area. Other
    * readers build the operand from getRefOpType.
    */
   @Override
   public final boolean isUnlinked() {
      FormulaTokenReader reader = tokens;
      if (reader.useSkip) {
         androidx.appcompat.widget.e_2.j(output, operandStack);
         output.append(fieldSeparator);
         tokens.appendArea3d(output, this);
         tokens.skipBytes(2);
         tokens.getArrayOrRefType().appendTo(output, this);
         return false;
      }
      appendOperand(reader.getRefOpType(this));
      return false;
   }

   /**
    * Text of a name from an external link, by link kind. Kind 0 puts a prefix before the name and
    * kind 2 treats the name as a function name. Kind 3 always quotes after the prefix, kind 4
    * quotes after the prefix only when g_2.Q0 holds, and any other kind quotes with no prefix on
    * the same check.
    */
   public final String formatExternalName(int refIndex, int kind, String name) {
      if (kind != 0) {
         if (kind != 2) {
            if (kind != 3) {
               if (kind != 4) {
                  if (!android.support.v4.media.g_2.Q0(name, this)) {
                     return name;
                  }
                  int capacity = name.length() + 8;
                  return TextUtil.build(new StringBuilder(capacity).append('\'').append(StringUtil.replaceAll(name, "'", "''"))
                        .append('\''));
               }
               String prefix = formatCachedRef(refIndex);
               if (!android.support.v4.media.g_2.Q0(name, this)) {
                  return android.support.v4.media.a_2.g(prefix, name);
               }
               int length = prefix.length();
               int capacity = name.length() + length + 8;
               return TextUtil.build(new StringBuilder(capacity).append(prefix).append('\'').append(StringUtil.replaceAll(name, "'", "''"))
                     .append('\''));
            }
            String prefix = formatCachedRef(refIndex);
            int length = prefix.length();
            int capacity = name.length() + length + 8;
            return TextUtil.build(new StringBuilder(capacity).append(prefix).append('\'').append(StringUtil.replaceAll(name, "'", "''"))
                  .append('\''));
         }
         // Kind 2: a case-insensitive _xlfn. prefix (six chars) or _xll. prefix (five chars) is
         // cut off unless minIndex is 2. OR-ing with 0x20 folds ASCII capitals, so _XLFN.TEST and
         // _xlfn.TEST both become TEST.
         if (name.length() > 5 && name.charAt(0) == '_' && (name.charAt(1) | 0x20) == 120 && (name.charAt(2) | 0x20) == 108) {
            if (name.length() > 6 && name.charAt(5) == '.' && (name.charAt(3) | 0x20) == 102
                  && (name.charAt(4) | 0x20) == 110) {
               if (minIndex != 2) {
                  return name.substring(6);
               }
               return name;
            }
            if (name.charAt(4) == '.' && (name.charAt(3) | 0x20) == 108) {
               if (minIndex != 2) {
                  return name.substring(5);
               }
               return name;
            }
         }
         // With minIndex 2, a name that FunctionId knows, with an id below 485, is returned as it
         // is.
         if (minIndex == 2) {
            FunctionId function = FunctionId.byName(name);
            if (function != null && function.getId() < 485) {
               return name;
            }
            return android.support.v4.media.a_2.g("", name);
         }
         return name;
      }
      String prefix = formatCachedRef(refIndex);
      if (minIndex != 2 && name.startsWith("")) {
         return androidx.appcompat.widget.o1_2.appendFrom(name, 6, DrawingUtils.newBuilder(prefix));
      }
      if (!android.support.v4.media.g_2.Q0(name, this)) {
         return android.support.v4.media.a_2.g(prefix, name);
      }
      int length = prefix.length();
      int capacity = name.length() + length + 8;
      return TextUtil.build(new StringBuilder(capacity).append(prefix).append('\'').append(StringUtil.replaceAll(name, "'", "''")).append('\''));
   }

   /**
    * Operand that always ends in #REF!. The ref index after the opcode is read before the reader
    * moves on. Its sheet prefix is written unless minIndex is 2 and the first sheet is 65535.
    */
   @Override
   public final boolean isYoung() {
      if (tokens.useSkip) {
         androidx.appcompat.widget.e_2.j(this.output, operandStack);
         this.output.append(fieldSeparator);
         tokens.isYoung();
         tokens.appendArea3d(this.output, this);
      } else {
         androidx.appcompat.widget.e_2.j(this.output, operandStack);
         this.output.append(fieldSeparator);
         FormulaTokenReader reader = tokens;
         byte[] data = reader.data;
         int refIndex = DocUtils.readUnsignedShort(reader.pos + 1, data) & 0xffff;
         tokens.isYoung();
         if (minIndex != 2 || (workbook.refTable.getRecord(refIndex).firstSheet & 0xffff) != 65535) {
            this.output.append(formatCachedRef(refIndex));
         }
      }
      StringBuilder builder = this.output;
      logError("#REF!");
      builder.append("#REF!");
      return false;
   }

   /**
    * Prefix for references into the current file, built from config.fileName. It is empty when no
    * name is extracted, 'name'! with inner quotes doubled when the g_2.Q0 check holds, and name!
    * otherwise. The text is kept in sheetName and cached under sheetCacheKey.
    */
   public final String getSheetPrefix() {
      HashMap map = refCache;
      if (map == null) {
         refCache = new HashMap<>();
      } else {
         Object cached = map.get(sheetCacheKey);
         if (cached != null) {
            return (String) cached;
         }
      }
      if (sheetName == null) {
         sheetName = StringUtil.isEmpty(sheetName = FileInfo.extract(config.fileName)) ? ""
               : android.support.v4.media.g_2.Q0(sheetName, this)
               ? TextUtil.build(new StringBuilder(sheetName.length() + 8).append('\'').append(StringUtil.replaceAll(sheetName, "'", "''"))
               .append("'!")) : com.itextpdf.text.pdf.a_2.appendBoth(new StringBuilder(), sheetName, "!");
      }
      refCache.put(sheetCacheKey, sheetName);
      return sheetName;
   }

   /**
    * Sheet prefix of a ref-table entry, cached by refIndex. A null record reaches formatRef and
    * gives #REF!.
    */
   public final String formatCachedRef(int refIndex) {
      HashMap map = refCache;
      if (map == null) {
         refCache = new HashMap<>();
      } else {
         Object cached = map.get(refIndex);
         if (cached != null) {
            return (String) cached;
         }
      }
      String text = formatRef(workbook.refTable.getRecord(refIndex));
      refCache.put(refIndex, text);
      return text;
   }

   /**
    * Handles a token whose type byte follows the opcode. Types 6, 7, 25 and 29 write text, after
    * which the reader skips 6 bytes, or 14 for type 25. Any other type skips 6 bytes and leaves an
    * empty operand slot.
    */
   @Override
   public final boolean isYielding() {
      int start = tokens.pos;
      androidx.appcompat.widget.e_2.j(this.output, operandStack);
      this.output.append(fieldSeparator);
      FormulaTokenReader reader = tokens;
      byte[] data = reader.data;
      byte type = data[start + 1];
      int tokenSize = 6;
      FormulaTokenReader target;
      StringBuilder builder;
      String text;
      if (type != 6) {
         if (type != 7) {
            if (type != 25) {
               if (type != 29) {
                  reader.skipBytes(6);
                  return false;
               }
               // Type 29 writes no text of its own here. Depending on tokenType 11 or 10,
               // this.value appends a track label or image info from the int at offset 2.
               int kind = this.tokenType;
               if (kind == 11) {
                  int value = DocUtils.readInt(data, start + 2);
                  ((TrackNameResolver) this.value).appendTrackLabel(this.output, value);
               } else if (kind == 10) {
                  int value = DocUtils.readInt(data, start + 2);
                  ((ImageStreamBase) this.value).appendInfo(value, this.output);
               }
               target = tokens;
            } else {
               // structured table reference
               int base = reader.pos;
               // Flag byte at offset 5. Bit 0x10 gives #REF!, and bit 0x20 makes a local table
               // reference #REF!. When flags & 0x30 equals 32, a reference to a book other than
               // activeSheetId takes the extra-data path.
               int flagsOffset = base + 5;
               done: {
                  String tail;
                  finish: {
                     int refIndex;
                     CellAddress address;
                     if ((data[flagsOffset] & 0xff & 0x10) == 0 && (refIndex = DocUtils.readUnsignedShort(base + 2, data) & 0xffff) < workbook.refTable.size()
                           && (address = workbook.refTable.getRecord(refIndex)) != null) {
                        int book = address.bookIndex & 0xffff;
                        Workbook3 workbookData = workbook;
                        int localBook = workbookData.activeSheetId;
                        String lastColumn = null;
                        byte area;
                        String tableName;
                        int columnCount;
                        String firstColumn;
                        int inCurrentRow;
                        // Other-book path: the book prefix comes from formatAreaRef with no sheet.
                        // The table and column names are read from the reader's extra data at
                        // cursor: a has-columns byte, an area byte (low 5 bits), then strings each
                        // led by a 16-bit char count that is doubled into a byte length.
                        if (book != localBook && ((data[flagsOffset] & 0xff & 0x30) == 32 || workbookData.externalSheets.getLink(book).isCurrentBook())) {
                           this.output.append(formatAreaRef(book, 65534, 65534));
                           int offset = tokens.cursor;
                           int hasColumns = data[offset] != 0 ? 1 : 0;
                           area = (byte) (data[offset + 1] & 0xff & 0x1f);
                           offset += 3;
                           int byteLength = (DocUtils.readUnsignedShort(offset, data) & 0xffff) << 1;
                           int textStart = offset + 2;
                           tableName = CharsetCodec.unicode().decode(textStart, byteLength, data);
                           int next = textStart + byteLength;
                           if (hasColumns != 0) {
                              next += 2;
                              columnCount = data[next] & 0xff;
                              int columnStart = next + 4;
                              int columnLength = (DocUtils.readUnsignedShort(columnStart, data) & 0xffff) << 1;
                              int columnText = columnStart + 2;
                              firstColumn = CharsetCodec.unicode().decode(columnText, columnLength, data);
                              next = columnText + columnLength;
                              if (columnCount == 2) {
                                 next += 3;
                                 int secondLength = (0xffff & DocUtils.readUnsignedShort(next, data)) << 1;
                                 int secondText = next + 2;
                                 lastColumn = CharsetCodec.unicode().decode(secondText, secondLength, data);
                                 next = secondText + secondLength;
                              }
                           } else {
                              columnCount = 0;
                              firstColumn = null;
                           }
                           // The cursor is moved past the strings so the next token that reads
                           // extra data starts after them.
                           tokens.cursor = next;
                           inCurrentRow = 0;
                        } else {
                           // Local path: the sheet index must be inside the workbook, and the
                           // table on that sheet is found by the int id at offset 6.
                           int sheetIndex = address.firstSheet & 0xffff;
                           if (sheetIndex < 0 || sheetIndex >= workbook.size()) {
                              tail = "#REF!";
                              break finish;
                           }
                           NamedRange2 table = workbook.getSheet(sheetIndex).getTables().findById(DocUtils.readInt(data, base + 6));
                           if (table == null || (data[flagsOffset] & 0xff & 0x20) != 0) {
                              tail = "#REF!";
                              break finish;
                           }
                           tableName = table.getName();
                           // The byte at offset 4 packs the column count in bits 0-1 and the area
                           // in bits 2-6. Example: 0x09 gives one column and area 2, written
                           // Table1[[#Headers],[Col]].
                           int spec = data[base + 4] & 0xff;
                           columnCount = spec & 3;
                           area = (byte) (spec >> 2 & 0x1f);
                           Worksheet2 current = this.sheet;
                           int currentRow;
                           short currentColumn;
                           // inCurrentRow is set when the formula's own cell lies inside the table
                           // on the same sheet. A single-column reference may then leave out the
                           // table name, as in [Col] or [@Col].
                           if (current != null && current.sheetIndex == sheetIndex && (currentRow = this.row) >= table.firstRow && currentRow <= table.lastRow
                                 && (currentColumn = this.column) >= table.firstCol && currentColumn <= table.lastCol) {
                              inCurrentRow = 1;
                           } else {
                              inCurrentRow = 0;
                           }
                           if (columnCount == 1) {
                              // Column indexes at offsets 10 and 12 select labels from table.ref.
                              // A first index out of range gives #REF!, while a bad last index
                              // falls back to the first column.
                              int columnIndex = DocUtils.readUnsignedShort(base + 10, data) & 0xffff;
                              if (columnIndex >= table.ref.size()) {
                                 tail = "#REF!";
                                 break finish;
                              }
                              firstColumn = table.ref.columnAt(columnIndex).label;
                              lastColumn = firstColumn;
                           } else if (columnCount == 2) {
                              int columnIndex = DocUtils.readUnsignedShort(base + 10, data) & 0xffff;
                              base += 12;
                              int lastIndex = DocUtils.readUnsignedShort(base, data) & 0xffff;
                              if (columnIndex >= table.ref.size()) {
                                 tail = "#REF!";
                                 break finish;
                              }
                              int endIndex = lastIndex >= table.ref.size() ? columnIndex : lastIndex;
                              firstColumn = table.ref.columnAt(columnIndex).label;
                              lastColumn = table.ref.columnAt(endIndex).label;
                           } else {
                              firstColumn = null;
                           }
                        }
                        // Labelled blocks route the text. closeBrackets ends with ]], rangeEnd
                        // first writes ]:[ and the last column, appendLiteral writes one literal,
                        // and done skips the tail. Areas: 1 all, 2 headers, 4 data, 6 headers and
                        // data, 8 totals, 12 data and totals, 16 this row, and anything else plain
                        // columns.
                        closeBrackets: {
                           rangeEnd: {
                              StringBuilder literalTarget;
                              String literal;
                              appendLiteral: {
                                 plainColumns: {
                                    if (area != 1) {
                                       String item = "Headers";
                                       if (area != 2) {
                                          if (area == 4) {
                                             this.output.append(tableName);
                                             boolean localized = wideChars;
                                             if (columnCount == 0) {
                                                if (localized) {
                                                   this.output.append("[#");
                                                   StringBuilder out = this.output;
                                                   config.settings.lifecycle.getClass();
                                                   out.append("Data");
                                                   this.output.append(']');
                                                   break done;
                                                }
                                                literalTarget = this.output;
                                                literal = "[#Data]";
                                                break appendLiteral;
                                             }
                                             if (localized) {
                                                this.output.append("[[#");
                                                StringBuilder out = this.output;
                                                config.settings.lifecycle.getClass();
                                                out.append("Data");
                                                this.output.append("],[");
                                             } else {
                                                this.output.append("[[#Data],[");
                                             }
                                             // Example, area 4 with columns A to B: [[#Data],[
                                             // then A, then ]:[B and ]], giving
                                             // Table[[#Data],[A]:[B]].
                                             appendEscapedName(0, firstColumn);
                                             if (columnCount > 1) {
                                                break rangeEnd;
                                             }
                                             break closeBrackets;
                                          }
                                          if (area == 6) {
                                             this.output.append(tableName);
                                             if (wideChars) {
                                                this.output.append("[[#");
                                                StringBuilder out = this.output;
                                                config.settings.lifecycle.getClass();
                                                out.append("Headers");
                                                this.output.append("");
                                                StringBuilder second = this.output;
                                                config.settings.lifecycle.getClass();
                                                second.append("Data");
                                             } else {
                                                this.output.append("[[#Headers],[#Data");
                                             }
                                             if (columnCount > 0) {
                                                this.output.append("],[");
                                                appendEscapedName(0, firstColumn);
                                                if (columnCount > 1) {
                                                   break rangeEnd;
                                                }
                                             }
                                             break closeBrackets;
                                          }
                                          item = "Totals";
                                          if (area != 8) {
                                             if (area != 12) {
                                                if (area != 16) {
                                                   break plainColumns;
                                                }
                                                // With minIndex 2, this-row uses the long [#This
                                                // Row] form. Otherwise the @ form is used:
                                                // Table[@Col], [@Col] inside the table, or
                                                // Table[@[A]:[B]] for a span. Mode 2 escaping
                                                // brackets a single column name that has a space or
                                                // punctuation.
                                                if (minIndex == 2) {
                                                   this.output.append(tableName);
                                                   literalTarget = this.output;
                                                   if (columnCount == 0) {
                                                      literal = "[#This Row]";
                                                      break appendLiteral;
                                                   }
                                                   literalTarget.append("[[#This Row],[");
                                                   appendEscapedName(0, firstColumn);
                                                   if (columnCount != 1) {
                                                      break rangeEnd;
                                                   }
                                                   break closeBrackets;
                                                }
                                                if (inCurrentRow == 0 || columnCount != 1) {
                                                   this.output.append(tableName);
                                                }
                                                this.output.append('[');
                                                this.output.append('@');
                                                if (columnCount == 1) {
                                                   appendEscapedName(2, firstColumn);
                                                } else if (columnCount > 1) {
                                                   this.output.append('[');
                                                   appendEscapedName(0, firstColumn);
                                                   this.output.append(']');
                                                   this.output.append(':');
                                                   this.output.append('[');
                                                   appendEscapedName(0, lastColumn);
                                                   this.output.append(']');
                                                }
                                                this.output.append(']');
                                                break done;
                                             }
                                             this.output.append(tableName);
                                             if (wideChars) {
                                                this.output.append("[[#");
                                                StringBuilder out = this.output;
                                                config.settings.lifecycle.getClass();
                                                out.append("Data");
                                                this.output.append("");
                                                StringBuilder second = this.output;
                                                config.settings.lifecycle.getClass();
                                                second.append("Totals");
                                             } else {
                                                this.output.append("[[#Data],[#Totals");
                                             }
                                             if (columnCount > 0) {
                                                this.output.append("],[");
                                                appendEscapedName(0, firstColumn);
                                                if (columnCount > 1) {
                                                   break rangeEnd;
                                                }
                                             }
                                             break closeBrackets;
                                          }
                                          this.output.append(tableName);
                                          boolean localized = wideChars;
                                          if (columnCount != 0) {
                                             if (localized) {
                                                this.output.append("[[#");
                                                StringBuilder out = this.output;
                                                config.settings.lifecycle.getClass();
                                                out.append("Totals");
                                                this.output.append("],[");
                                             } else {
                                                this.output.append("[[#Totals],[");
                                             }
                                             appendEscapedName(0, firstColumn);
                                             if (columnCount > 1) {
                                                break rangeEnd;
                                             }
                                             break closeBrackets;
                                          }
                                          if (!localized) {
                                             literalTarget = this.output;
                                             literal = "[#Totals]";
                                             break appendLiteral;
                                          }
                                       } else {
                                          this.output.append(tableName);
                                          boolean localized = wideChars;
                                          if (columnCount != 0) {
                                             if (localized) {
                                                this.output.append("[[#");
                                                StringBuilder out = this.output;
                                                config.settings.lifecycle.getClass();
                                                out.append("Headers");
                                                this.output.append("],[");
                                             } else {
                                                this.output.append("[[#Headers],[");
                                             }
                                             appendEscapedName(0, firstColumn);
                                             if (columnCount > 1) {
                                                break rangeEnd;
                                             }
                                             break closeBrackets;
                                          }
                                          if (!localized) {
                                             literalTarget = this.output;
                                             literal = "[#Headers]";
                                             break appendLiteral;
                                          }
                                       }
                                       // A localized headers or totals item with no column is
                                       // written as [# followed by the item chosen above and ].
                                       this.output.append("[#");
                                       StringBuilder out = this.output;
                                       config.settings.lifecycle.getClass();
                                       out.append(item);
                                       this.output.append(']');
                                       break done;
                                    }
                                    // Area 1 covers the whole table. With minIndex 12 it is
                                    // written as plain columns instead.
                                    if (this.minIndex != 12) {
                                       this.output.append(tableName);
                                       boolean localized = wideChars;
                                       if (columnCount == 0) {
                                          if (localized) {
                                             this.output.append("[#");
                                             StringBuilder out = this.output;
                                             config.settings.lifecycle.getClass();
                                             out.append("All");
                                             this.output.append(']');
                                             break done;
                                          }
                                          literalTarget = this.output;
                                          literal = "[#All]";
                                          break appendLiteral;
                                       }
                                       if (localized) {
                                          this.output.append("[[#");
                                          StringBuilder out = this.output;
                                          config.settings.lifecycle.getClass();
                                          out.append("All");
                                          this.output.append("],[");
                                       } else {
                                          this.output.append("[[#All],[");
                                       }
                                       appendEscapedName(0, firstColumn);
                                       if (columnCount > 1) {
                                          break rangeEnd;
                                       }
                                       break closeBrackets;
                                    }
                                 }
                                 // Plain columns: Table[Col], or [Col] inside the table, where
                                 // mode 1 brackets a name with an edge space. A span becomes
                                 // Table[[A]:[B]].
                                 if (columnCount != 0) {
                                    if (inCurrentRow == 0 || columnCount != 1) {
                                       this.output.append(tableName);
                                    }
                                    this.output.append('[');
                                    if (columnCount == 1) {
                                       appendEscapedName(1, firstColumn);
                                    } else {
                                       this.output.append('[');
                                       appendEscapedName(0, firstColumn);
                                       this.output.append("]:[");
                                       appendEscapedName(0, lastColumn);
                                       this.output.append(']');
                                    }
                                    this.output.append(']');
                                    break done;
                                 }
                                 // No columns: only the table name is written, followed by [] when
                                 // minIndex is 2.
                                 this.output.append(tableName);
                                 if (minIndex != 2) {
                                    break done;
                                 }
                                 literalTarget = this.output;
                                 literal = "[]";
                              }
                              literalTarget.append(literal);
                              break done;
                           }
                           this.output.append("]:[");
                           appendEscapedName(0, lastColumn);
                        }
                        tail = "]]";
                     } else {
                        tail = "#REF!";
                     }
                  }
                  // Reached with ]] after the bracketed forms, or with #REF! after a failed
                  // lookup. Paths that break to done have already finished their text.
                  this.output.append(tail);
               }
               target = tokens;
               tokenSize = 14;
            }
         } else {
            // Type 7 looks up the sheet's value cache using the short at offset 2 and a key made
            // from the byte at offset 4. Only text results are written, whether held directly or
            // boxed with kind 4.
            CellValue2 key = new CellValue2(data[start + 4] & 0xff & 0xff);
            CellValue2 found = this.sheet.cellData.sheetData.cache.find(DocUtils.readUnsignedShort(start + 2, tokens.data) & 0xffff, 4, key);
            if (found != null) {
               int foundType = found.valueType;
               if (foundType == 4) {
                  builder = this.output;
                  text = ((IntHolder2) found.value).text;
                  builder.append(text);
               } else if (foundType == 5) {
                  BoxedValue formulaValue = (BoxedValue) found.value;
                  if (formulaValue.kind == 4) {
                     builder = this.output;
                     text = (String) formulaValue.payload;
                     builder.append(text);
                  }
               }
            }
            target = tokens;
         }
      } else {
         // Type 6 writes a whole-row span from a zero-based row, so a stored 4 becomes 5:5.
         text = Integer.toString((DocUtils.readUnsignedShort(start + 2, data) & 0xffff) + 1);
         this.output.append(text);
         this.output.append(':');
         builder = this.output;
         builder.append(text);
         target = tokens;
      }
      target.skipBytes(tokenSize);
      return false;
   }

   /**
    * Integer literal: an unsigned 16-bit value after the opcode, three bytes in all.
    */
   @Override
   public final boolean isZeroLength() {
      androidx.appcompat.widget.e_2.j(this.output, operandStack);
      this.output.append(fieldSeparator);
      StringBuilder builder = this.output;
      FormulaTokenReader reader = tokens;
      byte[] data = reader.data;
      builder.append(DocUtils.readUnsignedShort(reader.pos + 1, data));
      tokens.skipBytes(3);
      return false;
   }

   /**
    * Gives TRUE or FALSE; the wideChars branch returns the same text.
    */
   public final String formatBoolean(boolean value) {
      boolean localized = wideChars;
      String text = "TRUE";
      if (localized) {
         config.settings.lifecycle.getClass();
         return !value ? "FALSE" : text;
      }
      return !value ? "FALSE" : text;
   }

   /**
    * Fixed-argument function token: an opcode and a 16-bit function id, three bytes. The argument
    * count comes from the id's mapper. An id that FunctionId does not know returns true without
    * writing or advancing.
    */
   @Override
   public final boolean isZeroed() {
      FormulaTokenReader reader = tokens;
      byte[] data = reader.data;
      FunctionId function = FunctionId.of(DocUtils.readUnsignedShort(reader.pos + 1, data) & 0xffff);
      if (function == null) {
         return true;
      }
      if (function.getId() == 215) {
         // Id 215 is written as a one-argument call, whose name depends on nested, minIndex and
         // config.formatId.
         appendFunctionCall(1, nested && minIndex == 2 ? "" : config.formatId == 5 ? "WIDECHAR" : "");
      } else {
         int argCount = function.mapper.argCount();
         // Too few operands is reported through throwWithText. argCount is then clamped to the
         // stack size, so the pops in appendFunctionCall stay within the stack.
         if (operandStack.size() < argCount) {
            throwWithText(new StringBuilder()
                  .append(BinaryUtils.decodeString(new byte[]{})).append(function.name).append(" function: expected ").append(argCount)
                  .append(" but was ").append(operandStack.size()));
            argCount = operandStack.size();
         }
         // With hasFunctionFlag, minIndex 1 and an extended-format config, ids with bit 0x8000 set
         // and the nine listed ids are dropped through dropFunctionCall instead of written.
         if (hasFunctionFlag && minIndex == 1 && config.isExtendedFormat()) {
            if ((function.getId() & 0x8000) == 0) {
               int id = function.getId();
               if (id != 53 && id != 186 && id != 223 && id != 225 && id != 254 && id != 256 && id != 257 && id != 265
                     && id != 266) {
                  appendFunctionCall(argCount, function.name);
               } else {
                  dropFunctionCall(argCount);
               }
            } else {
               dropFunctionCall(argCount);
            }
         } else {
            appendFunctionCall(argCount, function.name);
         }
      }
      tokens.skipBytes(3);
      return false;
   }

   /**
    * Works on the span start..start+length of output that holds a function name. When the span
    * begins with a case-insensitive _xlfn. or _xll. prefix, only the part after the prefix is
    * taken and replaced, so the prefix itself is kept.
    */
   public final void trimSheetName(int start, int length) {
      if (length > 5 && this.output.charAt(start) == '_' && (this.output.charAt(start + 1) | 0x20) == 120
            && (this.output.charAt(start + 2) | 0x20) == 108) {
         if (length > 6 && this.output.charAt(start + 5) == '.' && (this.output.charAt(start + 3) | 0x20) == 102
               && (this.output.charAt(start + 4) | 0x20) == 110) {
            StringBuilder builder = this.output;
            int nameStart = start + 6;
            String name = builder.substring(nameStart, length - 6 + nameStart);
            config.settings.lifecycle.getClass();
            if (!StringUtil.isSame(name, name)) {
               this.output.replace(nameStart, name.length() + nameStart, name);
            }
            return;
         }
         if (this.output.charAt(start + 4) == '.' && (this.output.charAt(start + 3) | 0x20) == 108) {
            StringBuilder builder = this.output;
            int nameStart = start + 5;
            String name = builder.substring(nameStart, length - 5 + nameStart);
            config.settings.lifecycle.getClass();
            if (!StringUtil.isSame(name, name)) {
               this.output.replace(nameStart, name.length() + nameStart, name);
            }
            return;
         }
      }
      String name = this.output.substring(start, length + start);
      config.settings.lifecycle.getClass();
      if (!StringUtil.isSame(name, name)) {
         this.output.replace(start, name.length() + start, name);
      }
   }

   /**
    * Defined-name operand. With useSkip the reader writes the name itself; otherwise the name
    * index is read, and the text is cached in nameCache under that Integer index.
    */
   @Override
   public final boolean isAtStart() {
      androidx.appcompat.widget.e_2.j(output, operandStack);
      output.append(fieldSeparator);
      FormulaTokenReader reader = tokens;
      if (reader.useSkip) {
         reader.appendName(output, this);
         return false;
      }
      reader.advance();
      int nameIndex = tokens.readRefIndex();
      HashMap map = nameCache;
      if (map == null) {
         nameCache = new HashMap<>();
      } else {
         Object cached = map.get(nameIndex);
         if (cached != null) {
            output.append(cached);
            return false;
         }
      }
      DefinedName name = workbook.names.getEntryAt(nameIndex);
      String text;
      // A category-0 name under wideChars is written as stored. Quoting applies only when
      // quoteNames is set and the g_2.Q0 check holds.
      if (wideChars && name.getCategory() == 0) {
         androidx.lifecycle.s_2 guard = config.settings.lifecycle;
         text = name.record.name;
         guard.getClass();
      } else if (minIndex != 2 && name.record.name.startsWith("")) {
         text = name.record.name.substring(6);
         if (text.startsWith("")) {
            text = text.substring(6);
         }
      } else if (quoteNames && android.support.v4.media.g_2.Q0(name.record.name, this)) {
         text = TextUtil.build(new StringBuilder(name.record.name.length() + 8).append('\'').append(StringUtil.replaceAll(name.record.name, "'", "''"))
               .append('\''));
      } else {
         text = name.record.name;
      }
      nameCache.put(nameIndex, text);
      output.append((Object) text);
      return false;
   }

   /**
    * Sheet prefix for sheets first..last of this workbook. 65535, or an index past the last sheet,
    * gives #REF!, and 65534 gives the own-file prefix. The span is quoted as a whole when either
    * name passes the check, so sheets O'Neil to Q3 give 'O''Neil:Q3'!.
    */
   public final String formatRangeName(int first, int last) {
      if (first == 65535) {
         return "#REF!";
      }
      if (first == 65534) {
         return getSheetPrefix();
      }
      if (first >= workbook.size()) {
         return "#REF!";
      }
      StringBuilder builder = new StringBuilder();
      String name = workbook.getSheet(first).name;
      boolean quoted;
      if (nested) {
         // In nested mode with minIndex 2, a '$' goes before the sheet text.
         if (minIndex == 2) {
            builder.append('$');
         }
         quoted = android.support.v4.media.g_2.T(name);
      } else {
         quoted = android.support.v4.media.g_2.U(name, this);
      }
      // A last index past the sheet count is ignored, and only the first sheet is written.
      if (first != last && last < workbook.size()) {
         String lastName = workbook.getSheet(last).name;
         if (!quoted) {
            quoted = nested ? android.support.v4.media.g_2.T(lastName) : android.support.v4.media.g_2.U(lastName, this);
         }
         name = androidx.activity.m_2.e(name, ":", lastName);
      }
      if (quoted) {
         builder.append('\'');
         builder.append(StringUtil.replaceAll(name, "'", "''"));
         builder.append('\'');
      } else {
         builder.append(name);
      }
      return TextUtil.build(builder.append('!'));
   }

   public final void logError(String text) {
      if (wideChars) {
         config.settings.lifecycle.getClass();
      }
   }

   /**
    * Runs the reader over its tokens with this object as the visitor, appending to builder from
    * its current length. On success, one operand should remain, and its leading separator becomes
    * '='. Example: 1+2 goes ,1 then ,1,2 then ,1+2 and ends as =1+2.
    */
   public final void parse(StringBuilder builder) {
      operandStack.clear();
      this.output = builder;
      int length = builder.length();
      // A failed visit is reported together with the current byte. The leading separator still
      // becomes '=' when anything was written.
      if (tokens.visit(this)) {
         throwWithText(new StringBuilder()
               .append(BinaryUtils.decodeString(new byte[]{})).append(Byte.toString(tokens.currentByte())).append("]"));
         if (this.output.length() > length) {
            this.output.setCharAt(length, '=');
         }
         return;
      }
      // If tokens are left over, everything appended by this call is cut off, leaving builder as
      // it was.
      if (tokens.hasMore()) {
         builder.setLength(length);
         return;
      }
      // An empty stack leaves the text as written. More than one operand is reported, and then the
      // first separator still becomes '='.
      if (operandStack.size() != 1) {
         if (operandStack.size() < 1) {
            return;
         }
         String message = BinaryUtils.decodeString(new byte[]{});
         throwWithText(new StringBuilder(message));
      }
      this.output.setCharAt(length, '=');
   }

   /**
    * Operand written as #REF!, after which the reader handles the token's own bytes.
    */
   @Override
   public final boolean isKnown() {
      androidx.appcompat.widget.e_2.j(this.output, operandStack);
      this.output.append(fieldSeparator);
      StringBuilder builder = this.output;
      logError("#REF!");
      builder.append("#REF!");
      tokens.isKnown();
      return false;
   }

   // removes a function call whose name cannot be written, leaving its operand slot
   public final void dropFunctionCall(int argCount) {
      // With no arguments, an empty slot is pushed. Otherwise all text after the first argument's
      // separator is deleted, leaving that separator as the slot. Example: ,A,B,C with offsets 0,
      // 2, 4 and two arguments pops 4 and cuts from 3, giving ,A, with offsets 0 and 2.
      if (argCount == 0) {
         androidx.appcompat.widget.e_2.j(this.output, operandStack);
         this.output.append(fieldSeparator);
      } else {
         if (argCount > 1) {
            for (; argCount > 1; argCount--) {
               this.operandStack.pop();
            }
         }
         int start = ((Integer) this.operandStack.peek()).intValue() + 1;
         StringBuilder builder = this.output;
         // length() - start + start is just the builder's length, so everything from start onward
         // is removed.
         builder.delete(start, builder.length() - start + start);
      }
      this.output.append("");
   }

   @Override
   public final boolean isJoined() {
      androidx.appcompat.widget.e_2.j(this.output, operandStack);
      this.output.append(fieldSeparator);
      StringBuilder builder = this.output;
      logError("#REF!");
      builder.append("#REF!");
      tokens.isJoined();
      return false;
   }

   /**
    * One-byte token that writes an empty operand slot, which a function call then counts as an
    * argument.
    */
   @Override
   public final boolean isMapped() {
      androidx.appcompat.widget.e_2.j(output, operandStack);
      output.append(fieldSeparator);
      tokens.skipBytes(1);
      return false;
   }

   /**
    * External-name operand. Readers with useSkip either treat a leading 1 as a local name, or read
    * a path and sheet for appendExternalRef, then a built-in name from a kind byte minus one, then
    * the name text. Other readers key the text by both indexes: refIndex 1 and nameIndex 3 give
    * the key 4294967299.
    */
   @Override
   public final boolean isVisible() {
      androidx.appcompat.widget.e_2.j(this.output, operandStack);
      this.output.append(fieldSeparator);
      FormulaTokenReader reader = tokens;
      if (reader.useSkip) {
         StringBuilder builder = this.output;
         byte[] data = reader.data;
         int cursor = reader.cursor;
         if (data[cursor] == 1) {
            cursor += 3;
            reader.cursor = cursor;
            reader.pos += 2;
            reader.appendName(builder, this);
         } else {
            reader.pos += 7;
            String path = NameTable.decodePath(reader.readString());
            reader.cursor++;
            appendExternalRef(path, reader.readString(), builder);
            byte kind = reader.data[reader.cursor];
            if (kind != 0) {
               builder.append(DefinedName.builtInName((byte) ((kind & 0xff) - 1)));
            }
            reader.cursor++;
            builder.append(reader.readString());
         }
         return false;
      }
      reader.advance();
      int refIndex = tokens.readShort();
      int nameIndex = tokens.readRefIndex();
      long key = (long) refIndex << 32 | nameIndex;
      HashMap map = nameCache;
      if (map == null) {
         nameCache = new HashMap<>();
      } else {
         Object cached = map.get(key);
         if (cached != null) {
            this.output.append(cached);
            return false;
         }
      }
      String text = formatCellRef(refIndex, nameIndex);
      nameCache.put(key, text);
      this.output.append((Object) text);
      return false;
   }

   /**
    * String literal: the reader skips the opcode and reads the string, and inner quotes are
    * doubled, so He said "hi" becomes "He said ""hi""".
    */
   @Override
   public final boolean isPinned() {
      androidx.appcompat.widget.e_2.j(output, operandStack);
      output.append(fieldSeparator);
      output.append('"');
      tokens.skipBytes(1);
      String text = StringUtil.replaceAll(tokens.readStringValue(false), "\"", "\"\"");
      output.append(text);
      output.append('"');
      return false;
   }

   /**
    * Same shape as isUnlinked, but it uses getArrayOrRef and getRefOp.
    */
   @Override
   public final boolean isQueued() {
      FormulaTokenReader reader = tokens;
      if (reader.useSkip) {
         androidx.appcompat.widget.e_2.j(output, operandStack);
         output.append(fieldSeparator);
         tokens.appendArea3d(output, this);
         tokens.skipBytes(2);
         tokens.getArrayOrRef().appendTo(output, this);
         return false;
      }
      appendOperand(reader.getRefOp(this));
      return false;
   }

   /**
    * Operand ending in #REF!, read like isYoung. With minIndex 2, the prefix is written only for
    * an existing record whose first sheet is not 65535.
    */
   @Override
   public final boolean isSelected() {
      if (tokens.useSkip) {
         androidx.appcompat.widget.e_2.j(this.output, operandStack);
         this.output.append(fieldSeparator);
         tokens.isSelected();
         tokens.appendArea3d(this.output, this);
      } else {
         androidx.appcompat.widget.e_2.j(this.output, operandStack);
         this.output.append(fieldSeparator);
         FormulaTokenReader reader = tokens;
         byte[] data = reader.data;
         int refIndex = DocUtils.readUnsignedShort(reader.pos + 1, data) & 0xffff;
         tokens.isSelected();
         if (minIndex == 2) {
            CellAddress address = workbook.refTable.getRecord(refIndex);
            if (address != null && (address.firstSheet & 0xffff) != 65535) {
               this.output.append(formatCachedRef(refIndex));
            }
         } else {
            this.output.append(formatCachedRef(refIndex));
         }
      }
      StringBuilder builder = this.output;
      logError("#REF!");
      builder.append("#REF!");
      return false;
   }

   /**
    * Boolean literal: an opcode plus one byte, where any non-zero byte gives TRUE.
    */
   @Override
   public final boolean isUpdated() {
      androidx.appcompat.widget.e_2.j(output, operandStack);
      output.append(fieldSeparator);
      tokens.skipBytes(1);
      output.append(formatBoolean(tokens.currentByte() != 0));
      tokens.skipBytes(1);
      return false;
   }

   /**
    * Number literal: an opcode plus an 8-byte double, nine bytes in all.
    */
   @Override
   public final boolean isWrapped() {
      androidx.appcompat.widget.e_2.j(output, operandStack);
      output.append(fieldSeparator);
      FormulaTokenReader reader = tokens;
      byte[] data = reader.data;
      appendNumber(DocUtils.readDouble(reader.pos + 1, data), output);
      tokens.skipBytes(9);
      return false;
   }

   /**
    * Array constant. The size comes from one long, with rows in the high 32 bits and columns in
    * the low 32. Each item is followed by valueSeparator; the last separator of each row is turned
    * into recordSeparator, and the very last into }. With , and ; a 2x2 array gives {1,2;3,4}.
    */
   @Override
   public final boolean isActive() {
      androidx.appcompat.widget.e_2.j(this.output, operandStack);
      this.output.append(fieldSeparator);
      tokens.skipAll();
      long size = tokens.readLong();
      int columns = (int) (size & 0xffffffffL);
      this.output.append('{');
      for (int rows = (int) (size >> 32 & 0xffffffffL); rows > 0; rows--) {
         for (int remaining = columns; remaining > 0; remaining--) {
            Selectable item = tokens.getSheet();
            int type = item.getType();
            // Item types: 1 number, 2 text with inner quotes doubled, 3 boolean and 4 error. Type
            // 5 writes no text, and any other type is reported.
            if (type != 1) {
               if (type != 2) {
                  StringBuilder builder;
                  String text;
                  if (type != 3) {
                     if (type != 4) {
                        if (type != 5) {
                           StringBuilder message = new StringBuilder();
                           message.append("Invalid item of array[");
                           item.appendDescription(message, this);
                           throwWithText(message.append(']'));
                        }
                     } else {
                        builder = this.output;
                        text = ((ErrorValue) item).getDisplay();
                        logError(text);
                        builder.append(text);
                     }
                  } else {
                     builder = this.output;
                     text = formatBoolean(((BoolValue) item).getValue());
                     builder.append(text);
                  }
               } else {
                  this.output.append('"');
                  this.output.append(StringUtil.replaceAll(((TextValue) item).text, "\"", "\"\""));
                  this.output.append('"');
               }
            } else {
               appendNumber(((NumberValue) item).value, this.output);
            }
            this.output.append(valueSeparator);
         }
         StringBuilder builder = this.output;
         builder.setCharAt(builder.length() - 1, recordSeparator);
      }
      StringBuilder builder = this.output;
      builder.setCharAt(builder.length() - 1, '}');
      return false;
   }

   /**
    * Variable-argument function token: an opcode, an argument count byte and a 16-bit function id,
    * four bytes. Id 255 takes its name from the first operand on the stack, while other ids are
    * named through FunctionId.
    */
   @Override
   public final boolean isCopy() {
      FormulaTokenReader reader = tokens;
      int start = reader.pos;
      byte[] data = reader.data;
      int argCount = data[start + 1] & 0xff;
      int functionId = DocUtils.readUnsignedShort(start + 2, data) & 0xffff;
      if (operandStack.size() < argCount) {
         throwWithText(new StringBuilder()
               .append(BinaryUtils.decodeString(new byte[]{})).append(functionId).append("]: expected ").append(argCount).append(" but was ")
               .append(operandStack.size()));
         argCount = operandStack.size();
      }
      // Id 255 with one operand: the name alone gets (). With two operands, the second operand's
      // separator becomes ( and ) is appended, so ,F,A1 becomes ,F(A1).
      if (functionId == 255) {
         if (argCount == 1) {
            if (wideChars) {
               int nameStart = ((Integer) operandStack.peek()).intValue() + 1;
               trimSheetName(nameStart, output.length() - nameStart);
            }
            output.append("()");
         } else {
            int separator;
            int nameStart;
            if (argCount == 2) {
               separator = (Integer) operandStack.pop();
               // Unless minIndex is 2, a SINGLE name turns into an @ prefix and an ANCHORARRAY
               // name into a # suffix. Example: ,SINGLE,A1 has begin 1, separator 7 and length 6,
               // and replacing 1..8 with @ gives ,@A1; ,ANCHORARRAY,A1 becomes ,A1#.
               if (minIndex != 2) {
                  int begin = ((Integer) operandStack.peek()).intValue() + 1;
                  int length = separator - begin;
                  // A name of exactly that length is compared directly. A longer name must have
                  // '.' just before its last six (or eleven) chars, and is passed through
                  // FunctionId.extractName before the case-insensitive compare.
                  if (length != 6 && (length <= 6 || output.charAt(separator - 6) != '.')
                        || !UtilityHelper.equalsIgnoreCase(FunctionId.extractName(begin, length, output), "SINGLE")) {
                     if (length != 11 && (length <= 11 || output.charAt(separator - 11) != '.')
                           || !UtilityHelper.equalsIgnoreCase(FunctionId.extractName(begin, length, output), "ANCHORARRAY")) {
                        output.setCharAt(separator, '(');
                        if (wideChars) {
                           trimSheetName(begin, length);
                        }
                        output.append(')');
                     } else {
                        output.replace(begin, length + 1 + begin, "");
                        output.append('#');
                     }
                  } else {
                     output.replace(begin, length + 1 + begin, "@");
                  }
               } else {
                  output.setCharAt(separator, '(');
                  if (wideChars) {
                     nameStart = ((Integer) operandStack.peek()).intValue() + 1;
                     trimSheetName(nameStart, separator - nameStart);
                  }
                  output.append(')');
               }
            } else {
               // More than two operands: the offsets past the first argument are popped, and then
               // the first argument's separator becomes (. Example with name F, A and B: ,F,A,B
               // becomes ,F(A,B).
               do {
                  operandStack.pop();
               } while (--argCount != 2);
               separator = (Integer) operandStack.pop();
               output.setCharAt(separator, '(');
               if (wideChars) {
                  nameStart = ((Integer) operandStack.peek()).intValue() + 1;
                  trimSheetName(nameStart, separator - nameStart);
               }
               output.append(')');
            }
         }
      } else {
         String name;
         resolved: {
            // Under hasFunctionFlag, minIndex 1 and an extended-format config, ids with bit
            // 0x8000, the listed ids and the grouped ids in the switch get no name and are
            // dropped. Any other id needs a FunctionId entry.
            if (hasFunctionFlag && this.minIndex == 1 && config.isExtendedFormat()) {
               if ((functionId & 0x8000) == 0 && functionId != 54 && functionId != 55 && functionId != 84 && functionId != 161
                     && functionId != 185 && functionId != 224 && functionId != 226 && functionId != 248 && functionId != 251
                     && functionId != 253 && functionId != 267 && functionId != 187 && functionId != 188) {
                  switch (functionId) {
                     case 145:
                     case 146:
                     case 147:
                     case 149:
                     case 150:
                     case 151:
                     case 152:
                     case 153:
                     case 154:
                     case 155:
                     case 156:
                     case 157:
                     case 158:
                     case 159:
                     case 258:
                     case 259:
                     case 260:
                     case 262:
                     case 263:
                     case 264:
                        break;
                     default: {
                        FunctionId function = FunctionId.of(functionId);
                        if (function == null) {
                           break;
                        }
                        name = function.name;
                        break resolved;
                     }
                  }
               }
            } else {
               FunctionId function = FunctionId.of(functionId);
               if (function != null) {
                  name = function.name;
                  break resolved;
               }
               // Otherwise, an unknown id is written as MACRO when bit 0x8000 is set and as
               // UNKNOWN when it is not. With minIndex 2, an unknown id is dropped instead.
               if (minIndex != 2) {
                  name = (functionId & 0x8000) != 0 ? "MACRO" : "UNKNOWN";
                  break resolved;
               }
            }
            // Reached for every id left without a name: the call is removed, leaving one operand
            // slot in its place.
            dropFunctionCall(argCount);
            tokens.skipBytes(4);
            return false;
         }
         appendFunctionCall(argCount, name);
      }
      tokens.skipBytes(4);
      return false;
   }

   /**
    * Builder bound to a sheet, in mode 0, so no books are mapped. this.sheet gives isYielding its
    * value cache and the cell position used for table checks.
    */
   public FormulaTextBuilder(Worksheet2 sheet) {
      this(sheet.workbook.book, 0, 255);
      this.sheet = sheet;
   }

   public FormulaTextBuilder(int mode, Workbook2 workbook) {
      this(workbook, mode, 255);
   }

   /**
    * binary follows the workbook, so the binary reader is used unless the workbook is in extended
    * format.
    */
   public FormulaTextBuilder(Workbook2 workbook, int mode, int format) {
      this(workbook, mode, false, format, !workbook.isExtendedFormat());
   }

   public FormulaTextBuilder(Workbook2 workbook, int mode, boolean option) {
      this(workbook, mode, option, 255, !workbook.isExtendedFormat());
   }

   @Override
   public final boolean isEmbedded() {
      appendOperand(tokens.getArrayOrRef());
      return false;
   }

   /**
    * Binary operator written as a space between its two operands.
    */
   @Override
   public final boolean isBlocked() {
      replaceOperatorChar(' ');
      return false;
   }

   @Override
   public final boolean isOwned() {
      return true;
   }

   /**
    * Parentheses around the top operand: ( goes just after its separator and ) at the end, and the
    * stack is unchanged.
    */
   @Override
   public final boolean isCollapsed() {
      output.insert(((Integer) operandStack.peek()).intValue() + 1, '(');
      output.append(')');
      tokens.skipBytes(1);
      return false;
   }

   @Override
   public final boolean isGrouped() {
      // Token handled entirely by the reader; no text is written here.
      tokens.isGrouped();
      return false;
   }

   @Override
   public final boolean isEnabled() {
      tokens.isEnabled();
      return false;
   }

   @Override
   public final boolean isHeld() {
      replaceOperatorChar('>');
      return false;
   }

   @Override
   public final boolean isHidden() {
      tokens.isHidden();
      return false;
   }

   /**
    * Two-char operator <> written through insertOperator; isZipped writes <= and isMarked writes
    * >= the same way.
    */
   @Override
   public final boolean isIdle() {
      insertOperator('<', '>');
      return false;
   }

   /**
    * Operator written as fieldSeparator, or as a space when nested is set and minIndex is 3.
    */
   @Override
   public final boolean isKeyed() {
      replaceOperatorChar(nested && minIndex == 3 ? ' ' : fieldSeparator);
      return false;
   }

   @Override
   public final boolean isLocked() {
      replaceOperatorChar(':');
      return false;
   }

   @Override
   public final int size() {
      return 2;
   }

   /**
    * Binary operator: pops the right operand's offset, overwrites that separator with the operator
    * and skips the one-byte opcode. The left operand's offset stays on the stack as the offset of
    * the result.
    */
   public final void replaceOperatorChar(char operator) {
      int index = (Integer) operandStack.pop();
      output.setCharAt(index, operator);
      tokens.skipBytes(1);
   }

   /**
    * Two-char form of replaceOperatorChar: the separator becomes the second char and the first
    * char is inserted before it. Example: ,1,2 with offset 2 and < > becomes ,1<>2.
    */
   public final void insertOperator(char first, char second) {
      int index = (Integer) this.operandStack.pop();
      output.setCharAt(index, second);
      output.insert(index, first);
      tokens.skipBytes(1);
   }

   @Override
   public final boolean isInline() {
      tokens.isInline();
      return false;
   }

   @Override
   public final boolean isSealed() {
      tokens.isSealed();
      return false;
   }

   /**
    * A null array leaves builder untouched; otherwise the reader is pointed at the slice before
    * parsing.
    */
   public final void parseBytes(byte[] bytes, int offset, int length, StringBuilder builder) {
      if (bytes == null) {
         return;
      }
      tokens.setArray(offset, length, bytes);
      parse(builder);
   }

   /**
    * Writes a path-and-sheet prefix ending in '!'. A path forces quoting: C:/dir/Book.xlsx with
    * sheet S gives 'C:\dir\[Book.xlsx]S'!, and a path with no sheet gives 'path'!. With no path,
    * only the sheet is written, quoted when the g_2.T or g_2.U check holds. With neither, nothing
    * is written.
    */
   public final void appendExternalRef(String path, String sheet, StringBuilder builder) {
      boolean emptyPath = StringUtil.isEmpty(path);
      boolean quoted = true;
      if (!emptyPath) {
         builder.append('\'');
         String escapedPath = StringUtil.replaceAll(path, "'", "''").replace('/', '\\');
         if (StringUtil.isEmpty(sheet)) {
            builder.append(escapedPath);
            builder.append("'!");
            return;
         }
         int lastSlash = escapedPath.lastIndexOf(92);
         // Without a backslash, a leading drive such as C: stays outside the brackets, giving
         // 'C:[Book.xlsx]S'!.
         if (lastSlash < 0) {
            if (escapedPath.length() > 2 && escapedPath.charAt(1) == ':') {
               builder.append(escapedPath, 0, 2);
               escapedPath = escapedPath.substring(2);
            }
         } else {
            builder.append(escapedPath, 0, lastSlash + 1);
            escapedPath = escapedPath.substring(lastSlash + 1);
         }
         builder.append('[');
         builder.append(escapedPath);
         builder.append(']');
      } else {
         if (StringUtil.isEmpty(sheet)) {
            return;
         }
         quoted = false;
      }
      if (!quoted) {
         quoted = nested ? android.support.v4.media.g_2.T(sheet) : android.support.v4.media.g_2.U(sheet, this);
         if (quoted) {
            builder.append('\'');
         }
      }
      builder.append(quoted ? StringUtil.replaceAll(sheet, "'", "''") : sheet);
      if (quoted) {
         builder.append('\'');
      }
      builder.append('!');
   }

   /**
    * Unary plus inserted just after the top operand's separator; the operand stays on the stack.
    */
   @Override
   public final boolean isExpanded() {
      output.insert(((Integer) operandStack.peek()).intValue() + 1, '+');
      tokens.skipBytes(1);
      return false;
   }

   @Override
   public final boolean isBuffered() {
      return true;
   }

   /**
    * Parses from offset 0 into a new builder and returns its text; output keeps pointing at that
    * builder afterwards.
    */
   public final String toFormulaText(int length, byte[] bytes) {
      if (bytes == null) {
         return "";
      }
      tokens.setArray(0, length, bytes);
      parse(new StringBuilder(bytes.length));
      return TextUtil.build(output);
   }

   /**
    * Writes a column name for structured references. @ # ' [ ] get a leading quote, so Q[1]
    * becomes Q'[1']. Other punctuation and spaces are written as they are. Mode 0 adds no
    * brackets, mode 1 brackets a name with no punctuation that starts or ends with a space, and
    * mode 2 brackets any name with a space or punctuation.
    */
   public final void appendEscapedName(int mode, String name) {
      char[] chars = name.toCharArray();
      int start = output.length();
      boolean special = false;
      boolean needsBrackets = false;
      for (int index = 0; index < chars.length; index++) {
         char c = chars[index];
         switch (c) {
            case '@':
            case '#':
            case '\'':
            case '[':
            case ']':
               // escaped with a leading quote
               output.append('\'');
               output.append(chars[index]);
               special = true;
               needsBrackets = true;
               break;
            case ' ':
            case '\u3000':
               output.append(c);
               needsBrackets = true;
               break;
            case '!':
            case '"':
            case '$':
            case '%':
            case '&':
            case '(':
            case ')':
            case '+':
            case ',':
            case '-':
            case '.':
            case '/':
            case ';':
            case '<':
            case '=':
            case '>':
            case '\\':
            case '{':
            case '|':
            case '}':
            case '~':
               output.append(c);
               special = true;
               needsBrackets = true;
               break;
            default:
               output.append(c);
               break;
         }
      }
      if (mode == 1 ? !special && (chars[0] == ' ' || chars[chars.length - 1] == ' ') : mode == 2 && needsBrackets) {
         output.insert(start, '[');
         output.append(']');
      }
   }

   /**
    * Runs the base dispose first, then drops the link map, both caches and the output reference.
    */
   @Override
   public final void dispose() {
      super.dispose();
      argColumnMap = null;
      HashMap names = nameCache;
      if (names != null) {
         names.clear();
         nameCache = null;
      }
      HashMap refs = refCache;
      if (refs != null) {
         refs.clear();
         refCache = null;
      }
      output = null;
   }

   @Override
   public final boolean isCancelled() {
      // Operand whose text comes from the reader's getArrayOrRefType.
      appendOperand(tokens.getArrayOrRefType());
      return false;
   }

   @Override
   public final boolean isFinal() {
      replaceOperatorChar('*');
      return false;
   }

   @Override
   public final boolean isOrdered() {
      tokens.isOrdered();
      return false;
   }

   @Override
   public final boolean isLinked() {
      // Reference operands in isLinked and isReadOnly are built relative to this builder's row and
      // column.
      appendOperand(tokens.getRefArray(row, column));
      return false;
   }

   @Override
   public final boolean isLoaded() {
      replaceOperatorChar('=');
      return false;
   }

   @Override
   public final boolean isReadOnly() {
      appendOperand(tokens.getRefArrayType(row, column));
      return false;
   }

   @Override
   public final boolean isLatched() {
      replaceOperatorChar('+');
      return false;
   }

   @Override
   public final boolean isMarked() {
      insertOperator('>', '=');
      return false;
   }

   @Override
   public final boolean isNullable() {
      replaceOperatorChar('-');
      return false;
   }

   @Override
   public final boolean isExhausted() {
      return true;
   }

   /**
    * When the byte after the opcode is 16, the token is written as a one-argument SUM over the top
    * operand, and three more bytes are skipped. Otherwise the reader steps back one byte and
    * handles the token itself.
    */
   @Override
   public final boolean isRooted() {
      tokens.skipBytes(1);
      if (tokens.currentByte() == 16) {
         appendFunctionCall(1, "SUM");
         tokens.skipBytes(3);
      } else {
         tokens.skipBytes(-1);
         tokens.isRooted();
      }
      return false;
   }

   @Override
   public final boolean isTransient() {
      replaceOperatorChar('<');
      return false;
   }

   @Override
   public final boolean isTracked() {
      replaceOperatorChar('/');
      return false;
   }

   @Override
   public final boolean isUnique() {
      // Unary minus inserted just after the top operand's separator; the operand stays on the
      // stack.
      output.insert(((Integer) operandStack.peek()).intValue() + 1, '-');
      tokens.skipBytes(1);
      return false;
   }

   /**
    * A percent sign appended straight after the top operand; the stack is unchanged.
    */
   @Override
   public final boolean isValid() {
      output.append('%');
      tokens.skipBytes(1);
      return false;
   }

   @Override
   public final boolean isWritable() {
      replaceOperatorChar('^');
      return false;
   }

   @Override
   public final boolean isYielded() {
      replaceOperatorChar('&');
      return false;
   }

   @Override
   public final boolean isZipped() {
      insertOperator('<', '=');
      return false;
   }

   /** The separator written between a function's arguments in the formula text. */
   public char listSeparator = ',';

   /** A workbook-level text builder of the given mode (ByteSliceNode's printer). */
   public FormulaTextBuilder(int mode, Workbook3 workbook) {
      // Goes through the (int, Workbook2) constructor, so format 255 and the workbook's own choice
      // of reader apply.
      this(mode, workbook.book);
   }

   /** parse under the name ByteSliceNode prints a token slice by. */
   public final void print(StringBuilder builder) {
      parse(builder);
   }

   /** Appends the text of the token bytes from start to end (RefPtg's shared formula text). */
   public final void appendTokens(byte[] data, int start, int end, StringBuilder builder) {
      // parse clears the operand stack, so offsets left by earlier calls cannot leak into this
      // text.
      tokens.setArray(start, end, data);
      parse(builder);
   }

   /**
    * Readies the builder for a run of texts compared against each other (ShapeList's and
    * NameList's name lookups): the cached name and sheet-reference texts and the operand stack
    * start empty, so each text is built afresh for this workbook.
    */
   public final void prepare() {
      this.nameCache = null;
      this.refCache = null;
      // Clearing sheetName makes getSheetPrefix read config.fileName again on its next call.
      this.sheetName = null;
      this.operandStack.clear();
   }

   /** NameList's name for prepare. */
   public final void init() {
      prepare();
   }

   /** toFormulaText under the table column's name (its calculated column formula as text). */
   public final String formatFromBytes(int length, byte[] bytes) {
      return toFormulaText(length, bytes);
   }
}
