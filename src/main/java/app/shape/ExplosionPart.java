package app.shape;

import shape.SliceExplosion;

/** A pie point's explosion part (ShapeNode.explosion): the slice's offset settings. */
public final class ExplosionPart {
	private final SliceExplosion settings = new SliceExplosion();

	/** The slice is pulled out of the pie when its factor is above zero. */
	public final boolean isEnabled() {
		return settings.factor > 0.0D;
	}

	public final SliceExplosion getSettings() {
		return settings;
	}
}
