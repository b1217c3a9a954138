/*
 * Holds a shape's guide formulas and formula tree and evaluates guides in the DrawingML style,
 * where a formula is an operator from OPERATORS followed by space-separated operands.
 * evaluateGuide picks the operation by the operator's index in OPERATORS, and resolveValue turns
 * each operand into a number from w, h, the variables map or a numeric literal. copyFrom
 * deep-copies another instance's guides and tree down to the pairs, getGuides and getShapeTree
 * create their containers on first use, and computeGuidePaths builds an elbow path.
 */
package app.shape;

import app.util.ListUtil;
import app.pdf.TimeSource;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ShapeGuides extends EntryArchive
{
  public static final StringIndex OPERATORS = new StringIndex("*/", "+-", "+/", "?:", "abs", "at2", "cat2", "cos", "max", "min", "mod", "pin", "sat2", "sin", "sqrt", "tan", "val");
  public String label;
  public SheetShape owner;
  public ObjectDataParser shapeTree;
  public ValueList2 guides;

  @Override
  public final void copyFrom(EntryArchive archive)
  {
    super.copyFrom(archive);
    ShapeGuides source = (ShapeGuides)archive;
    // Copies keys and formulas into new entries; when the source has no guides, this instance
    // keeps its own.
    if (source.guides != null)
    {
      this.guides = new ValueList2(1);
      Iterator guideIterator = source.guides.iterator();
      while (guideIterator.hasNext())
      {
        ValueEntry guide = (ValueEntry)guideIterator.next();
        this.guides.addEntry(new ValueEntry(guide.key, guide.formula));
      }
    }
    if (source.shapeTree != null)
    {
      // The new tree is owned by this instance's owner, not the source's.
      this.shapeTree = new ObjectDataParser(this.owner);
      this.shapeTree.clear();
      RecordList2 target = this.shapeTree;
      RecordList2 sourceTree = source.shapeTree;
      target.getClass();
      Iterator groupIterator = sourceTree.iterator();
      while (groupIterator.hasNext())
      {
        FormulaGroup group = (FormulaGroup)groupIterator.next();
        FormulaGroup groupCopy = new FormulaGroup();
        groupCopy.type = group.type;
        groupCopy.active = group.active;
        groupCopy.absolute = group.absolute;
        groupCopy.maxCol = group.maxCol;
        groupCopy.minRow = group.minRow;
        if (group.slots != null)
        {
          Iterator slotIterator = group.slots.iterator();
          while (slotIterator.hasNext())
          {
            ChartSlot slot = (ChartSlot)slotIterator.next();
            int kind = slot.index;
            ChartSlot slotCopy = new ChartSlot(kind);
            ArrayList pairList = slotCopy.store.items;
            Iterator pairIterator = slot.store.iterator();
            while (pairIterator.hasNext())
            {
              ObjectPair pair = (ObjectPair)pairIterator.next();
              ObjectPair pairCopy = new ObjectPair();
              // Pair values are assigned, so the objects they refer to are shared with the source.
              pairCopy.first = pair.first;
              pairCopy.second = pair.second;
              ListUtil.add(pairCopy, pairList);
              pairList.size();
            }
            RecordList2 copySlots = groupCopy.slots;
            ListUtil.add(slotCopy, copySlots.items);
            copySlots.items.size();
          }
        }
        ListUtil.add(groupCopy, target.items);
        target.items.size();
      }
    }
  }

  /**
   * Operands resolve in order: w and h from the owner's rounded size, then a named variable, then
   * a parsed number, so a variable named w or h is never read. Unlike the val case, w and h here
   * are neither swapped for rotation nor converted to EMU.
   */
  public final double resolveValue(String name, HashMap variables)
  {
    if ("w".equals(name))
      return this.owner.getRoundedSize(true);
    if ("h".equals(name))
      return this.owner.getRoundedSize(false);
    if (variables.get(name) != null)
      return ((Double)variables.get(name)).doubleValue();
    return NumberParser.parseDouble(name);
  }

  public final double evaluateGuide(ValueEntry guide, HashMap variables)
  {
    double result = 0.0D;
    String[] parts;
    // A null formula, or an index matching no case, yields 0.0; the formula must supply as many
    // operands as its operator reads, up to three, since parts is indexed directly.
    if (guide.formula != null)
      switch (OPERATORS.indexOf((parts = StringUtil.splitOn(' ', guide.formula))[0]))
    {
      // ?: picks the second operand when the first is above zero, otherwise the third; exactly
      // zero counts as not positive.
      case 3:
      {
        double condition = resolveValue(parts[1], variables);
        double whenPositive = resolveValue(parts[2], variables);
        double otherwise = resolveValue(parts[3], variables);
        result = condition > 0.0D ? whenPositive : otherwise;
        break;
      }
      // val takes a literal, then a variable; otherwise w, h or any other name means a size in
      // pixels, with w and h swapped for a shape rotated a quarter turn and other names taking the
      // smaller side. Example: 96 pixels at 96 dpi is one inch, 914400 EMU.
      case 16:
        if (NumberFormatUtil.isValidNumber(parts[1]))
        {
          result = NumberParser.parseDouble(parts[1]);
        }
        else
        {
          if (variables.get(parts[1]) != null)
          {
            result = ((Double)variables.get(parts[1])).doubleValue();
            break;
          }
          int size;
          if ("w".equals(parts[1]))
            size = this.owner.isRotatedQuarter() ? this.owner.getRoundedSize(false) : this.owner.getRoundedSize(true);
          else if ("h".equals(parts[1]))
            size = this.owner.isRotatedQuarter() ? this.owner.getRoundedSize(true) : this.owner.getRoundedSize(false);
          else
            size = Math.min(this.owner.getRoundedSize(true), this.owner.getRoundedSize(false));
          // pixels to inches, then to EMU (72 points per inch, 12700 EMU per point)
          result = (double)size / (int)TimeSource.getDpi() * 72.0D * 12700.0D;
        }
        break;
      // cat2 x y z is x * cos(atan2(z, y)); sat2 below uses sin the same way.
      case 6:
        // All arithmetic is in double, so a zero second operand does not throw.
        result = resolveValue(parts[1], variables) * Math.cos(Math.atan2(resolveValue(parts[3], variables), resolveValue(parts[2], variables)));
        break;
      // cos, sin and tan take their angle in 60000ths of a degree. Example: cos 100 3600000 is 100
      // * cos(60 degrees) = 50.
      case 7:
        result = resolveValue(parts[1], variables) * Math.cos(Math.toRadians(resolveValue(parts[2], variables) / 60000.0D));
        break;
      case 12:
        result = resolveValue(parts[1], variables) * Math.sin(Math.atan2(resolveValue(parts[3], variables), resolveValue(parts[2], variables)));
        break;
      case 5:
        // The angle comes out in 60000ths of a degree. Example: equal positive operands give 45
        // degrees, which is 2700000.
        result = 60000.0D * (180.0D * Math.atan2(resolveValue(parts[2], variables), resolveValue(parts[1], variables)) / Math.PI);
        break;
      case 13:
        result = resolveValue(parts[1], variables) * Math.sin(Math.toRadians(resolveValue(parts[2], variables) / 60000.0D));
        break;
      case 15:
        result = resolveValue(parts[1], variables) * Math.tan(Math.toRadians(resolveValue(parts[2], variables) / 60000.0D));
        break;
      case 4:
        result = Math.abs(resolveValue(parts[1], variables));
        break;
      // mod is the length of the three-operand vector, sqrt(x*x + y*y + z*z), not a remainder.
      // Example: mod 3 4 0 gives 5.
      case 10:
        result = Math.sqrt(resolveValue(parts[1], variables) * resolveValue(parts[1], variables) + resolveValue(parts[2], variables) * resolveValue(parts[2], variables) + resolveValue(parts[3], variables) * resolveValue(parts[3], variables));
        break;
      case 14:
        result = Math.sqrt(resolveValue(parts[1], variables));
        break;
      case 0:
        result = resolveValue(parts[1], variables) * resolveValue(parts[2], variables) / resolveValue(parts[3], variables);
        break;
      case 1:
      {
        double first = resolveValue(parts[1], variables);
        double second = resolveValue(parts[2], variables);
        return first + second - resolveValue(parts[3], variables);
      }
      case 2:
      {
        double first = resolveValue(parts[1], variables);
        double second = resolveValue(parts[2], variables);
        return (first + second) / resolveValue(parts[3], variables);
      }
      case 8:
        return Math.max(resolveValue(parts[1], variables), resolveValue(parts[2], variables));
      case 9:
        return Math.min(resolveValue(parts[1], variables), resolveValue(parts[2], variables));
      // pin clamps the second operand between the first and third. Example: pin 0 150 100 gives
      // 100.
      case 11:
      {
        double lower = resolveValue(parts[1], variables);
        double value = resolveValue(parts[2], variables);
        double upper = resolveValue(parts[3], variables);
        return value < lower ? lower : value > upper ? upper : value;
      }
      default:
        break;
    }
    return result;
  }


  public ShapeGuides(SheetShape owner)
  {
    this.owner = owner;
  }

  @Override
  public final boolean isTerminal()
  {
    return true;
  }

  /**
   * Created on first use with ValueList2(1), as copyFrom does, so callers never get null.
   */
  public final ValueList2 getGuides()
  {
    if (this.guides == null)
      this.guides = new ValueList2(1);
    return this.guides;
  }

  public final ObjectDataParser getShapeTree()
  {
    if (this.shapeTree == null)
      this.shapeTree = new ObjectDataParser(this.owner);
    return this.shapeTree;
  }

    /**
     * The outline of an elbow connector with one adjustment (bentConnector3; ShapeBounds'
     * computeBoundsWithFlags) over rect: from the top-left corner to x = adj1 (100000ths of the
     * width, default 50000) along the top, down to the bottom, and on to the bottom-right corner.
     */
    public static app.paint.Path2[] computeGuidePaths(AnnotationState node, app.chart.geom.Rect2 rect) {
        long adj1 = 50000L;
        if (node.adjustments != null && ((java.util.ArrayList) node.adjustments.target).size() > 0) {
            adj1 = androidx.activity.n_2.s(((java.util.ArrayList) node.adjustments.target).get(0));
        }
        float l = rect.x;
        float t = rect.y;
        float r = rect.x + rect.width;
        float b = rect.y + rect.height;
        // Example: a rect at x 10 that is 200 wide, with adj1 50000, bends at 200 * 0.5 + 10 =
        // 110.
        float x1 = rect.width * adj1 / 100000.0f + l;
        app.paint.Path2 path = new app.paint.Path2();
        path.moveTo(l, t);
        path.lineTo(x1, t);
        path.lineTo(x1, b);
        path.lineTo(r, b);
        return new app.paint.Path2[]{path};
    }
}
