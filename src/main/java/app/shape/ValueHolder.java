/*
 * A fill state of type 2 that holds a primary and a secondary EffectColor. The colors are resolved
 * against the descriptor and the chart reached through the parent FillHolder. Each setter writes
 * an ARGB value and then refreshes the owning ColorStyle when the parent's owner's parent is one.
 * equals compares the primary opacity and the resolved primary RGB.
 */
package app.shape;

public final class ValueHolder extends FillState {
	public EffectColor primary = new EffectColor(true);
	public EffectColor secondary;
	public FillHolder parent;
	public Workbook2 descriptor;

	public final void setPrimary(Color2 color) {
		// Changes the existing primary in place, while setFirstValue replaces it with a new
		// EffectColor.
		this.primary.setValue(2, color.argb);
		Object owner = this.getOwnerValue();
		if (owner instanceof ColorStyle) {
			((ColorStyle)this.getOwnerValue()).refresh();
		}

	}

	/**
	 * Null without a parent. Otherwise it is the ColorStyle's chart, or, for a SheetShape inside a
	 * chart, its container's owner cast to Chart. Any other owner gives null.
	 */
	public final Chart resolveTarget() {
		if (this.parent == null) {
			return null;
		} else {
			Object owner = this.getOwnerValue();
			if (owner instanceof ColorStyle) {
				return ((ColorStyle)owner).chart;
			} else if (owner instanceof SheetShape) {
				SheetShape shape = (SheetShape)owner;
				if (shape.isInChart()) {
					return (Chart)shape.container.owner;
				}

				return null;
			} else {
				return null;
			}
		}
	}

	public final void setSecondary(Color2 color) {
		this.secondary.setValue(2, color.argb);
		Object owner = this.getOwnerValue();
		if (owner instanceof ColorStyle) {
			((ColorStyle)this.getOwnerValue()).refresh();
		}

	}

	@Override
	public final boolean equals(Object other) {
		// Null or any object that is not a ValueHolder gives false.
		ValueHolder that = (ValueHolder)(!ValueHolder.class.isInstance(other) ? null : other);
		if (that == null) {
			return false;
		} else if (EffectColor.getOpacity(this.primary) != EffectColor.getOpacity(that.primary)) {
			return false;
		} else {
			// Example: 0x80FF0000 and 0xFFFF0000 compare equal, because only the low 24 bits are
			// kept.
			int ownArgb = this.getRaw().argb;
			int otherArgb = that.getRaw().argb;
			// Compare RGB only, ignoring alpha.
			return (ownArgb & 16777215) == (otherArgb & 16777215);
		}
	}

	public final void setFirstValue(Color2 color) {
		this.primary = new EffectColor(2, color.argb, true);
		Object owner = this.getOwnerValue();
		if (owner instanceof ColorStyle) {
			((ColorStyle)this.getOwnerValue()).refresh();
		}

	}

	public ValueHolder(FillHolder fillFormat, Workbook2 ctSolidColor) {
		this.secondary = new EffectColor(true);
		this.parent = fillFormat;
		this.descriptor = ctSolidColor;
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final void copyFrom(FillState other, SheetMapper map) {
		// Throws ClassCastException for other kinds of FillState. Each non-null color is copied
		// into a fresh EffectColor through inheritFrom with map, and a null source color stays
		// null.
		ValueHolder source = (ValueHolder)other;
		if (source.primary != null) {
			this.primary = new EffectColor(true);
			this.primary.inheritFrom(source.primary, map);
		} else {
			this.primary = null;
		}

		if (source.secondary != null) {
			this.secondary = new EffectColor(true);
			this.secondary.inheritFrom(source.secondary, map);
		} else {
			this.secondary = null;
		}

	}

	public final Object getOwnerValue() {
		// Throws NullPointerException when parent is null, so every setter needs a parent.
		// resolveTarget checks for a null parent before calling this.
		return this.parent.owner.parent;
	}

	public final Color2 getRaw() {
		return this.primary.resolveWith(this.descriptor, this.resolveTarget());
	}

	public final double getNumber() {
		return EffectColor.getTransparency(this.primary);
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}
}
