package app.sheet;

import java.util.ArrayList;

/** The sections of a property set, in their order. */
public final class SectionList extends ArrayList<PropertySection> {
}
