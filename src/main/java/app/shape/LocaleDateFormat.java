/*
 * Derives date and time pattern pieces and number separators for a locale from the JDK's short
 * date and medium time formats. The constructor fixes the field order, the date and time
 * separators, and the day, month, hour, minute and second letter runs, always writing the year as
 * yyyy. shortDatePattern uses the locale separator and longDatePattern uses slashes. Language id
 * 16393 gets a fixed day-month-year layout, and formats with no separator or that are not
 * SimpleDateFormat fall back to M/d/yyyy. The static helpers find separators and letter runs in
 * pattern strings.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;
import app.chart.math.MixedHelpers;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import locale.DateFormatLocale;

public final class LocaleDateFormat
{
  /**
   * Field order chosen in the constructor: 2 M-d-y, 3 d-M-y, 4 y-M-d, 5 y-d-M, 6 M-y-d, 7 d-y-M.
   */
  public final int orderType;
  public final String longDatePattern;
  public final String shortDatePattern;
  public final char dateSeparator;
  public final char timeSeparator;
  public final char groupSeparator;
  public final char decimalSeparator;
  public final boolean dotDecimal;
  public final boolean is12Hour;
  public final String dayPattern;
  public final String monthPattern;
  public final String hourPattern;
  public final String minutePattern;
  public final String secondPattern;
  public final DateFormatLocale settings;

  public LocaleDateFormat(DateFormatLocale settings)
  {
    // Only the first character of each number symbol is kept.
    char defDecimal = settings.symbols.decimalSeparator.charAt(0);
    char defGroup = settings.symbols.groupingSeparator.charAt(0);
    this.settings = settings;
    Locale locale = settings.locale;
    int lcType = settings.languageId;
    // Language id 16393 skips the JDK date format and uses a fixed day-month-year layout with '-'
    // as separator; its time fields still come from the time format below.
    if (lcType == 16393) {
      orderType = 3;
      dateSeparator = '-';
      dayPattern = "dd"; monthPattern = "MM";
      longDatePattern = "dd/MM/yyyy";
      shortDatePattern = "dd-MM-yyyy";
    } else {
      DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
      if ((df instanceof SimpleDateFormat)) {
        String patternString = ((SimpleDateFormat)df).toPattern();
        boolean useSlashSeparator;
        // For the Chinese language or the listed region codes, dashes become slashes before the
        // separator is searched, e.g. "y-M-d" becomes "y/M/d".
        if ("zh".equals(locale.getLanguage()))
          useSlashSeparator = true;
        else {
          String countryCode = locale.getCountry();
          if ((countryCode == null) || (countryCode.equals(""))) {
            useSlashSeparator = false;
          } else {
            String upperCode = countryCode.toUpperCase();
            useSlashSeparator = 
              (upperCode.equals("CN")) || (upperCode.equals("TW")) || (upperCode.equals("HK")) || (upperCode.equals("MO")) || (upperCode.equals("SG")) || (upperCode.equals("CHS")) || (upperCode.equals("CHT"));
          }
        }if (useSlashSeparator) {
          patternString = patternString.replace('-', '/');
        }
        // A zero result means no single separator sits between two date-letter runs.
        char dateSep = findSeparator(patternString, true);
        if (dateSep != 0) {
          dateSeparator = dateSep;
          int idx = patternString.indexOf('y');
          // With no year field, the separator is first added at the end unless it is already last,
          // and the next call takes the pattern together with "yyyy".
          if (idx < 0) {
            if (patternString.charAt(patternString.length() - 1) != dateSep) {
              patternString = MixedHelpers.concatChar(patternString, dateSep);
            }
            patternString = android.support.v4.media.a_2.g(patternString, "yyyy");
          } else {
            int yearLength = 1;
            idx++;
            while ((idx < patternString.length()) && (patternString.charAt(idx) == 'y')) {
              idx++; yearLength++;
            }
            // the result is unused; the year is always written as "yyyy"
            patternString.substring(idx - yearLength, idx);
          }
          // The first run of M and of d letters become the month and day patterns, e.g. "dd.MM.yy"
          // gives "MM" and "dd"; an absent letter falls back to a single letter.
          String monthString = extractPattern('M', patternString);
          if (monthString != null) {
            monthPattern = monthString;
          } else {
            monthPattern = "M";
          }
          String dayString = extractPattern('d', patternString);
          if (dayString != null) {
            dayPattern = dayString;
          } else {
            dayPattern = "d";
          }
          // The positions of the first y, M and d decide the order. E.g. "dd.MM.yyyy" gives id 0,
          // im 3, iy 6, so iy > im > id selects order 3 with short "dd.MM.yyyy" and long
          // "dd/MM/yyyy".
          int iy = patternString.indexOf('y');
          int im = patternString.indexOf('M');
          int id = patternString.indexOf('d');

          // Each branch builds shortDatePattern with the locale separator, then clears the buffer
          // and rebuilds it as the slash form that becomes longDatePattern.
          StringBuilder buffer;
          if (iy > im) {
            if (im > id) {
              orderType = 3;
              buffer = StringBuilders.create(16, dayPattern);
              buffer.append(dateSeparator);
              buffer.append(monthPattern);
              buffer.append(dateSeparator);
              buffer.append("yyyy");
              shortDatePattern = buffer.toString();
              buffer.setLength(0);
              buffer.append(dayPattern);
              buffer.append('/');
              buffer.append(monthPattern);
              buffer.append("/yyyy");
            } else if (iy <= id) {
              orderType = 6;
              buffer = StringBuilders.create(16, monthPattern);
              buffer.append(dateSeparator);
              buffer.append("yyyy");
              buffer.append(dateSeparator);
              buffer.append(dayPattern);
              shortDatePattern = buffer.toString();
              buffer.setLength(0);
              buffer.append(monthPattern);
              buffer.append("/yyyy");
              buffer.append('/');
              buffer.append(dayPattern);
            } else {
              orderType = 2;
              buffer = StringBuilders.create(16, monthPattern);
              buffer.append(dateSeparator);
              buffer.append(dayPattern);
              buffer.append(dateSeparator);
              buffer.append("yyyy");
              shortDatePattern = buffer.toString();
              buffer.setLength(0);
              buffer.append(monthPattern);
              buffer.append('/');
              buffer.append(dayPattern);
              buffer.append("/yyyy");
            }
          } else if (im >= id) {
            if (iy > id) {
              orderType = 7;
              buffer = StringBuilders.create(16, dayPattern);
              buffer.append(dateSeparator);
              buffer.append("yyyy");
              buffer.append(dateSeparator);
              buffer.append(monthPattern);
              shortDatePattern = buffer.toString();
              buffer.setLength(0);
              buffer.append(dayPattern);
              buffer.append("/yyyy");
            } else {
              orderType = 5;
              buffer = StringBuilders.create(16, "yyyy");
              buffer.append(dateSeparator);
              buffer.append(dayPattern);
              buffer.append(dateSeparator);
              buffer.append(monthPattern);
              shortDatePattern = buffer.toString();
              buffer.setLength(0);
              buffer.append("yyyy");
              buffer.append('/');
              buffer.append(dayPattern);
            }
            // Shared tail of orders 7 and 5: their long pattern ends with the month.
            buffer.append('/');
            buffer.append(monthPattern);
          } else {
            orderType = 4;
            buffer = StringBuilders.create(16, "yyyy");
            buffer.append(dateSeparator);
            buffer.append(monthPattern);
            buffer.append(dateSeparator);
            buffer.append(dayPattern);
            shortDatePattern = buffer.toString();
            buffer.setLength(0);
            buffer.append("yyyy");
            buffer.append('/');
            buffer.append(monthPattern);
            buffer.append('/');
            buffer.append(dayPattern);
          }
          longDatePattern = buffer.toString();
        } else {
          // No separator was found, e.g. for "yyyyMMdd", so the US-style M/d/yyyy layout is used.
          orderType = 2;
          dateSeparator = '/';
          dayPattern = "d";
          monthPattern = "M";
          longDatePattern = "M/d/yyyy";
          shortDatePattern = "M/d/yyyy";
        }
      } else {
        orderType = 2;
        dateSeparator = '/';
        dayPattern = "d";
        monthPattern = "M";
        longDatePattern = "M/d/yyyy";
        shortDatePattern = "M/d/yyyy";
      }
    }

    // is12Hour is set when an am/pm letter 'a' is space-separated, as in "h:mm:ss a".
    DateFormat tf = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
    if ((tf instanceof SimpleDateFormat)) {
      String pattern = ((SimpleDateFormat)tf).toPattern();
      is12Hour = ((pattern.indexOf(" a") > -1) || (pattern.indexOf("a ") > -1));
      char timeSep = findSeparator(pattern, false);
      if (timeSep == 0) {
        timeSeparator = ':';
        hourPattern = "H";
        minutePattern = "mm";
        secondPattern = "ss";
      } else {
        timeSeparator = timeSep;
        // Cuts the pattern after the time letters that follow the last separator, e.g. "h:mm:ss a"
        // becomes "h:mm:ss", so trailing markers are dropped.
        int idx = pattern.lastIndexOf(timeSep);
        for (idx++; (idx < pattern.length()) && (isTimePatternChar(pattern.charAt(idx))); idx++);
        String timePtn = pattern.substring(0, idx);
        // Only uppercase H is searched, so a 12-hour "h" pattern leaves hourPattern as "H".
        String hString = extractPattern('H', timePtn);
        if (hString != null) {
          hourPattern = hString;
        } else {
          hourPattern = "H";
        }
        String mString = extractPattern('m', timePtn);
        if (mString != null) {
          minutePattern = mString;
        } else {
          minutePattern = "mm";
        }
        String sString = extractPattern('s', timePtn);
        if (sString != null)
          secondPattern = sString;
        else
          secondPattern = "ss";
      }
    } else {
      is12Hour = false;
      timeSeparator = ':';
      hourPattern = "H";
      minutePattern = "mm";
      secondPattern = "ss";
    }
    decimalSeparator = defDecimal;
    groupSeparator = defGroup;
    // True only for a '.' decimal with ',' grouping; a locale with ',' decimal and '.' grouping
    // gives false.
    if ((decimalSeparator == '.') && (groupSeparator == ',')) {
      dotDecimal = true;
    }
    else dotDecimal = false;
  }

  public static boolean isTimePatternChar(char ch)
  {
    return (ch == 'H') || (ch == 'K') || (ch == 'S') || (ch == 'h') || (ch == 'k') || (ch == 'm') || (ch == 's');
  }

  /**
   * With isDate true, 'D' counts alongside M, d and y; otherwise the time letters apply.
   */
  public static boolean isDatePatternChar(char chr, boolean isDate)
  {
    if (isDate) {
      return (chr == 'D') || (chr == 'M') || (chr == 'd') || (chr == 'y');
    }
    return isTimePatternChar(chr);
  }

  /**
   * Returns the first single non-letter character that lies between two pattern-letter runs, or
   * '\0' when there is none. E.g. "dd.MM.yyyy" gives '.', and "H:mm" with isDate false gives ':'.
   * A two-character gap such as "d, M" is stepped over rather than returned.
   */
  public static char findSeparator(String patternString, boolean isDate)
  {
    char result = '\000';
    if ((patternString != null) && (!patternString.equals(""))) {
      boolean prevChar = isDatePatternChar(patternString.charAt(0), isDate);
      for (int i = 1; i < patternString.length(); i++) {
        boolean curChar = isDatePatternChar(patternString.charAt(i), isDate);
        if (prevChar) {
          if (!curChar)
          {
            i++;
            if ((i < patternString.length()) && (isDatePatternChar(patternString.charAt(i), isDate)))
              return patternString.charAt(i - 1);
            prevChar = false;
          }
        }
        else if (curChar) {
          prevChar = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns the first contiguous run of ch, e.g. 'M' in "dd.MM.yyyy" gives "MM", or null when ch
   * is absent; later runs are ignored.
   */
  public static String extractPattern(char ch, String pattern)
  {
    int f = pattern.indexOf(ch);
    if (f < 0)
      return null;
    int l = f + 1;
    while ((l < pattern.length()) && (pattern.charAt(l) == ch)) {
      l++;
    }
    return pattern.substring(f, l);
  }

  public final char getDecimalSeparator() {
    return decimalSeparator;
  }
  public final char getGroupSeparator() {
    return groupSeparator;
  }
}
