/*
 * Splits a format pattern into literal sections at each '@', then renders a value by writing the
 * value's text into the gaps between those sections. The constructor parses the pattern once and
 * fills sections, totalLength and the parallel repeat arrays. formatValue picks formatNumber or
 * formatText by state code, and both fall back to formatSections when the pattern has one section.
 * formatText and fillSection share the cursors textPos and sectionIndex, which formatText resets
 * on each call, so two renders on one instance cannot overlap.
 */
package app.shape;

import app.util.TextUtil;
import java.util.ArrayList;
import app.util.ListUtil;

public final class FormatSpec extends AbstractTokenizer
{
   /**
    * One entry per section; an entry is null where the text before, between or after the '@'
    * characters was empty.
    */
   public char[][] sections;
   /**
    * Sum of the lengths of the non-null sections, used to size the output of formatText.
    */
   public int totalLength;
   /**
    * Section index at which each '_' or '*' marker was found; the values never decrease, because
    * they come from the growing section list.
    */
   public int[] repeatPositions;
   /**
    * Offset of each marker within its own section's text.
    */
   public int[] repeatCounts;
   /**
    * Encoded marker words (see the constructor); formatText and formatSections hand this array to
    * the view as its marks.
    */
   public int[] repeatFlags;
   /**
    * Cursors shared by formatText and fillSection: the next marker to place, and the write
    * position in the output array.
    */
   public int sectionIndex;
   public int textPos;

   public FormatSpec(ColorTagParser data, String text)
   {
      super(data);

      // A null text falls back to the parser's own text.
      char[] spec = (text == null ? data.text : text).toCharArray();
      int end = spec.length;
      ArrayList result = new ArrayList(3);
      StringBuilder token = new StringBuilder(0 + end);
      int pos = 0;
      ArrayList positions = null;
      ArrayList counts = null;
      ArrayList repeats = null;

      while(pos < end)
      {
         char c = spec[pos];

         // Each '@' closes the current section, so a pattern with k '@' characters yields k + 1
         // sections; e.g. "a@@b" gives "a", null, "b".
         if(c == '@')
         {
            if(token.length() > 0)
            {
               ListUtil.add(TextUtil.asString(token), result);

               token.setLength(0);
            }
            else
               ListUtil.add(null, result);
         }
         else if(c == '_' || c == '*')
         {
            // A '_' or '*' takes the next character as its argument; the shared ++pos below skips
            // that character. A trailing '_' or '*' with nothing after it is dropped.
            if(pos + 1 < end)
            {
               if(positions == null)
               {
                  positions = new ArrayList(3);
                  counts = new ArrayList(3);
                  repeats = new ArrayList(3);
               }

               // The marker is recorded at the current section index and at the current offset in
               // that section, and adds no text of its own.
               ListUtil.add(result.size(), positions);
               ListUtil.add(token.length(), counts);

               boolean rep = spec[pos] == '*';

               // offset in the low bits, 0x8000 marks '*', the following character above bit 16
               ListUtil.add(token.length() |
                  ((int)spec[++pos] << 16) | (rep ? 32768 : 0), repeats);
            }
         }
         else if(c == '"')
         {
            // Quoted text is copied literally up to the closing quote, which the ++pos after this
            // branch skips; an unclosed quote runs to the end of the pattern.
            while(++pos < end)
            {
               c = spec[pos];

               if(c == '"')
                  break;
               token.append(c);
            }
         }
         else if(c == '[')
         {
            // parseTag returns the position after the bracketed tag, so the usual increment is
            // skipped.
            pos = this.context.parseTag(pos, end, token, true, spec);

            continue;
         }
         else if(c == '\\')
         {
            // A backslash makes the next character literal; a trailing backslash is dropped.
            if(++pos < end)
               token.append(spec[pos]);
         }
         else
            token.append(c);
         ++pos;
      }

      // The text after the last '@' always forms the final section, so sections is never empty.
      if(token.length() > 0)
         ListUtil.add(TextUtil.asString(token), result);
      else
         ListUtil.add(null, result);

      sections = new char[result.size()][];

      totalLength = 0;

      for(int i = 0; i < sections.length; ++i)
      {
         Object section = result.get(i);

         if(section != null)
         {
            sections[i] = ((String)section).toCharArray();
            totalLength += sections[i].length;
         }
      }

      // The three lists grow together, so index i in each refers to the same marker.
      if(repeats != null)
      {
         repeatFlags = new int[repeats.size()];
         repeatPositions = new int[repeats.size()];
         repeatCounts = new int[repeats.size()];

         for(int i = 0; i < repeatFlags.length; ++i)
         {
            repeatPositions[i] = ((Integer)positions.get(i)).intValue();
            repeatCounts[i] = ((Integer)counts.get(i)).intValue();
            repeatFlags[i] = ((Integer)repeats.get(i)).intValue();
         }
      }
   }
   @Override
   public final int getPageCount()
   {
      return 1;
   }
   @Override
   public final int getDepth()
   {
      return 1;
   }
   /**
    * True when the pattern had no '@'.
    */
   public final boolean isSingleSection()
   {
      return sections.length < 2;
   }
   /**
    * Before copying the section text, places every marker recorded for this section at its output
    * position, which is textPos plus its in-section offset. Section numbers must come in
    * increasing order, as they do from formatText.
    */
   public final void fillSection(char[] format, int section, CompactText view)
   {
      if(repeatFlags != null)
         while(sectionIndex < repeatPositions.length
            && repeatPositions[sectionIndex] == section)
         {
            view.setMark(sectionIndex, textPos + repeatCounts[sectionIndex]);
            ++sectionIndex;
         }

      char[] s = sections[section];

      if(s != null)
      {
         System.arraycopy(s, 0, format, textPos, s.length);
         textPos += s.length;
      }
   }
   public final void formatText(String text, CompactText node, boolean negative)
   {
      // With one section the value text is not spliced in: a negative call shows only the literal
      // section, and otherwise the text is set as it is.
      if(isSingleSection())
      {
         if(negative)
            formatSections(node, false);
         else
         {
            node.marks = null;
            new Color2();
            node.setText(1, text);
         }
      }
      else
      {
         if(repeatFlags != null)
            node.marks = repeatFlags;

         char[] copy = text.toCharArray();
         // The value text fills each gap between sections; e.g. sections "(" and ")" with text
         // "12" give a length of 1 * 2 + 2 = 4 and the output "(12)".
         char[] format = new char[(sections.length - 1) * copy.length + totalLength];
         int i = 0;

         // Resets the shared cursors so each call starts at the beginning of the output and of the
         // marker list.
         textPos = 0;
         sectionIndex = 0;

         fillSection(format, 0, node);

         for(i = 1; i < sections.length; ++i)
         {
            System.arraycopy(copy, 0, format, textPos, copy.length);
            textPos += copy.length;

            fillSection(format, i, node);
         }

         node.level = 1;
         node.chars = format;
      }
   }
   public final void formatNumber(FragmentLifecycleHolder we, double number, CompactText node, boolean negative)
   {
      // A single-section pattern shows its literal text, with a leading '-' when the number is
      // below zero.
      if(isSingleSection())
         formatSections(node, number < 0 ? true : false);
      else
      {
         String text;

         // Otherwise the number is formatted through the default node's view with state 14, or
         // becomes empty text when negative is set.
         if(!negative)
            text = this.context.context.defaultNode().createView(we,
               14, Double.valueOf(number)).text();
         else
            text = "";

         node.marks = null;
         new Color2();
         node.setText(1, text);
      }
   }
   /**
    * Shows the first section as the whole result, prefixing '-' when negative and moving every
    * marker one place right to make room for it. An empty first section gives just "-" or empty
    * chars.
    */
   public final void formatSections(CompactText view, boolean negative)
   {
      if(repeatFlags != null)
      {
         view.marks = repeatFlags;

         for(int i = 0; i < repeatFlags.length; ++i)
            view.setMark(i, negative ? repeatCounts[i]
               + 1 : repeatCounts[i]);
      }

      char[] copy;

      if(negative)
      {
         if(sections[0] == null)
            copy = new char[] { '-' };
         else
         {
            copy = new char[1 + sections[0].length];
            System.arraycopy(sections[0], 0, copy, 1, sections[0].length);
            copy[0] = '-';
         }
      }
      else
         copy = sections[0] == null ? CompactText.EMPTY_CHARS : sections[0];
      view.level = 1;
      view.chars = copy;
   }
   @Override
   public final CompactText createView(FragmentLifecycleHolder we, int state, Object data)
   {
      return formatValue(we, state, data, false);
   }
   /**
    * The base tokenizer builds the view first; only a result at level 7 is reformatted by this
    * pattern, and any other result is returned unchanged.
    */
   public final CompactText formatValue(FragmentLifecycleHolder we, int state, Object data, boolean negative)
   {
      CompactText node = super.createView(we, state, data);

      if(node.level != 7)
         return node;

      String text = "TRUE";

      // States 9, 14 and 16 carry an Integer, a Double or a DateValue and are all formatted as
      // numbers. State 3 is a Boolean shown as TRUE or FALSE, and any other state is formatted as
      // text.
      switch(state)
      {
         case 9:
            double number = (Integer)data;

            formatNumber(we, number, node, negative);

            return node;
         case 14:
            double value = ((Double)data).doubleValue();

            formatNumber(we, value, node, negative);

            return node;
         case 16:
            double val = evaluateNumber((DateValue)data);

            formatNumber(we, val, node, negative);

            return node;
         case 3:
            boolean flag = ((Boolean)data).booleanValue();

            if(!flag)
               text = "FALSE";

            break;
         default:
            text = TextUtil.asString(data);

            break;
      }

      formatText(text, node, negative);

      return node;
   }
}
