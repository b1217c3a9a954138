package app.chart2;

import api.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.Lists;
import com.itextpdf.text.pdf.a_2;

import components.ChartComponent;

import app.chart.geom.Rect2;

import java.util.ArrayList;

import app.chart.math.MixedHelpers;

import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.TextBox;

import app.util.ListUtil;

// Arranges the data labels of pie slices, moving them apart so that they do not overlap and
// stay within the bounds of the chart.
public class PieChartRenderer implements ChartRenderable, ChartDataAware, ChartLayoutAware, Callback, ChartComponent {

    /**
     * Rearranges the labels of the slices whose indices are in arrayList. The list must hold
     * non-null Integer slice indices, rising by one between neighbours except across gaps of
     * label-less slices. The list itself is only read.
     */
    public static void arrangeItems(Sprite sp2, ArrayList arrayList) {
        TextBox tmpTB;
        Rect2 tmpBound = sp2.getApp().bounds;
        // With zero or one label there is nothing to separate, so neither the spacing nor the
        // final clamp runs.
        if (arrayList.size() <= 1) {
            return;
        }
        // arrayList1 collects the leading run of consecutive indices. The scan stops at the first
        // index that cannot join the run.
        ArrayList arrayList1 = new ArrayList();
        ListUtil.add(arrayList.get(0), arrayList1);
        int i4 = 1;
        while (i4 < arrayList.size()) {
            // This is the index expected if the run continues. A duplicate or smaller index never
            // equals it and leaves the inner loop at once, so it ends the run.
            int intValue = ((Integer) Lists.getFromEnd(arrayList1, 1)) + 1;
            int intValue2 = (Integer) arrayList.get(i4);
            if (intValue != intValue2) {
                // A gap in the run is only bridged when every label inside it takes up no space.
                while (intValue < intValue2) {
                    // Any label in the gap with both a non-zero width and a non-zero height blocks
                    // the bridge.
                    TextBox r0 = sp2.getCostumes().getSlice(intValue).getLabel();
                    if (!(r0.rect.getWidth() == 0.0f || r0.rect.getHeight() == 0.0f)) {
                        break;
                    }
                    intValue++;
                }
                // The walk stopped inside the gap, so the run ends before index i4.
                if (intValue != intValue2) {
                    break;
                }
            }
            ListUtil.add(arrayList.get(i4), arrayList1);
            i4++;
        }
        ArrayList arrayList2 = new ArrayList();
        // If the whole list is one run, it keeps its order. Otherwise the tail after the break
        // goes first and the leading run follows it, so a run that wraps past the last slice back
        // to slice 0 becomes contiguous. For example, [0, 1, 6, 7] with a sized label at index 2
        // gives [6, 7, 0, 1].
        if (i4 == arrayList.size()) {
            ListUtil.addAll(arrayList2, arrayList);
        } else {
            while (i4 < arrayList.size()) {
                ListUtil.add(arrayList.get(i4), arrayList2);
                i4++;
            }
            ListUtil.addAll(arrayList2, arrayList1);
        }
        // The middle label is the anchor the others are spaced from: 5 labels give 2, 4 give 2 and
        // 3 give 1.
        int size = arrayList2.size() / 2;
        // With two labels the middle would be the second one, so the first becomes the anchor and
        // only the label at index 1 is moved.
        if (arrayList2.size() == 2) {
            size = 0;
        }
        SliceList tableHelper = sp2.getCostumes();
        Integer num = (Integer) arrayList2.get(size);
        // The anchor's quadrant alone picks the layout for the whole group.
        int i6 = tableHelper.getSlice(num).getLabel().getQuadrant();
        switch (i6) {
            case 1: {
                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());
                // Case 1 raises the anchor by half its height, stopping at the top of the bounds.
                // It then shifts the anchor right by half its width, or only as far as the right
                // edge.
                if (tmpTB.rect.getY() > tmpBound.getY()) {
                    tmpTB.rect.setY(tmpTB.rect.getY() - tmpTB.rect.getHeight() / 2.0f > tmpBound.getY() ? tmpTB.rect.getY() - tmpTB.rect.getHeight() / 2.0f : tmpBound.getY());
                }
                if (tmpTB.rect.getRight() < tmpBound.getRight()) {
                    if (MixedHelpers.ratioOf(tmpTB.rect, 2.0f, tmpTB.rect.getRight()) < tmpBound.getRight()) {
                        tmpTB.rect.setX(tmpTB.rect.getX() + (tmpTB.rect.getWidth() / 2.0f));
                    } else {
                        tmpTB.rect.setX((tmpBound.getRight() - tmpTB.rect.getWidth()));
                    }
                }

                // Each earlier label is placed against the one just moved, so this walk must run
                // outward from size - 1 down to 0.
                for (int i7 = size - 1; i7 >= 0; i7 -= 1) {
                    TextBox left = a_2.f((Integer) arrayList2.get(i7), sp2.getCostumes());
                    float offsetBetweenEdgeParallel = Math.abs(tmpTB.rect.getX() - left.rect.getRight());

                    // The shift is the distance between the two edges plus 2. With an anchor x of
                    // 100 and a left label's right edge at 110, the label moves 12 left and its
                    // right edge sits at 98. Because the distance is absolute, a label already
                    // clear of its neighbour moves further away, not closer.
                    left.rect.setX(left.rect.getX() - (offsetBetweenEdgeParallel + 2.0f));

                    // Each earlier label is then lifted by its full height, but not above the top
                    // of the bounds.
                    if (left.rect.getY() > tmpBound.getY()) {
                        left.rect.setY(left.rect.getY() - left.rect.getHeight() > tmpBound.getY() ? left.rect.getY() - left.rect.getHeight() : tmpBound.getY());
                    }

                    tmpTB = left;
                }

                // The walk restarts from the anchor, because tmpTB now holds the first label.
                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());

                // Labels after the anchor are pushed below the previous one with the same 2-unit
                // gap, and nudged right like the anchor.
                for (int i7 = size + 1; i7 < arrayList2.size(); i7 += 1) {
                    TextBox right = a_2.f((Integer) arrayList2.get(i7), sp2.getCostumes());
                    float offsetBetweenEdgeParallel = Math.abs(tmpTB.rect.getBottom() - right.rect.getY());
                    right.rect.setY(offsetBetweenEdgeParallel + 2.0f + right.rect.getY());

                    if (right.rect.getRight() < tmpBound.getRight()) {
                        if (MixedHelpers.ratioOf(right.rect, 2.0f, right.rect.getRight()) < tmpBound.getRight()) {
                            right.rect.setX(right.rect.getX() + (right.rect.getWidth() / 2.0f));
                        } else {
                            right.rect.setX((tmpBound.getRight() - right.rect.getWidth()));
                        }
                    }

                    tmpTB = right;
                }
                break;
            }

            case 2: {
                sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getClass();
                // Case 2 nudges right every label not already past the right edge. It then stacks
                // the labels around the anchor: earlier ones upward, later ones downward.
                for (int i9 = 0; i9 < arrayList2.size(); i9 += 1) {
                    TextBox tmpTB5 = a_2.f((Integer) arrayList2.get(i9), sp2.getCostumes());
                    if (tmpTB5.rect.getRight() < tmpBound.getRight()) {
                        if (MixedHelpers.ratioOf(tmpTB5.rect, 2.0f, tmpTB5.rect.getRight()) < tmpBound.getRight()) {
                            tmpTB5.rect.setX(tmpTB5.rect.getX() + (tmpTB5.rect.getWidth() / 2.0f));
                        } else {
                            tmpTB5.rect.setX((tmpBound.getRight() - tmpTB5.rect.getWidth()));
                        }
                    }
                }

                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());

                for (int i8 = size - 1; i8 >= 0; i8 -= 1) {
                    TextBox tmpTB4 = a_2.f((Integer) arrayList2.get(i8), sp2.getCostumes());
                    // When the two labels overlap, the earlier label's bottom ends 2 above the
                    // later label's top.
                    float tmpY = Math.abs(tmpTB.rect.getY() - tmpTB4.rect.getBottom());
                    tmpTB4.rect.setY(tmpTB4.rect.getY() - (tmpY + 2.0f));

                    tmpTB = tmpTB4;
                }

                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());

                for (int i7 = size + 1; i7 < arrayList2.size(); i7 += 1) {
                    TextBox right2 = a_2.f((Integer) arrayList2.get(i7), sp2.getCostumes());
                    float tmpY = Math.abs(tmpTB.rect.getBottom() - right2.rect.getY());
                    right2.rect.setY(tmpY + 2.0f + right2.rect.getY());

                    tmpTB = right2;
                }
                break;
            }

            case 3: {
                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());
                // Case 3 lowers the anchor by half its height, or to the bottom edge, and shifts
                // it right. Earlier labels then stack upward and are shifted right, and later ones
                // stack downward.
                if (tmpTB.rect.getBottom() < tmpBound.getBottom()) {
                    if (android.support.v4.media.a_2.e(tmpTB.rect, 2.0f, tmpTB.rect.getBottom()) < tmpBound.getBottom()) {
                        tmpTB.rect.setY(tmpTB.rect.getY() + (tmpTB.rect.getHeight() / 2.0f));
                    } else {
                        tmpTB.rect.setY((tmpBound.getBottom() - tmpTB.rect.getHeight()));
                    }
                }

                if (tmpTB.rect.getRight() < tmpBound.getRight()) {
                    if (MixedHelpers.ratioOf(tmpTB.rect, 2.0f, tmpTB.rect.getRight()) < tmpBound.getRight()) {
                        tmpTB.rect.setX(tmpTB.rect.getX() + (tmpTB.rect.getWidth() / 2.0f));
                    } else {
                        tmpTB.rect.setX((tmpBound.getRight() - tmpTB.rect.getWidth()));
                    }
                }

                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());

                for (int i10 = size - 1; i10 >= 0; i10 -= 1) {
                    TextBox tmpTB6 = a_2.f((Integer) arrayList2.get(i10), sp2.getCostumes());
                    float offsetBetweenEdgeParallel = Math.abs(tmpTB.rect.getY() - tmpTB6.rect.getBottom());

                    tmpTB6.rect.setY(tmpTB6.rect.getY() - (offsetBetweenEdgeParallel + 2.0f));

                    if (tmpTB6.rect.getRight() < tmpBound.getRight()) {
                        if (MixedHelpers.ratioOf(tmpTB6.rect, 2.0f, tmpTB6.rect.getRight()) < tmpBound.getRight()) {
                            tmpTB6.rect.setX(tmpTB6.rect.getX() + (tmpTB6.rect.getWidth() / 2.0f));
                        } else {
                            tmpTB6.rect.setX((tmpBound.getRight() - tmpTB6.rect.getWidth()));
                        }
                    }

                    tmpTB = tmpTB6;
                }

                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());

                for (int i3 = size + 1; i3 < arrayList2.size(); i3 += 1) {
                    TextBox f22 = a_2.f((Integer) arrayList2.get(i3), sp2.getCostumes());
                    float abs10 = Math.abs(tmpTB.rect.getBottom() - f22.rect.getY());

                    f22.rect.setY(abs10 + 2.0f + f22.rect.getY());

                    tmpTB = f22;
                }
                break;
            }

            case 4: {
                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());
                // The anchor moves left by half its width only when there are more than two labels
                // and its rotation is above the given limit.
                if (tmpTB.rotation > -1.5707963267948966d && arrayList2.size() > 2) {
                    tmpTB.rect.setX(tmpTB.rect.getX() - (tmpTB.rect.getWidth() / 2.0f));
                }

                // The anchor drops by its full height, or to the bottom edge if that would
                // overflow.
                if (tmpTB.rect.getBottom() < tmpBound.getBottom()) {
                    if (tmpTB.rect.getBottom() + tmpTB.rect.getHeight() < tmpBound.getBottom()) {
                        tmpTB.rect.setY(tmpTB.rect.getY() + tmpTB.rect.getHeight());
                    } else {
                        tmpTB.rect.setY((tmpBound.getBottom() - tmpTB.rect.getHeight()));
                    }
                }

                int i12 = size - 1;
                TextBox co2 = tmpTB;

                // Earlier labels are chained to the right of the anchor with a 2-unit gap.
                for (int i13 = i12; i13 >= 0; i13 -= 1) {
                    TextBox cc3 = a_2.f((Integer) arrayList2.get(i13), sp2.getCostumes());
                    float abs13 = Math.abs(co2.rect.getRight() - cc3.rect.getX());
                    cc3.rect.setX(cc3.rect.getX() + (abs13 + 2.0f));

                    co2 = cc3;
                }
                // This needs at least two earlier labels. size >= 2 also keeps the divisor i12 at
                // 1 or more.
                if (size >= 2) {
                    sp2.getCostumes()
                            .getSlice((Integer) Lists.getFromEnd(arrayList2, 1))
                            .getClass();
                    // The space left below label i12 is shared among the earlier labels. For
                    // example, a bounds bottom of 300, a label bottom of 240 and i12 = 3 give 20
                    // per label.
                    float tmpY = (tmpBound.getBottom() - a_2.f((Integer) arrayList2.get(i12), sp2.getCostumes()).rect.getBottom()) / i12;
                    TextBox tmpTB2 = a_2.f((Integer) arrayList2.get(0), sp2.getCostumes());

                    for (int i15 = 1; i15 < size; i15 += 1) {
                        TextBox tmpTB3 = a_2.f((Integer) arrayList2.get(i15), sp2.getCostumes());
                        float abs14 = Math.abs(tmpTB2.rect.getBottom() - tmpTB3.rect.getY());
                        // A small gap is widened by gap + 2. Otherwise the label drops by one
                        // share, or stays put when no space is left.
                        if (abs14 < tmpY) {
                            tmpTB3.rect.setY(tmpTB3.rect.getY() + (abs14 + 2.0f));
                        } else if (tmpY > 0.0f) {
                            tmpTB3.rect.setY(tmpTB3.rect.getY() + tmpY);
                        }
                        tmpTB2 = tmpTB3;
                    }
                }

                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());
                int i16 = size + 1;

                // Later labels are chained to the left of the anchor, mirroring the earlier ones.
                for (int i17 = i16; i17 < arrayList2.size(); i17 += 1) {
                    TextBox f23 = a_2.f((Integer) arrayList2.get(i17), sp2.getCostumes());
                    float tmpX = Math.abs(tmpTB.rect.getX() - f23.rect.getRight());
                    f23.rect.setX(f23.rect.getX() - (tmpX + 2.0f));

                    tmpTB = f23;
                }

                // At least two labels must follow the anchor, which takes five or more in all.
                // That makes size at least 2, so i12 is at least 1.
                if (arrayList2.size() - i16 >= 2) {
                    TextBox b0Var = a_2.f((Integer) Lists.getFromEnd(arrayList2, 1), sp2.getCostumes());
                    float tmpY = (tmpBound.getBottom() - a_2.f((Integer) arrayList2.get(i16), sp2.getCostumes()).rect.getBottom()) / i12;
                    int i18 = arrayList2.size() - 2;
                    // The walk goes back from the second-last label toward the anchor. Each label
                    // is spaced from the one after it, and the last label is not moved.
                    while (i18 > size) {
                        TextBox tmpTB2 = a_2.f((Integer) arrayList2.get(i18), sp2.getCostumes());
                        float abs3 = Math.abs(b0Var.rect.getBottom() - tmpTB2.rect.getY());
                        if (abs3 < tmpY) {
                            tmpTB2.rect.setY(tmpTB2.rect.getY() + (abs3 + 2.0f));
                        } else if (tmpY > 0.0f) {
                            tmpTB2.rect.setY(tmpTB2.rect.getY() + tmpY);
                        }
                        i18--;
                        b0Var = tmpTB2;
                    }
                }
                break;
            }

            // Case 5 mirrors case 3 on the left. The anchor is lowered and moved left, earlier
            // labels are chained rightward and lowered, and later ones stack upward and move left.
            case 5: {
                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());
                if (tmpTB.rect.getBottom() < tmpBound.getBottom()) {
                    if (android.support.v4.media.a_2.e(tmpTB.rect, 2.0f, tmpTB.rect.getBottom()) < tmpBound.getBottom()) {
                        tmpTB.rect.setY(tmpTB.rect.getY() + (tmpTB.rect.getHeight() / 2.0f));
                    } else {
                        tmpTB.rect.setY((tmpBound.getBottom() - tmpTB.rect.getHeight()));
                    }
                }

                if (tmpTB.rect.getX() > tmpBound.getX()) {
                    if (MixedHelpers.ratioOf(tmpTB.rect, 2.0f, tmpTB.rect.getX()) > tmpBound.getX()) {
                        tmpTB.rect.setX(tmpTB.rect.getX() - (tmpTB.rect.getWidth() / 2.0f));
                    } else {
                        tmpTB.rect.setX((tmpBound.getX() + tmpTB.rect.getWidth()));
                    }
                }

                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());

                for (int i11 = size - 1; i11 >= 0; i11 -= 1) {
                    TextBox f21 = a_2.f((Integer) arrayList2.get(i11), sp2.getCostumes());
                    float abs6 = Math.abs(tmpTB.rect.getRight() - f21.rect.getX());
                    f21.rect.setX(abs6 + 2.0f + f21.rect.getX());

                    if (f21.rect.getBottom() < tmpBound.getBottom()) {
                        if (f21.rect.getBottom() + f21.rect.getHeight() < tmpBound.getBottom()) {
                            f21.rect.setY(f21.rect.getY() + f21.rect.getHeight());
                        } else {
                            f21.rect.setY((tmpBound.getBottom() - f21.rect.getHeight()));
                        }
                    }

                    tmpTB = f21;
                }

                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());

                for (int i12 = size + 1; i12 < arrayList2.size(); i12 += 1) {
                    TextBox f4 = a_2.f((Integer) arrayList2.get(i12), sp2.getCostumes());
                    float abs8 = Math.abs(tmpTB.rect.getY() - f4.rect.getBottom());

                    f4.rect.setY(f4.rect.getY() - (abs8 + 2.0f));

                    if (f4.rect.getX() > tmpBound.getX()) {
                        if (f4.rect.getX() + f4.rect.getWidth() > tmpBound.getX()) {
                            f4.rect.setX(f4.rect.getX() - f4.rect.getWidth());
                        } else {
                            f4.rect.setX((tmpBound.getX() + f4.rect.getWidth()));
                        }
                    }

                    tmpTB = f4;
                }
                break;
            }

            // Case 6 nudges left every label not already past the left edge. It then stacks later
            // labels upward and earlier ones downward from the anchor.
            case 6: {
                sp2.getCostumes().getSlice((Integer) arrayList2.get(size)).getClass();
                for (int i7 = 0; i7 < arrayList2.size(); i7 += 1) {
                    TextBox cc5 = a_2.f((Integer) arrayList2.get(i7), sp2.getCostumes());
                    if (cc5.rect.getX() > tmpBound.getX()) {
                        if (MixedHelpers.ratioOf(cc5.rect, 2.0f, cc5.rect.getX()) > tmpBound.getX()) {
                            cc5.rect.setX(cc5.rect.getX() - (cc5.rect.getWidth() / 2.0f));
                        } else {
                            cc5.rect.setX((tmpBound.getX() + cc5.rect.getWidth()));
                        }
                    }
                }

                int i10 = size + 1;
                TextBox cc6 = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());

                while (i10 < arrayList2.size()) {
                    TextBox cc7 = a_2.f((Integer) arrayList2.get(i10), sp2.getCostumes());
                    float offsetBetweenEdgeParallel = Math.abs(cc6.rect.getY() - cc7.rect.getBottom());

                    cc7.rect.setY(cc7.rect.getY() - (offsetBetweenEdgeParallel + 2.0f));

                    i10 += 1;
                    cc6 = cc7;
                }

                TextBox b0Var = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());

                for (int i8 = size - 1; i8 >= 0; i8 -= 1) {
                    TextBox f17 = a_2.f((Integer) arrayList2.get(i8), sp2.getCostumes());

                    float tmpY = Math.abs(b0Var.rect.getBottom() - f17.rect.getY());
                    f17.rect.setY(tmpY + 2.0f + f17.rect.getY());

                    b0Var = f17;
                }
                break;
            }

            // Case 7 mirrors case 1 on the left. The anchor is raised and moved left, earlier
            // labels are pushed down and left, and later ones are chained rightward and raised.
            case 7: {
                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());
                if (tmpTB.rect.getY() > tmpBound.getY()) {
                    tmpTB.rect.setY(tmpTB.rect.getY() - tmpTB.rect.getHeight() / 2.0f > tmpBound.getY() ? tmpTB.rect.getY() - tmpTB.rect.getHeight() / 2.0f : tmpBound.getY());
                }

                if (tmpTB.rect.getX() > tmpBound.getX()) {
                    if (MixedHelpers.ratioOf(tmpTB.rect, 2.0f, tmpTB.rect.getX()) > tmpBound.getX()) {
                        tmpTB.rect.setX(tmpTB.rect.getX() - (tmpTB.rect.getWidth() / 2.0f));
                    } else {
                        tmpTB.rect.setX((tmpBound.getX() + tmpTB.rect.getWidth()));
                    }
                }

                for (int i12 = size - 1; i12 >= 0; i12 -= 1) {
                    TextBox left = a_2.f((Integer) arrayList2.get(i12), sp2.getCostumes());
                    float abs7 = Math.abs(tmpTB.rect.getBottom() - left.rect.getY());
                    left.rect.setY(abs7 + 2.0f + left.rect.getY());

                    if (left.rect.getX() > tmpBound.getX()) {
                        if (left.rect.getX() + left.rect.getWidth() > tmpBound.getX()) {
                            left.rect.setX(left.rect.getX() - left.rect.getWidth());
                        } else {
                            left.rect.setX((tmpBound.getX() + left.rect.getWidth()));
                        }
                    }

                    tmpTB = left;
                }

                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());

                for (int i11 = size + 1; i11 < arrayList2.size(); i11 += 1) {
                    TextBox f19 = a_2.f((Integer) arrayList2.get(i11), sp2.getCostumes());

                    float offsetBetweenEdgeParallel = Math.abs(tmpTB.rect.getRight() - f19.rect.getX());
                    f19.rect.setX(offsetBetweenEdgeParallel + 2.0f + f19.rect.getX());

                    if (f19.rect.getY() > tmpBound.getY()) {
                        if (f19.rect.getY() - f19.rect.getHeight() > tmpBound.getY()) {
                            f19.rect.setY(f19.rect.getY() - f19.rect.getHeight());
                        } else {
                            f19.rect.setY(tmpBound.getY());
                        }
                    }

                    tmpTB = f19;
                }
                break;
            }

            case 8: {
                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());
                double d2 = tmpTB.rotation;
                // The anchor moves right by half its width only with more than two labels and a
                // negative rotation within the given range. It is then raised by its full height.
                if (d2 < 0.0d && d2 > -4.71238898038469d && arrayList2.size() > 2) {
                    tmpTB.rect.setX(tmpTB.rect.getX() + (tmpTB.rect.getWidth() / 2.0f));
                }

                if (tmpTB.rect.getY() > tmpBound.getY()) {
                    tmpTB.rect.setY(tmpTB.rect.getY() - tmpTB.rect.getHeight() > tmpBound.getY() ? tmpTB.rect.getY() - tmpTB.rect.getHeight() : tmpBound.getY());
                }

                int i12 = size - 1;
                TextBox co = tmpTB;

                // Earlier labels are chained leftward from the anchor.
                for (int i13 = i12; i13 >= 0; i13 -= 1) {
                    TextBox right = a_2.f((Integer) arrayList2.get(i13), sp2.getCostumes());
                    float abs5 = Math.abs(co.rect.getX() - right.rect.getRight());

                    right.rect.setX(right.rect.getX() - (abs5 + 2.0f));

                    co = right;
                }

                // This mirrors case 4 upward. The free space above label i12 is shared, and each
                // label rises by gap + 2 or by one share.
                if (size >= 2) {
                    sp2.getCostumes()
                            .getSlice((Integer) Lists.getFromEnd(arrayList2, 1))
                            .getClass();
                    // For example, a label top at 100, a bounds top at 40 and i12 = 3 give 20 per
                    // label.
                    float tmpY = (a_2.f((Integer) arrayList2.get(i12), sp2.getCostumes()).rect.getY() - tmpBound.getY()) / i12;
                    TextBox tmpTB2 = a_2.f((Integer) arrayList2.get(0), sp2.getCostumes());

                    for (int i15 = 1; i15 < size; i15 += 1) {
                        TextBox tmpTB7 = a_2.f((Integer) arrayList2.get(i15), sp2.getCostumes());
                        float abs12 = Math.abs(tmpTB2.rect.getY() - tmpTB7.rect.getBottom());
                        if (abs12 < tmpY) {
                            tmpTB7.rect.setY(tmpTB7.rect.getY() - (abs12 + 2.0f));
                        } else if (tmpY > 0.0f) {
                            tmpTB7.rect.setY(tmpTB7.rect.getY() - tmpY);
                        }
                        tmpTB2 = tmpTB7;
                    }
                }

                // Later labels are chained rightward, then lifted from the last one backward, like
                // the earlier group.
                tmpTB = a_2.f((Integer) arrayList2.get(size), sp2.getCostumes());
                int i19 = size + 1;

                for (int i18 = i19; i18 < arrayList2.size(); i18 += 1) {
                    TextBox left = a_2.f((Integer) arrayList2.get(i18), sp2.getCostumes());
                    float abs4 = Math.abs(tmpTB.rect.getRight() - left.rect.getX());
                    left.rect.setX(abs4 + 2.0f + left.rect.getX());

                    tmpTB = left;
                }

                if (arrayList2.size() - i19 >= 2) {
                    TextBox b0Var = a_2.f((Integer) Lists.getFromEnd(arrayList2, 1), sp2.getCostumes());
                    float tmpY = (a_2.f((Integer) arrayList2.get(i19), sp2.getCostumes()).rect.getY() - tmpBound.getY()) / i12;
                    for (int i20 = arrayList2.size() - 2; i20 > size; i20 -= 1) {
                        TextBox tmpTB2 = a_2.f((Integer) arrayList2.get(i20), sp2.getCostumes());

                        float abs5 = Math.abs(b0Var.rect.getY() - tmpTB2.rect.getBottom());
                        if (abs5 < tmpY) {
                            tmpTB2.rect.setY(tmpTB2.rect.getY() - (abs5 + 2.0f));
                        } else if (tmpY > 0.0f) {
                            tmpTB2.rect.setY(tmpTB2.rect.getY() - tmpY);
                        }
                        b0Var = tmpTB2;
                    }
                }
                break;
            }

            // Any other quadrant value leaves the labels to the clamp alone.
            default:
                break;
        }

        // Keep every label inside the chart bounds.
        for (int i = 0; i < arrayList2.size(); i++) {
            TextBox clamped = a_2.f((Integer) arrayList2.get(i), sp2.getCostumes());
            if (clamped.rect.getX() < tmpBound.getX()) {
                clamped.rect.setX(tmpBound.getX());
            }
            if (clamped.rect.getY() < tmpBound.getY()) {
                clamped.rect.setY(tmpBound.getY());
            }
            // Right and bottom are checked after left and top. A label larger than the bounds
            // therefore ends flush with the right or bottom edge and sticks out past the left or
            // top.
            if (clamped.rect.getRight() > tmpBound.getRight()) {
                clamped.rect.setX(tmpBound.getRight() - clamped.rect.getWidth());
            }
            if (clamped.rect.getBottom() > tmpBound.getBottom()) {
                clamped.rect.setY(tmpBound.getBottom() - clamped.rect.getHeight());
            }
        }
    }
}
