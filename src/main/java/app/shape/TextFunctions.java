/*
 * Text helpers that measure strings in display width, where a character above code 127 counts two
 * units. They cover a wildcard search that reports width positions, a width-based substring that
 * turns half-cut wide characters into spaces, and a Roman numeral formatter with four extra levels
 * of shortening. charWidth is the shared measure, and the search uses a failure table so the
 * source index only moves forward.
 */
package app.shape;

import app.chart2.PieChartRenderer;
import app.util.TextUtil;

public final class TextFunctions
{
    public static int charWidth( char aChar )
    {
        int width = 1;

        // Codes 0 to 127 count one unit and every other char counts two, so "aé" measures 3.
        if ( aChar > 127 )
        {
            width++;
        }
        return width;
    }

    public static BaseValue searchWildcard( int startIndex, String substr, String str1 )
    {
        BaseValue res;

        char[] searchChars = substr.toCharArray();
        char[] sourceChars = str1.toCharArray();
        int searchCharWidth = 0;

        for ( int i = 0; i < searchChars.length; i++ )
        {
            searchCharWidth += charWidth( searchChars[ i ] );
        }

        // This is the width position where a match starting at startIndex would end. If it passes
        // the source's total width, the result is a value error before any scan. For example,
        // "abc" from 3 in a source of width 4 ends at 5, which is more than 4.
        int positionEndIndex = ( searchCharWidth + startIndex ) - 1;
        int sourceCharWidth = 0;

        for ( int i = 0; i < sourceChars.length; i++ )
        {
            sourceCharWidth += charWidth( sourceChars[ i ] );
        }

        if (positionEndIndex > sourceCharWidth) {
            res = ErrorValue.VALUE;
        }
        else
        if ( searchChars.length == 0 )
        {
            // An empty pattern matches at startIndex unchanged, with no width conversion.
            res = new NumberValue( startIndex );
        }
        else {
            int sourceLength = sourceChars.length;
            int searchLength = searchChars.length;

            // Failure table of the pattern; '?' matches any character.
            int[] subExpr = new int[ searchLength ];
            int last = searchLength - 1;
            int pos = 0;
            int back = -1;

            // subExpr[k] is where matching resumes in the pattern after a mismatch at k, and -1
            // means advance the source and restart at 0. A '?' at the fallback position never
            // forces a further fallback, so "b?d" gets -1, 0, 0.
            subExpr[ 0 ] = -1;
            while ( pos < last )
            {
                if ( back != -1 && searchChars[ back ] != '?' && searchChars[ pos ] != searchChars[ back ] )
                {
                    back = subExpr[ back ];
                    continue;
                }
                pos++;
                back++;
                subExpr[ pos ] = back;
            }

            // Scanning starts at char index startIndex - 1.
            int sourceIndex = startIndex - 1;
            int matched = 0;

            while ( sourceIndex < sourceLength && matched < searchLength )
            {
                if ( matched != -1 && searchChars[ matched ] != '?' && sourceChars[ sourceIndex ] != searchChars[ matched ] )
                {
                    matched = subExpr[ matched ];
                    continue;
                }
                sourceIndex++;
                matched++;
            }
            // When found, the match starts at char sourceIndex - searchLength, and the widths
            // before it are summed and increased by 1. Searching "b?d" in "abcd" from 1 ends with
            // sourceIndex 4, start char 1 and result 2; in "ébcd" the result is 3.
            if (matched < searchLength) {
                res = ErrorValue.VALUE;
            } else {
                int num = 0;

                for ( int i = 0; i < ( sourceIndex - searchLength ); i++ )
                {
                    num += charWidth( sourceChars[ i ] );
                }
                res = new NumberValue( num + 1 );
            }
        }
        return res;
    }

    public static String truncateToWidth( int posIndex, int posStringLength, String posString )
    {
        String res = "";

        // Empty text or a length below 1 gives the empty string, and so does a start position
        // beyond the text's total width.
        if ( posString.length() >= 1 && posStringLength >= 1 )
        {
            char[] posChars = posString.toCharArray();
            if ( posChars.length < 1 || posStringLength < 1 )
            {
                return res;
            }
            // extra holds the width still to skip. The char that drives it below zero covers the
            // start position: -2 means the start is the first unit of a wide char.
            int extra = posIndex - 1;

            for ( int i = 0; i < posChars.length; i++ )
            {
                int posWidth = charWidth( posChars[ i ] );

                extra -= posWidth;
                if ( extra < 0 )
                {
                    int truncateWidth;
                    char truncateChars;

                    if ( posWidth == 1 )
                    {
                        if ( posStringLength < 2 )
                        {
                            return Character.toString( posChars[ i ] );
                        }
                        truncateChars = posChars[ i ];
                        truncateWidth = posStringLength - 1;
                    }
                    else
                    {
                        // A wide char cannot fit in a width of 1, so a single space stands in for
                        // it.
                        if ( posStringLength < 2 )
                        {
                            return " ";
                        }
                        if ( extra == -2 )
                        {
                            if ( posStringLength < 3 )
                            {
                                return Character.toString( posChars[ i ] );
                            }
                            truncateWidth = posStringLength - 2;
                            truncateChars = posChars[ i ];
                        }
                        else
                        {
                            // The start falls on the second half of a wide char, so a space takes
                            // that unit.
                            truncateWidth = posStringLength - 1;
                            truncateChars = ' ';
                        }
                    }
                    StringBuilder sb = new StringBuilder( truncateWidth );

                    sb.append( truncateChars );
                    // Following chars are added while they fit, and a wide char that would overrun
                    // becomes a trailing space. "aéb" from 3 for 2 gives " b", and from 1 for 2
                    // gives "a ".
                    for ( int j = i + 1; j < posChars.length; j++ )
                    {
                        truncateWidth -= charWidth( posChars[ j ] );
                        if ( truncateWidth < 0 )
                        {
                            sb.append( ' ' );
                            break;
                        }
                        sb.append( posChars[ j ] );
                        if ( truncateWidth == 0 )
                        {
                            break;
                        }
                    }
                    res = TextUtil.build(sb);
                    break;
                }
            }
        }
        return res;
    }

    public static String toRomanNumeral( int number, int optionality )
    {
        // Greedy pass over powers of ten from 1000. symbolIndex points at the unit letter, +1 at
        // the five letter and +2 at the next lower unit, so each level emits units, the nine form,
        // the five, or the four form.
        int qty = 1000;
        char[] chars = new char[ 256 ];
        char[] symbols = { 'M', 'D', 'C', 'L', 'X', 'V', 'I' };
        int characterIndex = 0;
        int symbolIndex = 0;
        // For example, 1994 gives M and CM at the thousands level, XC at the hundreds level (C, L,
        // X) and IV at the tens level, which makes MCMXCIV.
        while ( qty > 1 )
        {
            while ( true )
            {
                if ( number >= qty )
                {
                    chars[ characterIndex++ ] = symbols[ symbolIndex ];
                    number -= qty;
                }
                else
                {
                    int subqty = qty / 10;

                    if ( number >= qty - subqty )
                    {
                        chars[ characterIndex++ ] = symbols[ symbolIndex + 2 ];
                        chars[ characterIndex++ ] = symbols[ symbolIndex ];
                        number -= qty - subqty;
                    }
                    else
                    {
                        int hqty = qty / 2;

                        if ( number >= hqty )
                        {
                            chars[ characterIndex++ ] = symbols[ symbolIndex + 1 ];
                            number -= hqty;
                        }
                        else if ( number >= hqty - subqty )
                        {
                            chars[ characterIndex++ ] = symbols[ symbolIndex + 2 ];
                            chars[ characterIndex++ ] = symbols[ symbolIndex + 1 ];
                            number -= hqty - subqty;
                        }
                        else
                        {
                            if ( qty == 10 )
                            {
                                chars[ characterIndex++ ] = symbols[ symbolIndex + 2 ];
                                number--;
                            }
                            else
                            {
                                break;
                            }
                        }
                    }
                }
                if ( number <= 0 )
                {
                    break;
                }
            }
            // Zero or a negative number emits nothing and gives an empty string.
            if ( number <= 0 )
            {
                break;
            }
            qty /= 10;
            symbolIndex += 2;
        }
        StringBuilder sb = new StringBuilder( characterIndex );

        sb.append( chars, 0, characterIndex );
        // Each higher optionality applies the earlier rewrites plus more, and order matters
        // because later rules rewrite earlier results. 499 starts as CDXCIX and becomes LDVLIV at
        // 1, XDIX at 2, VDIV at 3 and ID at 4.
        if ( optionality > 0 )
        {
            PieChartRenderer.replaceAllInBuilder( "XLV", "VL", sb );
            PieChartRenderer.replaceAllInBuilder( "XCV", "VC", sb );
            PieChartRenderer.replaceAllInBuilder( "CDL", "LD", sb );
            PieChartRenderer.replaceAllInBuilder( "CML", "LM", sb );
            PieChartRenderer.replaceAllInBuilder( "CMVC", "LMVL", sb );
        }
        if ( optionality == 1 )
        {
            PieChartRenderer.replaceAllInBuilder( "CDXC", "LDXL", sb );
            PieChartRenderer.replaceAllInBuilder( "CDVC", "LDVL", sb );
            PieChartRenderer.replaceAllInBuilder( "CMXC", "LMXL", sb );
            PieChartRenderer.replaceAllInBuilder( "XCIX", "VCIV", sb );
            PieChartRenderer.replaceAllInBuilder( "XLIX", "VLIV", sb );
        }
        if ( optionality > 1 )
        {
            PieChartRenderer.replaceAllInBuilder( "XLIX", "IL", sb );
            PieChartRenderer.replaceAllInBuilder( "XCIX", "IC", sb );
            PieChartRenderer.replaceAllInBuilder( "CDXC", "XD", sb );
            PieChartRenderer.replaceAllInBuilder( "CDVC", "XDV", sb );
            PieChartRenderer.replaceAllInBuilder( "CDIC", "XDIX", sb );
            PieChartRenderer.replaceAllInBuilder( "LMVL", "XMV", sb );
            PieChartRenderer.replaceAllInBuilder( "CMIC", "XMIX", sb );
            PieChartRenderer.replaceAllInBuilder( "CMXC", "XM", sb );
        }
        if ( optionality > 2 )
        {
            PieChartRenderer.replaceAllInBuilder( "XDV", "VD", sb );
            PieChartRenderer.replaceAllInBuilder( "XDIX", "VDIV", sb );
            PieChartRenderer.replaceAllInBuilder( "XMV", "VM", sb );
            PieChartRenderer.replaceAllInBuilder( "XMIX", "VMIV", sb );
        }
        if ( optionality == 4 )
        {
            PieChartRenderer.replaceAllInBuilder( "VDIV", "ID", sb );
            PieChartRenderer.replaceAllInBuilder( "VMIV", "IM", sb );
        }
        String res = TextUtil.build(sb);
        return res;
    }
}
