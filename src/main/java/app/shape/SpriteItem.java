package app.shape;

import java.util.ArrayList;

/** One drawn item of a 3-D series (Sprite.items): its cache and the points it was drawn through. */
public final class SpriteItem {
    public final PartCache cache = new PartCache();
    public final ArrayList points = new ArrayList();
}
