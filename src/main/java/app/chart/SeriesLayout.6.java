package app.chart;

import app.chart3.Callback;
import app.chart3.Decoder;
import app.chart3.Marker;
import app.chart3.Sentinel;
import app.chart3.Styleable;
import app.chart3.Tagged;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.MathStringHelpers;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.CellRef2;
import app.shape.CloneableOptions;
import app.shape.ColorInfo;
import app.shape.DataFormatRecord;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.FillParser;
import app.shape.GlowEffect;
import app.shape.NamedNode;
import app.shape.NumberParser;
import app.shape.OptionState;
import app.shape.PaperSize;
import app.shape.RangeConfig;
import app.shape.Session;
import app.shape.ShadowEffect;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.ShapeStyle5;
import app.shape.SlotState;
import app.shape.StyleState2;
import app.shape.XmlReader;
import chart.render2.ChartUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static readers that fill camera, light rig and effect settings from an XmlReader, plus helpers
 * that join run bounds, sum series heights and build radial point rings.
 */
public class SeriesLayout implements Callback, Tagged, Decoder, Marker, Styleable {
  public static boolean flag;
  public static final Sentinel SENTINEL = new Sentinel(0);
  // Key bytes (placeholder)
  public static byte[] paintConfig3 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


  /**
   * Reads camera attributes and the rot child into paramCamera. markSet records which values were
   * present: 1 preset, 2 zoom, 4 fov, 8 lat, 16 lon, 32 rev. Unknown attributes are ignored.
   */
  public static void parseCamera(XmlReader reader, StyleState2 paramCamera) {
    if (reader.beginAttributes()) {
      while (reader.nextAttribute()) {
        if ("fov".equals(reader.current.name)) {
          paramCamera.fieldOfView = NumberParser.parseNumber(reader.current.value);
          paramCamera.markSet(4);
          continue;
        }
        if ("prst".equals(reader.current.name)) {
          int i;
          String str = reader.current.value;
          // Maps the preset keyword's id to the stored preset number. An unrecognized keyword
          // stores 46.
          switch (NumberParser.keywords.lookup(str)) {
            default: i = 46; break;
            case 509: i = 27; break;
            case 510: i = 26; break;
            case 511: i = 28; break;
            case 512: i = 24; break;
            case 513: i = 23; break;
            case 514: i = 25; break;
            case 515: i = 21; break;
            case 516: i = 20; break;
            case 517: i = 22; break;
            case 518: i = 36; break;
            case 519: i = 35; break;
            case 520: i = 37; break;
            case 521: i = 33; break;
            case 522: i = 32; break;
            case 523: i = 34; break;
            case 524: i = 30; break;
            case 525: i = 29; break;
            case 526: i = 31; break;
            case 528: i = 19; break;
            case 529: i = 18; break;
            case 530: i = 1; break;
            case 531: i = 0; break;
            case 532: i = 3; break;
            case 533: i = 2; break;
            case 534: i = 17; break;
            case 535: i = 16; break;
            case 536: i = 4; break;
            case 537: i = 5; break;
            case 538: i = 6; break;
            case 539: i = 7; break;
            case 540: i = 8; break;
            case 541: i = 9; break;
            case 542: i = 11; break;
            case 543: i = 12; break;
            case 544: i = 10; break;
            case 545: i = 14; break;
            case 546: i = 15; break;
            case 547: i = 13; break;
            case 548: i = 44; break;
            case 549: i = 43; break;
            case 550: i = 45; break;
            case 551: i = 41; break;
            case 552: i = 42; break;
            case 553: i = 39; break;
            case 554: i = 38; break;
            case 555: i = 40; break;
            case 556: i = 53; break;
            case 557: i = 58; break;
            case 558: i = 61; break;
            case 559: i = 47; break;
            case 560: i = 50; break;
            case 561: i = 48; break;
            case 562: i = 49; break;
            case 563: i = 51; break;
            case 564: i = 52; break;
            case 565: i = 56; break;
            case 566: i = 57; break;
            case 567: i = 54; break;
            case 568: i = 55; break;
            case 569: i = 59; break;
            case 570: i = 60;
          } 
          paramCamera.preset = i;
          paramCamera.markSet(1);
          continue;
        } 
        if ("zoom".equals(reader.current.name)) {
          paramCamera.zoom = NumberParser.parseNumber(reader.current.value);
          paramCamera.markSet(2);
        } 
      } 
      reader.endAttributes();
    } 
    if (reader.isEmptyElement()) {
      reader.skipElement();
    } else {
      reader.enterElement();
      // Only rot is read. Other children, and anything nested inside rot, are skipped whole.
      label209: while (ChartUtils.readBoolean(reader)) {
        if ("rot".equals(reader.current.name)) {
          if (reader.beginAttributes()) {
            while (reader.nextAttribute()) {
              if ("lat".equals(reader.current.name)) {
                paramCamera.latitude = NumberParser.parseNumber(reader.current.value);
                paramCamera.markSet(8);
                continue;
              }
              if ("lon".equals(reader.current.name)) {
                paramCamera.longitude = NumberParser.parseNumber(reader.current.value);
                paramCamera.markSet(16);
                continue;
              }
              if ("rev".equals(reader.current.name)) {
                paramCamera.revolution = NumberParser.parseNumber(reader.current.value);
                paramCamera.markSet(32);
              } 
            } 
            reader.endAttributes();
          } 
          reader.skipElement();
          continue label209;
        } 
        reader.skipElement();
      } 
    } 
  }

  /**
   * Routes the anchor, norm and up children to the matching vector of variation. Other children
   * are skipped.
   */
  public static void parseAnchorVectors(XmlReader reader, CloneableOptions variation) {
    if (reader.isEmptyElement()) {
      reader.skipElement();
    } else {
      reader.enterElement();
      label61: while (ChartUtils.readBoolean(reader)) {
        CellRef2 cellRef2;
        if ("anchor".equals(reader.current.name)) {
          cellRef2 = variation.anchor;
        } else if ("norm".equals(reader.current.name)) {
          cellRef2 = variation.normal;
        } else if ("up".equals(reader.current.name)) {
          cellRef2 = variation.up;
        } else {
          reader.skipElement();
          continue label61;
        } 
        parseOffsetAttributes(reader, cellRef2);
        continue;
      } 
      reader.enterElement();
    } 
  }
  
  /**
   * blur, glow and reflection objects are created only when absent. Repeated elements therefore
   * update the same object, and the last value for each attribute wins.
   */
  public static void parseEffectList(XmlReader reader, SlotState paramEffects) {
    if (reader.isEmptyElement()) {
      reader.skipElement();
    } else {
      reader.enterElement();
      label195: while (ChartUtils.readBoolean(reader)) {
        if ("blur".equals(reader.current.name)) {
          if (paramEffects.blur == null) {
            paramEffects.blur = new OptionState();
          }
          OptionState blur = paramEffects.blur;
          if (reader.beginAttributes()) {
            while (reader.nextAttribute()) {
              if ("rad".equals(reader.current.name)) {
                blur.radius = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("grow".equals(reader.current.name)) {
                // Only the literal "0" gives false; any other value, including "false", gives
                // true. rotWithShape follows the same rule.
                blur.grow = !"0".equals(reader.current.value);
              }
            } 
            reader.endAttributes();
          } 
          reader.skipElement();
          continue;
        } 
        if ("glow".equals(reader.current.name)) {
          if (paramEffects.glow == null) {
            paramEffects.glow = new GlowEffect(paramEffects);
          }
          GlowEffect glow = paramEffects.glow;
          if (reader.beginAttributes()) {
            while (reader.nextAttribute()) {
              if ("rad".equals(reader.current.name)) 
                glow.radius = NumberParser.parseNumber(reader.current.value); 
            } 
            reader.endAttributes();
          } 
          // No skipElement follows here. parseColor is called on the still-open element, and the
          // loop continues from wherever it leaves the reader. The shadow branches work the same
          // way.
          glow.color = FillParser.parseColor(reader);
          continue;
        } 
        if ("innerShdw".equals(reader.current.name)) {
          // setKind runs before the shadow accessor is fetched. Each shadow element sets the kind
          // again, so the last one read decides it: 1 inner, 2 outer, 3 preset.
          paramEffects.getShadow().setKind(1);
          DataFormatRecord innerShdw = paramEffects.getShadow().getInnerShadow();
          if (reader.beginAttributes()) {
            while (reader.nextAttribute()) {
              if ("blurRad".equals(reader.current.name)) {
                innerShdw.blurRadius = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("dist".equals(reader.current.name)) {
                innerShdw.distance = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("dir".equals(reader.current.name)) 
                innerShdw.direction = NumberParser.parseNumber(reader.current.value); 
            } 
            reader.endAttributes();
          } 
          innerShdw.color = FillParser.parseColor(reader);
          continue;
        } 
        if ("outerShdw".equals(reader.current.name)) {
          paramEffects.getShadow().setKind(2);
          RangeConfig outerShdw = paramEffects.getShadow().getOuterShadow();
          if (reader.beginAttributes()) {
            while (reader.nextAttribute()) {
              if ("blurRad".equals(reader.current.name)) {
                outerShdw.blurRadius = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("dist".equals(reader.current.name)) {
                outerShdw.distance = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("dir".equals(reader.current.name)) {
                outerShdw.direction = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("sx".equals(reader.current.name)) {
                outerShdw.scaleX = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("sy".equals(reader.current.name)) {
                outerShdw.scaleY = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("kx".equals(reader.current.name)) {
                outerShdw.skewX = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("ky".equals(reader.current.name)) {
                outerShdw.skewY = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("algn".equals(reader.current.name)) {
                outerShdw.alignment = NumberParser.parseAlignment(reader.current.value);
                continue;
              }
              if ("rotWithShape".equals(reader.current.name))
                outerShdw.rotateWithShape = !"0".equals(reader.current.value); 
            } 
            reader.endAttributes();
          } 
          outerShdw.color = FillParser.parseColor(reader);
          continue;
        } 
        if ("prstShdw".equals(reader.current.name)) {
          paramEffects.getShadow().setKind(3);
          NamedNode prstShdw;
          ShadowEffect em = paramEffects.getShadow();
          if (em.getKind() == 3) {
            prstShdw = (NamedNode)(ShapeStyle5)em.effect;
          } else {
            prstShdw = null;
          } 
          if (reader.beginAttributes()) {
            while (reader.nextAttribute()) {
              if ("prst".equals(reader.current.name)) {
                prstShdw.preset = reader.current.value;
                continue;
              }
              if ("dist".equals(reader.current.name)) {
                prstShdw.distance = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("dir".equals(reader.current.name)) 
                prstShdw.direction = NumberParser.parseNumber(reader.current.value); 
            } 
            reader.endAttributes();
          } 
          prstShdw.color = FillParser.parseColor(reader);
          continue;
        } 
        if ("reflection".equals(reader.current.name)) {
          if (paramEffects.reflection == null)
            paramEffects.reflection = new PaperSize(); 
          PaperSize refl = paramEffects.reflection;
          // Marks the reflection as present even when the element has no attributes.
          refl.empty = false;
          if (reader.beginAttributes()) {
            while (reader.nextAttribute()) {
              if ("blurRad".equals(reader.current.name)) {
                refl.blurRadius = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("dist".equals(reader.current.name)) {
                refl.distance = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("dir".equals(reader.current.name)) {
                refl.direction = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("sx".equals(reader.current.name)) {
                refl.scaleX = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("sy".equals(reader.current.name)) {
                refl.scaleY = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("kx".equals(reader.current.name)) {
                refl.skewX = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("ky".equals(reader.current.name)) {
                refl.skewY = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("algn".equals(reader.current.name)) {
                refl.alignment = NumberParser.parseAlignment(reader.current.value);
                continue;
              }
              if ("rotWithShape".equals(reader.current.name)) {
                refl.rotateWithShape = !"0".equals(reader.current.value);
                continue;
              }
              if ("fadeDir".equals(reader.current.name)) {
                refl.fadeDirection = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("stA".equals(reader.current.name)) {
                refl.startAlpha = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("stPos".equals(reader.current.name)) {
                refl.startPosition = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("endA".equals(reader.current.name)) {
                refl.endAlpha = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("endPos".equals(reader.current.name))
                refl.endPosition = NumberParser.parsePercentage(reader.current.value); 
            } 
            reader.endAttributes();
          } 
          reader.skipElement();
          continue;
        } 
        if ("softEdge".equals(reader.current.name)) {
          // softEdge reads only rad, through getAttribute, and then falls through to the shared
          // skipElement below.
          String str = reader.getAttribute("rad");
          if (str != null)
            paramEffects.softEdgeRadius = NumberParser.parseNumber(str); 
        } 
        reader.skipElement();
      } 
    } 
  }
  
  /**
   * Has the same shape as parseCamera, but presence is kept as bits in the byte flags: 0x1 rig,
   * 0x2 dir, 0x8 lat, 0x10 lon, 0x20 rev. The cast back to byte is needed because | promotes to
   * int.
   */
  public static void parseLightRig(XmlReader reader, ColorInfo paramLightRig) {
    if (reader.beginAttributes()) {
      while (reader.nextAttribute()) {
        if ("rig".equals(reader.current.name)) {
          byte b;
          String str = reader.current.value;
          // An unrecognized rig keyword stores 25, the same value as id 583.
          switch (NumberParser.keywords.lookup(str)) {
            default: b = 25; break;
            case 584: b = 0; break;
            case 585: b = 22; break;
            case 586: b = 8; break;
            case 587: b = 5; break;
            case 588: b = 3; break;
            case 589: b = 21; break;
            case 590: b = 23; break;
            case 591: b = 24; break;
            case 592: b = 2; break;
            case 593: b = 6; break;
            case 594: b = 4; break;
            case 595: b = 26; break;
            case 596: b = 7; break;
            case 597: b = 1; break;
            case 571: b = 9; break;
            case 572: b = 10; break;
            case 573: b = 11; break;
            case 574: b = 12; break;
            case 575: b = 17; break;
            case 576: b = 18; break;
            case 577: b = 19; break;
            case 578: b = 20; break;
            case 579: b = 13; break;
            case 580: b = 14; break;
            case 581: b = 15; break;
            case 582: b = 16; break;
            case 583: b = 25;
          } 
          paramLightRig.rig = b;
          paramLightRig.flags = (byte)(paramLightRig.flags | 0x1);
          continue;
        } 
        if ("dir".equals(reader.current.name)) {
          byte b;
          String str = reader.current.value;
          // An unrecognized dir keyword stores 5.
          switch (NumberParser.keywords.lookup(str)) {
            default: b = 5; break;
            case 97: b = 4; break;
            case 98: b = 0; break;
            case 99: b = 3; break;
            case 101: b = 7; break;
            case 456: b = 1; break;
            case 457: b = 2; break;
            case 458: b = 6;
          } 
          paramLightRig.direction = b;
          paramLightRig.flags = (byte)(paramLightRig.flags | 0x2);
        } 
      } 
      reader.endAttributes();
    } 
    if (reader.isEmptyElement()) {
      reader.skipElement();
    } else {
      reader.enterElement();
      label331: while (ChartUtils.readBoolean(reader)) {
        if ("rot".equals(reader.current.name)) {
          if (reader.beginAttributes()) {
            while (reader.nextAttribute()) {
              if ("lat".equals(reader.current.name)) {
                paramLightRig.latitude = NumberParser.parseNumber(reader.current.value);
                paramLightRig.flags = (byte)(paramLightRig.flags | 0x8);
                continue;
              }
              if ("lon".equals(reader.current.name)) {
                paramLightRig.longitude = NumberParser.parseNumber(reader.current.value);
                paramLightRig.flags = (byte)(paramLightRig.flags | 0x10);
                continue;
              }
              if ("rev".equals(reader.current.name)) {
                paramLightRig.revolution = NumberParser.parseNumber(reader.current.value);
                paramLightRig.flags = (byte)(paramLightRig.flags | 0x20);
              } 
            } 
            reader.endAttributes();
          } 
          reader.skipElement();
          continue label331;
        } 
        reader.skipElement();
      } 
    } 
  }

  // Joins the previous run's bounds to the next run's bounds, then makes the next run the previous one.
  public static void connectPoints(ShapeNode3 paramTextStyle, ArrayList[] paramArrayList1, ArrayList paramArrayList2) {
    // Slot 0 of each run list holds the run's Rect2 bounds and slot 1 holds a Boolean. True
    // selects the top edge (y) and false selects the bottom edge (y + height). paramArrayList1 is
    // a one-slot holder for the previous run and is replaced in place. No line is added if either
    // run is empty or connected is off.
    if (paramArrayList1[0].size() > 0 && paramArrayList2.size() > 0 && paramTextStyle.connected) {
      Rect2 rectangles2D1 = (Rect2)paramArrayList1[0].get(0);
      boolean bool1 = ((Boolean)paramArrayList1[0].get(1)).booleanValue();
      Rect2 rectangles2D2 = (Rect2)paramArrayList2.get(0);
      boolean bool2 = ((Boolean)paramArrayList2.get(1)).booleanValue();
      float f1 = rectangles2D1.x;
      float f2 = rectangles2D2.x;
      // The segment always joins the right edge of the run further left to the left edge of the
      // other run. The first addLine argument is always the next run's point. Equal x values take
      // the else branch, which treats the next run as the left one.
      if (f1 < f2) {
        if (bool1) {
          FloatPoint point1;
          if (bool2) {
            point1 = new FloatPoint(rectangles2D2.x, rectangles2D2.y);
          } else {
            point1 = new FloatPoint(rectangles2D2.x, rectangles2D2.y + rectangles2D2.height);
          }
          FloatPoint point2 = new FloatPoint(rectangles2D1.x + rectangles2D1.width, rectangles2D1.y);
          paramTextStyle.path.addLine(point1, point2);
        } else {
          FloatPoint point1;
          if (bool2) {
            point1 = new FloatPoint(rectangles2D2.x, rectangles2D2.y);
          } else {
            point1 = new FloatPoint(rectangles2D2.x, rectangles2D2.y + rectangles2D2.height);
          }
          FloatPoint point2 = new FloatPoint(rectangles2D1.x + rectangles2D1.width, rectangles2D1.y + rectangles2D1.height);
          paramTextStyle.path.addLine(point1, point2);
        } 
      } else if (bool2) {
        FloatPoint point1;
        if (bool1) {
          point1 = new FloatPoint(rectangles2D1.x, rectangles2D1.y);
        } else {
          point1 = new FloatPoint(rectangles2D1.x, rectangles2D1.y + rectangles2D1.height);
        } 
        FloatPoint point2 = new FloatPoint(rectangles2D2.x + rectangles2D2.width, rectangles2D2.y);
        paramTextStyle.path.addLine(point2, point1);
      } else {
        FloatPoint point1;
        if (bool1) {
          point1 = new FloatPoint(rectangles2D1.x, rectangles2D1.y);
        } else {
          point1 = new FloatPoint(rectangles2D1.x, rectangles2D1.y + rectangles2D1.height);
        } 
        FloatPoint point2 = new FloatPoint(rectangles2D2.x + rectangles2D2.width, rectangles2D2.y + rectangles2D2.height);
        paramTextStyle.path.addLine(point2, point1);
      } 
    } 
    // An empty next run leaves the previous one in place, so the following nonempty run is joined
    // across the gap.
    if (paramArrayList2.size() > 0)
      paramArrayList1[0] = paramArrayList2; 
  }

  /**
   * Each output array is a one-element holder, and both are reset first. Positive heights at
   * paramInt add to the first, negative heights add to the second, and zeros add to neither. For
   * example, heights 3, -2, 0, 5 give 8 and -2.
   */
  public static void sumSignedValues(ElementContainer paramChartGroup, int paramInt, double[] paramArrayOfdouble1, double[] paramArrayOfdouble2) {
    paramArrayOfdouble1[0] = 0.0D;
    paramArrayOfdouble2[0] = 0.0D;
    for (int i = 0; i < paramChartGroup.getElementCount(); i++) {
      double d = paramChartGroup.elementByIndex(i).values.valueAt(paramInt).height;
      if (d > 0.0D)
        paramArrayOfdouble1[0] = paramArrayOfdouble1[0] + d; 
      if (d < 0.0D)
        paramArrayOfdouble2[0] = paramArrayOfdouble2[0] + d; 
    } 
  }

  public static void buildRadialPoints(BaseDrawingContext paramContext, ShapeNode paramPolarSeries, DocumentView paramChart, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6, float paramFloat7) {
    float f1 = paramChart.plotArea.getCenterX();
    HashMap<Object, Object> hashMap1 = new HashMap<>();
    HashMap<Object, Object> hashMap2 = new HashMap<>();
    // f2 is the start offset plus half the span, e.g. 10 + 40 / 2 = 30. It is passed as the
    // additive term to cosScaleAdd for both rings.
    float f2 = paramFloat1 + paramFloat2 / 2.0F;
    // For each degree b from 0 to 180, one sine height serves both b and its mirror 360 - b.
    // Together they fill every key from 0 to 359 that is read below, so those lookups never return
    // null.
    for (int b = 0; b <= 180; b++) {
      // Degrees become radians here. For example, b = 90 gives pi/2, where sin is 1, so f equals
      // paramFloat3 before scaling.
      double d1 = b * 3.141592653589793D / 180.0D;
      float f = (float)(paramFloat3 * Math.sin(d1));
      float f3 = (float)MathStringHelpers.cosScaleAdd(d1, paramFloat2 * paramFloat7 / 2.0F, f2);
      // A value equal to the plot center x takes this branch. f4 is twice the distance from the
      // center, e.g. center 100 and f3 80 give 40. Points at or left of the center get arcPoint
      // index 0 or 3, and points to the right get 1 or 2.
      if (f3 <= f1) {
        float f4 = (f1 - f3) * 2.0F;
        // The containsKey guards keep the first point stored for a key. At b = 180 both keys are
        // 180, so the point stored under 360 - b wins and the second is dropped. Key 360 (from b =
        // 0) is stored but never read by the 0..359 loop.
        if (!hashMap1.containsKey(Integer.valueOf(360 - b)))
          hashMap1.put(Integer.valueOf(360 - b), arcPoint(paramChart, paramFloat4, f4, f * paramFloat7, 0)); 
        if (!hashMap1.containsKey(Integer.valueOf(b)))
          hashMap1.put(Integer.valueOf(b), arcPoint(paramChart, paramFloat4, f4, f * paramFloat7, 3)); 
      } else {
        float f4 = (f3 - f1) * 2.0F;
        if (!hashMap1.containsKey(Integer.valueOf(360 - b)))
          hashMap1.put(Integer.valueOf(360 - b), arcPoint(paramChart, paramFloat4, f4, f * paramFloat7, 1)); 
        if (!hashMap1.containsKey(Integer.valueOf(b)))
          hashMap1.put(Integer.valueOf(b), arcPoint(paramChart, paramFloat4, f4, f * paramFloat7, 2)); 
      } 
      // The second ring repeats the first with scale paramFloat6 instead of paramFloat7, and every
      // point is moved down by paramFloat5.
      float f6 = (float)MathStringHelpers.cosScaleAdd(d1, paramFloat2 * paramFloat6 / 2.0F, f2);
      if (f6 <= f1) {
        float f4 = (f1 - f6) * 2.0F;
        if (!hashMap2.containsKey(Integer.valueOf(360 - b))) {
          FloatPoint point = arcPoint(paramChart, paramFloat4, f4, f * paramFloat6, 0);
          point.y += paramFloat5;
          hashMap2.put(Integer.valueOf(360 - b), point);
        } 
        if (!hashMap2.containsKey(Integer.valueOf(b))) {
          FloatPoint point = arcPoint(paramChart, paramFloat4, f4, f * paramFloat6, 3);
          point.y += paramFloat5;
          hashMap2.put(Integer.valueOf(b), point);
        } 
      } else {
        float f4 = (f6 - f1) * 2.0F;
        if (!hashMap2.containsKey(Integer.valueOf(360 - b))) {
          FloatPoint point = arcPoint(paramChart, paramFloat4, f4, f * paramFloat6, 1);
          point.y += paramFloat5;
          hashMap2.put(Integer.valueOf(360 - b), point);
        } 
        if (!hashMap2.containsKey(Integer.valueOf(b))) {
          FloatPoint point = arcPoint(paramChart, paramFloat4, f4, f * paramFloat6, 2);
          point.y += paramFloat5;
          hashMap2.put(Integer.valueOf(b), point);
        } 
      } 
    } 
    // Both lists get exactly 360 entries in key order, with index i matching degree i, so the two
    // lists stay aligned.
    int b1 = 0;
    while (b1 < 360) {
      paramPolarSeries.getAltList().add(hashMap1.get(Integer.valueOf(b1)));
      paramPolarSeries.getChildList().add(hashMap2.get(Integer.valueOf(b1)));
      b1++;
    } 
    drawPolarSeries(paramContext, paramPolarSeries, hashMap1, hashMap2, paramFloat5);
  }

  /**
   * Adds the magnitude of each session's height at paramInt, skipping sessions with no format
   * there. Heights 3 and -2 give 5, and an empty list gives 0. Every element must be a Session, or
   * the cast throws.
   */
  public static double sumAbsoluteValues(int paramInt, ArrayList paramArrayList) {
    double d = 0.0D;
    for (int i = 0; i < paramArrayList.size(); i++) {
      BaseElement barFormat = ((Session)paramArrayList.get(i)).getMode().formatAt(paramInt);
      if (barFormat != null) {
        double d1 = d;
        d = Math.abs(barFormat.height) + d1;
      } 
    } 
    return d;
  }

}
