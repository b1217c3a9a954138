/*
 * Keeps an IconSetCfvoList of CellFormula thresholds tied to one ConditionalFormatRule and derives
 * from it a list of IntPair entries. populateTicks fills the thresholds, getTickMarks builds the
 * pair list once from them, and getCount and hasTicks report on that built list, so the order of
 * those calls decides the answers.
 */
package app.shape;

import app.util.ListUtil;

public final class TickMarkManager {
  public int defaultCount;
  public boolean visible;
  public ConditionalFormattingIconList tickMarks;
  public boolean enabled;
  public IconSetCfvoList tickList;
  public final ConditionalFormatRule context;

  public TickMarkManager(ConditionalFormatRule context) {
    this.defaultCount = 6;
    this.visible = false;
    this.tickMarks = null;
    this.enabled = true;

    this.context = context;
    this.tickList = new IconSetCfvoList(this.context);
    this.tickList.strictTypes = true;
  }

  /**
   * Built once, with one IntPair(defaultCount, i) per threshold in tickList at that moment;
   * thresholds appended later are not reflected because the list is cached.
   */
  public final ConditionalFormattingIconList getTickMarks() {
    if (this.tickMarks == null) {
      final int tickCount = this.tickList.count();

      this.tickMarks = new ConditionalFormattingIconList();

      for (int i = 0; i < tickCount; i++) {
        final IntPair element = new IntPair(this.defaultCount, i);
        final RecordList2 list = this.tickMarks;
        ListUtil.append(element, list.items);
        list.count();
      }
    }

    return this.tickMarks;
  }

  /**
   * Appends count thresholds starting at 0 with step 100 / count, giving 33 and 67 for three since
   * 100 / 3 is not whole; counts other than 3, 4 or 5 append nothing, and each call appends to
   * whatever is already there.
   */
  public final void populateTicks(int count) {
    if (count == 3) {
      this.tickList.append(new CellFormula(this.context, 4, 0));
      this.tickList.append(new CellFormula(this.context, 4, 33));
      this.tickList.append(new CellFormula(this.context, 4, 67));
    } else if (count == 4) {
      this.tickList.append(new CellFormula(this.context, 4, 0));
      this.tickList.append(new CellFormula(this.context, 4, 25));
      this.tickList.append(new CellFormula(this.context, 4, 50));
      this.tickList.append(new CellFormula(this.context, 4, 75));
    } else if (count == 5) {
      this.tickList.append(new CellFormula(this.context, 4, 0));
      this.tickList.append(new CellFormula(this.context, 4, 20));
      this.tickList.append(new CellFormula(this.context, 4, 40));
      this.tickList.append(new CellFormula(this.context, 4, 60));
      this.tickList.append(new CellFormula(this.context, 4, 80));
    }
  }

  public final int getCount() {
    // Until getTickMarks has built a non-empty list this returns defaultCount, which the
    // constructor sets to 6.
    return this.hasTicks() ? 21 : this.defaultCount;
  }

  public final boolean hasTicks() {
    return this.tickMarks != null && this.tickMarks.count() != 0;
  }
}
