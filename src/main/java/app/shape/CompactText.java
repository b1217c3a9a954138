/*
 * Holds one formatted text as a char array, plus an optional array of packed marks that pick
 * positions where, at render time, a character is inserted, replaced by a space, or repeated.
 * setText and initEmpty fill the state, and reset returns it to level 7 with no marks. render,
 * buildChars and writeTo lay the marks over the characters. A null marks array means the plain
 * characters are the whole result.
 */
package app.shape;

public final class CompactText {

   public static final char[] EMPTY_CHARS = new char[0];
   public static final int[] EMPTY_MARKS = new int[]{2326528};
   public int level = 7;
   public char[] chars = EMPTY_CHARS;
   public boolean compacted = false;
   // Each mark holds its character in the high 16 bits, a flag in bit 15 and an offset in the low 15 bits
   public int[] marks;


   public CompactText() {
      new Color2();
   }

   public final void initEmpty() {
      this.compacted = true;
      this.level = 1;
      this.chars = EMPTY_CHARS;
      this.marks = EMPTY_MARKS;
   }

   public final void reset() {
      this.level = 7;
      this.chars = EMPTY_CHARS;
      new Color2();
      this.compacted = false;
      this.marks = null;
   }

   public final String text() {
      // An empty array gives the empty literal instead of building a new String.
      return this.chars.length < 1 ? "" : new String(this.chars);
   }

   public final String render(int repeat, boolean useSpaces) {
      return this.marks == null ? this.text() : new String(this.buildChars(repeat, useSpaces));
   }

   public final boolean isEmpty() {
      return this.chars.length < 1;
   }

   public final void setText(int level, String text) {
      this.level = level;
      this.chars = text.toCharArray();
   }

   public final int markCount() {
      return this.marks == null ? 0 : this.marks.length;
   }

   public final boolean isMarked(int index) {
      // The char '耀' is 0x8000, the bit-15 flag.
      return (this.marks[index] & '耀') != 0;
   }

   public final int offsetAt(int index) {
      return this.marks[index] & 32767;
   }

   public final char charAt(int index) {
      return (char)(this.marks[index] >> 16 & 65535);
   }

   public final void setMark(int index, int offset) {
      // The mask -32768 keeps the character and flag bits and clears the low 15 bits before the
      // new offset is ORed in. The offset must fit in 15 bits, or it would also set the flag bit.
      this.marks[index] &= -32768;
      this.marks[index] |= offset;
   }

   public final char[] buildChars(int repeat, boolean useSpaces) {
      if (this.marks == null) {
         return this.chars;
      } else {
         if (repeat < 0) {
            repeat = 0;
         }

         int index = 0;
         int markedCount = 0;

         while (index < this.marks.length) {
            if (this.isMarked(index)) {
               markedCount++;
            }

            index++;
         }

         // Each unmarked mark adds one character and only one marked mark adds repeat characters.
         // With 5 chars, 3 marks of which 1 is marked, and repeat 2, the size is 5 + (3 - 1 + 2) =
         // 9. With repeat 0 the marked ones add nothing.
         int end = this.chars.length + (markedCount > 0 ? this.marks.length - markedCount + repeat : this.marks.length);
         char[] result = new char[end];
         int copyEnd = this.chars.length;
         if (repeat < 1) {
            markedCount = 0;
         }

         // Fills the result from its right end. For each mark it copies the characters from the
         // mark's offset up to the previous offset, then writes the mark's character, or
         // characters, just before them. This relies on offsets rising with the mark index.
         for (int mark = this.marks.length - 1; mark > -1; mark--) {
            boolean expand;
            if (this.isMarked(mark)) {
               // Only the last marked position is repeated, the other marked ones are dropped
               if (markedCount < 1) {
                  continue;
               }

               markedCount = 0;
               expand = true;
            } else {
               expand = false;
            }

            int offset = this.offsetAt(mark);
            int length = copyEnd - offset;
            if (length > 0) {
               System.arraycopy(this.chars, offset, result, end - length, length);
            }

            end -= length;
            if (expand) {
               char fill = this.charAt(mark);

               for (int count = 0; count < repeat; count++) {
                  end--;
                  result[end] = fill;
               }
            } else {
               end--;
               result[end] = useSpaces ? ' ' : this.charAt(mark);
            }

            copyEnd = offset;
         }

         // Characters before the lowest offset keep their place at the start.
         if (copyEnd > 0) {
            System.arraycopy(this.chars, 0, result, 0, copyEnd);
         }

         return result;
      }
   }

   /**
    * Returns false and leaves target alone when there are no marks. Otherwise it overwrites only
    * the slots of unmarked marks, with their character or a space, counting back from the end of
    * target by the text between offsets. It does not copy the text characters.
    */
   public final boolean writeTo(char[] target, boolean useSpaces) {
      if (this.marks == null) {
         return false;
      } else {
         for (int index = 0; index < this.marks.length; index++) {
            this.isMarked(index);
         }

         int end = target.length;
         int copyEnd = this.chars.length;

         for (int mark = this.marks.length - 1; mark > -1; mark--) {
            if (!this.isMarked(mark)) {
               int offset = this.offsetAt(mark);
               end = end - (copyEnd - offset) - 1;
               char value;
               if (useSpaces) {
                  value = ' ';
               } else {
                  value = this.charAt(mark);
               }

               target[end] = value;
               copyEnd = offset;
            }
         }

         return true;
      }
   }

   /** The formatted text (a format result's text): text(). */
   public final String getText() {
      return this.text();
   }

   public final String toText() {
      return this.text();
   }

   /** The text with its marks applied (render): the value as the writers put it out. */
   public final String text(int repeat, boolean useSpaces) {
      return this.render(repeat, useSpaces);
   }
}
