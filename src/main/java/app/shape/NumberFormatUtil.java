/*
 * Converts doubles to plain decimal text and checks whether strings look like numbers, integers,
 * decimals or hex digits. toPlainString scales the value by a power of ten so that only one digit
 * is left before the point. It formats that mantissa with Codes.format, then moves the characters
 * or pads them with zeros according to the decimal exponent; formatNumber just delegates to it.
 * isValidNumber uses the current locale's decimal and grouping separators, while isValidDecimal
 * accepts only '.' and ','. The remaining methods are stateless character tests.
 */
package app.shape;

import app.export2.Codes;
import app.util.StringUtil;
import java.util.Arrays;
import locale.DateFormatLocale;
import app.regex.RegexPattern;

public final class NumberFormatUtil {
  public static RegexPattern INTEGER_PATTERN = new RegexPattern("^\\d+$");

  /** Formats a double in plain (non-scientific) notation. */
  public static String toPlainString(double d) {
    String str;
    int raw, exponent, insertPos;
    char[] amount;
    char[] number;
    int toneUp;
    // Zero and subnormal values of either sign return "0" before any logarithm is taken, so log10
    // never sees zero.
    if (isNearZero(d)) return "0";
    else {
      boolean negative = d < 0;
      d = Math.abs(d);
      // raw is the decimal exponent of the leading digit: 1234.5 gives 3 and 0.0123 gives -2. The
      // branches below expect the formatted mantissa to be one digit, then the separator at index
      // 1, then any fraction digits.
      raw = (int) Math.floor(Math.log10(d));
      exponent = -raw;
      amount = Codes.format(Math.pow(10, exponent) * d).toCharArray();
      // For values below one the result is "0.", then exponent-1 zeros, then the mantissa digits
      // without their point. For 0.0123 the mantissa is "1.23" and the exponent is 2, giving the 6
      // chars "0.0123". A one-char mantissa such as "5" for 0.05 takes toneUp 3 and gives "0.05".
      if (raw < 0) {
        insertPos = 0;
        toneUp = amount.length > 1 ? amount.length + 1 : 3;
        number = new char[(negative ? 1 : 0) + toneUp + exponent - 1];
        if (negative) number[insertPos++] = '-';
        number[insertPos++] = '0';
        number[insertPos++] = '.';
        Arrays.fill(number, insertPos, insertPos += exponent - 1, '0');
        number[insertPos++] = amount[0];
        if (amount.length > 2) System.arraycopy(amount, 2, number, insertPos, amount.length - 2);
        return new String(number);
      } else {
        // outerPos is the index in the mantissa text of the first digit that belongs after the new
        // point.
        int outerPos = raw + 2;
        // Fraction digits remain. For 1234.5 the mantissa is "1.2345" and outerPos is 5: digits 2,
        // 3 and 4 shift left over the old point, and '.' is written at index 4, giving "1234.5".
        // The negative path builds a new array one char longer to hold the sign.
        if (outerPos < amount.length) {
          if (negative) {
            number = new char[amount.length + 1];
            number[0] = '-';
            number[1] = amount[0];
            System.arraycopy(amount, 1 + 1, number, 1 + 1, outerPos - (1 + 1));
            number[outerPos] = '.';
            System.arraycopy(amount, outerPos, number, outerPos + 1, amount.length - outerPos);
            return new String(number);
          } else {
            System.arraycopy(amount, 2, amount, 1, outerPos - 2);
            amount[outerPos - 1] = '.';
            return new String(amount);
          }
        }

        // Here the mantissa holds exactly the integer's digits, e.g. 123 gives "1.23". The
        // positive path shifts the digits over the point and drops the last char. The negative
        // path overwrites the point with the leading digit and puts '-' at index 0, giving "-123".
        if (outerPos == amount.length) {
          if (negative) {
            amount[1] = amount[0];
            amount[0] = '-';
            return new String(amount);
          } else {
            System.arraycopy(amount, 2, amount, 1, amount.length - 2);
            str = new String(amount, 0, amount.length - 1);
            return str;
          }
        } else {
          // The integer part is longer than the mantissa digits, so the remaining places are
          // filled with zeros. For 1200 the mantissa is "1.2" and outerPos is 5, giving "1200", or
          // "-1200" in a 5-char array when negative.
          if (negative) {
            number = new char[outerPos];
            number[0] = '-';
            number[1] = amount[0];
            if (amount.length > 2) {
              System.arraycopy(amount, 2, number, 2, amount.length - 2);
              Arrays.fill(number, amount.length, outerPos, '0');
            } else {
              Arrays.fill(number, 2, outerPos, '0');
            }
            return new String(number);
          } else {
            number = new char[outerPos - 1];
            number[0] = amount[0];
            if (amount.length > 2) {
              System.arraycopy(amount, 2, number, 1, amount.length - 2);
              Arrays.fill(number, amount.length - 1, number.length, '0');
            } else {
              Arrays.fill(number, 1, number.length, '0');
            }
            return new String(number);
          }
        }
      }
    }
  }

  /** Returns true if the given string parses as a number. */
  public static boolean isValidNumber(String value) {
    // Null, empty and all-blank input is rejected; only the trimmed text is scanned.
    if (StringUtil.isEmpty(value)) return false;
    value = value.trim();
    if (value.length() == 0) return false;
    // The locale's decimal separator and '.' both count toward the single point allowed. A point
    // after an exponent marker is refused.
    char decimalSeparator = DateFormatLocale.current.symbols.decimalSeparator.charAt(0);
    boolean numberFound = false;
    int decimalSeparatorCount = 0;
    int exponentCount = 0;
    for (int a = 0; a < value.length(); a++) {
      if (value.charAt(a) >= '0' && value.charAt(a) <= '9') {
        numberFound = true;
      } else if (value.charAt(a) == decimalSeparator || value.charAt(a) == '.') {
        decimalSeparatorCount++;
        if (decimalSeparatorCount > 1 || exponentCount > 0 || value.length() == 1) return false;
      } else if (value.charAt(a) == '+' || value.charAt(a) == '-') {
        // A sign is allowed only as the first character. A sign after an exponent marker never
        // reaches this branch, because the exponent branch consumes it.
        if (a != 0 || value.length() == 1) return false;
      } else if (value.charAt(a) == 'E' || value.charAt(a) == 'e') {
        if (value.length() == 1 || a == 0) return false;
        else if (a + 1 < value.length()) {
          // the character right after the exponent marker is skipped
          switch (value.charAt(a + 1)) {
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
              a++;
              break;
            case '-':
            case '+':
              // For "1e-5" the sign is consumed here and the next character must be a digit. The
              // loop then scans that digit as an ordinary one.
              a++;
              if (a + 1 >= value.length()) return false;
              if (!Character.isDigit(value.charAt(a + 1))) return false;
              break;
            default:
              return false;
          }
          if (++exponentCount > 1) return false;
        } else return false;
      } else {
        // Any other character, including a grouping separator, is refused once a decimal point has
        // been seen.
        if (decimalSeparatorCount != 0) return false;
        if (value.charAt(a) == DateFormatLocale.current.symbols.groupingSeparator.charAt(0)) {
          // A grouping separator needs at least three following characters, all digits, and these
          // are skipped: "1,234" passes and "1,23" fails.
          if (a + 3 < value.length()) {
            for (int b = 0; b < 3; b++) {
              if (!Character.isDigit(value.charAt(a + 1 + b))) return false;
            }
            a += 3;
          } else return false;
        } else return false;
      }
    }
    // The result is true only if some digit was seen, so text such as "+." fails.
    return numberFound;
  }

  /** Same as {@link #toPlainString(double)}. */
  public static String formatNumber(double num) {
    return toPlainString(num);
  }

  public static boolean isHexDigit(final char c) {
    switch (c) {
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
      case 'A':
      case 'a':
      case 'B':
      case 'b':
      case 'C':
      case 'c':
      case 'D':
      case 'd':
      case 'E':
      case 'e':
      case 'F':
      case 'f':
        return true;
      default:
        return false;
    }
  }

  /**
   * The whole string must match INTEGER_PATTERN, so signs, separators and spaces are rejected.
   */
  public static boolean isIntegerText(String value) {
    if (StringUtil.isEmpty(value)) return false;
    return INTEGER_PATTERN.matches(value);
  }

  /**
   * Accepts only ASCII '0' to '9', unlike Character.isDigit, which also accepts other Unicode
   * digits.
   */
  public static boolean isDigit(final char digitChar) {
    switch (digitChar) {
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
        return true;
      default:
        return false;
    }
  }

  /**
   * Both bounds are exclusive, so zero and every subnormal value count as near zero. NaN fails
   * both comparisons and does not.
   */
  public static boolean isNearZero(double value) {
    return value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL;
  }

  /** Returns true if the given string is a valid positive or negative decimal number, optionally
   *  with comma thousands separators. */
  public static boolean isValidDecimal(String data) {
    if (StringUtil.isEmpty(data)) return false;
    // lastComma is the index of the latest comma still waiting to be checked, or -1. Each comma
    // must be followed by exactly three digits before the next comma, the point, an exponent or
    // the end of the text.
    int lastComma = -1;
    int decimalPoint = 0;
    int exponent = 0;
    for (int a = 0; a < data.length(); a++) {
      char c = data.charAt(a);
      switch (c) {
        case 'E':
        case 'e':
          if (exponent > 0) return false;
          else {
            exponent++;
            if (lastComma != -1) {
              // For "1,234e5" the 'e' at index 5 is 4 past the comma at index 1, so the group is
              // accepted and cleared.
              if (a - lastComma != 4) return false;
              lastComma = -1;
            }
            if (a == 0) return false;
            else if (a + 1 == data.length()) return false;
            else if (a + 1 < data.length()
                && (data.charAt(a + 1) == '+' || data.charAt(a + 1) == '-')) {
              // An explicit exponent sign is consumed here, so the sign case below only ever sees
              // a leading sign. The exponent sign may not end the text.
              a++;
              if (a + 1 == data.length()) return false;
            }
          }
          break;
        case '.':
          decimalPoint++;
          if (decimalPoint > 1) return false;
          if (data.length() == 1) return false;
          if (lastComma != -1) {
            // The point closes a group the same way: in "1,234.5" the comma is at 1 and the point
            // at 5.
            if (a - lastComma != 4) return false;
            lastComma = -1;
          }
          break;
        case ',':
          if (lastComma != -1) {
            if (a - lastComma != 4) return false;
            else lastComma = a;
          } else lastComma = a;
          break;
        case '+':
        case '-':
          if (a != 0 || data.length() == 1) return false;
          break;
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
          // continue moves straight to the next character, since digits need no bookkeeping.
          continue;
        default:
          return false;
      }
    }
    // Final group check: "1,234" has length 5 and its comma at 1, so 5-1 = 4 passes, while "1,23"
    // fails.
    if (lastComma != -1 && data.length() - lastComma != 4) return false;
    return true;
  }

  /**
   * Returns 0 to 15 for exactly the characters isHexDigit accepts, and -1 for any other character.
   */
  public static int hexValue(final char hexC) {
    switch (hexC) {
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
        return hexC - '0';
      case 'A':
      case 'a':
        return 10;
      case 'B':
      case 'b':
        return 11;
      case 'C':
      case 'c':
        return 12;
      case 'D':
      case 'd':
        return 13;
      case 'E':
      case 'e':
        return 14;
      case 'F':
      case 'f':
        return 15;
      default:
        return -1;
    }
  }
}
