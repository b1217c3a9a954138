/*
 * Holds the page's Series shapes in insertion order and builds the order in which they are laid
 * out. getOrderedShapes splits shapes by type 1 or 2 and by their sprite's hidden flag into four
 * groups. Some groups are regrouped or reversed depending on the header and footer flags, hasText,
 * the sorted flag and the page's layer reversal flags. The groups are then joined in an order
 * chosen by whether the first page node is hidden. book must be a DocumentPage for createItem and
 * getOrderedShapes.
 */
package app.shape;

import app.util.ListUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;
import java.util.Collections;

public final class ShapeCollection extends RecordList2 implements ShapeListener {
    public Object book;

    public ShapeCollection(int initialCapacity, Object book) {
        this.book = book;
    }

    /**
     * Counts shapes whose removed flag is clear; removed shapes stay in the list.
     */
    public final int countVisible() {
        int count = 0;
        for (Object item : this.items) {
            Series cs = (Series)item;
            if (cs.removed) continue;
            ++count;
        }
        return count;
    }

    @Override
    public final DisposableResource createItem(int shapeId) {
        Series shape = new Series((DocumentPage)this.book, ((DocumentPage)this.book).docModel, shapeId);
        ListUtil.add(shape, this.items);
        return shape;
    }

    public final void addShape(Series concreteShape) {
        ListUtil.add(concreteShape, this.items);
        int shapeCount = this.items.size();
    }

    public final Series getShape(int index) {
        return (Series)this.items.get(index);
    }

    /**
     * Linear search that returns the first shape with a matching id, or null.
     */
    public final Series findShapeById(int shapeId) {
        for (Object item : this.items) {
            Series candidate = (Series)item;
            if (candidate.id != shapeId) continue;
            return candidate;
        }
        return null;
    }

    /**
     * Keeps list order. The boolean is compared with each sprite's hidden flag.
     */
    public final ArrayList getShapesByType(int type, boolean isHiddenPdfFormShape) {
        ArrayList shapes = new ArrayList();
        for (int i = 0; i < this.getCount(); ++i) {
            Series cs = this.getShape(i);
            if (cs.type != type || cs.sprite.hidden != isHiddenPdfFormShape) continue;
            ListUtil.add(cs, shapes);
        }
        return shapes;
    }

    /**
     * Splits the list into runs: a shape whose sprite category equals the previous run's category
     * joins the list RecordUtil.fromEnd returns for allShapes, and any change starts a new run. A
     * run is reversed unless sorted is true and hasText finds nothing in it, and the runs are
     * joined in their original order. With sorted false, a run s1 s2 comes out as s2 s1.
     */
    public final ArrayList sortShapes(ArrayList shapes, boolean sorted) {
        int i;
        ArrayList allShapes = new ArrayList();
        // An empty input is returned as the same list.
        if (shapes.size() > 0) {
            Sprite lastshape = ((Series)shapes.get(0)).sprite;
            ArrayList shapeslist = new ArrayList();
            ListUtil.add(shapes.get(0), shapeslist);
            ListUtil.add(shapeslist, allShapes);
            for (i = 1; i < shapes.size(); ++i) {
                Sprite currentshape = ((Series)shapes.get(i)).sprite;
                if (currentshape.category == lastshape.category) {
                    shapeslist = (ArrayList)RecordUtil.fromEnd(allShapes, 1);
                    ListUtil.add(shapes.get(i), shapeslist);
                    continue;
                }
                ArrayList sublistshape = new ArrayList();
                ListUtil.add(shapes.get(i), sublistshape);
                ListUtil.add(sublistshape, allShapes);
                lastshape = currentshape;
            }
            shapes = new ArrayList();
            i = 0;
            while (i < allShapes.size()) {
                ArrayList sublistshape = (ArrayList)allShapes.get(i);
                boolean hasText = this.hasText(sublistshape);
                if (!sorted || hasText) {
                    Collections.reverse(sublistshape);
                }
                shapes.addAll(sublistshape);
                ++i;
            }
        }
        return shapes;
    }

    public final ArrayList getOrderedShapes(boolean sorted, boolean isHeader, boolean isFooter) {
        boolean isDownZone;
        DocumentPage worksheet = (DocumentPage)this.book;
        ArrayList AttachedhiddenShapes = this.getShapesByType(1, false);
        ArrayList hiddenShapes = this.getShapesByType(1, true);
        ArrayList AttachednotVisibleshape = this.getShapesByType(2, false);
        ArrayList noVisibleShapes = this.getShapesByType(2, true);
        boolean layerUpInWPS = worksheet.contentLayer.reversed;
        boolean layerDownInWPS = worksheet.overlayLayer.reversed;
        boolean isUpZone = true;
        ArrayList shapesList = worksheet.pageList.getNodes();
        // If the first page node's sprite is hidden, the hidden-set group of each type is placed
        // before its hidden-clear group.
        if (shapesList.size() > 0 && ((Sprite)shapesList.get(0)).hidden) {
            isUpZone = false;
        }
        isDownZone = isUpZone;
        boolean hasTextHidden = this.hasText(AttachedhiddenShapes);
        boolean hasTextVisible = this.hasText(hiddenShapes);
        // For a header, hidden-clear type-1 shapes are regrouped with sorted false only when
        // hasText finds none and the content layer is not reversed. For other pages they are
        // regrouped with sorted true only when some match and sorted is set. Either regroup also
        // reverses the hidden-clear type-2 shapes as a whole.
        if (isHeader) {
            if (!hasTextHidden && !layerUpInWPS) {
                AttachedhiddenShapes = this.sortShapes(AttachedhiddenShapes, false);
                Collections.reverse(AttachednotVisibleshape);
            }
        } else if (hasTextHidden && sorted) {
            AttachedhiddenShapes = this.sortShapes(AttachedhiddenShapes, true);
            Collections.reverse(AttachednotVisibleshape);
        }
        // The footer branch applies the same rule to the hidden-set groups, using the overlay
        // layer flag.
        if (isFooter) {
            if (!hasTextVisible && !layerDownInWPS) {
                hiddenShapes = this.sortShapes(hiddenShapes, false);
                Collections.reverse(noVisibleShapes);
            }
        } else if (hasTextVisible && sorted) {
            hiddenShapes = this.sortShapes(hiddenShapes, true);
            Collections.reverse(noVisibleShapes);
        }
        ArrayList shapeList = new ArrayList();
        // Type-1 groups always come before type-2 groups.
        if (isDownZone) {
            shapeList.addAll(AttachedhiddenShapes);
            shapeList.addAll(hiddenShapes);
            shapeList.addAll(AttachednotVisibleshape);
            shapeList.addAll(noVisibleShapes);
        } else {
            shapeList.addAll(hiddenShapes);
            shapeList.addAll(AttachedhiddenShapes);
            shapeList.addAll(noVisibleShapes);
            shapeList.addAll(AttachednotVisibleshape);
        }
        return shapeList;
    }

    public final boolean hasText(ArrayList shapeseries) {
        for (int i = 0; i < shapeseries.size(); ++i) {
            Series cs = (Series)shapeseries.get(i);
            // True as soon as one sprite is a step type or a loop end; an empty list gives false.
            if (!cs.sprite.isStepType() && !cs.sprite.isLoopEnd()) continue;
            return true;
        }
        return false;
    }

    /** ShapeListener's name for findShapeById. */
    @Override
    public final DisposableResource findById(int shapeId) {
        return findShapeById(shapeId);
    }
}
