package app.shape;

import app.archive.ZipWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import app.util.ListUtil;
import app.io.ByteStream;

public final class DocumentProperties {
  public ShapeOptions options;
  public SheetShape owner;
  public AnchorBinding binding;
  public DisplayFlags pending;
  public ArrayList<byte[]> records;
  public AttributeMap extendedAttributes;
  public AttributeMap attributes;

  /**
   * Copies only the sections present on other; missing sections here are created on demand.
   */
  public final void copyFrom(DocumentProperties other, SheetMapper settings) {
    if (other.attributes != null) {
      getAttributes().copyFrom(other.getAttributes());
    }

    if (other.extendedAttributes != null) {
      getExtendedAttributes().copyFrom(other.extendedAttributes);
    }

    if (other.binding != null) {
      if (settings.copyValues) {
        getBinding().copyFrom(other.getBinding());
      } else {
        // Without copyValues a new binding is built from the anchor fields rather than copying the
        // whole geometry.
        GeometryBinding binding = new GeometryBinding();
        binding.flag = other.getBinding().flag;
        binding.dx1 = other.getBinding().dx1;
        binding.dx2 = other.getBinding().dx2;
        binding.dy1 = other.getBinding().dy1;
        binding.dy2 = other.getBinding().dy2;
        binding.col1 = other.getBinding().getCol1();
        binding.row1 = other.getBinding().getRow1();
        binding.col2 = other.getBinding().getCol2();
        binding.row2 = other.getBinding().getRow2();
        getBinding().value = binding;
      }
    }

    if (other.pending != null) {
      if (settings.copyDisplayValue) {
        pending.value = other.pending.value;
        // The saved value is set to the copied value too.
        pending.savedValue = other.pending.value;
      }
      if (settings.copyDisplayMode) {
        pending.mode = other.pending.mode;
      }
      // State is copied whatever the settings flags say.
      pending.bits = other.pending.bits;
    }

    // Each array is copied so the two objects share no buffers; an empty source list leaves
    // records unchanged.
    if (other.records != null && other.records.size() != 0) {
      records = new ArrayList<byte[]>();

      for (byte[] source : other.records) {
        byte[] temp = new byte[source.length];
        System.arraycopy(source, 0, temp, 0, temp.length);
        ListUtil.add(temp, records);
      }
    }
  }

  /**
   * Returns null when the owner has its own format, or is not type 33 or 34 and is neither a text
   * box nor a two-entry text frame whose second entry has kind 2.
   */
  public final byte[] serialize(
      boolean attachRequestHandlers, CopyableOptions cloner) {
    byte output[];

    if (owner.hasOwnFormat) {
      return null;
    }

    switch (owner.getType()) {
      case 33:
      case 34:
        break;
      default:
        if (!(owner.isTextBox()
            || (owner.textFrame != null
            && owner.textFrame.size() == 2
            && owner.textFrame.get(1).getKind() == 2))) {
          return null;
        }
    }

    // Uses cloner itself if it is a Worksheet3, else wraps it, else falls back to new
    // Worksheet3(0).
    Worksheet3 settings =
        (cloner instanceof Worksheet3) ? (Worksheet3) cloner : null;
    settings = (settings != null) ? settings :
        (cloner != null) ? new Worksheet3(cloner) :
        new Worksheet3(0);
    ByteStream memoryStream = new ByteStream();
    Document doc = new Document(owner, attachRequestHandlers, settings);
    ZipWriter archiveWriter = new ZipWriter(memoryStream);
    archiveWriter.setLevel(2);

    // Parts are written in sorted order, so archive entry order follows their ordering.
    Collections.sort(doc.parts);

    for (int i = 0; i < doc.parts.size(); ++i) {
      ((AbstractDrawingTask) doc.parts.get(i)).writeTo(archiveWriter);
    }

    // The archive must be flushed and finished before the bytes are taken.
    archiveWriter.flush();
    archiveWriter.finish();
    output = memoryStream.toBytes();
    memoryStream.close();

    if (attachRequestHandlers) {
      (owner.properties.getExtendedAttributes())
          .putEntry(
              50089,
              4,
              output);
    }

    return output;
  }

  public final byte[] loadData() {
    // Regular attributes are checked first, created if absent, then extended attributes.
    byte[] data = owner.properties.getAttributes().getBytes(50089);

    if (data == null && owner.properties.extendedAttributes != null) {
      data = owner.properties.getExtendedAttributes().getBytes(50089);
    }

    return data;
  }

  public final int computeSize() {
    int size = (this.pending != null) ? 16 : 0;

    // Anchor block of 32 bytes for a shape in a group (child anchor), 34 otherwise, skipped when the parent is an
    // Info.
    if (!(owner.container.owner instanceof Info)) {
      if (owner.isInGroup()) {
        size += 24 + 8;
      } else {
        size += 26 + 8;
      }
    }

    if (this.attributes != null) {
      size += 8 + getAttributes().computeSize();
    }

    if (this.extendedAttributes != null) {
      // Extended attributes count only when non-empty, while regular attributes count whenever the
      // map exists.
      if (((HashMap) this.extendedAttributes.store).size() > 0) {
        size += 8 + this.extendedAttributes.computeSize();
      }
    }

    if (owner.isGroup()) {
      size += 24;
    }

    if (owner.hasTextBody()) {
      size += 8;
    }

    if (this.records != null) {
      for (byte[] data : this.records) {
        size += data.length;
      }
    }

    return size;
  }

  public DocumentProperties(
      SheetShape shape, ShapeOptions membersOnly) {
    owner = shape;
    options = membersOnly;

    switch (owner.getType()) {
      default:
        break;
    }

    pending = new DisplayFlags();
  }

  /**
   * Lazy getters: each map or binding is created on first access and kept.
   */
  public final AttributeMap getAttributes() {
    if (attributes == null) {
      attributes = new AttributeMap(this);
    }

    return attributes;
  }

  public final AttributeMap getExtendedAttributes() {
    if (extendedAttributes == null) {
      extendedAttributes = new AttributeMap(this);
    }

    return extendedAttributes;
  }

  public final AnchorBinding getBinding() {
    if (binding == null) {
      binding = new AnchorBinding(this);
    }

    return binding;
  }

  /** The start of the owner shape's anchor: its top-left cell and the pixel offsets into it. */
  public static final class Spec {
    public int col;
    public double colOffset;
    public int row;
    public double rowOffset;
  }

  /** The owner shape's anchor start (AnchorBounds rebuilds a oneCellAnchor's end from it). */
  public final Spec getSpec() {
    Spec spec = new Spec();
    spec.col = this.owner.startColumn;
    spec.colOffset = this.owner.startColumnOffset;
    spec.row = this.owner.startRow;
    spec.rowOffset = this.owner.startRowOffset;
    return spec;
  }
}
