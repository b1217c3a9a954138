package app.shape;

import app.chart.geom.Size3;
import app.pdf.ContentWriter;
import app.pdf.FontDescriptor;
import app.pdf.NodeVisitor;
import app.pdf.TimeSource;
import java.util.ArrayList;
import app.util.ListUtil;

public abstract class TextMetrics {
	public float height = 0f;

	public static float dpiScale = TimeSource.getDpi();

	public float baseline=0f;
	public float ascent=0f;
	public float descent=0f;
	public float leading=0f;
	public float width = 0;
	public float size;
	public boolean filled = false;
	public NodeVisitor font = null;
	
	public ArrayList items;
	public float xOffset;
	public float yOffset;
	public double[] coefficients;
	public Size3 layout;

	public CellLayoutNode renderContext;

	public boolean[] flags;

	public boolean wide;
	
	public static int maxDigitWidth(float textSize, String fontName, int fontStyle) {
		float defDpi = 96;
		int margin = 20;
		int size = (int) ((margin * textSize * defDpi + 720f) / 1440f); 
		size*=-1;
		int[] digitWidths = new int[10];
		int n=10;
		String fam = fontName;
		FontDescriptor font = ContextHolder.getCurrent().getFont(fam,fontStyle);
		int t = Math.abs(size);
    	for (int cc=0x30;cc<0x3A;cc++) {
    		digitWidths[cc-0x30] = font.charMetrics(t,(char)(cc),(int) textSize,font.style).advance;
    	}
    	int avg=0, max=digitWidths[0];
    	for (int m=0;m<n;m++) {
    		int wm = digitWidths[m];
    		avg += wm;
    		if (max<wm)
    			max=wm;
    	}
    	avg +=n-1;
    	float adjustedWidth= (avg/n+3)/4 * dpiScale;
    	float dpi = TimeSource.getDpi();
    	int value = (int) (adjustedWidth/96f+.5);
    	return value;
	}

	
	public final float adjustWidth(FontDescriptor font, float hdpi, TextSegment segment) {

		float a = font.unitsPerEm /(font.unitsScale/hdpi);

		CellStyle style = segment.style;
		final float size = this.size;
		final NodeVisitor font2 = this.font;
		final CellLayoutNode context = this.renderContext;
		final String fName = style.getFontName();
		if (fName.equals("Lucida Sans Unicode")) {
			a= a*2/3;
		} else if (fName.equals("Arial Narrow") && (!(font2 instanceof ContentWriter) || (style.getSize()!=7))) {
			if (context.style!=null && context.style.getKind() == 9) {
				a+=1*size;
				if (context.style.isWide())
					a+=1*size;
			}
		} else if (fName.equals("IDAutomationHC39M Free Version")) {
			a*=2.7f;
		} else if (fName.equals("Georgia")) {
			a+=size*1.25f;
		}
		return a;
	}


	public float measureText(FontDescriptor font, TextSegment segment) {
		CellStyle style = segment.style;
		String name = style.getFontName();
		return FontDescriptor.measure(name,"|",(float)(style.getSize()),style.getStyle()).width;
	}
	
	public abstract float measureString(FontDescriptor bmp, String chars, float rf);
	
	public abstract float measureChar(FontDescriptor font, int code, float size);
	
	public float knownWidth(float size, String familyName, int style) {
		float knownWidth=-1f;

		if (size == 6.48f && this.size==1 && familyName.equals("Arial")) {
			knownWidth=0f;
		} else 	if (size == 6.96f && familyName.equals("Arial Cyr")) {
			knownWidth=2.2f;
		} else 	if (size == 10f && familyName.equals("DFKai-SB")) {
			knownWidth=8f;
		}

		return knownWidth > -1 ? knownWidth : (2*maxDigitWidth(size,familyName,style)+1);
	}
	
	public TextMetrics(boolean isFixedWidth, boolean[] insets, float size, float sizeIndex, CellLayoutNode renderContext, float dpiScale, double[] coefficients) {
		this.wide = isFixedWidth;
		this.flags = insets;
		this.xOffset = size;
		this.yOffset = sizeIndex;
		this.coefficients = coefficients;
		this.size = dpiScale;
		this.renderContext = renderContext;
		this.items = new ArrayList();
		this.layout = new Size3();
	}
	
	public abstract float computeCoordinate(double scale, float margin);

    public final void appendSegment(final TextSegment segment, final float[] xy)
    {
        final FontDescriptor font = ContextHolder.getCurrent().getFont(segment.style.getFontName(), segment.style.getStyle());
        final float fontSize = computeCoordinate(segment.style.getSize(), size);
        final float smallLen = adjustWidth(font, fontSize, segment);
        // Converts by 72/dpiScale, then scales by coefficients[1]. Example: 96 at a dpiScale of 96
        // gives 72 before scaling.
        final float measureStringWidth = FontDescriptor.measure(segment.style.getFontName(), segment.text, (float) (segment.style.getSize()), segment.style.getStyle()).width * 72.0F / TextMetrics.dpiScale * (float) coefficients[1];

        // Superscript and subscript text is measured at fontSize times scriptScale.
        final float scaledSize = (segment.style.isSuperscript() || segment.style.isSubscript()) ? fontSize * TextMeasurer.scriptScale : fontSize;
        final float width = font.measureScaled(segment.text, scaledSize);
        // ascent keeps the largest run width seen so far.
        if (width > this.ascent) {
            this.ascent = width;
        }
        // Advances the caller's xy[0] in place, so the recorded x is the run's right edge and the
        // next run starts there.
        final float x = xy[0] += measureStringWidth;

        ListUtil.add(new PathSegment2(segment, x, width, measureStringWidth, smallLen), items);
    }

	/**
	 * Finds where the first line of segments ends when they are wrapped at maxWidth (pixels at
	 * TextMeasurer.resolution). Segments without a style take baseStyle. The line takes
	 * fitCount[0] whole segments; then, when breakAt[0] is Integer.MAX_VALUE, the next segment
	 * whole as the line's last one, else the next segment's text before index breakAt[0] (0: none
	 * of it). Lines break after spaces; a word longer than a line is broken between characters,
	 * and a first segment always gives the line at least one character. A segment with
	 * defaultSize 16 is a line break and ends the line. Stacked text (vertical) puts each
	 * character on its own line. lineSize[0].height grows to the tallest font on the line and
	 * usedWidth[0] gets the line's width in points. Returns false when all segments fit on the
	 * line without a break (then fitCount and breakAt stay as given).
	 */
	public final boolean fitSegments(CellStyle baseStyle, float maxWidth, ArrayList segments, float maxHeight, boolean[] lineFlags, boolean firstLine, int rotation, boolean vertical, int[] fitCount, int[] breakAt, Size3[] lineSize, float[] usedWidth) {
		float limit = maxWidth * 72.0F / TextMeasurer.resolution;
		float x = 0.0F;
		for (int i = 0; i < segments.size(); i++) {
			TextSegment segment = (TextSegment) segments.get(i);
			if (segment.defaultSize == 16) {
				fitCount[0] = i;
				breakAt[0] = 0;
				usedWidth[0] = x;
				return true;
			}
			if (segment.style == null) {
				segment.style = baseStyle;
			}
			String text = segment.text == null ? "" : segment.text;
			FontDescriptor font = ContextHolder.getCurrent().getFont(segment.style.getFontName(), segment.style.getStyle());
			float fontSize = computeCoordinate(segment.style.getSize(), this.size);
			float lineHeight = font.getLineHeight((float) segment.style.getSize()) * TextMetrics.dpiScale / 72.0F;
			if (lineSize[0].height < lineHeight) {
				lineSize[0].height = lineHeight;
			}
			if (vertical) {
				if (text.length() == 0) {
					continue;
				}
				fitCount[0] = i;
				breakAt[0] = text.length() == 1 ? Integer.MAX_VALUE : 1;
				usedWidth[0] = fitWidth(font, text.substring(0, 1), fontSize);
				return true;
			}
			float width = fitWidth(font, text, fontSize);
			if (x + width <= limit) {
				x += width;
				if (i + 1 < segments.size() && ((TextSegment) segments.get(i + 1)).defaultSize == 16) {
					fitCount[0] = i;
					breakAt[0] = Integer.MAX_VALUE;
					usedWidth[0] = x;
					return true;
				}
				continue;
			}
			// The segment overflows: break after the last space whose text still fits.
			int cut = -1;
			for (int k = text.indexOf(' '); k >= 0; k = text.indexOf(' ', k + 1)) {
				if (x + fitWidth(font, text.substring(0, k), fontSize) > limit) {
					break;
				}
				cut = k + 1;
			}
			if (cut <= 0 && i == 0) {
				// One word wider than the line: as many characters as fit, at least one.
				cut = 1;
				while (cut < text.length() && fitWidth(font, text.substring(0, cut + 1), fontSize) <= limit) {
					cut++;
				}
			}
			fitCount[0] = i;
			breakAt[0] = cut <= 0 ? 0 : cut;
			usedWidth[0] = cut <= 0 ? x : x + fitWidth(font, text.substring(0, cut), fontSize);
			return true;
		}
		usedWidth[0] = x;
		return false;
	}

	/** Width of a text in points at a font size, scaled like the line's runs (coefficients[1]). */
	private float fitWidth(FontDescriptor font, String text, float fontSize) {
		return font.measureRaw(text, fontSize) * (float) this.coefficients[1];
	}

	/** maxDigitWidth for a font size given as a double (CellStyle.getSize, ChartRenderer's row-height measure). */
	public static int maxDigitWidth(double textSize, String fontName, int fontStyle) {
		return maxDigitWidth((float) textSize, fontName, fontStyle);
	}
}
