/*
 * String-literal leaf of a formula match tree, tagged with kind 23. matchSpan advances
 * state.position by the encoded size, and matchRest writes the tag, a length header and the bytes,
 * so both must run under the same parser.wideChars to agree. EncodedString holds ready bytes,
 * LiteralString holds Java text and RangeString points into the parser's char array. The last two
 * encode into a temporary EncodedString on each call and delegate to it. The factories map empty
 * input to EmptyString.
 */
package app.shape;

import app.export2.BinaryUtils;
import app.office.util.OfficeMathUtil;
import app.util.StringUtil2;

public abstract class StringNode implements MatchNode {
   public static StringNode ofRange(int offset, int count) {
      return count == 0 ? new StringNode.EmptyString() : new StringNode.RangeString(offset, count);
   }

   public static StringNode ofString(String text) {
      return text.length() == 0 ? new StringNode.EmptyString() : new StringNode.LiteralString(text);
   }

   /**
    * The result is 3 + headerSize + encoded bytes + trailerSize. The character count goes through
    * writeShort at headerSize, the flag at headerSize + 2 and the text from headerSize + 3. With
    * headerSize 4, no trailer and "ab" compacted to two bytes, the array is 9 bytes with text at 7
    * and 8.
    */
   public static byte[] encodeWithHeader(int headerSize, int trailerSize, String text) {
      byte[] encoded = OfficeMathUtil.toCompactBytes(text);
      byte[] result = new byte[3 + headerSize + encoded.length + trailerSize];
      // flag byte marks an encoding that does not use one byte per character
      if (encoded.length != text.length()) {
         result[headerSize + 2] = 1;
      }

      System.arraycopy(encoded, 0, result, headerSize + 3, encoded.length);
      BinaryUtils.writeShort(headerSize, (short)text.length(), result);
      return result;
   }

   /**
    * True for every variant, whatever the text length.
    */
   @Override
   public final boolean isEmpty() {
      return true;
   }

   public abstract int length();

   /**
    * Matches the tag byte that matchRest writes.
    */
   @Override
   public final byte getKind() {
      return 23;
   }

   /**
    * Reports through the parser that a string has no children; false comes back only if that call
    * returns.
    */
   @Override
   public final boolean sameAs(MatchNode other, FormulaParser2 parser) {
      parser.throwWithMessage("Simple string should not have child.");
      return false;
   }

   /**
    * A leaf, so skipping returns the node unchanged.
    */
   @Override
   public final MatchNode skip(char[] chars, FormulaParser2 parser) {
      return this;
   }

   @Override
   public Selectable scan(char[] chars, FormulaParser2 parser) {
      return new TextValue(this.decodeText(chars));
   }

   public abstract String decodeText(char[] chars);

   @Override
   public final boolean isOptional() {
      return false;
   }

   @Override
   public final int getLength() {
      return 64;
   }

   public static final class EmptyString extends StringNode {
      @Override
      public final MatchNode matchSpan(char[] chars, FormulaParser2 parser, EncodeState state) {
         // Reserves the tag plus two header bytes, with no text.
         state.position += 3;
         return this;
      }

      @Override
      public final MatchNode matchRest(char[] chars, FormulaParser2 parser, EncodeState state) {
         // Writes the tag and skips the two header bytes without writing them, so they keep what
         // the buffer already held.
         state.buffer[state.position++] = 23;
         ++state.position;
         ++state.position;
         return this;
      }

      @Override
      public final int length() {
         return 0;
      }

      @Override
      public final void appendTo(StringBuilder builder) {
         builder.append("\"\"");
      }

      @Override
      public final void emit(char[] chars, FormulaParser2 parser, StringBuilder builder) {
         builder.append("\"\"");
      }

      @Override
      public final Selectable scan(char[] chars, FormulaParser2 parser) {
         return TextValue.EMPTY;
      }

      @Override
      public final String decodeText(char[] chars) {
         return "";
      }

      @Override
      public final String toString() {
         return "\"\"";
      }
   }

   public static final class EncodedString extends StringNode {
      /**
       * Character count. It differs from data.length when the encoding uses more than one byte per
       * character, and that difference picks the flag byte and the decoder.
       */
      public int length;
      public byte[] data;

      public EncodedString(int length, byte[] data) {
         this.length = length;
         this.data = data;
      }

      @Override
      public final MatchNode matchSpan(char[] chars, FormulaParser2 parser, EncodeState state) {
         state.position += 3 + this.data.length;
         return this;
      }

      @Override
      public final MatchNode matchRest(char[] chars, FormulaParser2 parser, EncodeState state) {
         state.buffer[state.position++] = 23;
         // Both branches take three header bytes, matching matchSpan. Wide mode stores the count
         // in one byte, truncated to its low 8 bits, followed by a flag byte. Otherwise the count
         // goes through writeShort and the position moves two bytes, with no flag. A 3-byte
         // encoding of "abc" takes 6 bytes in total.
         if (parser.wideChars) {
            state.buffer[state.position++] = (byte)this.length;
            // flag byte marks an encoding that does not use one byte per character
            if (this.data.length != this.length) {
               state.buffer[state.position] = 1;
            }

            ++state.position;
         } else {
            BinaryUtils.writeShort(state.position++, (short)this.length, state.buffer);
            ++state.position;
         }

         System.arraycopy(this.data, 0, state.buffer, state.position, this.data.length);
         state.position += this.data.length;
         return this;
      }

      @Override
      public final int length() {
         return this.length;
      }

      @Override
      public final void appendTo(StringBuilder builder) {
         // Appends the decoded text, without the quotes that EmptyString adds.
         builder.append(this);
      }

      @Override
      public final void emit(char[] chars, FormulaParser2 parser, StringBuilder builder) {
         builder.append(this);
      }

      @Override
      public final String decodeText(char[] chars) {
         // Uses Unicode decoding when the byte count differs from the character count and Latin-1
         // when they match.
         return this.data.length != this.length ? CharsetCodec.unicode().decode(this.data) : CharsetCodec.latin1().decode(this.data);
      }

      @Override
      public final String toString() {
         return this.data.length != this.length ? CharsetCodec.unicode().decode(this.data) : CharsetCodec.latin1().decode(this.data);
      }
   }

   public static final class LiteralString extends StringNode {
      public final String text;

      public LiteralString(String text) {
         this.text = text;
      }

      @Override
      public final MatchNode matchSpan(char[] chars, FormulaParser2 parser, EncodeState state) {
         // Encodes again on every call, and matchRest repeats the work, so wideChars must not
         // change between the two passes.
         StringNode.EncodedString encoded = new StringNode.EncodedString(this.text.length(), parser.wideChars ? OfficeMathUtil.toCompactBytes(this.text) : CharsetCodec.unicode().encode(this.text));
         return encoded.matchSpan(chars, parser, state);
      }

      @Override
      public final MatchNode matchRest(char[] chars, FormulaParser2 parser, EncodeState state) {
         StringNode.EncodedString encoded = new StringNode.EncodedString(this.text.length(), parser.wideChars ? OfficeMathUtil.toCompactBytes(this.text) : CharsetCodec.unicode().encode(this.text));
         return encoded.matchRest(chars, parser, state);
      }

      @Override
      public final int length() {
         return this.text.length();
      }

      @Override
      public final void appendTo(StringBuilder builder) {
         builder.append(this.text);
      }

      @Override
      public final void emit(char[] chars, FormulaParser2 parser, StringBuilder builder) {
         builder.append(this.text);
      }

      @Override
      public final String decodeText(char[] chars) {
         return this.text;
      }

      @Override
      public final String toString() {
         return this.text;
      }
   }

   public static final class RangeString extends StringNode {
      public final int offset;
      public final int count;

      public RangeString(int offset, int count) {
         this.offset = offset;
         this.count = count;
      }

      @Override
      public final MatchNode matchSpan(char[] chars, FormulaParser2 parser, EncodeState state) {
         // A zero count arises only through the constructor, since ofRange returns EmptyString for
         // it; it takes the bare three-byte header.
         if (this.count == 0) {
            state.position += 3;
            return this;
         } else {
            EncodedString encoded;
            if (parser.wideChars) {
               encoded = new EncodedString(this.count, OfficeMathUtil.encodeUtf16Chars(chars, this.offset, this.count));
            } else {
               encoded = new EncodedString(this.count, CharsetCodec.unicode().encode(chars, this.offset, this.count));
            }

            return encoded.matchSpan(chars, parser, state);
         }
      }

      @Override
      public final MatchNode matchRest(char[] chars, FormulaParser2 parser, EncodeState state) {
         if (this.count == 0) {
            // Only the tag is written; the two header bytes are skipped.
            state.buffer[state.position] = 23;
            state.position += 3;
            return this;
         } else {
            EncodedString encoded;
            if (parser.wideChars) {
               encoded = new EncodedString(this.count, OfficeMathUtil.encodeUtf16Chars(chars, this.offset, this.count));
            } else {
               encoded = new EncodedString(this.count, CharsetCodec.unicode().encode(chars, this.offset, this.count));
            }

            return encoded.matchRest(chars, parser, state);
         }
      }

      @Override
      public final int length() {
         return this.count;
      }

      @Override
      public final void appendTo(StringBuilder builder) {
         // Debug form shows positions, not text: offset 5 and count 3 give "...[5-8]..." inside
         // quotes.
         builder.append("\"...[");
         builder.append(this.offset);
         builder.append('-');
         builder.append(this.offset + this.count);
         builder.append("]...\"");
      }

      @Override
      public final void emit(char[] chars, FormulaParser2 parser, StringBuilder builder) {
         builder.append('"');
         // Copies the real characters between quotes; offset + count must lie within chars.
         builder.append(chars, this.offset, this.count);
         builder.append('"');
      }

      @Override
      public final String decodeText(char[] chars) {
         return new String(chars, this.offset, this.count);
      }

      @Override
      public final String toString() {
         StringBuilder builder = new StringBuilder();
         this.appendTo(builder);
         return StringUtil2.asString(builder);
      }
   }

   /**
    * Same as ofString, including EmptyString for empty text.
    */
   public static StringNode of(String text) {
      return ofString(text);
   }
}
