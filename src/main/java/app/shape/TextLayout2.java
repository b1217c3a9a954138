/*
 * Turns a list of chart sources into measured, positioned text pieces inside a frame and draws
 * them. layoutText rewrites the items list in place: it splits runs at newlines, whitespace and
 * CJK boundaries and measures each piece. flowLines then places the pieces with wrapping,
 * alignRuns and alignVertical shift them as paragraphStyle asks, and balanceBaselines moves
 * shorter words on mixed-height lines. draw calls layoutText on first use and then renders each
 * word run with its resolved font and style tweaks. Every measuring helper reads the canvas and
 * vertical fields, and only layoutText and draw set them, so one of those calls must run first.
 */
package app.shape;

import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.math.MixedHelpers;
import app.chart2.PieChartRenderer;
import app.util.ListUtil;
import app.matching.MatchItem;
import app.pdf.DrawingUtils;
import app.pdf.FontDescriptor;
import app.pdf.FontStyle;
import app.regex.RegexMatcher;
import app.regex.RegexPattern;
import app.util.StringUtil2;
import java.util.ArrayList;

/**
 * Lays out styled text runs inside a rectangle: splits them into words, whitespace and
 * line breaks (kinds 2, 1 and 0), wraps and aligns them, and draws them.
 */
public final class TextLayout2
        {
   /**
    * In layoutText, rowIndex picks the horizontal alignment: 0 leaves lines where flowLines put
    * them, 1 centres them, and any other value pushes them to the right edge. columnIndex picks
    * the vertical one: 0 keeps the top, 2 pushes the block to the bottom, and any other value
    * centres it.
    */
   public CellPosition paragraphStyle;
   /**
    * Raw list of TextItem. layoutText replaces the runs with their split pieces, and each piece
    * then carries the size and bounds that draw reads.
    */
   public ArrayList items;
   /**
    * Height of "A" in defaultFont times heightScale. flowLines and alignVertical use it as the
    * advance for a line that has no word to measure.
    */
   public float lineHeight;
   public Rect2 bounds;
   /**
    * Set by layoutText and draw and read by every measuring helper.
    */
   public BaseDrawingContext canvas;
   /**
    * When true, measureRun swaps width and height, so the widths summed along a line are the
    * text's measured heights.
    */
   public boolean vertical = false;
   public Font defaultFont;
   /**
    * Multiplied into each measured width in layoutText. The constructor sets both scales to 1, so
    * by default sizes pass through unchanged.
    */
   public float widthScale;
   /**
    * Multiplied into each measured height, into lineHeight and into the offsets balanceBaselines
    * applies.
    */
   public float heightScale;
   /**
    * Set once layoutText has placed the items. draw then keeps their bounds instead of resetting
    * them and laying out again.
    */
   public boolean laidOut = false;
   /**
    * When set, layoutText splits words at CJK boundaries, and resolveFont first tries this run's
    * major font for text holding CJK characters.
    */
   public ThemeFontRun fallbackFont;
   /**
    * When non-null, resolveFont throws SheetStateException instead of returning a substituted
    * font; only its presence is checked.
    */
   public PieChartRenderer substitutionListener;
   /**
    * Set by draw before its own layoutText call. It makes flowLines end by passing each line to
    * packRange.
    */
   public boolean pendingJustify = false;
   /**
    * Enables packRange and the extra right alignment draw applies when rowIndex is 0.
    */
   public boolean adjustOffsets = false;
   /**
    * Gates balanceBaselines' pass over the last line; earlier lines are adjusted whatever its
    * value.
    */
   public boolean trimTrailing = true;

   public TextLayout2( IntRect bounds , CellPosition style , EventList items , Font baseFont, boolean adjustOffsets )
   {
      // The IntRect's fields are copied into a Rect2, so the rest of the layout works in floats.
      this( new Rect2( bounds.x , bounds.y , bounds.width , bounds.height ),
         style , items , baseFont, adjustOffsets);
   }

   public TextLayout2( Rect2 bounds , CellPosition style , EventList items , Font baseFont,  boolean adjustOffsets )
   {
      this.bounds = bounds;
      this.paragraphStyle = style;
         this.items = new ArrayList();
      // Each source becomes one word run (kind 2) holding its name, font, colour and input state.
      // Splitting into lines, words and whitespace waits for layoutText.
      for(int i = 0; i < items.count(); i++)
      {
         ChartSource chartSource = items.getOrNull( i );
         ListUtil.append(
            new TextItem(
               chartSource.getName() , chartSource.getFont() , chartSource.getColor() , chartSource.getInputState() , 2
            ),
            this.items
         );
      }
      this.defaultFont = baseFont;
      widthScale = 1;
      heightScale = 1;
      this.adjustOffsets = adjustOffsets;
   }

   /**
    * Shifts each laid-out line sideways so that its width, less trailing whitespace, is centred
    * (centered true) or flush with the frame's right edge (false). Lines are told apart by an
    * increase in bounds.y between consecutive non-break runs. Break runs add no width but still
    * move with their line. Example: frame width 100 and a line of "ab" (30), space (5), "cd" (20),
    * space (5) give width 60; dropping the trailing space gives 55, so the centred shift is 22.5
    * and the right shift 45.
    */
   public static void alignRuns( ArrayList items , Rect2 frame , boolean centered )
   {
      float rangeLength = 0;
      // Starting at the largest float means the first run never counts as opening a new line.
      float lastY = Float.MAX_VALUE;
      int rangeStart = 0;
      for(int splitIndex = 0; splitIndex < items.size(); splitIndex++)
      {
         TextItem textItem = (TextItem) items.get( splitIndex );
         if (textItem.kind == 0)
         {
            continue;
         }
         // A greater y than the previous run means this run opened a new line, so the line ending
         // at splitIndex - 1 is closed and shifted.
         if (textItem.bounds.y > lastY)
         {
            int backScanIndex;
            // Walks back from the line's last run, subtracting whitespace widths until a word is
            // met. The line's first run, at rangeStart, is never examined, so leading whitespace
            // stays counted.
            for(backScanIndex = splitIndex - 1; backScanIndex > rangeStart; backScanIndex--)
            {
               TextItem scanItem = (TextItem) items.get( backScanIndex );
               if (scanItem.kind == 2)
               {
                  break;
               }
               if (scanItem.kind == 1)
               {
                  rangeLength -= scanItem.size.width;
               }
            }
            float rangeWidth = rangeLength;
            float adjustedWidth = centered ? (frame.width - rangeWidth) / 2 : frame.width - rangeWidth;
            // Every run of the finished line, breaks included, moves by the same amount;
            // rangeStart then becomes the new line's first run.
            for (; rangeStart < splitIndex; rangeStart++)
            {
               TextItem shiftItem = (TextItem) items.get( rangeStart );
                     shiftItem.bounds.x += adjustedWidth;
            }
            rangeLength = 0;
            rangeStart = splitIndex;
         }
         rangeLength += textItem.size.width;
         lastY = textItem.bounds.y;
      }
      // No later run closes the last line, so it gets the same trailing-whitespace trim and shift
      // here.
      for (int forwardScanIndex = items.size() - 1; forwardScanIndex > rangeStart; forwardScanIndex--)
      {
         TextItem scanItem = (TextItem) items.get( forwardScanIndex );
         if (scanItem.kind == 2)
         {
            break;
         }
         if (scanItem.kind == 1)
         {
            rangeLength -= scanItem.size.width;
         }
      }
      float rangeWidth2 = rangeLength;
      float adjustedWidth2 = centered ? (frame.width - rangeWidth2) / 2 : frame.width - rangeWidth2;
      for (; rangeStart < items.size(); rangeStart++)
      {
         TextItem shiftItem = (TextItem) items.get( rangeStart );
            shiftItem.bounds.x += adjustedWidth2;
      }
   }

   public final Rect2 layoutText( BaseDrawingContext gfx, boolean vertical )
   {
      this.canvas = gfx;
      this.vertical = vertical;
      // A frame with no area gives an empty box before any measuring and leaves laidOut false, so
      // draw will try again.
      if ( this.bounds.width <= 0 || this.bounds.height <= 0 )
      {
         return Rect2.empty();
      }
      Size3 lineHeightSize = gfx.measureText( "A" , defaultFont );
      lineHeight = ( lineHeightSize.height * heightScale );
      // With no items, laidOut stays false and an empty box is returned.
      if ( items != null && items.size() > 0 )
      {
         DrawOptions drawOptions = new DrawOptions();
         drawOptions.row = paragraphStyle.rowIndex;
         drawOptions.column = paragraphStyle.columnIndex;
         ArrayList items = this.items;
         // split runs at line breaks
         RegexPattern newlinePattern = new RegexPattern( "\\n" , 32 );
         // New pieces are inserted at splitIndex, so the original run moves one place later with
         // each insert; it is removed at the end. The outer loop's next step therefore lands on
         // the run after the original, and the new pieces are not split again. Example: "ab\ncd"
         // becomes word "ab", break, word "cd"; "ab\n" becomes "ab" and one break; "\n\n" becomes
         // two breaks.
         for(int splitIndex = 0; splitIndex < items.size(); splitIndex++)
         {
            String parts[];
            TextItem textItem = (TextItem) items.get( splitIndex );
            String copy = textItem.text();
            // The limit of -1 keeps trailing empty strings, so text ending in a newline still
            // yields its final break.
            parts = newlinePattern.pattern.split( copy , -1 );
            int j;
            if ( parts.length > 1 )
            {
               for( j = 0 ; j < parts.length ; j++ )
               {
                  // Empty parts come from leading, trailing or adjacent newlines and give no word.
                  // Breaks go only between parts, so the last empty part adds nothing.
                  if ( !"".equals( parts[ j ] ) )
                  {
                     items.add( splitIndex , new TextItem( parts[ j ] , textItem.font , textItem.paint , textItem.style , 2 ) );
                     splitIndex++;
                  }
                  else if ( "".equals( parts[ j ] ) && j == ( parts.length - 1 ) )
                  {
                     break;
                  }
                  if(
                     j != ( parts.length - 1 )
                  )
                  {
                     items.add( splitIndex , new TextItem( "" , textItem.font , textItem.paint , textItem.style , 0 ) );
                     splitIndex++;
                  }
               }
               items.remove( splitIndex );
               splitIndex--;
            }
         }
         // split runs into words and whitespace
         RegexPattern whitespacePattern = new RegexPattern( "(\\s){1,}" , 32 );
         // A run with no whitespace is left as it is. Break runs have empty text, so this pass
         // never touches them.
         for(int splitIndex = 0; splitIndex < items.size(); splitIndex++)
         {
            TextItem textItem = (TextItem) items.get( splitIndex );
            String copy = textItem.text();
            ArrayList arWhitespaces = new ArrayList();
            int textCount = copy.length();
            int textIndex = 0;
            // Collects every whitespace stretch of the text in order, stopping if a match ends
            // where it starts.
            while(textIndex < textCount )
            {
               RegexMatcher matcher = new RegexMatcher( whitespacePattern , copy );
               if (matcher.find(textIndex))
               {
                  arWhitespaces.add( new MatchItem( matcher ) );
                  textIndex = matcher.end();
                  if(textIndex == matcher.start())
                     break;
               }
               else
               {
                  break;
               }
            }
            if ( arWhitespaces.size() > 0 )
            {
               // i2 is where the text after the previous whitespace match begins. Example: "ab
               // cd" gives word "ab", whitespace "  " (kind 1) and word "cd". "  ab" gives only
               // the whitespace and "ab", since no word precedes a match at 0.
               int i2 = 0;
               for(int j = 0; j < arWhitespaces.size(); j++)
               {
                  if (((MatchItem) arWhitespaces.get( j )).getStart() > i2)
                  {
                     String word = textItem.text().substring( i2 , ( ( (MatchItem) arWhitespaces.get( j ) ).getStart() - i2 ) + i2 );
                     items.add( splitIndex , new TextItem( word , textItem.font , textItem.paint , textItem.style , 2 ) );
                     splitIndex++;
                  }
                  items.add( splitIndex , new TextItem( ( (MatchItem) arWhitespaces.get( j ) ).getText() , textItem.font , textItem.paint , textItem.style , 1 ) );
                  splitIndex++;
                  i2 = ( (MatchItem) arWhitespaces.get( j ) ).getStart() + ( (MatchItem) arWhitespaces.get( j ) ).getText().length();
                  if ( j == ( arWhitespaces.size() - 1 ) )
                  {
                     // A word after the last match is added only when characters remain after it,
                     // so "ab " ends with its whitespace run.
                     if ( i2 <= ( ( textItem.text().length() - 1 ) ) )
                     {
                        String word = textItem.text().substring( i2 , ( textItem.text().length() - i2  ) + i2 );
                        items.add( splitIndex , new TextItem( word , textItem.font , textItem.paint , textItem.style , 2 ) );
                        splitIndex++;
                     }
                  }
               }
               // The original run sits just past the inserted pieces, so it is removed and the
               // index stepped back, as in the newline pass.
               items.remove( splitIndex );
               splitIndex--;
            }
         }
         // separate CJK characters from other text so each part can get its own font
         if ( fallbackFont != null )
         {
            // Characters are read from items.get(splitIndex), which stays the original run because
            // every piece is inserted before it. pendingText gathers non-CJK characters; a CJK
            // character flushes them as one run, and the following CJK characters are gathered
            // into a run of their own. Each piece gets the font resolveFont picks. Example: "ab",
            // two ideographs, then "cd" becomes three runs. An all-Latin word is kept as it is.
            for(int splitIndex = 0; splitIndex < items.size(); splitIndex++)
            {
               TextItem textItem = (TextItem) items.get( splitIndex );
               if ( textItem.kind == 2
                  && textItem.text() != null
                  && textItem.text().length() > 0 )
               {
                  boolean split = false;
                  String pendingText = "";
                  for(int charIndex = 0; charIndex < ((TextItem) items.get(splitIndex)).text().length(); charIndex++)
                  {
                     char ch = ((TextItem) items.get(splitIndex)).text().charAt( charIndex );
                     boolean cjk = isCjk( ch );
                     boolean handled = false;
                     if ( pendingText.length() > 0 && cjk )
                     {
                        Font pendingFont = resolveFont( pendingText , textItem.font );
                                 items.add( splitIndex , new TextItem( pendingText , pendingFont , textItem.paint , textItem.style , 2 ) );
                        pendingText = Character.toString( ch );
                                 splitIndex++;
                        handled = true;
                     }
                     if ( cjk )
                     {
                        String cjkText = Character.toString( ch );
                        // Stops at the first non-CJK character and steps back one place, so the
                        // outer loop's increment resumes at that character.
                        for(charIndex = charIndex + 1; charIndex < ((TextItem) items.get(splitIndex)).text().length(); charIndex++)
                        {
                           ch = ((TextItem) items.get(splitIndex)).text().charAt( charIndex );
                                 if ( isCjk( ch ) )
                                    cjkText = MixedHelpers.concatChar( cjkText , ch );
                           else
                           {
                              charIndex--;
                              break;
                           }
                        }
                        Font cjkFont = resolveFont( cjkText , textItem.font );
                                 items.add( splitIndex , new TextItem( cjkText , cjkFont , textItem.paint , textItem.style , 2 ) );
                        pendingText = "";
                                 splitIndex++;
                        handled = true;
                     }
                     if (handled)
                     {
                        split = true;
                     }
                     else
                     {
                        pendingText = MixedHelpers.concatChar( pendingText , ch );
                     }
                  }
                  // Trailing non-CJK text becomes its own run only when the word was split. If
                  // pendingText is the whole text, nothing changed and the original run stays.
                  if ( pendingText.length() > 0 && pendingText.length() < ((TextItem) items.get(splitIndex)).text().length() )
                  {
                     Font pendingFont = resolveFont( pendingText , textItem.font );
                             TextItem pendingItem = new TextItem( pendingText , textItem.font , textItem.paint , textItem.style , 2 );
                              items.add( splitIndex , pendingItem );
                     splitIndex++;
                     split = true;
                  }
                  if (split)
                  {
                     items.remove( splitIndex );
                     splitIndex--;
                  }
               }
            }
         }
         DrawOptions trimOptions = new DrawOptions();
         trimOptions.flags = 2048;
         // Break runs are measured as "A" in their own font, so a break is as tall as one line of
         // that font. Other runs are measured in the font resolveFont picks for their text.
         for(int splitIndex = 0; splitIndex < items.size(); splitIndex++)
         {
            TextItem textItem = (TextItem) items.get( splitIndex );
            Size3 size;
            if ( textItem.kind == 0 )
            {
                     size = measureRun( textItem.font , canvas , "A" , this.vertical );
            }
            else
            {
                     size = measureRun( fontFor( textItem ) , canvas , textItem.text() , this.vertical );
            }
                  // The size is scaled before it is stored, so later width sums already include
                  // widthScale.
                  size.width *= widthScale;
                  size.height *= heightScale;
                  textItem.size = size;
         }
         // flowLines always runs first, because the alignment passes only shift positions it has
         // set. balanceBaselines runs last on every path.
         if ( paragraphStyle.columnIndex == 0 )
         {
            if ( paragraphStyle.rowIndex == 0 )
            {
               flowLines( items );
            }
            else if ( paragraphStyle.rowIndex == 1 )
            {
               flowLines( items );
               alignRuns( items , bounds , true );
            }
            else
            {
               flowLines( items );
               alignRuns( items , bounds , false );
            }
            balanceBaselines( items );
         }
         else
         {
            if ( paragraphStyle.columnIndex == 2 )
            {
               if ( paragraphStyle.rowIndex == 0 )
               {
                  flowLines( items );
                  alignVertical( items , false );
                  balanceBaselines( items );
               }
               else if ( paragraphStyle.rowIndex == 1 )
               {
                  flowLines( items );
                  alignRuns( items , bounds , true );
                  alignVertical( items , false );
                  balanceBaselines( items );
               }
               else
               {
                  flowLines( items );
                  alignRuns( items , bounds , false );
                  alignVertical( items , false );
                  balanceBaselines( items );
               }
            }
            else
            {
               if ( paragraphStyle.rowIndex == 0 )
               {
                  flowLines( items );
                  alignVertical( items , true );
                  balanceBaselines( items );
               }
               else if ( paragraphStyle.rowIndex == 1 )
               {
                  flowLines( items );
                  alignRuns( items , bounds , true );
                  alignVertical( items , true );
                  balanceBaselines( items );
               }
               else
               {
                  flowLines( items );
                  alignRuns( items , bounds , false );
                  alignVertical( items , true );
                  balanceBaselines( items );
               }
            }
         }
         // bw and bh hold right and bottom edges, not widths, until the subtraction below. Breaks,
         // whose bounds span the whole frame width, are left out.
         float bx = 0, by = 0, bw = 0, bh = 0;
         boolean once = true;
         for(int splitIndex = 0; splitIndex < items.size(); splitIndex++)
         {
            TextItem current = (TextItem) items.get( splitIndex );
            if ( current.kind == 2 || current.kind == 1 )
            {
               if ( once )
               {
                  bx = current.bounds.x;
                  by = current.bounds.y;
                  bw = current.bounds.width + bx;
                  bh = current.bounds.height + by;
                  once = false;
               }
               else
               {
                  bx = current.bounds.x < bx ? current.bounds.x : bx;
                  by = current.bounds.y < by ? current.bounds.y : by;
                  bw = ( ( current.bounds.x + current.bounds.width ) > bw ? current.bounds.x + current.bounds.width : bw );
                  bh = ( ( current.bounds.y + current.bounds.height ) > bh ? current.bounds.y + current.bounds.height : bh );
               }
            }
         }
         laidOut = true;
         float boundsLeft = bx;
         float boundsTop = by;
         // Width and height are rounded up. Example: runs spanning x 10 to 40 and 12 to 55 give x
         // 10 and width 45. If every item is a break, the box is 0, 0, 0, 0.
         Rect2 boundsResult = new Rect2( boundsLeft , boundsTop , (int) Math.ceil( bw - bx ) , (int) Math.ceil( bh - by ) );
         return boundsResult;
      }
      return Rect2.empty();
   }

   public final void packRange( ArrayList items , int start, int end )
   {
      // Trailing whitespace and breaks at the end of the range are skipped and keep their x.
      // Walking from the last word back to start, each run then takes the next x from the frame's
      // left edge, so the range's order is mirrored. Example: a range ending in words A (10) and B
      // (20) puts B at the left edge and A 20 to its right. A range with no word is left
      // unchanged.
      if ( adjustOffsets )
      {
         float cursor = bounds.x;
         int index = end;
         while ( index >= start && index >= 0 )
         {
            TextItem item = (TextItem) items.get( index );
            if ( item.kind == 2 )
            {
               break;
            }
            index--;
         }
         while ( index >= start && index >= 0 )
         {
            TextItem item = (TextItem) items.get( index );
            item.bounds.x = cursor;
            cursor += item.bounds.width;
            index--;
         }
      }
   }

   public final void alignVertical( ArrayList items, boolean centered )
   {
      // Sums every line's height, walking items from last to first. Every item then moves down by
      // the spare height, halved when centered. A line's height is its tallest word; whitespace is
      // ignored. A break followed by anything but a word marks an empty line and counts
      // lineHeight. Example: frame height 100 with lines of 14 and 18 gives a total of 32, a
      // centred shift of 34 and a bottom shift of 68.
      float wrappedAccum = 0;
      float lineMax = -Float.MAX_VALUE;
      float lastY = -Float.MAX_VALUE;
      int k = items.size() - 1;
      while(k >= 0)
      {
         TextItem item = (TextItem) items.get( k );
         if ( item.kind == 0 )
         {
            // A break that is the last item closes no line below it, so nothing is added for it.
            if ( k < items.size() - 1 )
            {
               TextItem follow = (TextItem) items.get( k + 1 );
               if ( follow.kind != 2 )
               {
                  lineMax = lineHeight;
               }
               wrappedAccum += lineMax;
            }
            lineMax = -Float.MAX_VALUE;
            lastY = -Float.MAX_VALUE;
         }
         else if ( item.kind == 2 )
         {
            // Walking backwards, a smaller y means the run belongs to the line above, so the line
            // just finished is added to the total.
            if ( item.bounds.y < lastY )
            {
               wrappedAccum += lineMax;
               lineMax = -Float.MAX_VALUE;
            }
            if ( item.size.height > lineMax )
            {
               String fontFamily = item.font.family.name;
               lineMax = item.size.height;
            }
            lastY = item.bounds.y;
         }
         k--;
      }
      // Nothing before the first line closes it, so its height is added here, unless no word was
      // seen since the last break.
      if ( lineMax != -Float.MAX_VALUE )
      {
         wrappedAccum += lineMax;
      }
      if ( centered )
      {
         TextItem first = (TextItem) items.get( 0 );
         TextItem last = (TextItem) androidx.activity.l_2.fromEnd( items , -1 );
         wrappedAccum = ( bounds.height - wrappedAccum ) / 2;
      }
      else
      {
         wrappedAccum = bounds.height - wrappedAccum;
      }
      // The shift is relative, so it relies on flowLines having started the first line at the
      // frame's top.
      k = items.size();
      while(--k >= 0)
      {
         TextItem item = (TextItem) items.get( k );
         item.bounds.y += wrappedAccum;
      }
   }

public final String [] splitToFit( String content , float rightWrap , Font font )
{
    // Returns the longest prefix of content whose measured width stays within rightWrap, then the
    // rest. Null or empty text gives two empty strings, and a single character is returned whole
    // whatever its width. Example: "abcd" with prefix widths 5, 10 and 16 and rightWrap 12 gives
    // "ab" and "cd". If the first character already overflows, the result is "" and the whole
    // text; if the whole text fits, no break happens and both entries stay null.
    if ( content == null || content.length() < 1 )
    {
        return new String[]{ "" , "" };
    }
    if ( content.length() == 1 )
    {
        return new String[]{ content, "" };
    }
    String [ ] fits = new String[2];
    for(int i = 1; i <= content.length(); i++)
    {
        String sub = content.substring( 0 , ( 0 + i ) );
        Size3 size = measureRun( font , canvas , sub , vertical );
        if ( size.width > rightWrap )
        {
            fits[ 0 ] = content.substring( 0 , ( 0 + i - 1 ) );
            fits[ 1 ] = content.substring( i-1 );
            break;
        }
    }
    return fits;
}
 /**
  * Rounds the backend's measureWidth up, so 11.2 gives 12. Callers use the result as the size
  * that scales font metric values.
  */
 public final float measureWidth(Font font)
 {
    int roundedWidth = (int) Math.ceil( canvas.backend.measureWidth(font) );
    return roundedWidth;
 }

 public final Font fontFor(  TextItem textItem )
	{
    // Resolves against the run's current text, so a run that flowLines has cut is resolved again
    // for what it now holds.
    return resolveFont( textItem.text() , textItem.font );
	}

 public final Font resolveFont( String text, Font defaultFont )
 {
    // The defaultFont parameter shadows the field of the same name; everything here uses the run's
    // font passed in. For CJK text with fallbackFont set, the major font is used at the same size
    // and style if the context can render the text in it. Otherwise resolution falls through to
    // the general path below.
    if ( fallbackFont != null && containsCjk( text ) )
    {
       if ( ContextHolder.getCurrent().supportsText( defaultFont.getStyle() , fallbackFont.getMajorFontName() , text , false ) )
       {
          return new FontStyle( defaultFont.getSize() , fallbackFont.getMajorFontName() , defaultFont.getStyle() ).getFont( true );
       }
    }
    // If the requested family can render the text, the passed font object is returned unchanged.
    // Otherwise FontFallback is asked first, then the context's findFont, and last the requested
    // name is kept.
    String requestedFont = defaultFont.family.name;
    Font resolvedFont = defaultFont;
    if ( !ContextHolder.getCurrent().supportsText( defaultFont.getStyle() , requestedFont , text , false ) )
    {
       FontFallback fontFallback = new FontFallback( null );
       String resolvedFamily = fontFallback.resolveFont( defaultFont.getStyle() , requestedFont , text );
       if ( resolvedFamily == null )
       {
          FontDescriptor fallbackDescriptor = ContextHolder.getCurrent().findFont( defaultFont.getStyle() , text );
          resolvedFamily = fallbackDescriptor != null ? fallbackDescriptor.name : requestedFont;
       }
       resolvedFont = new FontStyle( defaultFont.getSize() , resolvedFamily , defaultFont.getStyle() ).getFont( true );
       // With a listener set, the substitute is never returned; a message naming its family and
       // style is thrown instead. Style bit 1 adds "; Bold" and bit 2 adds "; Italic", so style 3
       // gives both and style 0 gives "; Regular".
       if (substitutionListener != null)
       {
          StringBuilder sb = DrawingUtils.newBuilder("Font substitution: Font [ ");
          sb.append(resolvedFont.family.name);
           int style = resolvedFont.getStyle();
          if ((style & 0x3) != 0)
          {
              if ((style & 1) == 1)
                 sb.append("; Bold");
              if ((style & 2) == 2)
                 sb.append("; Italic");
          }
          else
          {
              sb.append("; Regular");
          }
          sb.append(" ] has been substituted");
          throw new SheetStateException( 6 , StringUtil2.toText( sb ) );
       }
    }
    return resolvedFont;
 }

 // CJK radicals through unified ideographs, compatibility ideographs, half- and full-width forms
 public static boolean isCjk( char ch )
 {
    // Compares single chars, so supplementary-plane ideographs, which Java stores as surrogate
    // pairs, fall outside every range.
    return ( ch >= 0x2E80 && ch <= 0x9FFF ) || ( ch >= 0xF900 && ch <= 0xFAFF ) || ( ch >= 0xFF00 && ch <= 0xFFEF );
 }

 public static boolean containsCjk( String value )
 {
    for(int i = 0; i < value.length(); i++)
       if ( isCjk( value.charAt( i ) ) )
       return true;
    return false;
 }

 public final void draw( BaseDrawingContext graphic2d, boolean vertical)
 {
    this.vertical = vertical;
    Rect2 drawBounds = bounds;
    // On the first draw, every item is moved back to the frame's top-left, and pendingJustify is
    // set so flowLines packs each line. drawBounds then becomes the tight box layoutText returns.
    // Later draws keep the existing positions and use the frame as drawBounds.
    if ( !laidOut )
    {
       for (TextItem item : (ArrayList<TextItem>) items)
       {
          item.bounds.x = bounds.x;
          item.bounds.y = bounds.y;
       }
       pendingJustify = true;
       drawBounds = layoutText( graphic2d , vertical);
    }
    else
    {
       canvas = graphic2d;
    }
    // With adjustOffsets and rowIndex 0, lines are shifted by drawBounds' width less their own
    // width, as alignRuns does with centered false.
    if ( adjustOffsets && paragraphStyle.rowIndex == 0 )
    {
       alignRuns( items , drawBounds , false );
    }
    for ( TextItem item : (ArrayList<TextItem>) items )
    {
       // Only word runs are drawn; whitespace and breaks only take up space.
       if ( item.kind == 2 )
       {
          Font baseFont = fontFor(item);
          // measureWidth's rounded value serves as the size that scales the family's ascent and
          // leading, both then divided by 2048.
          float baseSize = measureWidth( baseFont );
          float ascent = baseFont.family.ascent( baseFont.getStyle() ) * baseSize;
          // scale of the font metric values
          float unitsPerEm = 2048;
          baseFont.family.descent( baseFont.getStyle() );
          float lineGap = baseFont.family.leading( baseFont.getStyle() ) * baseSize;
          // Example: size 12, ascent 1024 units and leading 0 give a scaled ascent of 6 and drawY
          // = y - (0 - 12) / 2 + 6 = y + 12. drawY is only used when the run has a non-zero active
          // velocity.
          float drawY = item.bounds.y - ( ( lineGap / unitsPerEm - baseSize ) / 2 ) + ascent / unitsPerEm;
          DrawOptions options = new DrawOptions( DrawOptions.defaultFlags() );
          // An idle style draws the text as it stands, in the resolved font at the run's position,
          // and skips every adjustment below.
          if ( item.style.isIdle() )
          {
             canvas.drawStyledTextAtPoint( item.text() , baseFont , new Paint2( item.paint ) , item.bounds.getPosition() , options );
             continue;
          }
          String text = item.text();
          // jumpPressed or firePressed upper-cases the text. blocked scales item.font's size by
          // 1.2, and downPressed or upPressed by 0.7; blocked wins when both are set. Example:
          // size 10 becomes 12 or 7.
          if ( item.style.jumpPressed || item.style.firePressed )
             text = text.toUpperCase();
          float fontSize = item.font.getSize();
          if ( item.style.blocked )
          {
             fontSize *= 1.2f;
          }
          else if ( item.style.downPressed || item.style.upPressed )
          {
             fontSize *= 0.7f;
          }
          // The override font keeps the resolved family but takes item.font's size and style.
          Font overrideFont = new Font( baseFont.family, fontSize, item.font.getStyle() );
          float x = item.bounds.getPosition().x;
          float y = item.bounds.getPosition().y;
          // A non-zero velocity replaces the run's top with drawY less the override font's scaled
          // ascent, less velocity percent of the base size. Example: velocity 50 and base size 12
          // raise the text by a further 6; a negative velocity lowers it.
          if (item.style.getActiveVelocity() != 0.0)
          {
             float lineSize = measureWidth( overrideFont );
             overrideFont.family.descent( overrideFont.getStyle() );
             float overrideAscent = lineSize * overrideFont.family.ascent( overrideFont.getStyle() );
             overrideFont.family.leading( overrideFont.getStyle() );
             y = drawY - overrideAscent / unitsPerEm - (float) ( item.style.getActiveVelocity() / 100.0 * baseSize );
          }
          canvas.drawText(
             text, overrideFont, new Paint2( item.paint ),
             x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, options
          );
       }
    }
 }

 public final void flowLines( ArrayList items )
 {
    // cursor is where the next run goes. lineMax is the tallest run on the current line, with
    // -Float.MAX_VALUE meaning none yet; an empty line falls back to lineHeight. Branches that end
    // in continue keep the run on the same line and keep lineMax. Branches that reach the loop's
    // end reset lineMax, because a line was finished or a run is being revisited.
    FloatPoint cursor = this.bounds.getPosition();
    float lineMax = -Float.MAX_VALUE;
    for(int j = 0; j < items.size(); j++)
    {
       TextItem item = (TextItem) items.get(j);
       Rect2 frame = this.bounds;
       float frameX = frame.x;
       float frameWidth = frame.width;
       // width left on the current line
       float boundaryX = this.wrap ? frameX + frameWidth - cursor.x : Float.MAX_VALUE;
       int kind = item.kind;
       if ( kind == 0 )
       {
          // A break's bounds span the whole frame width at the current line's y, with the break's
          // own measured height.
          item.bounds = new Rect2( frameX , cursor.y , frameWidth , item.size.height );
          cursor.x = frame.getPosition().x;
          TextItem previous = j > 0 ? (TextItem) items.get( j - 1 ) : null;
          Rect2 current = this.bounds;
          float currentX = current.x;
          boolean advance;
          // The right side reduces to the frame width, so the test asks whether the cursor has
          // left the line start (always true with wrap off) and the break follows whitespace.
          // Example: a line of only whitespace starts at the left edge, so the scan stops on it,
          // the break does not advance, and the next line reuses the same y.
          if ( boundaryX != current.width + currentX - currentX && previous != null && previous.kind == 1 )
          {
             // the break advances only if a word precedes the trailing whitespace on this line
             int back = j - 1;
             while ( true )
             {
                if ( j > 0 )
                {
                   TextItem earlier = (TextItem) items.get( back );
                   if ( earlier.kind == 2 )
                   {
                      advance = true;
                      break;
                   }
                   if ( earlier.bounds.x != this.bounds.x )
                   {
                      back--;
                      continue;
                   }
                }
                advance = false;
                break;
             }
          }
          else
          {
             advance = true;
          }
          if ( advance )
          {
             float lineY = cursor.y;
             // A line with no word on it, such as one between two breaks, advances by the break's
             // own "A" height.
             if ( lineMax == -Float.MAX_VALUE )
                lineMax = item.size.height;
             cursor.y = lineY + lineMax;
          }
       }
       else if ( kind == 1 )
       {
          // Whitespace never raises lineMax, so its height does not count toward the line.
          Size3 size = item.size;
          if ( size.width <= boundaryX )
          {
             Rect2 rect = item.bounds;
             rect.x = cursor.x;
             rect.y = cursor.y;
             item.bounds.setSize( item.size );
             cursor.x += item.size.width;
             continue;
          }
          // Zero space left follows a word group that exactly filled the line. That path already
          // moved the cursor down but left x at the right edge, so here the whitespace gets zero
          // width and only x returns to the left.
          if ( boundaryX == 0 )
          {
             size.width = boundaryX;
             Rect2 rect2 = item.bounds;
             rect2.x = cursor.x;
             rect2.y = cursor.y;
             item.bounds.setSize( item.size );
             cursor.x = this.bounds.x;
          }
          else
          {
             // Whitespace wider than the rest of the line is cut to the space left and ends the
             // line; alignRuns later subtracts this cut width.
             size.width = boundaryX;
             Rect2 rect3 = item.bounds;
             rect3.x = cursor.x;
             rect3.y = cursor.y;
             item.bounds.setSize( item.size );
             cursor.x = this.bounds.x;
             float lineY = cursor.y;
             if ( lineMax == -Float.MAX_VALUE )
                lineMax = lineHeight;
             cursor.y = lineY + lineMax;
          }
       }
       else if ( kind == 2 )
       {
          TextItem previous = j > 0 ? (TextItem) items.get( j - 1 ) : null;
          int next = j + 1;
          TextItem following = next < items.size() ? (TextItem) items.get( next ) : null;
          if ( previous != null && previous.kind == 1 )
          {
             Size3 size = item.size;
             float runWidth = size.width;
             if ( runWidth <= boundaryX )
             {
                // measure the run of words that follows the whitespace
                for ( ; next < items.size() && following.kind == 2 ; next++ )
                {
                   // The loop test reads the previous following, so the first step re-reads
                   // items[j + 1]. next ends at the first non-word, or at the word that pushes
                   // runWidth past boundaryX.
                   following = (TextItem) items.get( next );
                   if ( following.kind != 2 )
                      break;
                   runWidth += following.size.width;
                   if ( runWidth > boundaryX )
                      break;
                }
                // The whole glued group fits with room left, so it is placed on this line; j--
                // lets the loop's increment resume at next.
                if ( runWidth < boundaryX )
                {
                   for ( ; j < next ; j++ )
                   {
                      TextItem word = (TextItem) items.get( j );
                      Rect2 rect4 = word.bounds;
                      rect4.x = cursor.x;
                      rect4.y = cursor.y;
                      word.bounds.setSize( word.size );
                      if ( lineMax < word.size.height )
                         lineMax = word.size.height;
                      cursor.x += word.size.width;
                   }
                   j--;
                   continue;
                }
                // An exact fit places the group and moves the cursor down, leaving x at the right
                // edge for the whitespace case to reset.
                if ( Math.abs( runWidth - boundaryX ) < 0.0001 )
                {
                   for ( ; j < next ; j++ )
                   {
                      following = (TextItem) items.get( j );
                      Rect2 rect5 = following.bounds;
                      rect5.x = cursor.x;
                      rect5.y = cursor.y;
                      following.bounds.setSize( following.size );
                      if ( lineMax < following.size.height )
                         lineMax = following.size.height;
                      cursor.x += following.size.width;
                   }
                   j--;
                   cursor.y = cursor.y + lineMax;
                }
                else
                {
                   float cursorX = cursor.x;
                   float frameLeft = this.bounds.x;
                   // At the left edge, which happens when the preceding whitespace ended the line,
                   // the group is laid out word by word on this line.
                   if ( cursorX == frameLeft )
                   {
                      for ( ; j < next ; j++ )
                      {
                         TextItem word = (TextItem) items.get( j );
                         boundaryX -= word.size.width;
                         if ( boundaryX < 0 )
                         {
                            // Once part of the group is on this line, the overflowing word moves
                            // to a fresh line; j-- after the loop then revisits it there.
                            if ( cursor.x != this.bounds.x )
                            {
                               cursor.x = this.bounds.x;
                               float lineY = cursor.y;
                               if ( lineMax == -Float.MAX_VALUE )
                                  lineMax = lineHeight;
                               cursor.y = lineY + lineMax;
                               lineMax = -Float.MAX_VALUE;
                               break;
                            }
                            // A word that alone overflows a fresh line is cut. The part that fits
                            // the frame width becomes a new run inserted before it, and the word
                            // keeps the rest in remainder, is re-measured and goes to the next
                            // line.
                            Font wordFont = fontFor( word );
                            String [ ] newLine = splitToFit( word.text() , this.bounds.width , wordFont );
                            TextItem newLineItem = new TextItem( newLine[ 0 ] , wordFont , word.paint , item.style , 2 );
                            newLineItem.size = ( newLineItem.bounds = new Rect2( cursor , new Size3( boundaryX , word.size.height ) ) ).getSize();
                            items.add( j , newLineItem );
                            word.remainder = newLine[ 1 ];
                            float wordHeight = ( word.size = measureRun( wordFont , canvas , word.text() , vertical ) ).height;
                            if ( lineMax < wordHeight )
                               lineMax = wordHeight;
                            cursor.x = this.bounds.x;
                            float lineY = cursor.y;
                            if ( lineMax == -Float.MAX_VALUE )
                               lineMax = lineHeight;
                            cursor.y = lineY + lineMax;
                            lineMax = -Float.MAX_VALUE;
                         }
                         Rect2 rect7 = word.bounds;
                         rect7.x = cursor.x;
                         rect7.y = cursor.y;
                         word.bounds.setSize( word.size );
                         if ( lineMax < word.size.height )
                            lineMax = word.size.height;
                         cursor.x += word.size.width;
                      }
                      j--;
                      continue;
                   }
                   // Part of the line is already used, so the line ends here. j-- revisits the
                   // group on the next line, where the whitespace test sees the full width.
                   cursor.x = frameLeft;
                   float lineY = cursor.y;
                   if ( lineMax == -Float.MAX_VALUE )
                      lineMax = lineHeight;
                   cursor.y = lineY + lineMax;
                   j--;
                }
             }
             else
             {
                // The word alone is wider than what is left. The line ends first, then the word is
                // tried against the full frame width, with lineMax restarted at its own height.
                Rect2 frame2 = this.bounds;
                float cursorReset = frame2.x;
                cursor.x = cursorReset;
                float lineY = cursor.y;
                if ( lineMax == -Float.MAX_VALUE )
                   lineMax = lineHeight;
                cursor.y = lineY + lineMax;
                lineMax = size.height;
                float available = frame2.width + cursorReset - cursorReset;
                if ( runWidth < available )
                {
                   Rect2 rect8 = item.bounds;
                   rect8.x = cursor.x;
                   rect8.y = cursor.y;
                   item.bounds.setSize( item.size );
                   cursor.x += item.size.width;
                   continue;
                }
                float lineTop;
                if ( Math.abs( runWidth - available ) < 0.0001 )
                {
                   Rect2 rect9 = item.bounds;
                   rect9.x = cursor.x;
                   rect9.y = cursor.y;
                   item.bounds.setSize( item.size );
                   cursor.x = this.bounds.x;
                   lineTop = cursor.y;
                   if ( lineMax == -Float.MAX_VALUE )
                      lineMax = lineHeight;
                }
                else
                {
                   // Wider than a whole line, the word is cut. The fitting part is inserted before
                   // it as a new run, and the word keeps the rest, re-measured, so the loop's next
                   // step places that rest on the following line.
                   Font fontToUse = fontFor( item );
                   String [ ] newLine = splitToFit( item.text() , available , fontToUse );
                   // cursor.x was just reset, so this test turns on whether neither part equals
                   // the empty string.
                   if ( cursor.x != this.bounds.x || newLine.length != 2 || ( !"".equals( newLine[ 0 ] ) && !"".equals( newLine[ 1 ] ) ) )
                   {
                      // A first character too wide for the line gives an empty prefix; lineMax is
                      // raised to the word's height and j-- revisits the word.
                      if ( "".equals( newLine[ 0 ] ) )
                      {
                         j--;
                         if ( lineMax < item.size.height )
                         {
                            lineMax = item.size.height;
                         }
                         continue;
                      }
                      TextItem newLineItem = new TextItem( newLine[ 0 ] , fontToUse , item.paint , item.style , 2 );
                      newLineItem.size = ( newLineItem.bounds = new Rect2( cursor , new Size3( available , item.size.height ) ) ).getSize();
                      items.add( j , newLineItem );
                      item.remainder = newLine[ 1 ];
                      float itemHeight = ( item.size = measureRun( fontToUse , canvas , item.text() , vertical ) ).height;
                      if ( lineMax < itemHeight )
                      {
                         lineMax = itemHeight;
                      }
                      cursor.x = this.bounds.x;
                      lineTop = cursor.y;
                      if ( lineMax == -Float.MAX_VALUE )
                         lineMax = lineHeight;
                   }
                   else
                   {
                      // One part is empty, such as a single character wider than the frame, so
                      // only the line advances.
                      cursor.x = this.bounds.x;
                      lineTop = cursor.y;
                      if ( lineMax == -Float.MAX_VALUE )
                         lineMax = lineHeight;
                   }
                }
                cursor.y = lineTop + lineMax;
             }
          }
          else
          {
             // A word that follows a break, another word or nothing is placed directly when it
             // fits strictly inside the remaining width.
             float width = item.size.width;
             if ( width < boundaryX )
             {
                Rect2 rect = item.bounds;
                rect.x = cursor.x;
                rect.y = cursor.y;
                item.bounds.setSize( item.size );
                if ( lineMax < item.size.height )
                   lineMax = item.size.height;
                cursor.x += item.size.width;
                continue;
             }
             if ( !( Math.abs( width - boundaryX ) < 0.0001 ) )
             {
                String [ ] newLine = splitToFit( item.text() , boundaryX , fontFor( item ) );
                // Otherwise it is cut to the space left on this line. At the line start with an
                // empty part, only the cursor moves down a line.
                if ( cursor.x == this.bounds.x && newLine.length == 2 && ( "".equals( newLine[ 0 ] ) || "".equals( newLine[ 1 ] ) ) )
                {
                   cursor.x = this.bounds.x;
                   float lineY = cursor.y;
                   if ( lineMax == -Float.MAX_VALUE )
                      lineMax = lineHeight;
                   cursor.y = lineY + lineMax;
                }
                else
                {
                   // An empty prefix away from the line start revisits the word on the next line.
                   // Otherwise the prefix becomes a new run with the remaining width, and the word
                   // keeps the rest for the next line.
                   if ( "".equals( newLine[ 0 ] ) )
                   {
                      j--;
                      if ( lineMax < item.size.height )
                         lineMax = item.size.height;
                   }
                   else
                   {
                      TextItem newLineItem = new TextItem( newLine[ 0 ] , item.font , item.paint , item.style , 2 );
                      newLineItem.size = ( newLineItem.bounds = new Rect2( cursor , new Size3( boundaryX , item.size.height ) ) ).getSize();
                      items.add( j , newLineItem );
                      item.remainder = newLine[ 1 ];
                      String rest = item.text();
                      float itemHeight = ( item.size = measureRun( fontFor( item ) , canvas , rest , vertical ) ).height;
                      if ( lineMax < itemHeight )
                         lineMax = itemHeight;
                   }
                   cursor.x = this.bounds.x;
                   float lineY = cursor.y;
                   if ( lineMax == -Float.MAX_VALUE )
                      lineMax = lineHeight;
                   cursor.y = lineY + lineMax;
                }
                lineMax = -Float.MAX_VALUE;
                continue;
             }
             // An exact fit fills the line: the word is placed and the cursor moves down, with x
             // left at the right edge.
             Rect2 rect2 = item.bounds;
             rect2.x = cursor.x;
             rect2.y = cursor.y;
             item.bounds.setSize( item.size );
             if ( lineMax < item.size.height )
                lineMax = item.size.height;
             cursor.x += item.size.width;
             float lineY = cursor.y;
             if ( lineMax == -Float.MAX_VALUE )
                lineMax = lineHeight;
             float nextLineY = cursor.y = lineY + lineMax;
             // a line break right after an exactly fitting word is absorbed
             if ( following != null && following.kind == 0 )
             {
                float left;
                following.bounds = new Rect2( left = this.bounds.x , nextLineY , 0 , lineHeight );
                cursor.x = left;
                j = next;
             }
          }
       }
       else
       {
          continue;
       }
       // Reached after a break, cut whitespace or a wrapped word, so the next line starts with no
       // height.
       lineMax = -Float.MAX_VALUE;
    }
    if (pendingJustify)
    {
       // Each line becomes a range for packRange. A break ends the range before it, and the next
       // range starts just after it. An increase in y starts a new range at that run. groups holds
       // the current range's first index.
       float lastY = Float.MAX_VALUE;
       int groups = 0;
       for (int i = 0; i < items.size(); i++)
       {
          TextItem item = (TextItem) items.get(i);
          if (item.kind == 0)
          {
             int tail = i - 1;
             if (tail >= groups)
             {
                packRange(items, groups, tail);
             }
             groups = i + 1;
             lastY = item.bounds.y;
             continue;
          }
          if (item.bounds.y > lastY)
          {
             int tail = i - 1;
             if (tail >= groups)
             {
                packRange(items, groups, tail);
             }
             groups = i;
          }
          lastY = item.bounds.y;
       }
       packRange(items, groups, items.size() - 1);
    }
 }

 public final void balanceBaselines( ArrayList items )
 {
    // Lines are the word runs between increases in y. For each line, the smallest and largest word
    // heights and the tallest word are tracked. When a line mixes heights, each word more than one
    // unit shorter than the tallest is moved down by an amount taken from both fonts' metrics.
    int lineNo = 0;
    float rectMin = Float.MAX_VALUE, rectMax = -Float.MAX_VALUE, lastY = Float.MAX_VALUE;
    TextItem maxHeightItem = null;
    for (int m = 0; m < items.size(); m++)
    {
       TextItem currentItem = (TextItem) items.get(m);
       if (currentItem.kind == 2)
       {
          float thisY = currentItem.bounds.y;
          if (thisY > lastY )
          {
            // Equal heights need no change; a single-word line always has rectMin equal to
            // rectMax.
            if ( rectMin != rectMax )
            {
               Font maxHeightFont = fontFor( maxHeightItem );
               float fontAscent = measureWidth( maxHeightFont ) * maxHeightFont.family.ascent( maxHeightFont.getStyle() );
               float unitsPerEm = 2048;
               float scaledAscent = fontAscent / unitsPerEm;
               float fontDescent = measureWidth( maxHeightFont ) * maxHeightFont.family.descent( maxHeightFont.getStyle() );
               float fontLineGap = measureWidth( maxHeightFont ) * maxHeightFont.family.leading( maxHeightFont.getStyle() );
               // Example: tallest size 20 with ascent 1024, descent 512 and leading 0 gives
               // scaledAscent 10 and baselineShift 0 - 10 - 5 = -15. A shorter word of size 10
               // with ascent 1024 then moves down by (10 - 5 + 15) times heightScale, which is 20
               // at scale 1.
               float baselineShift = fontLineGap / unitsPerEm - scaledAscent - fontDescent / unitsPerEm;

               for (int l = lineNo; l < m; l++)
               {
                  TextItem innerItem = (TextItem) items.get(l);
                  if (innerItem.kind == 2)
                  {
                     float innerHeight = innerItem.bounds.height;
                     // The one-unit margin leaves words that are nearly as tall as the tallest in
                     // place.
                     if (innerHeight + 1 < rectMax)
                     {
                        Font innerFont = fontFor( innerItem );
                        float innerFontSize = measureWidth( innerFont );
                        innerFont.family.descent( innerFont.getStyle() );
                        float innerFontAscent = innerFontSize * innerFont.family.ascent( innerFont.getStyle() );
                        innerFont.family.leading( innerFont.getStyle() );
                        innerItem.bounds.y = ( scaledAscent - innerFontAscent / unitsPerEm - baselineShift ) * heightScale + innerItem.bounds.y;
                     }
                  }
               }
            }
            // lineNo becomes the first index of the new line.
            lineNo = m;
            rectMin = Float.MAX_VALUE;
            rectMax = -Float.MAX_VALUE;
          }
          lastY = currentItem.bounds.y;
          float currentHeight = currentItem.size.height;
          if (currentHeight < rectMin)
          {
             rectMin = currentHeight;
          }
          if (currentHeight > rectMax)
          {
             rectMax = currentHeight;
             maxHeightItem = currentItem;
          }
       }
    }
    // No later y increase closes the last line, so it is handled here, only when trimTrailing is
    // set and its heights differ.
    if ( ( rectMin != rectMax) && (rectMin != Float.MAX_VALUE) && (rectMax != -Float.MAX_VALUE) )
    {
       if ( maxHeightItem != null )
       {
          if (trimTrailing)
          {
             Font maxHeightFont = fontFor( maxHeightItem );
             float fontSize = measureWidth( maxHeightFont );
             float fontAscent = maxHeightFont.family.ascent( maxHeightFont.getStyle() ) * fontSize;
             float unitsPerEm = 2048;
             float scaledAscent = fontAscent / unitsPerEm;
             float fontDescent = maxHeightFont.family.descent( maxHeightFont.getStyle() ) * fontSize;
             float fontLineGap = fontSize * maxHeightFont.family.leading( maxHeightFont.getStyle() );
             float baselineShift = fontLineGap / unitsPerEm - scaledAscent - fontDescent / unitsPerEm;

             for (int l = lineNo; l < items.size(); l++)
             {
                TextItem innerItem = (TextItem) items.get(l);
                if (innerItem.kind == 2)
                {
                   float innerHeight = innerItem.bounds.height;
                   if (innerHeight + 1 < rectMax)
                   {
                      Font innerFont = fontFor( innerItem );
                      float innerFontSize = measureWidth( innerFont );
                      innerFont.family.descent( innerFont.getStyle() );
                      float innerFontAscent = innerFontSize * innerFont.family.ascent( innerFont.getStyle() );
                      innerFont.family.leading( innerFont.getStyle() );
                      innerItem.bounds.y = ( scaledAscent - innerFontAscent / unitsPerEm - baselineShift ) * heightScale + innerItem.bounds.y;
                   }
                }
             }
          }
       }
    }
}

 /**
  * The size of a run of text in a font on the canvas. Vertical text runs down the page, so its
  * width and height are swapped.
  */
 public static Size3 measureRun( Font font , BaseDrawingContext canvas , String text , boolean vertical )
 {
    Size3 size = canvas.measureText( text , font );
    return vertical ? new Size3( size.height , size.width ) : size;
 }

   /** The legend layout's name for layoutText. */
   public final Rect2 layout( BaseDrawingContext gfx, boolean vertical )
   {
      return layoutText( gfx, vertical );
   }

   /** Whether the text takes the theme's major font path (resolveFont's test): it holds CJK. */
   public static boolean isSupported( String text )
   {
      return containsCjk( text );
   }

   /**
    * Lines break at the frame's width only while this is set; the legend lays entry names out
    * unwrapped (LayoutHelper), on one line however wide.
    */
   public boolean wrap = true;
}
