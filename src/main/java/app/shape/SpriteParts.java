package app.shape;

import java.util.ArrayList;

/** The drawn parts of one kind a 3-D series keeps caches for (Sprite.rows, Sprite.items). */
public final class SpriteParts<T> {
    public final ArrayList<T> list = new ArrayList<>();
}
