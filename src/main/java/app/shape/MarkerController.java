/*
 * Holds a chart marker's settings: its size, a style number in state, and three parts built on
 * first use, for line (sheetView), fill (layoutState) and format (formatState). Setters store a
 * value, call invalidate to clear context.isDirty, and then call updateState, which supplies a
 * default style only while state is 0. setState also switches the line and fill parts' state
 * values. copyFrom clones all of this from another controller through a SheetMapper.
 */
package app.shape;

public final class MarkerController {
    public Object owner;
    public int markerSize, state;
    public boolean autoSize;
    public ColorStyle layoutState;
    public ViewNode formatState;
    public RunProperties sheetView;
    public NodeState context;

    /**
     * markerSize starts at 5 and becomes 7 when the owning chart's workbook usesLargeMarkers; with
     * no owner target it stays at 5.
     */
    public MarkerController( Object owner, NodeState context ) {
        markerSize = 5;
        state = 0;
        autoSize = true;
        this.owner = owner;
        this.context = context;
        Chart ownerPart = context.getOwnerTarget();
        if ( ownerPart != null ) {
            if ( ownerPart.workbook.book.usesLargeMarkers() ) {
                markerSize = 7;
            } else {
                markerSize = 5;
            }
        }
    }

    /**
     * setMarkerSize is used instead of a plain assignment, so a copy also clears autoSize and
     * reruns updateState. Each part that is present is rebuilt for this controller before its
     * values are copied.
     */
    public final void copyFrom( MarkerController p, SheetMapper mapper ) {
        state = p.state;
        setMarkerSize( p.markerSize );
        if ( p.sheetView != null ) {
            sheetView = new RunProperties( context.getOwnerTarget(), this );
            sheetView.copyFrom( p.sheetView );
        }
        if ( p.layoutState != null ) {
            layoutState = new ColorStyle( context.getOwnerTarget(), this );
            layoutState.copyFrom( p.layoutState, mapper );
        }
        if ( p.formatState != null ) {
            formatState = new ViewNode( context.getOwnerTarget(), this, 4 );
            formatState.applyFrom( p.formatState, mapper );
        }
    }

    public final void setState( int value ) {
        state = value;
        invalidate();
        // Style 5 sets the line part's state to 2 and the fill part's to 1. Style 0 resets both to
        // 0. Any other style resets them only when owner is a ChartContext whose series is a
        // ChartSeries with point style 5; otherwise the parts are left unchanged.
        if ( value == 5 ) {
            getSheetView().setStateValue( 2 );
            getLayoutState().setStateValue( 1 );
        } else {
            if ( value != 0 ) {
                if ( !( owner instanceof ChartContext ) ) {
                    return;
                }
                ChartSeries series2 = null;
                Object obj = owner;
                Class<ChartSeries> cls = ChartSeries.class;
                Object series = ( (ChartContext) obj ).series;
                if ( cls.isInstance( series ) ) {
                    series2 = (ChartSeries) series;
                }
                if ( series2 == null || series2.getPointStyle().state != 5 ) {
                    return;
                }
            }
            getSheetView().setStateValue( 0 );
            getLayoutState().setStateValue( 0 );
        }
    }

    public final void invalidate() {
        context.isDirty = false;
    }

    public final ViewNode getFormatState() {
        if ( formatState == null ) {
            formatState = new ViewNode( context.getOwnerTarget(), this, 4 );
        }
        return formatState;
    }

    // Picks a default marker style from the series index
    public final void updateState() {
        // Runs only while no style is set, so an explicit style is never replaced.
        if ( state != 0 ) {
            return;
        }
        ChartSeries series = null;
        if ( owner != null && ( owner instanceof ChartSeries ) ) {
            series = (ChartSeries) owner;
        }
        query: {
            // The series index modulo 9 picks the style from a fixed cycle; for example, index 11
            // gives 2, case 4, style 9. A non-series owner uses index 0, giving style 3, and a
            // negative index falls to the default, style 5.
            int n = series == null ? 0 : series.indexInHost();
            switch ( ( n %= 9 ) + 2 ) {
                case 2: n = 3; break;
                case 3: n = 7; break;
                case 4: state = 9; break query;
                case 5: n = 10; break;
                case 6: n = 8; break;
                case 7: n = 1; break;
                case 8: n = 6; break;
                case 9: n = 4; break;
                case 10: state = 2; break query;
                default: n = 5; break;
            }
            state = n;
        }
    }

    public final ColorStyle getLayoutState() {
        if ( layoutState == null ) {
            layoutState = new ColorStyle( context.getOwnerTarget(), this );
        }
        return layoutState;
    }

    public final RunProperties getSheetView() {
        if ( sheetView == null ) {
            sheetView = new RunProperties( context.getOwnerTarget(), this );
        }
        return sheetView;
    }

    public final Color2 getCurrentValue() {
        return getSheetView().getResult();
    }

    public final void applyValue( Color2 format ) {
        getLayoutState().setValue( format );
        // applyValue marks the fill part with state 2, while addValue marks the line part with
        // state 1.
        getLayoutState().setStateValue( 2 );
        invalidate();
        updateState();
    }

    public final void addValue( Color2 data ) {
        getSheetView().setValue( data );
        getSheetView().setStateValue( 1 );
        invalidate();
        updateState();
    }

    public final void setMarkerSize( int value ) {
        // Accepts 2 through 72 inclusive; any other value throws before anything changes.
        if ( value < 2 || value > 72  ) {
            throw new IllegalArgumentException( "Invalid marker size : it must be between 2 and 27." );
        }
        markerSize = value;
        invalidate();
        updateState();
        // autoSize is cleared last, so any explicit size, including one from copyFrom, turns off
        // automatic sizing.
        autoSize = false;
    }

    /** The marker style, as setState (5 is none). */
    public final void setPattern( int style ) {
        setState( style );
    }

    /** The marker's border colour, as addValue. */
    public final void setForeground( Color2 color ) {
        addValue( color );
    }

    /** The marker's inside colour, as applyValue. */
    public final void setBackground( Color2 color ) {
        applyValue( color );
    }

    /* ChartConverter's names for the marker's line and fill, made on first use. */
    public final RunProperties f() {
        return getSheetView();
    }

    public final ColorStyle e() {
        return getLayoutState();
    }
}
