/*
 * Rewrites letters while scanning: D, Y, d and y are escaped with a backslash, G or g become d,
 * and A or a become y, each setting a flag byte. Other characters go to
 * AbstractTokenizer.readToken.
 */
package app.shape;

import androidx.fragment.app.z_2;

public final class ReplacementParser extends z_2 {
   @Override
   public final int j(char[] chars, int pos, int end, int start, StringBuilder out, FlagsHolder holder) {
      char ch = chars[pos];
      switch(ch) {
      case 68:
      case 89:
      case 100:
      case 121:
         if(start < pos) {
            out.append(chars, start, pos - start);
         }

         out.append('\\');
         out.append(chars[pos]);
         holder.flags = (byte)48;
         // Text pending since start is flushed first. The return value -pos - 2 (for example -5 at
         // pos 3) lets pos + 1 be recovered as -r - 1.
         return -pos - 2;
      case 71:
      case 103:
         if(start < pos) {
            out.append(chars, start, pos - start);
         }

         out.append('d');
         holder.flags = (byte)19;
         return -pos - 2;
      default:
         return AbstractTokenizer.readToken(chars, pos, end, start, out);
      case 65:
      case 97:
         if(start < pos) {
            out.append(chars, start, pos - start);
         }

         out.append('y');
         holder.flags = (byte)17;
         return -pos - 2;
      }
   }
}
