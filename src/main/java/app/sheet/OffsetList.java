package app.sheet;

import java.util.ArrayList;

/** The id and offset pairs of a property set section's header, in writing order. */
public final class OffsetList extends ArrayList<PropertyOffset> {
}
