/*
 * Holds a color reference and turns it into a concrete Color2. The reference is a direct RGB
 * value, a palette index or a theme index, or a none or automatic marker, and it carries an
 * ordered list of keyed effect adjustments. The kind is kept in the low nibble of flags and the
 * value in the low 24 bits of argb. setValue writes both, and getType reads them back as a type
 * number from 0 to 4. applyEffects is reached through resolveColor, resolveWith, getRgb and
 * toColor; it first resolves the base color from the workbook palette or theme, then applies
 * either a single fade or every effect pair in list order. The other methods copy colors, compare
 * them, or map them between sheets and palettes.
 */
package app.shape;

import android.support.v4.media.c_2;
import app.cache.CacheStore;
import app.chart2.PieChartRenderer;
import java.util.Iterator;
import app.office.util.OfficeMathUtil;

public final class EffectColor {
   /**
    * The low 24 bits hold the value: an RGB triple, a palette index or a theme index, depending on
    * the kind. setValue replaces those bits but keeps the top byte.
    */
   public long argb;
   /**
    * The low nibble is the kind (1 direct RGB, 2 theme, 3 palette, 4 automatic, 0 none), and bit
    * 16 switches on effects mode. setValue preserves every bit above the nibble.
    */
   public byte flags;
   /**
    * Pairs of (effect key, amount), with amounts mostly in units of 1/100000. The list is created
    * lazily by effectList. Key 2 is alpha, and key 0 is the fade when effects mode is off.
    */
   public IntPairList effects;
   /**
    * Compared first by isSameAs and equalsState, and carried over by copyFrom and inheritFrom.
    */
   public boolean shared = false;

   /**
    * With a null color, this creates a new one with effects mode on, so the caller must use the
    * returned instance. Alpha is stored as round((1 - transparency) * 100000); for example, 0.25
    * becomes 75000.5, which truncates to 75000.
    */
   public static EffectColor withTransparency(EffectColor color, double transparency) {
      if (color == null) {
         color = new EffectColor(true);
      }

      if (transparency < 0.0D || transparency > 1.0D) {
         throw new SheetStateException(6, "Transparency must between 0.0 (opaque) and 1.0 (clear)");
      }

      char[] eraNames = WorkbookConstants.eraNames;
      color.effectList().putValue(2, (int)((1.0D - transparency) * 100000.0D + 0.5D));
      return color;
   }

   /**
    * This reverses withTransparency. A missing color, a missing list or a missing key 2 all count
    * as fully opaque (alpha 100000), which gives 0. Alpha 75000 gives (100000 - 75000) / 100000 =
    * 0.25, rounded to two digits.
    */
   public static double getTransparency(EffectColor color) {
      if (color == null) {
         return 0.0D;
      } else {
         IntPairList list = color.effects;
         int alpha;
         if (list == null) {
            char[] eraNames = WorkbookConstants.eraNames;
            alpha = 100000;
         } else {
            char[] eraNames = WorkbookConstants.eraNames;
            alpha = list.getValueOr(2, 100000);
         }

         double full = 100000.0D;
         return OfficeMathUtil.roundToDigits((full - (double)alpha) / full, 2);
      }
   }

   /**
    * Returns the opacity as a whole percentage, using integer division of the key-2 alpha by 1000.
    * For example, 75000 gives 75 and 99999 gives 99. A null color or a missing alpha gives 100.
    */
   public static int getOpacity(EffectColor color) {
      if (color == null) {
         return 100;
      } else {
         IntPairList list = color.effects;
         int alpha = 100000;
         if (list == null) {
            char[] eraNames = WorkbookConstants.eraNames;
         } else {
            char[] eraNames = WorkbookConstants.eraNames;
            alpha = list.getValueOr(2, 100000);
         }

         return alpha / 1000;
      }
   }

   /**
    * found[0] starts true and is cleared only when a palette search fails or there is no workbook.
    * Palette and automatic colors return their stored index directly, and none returns the
    * fallback. Other colors are resolved to RGB and looked up in the stylesheet palette.
    */
   public final int paletteIndex(Workbook3 workbook, int fallback, boolean addIfMissing, boolean[] found) {
      found[0] = true;
      switch(this.getType()) {
      case 0:
         return fallback;
      case 1:
      case 3:
         return this.getValue();
      case 2:
      default:
         if (workbook == null) {
            found[0] = false;
            return fallback;
         } else {
            // The palette holds its entries with red and blue swapped, so the resolved RGB is
            // converted the same way before the comparison.
            int rgb = this.toSwappedRgb(workbook.book);
            Stylesheet stylesheet = workbook.getMetadata();

            int index;
            // Custom palette entries are searched before the built-in ones.
            for(index = 8; index <= 63; ++index) {
               if (rgb == (Integer)stylesheet.colors.getEntry(index)) {
                  return index;
               }
            }

            for(index = 0; index < 8; ++index) {
               if (rgb == (Integer)stylesheet.colors.getEntry(index)) {
                  return index;
               }
            }

            found[0] = false;
            // The search failed. Only with addIfMissing is the stylesheet asked for an index via
            // indexOfColor; otherwise the caller receives the fallback and found[0] is false.
            if (addIfMissing) {
               return stylesheet.indexOfColor(rgb);
            }

            return fallback;
         }
      }
   }

   /**
    * None and automatic colors resolve to a default Color2 without effects. For the other kinds
    * the base color is built first and then adjusted by the effect list.
    */
   public final Color2 applyEffects(Workbook2 workbook, ThemeSet theme) {
      switch(this.getType()) {
      case 0:
      case 1:
         return new Color2();
      default:
         Color2 color = new Color2();
         int value = (int)(this.argb & 4294967295L & 16777215L);
         switch(this.flags & 255 & 15) {
         case 0:
         case 4:
            // These kinds are none and automatic, and they return before this switch is reached.
            return new Color2();
         case 1:
            color = Color2.fromInt(-16777216 | value);
            break;
         case 2:
         case 5:
            Color2 themeColor;
            // An out-of-range or missing theme index falls back to a default Color2 rather than
            // throwing. The theme color is always forced to alpha 255.
            if (theme != null && value >= 0 && value <= theme.colors.length - 1) {
               ProjectIcon entry = theme.colors[value];
               themeColor = (Color2)entry.value;
            } else {
               themeColor = new Color2();
            }

            color = Color2.withAlphaFrom(255, themeColor);
            break;
         case 3:
            // With no workbook, a palette color stays as the default Color2.
            if (workbook != null) {
               color = workbook.sheets.getMetadata().colorAt(value);
            }
            break;
         default:
            break;
         }

         IntPairList list = this.effects;
         if (list != null && list.size() != 0) {
            IntPairList effectList = this.effects;
            if (!this.hasEffects()) {
               // A single signed fade: negative darkens, positive lightens.
               double fade = effectList.getValueOr(0, 0) / 100000.0D;
               if (fade != 0.0D) {
                  HsvColor hsl = PieChartRenderer.toHsl(color);
                  if (fade < 0.0D) {
                     hsl.setValue((fade + 1.0D) * hsl.value);
                  } else if (fade > 0.0D) {
                     hsl.setValue((1.0D - fade) * hsl.value + fade);
                  }

                  color = PieChartRenderer.hslToRgb(hsl);
               }
            } else {
               // In effects mode, the pairs are applied strictly in list order, each one to the
               // result of the one before it, so reordering the list changes the outcome. Unknown
               // keys fall through to the default case and are ignored. Amounts are scaled from
               // 1/100000 to fractions, except hue, which uses 60000 per degree.
               for(int index = 0; index < effectList.size(); ++index) {
                  IntPair effect = effectList.getPair(index);
                  double amount;
                  double level;
                  int[] rgb;
                  int component;
                  HsvColor hsl;
                  switch(effect.a) {
                  // Works per channel in linear space. When amount is not positive, the channel is
                  // scaled by 2 - amount. When it is positive, the value is computed by c_2.a from
                  // 1, 1 - amount and the linear level.
                  case 0:
                     amount = (double)effect.b / 100000.0D;
                     rgb = new int[]{color.redByte() & 255, color.greenByte() & 255, (byte)(color.argb & 255) & 255};

                     for(int i = 0; i < 3; ++i) {
                        level = PieChartRenderer.channelToLinear(rgb[i]);
                        double inverse = 1.0D - amount;
                        double scale = inverse + 1.0D;
                        double result = scale * level;
                        if (amount > 0.0D) {
                           result = c_2.a(1.0D, inverse, level, inverse);
                        }

                        rgb[i] = PieChartRenderer.linearToSrgbInt(result);
                     }

                     color = Color2.fromRgb(rgb[0], rgb[1], rgb[2]);
                     break;
                  // Multiplies each linear channel by the amount and clamps it to 0..1 before
                  // converting back. For example, 50000 halves the linear intensity.
                  case 1:
                     amount = (double)effect.b / 100000.0D;
                     rgb = new int[]{color.redByte() & 255, color.greenByte() & 255, (byte)(color.argb & 255) & 255};

                     for(int i = 0; i < 3; ++i) {
                        level = PieChartRenderer.channelToLinear(rgb[i]) * amount;
                        if (level < 0.0D) {
                           level = 0.0D;
                        } else if (level > 1.0D) {
                           level = 1.0D;
                        }

                        rgb[i] = PieChartRenderer.linearToSrgbInt(level);
                     }

                     color = Color2.fromRgb(rgb[0], rgb[1], rgb[2]);
                     break;
                  // Sets alpha absolutely. For example, 50000 gives 0.5 * 255 = 127.5, which is
                  // rounded to a whole number.
                  case 2:
                     component = (int)OfficeMathUtil.roundToDigits((double)effect.b / 100000.0D * 255.0D, 0);
                     color = Color2.withAlphaFrom(component, color);
                     break;
                  // Moves alpha toward opaque: new = 1 - (1 - alpha) * amount. For example, alpha
                  // 51 (0.2) with 50000 gives 1 - 0.8 * 0.5 = 0.6, so 153. An already opaque color
                  // stays at 255.
                  case 3:
                     amount = (double)effect.b / 100000.0D;
                     level = (double)(color.alphaByte() & 255) / 255.0D;
                     component = (int)OfficeMathUtil.roundToDigits((1.0D - (1.0D - level) * amount) * 255.0D, 0);
                     color = Color2.withAlphaFrom(component, color);
                     break;
                  // Subtracts the amount from the alpha fraction and clamps the result to 0..255.
                  // For example, alpha 0.6 with 20000 gives 0.4, so 102.
                  case 4:
                     amount = (double)effect.b / 100000.0D;
                     level = (double)(color.alphaByte() & 255) / 255.0D;
                     component = (int)OfficeMathUtil.roundToDigits((1.0D - (1.0D - level) - amount) * 255.0D, 0);
                     component = Math.max(0, Math.min(255, component));
                     color = Color2.withAlphaFrom(component, color);
                     break;
                  // Keys 5, 6 and 7 set, scale and offset red in linear space. Keys 8 to 10 do the
                  // same for green and keys 11 to 13 for blue, and the other two channels are
                  // kept.
                  case 5:
                     amount = (double)effect.b / 100000.0D;
                     amount *= PieChartRenderer.channelToLinear(255);
                     component = PieChartRenderer.linearToSrgbInt(amount);
                     color = Color2.fromRgb(component, color.greenByte() & 255, (byte)(color.argb & 255) & 255);
                     break;
                  case 6:
                     amount = (double)effect.b / 100000.0D;
                     amount *= PieChartRenderer.channelToLinear(color.redByte() & 255);
                     component = PieChartRenderer.linearToSrgbInt(amount);
                     color = Color2.fromRgb(component, color.greenByte() & 255, (byte)(color.argb & 255) & 255);
                     break;
                  case 7:
                     amount = (double)effect.b / 100000.0D;
                     amount += PieChartRenderer.channelToLinear(color.redByte() & 255);
                     component = PieChartRenderer.linearToSrgbInt(amount);
                     color = Color2.fromRgb(component, color.greenByte() & 255, (byte)(color.argb & 255) & 255);
                     break;
                  case 8:
                     amount = (double)effect.b / 100000.0D;
                     amount *= PieChartRenderer.channelToLinear(255);
                     component = PieChartRenderer.linearToSrgbInt(amount);
                     color = Color2.fromRgb(color.redByte() & 255, component, (byte)(color.argb & 255) & 255);
                     break;
                  case 9:
                     amount = (double)effect.b / 100000.0D;
                     amount *= PieChartRenderer.channelToLinear(color.greenByte() & 255);
                     component = PieChartRenderer.linearToSrgbInt(amount);
                     color = Color2.fromRgb(color.redByte() & 255, component, (byte)(color.argb & 255) & 255);
                     break;
                  case 10:
                     amount = (double)effect.b / 100000.0D;
                     amount += PieChartRenderer.channelToLinear(color.greenByte() & 255);
                     component = PieChartRenderer.linearToSrgbInt(amount);
                     color = Color2.fromRgb(color.redByte() & 255, component, (byte)(color.argb & 255) & 255);
                     break;
                  case 11:
                     amount = (double)effect.b / 100000.0D;
                     amount *= PieChartRenderer.channelToLinear(255);
                     component = PieChartRenderer.linearToSrgbInt(amount);
                     color = Color2.fromRgb(color.redByte() & 255, color.greenByte() & 255, component);
                     break;
                  case 12:
                     amount = (double)effect.b / 100000.0D;
                     amount *= PieChartRenderer.channelToLinear((byte)(color.argb & 255) & 255);
                     component = PieChartRenderer.linearToSrgbInt(amount);
                     color = Color2.fromRgb(color.redByte() & 255, color.greenByte() & 255, component);
                     break;
                  case 13:
                     amount = (double)effect.b / 100000.0D;
                     amount += PieChartRenderer.channelToLinear((byte)(color.argb & 255) & 255);
                     component = PieChartRenderer.linearToSrgbInt(amount);
                     color = Color2.fromRgb(color.redByte() & 255, color.greenByte() & 255, component);
                     break;
                  // Sets hue absolutely, in 1/60000 of a degree; 7200000 gives 120.
                  case 14:
                     amount = (double)effect.b / 60000.0D;
                     hsl = PieChartRenderer.toHsl(color);
                     hsl.setHue(amount);
                     color = PieChartRenderer.hslToRgb(hsl);
                     break;
                  case 15:
                     amount = (double)effect.b / 100000.0D;
                     hsl = PieChartRenderer.toHsl(color);
                     hsl.setHue(hsl.hue * amount);
                     color = PieChartRenderer.hslToRgb(hsl);
                     break;
                  // Key 14 sets the hue, key 15 multiplies it, and key 16 shifts it by degrees.
                  // Keys 17 to 19 and 20 to 22 do the same for saturation and for the HSV value
                  // component.
                  case 16:
                     amount = (double)effect.b / 60000.0D;
                     hsl = PieChartRenderer.toHsl(color);
                     hsl.setHue(hsl.hue + amount);
                     color = PieChartRenderer.hslToRgb(hsl);
                     break;
                  case 17:
                     amount = (double)effect.b / 100000.0D;
                     hsl = PieChartRenderer.toHsl(color);
                     hsl.setSaturation(amount);
                     color = PieChartRenderer.hslToRgb(hsl);
                     break;
                  case 18:
                     amount = (double)effect.b / 100000.0D;
                     hsl = PieChartRenderer.toHsl(color);
                     hsl.setSaturation(hsl.saturation * amount);
                     color = PieChartRenderer.hslToRgb(hsl);
                     break;
                  case 19:
                     amount = (double)effect.b / 100000.0D;
                     hsl = PieChartRenderer.toHsl(color);
                     hsl.setSaturation(hsl.saturation + amount);
                     color = PieChartRenderer.hslToRgb(hsl);
                     break;
                  case 20:
                     amount = (double)effect.b / 100000.0D;
                     hsl = PieChartRenderer.toHsl(color);
                     hsl.setValue(amount);
                     color = PieChartRenderer.hslToRgb(hsl);
                     break;
                  case 21:
                     amount = (double)effect.b / 100000.0D;
                     hsl = PieChartRenderer.toHsl(color);
                     hsl.setValue(hsl.value * amount);
                     color = PieChartRenderer.hslToRgb(hsl);
                     break;
                  case 22:
                     amount = (double)effect.b / 100000.0D;
                     hsl = PieChartRenderer.toHsl(color);
                     hsl.setValue(hsl.value + amount);
                     color = PieChartRenderer.hslToRgb(hsl);
                     break;
                  // Gamma encodes each channel with exponent 1/2.2. For example, 128 becomes
                  // pow(0.502, 0.4545) * 255 = 186.4, and adding 0.5 gives 186.9, which rounds to
                  // 187. The result is capped at 255.
                  case 23:
                     rgb = new int[]{color.redByte() & 255, color.greenByte() & 255, (byte)(color.argb & 255) & 255};

                     for(int i = 0; i < 3; ++i) {
                        level = (double)rgb[i] / 255.0D;
                        amount = Math.pow(level, 0.45454545454545453D) * 255.0D;
                        amount = Math.min(255.0D, amount + 0.5D);
                        rgb[i] = (int)OfficeMathUtil.roundToDigits(amount, 0);
                     }

                     color = Color2.fromRgb(rgb[0], rgb[1], rgb[2]);
                     break;
                  // Applies the inverse gamma with exponent 2.2. For example, 128 becomes
                  // pow(0.502, 2.2) * 255 = 56.0, which rounds to 56.
                  case 24:
                     rgb = new int[]{color.redByte() & 255, color.greenByte() & 255, (byte)(color.argb & 255) & 255};

                     for(int i = 0; i < 3; ++i) {
                        level = (double)rgb[i] / 255.0D;
                        level = Math.pow(level, 2.2D) * 255.0D;
                        rgb[i] = (int)OfficeMathUtil.roundToDigits(level, 0);
                     }

                     color = Color2.fromRgb(rgb[0], rgb[1], rgb[2]);
                     break;
                  // Gives the complementary hue by rotating 180 degrees within 0..360. For
                  // example, 30 becomes 210 and 200 becomes 20.
                  case 25:
                     hsl = PieChartRenderer.toHsl(color);
                     level = hsl.hue;
                     if (level < 180.0D) {
                        level += 180.0D;
                     } else {
                        level -= 180.0D;
                     }

                     hsl.setHue(level);
                     color = PieChartRenderer.hslToRgb(hsl);
                     break;
                  case 26:
                     // Luminance-weighted grayscale.
                     level = 0.2126D * (double)(color.redByte() & 255);
                     level += 0.7152D * (double)(color.greenByte() & 255);
                     component = (int)OfficeMathUtil.roundToDigits(level + 0.0722D * (double)((byte)(color.argb & 255) & 255), 0);
                     color = Color2.fromRgb(component, component, component);
                     break;
                  // Inverts each channel in linear space, so 0 becomes full intensity and full
                  // intensity becomes 0.
                  case 27:
                     rgb = new int[]{color.redByte() & 255, color.greenByte() & 255, (byte)(color.argb & 255) & 255};

                     for(int i = 0; i < 3; ++i) {
                        level = 1.0D - PieChartRenderer.channelToLinear(rgb[i]);
                        rgb[i] = PieChartRenderer.linearToSrgbInt(level);
                     }

                     color = Color2.fromRgb(rgb[0], rgb[1], rgb[2]);
                     break;
                  default:
                     break;
                  }
               }
            }
         }

         return color;
      }
   }

   /**
    * Writes the fade in whichever form applyEffects and getAlphaFraction read, based on the
    * current effects mode.
    */
   public final void setFade(double fade) {
      IntPairList list;
      int index;
      if (this.hasEffects()) {
         this.setEffectsFlag(true);
         list = this.effectList();

         for(index = 0; index < list.size(); ++index) {
            int type = list.getPair(index).a;
            // Drops every earlier brightness and gamma entry (keys 0, 1, 21, 22, 23, 24) so that
            // repeated calls do not stack. The index is stepped back after each removal so that
            // the entry shifted into that slot is not skipped.
            if (type == 23 || type == 24 || type == 21 || type == 22 || type == 1 || type == 0) {
               list.removeAt(index);
               --index;
            }
         }

         if (fade != 0.0D) {
            // A positive fade becomes a value scale of 1 - f plus a value offset of f; for
            // example, 0.3 gives 21 = 70000 and 22 = 30000. A negative fade only scales. A fade of
            // 0 leaves no entry.
            if (fade > 0.0D) {
               int amount = (int)(fade * 100000.0D);
               list.addPair(21, 100000 - amount);
               list.addPair(22, amount);
            } else {
               list.addPair(21, 100000 - (int)(Math.abs(fade) * 100000.0D));
            }
         }
      } else {
         list = this.effectList();
         // Outside effects mode, the fade is stored as a single key-0 amount; for example, 0.3
         // gives 30000.
         index = (int)(fade * 100000.0D + 0.5D);
         list.putValue(0, index);
      }

   }

   /**
    * Copies this color from source. Colors that leave the sheet are turned into plain RGB when
    * their palette or theme reference would not carry over. Effects are always copied into a fresh
    * list first, so that later merges add to this color's own list.
    */
   public final void inheritFrom(EffectColor source, SheetMapper mapper) {
      boolean sameSheet;
      // A null mapper counts as the same sheet. So the cross-sheet branches below only run with a
      // non-null mapper, which they dereference.
      if (mapper != null && !mapper.isSameSheet()) {
         sameSheet = false;
      } else {
         sameSheet = true;
      }

      if (source.effects != null) {
         this.effects = new IntPairList(0);
         this.effects.addAll(source.effects);
      } else {
         this.effects = null;
      }

      if (sameSheet) {
         // On the same sheet, the special theme reference (theme type with value 12) takes its
         // kind and value from the mapper's formatInfo. formatInfo's effects are then merged into
         // the copied list.
         if (mapper != null && mapper.formatInfo != null && source.getType() == 4 && source.getValue() == 12) {
            EffectColor format = mapper.formatInfo;
            this.flags = format.flags;
            this.argb = format.argb;
            if (format.effects != null) {
               if (this.effects == null) {
                  this.effects = new IntPairList(0);
               }

               IntPairList target = this.effects;
               IntPairList overrides = mapper.formatInfo.effects;

               // Overwrite matching effect types, append the rest.
               entries:
               for(int index = 0; index < overrides.size(); ++index) {
                  IntPair entry = overrides.getPair(index);
                  Iterator iterator = target.iterator();

                  IntPair existing;
                  do {
                     if (!iterator.hasNext()) {
                        target.addPair(entry.a, entry.b);
                        continue entries;
                     }

                     // Finds the first existing entry with the same key. The labeled continue
                     // skips the overwrite below when none matches, and the override is appended
                     // instead.
                     existing = (IntPair)iterator.next();
                  } while(existing.a != entry.a);

                  existing.b = entry.b;
               }
            }
         } else {
            this.argb = source.argb;
            this.flags = source.flags;
         }
      } else if (source.getType() == 3 || source.getType() == 4 && !source.isNoneMapped(mapper)) {
         this.setValue(2, source.getRgb(mapper.sourceSheet));
      } else {
         this.argb = source.argb;
         this.flags = source.flags;
      }

      this.shared = source.shared;
   }

   /**
    * Returns mapper.sameNames(). When it is true, inheritFrom keeps theme colors as references
    * instead of resolving them.
    */
   private boolean isNoneMapped(SheetMapper mapper) {
      return mapper.sameNames();
   }

   /**
    * Compares colors without a workbook. The shared flags must match, none and automatic count as
    * equal, and other colors need the same type, the same 24-bit value and the same effects. The
    * top byte of argb is ignored.
    */
   public final boolean isSameAs(EffectColor other) {
      if (this.shared != other.shared) {
         return false;
      } else if (this.isNone()) {
         return other.isNone();
      } else {
         return other.isNone() ? false : this.getType() == other.getType() && (this.argb & 4294967295L & 16777215L) == (other.argb & 4294967295L & 16777215L) && this.hasSameEffects(other);
      }
   }

   /**
    * Uses the workbook's ThemeSet for theme colors. With a null workbook, theme colors resolve to
    * opaque default and palette colors to a default Color2.
    */
   public final Color2 resolveColor(Workbook2 workbook) {
      ThemeSet theme;
      if (workbook == null) {
         theme = null;
      } else {
         theme = workbook.flags;
      }

      return this.applyEffects(workbook, theme);
   }

   /**
    * Reads back the fade written by setFade, not an alpha value. A lone 21 entry of 70000 gives
    * (70000 - 100000) / 100000 = -0.3. The pair 21 = 70000 and 22 = 30000, which must sum to
    * 100000, gives 0.3. Any other effect-list shape returns 0.
    */
   public final double getAlphaFraction() {
      IntPairList list = this.effects;
      double fraction = 0.0D;
      if (list == null) {
         return 0.0D;
      } else if (this.hasEffects()) {
         list = this.effectList();
         int amount;
         if (list.size() == 1) {
            IntPair entry = list.getPair(0);
            if (entry.a != 21) {
               return fraction;
            }

            char[] eraNames = WorkbookConstants.eraNames;
            amount = entry.b - 100000;
         } else {
            if (list.size() != 2) {
               return fraction;
            }

            IntPair scaleEntry = null;
            IntPair offsetEntry = null;

            for(int index = 0; index < list.size(); ++index) {
               IntPair entry = list.getPair(index);
               int type = entry.a;
               if (type == 21) {
                  scaleEntry = entry;
               } else if (type == 22) {
                  offsetEntry = entry;
               }
            }

            if (scaleEntry == null || offsetEntry == null) {
               return fraction;
            }

            int scale = scaleEntry.b;
            int total = offsetEntry.b + scale;
            char[] eraNames = WorkbookConstants.eraNames;
            if (total != 100000) {
               return fraction;
            }

            amount = 100000 - scale;
         }

         fraction = (double)amount * 1.0D / 100000.0D;
         return fraction;
      } else {
         // The division is done in float, so the non-effects fade comes back with float precision.
         return this.effectList().getValueOr(0, 0) / 100000.0F;
      }
   }

   /**
    * Flags start at zero, so the effects bit is set first and setValue then adds the kind while
    * keeping that bit.
    */
   public EffectColor(int type, int value, boolean useEffects) {
      this.setEffectsFlag(useEffects);
      this.setValue(type, value);
   }

   public EffectColor(boolean useEffects) {
      this.setEffectsFlag(useEffects);
   }

   public final boolean isSpecialType() {
      return this.getType() == 4 && this.getValue() == 12;
   }

   /**
    * Getters such as getTint and getAlphaFraction call this as well, so reading them can turn a
    * null list into an empty one. hasSameEffects treats the two alike, but equalsState does not.
    */
   public final IntPairList effectList() {
      if (this.effects == null) {
         this.effects = new IntPairList(0);
      }

      return this.effects;
   }

   /**
    * Returns -1 for none and automatic colors. Otherwise the resolved RGB, effects included, has
    * red and blue exchanged; for example, 0x112233 becomes 0x332211.
    */
   public final int toSwappedRgb(Workbook2 workbook) {
      int kind = this.flags & 255 & 15;
      if (kind != 0 && kind != 4) {
         int rgb = this.getRgb(workbook);
         // Swap the red and blue bytes.
         return ((rgb & 255) << 16) + ((rgb & 65280) >> 8 << 8) + ((rgb & 16711680) >> 16);
      } else {
         return -1;
      }
   }

   /**
    * With a chart, theme colors come from the chart's getFontStyle set instead of the workbook
    * theme.
    */
   public final Color2 resolveWith(Workbook2 workbook, Chart chart) {
      return chart != null ? this.applyEffects(workbook, chart.getFontStyle()) : this.resolveColor(workbook);
   }

   public final void setValue(int type, int value) {
      // The low nibble of flags holds the color kind; the top byte of argb is kept.
      byte mode = (byte)(this.flags & 240);
      this.flags = mode;
      long high = this.argb & 4278190080L;
      this.argb = high;
      // Each type number is stored under a different kind nibble (0 to none, 1 to 4, 2 to 1, 3 to
      // 3, 4 to 2), and getType reverses this mapping. An unknown type leaves the kind cleared and
      // the value at zero.
      switch(type) {
      case 0:
         this.argb = value | high;
         break;
      case 1:
         this.argb = value | high;
         this.flags = (byte)(mode | 4);
         break;
      case 2:
         this.argb = value | high;
         this.flags = (byte)(mode | 1);
         break;
      case 3:
         this.argb = value | high;
         this.flags = (byte)(mode | 3);
         break;
      case 4:
         this.argb = value | high;
         this.flags = (byte)(mode | 2);
         break;
      default:
         break;
      }

   }

   /**
    * If either workbook is null, this falls back to isSameAs. Otherwise the shared flag is not
    * compared, and direct RGB and palette colors are matched by resolved RGB. Palette colors in
    * the same workbook are compared by index alone. Theme colors only match theme colors.
    */
   public final boolean isEquivalent(EffectColor other, Workbook2 workbook, Workbook2 otherWorkbook) {
      if (workbook != null && otherWorkbook != null) {
         int type = this.getType();
         int otherType = other.getType();
         switch(type) {
         case 0:
         case 1:
            if (otherType != 0) {
               if (otherType != 1) {
                  break;
               }
            }

            // This is reached only when both colors are none or automatic; a mixed pair breaks out
            // of the switch and returns false.
            return true;
         case 2:
            if (otherType != 2) {
               if (otherType == 3) {
                  return this.getRgb(workbook) == other.getRgb(otherWorkbook);
               }

               return false;
            }

            return (this.argb & 4294967295L & 16777215L) == (other.argb & 4294967295L & 16777215L) && this.hasSameEffects(other);
         case 3:
            if (otherType != 2) {
               if (otherType == 3) {
                  if (workbook == otherWorkbook) {
                     return (this.argb & 4294967295L & 16777215L) == (other.argb & 4294967295L & 16777215L);
                  } else {
                     return this.getRgb(workbook) == other.getRgb(otherWorkbook);
                  }
               }

               return false;
            }

            return this.getRgb(workbook) == other.getRgb(otherWorkbook);
         case 4:
            if (otherType != 4) {
               return false;
            }

            return (this.argb & 4294967295L & 16777215L) == (other.argb & 4294967295L & 16777215L) && this.hasSameEffects(other);
         default:
            return true;
         }

         return false;
      } else {
         return this.isSameAs(other);
      }
   }

   /**
    * Only the kind nibble is cleared. The effects bit, the value bits and the effects list remain,
    * but getType now reports 0.
    */
   public final void clearMode() {
      this.flags = (byte)(this.flags & 240);
   }

   public final boolean isNone() {
      int type = this.getType();
      return type == 0 || type == 1;
   }

   /**
    * A null list and an empty list count as the same, so a color whose list was created lazily
    * still matches one without a list.
    */
   public final boolean hasSameEffects(EffectColor other) {
      IntPairList mine = this.effects;
      if (mine != null && mine.size() != 0) {
         IntPairList theirs = other.effects;
         if (theirs != null && theirs.size() != 0) {
            return this.effects.contentEquals(other.effects);
         } else {
            return false;
         }
      } else {
         IntPairList theirs = other.effects;
         return theirs == null || theirs.size() == 0;
      }
   }

   /**
    * The cross-workbook rules are the inverse of isEquivalent, with no fallback when a workbook is
    * null. getRgb is then called with the null workbook, so palette and theme colors resolve to
    * defaults.
    */
   public final boolean differsFrom(EffectColor other, Workbook2 workbook, Workbook2 otherWorkbook) {
      int type = this.getType();
      int otherType = other.getType();
      switch(type) {
      case 0:
      case 1:
         if (otherType != 0) {
            if (otherType != 1) {
               break;
            }
         }

         return false;
      case 2:
         if (otherType != 2) {
            if (otherType == 3) {
               return this.getRgb(workbook) != other.getRgb(otherWorkbook);
            }

            return true;
         }

         return (this.argb & 4294967295L & 16777215L) != (other.argb & 4294967295L & 16777215L) || !this.hasSameEffects(other);
      case 3:
         if (otherType != 2) {
            if (otherType == 3) {
               if (workbook == otherWorkbook) {
                  return (this.argb & 4294967295L & 16777215L) != (other.argb & 4294967295L & 16777215L);
               } else {
                  return this.getRgb(workbook) != other.getRgb(otherWorkbook);
               }
            }

            return true;
         }

         return this.getRgb(workbook) != other.getRgb(otherWorkbook);
      case 4:
         if (otherType != 4) {
            return true;
         }

         return (this.argb & 4294967295L & 16777215L) != (other.argb & 4294967295L & 16777215L) || !this.hasSameEffects(other);
      default:
         return false;
      }

      return true;
   }

   /**
    * Maps the kind nibble back to the type numbers used by setValue. Any kind other than 1 to 4,
    * including 5 and above, reports 0.
    */
   public final int getType() {
      int kind = this.flags & 255 & 15;
      if (kind != 1) {
         if (kind != 2) {
            if (kind != 3) {
               return kind != 4 ? 0 : 1;
            } else {
               return 3;
            }
         } else {
            return 4;
         }
      } else {
         return 2;
      }
   }

   /**
    * The resolved color includes its effects, so two colors with the same base but different
    * effects usually give different values here.
    */
   public final int getRgb(Workbook2 workbook) {
      return this.resolveColor(workbook).argb & 16777215;
   }

   public final void setEffectsFlag(boolean enabled) {
      // 239 clears only bit 16, which leaves the kind nibble and the upper bits as they were.
      byte cleared = (byte)(this.flags & 239);
      this.flags = cleared;
      if (enabled) {
         this.flags = (byte)(cleared | 16);
      }

   }

   /**
    * The same rules as isSameAs, negated, except that the shared flag is not checked.
    */
   public final boolean differs(EffectColor other) {
      if (this.isNone()) {
         return !other.isNone();
      } else if (other.isNone()) {
         return true;
      } else {
         return this.getType() != other.getType() ? true : (this.argb & 4294967295L & 16777215L) != (other.argb & 4294967295L & 16777215L) || !this.hasSameEffects(other);
      }
   }

   public final boolean hasEffects() {
      return (this.flags & 255 & 16) != 0;
   }

   public final int getValue() {
      return (int)(this.argb & 4294967295L & 16777215L);
   }

   /**
    * The list is rebuilt rather than shared, so later edits through effectList do not reach the
    * source's list.
    */
   public final void copyFrom(EffectColor source) {
      this.argb = source.argb;
      this.flags = source.flags;
      if (source.effects != null) {
         this.effects = new IntPairList(0);
         this.effects.addAll(source.effects);
      } else {
         this.effects = null;
      }

      this.shared = source.shared;
   }

   /**
    * A stricter check than isSameAs. Two shared colors always match. Otherwise the whole argb (top
    * byte included) and the whole flags byte must be equal, and a null list does not equal an
    * empty one.
    */
   public final boolean equalsState(EffectColor other) {
      if (this.shared != other.shared) {
         return false;
      } else if (this.shared) {
         return true;
      } else if (this.argb != other.argb) {
         return false;
      } else if (this.flags != other.flags) {
         return false;
      } else {
         IntPairList list = this.effects;
         if (list == null && other.effects == null) {
            return true;
         } else {
            return list == null || other.effects == null ? false : list.contentEquals(other.effects);
         }
      }
   }

   /** The fade that setFade stored without effects mode (key 0, in 1/100000): -1 darkest to 1 lightest. */
   public final double getTint() {
      return this.effectList().getValueOr(0, 0) / 100000.0D;
   }

   /** Makes the color automatic (type 1), the color a record gives with no or an out-of-range index. */
   public final void setAutomatic() {
      this.setValue(1, 0);
   }

   /**
    * The same as isSameAs, shared flag included.
    */
   public final boolean matches(EffectColor other) {
      return this.isSameAs(other);
   }

   /** The resolved RGB, which two colors share when they look alike. */
   public final int colorKey(Workbook2 workbook) {
      return this.getRgb(workbook);
   }

   /**
    * Returns the type number (0 to 4), not the raw kind nibble.
    */
   public final int getKind() {
      return this.getType();
   }

   /** True when no color kind is set (clearMode, or never set). */
   public final boolean isModeCleared() {
      return (this.flags & 15) == 0;
   }

   /** The palette index (a sheet's tab color); fallback when there is none. */
   public final int resolveWidth(Workbook3 workbook, int fallback, boolean addIfMissing, boolean[] found) {
      return this.paletteIndex(workbook, fallback, addIfMissing, found);
   }

   /**
    * Another name for setValue; the effects bit is kept.
    */
   public final void setMode(int type, int value) {
      this.setValue(type, value);
   }

   /**
    * Resolves through the workbook theme, never through a chart.
    */
   public final Color2 toColor(Workbook2 workbook) {
      return this.resolveColor(workbook);
   }

   /** copyFrom under the name the theme font uses. */
   public final void assign(EffectColor source) {
      this.copyFrom(source);
   }

   /** ChartConverter's name for hasEffects (a fill colour carried on with its effects). */
   public final boolean A() {
      return hasEffects();
   }
}
