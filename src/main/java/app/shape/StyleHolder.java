package app.shape;

/**
 * Holds style boxes for a chart; some of them are created lazily by their getters.
 */
public final class StyleHolder {

    public Chart context;

    public StyleBox styleA;
    public StyleBox styleB;
    public StyleBox styleC;
    public StyleBox styleD;
    public StyleBox styleE;
    public StyleBox styleF;
    public StyleBox styleL;
    public StyleBox styleG;
    public StyleBox styleH;
    public StyleBox styleI;
    public StyleBox styleJ;
    public StyleBox styleK;
    public StyleBox styleM;
    public StyleBox styleN;
    public StyleBox styleO;
    public StyleBox styleP;
    public StyleBox styleQ;
    public StyleBox styleR;
    public StyleBox styleS;
    public StyleBox styleT;
    public StyleBox styleU;
    public StyleBox styleV;
    public StyleBox styleW;
    public StyleBox styleX;
    public StyleBox styleY;
    public StyleBox styleZ;
    public StyleBox styleAa;
    public StyleBox styleAb;
    public StyleBox styleAc;
    public StyleBox styleAd;

    /**
     * Every box created lazily takes the context current at the time of its first get, so
     * reassigning context affects only boxes not yet created.
     */
    public StyleHolder(Chart context) {
        this.context = context;
    }

    /**
     * Each getter creates its box on the first call and returns that same instance afterwards.
     * Fields stay null until their getter runs, so read them through the getters.
     */
    public final StyleBox getStyleA() {
        if (styleA == null) {
            styleA = new StyleBox(context);
        }
        return styleA;
    }

    public final StyleBox getStyleB() {
        if (styleB == null) {
            styleB = new StyleBox(context);
        }
        return styleB;
    }

    public final StyleBox getStyleC() {
        if (styleC == null) {
            styleC = new StyleBox(context);
        }
        return styleC;
    }

    public final StyleBox getStyleD() {
        if (styleD == null) {
            styleD = new StyleBox(context);
        }
        return styleD;
    }

    public final StyleBox getStyleE() {
        if (styleE == null) {
            styleE = new StyleBox(context);
        }
        return styleE;
    }

    public final StyleBox getStyleF() {
        if (styleF == null) {
            styleF = new StyleBox(context);
        }
        return styleF;
    }

    public final StyleBox getStyleG() {
        if (styleG == null) {
            styleG = new StyleBox(context);
        }
        return styleG;
    }

    /** The format slot that slot index 1 of a chart text uses, made on first use. */
    public StyleBox cachedStyle;

    /*
     * ChartConverter's names for the entries it reads: b() = the data point entry, c() = the chart
     * area entry (by the chart style part's element order: chartArea is the third, dataPoint the
     * sixth entry; weaker reading).
     */
    public final StyleBox b() {
        return getStyleF();
    }

    public final StyleBox c() {
        return getStyleC();
    }
}
