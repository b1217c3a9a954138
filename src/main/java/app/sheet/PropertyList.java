package app.sheet;

import java.util.ArrayList;

/** The properties of a property set section, in their order. */
public final class PropertyList extends ArrayList<Property> {
}
