package app.chart2;

import androidx.appcompat.widget.q_2;

import api.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;
import app.chart3.Placeholder;
import app.chart3.Spacer;

import app.parse.IntParser;

import com.rallatix.office.ebook.pdf.reader.R;

import component.ChartComponent;

import app.util.DocUtils;

import geom.FillPaint;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import geom.SolidFill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.util.ListUtil;

import app.office.util.OfficeMathUtil;

import app.shape.BaseDrawingContext;
import app.shape.CellRecord;
import app.shape.CellStyle;
import model.Color2;
import app.shape.DocumentPage;
import app.shape.DocumentSession;
import model.FormatSettings;
import app.shape.HsvColor;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import model.NodeStyle;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.SpanNode;
import app.shape.Sprite;
import app.shape.TextBox;
import model.ValueEntry;

import app.paint.Path2;
import app.paint.Transform;

import regex.RegexPattern;

import app.chart.render.ChartRenderer;

import app.pdf.SheetChartRenderer;

import app.chart.math.MixedHelpers;

public class PieChartRenderer implements ChartRenderable, ChartDataAware, ChartLayoutAware, Callback, ChartComponent {

    public static final PieChartRenderer INSTANCE = new PieChartRenderer();

    public static final Spacer DEFAULT_LOCK = new Spacer(0);

    public static final Placeholder HELPER = new Placeholder();

    /**
     * SHARED is a separate instance from INSTANCE, not another name for it.
     */
    public static final PieChartRenderer SHARED = new PieChartRenderer();

    public static final int[] paddingAttrs = new int[] { R.attr.md_reduce_padding_no_title_no_buttons };

    public static int measureCategoryAxisHeight(BaseDrawingContext context, DocumentSession session, IntRect plotArea) {
        DocumentPage page = session.owner;
        // Integer math truncates: a sample width of 6 with size 1100 gives 6600 / 300 = 22.
        int spacing = DocUtils.measureSample(session.fontHandle(), context, "a").width * session.owner.contentLayer.titleFont.size / 300;
        int height = spacing;
        Font font = session.fontHandle();
        NodeCollection categories = session.owner.pageList;
        ArrayList entries = categories.marks;
        ArrayList[] seriesLists = categories.seriesGroups;
        // This is float division, so with no entries it yields Infinity, or NaN for zero width,
        // rather than throwing. That branch then measures the sample "123" instead.
        float slotWidth = (float) plotArea.width / entries.size();
        Size3 maxSize = new Size3(slotWidth, plotArea.height / 2.0F);
        Size2 labelSize = new Size2(0, 0);
        int seriesHeight;
        if (entries.size() > 0) {
            for (int index = 0; index < entries.size(); index++) {
                ValueEntry entry = (SpanNode) entries.get(index);
                Size2 textSize = DocUtils.measureTextDefault(context, SheetChartRenderer.formatValue(page.selectionModel, entry.value, entry.format, page.forceRedraw), 0, font, maxSize, 1, 1, page.drawn);
                // Width and height are tracked separately, so they may come from different
                // entries.
                int width = textSize.width;
                if (width > labelSize.width) {
                    labelSize.width = width;
                }
                int textHeight = textSize.height;
                if (textHeight > labelSize.height) {
                    labelSize.height = textHeight;
                }
            }
            seriesHeight = 0;
        } else {
            seriesHeight = 0;
            labelSize = DocUtils.measureTextDefault(context, "123", 0, font, maxSize, 1, 1, page.drawn);
        }
        int total = height + labelSize.height;
        // Only the category row is stored; the series rows below are added to the return value
        // alone.
        session.categoryLabelHeight = total;
        // Each series row adds one spacing plus its tallest label. There are no series rows when
        // there are no entries.
        if (seriesLists != null && seriesLists.length > 0 && entries.size() > 0) {
            total += spacing * seriesLists.length;
            for (int index = 0; index < seriesLists.length; index++) {
                seriesHeight += maxLabelSize(context, seriesLists[index], session, maxSize).height;
            }
        }
        return total + seriesHeight;
    }

    public static String reverseBidiText(String str) {
        int i = 8;
        // 66 & 8 is 0, so i is cleared. 66 & 66 is 66, so i becomes 2, and the pattern gets 2 | 32
        // = 34.
        if ((66 & 8) != 8) {
            i = 0;
        }
        if ((66 & 66) == 66) {
            i |= 2;
        }
        // Arabic and Hebrew character ranges
        RegexPattern regex = new RegexPattern("[\\uFB50-\\uFDFF\\uFE70-\\uFEFF\\u0590-\\u05FF]+", i | 32);
        String input = str;
        // Text with no character in these ranges comes back unchanged.
        if (!regex.pattern.matcher(input).find()) {
            return str;
        }
        char[] chars = input.toCharArray();
        // Reverse character order for RTL text
        IntParser.reverse(chars);
        String reversed = "";
        for (char c : chars) {
            reversed = MixedHelpers.concatChar(reversed, c);
        }
        return reversed;
    }

    public static ArrayList getOverlapGroups(IntRect rect, Sprite sprite) {
        ArrayList list;
        int i = rect.x;
        list = buildOverlapGroups(sprite);
        return list;
    }

    public static ArrayList buildOverlapGroups(Sprite sprite) {
        SheetObject masterObj;
        Rect2 mainRect;

        SliceList effectiveObjs = sprite.costumes;
        ArrayList result = new ArrayList();

        // Find objects with valid bounds
        for (int i = 0; i < effectiveObjs.size(); i++) {
            masterObj = effectiveObjs.get(i);
            TextBox dataLabel1 = masterObj.dataHandler;
            // Only labels with placement 0 and a non-zero width and height take part. Others never
            // join a group.
            if (dataLabel1.getPlacement() == 0) {
                mainRect = dataLabel1.bounds;
                if (mainRect.width != 0.0f && mainRect.height != 0.0f) {

                    ArrayList group = new ArrayList();

                    // Find all objects overlapping with this one
                    boolean overlaps = false;
                    // Each overlapping pair is found from both sides. Two overlapping labels 0 and
                    // 1 therefore give [0,1] twice, and the pass below removes the repeat.
                    for (int j = 0; j < effectiveObjs.size(); j++) {
                        SheetObject obj2 = effectiveObjs.get(j);
                        TextBox dataLabel2 = obj2.dataHandler;
                        if (dataLabel2.getPlacement() == 0) {
                            Rect2 secondRect = dataLabel2.bounds;
                            if (secondRect.width != 0.0f
                                    && secondRect.height != 0.0f) {

                                if (i != j) {
                                    // Add a margin for checking overlap
                                    float margin = -2.f;
                                    if (dataLabel1.owner.settings.isCompact()) {
                                        margin = 0.6f;
                                    }
                                    Rect2 first = dataLabel1.bounds;
                                    Rect2 second = dataLabel2.bounds;
                                    boolean rectsOverlap = false;
                                    if (first.width != 0.0F && first.height != 0.0F && second.width != 0.0F && second.height != 0.0F) {
                                        // Grow both rectangles by half the margin on every side
                                        float half = margin / 2.0F;
                                        float left1 = first.x - half;
                                        float top1 = first.y - half;
                                        float width1 = 2.0F * half + first.width;
                                        float height1 = 2.0F * half + first.height;
                                        float left2 = second.x - half;
                                        float top2 = second.y - half;
                                        float width2 = 2.0F * half + second.width;
                                        float height2 = 2.0F * half + second.height;
                                        // The edge tests are inclusive, so boxes that just touch
                                        // after the margin count as overlapping. Both orders are
                                        // tried, so a box lying fully inside the other is also
                                        // caught.
                                        boolean secondXInside = (left2 >= left1 && left2 <= left1 + width1)
                                                || (left2 + width2 >= left1 && left2 + width2 <= left1 + width1);
                                        boolean secondYInside = (top2 + height2 >= top1 && top2 + height2 <= top1 + height1)
                                                || (top2 >= top1 && top2 <= top1 + height1);
                                        if (secondXInside && secondYInside) {
                                            rectsOverlap = true;
                                        } else {
                                            boolean firstXInside = (left1 >= left2 && left1 <= left2 + width2)
                                                    || (left1 + width1 >= left2 && left1 + width1 <= left2 + width2);
                                            boolean firstYInside = (height1 + top1 >= top2 && height1 + top1 <= top2 + height2)
                                                    || (top1 >= top2 && top1 <= top2 + height2);
                                            rectsOverlap = firstXInside && firstYInside;
                                        }
                                    }
                                    if (rectsOverlap) {
                                        // Objects overlap, so group them
                                        ListUtil.add(j, group);
                                        overlaps = true;
                                    }
                                }
                            }
                        }
                    }

                    // Index i is added only once something overlaps it, so a lone label never
                    // forms a group. Indices are kept in ascending order.
                    if (overlaps) {
                        ListUtil.add(i, group);
                        Collections.sort(group);
                        ListUtil.add(group, result);
                    }
                }
            }
        }

        // Drop groups that are contained in another group
        for( int n = 0; n < result.size(); n++) {
            ArrayList group = (ArrayList) result.get(n);

            for (int p = n + 1; p < result.size(); p++) {
                ArrayList other = (ArrayList) result.get(p);

                // Group n is compared with each later group. When it is no larger than the later
                // group and every one of its indices is in that group, group n is removed.
                if (group.size() <= other.size()) {
                    if (group.size() <= other.size()) {
                        boolean contained = true;
                        for (int j = 0; j < group.size(); j++) {
                            contained = true;
                            if (!other.contains(group.get(j))) {
                                contained = false;
                                break;
                            }
                        }
                        if (!contained) {
                            break;
                        }
                    }
                    result.remove(n);
                    // Step back so the group that shifted into slot n is checked next, not
                    // skipped.
                    n--;
                    break;
                } else {
                    boolean contained = true;
                    for (int j = 0; j < other.size(); j++) {
                        contained = true;
                        if (!group.contains(other.get(j))) {
                            contained = false;
                            break;
                        }
                    }
                    if (contained) {
                        result.remove(p);
                        // Step back for the same reason: the next group has moved into slot p.
                        p--;
                    }
                }
            }
        }
        return result;
    }

    public static FloatPoint fitRotatedBounds(SheetObject sheetObject, Rect2 rect, double startAngle, double sweepAngle, double endAngle) {
        FloatPoint fPoint;
        DocumentPage page = sheetObject.context;
        BaseDrawingContext host = page.host;

        int mWidth = page.getWidth();
        int mHeight = page.getHeight();
        IntRect pageBounds = new IntRect(0, 0, mWidth, mHeight);

        float explosion = sheetObject.getExplosion();
        double left = rect.x;
        double halfWidth = rect.width / 2.0;
        float top = rect.y;
        double centerX = left + halfWidth;
        double centerY = rect.height / 2.0 + top;
        // The mid angle is measured back from the end, so end 90 with sweep 60 gives 60.
        double midAngle = endAngle - sweepAngle / 2.0;
        // The offset distance is the explosion percentage of the half-width: explosion 25 on a
        // half-width of 80 gives 20.
        fPoint = polarToPoint(centerX, centerY, midAngle, explosion * halfWidth / 100.0);
        float boundsLeft = (float) (fPoint.x - halfWidth);
        float boundsTop = (float) (fPoint.y - rect.height / 2.0);
        float width = rect.width;
        float height = rect.height;
        Color2 color = Color2.black();
        FillPaint paint = (FillPaint) new SolidFill(color).createPaint();
        new Transform();
        float start = (float) startAngle;
        float sweep = (float) sweepAngle;
        Path2 path = new Path2();
        path.addArc(boundsLeft, boundsTop, width, height, start, sweep);
        Rect2 arcBounds = q_2.q(path);
        if (explosion > 0.0F) {
            // Pull the label back toward the centre until it fits on the page
            while (!contains(arcBounds, pageBounds) && explosion > 0.0F) {
                explosion -= 1.0F;
                fPoint = polarToPoint(centerX, centerY, midAngle, explosion * halfWidth / 100.0);
                float stepLeft = (float) (fPoint.x - halfWidth);
                float stepTop = (float) (fPoint.y - rect.height / 2.0);
                float stepWidth = rect.width;
                float stepHeight = rect.height;
                Color2 stepColor = Color2.black();
                FillPaint stepPaint = (FillPaint) new SolidFill(stepColor).createPaint();
                new Transform();
                Path2 stepPath = new Path2();
                stepPath.addArc(stepLeft, stepTop, stepWidth, stepHeight, start, sweep);
                arcBounds = q_2.q(stepPath);
            }
        } else {
            // Negative explosions step upward by the same rule. A zero explosion takes this branch
            // and the loop does not run.
            while (!contains(arcBounds, pageBounds) && explosion < 0.0F) {
                explosion += 1.0F;
                fPoint = polarToPoint(centerX, centerY, midAngle, explosion * halfWidth / 100.0);
                float stepLeft = (float) (fPoint.x - halfWidth);
                float stepTop = (float) (fPoint.y - rect.height / 2.0);
                float stepWidth = rect.width;
                float stepHeight = rect.height;
                Color2 stepColor = Color2.black();
                FillPaint stepPaint = (FillPaint) new SolidFill(stepColor).createPaint();
                new Transform();
                Path2 stepPath = new Path2();
                stepPath.addArc(stepLeft, stepTop, stepWidth, stepHeight, start, sweep);
                arcBounds = q_2.q(stepPath);
            }
        }
        Transform transform = new Transform();
        // The offset given to the host is the explosion actually kept after any pulling back, not
        // the starting one.
        float offsetX = (float) (fPoint.x - centerX);
        float offsetY = (float) (fPoint.y - centerY);
        int mode = MathUtil.mode;
        transform.translate(offsetX, offsetY);
        host.applyTransform(transform, 0);
        return fPoint;
    }

    public static Rect2 transformRect(Rect2 rect2, double startAngle, double sweepAngle) {
        Color2 color = Color2.black();
        FillPaint paint = (FillPaint) new SolidFill(color).createPaint();
        new Transform();
        Path2 path = new Path2();
        path.addArc(rect2.x, rect2.y, rect2.width, rect2.height, (float) startAngle, (float) sweepAngle);
        return q_2.q(path);
    }

    public static Size2 maxLabelSize(BaseDrawingContext context, ArrayList arr, DocumentSession session, Size3 size) {

        int width = 0;
        int height = 0;
        DocumentPage docPage = session.owner;

        // Width and height are separate maxima, and an empty list gives 0 by 0.
        for (int i = 0; i < arr.size(); i++) {
            ValueEntry node = (SpanNode) arr.get(i);
            String formatted = SheetChartRenderer.formatValue(docPage.selectionModel, node.value, node.format, docPage.forceRedraw);

            Size2 textSize = DocUtils.measureTextDefault(context, formatted, 0, session.fontHandle(), size, 1, 1, docPage.drawn);

            if (textSize.width > width) {
                width = textSize.width;
            }
            if (textSize.height > height) {
                height = textSize.height;
            }
        }

        return new Size2(width, height);
    }

    public static Size2 measureAxisLabels(BaseDrawingContext context, DocumentSession session) {

        NodeCollection category = session.owner.pageList;
        float categoryWidth = 0.0f;
        float categoryHeight = 0.0f;

        for (int index = 0; index < category.nodeCount(); index++) {

            Sprite tag = category.getNodeAt(index);
            Size3 textSize = context.measureText(tag.getTitle(), session.fontHandle());

            if (categoryWidth < textSize.width) {
                categoryWidth = textSize.width;
            }
            if (categoryHeight < textSize.height) {
                categoryHeight = textSize.height;
            }
        }

        int space = 0;

        if (session.bold) {
            Size2 legendSize = ChartRenderer.measureSeries(context, session.owner.docModel);
            // With bold set, the width holds the legend plus the widest category plus 5.
            space = (int) (legendSize.width + categoryWidth);

            // Spacing (4px) + border (1px)
            space += 4 + 1;
        } else {
            // Without bold, the width is the widest category plus 1, so no text at all gives 5.
            space = (int) categoryWidth + 1;

            // Add padding (4px) when there is no label text
            if (categoryWidth == 0.0f) {
                space += 4;
            }
        }

        int length;

        if (categoryHeight == 0.0f) {
            // Fallback: use symbol height from text size
            Size3 size = context.measureText("A", session.fontHandle());
            // Adding 0.5 before the int cast rounds positive sizes to nearest: 13.4 becomes 13.
            length = (int) (size.height + 0.5);

            // Add padding (4px) + border (1px)
            length = length + 1 + 4;
        } else {
            // Add padding (2px)
            length = (int) (categoryHeight + 0.5) + 2;
        }

        // Restrict to the page width
        if (space > session.owner.getWidth()) {
            space = session.owner.getWidth();
        }

        // After the page clamp, the width is also held to the primary view's width less 20.
        int limitedSpace = space > session.owner.primaryView.getWidth() - 20 ? session.owner.primaryView.getWidth() - 20 : space;

        Size2 data = new Size2(limitedSpace, session.owner.pageList.nodeCount() * length);
        return data;
    }

    public static Size3 measureDataLabel(BaseDrawingContext context, NodeCollection nodes, int index, int index2, double tag, float price, float total, double seriesValue) {
        Sprite sprite = nodes.getNodeAt(index);
        DocumentPage docPage = sprite.page;

        SheetObject costumeObj = sprite.costumes.get(index2);
        // A missing costume falls back to the sprite's default costume. A costume in state 3 that
        // is hidden measures as zero.
        if (costumeObj == null) {
            costumeObj = sprite.defaultCostume;
        } else if (costumeObj.state == 3 && costumeObj.hidden) {
            return new Size3(0.0f, 0.0f);
        }

        NodeStyle style;
        ArrayList spans;

        if (sprite.getVersion() == 1) {
            style = docPage.contentLayer;
            spans = docPage.pageList.marks;
        } else {
            style = docPage.overlayLayer;
            spans = docPage.pageList.notes;
        }

        TextBox span = costumeObj.dataHandler;
        boolean linkedFormat = span.linkedToSource;

        String numberFormat;
        // When percent is shown, value and category are formatted with an empty format, and the
        // label format goes to the percent instead.
        if (span.showPercent) {
            numberFormat = "";
        } else {
            numberFormat = span.getLabel();
        }

        // An empty label format falls back to "0%" for the percent.
        String percentFormat = "".equals(span.getLabel()) ? "0%" : span.getLabel();

        String seriesName = sprite.getTitle();
        String categoryValue;
        if (index2 == -1) {
            categoryValue = docPage.label;
        } else if (index2 < style.series.size()) {
            categoryValue = SheetChartRenderer.formatValue(docPage.selectionModel, style.series.get(index2), numberFormat, docPage.forceRedraw);
        } else {
            categoryValue = "";
        }

        // A linked format takes the category format from the span list and the value format from
        // the costume itself.
        if (linkedFormat) {
            String sourceFormat = index2 >= 0 && index2 < spans.size() ? ((SpanNode) spans.get(index2)).format : "";
            if (index2 >= 0 && index2 < spans.size()) {
                boolean visible = ((SpanNode) spans.get(index2)).visible;
            }

            if (index2 == -1) {
                categoryValue = docPage.label;
            } else if (index2 < style.series.size()) {
                categoryValue = SheetChartRenderer.formatValue(docPage.selectionModel, style.series.get(index2), sourceFormat, docPage.forceRedraw);
            }
        }

        FormatSettings formatSettings;
        Double pointValue;
        if (index2 == -1) {
            formatSettings = docPage.selectionModel;
            pointValue = seriesValue;
        } else {
            formatSettings = docPage.selectionModel;
            pointValue = costumeObj.value;
        }
        String formattedLabel = SheetChartRenderer.formatValue(formatSettings, pointValue, numberFormat, docPage.forceRedraw);

        if (linkedFormat) {
            formattedLabel = index2 == -1
                    ? SheetChartRenderer.formatValue(docPage.selectionModel, Double.valueOf(seriesValue), numberFormat, docPage.forceRedraw)
                    : SheetChartRenderer.formatValue(docPage.selectionModel, Double.valueOf(costumeObj.value), costumeObj.numberFormat, docPage.forceRedraw);
        }

        String formattedDataLabel = SheetChartRenderer.formatValue(docPage.selectionModel, tag, percentFormat, docPage.forceRedraw);
        String labelSeparator = span.getSeparator();

        Font font = span.owner.getFont();
        int marginLeft = span.marginLeft;
        int marginTop = span.marginTop;
        int marginRight = span.marginRight;
        float legendKeyWidth = span.getLegendKeyWidth();
        span.update();

        String dataLabel;
        // Parts are joined in the order series name, category, value, percent. A separator goes
        // only between non-empty parts. Display text, when set, replaces all of them.
        if (span.getDisplayText() == null) {
            if (span.showSeriesName) {
                dataLabel = android.support.v4.media.a_2.g("", seriesName);
            } else {
                dataLabel = "";
            }
            if (span.showCategory) {
                if (!"".equals(dataLabel)) {
                    dataLabel = android.support.v4.media.a_2.g(dataLabel, labelSeparator);
                }

                dataLabel = android.support.v4.media.a_2.g(dataLabel, categoryValue);
            }
            if (span.showValue) {
                if (!"".equals(dataLabel)) {
                    dataLabel = android.support.v4.media.a_2.g(dataLabel, labelSeparator);
                }

                dataLabel = android.support.v4.media.a_2.g(dataLabel, formattedLabel);
            }
            if (span.showPercent) {
                if (!"".equals(dataLabel)) {
                    dataLabel = android.support.v4.media.a_2.g(dataLabel, labelSeparator);
                }

                dataLabel = android.support.v4.media.a_2.g(dataLabel, formattedDataLabel);
            }
        } else {
            dataLabel = span.getDisplayText();
        }

        Size2 labelBounds = DocUtils.measureTextDefault(context, dataLabel, marginLeft, font, new Size3(price, total), marginTop, marginRight, docPage.drawn);

        // An empty label measures as zero, even though the text was measured above.
        if ("".equals(dataLabel)) {
            return new Size3(0.0f, 0.0f);
        }

        boolean showKey = span.showLegendKey;
        // Text of 40 by 12 with an 8-wide key gives 54 by 18: the key adds its width plus 6, and
        // height always gets 6.
        final Size3 result = new Size3(showKey ? labelBounds.width + legendKeyWidth : labelBounds.width, labelBounds.height);

        if (showKey) {
            result.width += (float) 6;
        }

        result.height += (float) 6;

        return result;
    }

    public static Color2 hslToRgb(HsvColor hsvColor) {
        Color2 fromRgb;

        if (hsvColor.saturation != 0.0d) {
            double hue = hsvColor.hue;
            double saturation = hsvColor.saturation;
            double value = hsvColor.value;
            // The value is used as lightness here. Below 0.5, high is value * (1 + saturation);
            // otherwise it is value + saturation - value * saturation. Low is 2 * value - high.
            double high = (!(value < 0.5d) ? (saturation + value) - (saturation * value) : value * (saturation + 1.0d));
            double low = (value * 2.0d) - high;
            double[] channels = new double[3];
            double one = 1.0d;
            double range = high - low;
            // Red, green and blue hue positions
            channels[0] = ((hue / 360.0d) + 0.3333333333333333d);
            channels[1] = (hue / 360.0d);
            channels[2] = ((hue / 360.0d) - 0.3333333333333333d);
            double base = low;
            // Each channel position is wrapped by one turn only. Hue 0 with saturation 1 and value
            // 0.5 gives high 1 and low 0, which comes out as (255, 0, 0).
            for (int i = 0; i < 3; i++) {
                if (channels[i] < 0.0d) {
                    channels[i] = one + channels[i];
                }
                if (channels[i] > one) {
                    channels[i] = channels[i] - one;
                }
                if ((6.0d * channels[i]) < one) {
                    channels[i] = base + (range * 6.0d * channels[i]);
                } else if ((channels[i] * 2.0d) < one) {
                    channels[i] = high;
                } else if (((channels[i] * 3.0d) < 2.0d)) {
                    channels[i] = base + (((0.6666666666666666d - channels[i]) * range) * 6.0d);
                } else {
                    channels[i] = base;
                }
            }
            return Color2.fromRgb((int) OfficeMathUtil.roundToDigits(channels[0] * 255.0d, 0), (int) OfficeMathUtil.roundToDigits(channels[1] * 255.0d, 0), (int) OfficeMathUtil.roundToDigits(channels[2] * 255.0d, 0));
        }
        // Zero saturation is a shade of grey
        int roundToDigits = (int) OfficeMathUtil.roundToDigits(hsvColor.value * 255.0d, 0);
        fromRgb = Color2.fromRgb(roundToDigits, roundToDigits, roundToDigits);
        return fromRgb;
    }

    public static void mergeSpans(ArrayList spans, int length, CellStyle defaultStyle) {
        ArrayList boundaries = new ArrayList();

        ArrayList merged = new ArrayList();
        HashMap hashMap = new HashMap();
        ListUtil.add(0, boundaries);
        if (length != 0) {
            ListUtil.add(length, boundaries);
        }

        // Collect every span start and end inside the text
        for (int i = 0; i < spans.size(); i++) {
            // Only starts and ends below length become boundaries, so a span running past the text
            // is cut at length. Duplicate positions are added once.
            if (!boundaries.contains(((CellRecord) spans.get(i)).start) && ((CellRecord) spans.get(i)).start < length) {
                ListUtil.add(((CellRecord) spans.get(i)).start, boundaries);
            }

            if (!boundaries.contains(((CellRecord) spans.get(i)).start + ((CellRecord) spans.get(i)).length) && ((CellRecord) spans.get(i)).start + ((CellRecord) spans.get(i)).length < length) {
                ListUtil.add(((CellRecord) spans.get(i)).start + ((CellRecord) spans.get(i)).length, boundaries);
            }
        }

        Collections.sort(boundaries);
        int i = 0;
        // Each pair of adjacent sorted boundaries is one piece. With length 0 and no negative
        // starts, no piece forms and spans ends up empty.
        while (i < boundaries.size() - 1) {
            int from = (Integer) boundaries.get(i);
            ++i;
            int to = (Integer) boundaries.get(i);
            if (to > from + length) {
                continue;
            }
            boolean covered = false;
            for (int j = 0; j < spans.size(); j++) {
                if (from < ((CellRecord) spans.get(j)).start || to > ((CellRecord) spans.get(j)).start + ((CellRecord) spans.get(j)).length) {
                    continue;
                }
                covered = true;
                // A later span covering a piece that already has a record only overlays the
                // properties it sets itself. Properties it leaves unset keep the earlier value.
                if (hashMap.containsKey(from)) {
                    CellStyle target = ((CellRecord) hashMap.get(from)).getStyle();
                    CellStyle f = ((CellRecord) spans.get(j)).getStyle();

                    if (f.hasProperty(13)) {
                        target.setFontName(f.fontName, 0, false);
                    }

                    if (f.hasProperty(12)) {
                        target.setFontSize(f.getFontSize());
                    }

                    if (f.hasProperty(16)) {
                        target.copyColor(f);
                        target.markChanged(16);
                    }

                    if (f.hasProperty(18)) {
                        target.setBold(f.getBold());
                    }
                    if (f.hasProperty(20)) {
                        target.setItalic(f.getItalic());
                    }
                    if (f.hasProperty(23)) {
                        target.setUnderline(f.underline);
                    }
                    if (f.hasProperty(19)) {
                        target.setStrikeout(f.getStrikeout());
                    }
                    if (f.hasProperty(17)) {
                        target.setVerticalAlign(f.verticalAlign);
                    }
                    continue;
                }
                // A span that matches the piece exactly is kept as is. Its own style object is
                // then changed in place by any later covering span.
                if (from == ((CellRecord) spans.get(j)).start && to == ((CellRecord) spans.get(j)).start + ((CellRecord) spans.get(j)).length) {
                    ListUtil.add((CellRecord) spans.get(j), merged);
                    hashMap.put(from, (CellRecord) spans.get(j));
                    continue;
                }
                // A span larger than the piece is split. The piece gets a new record with a copy
                // of that span's style.
                CellRecord cellRecord = new CellRecord(from, to - from, ((CellRecord) spans.get(j)).owner);
                if (((CellRecord) spans.get(j)).style != null) {
                    cellRecord.getStyle().applyFrom(((CellRecord) spans.get(j)).getStyle(), null);
                }

                ListUtil.add(cellRecord, merged);
                hashMap.put(from, cellRecord);
            }
            if (covered) {
                continue;
            }
            // Gaps covered by no span all share the same defaultStyle object rather than copies.
            CellRecord cellRecord = new CellRecord(from, to - from, defaultStyle.owner);
            cellRecord.style = defaultStyle;
            ListUtil.add(cellRecord, merged);
        }

        // The list is replaced in place, so callers holding it see the pieces in ascending order.
        spans.clear();
        spans.addAll(merged);
    }
}
