package app.shape;

import java.util.ArrayList;
import app.chart.geom.Size3;
import app.util.ListUtil;
import app.pdf.FontDescriptor;
import app.util.StringUtil;

public final class LineBreaker extends GlyphWidthMeasure {
    public LineBreaker(boolean z10, boolean[] zArr, float f10, float f11, CellLayoutNode layoutNode3, float f12, double[] dArr) {
        super(z10, zArr, f10, f11, layoutNode3, f12, dArr);
    }

    @Override
    public final float knownWidth(float f10, String str, int i10) {
        return 0.0f;
    }

    public final float measureWord(FontDescriptor fontDescriptor, TextSegment textSegment) {
        return (fontDescriptor.getLineHeight((float) (textSegment.style.getSize() * 1.0f)) * TextMetrics.dpiScale) / 72.0f;
    }

    @Override
    public final float computeCoordinate(double d7, float f10) {
        return (float) (d7 * f10);
    }

    public final void breakLines() {
        CellLayoutNode layoutNode3 = this.renderContext;
        ArrayList<TextSegment> arrayList = layoutNode3.children;
        CellStyle baseStyle = layoutNode3.style.getFont();
        CellStyle2 cellStyle2 = this.renderContext.style;
        boolean z10 = cellStyle2.rotation == 255;
        boolean j10;
        float f10;
        if (TextMeasurer.usesWrapping(cellStyle2)) {
            int[] iArr = {-1};
            int[] iArr2 = {-1};
            Size3[] size3Arr = {this.layout};
            float[] fArr = {0.0f};
            j10 = fitSegments(baseStyle, this.xOffset, arrayList, this.yOffset, this.flags, this.wide, this.renderContext.style.rotation, z10, iArr, iArr2, size3Arr, fArr);
            int i10 = iArr[0];
            int i11 = iArr2[0];
            this.layout = size3Arr[0];
            if (j10 && i11 >= 0 && i10 >= 0) {
                f10 = 0.0f;
                for (int i12 = 0; i12 < i10; i12++) {
                    TextSegment textSegment = arrayList.get(0);
                    String str = textSegment.text;
                    if (str != null && str.length() > 0) {
                        float[] fArr2 = {f10};
                        appendSegment(textSegment, fArr2);
                        f10 = fArr2[0];
                    }
                    arrayList.remove(0);
                }
                if (arrayList.size() > 0) {
                    TextSegment textSegment2 = arrayList.get(0);
                    String str2 = textSegment2.text;
                    if (str2 != null && str2.length() > 0) {
                        TextSegment textSegment3 = new TextSegment();
                        if (i11 == Integer.MAX_VALUE) {
                            textSegment2.text = StringUtil.trimTrailing(textSegment2.text);
                            float[] fArr2 = {f10};
                            appendSegment(textSegment2, fArr2);
                            f10 = fArr2[0];
                            arrayList.remove(0);
                        } else {
                            // Split the segment at the break offset.
                            textSegment3.text = textSegment2.text.substring(0, i11 + 0);
                            textSegment2.text = StringUtil.trimLeading(textSegment2.text.substring(i11));
                            textSegment3.style = textSegment2.style;
                            textSegment3.text = StringUtil.trimTrailing(textSegment3.text);
                            if (textSegment2.text.length() == 0) {
                                arrayList.remove(textSegment2);
                            }
                            if (textSegment3.text.length() != 0) {
                                float[] fArr2 = {f10};
                                appendSegment(textSegment3, fArr2);
                                f10 = fArr2[0];
                            }
                        }
                    } else {
                        arrayList.remove(0);
                    }
                }
                if (arrayList.size() > 0) {
                    TextSegment textSegment4 = arrayList.get(0);
                    if (!this.flags[0] && textSegment4.defaultSize == 16) {
                        arrayList.remove(0);
                    }
                }
            } else {
                f10 = 0.0f;
                for (int i13 = 0; i13 < arrayList.size(); i13++) {
                    TextSegment textSegment5 = arrayList.get(i13);
                    String str3 = textSegment5.text;
                    if ((str3 != null && str3.length() > 0) || this.renderContext.visible) {
                        if (textSegment5.style == null) {
                            textSegment5.style = baseStyle;
                        }
                        float[] fArr2 = {f10};
                        appendSegment(textSegment5, fArr2);
                        f10 = fArr2[0];
                    }
                }
                ListUtil.removeRange(arrayList, 0, arrayList.size());
            }
        } else {
            // Single line: take segments up to the first break segment.
            FontDescriptor font = null;
            f10 = 0.0f;
            CellStyle cellStyle = null;
            int i14 = 0;
            while (i14 < arrayList.size()) {
                TextSegment textSegment6 = arrayList.get(i14);
                if (textSegment6.defaultSize == 16) {
                    break;
                }
                if (textSegment6.style == null) {
                    textSegment6.style = baseStyle;
                }
                if (font == null || cellStyle == null || textSegment6.style != cellStyle) {
                    CellStyle cellStyle3 = textSegment6.style;
                    font = ContextHolder.getCurrent().getFont(cellStyle3.getFontName(), cellStyle3.getStyle());
                    float measureWord = measureWord(font, textSegment6);
                    Size3 size3 = this.layout;
                    if (size3.height < measureWord) {
                        size3.height = measureWord;
                    }
                    cellStyle = textSegment6.style;
                }
                if (!StringUtil.isEmpty(textSegment6.text) || this.renderContext.visible) {
                    textSegment6.text = StringUtil.replaceAll(textSegment6.text, "\u0000", "");
                    float[] fArr = {f10};
                    appendSegment(textSegment6, fArr);
                    f10 = fArr[0];
                }
                i14++;
            }
            ListUtil.removeRange(arrayList, 0, i14 + 1 > arrayList.size() ? arrayList.size() : i14 + 1);
            j10 = false;
        }
        this.descent = this.layout.height * 72.0f / TextMetrics.dpiScale * (float) this.coefficients[1];
        this.ascent = f10;
        if (this.items.size() == 0 && !this.flags[0] && j10 && !z10) {
            this.descent = 0.0f;
        }
        this.filled = this.flags[0];
    }
}
