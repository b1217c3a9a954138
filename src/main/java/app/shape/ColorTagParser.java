/*
 * Parses the body of one bracketed format tag from a character array and records the result in the
 * parser's public fields. A tag can yield a color, a numeric code read as hex or looked up by
 * name, or a level held in the low bits of flags. parseTag branches on the tag's first character
 * and matches fixed keywords, ignoring ASCII letter case. It returns the index just past the
 * closing ']' so a caller can keep scanning, and it skips an unrecognized tag up to the next ']'.
 * For '$' tags, the text before the first '-' goes to the caller's StringBuilder through
 * appendQuoted. getFlags, getSubStyle and isExtended read back the bits that parsing leaves in
 * flags.
 */
package app.shape;

import app.chart.geom.ColorCache;
import app.chart.geom.ColorName;
import app.chart3.EscapedTextWriter;
import app.format.ColorNames;

public final class ColorTagParser {
   /**
    * Kept for callers through setText and getText; parseTag never reads it.
    */
   public String text;
   /**
    * Must be non-null before a [ColorN] tag is parsed, because its colorSource is read without a
    * check. When that source is null, the built-in table inside parseTag is used instead.
    */
   public StyleHost context;
   public StyleChain subStyle;
   /**
    * Starts as an empty Color2. Each matched color keyword or palette tag replaces it with another
    * object rather than changing it, and unmatched tags leave it as it was.
    */
   public Color2 color = new Color2();
   /**
    * Set only by '$' tags. It is a short, so four hex digits of 8000 or more wrap to a negative
    * value: F000 is built as 3840 << 4 = 61440, which the cast turns into -4096.
    */
   public short code = 0;
   /**
    * The low two bits hold the level from a DBNum tag, 1 to 3. The bit with value 4 is the one
    * isExtended reports.
    */
   public byte flags = 0;

   /**
    * pos is the first character of the tag body, and end bounds every read. Each keyword check
    * tests its bound before indexing, for example pos + 3 < end for 'red]'. Characters are ORed
    * with 32, which folds ASCII upper case onto lower case, so 'Red]', 'RED]' and 'red]' all set
    * red and return pos + 4. Only the fields a matched tag names are written; the others keep
    * their values from earlier calls.
    */
   public final int parseTag(int pos, int end, StringBuilder out, boolean escape, char[] chars) {
      char first = chars[pos];
      switch(first) {
      case '$': {
         // [$prefix-code]: the prefix is copied to the output, the code is read as hex digits or by name
         ++pos;
         // start marks the beginning of the current run: first the prefix, then, after the first
         // '-', the code.
         int start = pos;
         boolean inPrefix = true;
         boolean namedCode = false;

         while(pos < end) {
            char current = chars[pos];
            switch(current) {
            // Only the first '-' splits prefix from code. Any later '-' turns the whole code into
            // a name for ColorNames, so '$x-a-b' looks up 'a-b'.
            case '-':
               if (inPrefix) {
                  appendQuoted(start, pos, out, escape, chars);
                  start = pos + 1;
                  inPrefix = false;
               } else {
                  namedCode = true;
               }
               break;
            case ']':
               // A tag without '-' is all prefix: '[$EUR]' writes EUR through appendQuoted and
               // leaves code unchanged.
               if (inPrefix) {
                  appendQuoted(start, pos, out, escape, chars);
                  return pos + 1;
               } else {
                  // An empty code, as in '[$EUR-]', also leaves code unchanged. The prefix was
                  // already written when the '-' was seen.
                  if (start >= pos) {
                     return pos + 1;
                  }

                  String name;
                  if (namedCode) {
                     name = new String(chars, start, pos - start);
                     this.code = ColorNames.parseCode(name);
                     return pos + 1;
                  }

                  // at most the last four characters are read as hex digits
                  int digitPos = pos - 4;
                  // Characters before the last four are never read, so '12345' gives the digits
                  // 2345. If any of the digits read is not hex, the whole code string goes to
                  // ColorNames.parseCode instead.
                  if (start >= digitPos) {
                     digitPos = start;
                  }

                  // Example: for '[$USD-409]', digitPos equals start. code becomes 4, then (4 <<
                  // 4) + 0 = 64, then (64 << 4) + 9 = 1033. hexDigitValue returns 16 for a non-hex
                  // character, which the <= 15 test rejects.
                  int digit = hexDigitValue(chars[digitPos]) & 255;
                  if (digit <= 15) {
                     this.code = (short)(digit & 255);
                     ++digitPos;
                     if (digitPos == pos) {
                        return pos + 1;
                     } else {
                        digit = hexDigitValue(chars[digitPos]) & 255;
                        if (digit <= 15) {
                           this.code = (short)((short)(this.code << 4) + digit);
                           ++digitPos;
                           if (digitPos == pos) {
                              return pos + 1;
                           } else {
                              digit = hexDigitValue(chars[digitPos]) & 255;
                              if (digit <= 15) {
                                 this.code = (short)((short)(this.code << 4) + digit);
                                 ++digitPos;
                                 if (digitPos == pos) {
                                    return pos + 1;
                                 } else {
                                    digit = hexDigitValue(chars[digitPos]) & 255;
                                    if (digit <= 15) {
                                       this.code = (short)((short)(this.code << 4) + digit);
                                       return pos + 1;
                                    } else {
                                       name = new String(chars, start, pos - start);
                                       this.code = ColorNames.parseCode(name);
                                       return pos + 1;
                                    }
                                 }
                              } else {
                                 name = new String(chars, start, pos - start);
                                 this.code = ColorNames.parseCode(name);
                                 return pos + 1;
                              }
                           }
                        } else {
                           name = new String(chars, start, pos - start);
                           this.code = ColorNames.parseCode(name);
                           return pos + 1;
                        }
                     }
                  } else {
                     name = new String(chars, start, pos - start);
                     this.code = ColorNames.parseCode(name);
                     return pos + 1;
                  }
               }
            default:
               break;
            }

            ++pos;
         }
         break;
      }
      // Matches 'blue]' or 'black]'. After 'b' and 'l', the third character picks the branch. pos
      // moves forward while checking, so blue returns the original pos + 5 and black the original
      // pos + 6, each the index after ']'.
      case 'B':
      case 'b':
         // This bound covers the ']' of 'blue]'. The black branch tests its extra character
         // against end separately, through close.
         if (pos + 4 < end) {
            ++pos;
            char second = chars[pos];
            if (second != 'l' && second != 'L') {
               break;
            }

            ++pos;
            char third = chars[pos];
            // For blue, pos now sits on the 'u', so pos + 1 must be 'e' and pos + 2 must be ']'.
            if (third == 'U' || third == 'u') {
               if (chars[pos + 2] == ']' && (chars[pos + 1] | 32) == 101) {
                  this.color = Color2.blue();
                  pos += 3;
                  return pos;
               }
               break;
            }

            if (third != 'A' && third != 'a') {
               break;
            }

            int close = pos + 3;
            if (close < end && chars[close] == ']' && (chars[pos + 1] | 32) == 99 && (chars[pos + 2] | 32) == 107) {
               this.color = Color2.black();
               pos += 4;
               return pos;
            }
         }
         break;
      case 'C':
      case 'c': {
         // For 'cyan]', close is the ']' at pos + 4. For 'color', the same position must hold the
         // final 'r'.
         int close = pos + 4;
         if (close < end) {
            char second = chars[pos + 1];
            if (second == 'Y' || second == 'y') {
               if (chars[close] == ']' && (chars[pos + 2] | 32) == 97 && (chars[pos + 3] | 32) == 110) {
                  this.color = ColorCache.getNamedColor(ColorName.Cyan);
                  return pos + 5;
               }
               break;
            }

            if (second != 'O' && second != 'o') {
               break;
            }

            // [ColorN]: palette index from 1 to 56
            if (pos + 6 < end && (chars[pos + 2] | 32) == 108 && (chars[pos + 3] | 32) == 111 && (chars[close] | 32) == 114) {
               pos += 5;
               char tens = chars[pos];
               if (tens >= '0' && tens <= '9') {
                  int paletteIndex = tens - 48;
                  ++pos;
                  char ones = chars[pos];
                  if (ones >= '0' && ones <= '9') {
                     paletteIndex = paletteIndex * 10 + (ones - 48);
                     ++pos;
                  }

                  if (chars[pos] == ']' && paletteIndex > 0 && paletteIndex < 57) {
                     Color2 indexed;
                     resolve: {
                        // With a color source, index n is fetched from the workbook palette at n +
                        // 7, the same shift the built-in table uses.
                        CallbackWrapper source = this.context.colorSource;
                        if (source != null) {
                           // A non-null color source holds the workbook's palette (the
                           // CallbackWrapper DocumentConfig makes); otherwise the cast throws.
                           CallbackWrapper paletteSource = source;
                           if (paletteIndex > 0 && paletteIndex < 57) {
                              Stylesheet book = (Stylesheet) paletteSource.target;
                              paletteIndex += 7;
                              indexed = book.getPaletteColor(paletteIndex);
                           } else {
                              indexed = new Color2();
                           }
                        } else if (paletteIndex >= 1 && paletteIndex <= 56) {
                           // built-in default palette
                           paletteIndex += 7;
                           int rgb;
                           // Each case gives a packed RGB int for Color2.fromInt. An index with
                           // no case yields an empty Color2 through the labelled break.
                           switch(paletteIndex) {
                           case 0:
                           case 8:
                              rgb = 0;
                              break;
                           case 1:
                           case 9:
                              rgb = 16777215;
                              break;
                           case 2:
                           case 10:
                              rgb = 255;
                              break;
                           case 27:
                           case 41:
                              rgb = 16777164;
                              break;
                           case 3:
                           case 11:
                              rgb = 65280;
                              break;
                           case 4:
                           case 12:
                           case 39:
                              rgb = 16711680;
                              break;
                           case 5:
                           case 13:
                           case 34:
                              rgb = 65535;
                              break;
                           case 6:
                           case 14:
                           case 33:
                              rgb = 16711935;
                              break;
                           case 7:
                           case 15:
                           case 35:
                              rgb = 16776960;
                              break;
                           case 16:
                           case 37:
                              rgb = 128;
                              break;
                           case 17:
                              rgb = 32768;
                              break;
                           case 18:
                           case 32:
                              rgb = 8388608;
                              break;
                           case 19:
                              rgb = 32896;
                              break;
                           case 20:
                           case 36:
                              rgb = 8388736;
                              break;
                           case 21:
                           case 38:
                              rgb = 8421376;
                              break;
                           case 22:
                              rgb = 12632256;
                              break;
                           case 23:
                              rgb = 8421504;
                              break;
                           case 24:
                              rgb = 16751001;
                              break;
                           case 25:
                           case 61:
                              rgb = 6697881;
                              break;
                           case 26:
                              rgb = 13434879;
                              break;
                           case 28:
                              rgb = 6684774;
                              break;
                           case 29:
                              rgb = 8421631;
                              break;
                           case 30:
                              rgb = 13395456;
                              break;
                           case 31:
                              rgb = 16764108;
                              break;
                           case 40:
                              rgb = 16763904;
                              break;
                           case 42:
                              rgb = 13434828;
                              break;
                           case 43:
                              rgb = 10092543;
                              break;
                           case 44:
                              rgb = 16764057;
                              break;
                           case 45:
                              rgb = 13408767;
                              break;
                           case 46:
                              rgb = 16751052;
                              break;
                           case 47:
                              rgb = 10079487;
                              break;
                           case 48:
                              rgb = 16737843;
                              break;
                           case 49:
                              rgb = 13421619;
                              break;
                           case 50:
                              rgb = 52377;
                              break;
                           case 51:
                              rgb = 52479;
                              break;
                           case 52:
                              rgb = 39423;
                              break;
                           case 53:
                              rgb = 26367;
                              break;
                           case 54:
                              rgb = 10053222;
                              break;
                           case 55:
                              rgb = 9868950;
                              break;
                           case 56:
                              rgb = 6697728;
                              break;
                           case 57:
                              rgb = 6723891;
                              break;
                           case 58:
                              rgb = 13056;
                              break;
                           case 59:
                              rgb = 13107;
                              break;
                           case 60:
                              rgb = 13209;
                              break;
                           case 62:
                              rgb = 10040115;
                              break;
                           case 63:
                              rgb = 3355443;
                              break;
                           default:
                              indexed = new Color2();
                              break resolve;
                           }
                           // ORing with 0xFF000000 sets the top eight bits above the 24-bit table
                           // value before Color2.fromInt builds the color.
                           indexed = Color2.fromInt(0xFF000000 | rgb);
                        } else {
                           indexed = new Color2();
                        }
                     }

                     // pos is on the ']' after the digits, so pos + 1 is the index past the tag.
                     this.color = indexed;
                     return pos + 1;
                  }
               }
            }
         }
         break;
      }
      // Matches 'dbnum', one digit from 1 to 3, and ']'. For example, '[DBNum2]' stores 2 in flags
      // and returns pos + 7. A digit of 0 or 4 to 9 makes the tag fall through to the skip loop.
      case 'D':
      case 'd':
         if (pos + 6 < end && chars[pos + 6] == ']' && (chars[pos + 1] | 32) == 98 && (chars[pos + 2] | 32) == 110 && (chars[pos + 3] | 32) == 117 && (chars[pos + 4] | 32) == 109) {
            char level = chars[pos + 5];
            if (level > '0' && level < '4') {
               // Assigning the whole byte replaces every bit, so the bit read by isExtended is
               // cleared as well.
               this.flags = (byte)(level - 48);
               return pos + 7;
            }
         }
         break;
      // The remaining keyword cases each check that the whole word and its ']' lie before end.
      // They then return the index after ']': 'green]' gives pos + 6, 'white]' pos + 6 and
      // 'yellow]' pos + 7.
      case 'G':
      case 'g':
         if (pos + 5 < end && chars[pos + 5] == ']' && (chars[pos + 1] | 32) == 114 && (chars[pos + 2] | 32) == 101 && (chars[pos + 3] | 32) == 101 && (chars[pos + 4] | 32) == 110) {
            this.color = Color2.green();
            return pos + 6;
         }
         break;
      case 'M':
      case 'm':
         // matchMagenta sets the color itself when it matches, so only the length of 'magenta]' is
         // added here.
         if (this.matchMagenta(chars, pos, end)) {
            return pos + 8;
         }
         break;
      case 'R':
      case 'r':
         if (pos + 3 < end && chars[pos + 3] == ']' && (chars[pos + 1] | 32) == 101 && (chars[pos + 2] | 32) == 100) {
            this.color = Color2.red();
            return pos + 4;
         }
         break;
      case 'W':
      case 'w':
         if (pos + 5 < end && chars[pos + 5] == ']' && (chars[pos + 1] | 32) == 104 && (chars[pos + 2] | 32) == 105 && (chars[pos + 3] | 32) == 116 && (chars[pos + 4] | 32) == 101) {
            this.color = Color2.white();
            return pos + 6;
         }
         break;
      case 'Y':
      case 'y':
         if (pos + 6 < end && chars[pos + 6] == ']' && (chars[pos + 1] | 32) == 101 && (chars[pos + 2] | 32) == 108 && (chars[pos + 3] | 32) == 108 && (chars[pos + 4] | 32) == 111 && (chars[pos + 5] | 32) == 119) {
            this.color = ColorCache.getNamedColor(ColorName.Yellow);
            return pos + 7;
         }
         break;
      default: {
         // Chinese color names: a color character followed by '色'
         if (pos + 2 < end) {
            char third = chars[pos + 2];
            if (third == ']') {
               char second = chars[pos + 1];
               if (second == '色') {
                  if (first == '白') {
                     this.color = Color2.white();
                     return pos + 3;
                  } else if (first == '红') {
                     this.color = Color2.red();
                     return pos + 3;
                  } else if (first == '绿') {
                     this.color = Color2.green();
                     return pos + 3;
                  } else if (first == '蓝') {
                     this.color = Color2.blue();
                     return pos + 3;
                  } else if (first == '黄') {
                     this.color = ColorCache.getNamedColor(ColorName.Yellow);
                     return pos + 3;
                  } else if (first == '黑') {
                     this.color = Color2.black();
                     return pos + 3;
                  }
                  break;
               }

               // '洋红' is the one two-character name without '色'.
               if (first == '洋' && second == '红') {
                  this.color = ColorCache.getNamedColor(ColorName.Magenta);
                  return pos + 3;
               }
               break;
            }

            // '蓝绿色]' is consumed as a four-character tag but sets no color, so the previous color
            // stays.
            if (pos + 3 < end && chars[pos + 3] == ']' && third == '色' && first == '蓝' && chars[pos + 1] == '绿') {
               return pos + 4;
            }
         }
         break;
      }
      }

      // Fallback for every unmatched path: skip to the next ']' and return the index after it, or
      // end if none follows. color, code and flags are left as they were. A '$' tag that never
      // closes arrives here with pos already at end.
      for(; pos < end; ++pos) {
         if (chars[pos] == ']') {
            return pos + 1;
         }
      }

      return pos;
   }

   /**
    * Looks for 'magenta]' at pos using the same case folding as parseTag. When it matches, it sets
    * color as a side effect, so callers need only the boolean.
    */
   public final boolean matchMagenta(char[] chars, int pos, int end) {
      if (pos + 7 < end && chars[pos + 7] == ']' && (chars[pos + 1] | 32) == 97 && (chars[pos + 2] | 32) == 103 && (chars[pos + 3] | 32) == 101 && (chars[pos + 4] | 32) == 110 && (chars[pos + 5] | 32) == 116 && (chars[pos + 6] | 32) == 97) {
         this.color = ColorCache.getNamedColor(ColorName.Magenta);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns the value of one hex digit in either case, or 16 for any other character. Callers
    * treat anything above 15 as not a hex digit.
    */
   public static byte hexDigitValue(char ch) {
      switch(ch) {
      case '0':
         return 0;
      case '1':
         return 1;
      case '2':
         return 2;
      case '3':
         return 3;
      case '4':
         return 4;
      case '5':
         return 5;
      case '6':
         return 6;
      case '7':
         return 7;
      case '8':
         return 8;
      case '9':
         return 9;
      default:
         switch(ch) {
         case 'A':
            return 10;
         case 'B':
            return 11;
         case 'C':
            return 12;
         case 'D':
            return 13;
         case 'E':
            return 14;
         case 'F':
            return 15;
         default:
            switch(ch) {
            case 'a':
               return 10;
            case 'b':
               return 11;
            case 'c':
               return 12;
            case 'd':
               return 13;
            case 'e':
               return 14;
            case 'f':
               return 15;
            default:
               return 16;
            }
         }
      }
   }

   /**
    * Writes chars from 'from' up to 'to' into out, and does nothing for an empty range or a null
    * out. With escape set, EscapedTextWriter.writeEscaped does the work. Otherwise each run
    * between double quotes is wrapped in quotes and each '"' becomes backslash-quote, so a"b is
    * written as "a"\""b".
    */
   public static void appendQuoted(int from, int to, StringBuilder out, boolean escape, char[] chars) {
      if (from < to && out != null) {
         if (escape) {
            EscapedTextWriter.writeEscaped(from, to, out, chars);
         } else {
            int runStart = from;

            for(from = runStart; from < to; ++from) {
               if (chars[from] == '"') {
                  // An empty run, as with a leading quote or two quotes in a row, writes only the
                  // escaped quote.
                  if (from > runStart) {
                     out.append('"');
                     out.append(chars, runStart, from - runStart);
                     out.append('"');
                  }

                  out.append("\\\"");
                  runStart = from + 1;
               }
            }

            // Writes the text after the last quote, or the whole range when it holds no quote.
            if (runStart < to) {
               out.append('"');
               out.append(chars, runStart, to - runStart);
               out.append('"');
            }
         }

      }
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final String getText() {
      return this.text;
   }

   public final short getCode() {
      return this.code;
   }

   /**
    * Only the low two bits are returned, so the result is a level from 0 to 3.
    */
   public final int getFlags() {
      return this.flags & 255 & 3;
   }

   /**
    * Returns null when the level is 0. Otherwise it builds a StyleChain from the level on the
    * first call and returns that same object on later calls, without comparing the level again.
    */
   public final StyleChain getSubStyle() {
      byte current = this.flags;
      if ((current & 255 & 3) == 0) {
         return null;
      } else {
         if (this.subStyle == null) {
            this.subStyle = new StyleChain(this, current & 255 & 3);
         }

         return this.subStyle;
      }
   }

   /**
    * Tests the bit with value 4. parseTag never sets this bit, and a DBNum tag clears it.
    */
   public final boolean isExtended() {
      return (this.flags & 255 & 4) != 0;
   }
}
