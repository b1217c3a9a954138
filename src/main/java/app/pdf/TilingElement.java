/*
 * A group node that a visitor walks between visitImage and afterImage calls, with its children
 * visited in between. When the node belongs to an ElementGroup, accept looks up the visitor's
 * cached group for the same key. If that group is not separate, the node is visited only when the
 * two overlap, and on the first overlap it counts how many tiles of the cached group cover this
 * group.
 */
package app.pdf;

import app.chart.geom.Rect2;
import app.util.ListUtil;
import app.paint.Transform;
import java.util.ArrayList;

public final class TilingElement extends Group implements Paintable {

   public ElementGroup group;
   public Transform transform;
   public ShapePath style;
   public boolean hidden = false;
   public FontNameRef border;

   @Override
	public final boolean hasStroke() {
		return false;
	}

   @Override
	public final void accept(NodeVisitor visitor) {
		if (this.group == null) {
			visitor.visitImage(this);
			super.accept(visitor);
			visitor.afterImage(this);

		} else {
			ElementGroup other = (ElementGroup) visitor.cache.get(this.group.key);
			if (other != null && !this.group.isSeparateFrom(other)) {
				// If the cached group is not separate but does not overlap, this element and its
				// children are skipped.
				if (this.group.overlaps(other)) {

					// layers stays 0 only until the first count, so later elements that share the
					// group reuse the stored value.
					if (this.group.layers == 0) {
						// count the tiles of the other group that visibly cover this group's bounds
						Rect2 tile = other.bounds;
						Rect2 cell = new Rect2();
						int layers = 0;
						boolean exhausted = true;
						search:
						for (int column = 0; column < this.group.bounds.width / tile.width + 2.0F; column++) {
							for (int row = 0; row < this.group.bounds.height / tile.height + 2.0F; row++) {
								if (this.group.reversed) {
									cell.x = tile.x - tile.width * column;
								} else {
									cell.x = tile.width * column + tile.x;
								}
								cell.y = row * tile.height + tile.y;
								cell.width = tile.width;
								cell.height = tile.height;
								Rect2 visible = new Rect2(cell.getLocation(), cell.getSize());
								visible.intersect(this.group.bounds);
								// Only a cell whose visible part is more than 0.5 in both width
								// and height counts as a layer.
								if (visible.getSize().height > 0.5 && visible.getSize().width > 0.5) {
									layers++;
								}
								Rect2 bounds = this.group.bounds;
								boolean beyond;
								if (this.group.reversed) {
									beyond = cell.x + cell.width < bounds.x && cell.y > bounds.y + bounds.height;
								} else {
									// Example: with tile and bounds both at 0,0, bounds of 100 by
									// 50 and tiles of 40 by 40, column 3 (x = 120) with row 2 (y =
									// 80) lies past both edges and stops the search.
									beyond = cell.x > bounds.x + bounds.width && cell.y > bounds.y + bounds.height;
								}
								if (beyond) {
									exhausted = false;
									break search;
								}
							}
						}
						// If the search never passes beyond the bounds, its count is discarded and
						// a single layer is used.
						if (exhausted) {
							layers = 1;
						}

						if (layers > 1) {
							this.group.layers = layers;
							ArrayList list = (ArrayList) visitor.bucketsByKind.get(this.group.key);
							if (list != null) {
								ListUtil.addTo(this, list);
							}
						} else {
							this.group.layers = 1;
						}
					}

					visitor.visitImage(this);
					super.accept(visitor);
					visitor.afterImage(this);
				}
			} else {
				visitor.visitImage(this);
				super.accept(visitor);
				visitor.afterImage(this);
			}
		}
	}

   @Override
   public final ShapePath getClip() {
      return this.style;
   }

   @Override
   public final Transform getTransform() {
      return this.transform;
   }

   public final void append(TilingElement child) {
      add(child);
   }
}
