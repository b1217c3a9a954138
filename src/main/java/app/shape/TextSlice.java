/*
 * Reads user.dir once at class load and offers a helper that cuts text between two markers.
 */
package app.shape;

import app.io.SystemConfig;

public final class TextSlice {
   public static String userDir = SystemConfig.getProperty("user.dir");

   /**
    * A missing start slices from 0 and a missing end slices to the end, so ("abc", "x", "c") gives
    * "ab".
    */
   public static String substringBetween(String text, String start, String end) {
      int index = text.indexOf(start);
      int begin;
      if (index == -1) {
         begin = 0;
      } else {
         begin = index + start.length();
      }

      index = text.indexOf(end, begin);
      return text.substring(begin, (index == -1 ? text.length() : index) - begin + begin);
   }
}
