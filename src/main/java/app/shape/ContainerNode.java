/*
 * Represents a tree node record: each node carries a type code, a parent, bounds, weights, flag
 * bits, and raw lists of children and pending entries. createChild maps a type code to a concrete
 * subclass, builds it with the given parent and workbook, and appends it to this node's children.
 * copyNodeFrom copies scalar state and pending entries from another node, then rebuilds that
 * node's children recursively through createChild.
 */
package app.shape;

import app.chart.geom.Size3;
import java.util.ArrayList;

/**
 * A kind of {@link CellRecord} that encapsulates child {@link CellRecord} objects.
 */
public abstract class ContainerNode extends CellRecord {
   /**
    * Lowest bit of flags; mark sets it and isMarked tests it.
    */
   private final static int MARK_1 = 0x1;

   public int type;
   public Size3 bounds = Size3.empty();
   /**
    * Both lists start null and are created lazily: children through getChildren, pending only when
    * copyNodeFrom has entries to add.
    */
   public ArrayList children, pending;
   public CellRecord parent;
   public float weightX, weightY;
   public int flags;

   public ContainerNode(int type, CellRecord parent, Workbook2 book) {
      // The first two base arguments are zero and the workbook's sheets are passed on, so book
      // must not be null.
      super(0, 0, book.sheets);

      this.parent = parent;
      this.type = type;
   }

   @Override
   public final int getKind() {
      // Every container node reports kind 2, and subclasses cannot change that.
      return 2;
   }

   public void copyNodeFrom(ContainerNode other, SheetMapper xref) {
      // Only the reference is assigned, so after copying, both nodes share the same bounds object.
      bounds = other.bounds;

      if (other.pending != null) {
         if (other.pending == null)
            other.pending = new ArrayList();

         // Pending entries are appended to this node's list; an empty source list leaves
         // this.pending untouched and possibly still null.
         if (other.pending.size() > 0) {
            if (pending == null)
               pending = new ArrayList();

            pending.addAll(other.pending);
         }
      }

      // All flag bits are copied, including the mark bit, so a copy of a marked node is also
      // marked.
      flags = other.flags;
      weightX = other.weightX;
      weightY = other.weightY;

      // Children are rebuilt recursively. Each one is created under this node with this node's
      // workbook and then copied from its source. Every entry must be a ContainerNode, and the new
      // children follow any existing ones.
      if (other.children != null)
         for (var it : (ArrayList<ContainerNode>) other.children)
            createChild(it.type, this, this.owner == null ? null : this.owner.book)
               .copyNodeFrom(it, xref);
   }

   @Override
   public final void copyFrom(CellRecord other, SheetMapper xref) {
      // The cast throws ClassCastException if other is not a ContainerNode.
      copyNodeFrom((ContainerNode) other, xref);
   }

   public final ArrayList getChildren() {
      // Created on first use so callers always get a non-null list, and additions made through it
      // persist on this node.
      if (children == null)
         children = new ArrayList();

      return children;
   }

   public final boolean isMarked() {
      return (flags & MARK_1) != 0;
   }

   public final void mark() {
      flags |= MARK_1;
   }

   /**
    * Creates a child node of the given type and adds it to the children of this node.
    */
   public final ContainerNode createChild(int type, CellRecord parent, Workbook2 book) {
      ContainerNode self;

      // For example, types 3, 4, 6, 7, 9, 12 and 17 all produce a MaskedToken, while unlisted
      // codes such as 1, 8, 14 or anything above 22 fall to default and produce a LabelElement.
      switch (type) {
         case 0:
            // Types 0 and 22 break out and are added after the switch, so each path adds the new
            // node to the children exactly once.
            self = new HeaderRowCounter(book, parent, null);
            break;
         case 2: {
            self = new ShapeState(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 3:
         case 4:
         case 6:
         case 7:
         case 9:
         case 12:
         case 17:
            self = new MaskedToken(type, parent, book);
            getChildren().add(self);

            return self;
         case 5: {
            self = new PaintState(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 10: {
            self = new DescriptorNode(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 11: {
            self = new FieldProperties(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 13: {
            self = new RadicalNode(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 15: {
            self = new ShapeRecord3(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 16: {
            self = new FrameState(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 18: {
            self = new FlaggedRecord(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 19: {
            self = new FlaggedState(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 20: {
            self = new LabeledAttribute(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 21: {
            self = new FootnoteNode(type, parent, book);
            getChildren().add(self);

            return self;
         }
         case 22:
            self = new TextElement(book, parent);
            break;
         default: {
            self = new LabelElement(type, parent, book);
            getChildren().add(self);

            return self;
         }

      }

      getChildren().add(self);

      return self;
   }

   /** The control's run properties (written as m:ctrlPr's a:rPr); null when the node has none. */
   public ThemeFontRun runProperties;
}
