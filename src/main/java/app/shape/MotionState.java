/*
 * Describes a color gradient: an ordered list of color stops (keyframes) at positions from 0 to
 * 100, plus geometry held in params as either a LinearFill angle or a PathFill rectangle.
 * buildKeyframes creates the stops and geometry from a preset and direction code. initMainParams
 * works the other way, lazily deriving mainParams (maxDepth as preset, step as direction, and
 * offset) from existing stops and geometry. evaluate relies on that derivation to pick one stop
 * and resolve its color against the owner and the chart found from target. copyFrom and sameAs
 * copy and compare the whole state member by member.
 */
package app.shape;

import app.util.ListUtil;

public final class MotionState extends FillState {

    /**
     * Color stops in order: each entry's formatInfo is its color and its width is its position,
     * which buildKeyframes sets to 0, 50 or 100.
     */
    public TileList keyframes;
    /**
     * Defaults to 24, and initMainParams sets it back to 24 when the stops fit no known pattern.
     */
    public int frameRate;
    public boolean active;
    public Object params;                    // LinearFill or PathFill
    public LayoutParams mainParams;          // offset, scale, maxDepth, step
    public PathFill scaleParams;
    public Object target;                     // fill holder, color style or shape
    /**
     * Workbook used when resolving stop colors in evaluate; evaluate also passes it to
     * initMainParams for RGB comparisons.
     */
    public Workbook2 owner;

    public MotionState(Workbook2 owner, Object target) {
        this.target = target;
        this.owner = owner;
        this.keyframes = new TileList(0, this);
        this.frameRate = 24;
        this.active = true;
    }

    /**
     * Deep-copies settings from source: params, mainParams, scaleParams and each stop are rebuilt
     * as new objects field by field, and members that are null in source become null here. owner
     * and target are not touched, so the copy stays bound to this instance's workbook and target.
     */
    public final void copyFrom(MotionState source, SheetMapper context) {
        this.frameRate = source.frameRate;
        this.active = source.active;

        if (source.params != null) {
            // Any params that is not a LinearFill is cast to PathFill.
            if (source.params instanceof LinearFill) {
                LinearFill newParams = new LinearFill();
                this.params = newParams;
                LinearFill srcParams = (LinearFill) source.params;
                newParams.angle = srcParams.angle;
                newParams.rotatesWithShape = srcParams.rotatesWithShape;
            } else {
                PathFill newParams = new PathFill();
                this.params = newParams;
                PathFill srcParams = (PathFill) source.params;
                newParams.type = srcParams.type;
                newParams.left = srcParams.left;
                newParams.bottom = srcParams.bottom;
                newParams.top = srcParams.top;
                newParams.right = srcParams.right;
            }
        } else {
            this.params = null;
        }

        if (source.mainParams != null) {
            LayoutParams newParams = new LayoutParams();
            this.mainParams = newParams;
            LayoutParams srcParams = source.mainParams;
            newParams.offset = srcParams.offset;
            newParams.scale = srcParams.scale;
            newParams.maxDepth = srcParams.maxDepth;
            newParams.step = srcParams.step;
        } else {
            this.mainParams = null;
        }

        if (source.scaleParams != null) {
            PathFill newParams = new PathFill();
            this.scaleParams = newParams;
            PathFill srcParams = source.scaleParams;
            newParams.type = srcParams.type;
            newParams.left = srcParams.left;
            newParams.bottom = srcParams.bottom;
            newParams.top = srcParams.top;
            newParams.right = srcParams.right;
        } else {
            this.scaleParams = null;
        }

        if (source.keyframes != null) {
            // A new list owned by this state is built, so no stops are shared with source. Each
            // stop copies itself through StyleHolder2.copyFrom with the same mapping context.
            TileList newList = new TileList(0, this);
            this.keyframes = newList;
            TileList srcList = source.keyframes;
            newList.items.clear();
            for (int i = 0; i < srcList.size(); i++) {
                StyleHolder2 newEntry = new StyleHolder2(newList);
                StyleHolder2 srcEntry = srcList.getEntry(i);
                newEntry.copyFrom(srcEntry, context);
                ListUtil.add(newEntry, newList.items);
            }
        } else {
            this.keyframes = null;
        }
    }

    @Override
    public final int getType() {
        // Type tag for this FillState kind. copyFrom(FillState) below casts its argument to
        // MotionState, so the source must be of this same kind.
        return 3;
    }

    @Override
    public final void copyFrom(FillState source, SheetMapper context) {
        copyFrom((MotionState) source, context);
    }

    /**
     * Member-by-member equality with other: a member null on both sides counts as equal, and null
     * on only one side as different. Linear params compare angle and rotatesWithShape, while path
     * params and scaleParams use PathFill.matches. Stops are compared pairwise in order by color
     * state and widthUnits, so the same stops in a different order are not equal.
     */
    public final boolean sameAs(MotionState other) {
        if (this.frameRate != other.frameRate) {
            return false;
        }
        if (this.active != other.active) {
            return false;
        }

        if (this.params == null && other.params == null) {
            // both null, skip
        } else {
            if (this.params == null) {
                return false;
            }
            if (other.params == null) {
                return false;
            }
            // The branch is chosen by other's params type; a LinearFill on one side and a PathFill
            // on the other returns false either way round.
            if (other.params instanceof LinearFill) {
                if (!(this.params instanceof LinearFill)) {
                    return false;
                }
                LinearFill thisParams = (LinearFill) this.params;
                LinearFill otherParams = (LinearFill) other.params;
                boolean equal;
                if (thisParams.angle != otherParams.angle) {
                    equal = false;
                } else {
                    equal = thisParams.rotatesWithShape == otherParams.rotatesWithShape;
                }
                if (!equal) {
                    return false;
                }
            } else if (this.params instanceof PathFill) {
                PathFill thisParams = (PathFill) this.params;
                PathFill otherParams = (PathFill) other.params;
                if (!thisParams.matches(otherParams)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        if (this.mainParams == null && other.mainParams == null) {
            // both null, skip
        } else {
            if (this.mainParams == null) {
                return false;
            }
            if (other.mainParams == null) {
                return false;
            }
            if (this.mainParams.offset != other.mainParams.offset) {
                return false;
            }
            if (this.mainParams.scale != other.mainParams.scale) {
                return false;
            }
            if (this.mainParams.maxDepth != other.mainParams.maxDepth) {
                return false;
            }
            if (this.mainParams.step != other.mainParams.step) {
                return false;
            }
        }

        if (this.scaleParams == null && other.scaleParams == null) {
            // both null, skip
        } else {
            if (this.scaleParams == null) {
                return false;
            }
            if (other.scaleParams == null) {
                return false;
            }
            if (!this.scaleParams.matches(other.scaleParams)) {
                return false;
            }
        }

        if (this.keyframes == null && other.keyframes == null) {
            // both null, skip
        } else {
            if (this.keyframes == null) {
                return false;
            }
            if (other.keyframes == null) {
                return false;
            }
            boolean equal;
            if (this.keyframes.size() != other.keyframes.size()) {
                equal = false;
            } else {
                equal = true;
                for (int i = 0; i < other.keyframes.size(); i++) {
                    StyleHolder2 thisEntry = this.keyframes.getEntry(i);
                    StyleHolder2 otherEntry = other.keyframes.getEntry(i);
                    boolean entryEqual;
                    if (!thisEntry.formatInfo.equalsState(otherEntry.formatInfo)) {
                        entryEqual = false;
                    } else {
                        entryEqual = thisEntry.widthUnits == otherEntry.widthUnits;
                    }
                    if (!entryEqual) {
                        equal = false;
                        break;
                    }
                }
            }
            if (!equal) {
                return false;
            }
        }

        return true;
    }

    public final Color2 evaluate() {
        // With no stops there is no color to pick, so a default Color2 is returned.
        if (this.keyframes == null || this.keyframes.size() == 0) {
            return new Color2();
        }
        // mainParams is derived only on first use; once it is set, later changes to params or
        // stops do not alter it here.
        initMainParams(this.owner);
        StyleHolder2 entry;
        // maxDepth 3 (path geometry that is not centred) always uses the first stop. Otherwise
        // step 1 or 3 picks stop 0 and step 2 or 4 picks stop 1, so those steps need at least two
        // stops; any other step gives a default Color2.
        if (this.mainParams.maxDepth == 3) {
            entry = this.keyframes.getEntry(0);
        } else {
            switch (this.mainParams.step) {
                case 1:
                    entry = this.keyframes.getEntry(0);
                    break;
                case 2:
                    entry = this.keyframes.getEntry(1);
                    break;
                case 3:
                    entry = this.keyframes.getEntry(0);
                    break;
                case 4:
                    entry = this.keyframes.getEntry(1);
                    break;
                default:
                    return new Color2();
            }
        }
        // The picked stop's color is resolved with the workbook and the chart reached from target,
        // which may be null.
        return entry.formatInfo.resolveWith(this.owner, resolveTarget());
    }

    /**
     * Finds the chart that owns the target.
     *
     * @return owning chart, or null
     */
    public final Chart resolveTarget() {
        // A FillHolder target is replaced by its owner's parent before the type checks.
        Object obj = this.target;
        if (obj instanceof FillHolder) {
            obj = ((FillHolder) obj).owner.parent;
        }
        if (obj == null) {
            return null;
        }
        if (obj instanceof ColorStyle) {
            return ((ColorStyle) obj).chart;
        }
        if (obj instanceof SheetShape) {
            SheetShape s = (SheetShape) obj;
            // A shape counts only while it sits in a chart; its container's owner is then that
            // chart.
            if (s.isInChart()) {
                return (Chart) s.container.owner;
            }
            return null;
        }
        return null;
    }

    /**
     * Does nothing once mainParams exists. Otherwise a fresh LayoutParams is stored first, so even
     * when params is null, or there are 0 or 1 stops, evaluate still finds a non-null mainParams.
     */
    public final void initMainParams(Workbook2 wk) {
        if (this.mainParams != null) {
            return;
        }
        LayoutParams params = new LayoutParams();
        this.mainParams = params;
        if (this.params == null) {
            return;
        }
        if (this.params instanceof LinearFill) {
            LinearFill fill = (LinearFill) this.params;
            int n = fill.angle;
            // Maps the angle back to the preset that buildKeyframes writes it for: 0 gives 5,
            // 2700000 gives 1 and 18900000 gives 0. Any other angle, including 5400000 from preset
            // 4, gives 4.
            switch (n) {
                case 0:
                    params.maxDepth = 5;
                    break;
                case 2700000:
                    params.maxDepth = 1;
                    break;
                case 18900000:
                    params.maxDepth = 0;
                    break;
                default:
                    params.maxDepth = 4;
                    break;
            }
            // Without a stop list, offset 2 and the default frame rate are used, and step is left
            // as it is.
            if (this.keyframes == null) {
                params.offset = 2;
                this.frameRate = 24;
                return;
            }
            // Two stops are read as direction 1 whatever their colors. Three stops at 0, 50 and
            // 100 whose outer colors match are read as direction 3, and stops at 50, 0 and 100
            // whose last two colors match as direction 4. Any other three or more stops fall back
            // to offset 2 and frame rate 24.
            switch (this.keyframes.size()) {
                case 0:
                case 1:
                    return;
                case 2:
                    params.step = 1;
                    params.offset = 3;
                    break;
                case 3:
                    if (this.keyframes.getEntry(0).getWidth() == 0.0
                            && this.keyframes.getEntry(1).getWidth() == 50.0
                            && this.keyframes.getEntry(2).getWidth() == 100.0
                            && this.keyframes.getEntry(0).formatInfo.getRgb(wk) == this.keyframes.getEntry(2).formatInfo.getRgb(wk)) {
                        this.mainParams.offset = 3;
                        this.mainParams.step = 3;
                        return;
                    }
                    if (this.keyframes.getEntry(0).getWidth() == 50.0
                            && this.keyframes.getEntry(1).getWidth() == 0.0
                            && this.keyframes.getEntry(2).getWidth() == 100.0
                            && this.keyframes.getEntry(1).formatInfo.getRgb(wk) == this.keyframes.getEntry(2).formatInfo.getRgb(wk)) {
                        this.mainParams.offset = 3;
                        this.mainParams.step = 4;
                        return;
                    }
                    this.mainParams.offset = 2;
                    this.frameRate = 24;
                    return;
                default:
                    this.mainParams.offset = 2;
                    this.frameRate = 24;
                    return;
            }
        } else if (this.params instanceof PathFill) {
            // b is 1 only for exactly two stops, which gives offset 3; any other count, or a
            // missing list, gives offset 2.
            int b = (this.keyframes == null || this.keyframes.size() != 2) ? 0 : 1;
            PathFill fill = (PathFill) this.params;
            // A rectangle of 50000 on every edge is the centred geometry that preset 2 of
            // buildKeyframes writes, so it is read back as maxDepth 2, step 1.
            if (fill.right == 50000 && fill.left == 50000
                    && fill.top == 50000 && fill.bottom == 50000) {
                this.mainParams.maxDepth = 2;
                this.mainParams.step = 1;
                params = this.mainParams;
                params.offset = b != 0 ? 3 : 2;
                return;
            }
            // Step comes from left and top: (0, 0) → 1, (0, other) → 3, (100000, 0) →
            // 2, (100000, other) → 4. Any other left leaves step unset.
            this.mainParams.maxDepth = 3;
            params = this.mainParams;
            params.offset = b != 0 ? 3 : 2;
            if (fill.left == 0) {
                if (fill.top == 0) {
                    this.mainParams.step = 1;
                    return;
                } else {
                    this.mainParams.step = 3;
                    return;
                }
            }
            if (fill.left == 100000) {
                if (fill.top == 0) {
                    this.mainParams.step = 2;
                } else {
                    this.mainParams.step = 4;
                }
            }
        }
    }

    /**
     * Replaces mainParams with maxDepth = presetType, step = direction, scale 0 and offset 3, then
     * adds stops to keyframes and sets params for the preset. Presets 0, 1, 4 and 5 make a linear
     * gradient, 2 a centred path and 3 an edge-anchored path. Any other preset sets only
     * mainParams.
     */
    public final void buildKeyframes(EffectColor color1, EffectColor color2, int presetType, int direction) {
        StyleHolder2 entry;

        this.mainParams = new LayoutParams();
        this.mainParams.maxDepth = presetType;
        this.mainParams.step = direction;
        this.mainParams.scale = 0.0;
        this.mainParams.offset = 3;
        int n;

        switch (presetType) {
            case 0:
            case 1:
            case 4:
            case 5:
                LinearFill lf = new LinearFill();
                this.params = lf;
                char[] chars;
                // Angles per preset are 0 → 18900000, 1 → 2700000, 4 → 5400000 and 5 → 0, the same
                // values that initMainParams maps back.
                switch (presetType) {
                    case 0:
                        chars = WorkbookConstants.CHARS;
                        lf.angle = 18900000;
                        break;
                    case 1:
                        chars = WorkbookConstants.CHARS;
                        lf.angle = 2700000;
                        break;
                    case 4:
                        lf.angle = 5400000;
                        break;
                    case 5:
                        lf.angle = 0;
                        break;
                }
                lf.rotatesWithShape = true;
                // The direction sets the stop colors. 1 runs color1 to color2 and 2 the reverse; 3
                // is color1, color2, color1 with the middle stop at 50, and 4 is color2, color1,
                // color2. The last stop is added after the switch at position 100, and an unknown
                // direction returns with params set but no stops added.
                switch (direction) {
                    case 1:
                        entry = new StyleHolder2(this.keyframes);
                        entry.formatInfo = color1;
                        entry.setWidth(0.0);
                        this.keyframes.addEntry(entry);
                        entry = new StyleHolder2(this.keyframes);
                        entry.formatInfo = color2;
                        break;
                    case 2:
                        entry = new StyleHolder2(this.keyframes);
                        entry.formatInfo = color2;
                        entry.setWidth(0.0);
                        this.keyframes.addEntry(entry);
                        entry = new StyleHolder2(this.keyframes);
                        entry.formatInfo = color1;
                        break;
                    case 3:
                        entry = new StyleHolder2(this.keyframes);
                        entry.formatInfo = color1;
                        entry.setWidth(0.0);
                        this.keyframes.addEntry(entry);
                        entry = new StyleHolder2(this.keyframes);
                        entry.formatInfo = color2;
                        entry.setWidth(50.0);
                        this.keyframes.addEntry(entry);
                        entry = new StyleHolder2(this.keyframes);
                        entry.formatInfo = color1;
                        break;
                    case 4:
                        entry = new StyleHolder2(this.keyframes);
                        entry.formatInfo = color2;
                        entry.setWidth(0.0);
                        this.keyframes.addEntry(entry);
                        entry = new StyleHolder2(this.keyframes);
                        entry.formatInfo = color1;
                        entry.setWidth(50.0);
                        this.keyframes.addEntry(entry);
                        entry = new StyleHolder2(this.keyframes);
                        entry.formatInfo = color2;
                        break;
                    default:
                        return;
                }
                entry.setWidth(100.0);
                this.keyframes.addEntry(entry);
                return;
            case 2:
                // Any direction other than 1 swaps the colors, so the two stops then run from
                // color2 to color1.
                if (direction != 1) {
                    EffectColor swap = color2;
                    color2 = color1;
                    color1 = swap;
                }
                entry = new StyleHolder2(this.keyframes);
                entry.formatInfo = color1;
                entry.setWidth(0.0);
                this.keyframes.addEntry(entry);
                entry = new StyleHolder2(this.keyframes);
                entry.formatInfo = color2;
                entry.setWidth(100.0);
                this.keyframes.addEntry(entry);
                PathFill fill = new PathFill();
                fill.type = 1;
                this.params = fill;
                n = 50000;
                fill.right = n;
                fill.top = n;
                fill.bottom = n;
                fill.left = n;
                return;
            case 3:
                entry = new StyleHolder2(this.keyframes);
                entry.formatInfo = color1;
                entry.setWidth(0.0);
                this.keyframes.addEntry(entry);
                entry = new StyleHolder2(this.keyframes);
                entry.formatInfo = color2;
                entry.setWidth(100.0);
                this.keyframes.addEntry(entry);
                PathFill edgeFill = new PathFill();
                edgeFill.type = 1;
                this.params = edgeFill;
                // Direction 2 sets left and bottom to 100000, 3 sets right and top, and 4 sets all
                // four; other directions keep PathFill's own field values. initMainParams reads
                // the step back from left and top.
                switch (direction) {
                    case 2:
                        edgeFill.bottom = 100000;
                        edgeFill.left = 100000;
                        break;
                    case 3:
                        edgeFill.right = 100000;
                        edgeFill.top = 100000;
                        break;
                    case 4:
                        edgeFill.right = 100000;
                        edgeFill.bottom = 100000;
                        edgeFill.top = 100000;
                        edgeFill.left = 100000;
                        break;
                    default:
                        break;
                }
                return;
            default:
        }
    }

    /**
     * Checks run in order and the first match wins, so a rectangle with 100000 on every edge
     * returns 3 from the first test. LinearFill params, a path type other than 0 or 1, or no match
     * all give 5.
     */
    public final int getPresetType() {
        if (this.params == null) {
            return 5;
        }
        if (this.params instanceof PathFill) {
            PathFill f = (PathFill) this.params;
            if (f.type == 0 || f.type == 1) {
                if (f.top == 100000 && f.left == 100000) {
                    return 3;
                }
                if (f.top == 100000 && f.bottom == 100000) {
                    return 2;
                }
                if (f.left == 50000 && f.bottom == 50000 && f.top == 50000 && f.right == 50000) {
                    return 4;
                }
                if (f.right == 100000 && f.left == 100000) {
                    return 1;
                }
                if (f.right == 100000 && f.bottom == 100000) {
                    return 0;
                }
            }
        }
        return 5;
    }

    /**
     * Returns params when it is a PathFill, not the separate scaleParams field; it returns null
     * for linear or missing geometry.
     */
    public final PathFill getScaleParams() {
        if (this.params != null && this.params instanceof PathFill) {
            return (PathFill) this.params;
        }
        return null;
    }

    /**
     * Lazily creates the scaleParams field; params is not touched.
     */
    public final PathFill getOrCreateScaleParams() {
        if (this.scaleParams == null) {
            this.scaleParams = new PathFill();
        }
        return this.scaleParams;
    }

    public final LinearFill getRotationParams() {
        if (this.params != null && this.params instanceof LinearFill) {
            return (LinearFill) this.params;
        }
        return null;
    }

    public final float getRotationDegrees() {
        if (this.params != null && this.params instanceof LinearFill) {
            LinearFill f = (LinearFill) this.params;
            // For example, an angle of 5400000 gives 90.0 degrees; non-linear params give 0.
            float angle = f.angle;
            char[] chars = WorkbookConstants.CHARS;
            // angle is stored in 60000ths of a degree
            return angle / 60000;
        }
        return 0.0F;
    }

    public final int getDirection() {
        if (this.params == null) {
            return 0;
        }
        if (this.params instanceof PathFill) {
            PathFill f = (PathFill) this.params;
            // Path types 0, 1 and 2 map to 1, 2 and 3, while linear or missing params and any
            // other type give 0. Paths built by buildKeyframes have type 1 and so read as 2.
            switch (f.type) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
            }
        }
        return 0;
    }

    /* ChartConverter's names (copyBorderStyle): the angle in degrees, the gradient kind and the preset (focus) type. */
    public final float k() {
        return getRotationDegrees();
    }

    public final int m() {
        return getDirection();
    }

    public final int l() {
        return getPresetType();
    }
}
