/*
 * Converts between zero-based row and column indexes and A1-style cell text. Column letters use
 * bijective base 26 (A to Z, then AA, up to XFD for column 16383), and rows are written one-based.
 * The parsers return zero-based values and reject rows above 1048575 or columns above 16383. The
 * writers append into a caller's StringBuilder. parseCellName returns its results through
 * one-element arrays, and parseReference also reports the '$' absolute markers.
 */
package app.shape;

import app.util.TextUtil;
import java.util.Random;
import app.shape.Dimensions;

public final class CellNames {
   public static Random random = new Random();

   public static boolean isZeroSize(Dimensions dimensions) {
      // Either side at or below zero counts, so a 10 by 0 size is zero-sized.
      return dimensions.width <= 0.0F || dimensions.height <= 0.0F;
   }

   public static void appendCellName(int row, int column, StringBuilder builder) {
      appendColumnLetters(column, builder);
      builder.append(row + 1);
   }

   /**
    * Writes one letter below 26, two below 702 and three up to 16383; negative or larger columns
    * throw. Example: 702 gives last 702 % 26 = 0 (A), prefix 26, middle 26 % 26 = 0 (A) and first
    * 26 / 26 - 1 = 0 (A), so AAA; 16383 gives XFD.
    */
   public static void appendColumnLetters(int column, StringBuilder builder) {
      if (column < 0) {
         throw new IllegalArgumentException();
      } else {
         char last;
         if (column < 26) {
            builder.append((char)(column + 65));
         } else {
            if (column < 702) {
               // The -1 keeps the leading letter bijective: 26 gives A then A (AA), and 701 gives
               // Z then Z (ZZ).
               char first = (char)(column / 26 - 1 + 65);
               last = (char)(column % 26 + 65);
               builder.append(first);
            } else {
               if (column > 16383) {
                  throw new IllegalArgumentException();
               }

               last = (char)(column % 26 + 65);
               int prefix = column / 26 - 1;
               char middle = (char)(prefix % 26 + 65);
               builder.append((char)(prefix / 26 - 1 + 65));
               builder.append(middle);
            }

            builder.append(last);
         }
      }
   }

   public static String columnName(int column) {
      if (column >= 0 && column <= '\u3fff') {
         if (column < 26) {
            return Character.toString((char)(column % 26 + 65));
         } else {
            StringBuilder builder = new StringBuilder();
            appendColumnLetters(column, builder);
            return TextUtil.asString(builder);
         }
      } else {
         throw new IllegalArgumentException();
      }
   }

   public static int columnIndex(String name) {
      int column = 0;

      for(int pos = 0; pos < name.length(); ++pos) {
         // Any non-letter, including a digit, throws with code 6. An empty name skips the loop and
         // returns 0.
         if (!Character.isLetter(name.charAt(pos))) {
            throw new SheetStateException(6, "Invalid Column name.");
         }

         column = androidx.appcompat.widget.e_2.sum(column * 26, name.charAt(pos) | 0x20, -97, 1);
      }

      // The sum is one-based, so it is lowered by one; a zero sum stays 0.
      if (column > 0) {
         column--;
      }

      if (column > 16383) {
         throw new SheetStateException(10, "Invalid Column name.");
      } else {
         return column;
      }
   }

   /**
    * Reads the leading letters as the column and the rest as the row. A name with no letters, only
    * letters, any trailing non-digit or row 0 throws with code 6. Example: "B12" sets column[0] =
    * 1 and row[0] = 11.
    */
   public static void parseCellName(String name, int[] row, int[] column) {
      if (name == null) {
         throw new SheetStateException(6, "Invalid cell name");
      }
      column[0] = 0;
      int pos;
      for (pos = 0; pos < name.length(); pos++) {
         // OR-ing with 0x20 folds upper case to lower case, so "b12" parses like "B12".
         int letter = name.charAt(pos) | 0x20;
         if (letter < 97 || letter > 122) {
            break;
         }
         column[0] = column[0] * 26 + letter - 97 + 1;
      }
      if (pos == 0 || pos == name.length()) {
         throw new SheetStateException(6, "Invalid cell name");
      }
      column[0]--;
      row[0] = 0;
      for (; pos < name.length(); pos++) {
         char digit = name.charAt(pos);
         if (digit < '0' || digit > '9') {
            break;
         }
         int shifted = row[0] * 10;
         row[0] = name.charAt(pos) + shifted - 48;
      }
      // Reaching the end means only digits followed the letters.
      if (pos == name.length()) {
         int value = row[0];
         if (value != 0) {
            value--;
            row[0] = value;
            if (value > 1048575 || column[0] > 16383) {
               throw new SheetStateException(6, "Invalid cell name");
            }
            return;
         }
      }
      throw new SheetStateException(6, "Invalid cell name");
   }

   public static String toAddress(int row, int column) {
      // Unlike toCellName, this checks the coordinates with CoordinateChecker.validate before any
      // text is built.
      CoordinateChecker.validate(row, column);
      StringBuilder builder = new StringBuilder();
      appendColumnLetters(column, builder);
      return TextUtil.asString(builder.append(row + 1));
   }

   public static String toCellName(int row, int column, boolean absoluteRow, boolean absoluteColumn) {
      // The row is made one-based first. A '$' goes before the letters when absoluteColumn is set
      // and before the row when absoluteRow is set, so (0, 2, true, false) gives "C$1".
      ++row;
      StringBuilder builder = new StringBuilder();
      if (absoluteColumn) {
         builder.append('$');
      }

      appendColumnLetters(column, builder);
      if (absoluteRow) {
         builder.append('$');
      }

      return TextUtil.asString(builder.append(row));
   }

   // Returns {row, column, absolute row flag, absolute column flag}, or null if the text is no reference.
   public static int[] parseReference(char[] chars, int start, int end, boolean allowPartial) {
      // Both stay -1 until their part is read, and -1 is what the presence checks at the end test
      // for.
      int row = -1;
      int column = -1;
      int absoluteColumn = 0;
      int absoluteRow = 0;
      // Scans from start to end inclusive. A '$' is skipped where it stands and detected later by
      // looking one character back from the digit or letter that follows it.
      for (int pos = start; pos <= end; pos++) {
         int ch = chars[pos];
         if (ch != '$') {
            switch (ch) {
               case '0':
               case '1':
               case '2':
               case '3':
               case '4':
               case '5':
               case '6':
               case '7':
               case '8':
               case '9':
                  // A row may appear only once and must run to end: the inner loop reads every
                  // remaining character, and any non-digit returns null, so "3B" and "B3C" are
                  // both rejected.
                  if (row != -1) {
                     return null;
                  }
                  if (pos != start && chars[pos - 1] == '$') {
                     absoluteRow = 1;
                  }
                  while (true) {
                     // Each pass strips '0' from the digit just added, leaving the decimal value,
                     // which then becomes a zero-based row.
                     ch -= 48;
                     if (++pos > end) {
                        break;
                     }
                     if (!Character.isDigit(chars[pos])) {
                        return null;
                     }
                     ch = ch * 10 + chars[pos];
                  }
                  row = ch - 1;
                  if (row > 1048575) {
                     return null;
                  }
                  break;
               default:
                  switch (ch) {
                     case 'A':
                     case 'B':
                     case 'C':
                     case 'D':
                     case 'E':
                     case 'F':
                     case 'G':
                     case 'H':
                     case 'I':
                     case 'J':
                     case 'K':
                     case 'L':
                     case 'M':
                     case 'N':
                     case 'O':
                     case 'P':
                     case 'Q':
                     case 'R':
                     case 'S':
                     case 'T':
                     case 'U':
                     case 'V':
                     case 'W':
                     case 'X':
                     case 'Y':
                     case 'Z':
                        break;
                     default:
                        switch (ch) {
                           case 'a':
                           case 'b':
                           case 'c':
                           case 'd':
                           case 'e':
                           case 'f':
                           case 'g':
                           case 'h':
                           case 'i':
                           case 'j':
                           case 'k':
                           case 'l':
                           case 'm':
                           case 'n':
                           case 'o':
                           case 'p':
                           case 'q':
                           case 'r':
                           case 's':
                           case 't':
                           case 'u':
                           case 'v':
                           case 'w':
                           case 'x':
                           case 'y':
                           case 'z':
                              break;
                           default:
                              return null;
                        }
                        break;
                  }
                  // Letters are accepted only as the first part, so a second run of letters (as in
                  // "A$B") or letters after digits return null.
                  if (column == -1 && row == -1) {
                     int next = pos + 1;
                     int letterEnd;
                     for (letterEnd = next; letterEnd <= end && Character.isLetter(chars[letterEnd]); letterEnd++) {
                     }
                     if (pos != start && chars[pos - 1] == '$') {
                        absoluteColumn = 1;
                     }
                     // Runs longer than three letters return null.
                     if (letterEnd - pos > 3) {
                        return null;
                     }
                     column = (chars[pos] | 0x20) - 97 + 1;
                     for (; next < letterEnd; next++) {
                        column = androidx.appcompat.widget.e_2.sum(column * 26, chars[next] | 0x20, -97, 1);
                     }
                     // pos is left on the last letter, so the for loop's pos++ lands on the first
                     // character after the run.
                     next--;
                     if (--column > 16383) {
                        return null;
                     }
                     pos = next;
                     break;
                  }
                  return null;
            }
         }
      }
      if (row == -1 && column == -1) {
         return null;
      }
      // With allowPartial, a bare column such as "C" or a bare row such as "5" is returned with -1
      // in the missing slot. Example: "$B$3" gives {2, 1, 1, 1}.
      if (!allowPartial && (row == -1 || column == -1)) {
         return null;
      }
      return new int[]{row, column, absoluteRow, absoluteColumn};
   }

   /** appendColumnLetters under the name the reference writers use. */
   public static void appendColumnName(int column, StringBuilder builder) {
      appendColumnLetters(column, builder);
   }

   /** Appends the A1-style text of the range (A1:C3; a single cell as A1). */
   public static void appendRange(StringBuilder builder, int firstRow, int firstColumn, int lastRow, int lastColumn) {
      appendCellName(firstRow, firstColumn, builder);
      if (firstRow != lastRow || firstColumn != lastColumn) {
         builder.append(':');
         appendCellName(lastRow, lastColumn, builder);
      }
   }
}
