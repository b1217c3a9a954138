/*
 * Holds an optional list and three optional coordinate triples (row, column, sheet), and can copy
 * one instance into another or compare two instances. copyFrom and isSameAs walk the same four
 * fields in the same order and treat a null field as absent. The three getters replace an absent
 * triple with a default Vector3D when called, so calling a getter changes how isSameAs later
 * judges the object.
 */
package app.shape;

import java.util.ArrayList;

public final class CloneableOptions {
    /**
     * Raw list. copyFrom gives the target its own list object, but both instances share the
     * elements.
     */
    public ArrayList entries;
    public Vector3D firstRef = null;
    public Vector3D secondRef = null;
    public Vector3D thirdRef = null;

    /**
     * Copies every non-null field of the argument into this object. A field that is null in the
     * argument leaves this object's value as it was; it is not cleared.
     */
    public final void copyFrom(CloneableOptions cloneableOptions) {
        if (cloneableOptions.entries != null) {
            this.entries = new ArrayList();
            this.entries.addAll(cloneableOptions.entries);
        }
        if (cloneableOptions.firstRef != null) {
            // Builds a fresh Vector3D and copies the three parts one by one, so a later edit to
            // either object's triple does not reach the other.
            this.firstRef = new Vector3D();
            this.firstRef.row = cloneableOptions.firstRef.row;
            this.firstRef.column = cloneableOptions.firstRef.column;
            this.firstRef.sheet = cloneableOptions.firstRef.sheet;
        }
        if (cloneableOptions.secondRef != null) {
            this.secondRef = new Vector3D();
            this.secondRef.row = cloneableOptions.secondRef.row;
            this.secondRef.column = cloneableOptions.secondRef.column;
            this.secondRef.sheet = cloneableOptions.secondRef.sheet;
        }
        if (cloneableOptions.thirdRef != null) {
            this.thirdRef = new Vector3D();
            this.thirdRef.row = cloneableOptions.thirdRef.row;
            this.thirdRef.column = cloneableOptions.thirdRef.column;
            this.thirdRef.sheet = cloneableOptions.thirdRef.sheet;
        }
    }

    /**
     * A field passes when both sides are null and fails when only one side is null. The three
     * triples are then compared with Vector3D.sameAs.
     */
    public final boolean isSameAs(CloneableOptions cloneableOptions) {
        if (this.entries != null || cloneableOptions.entries != null) {
            if (this.entries == null) {
                return false;
            }
            if (cloneableOptions.entries == null) {
                return false;
            }
            // Lists match when their sizes agree. Their elements are not compared, so two lists of
            // equal length with different contents still pass.
            if (this.entries.size() != cloneableOptions.entries.size()) {
                return false;
            }
        }
        if (this.firstRef != null || cloneableOptions.firstRef != null) {
            if (this.firstRef == null) {
                return false;
            }
            if (cloneableOptions.firstRef == null) {
                return false;
            }
            if (!this.firstRef.sameAs(cloneableOptions.firstRef)) {
                return false;
            }
        }
        if (this.secondRef != null || cloneableOptions.secondRef != null) {
            if (this.secondRef == null) {
                return false;
            }
            if (cloneableOptions.secondRef == null) {
                return false;
            }
            if (!this.secondRef.sameAs(cloneableOptions.secondRef)) {
                return false;
            }
        }
        if (this.thirdRef != null || cloneableOptions.thirdRef != null) {
            if (this.thirdRef == null) {
                return false;
            }
            if (cloneableOptions.thirdRef == null) {
                return false;
            }
            if (!this.thirdRef.sameAs(cloneableOptions.thirdRef)) {
                return false;
            }
        }
        return true;
    }

    /* A backdrop's anchor point, normal and up vectors (firstRef, secondRef, thirdRef), made on first use. */
    public final Vector3D getAnchor() {
        if (this.firstRef == null) {
            this.firstRef = new Vector3D();
        }
        return this.firstRef;
    }

    public final Vector3D getNormal() {
        if (this.secondRef == null) {
            this.secondRef = new Vector3D();
        }
        return this.secondRef;
    }

    public final Vector3D getUp() {
        if (this.thirdRef == null) {
            this.thirdRef = new Vector3D();
        }
        return this.thirdRef;
    }
}
