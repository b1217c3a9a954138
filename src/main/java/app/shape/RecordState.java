/*
 * Keeps a list of FormatChange operations, each a type code and a value, that copy formatting from
 * one cell style to another. applyFlags reads a source style and records an operation for each set
 * property that passes its checks: size, fill colour, a gradient or separate foreground and
 * background, and border sides. applyOps later replays the list onto a target style in insertion
 * order. It reports whether any fill-related operation (13 or 14) ran. addOp and getOp are the
 * only ways the items list is written and read.
 */
package app.shape;

import app.util.ListUtil;

public final class RecordState extends RecordList2
{
    /**
     * A type-2 colour counts only when its resolved value is absent from the book's metadata. Type
     * 4 always counts, and every other type never does.
     */
    public static boolean isValidRef(final Workbook3 book, final EffectColor formatInfo)
    {
        switch (formatInfo.getType()) {
            case 2:
                return !book.getMetadata().contains(formatInfo.resolveColor(book.book));
            case 4:
                return true;
            default:
                return false;
        }
    }

    public final void applyFlags(final CellStyle2 face)
    {
        final Workbook3 book = face.workbook;

        // A size operation is recorded only for sizes above 15, so sizes 15 and below are not
        // carried over.
        if (face.isSet(27) && face.getSize() > 15) {
            addOp(15, face.getSize());
        }

        if (face.isSet(16) && isValidRef(book, face.getFill().getColor())) {
            addOp(13, face.getFill().getColor());
        }

        // A gradient is recorded as one operation (6) carrying keyframes built from the
        // foreground, background, depth and step. Otherwise foreground (4) and background (5) are
        // recorded separately, and only when property 32 is set.
        if (face.isGradient())
        {
            final MotionState m = new MotionState(null, null);
            m.buildKeyframes(face.foreground, face.background, face.getDepth(), face.getStep());
            addOp(6, m);
        } else {
            if (face.isSet(32)) {
                if (face.isSet(34) && isValidRef(book, face.foreground)) addOp(4, face.foreground);
                if (face.isSet(35) && isValidRef(book, face.background)) addOp(5, face.background);
            }
        }

        // Border sides map to codes as follows: side 1→9, side 2→10, side 4→7, side 8→8, and the
        // diagonal→11. Each needs both its own property bit and a valid colour.
        if (face.isSet(1)) {
            if (face.isSet(2) && isValidRef(book, face.getBorders().getSide(1).state)) addOp(9, face.getBorders().getSide(1).state);
            if (face.isSet(3) && isValidRef(book, face.getBorders().getSide(2).state)) addOp(10, face.getBorders().getSide(2).state);
            if (face.isSet(4) && isValidRef(book, face.getBorders().getSide(4).state)) addOp(7, face.getBorders().getSide(4).state);
            if (face.isSet(5) && isValidRef(book, face.getBorders().getSide(8).state)) addOp(8, face.getBorders().getSide(8).state);
            if (face.isSet(8) && isValidRef(book, face.getBorders().getDiagonal()))
                addOp(11, face.getBorders().getDiagonal());
        }
    }

    public final boolean applyOps(final CellStyle2 style, final String type_a, final String type_b)
    {
        boolean changed = false;
        MotionState2 state;
        for (int i = 0; i < this.size(); ++i) {
            final FormatChange formatChange = this.getOp(i);

            // Codes 7–11 select a border side and fall through to the shared assignment after the
            // switch. Every other code either finishes with continue or is ignored.
            switch (formatChange.type) {
                case 10:
                    state = style.getBorders().getSide(2);
                    break;
                case 9:
                    state = style.getBorders().getSide(1);
                    break;
                case 8:
                    state = style.getBorders().getSide(8);
                    break;
                case 7:
                    state = style.getBorders().getSide(4);
                    break;
                case 5:
                    style.background = (EffectColor) formatChange.value;
                    continue;
                case 4:
                    style.foreground = (EffectColor) formatChange.value;
                    continue;
                case 6: {
                    final MotionState motion = (MotionState) formatChange.value;

                    motion.initMainParams(style.workbook.book);

                    final LayoutParams params = motion.mainParams;
                    final EffectColor color;
                    final EffectColor color2;
                    // Depth 3, or step 1 or 3, keeps keyframe 0 as foreground. Steps 2 and 4 swap
                    // the two keyframes. Any other combination uses two new EffectColor(false)
                    // values.
                    if (params.maxDepth == 3 || params.step == 1 || params.step == 3) {
                        color = motion.keyframes.getEntry(0).formatInfo;
                        color2 = motion.keyframes.getEntry(1).formatInfo;
                    } else if (params.step == 2 || params.step == 4) {
                        color = motion.keyframes.getEntry(1).formatInfo;
                        color2 = motion.keyframes.getEntry(0).formatInfo;
                    } else {
                        color = new EffectColor(false);
                        color2 = new EffectColor(false);
                    }

                    final LayoutParams mainParams = motion.mainParams;
                    final int depth = mainParams.maxDepth;
                    final int step = mainParams.step;
                    style.foreground = color;
                    style.background = color2;
                    style.setDepth(depth);
                    style.setStep(step);
                    style.setGradient(true);
                    // Applying a gradient also forces gradient mode on and fill pattern 1,
                    // whatever the target had before.
                    style.setFillPattern(1);
                    continue;
                }
                case 13:
                    style.getFill().setColor((EffectColor) formatChange.value);
                    changed = true;
                    continue;
                case 15:
                    // The value must be a Short, or the cast throws.
                    style.setSize(((Short) formatChange.value).shortValue());
                    continue;
                case 11:
                    // The diagonal value goes to both side 16 and side 32: the first is assigned
                    // here, the second at the shared assignment.
                    style.getBorders().getSide(16).state = (EffectColor) formatChange.value;
                    state = style.getBorders().getSide(32);
                    break;
                case 14:
                    final int mode = (Integer) formatChange.value;
                    // Mode 1 sets fill mode 1 and applies type_a; mode 2 sets mode 2 and applies
                    // type_b. A null string skips only the value. Any other mode changes nothing
                    // but still reports a change.
                    if (mode != 1) {
                        if (mode != 2) {
                            changed = true;
                            continue;
                        }
                        style.getFill().setMode(2);
                        if (type_b != null) {
                            style.getFill().setValue(type_b, 2, false);
                        }
                        changed = true;
                        continue;
                    }
                    style.getFill().setMode(1);
                    if (type_a != null) {
                        style.getFill().setValue(type_a, 1, false);
                    }
                    changed = true;
                    continue;
                default:
                    continue;
            }
            state.state = (EffectColor) formatChange.value;
        }
        return changed;
    }

    public final FormatChange getOp(final int n2)
    {
        // The item is cast to FormatChange; an index outside 0..size-1 fails in the list's get.
        return (FormatChange) this.items.get(n2);
    }

    public final void addOp(final int internalOp, final Object state)
    {
        final FormatChange change = new FormatChange();
        change.type = internalOp;
        change.value = state;
        ListUtil.add(change, this.items);
        this.size();
    }
}
