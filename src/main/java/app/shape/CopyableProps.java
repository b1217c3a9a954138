/*
 * A property bundle tied to a host object. copyFrom takes values from another bundle and keeps
 * this bundle's own host.
 */
package app.shape;

import java.util.ArrayList;

public final class CopyableProps {
  public String        name;
  public Object        source;
  public CloneableOptions        style;
  public ColorInfo       extras;
  public CameraSettings    header;
  public ArrayList<Object>         items;
  
  /**
   * name and the elements of items are shared by reference. style and header are copied through
   * their own copyFrom, extras field by field, and items into a new list. A null member in source
   * leaves the matching member here unchanged rather than cleared.
   */
  public final void copyFrom(CopyableProps source) {
    name = source.name;
    if (source.style  != null) {
      style = new CloneableOptions();
      style.copyFrom(source.style);
    }
    if (source.extras != null) {
      extras = new ColorInfo();
      extras.primaryAmount = source.extras.primaryAmount;
      extras.secondaryAmount = source.extras.secondaryAmount;
      extras.baseValue = source.extras.baseValue;
      extras.rangeValue = source.extras.rangeValue;
      extras.extraValue = source.extras.extraValue;
      extras.setFlags = source.extras.setFlags;
    }
    if (source.header != null) {
      header = new CameraSettings();
      header.copyFrom(source.header);
    }
    if (source.items != null) {
      items = new ArrayList<Object>();
      items.addAll(source.items);
    }
  }

  public CopyableProps(Object host) {
    source = host;
  }
} // CopyableProps
