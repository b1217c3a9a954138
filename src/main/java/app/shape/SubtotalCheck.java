package app.shape;

import calc.ReferenceCollector;

public final class SubtotalCheck extends ReferenceCollector
{
  public final boolean flagged;

  public SubtotalCheck(Traversal processor, NodeRewriter tree, boolean flagged)
  {
    super(processor, tree);

    // Computed only when not already flagged and the processor's sheet has validations. The result
    // is cached per depth in the context.
    if ((!flagged) && (processor.sheet != null) && (processor.sheet.hasDataValidations())) {
      MatchState ctx = processor.context;
      int depth = processor.depth;
      boolean known = false;

      // two bits per sheet: checked, and result
      BitVector records = ctx.validationFlags;
      // Created lazily with two bits per sheet. For example, depth 3 uses bit 6 (checked) and bit
      // 7 (result).
      if (records == null)
        records = ctx.validationFlags = BitVector.create(ctx.sheets.count() << 1);
      else {
        known = records.getBit(depth << 1);
      }

      if (!known)
      {
        // The checked bit is set before the scan, so a false outcome is cached as well, with the
        // result bit left clear.
        records.setBit(depth << 1, true);

        Worksheet2 pSheet = ctx.sheets.getSheet(depth);
        if (pSheet.hasDataValidations()) {
          RangeList validations = pSheet.getValidations();
          if (validations.count() != 0) {
            // Type 5 flags directly, type 2 flags only with a between or not-between operator, and other
            // types are skipped.
            // A validation's kind is its type and its mode its operator; the two-formula operators
            // (between, not between) are 0 and 7 here (CellValidation.compile).
            for (CellValidation operand : validations) {
              int type = operand.kind;
              if (type != 5) {
                if (type != 2)
                  continue;
                int code = operand.mode;
                if ((code != 0) && (code != 7))
                  continue;
              }
              flagged = true;
              break;
            }
          }

          if (flagged)
            records.setBit((depth << 1) + 1, true);
        }
      }
      else
      {
        flagged = records.getBit((depth << 1) + 1);
      }
    }

    this.flagged = flagged;
  }

  @Override
  public final boolean evaluate(BoxedValue state)
  {
    // Applies the target unless bit 0x10 is set. The return value reports bit 0x20.
    if ((state.flags & 0xFF & 0x10) == 0)
      state.mark(target);
    return (state.flags & 0xFF & 0x20) != 0;
  }

  @Override
  public final boolean accepts(ItemSequence table) {
    // Gives false whenever the first byte fails the Attributes check, regardless of flagged.
    if (Attributes.isFlagSet(table.readByteAt(0))) {
      return flagged;
    }
    return false;
  }
}
