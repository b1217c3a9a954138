/*
 * Turns a list of extension entries into an ItemGroups collection. Each entry is unwrapped to a
 * node type, by its tag number when tagged or as a plain l_2 otherwise, and each type becomes its
 * own CellGrid subclass built with the same algorithm and holder. Group entries are flattened into
 * one item per member, so the result can hold more items than t.a has entries.
 */
package app.cert;

import ge.e0_2;
import ge.h0_2;

import app.chart3.xs0;

import java.util.ArrayList;

public final class ExtensionParser {

    public static ItemGroups parseExtensions(e0_2 t, ef.a_2 algorithm, ExtensionPair holder) {
        ArrayList cellGrids = new ArrayList();

        // Entries are read in array order and items are appended in that order, which ItemGroups
        // keeps.
        for (int i = 0, extensions = t.a.length; i != extensions; i++) {
            ke.u_2 entry = ke.u_2.k(t.a[i]);

            CellGrid cellGrid;
            ge.t_2 n;

            {
                ge.t_2 k = entry.a;
                if (k instanceof h0_2) {
                    h0_2 tagged = (h0_2) k;

                    // The tag selects the decoder: 1 gives a k_2 group, 2 an i_2, 3 an r, and 4 a
                    // sequence wrapped as q_2. Any other tag raises IllegalStateException, which
                    // ends the whole parse.
                    int tag = tagged.c;
                    if (tag == 1) {
                        n = ke.k_2.k(tagged);
                    } else if (tag == 2) {
                        n = ke.i_2.k(tagged, tagged.y());
                    } else if (tag == 3) {
                        n = ke.r.k(tagged);
                    } else {
                        if (tag != 4) {
                            throw new IllegalStateException("unknown tag");
                        }
                        ge.d0_2 sequence = (ge.d0_2) ge.d0_2.b.n(tagged, false);
                        if ((Object) sequence instanceof ke.q_2) {
                            n = (ke.q_2) (Object) sequence;
                        } else if (sequence != null) {
                            n = new ke.q_2(ge.d0_2.v(sequence));
                        } else {
                            n = null;
                        }
                    }
                } else if (k instanceof ke.l_2) {
                    n = (ke.l_2) k;
                } else if (k != null) {
                    n = new ke.l_2(ge.d0_2.v(k));
                } else {
                    n = null;
                }
            }

            if (n instanceof ke.l_2) {
                ke.l_2 untagged = (ke.l_2) n;
                cellGrid = new ParseOptions(untagged, algorithm, holder);
                cellGrids.add(cellGrid);
            } else if (n instanceof ke.i_2) {
                ke.i_2 second = (ke.i_2) n;
                cellGrid = new Model2(second, algorithm, holder);
                cellGrids.add(cellGrid);
            } else if (n instanceof ke.k_2) {
                ke.k_2 group = (ke.k_2) n;

                // For example, a tag-1 entry whose group has three members adds three
                // MemberCellGrid items that share the group but each have their own key and value.
                for (int index = 0, size = group.m.size(); index != size; index++) {
                    ge.g_2 member = group.m.w(index);
                    ke.s_2 memberInfo;
                    if (member instanceof ke.s_2) {
                        memberInfo = (ke.s_2) member;
                    } else if (member != null) {
                        memberInfo = new ke.s_2(ge.d0_2.v(member));
                    } else {
                        memberInfo = null;
                    }

                    ke.j_2 helperExt = memberInfo.a;
                    MemberKey grid;

                    ke.g_2 extnID = helperExt.a;
                    // A key holds either extnID's a field and its b.u() value, or, when extnID is
                    // absent, the helper value's inner a; the unused slots stay null.
                    if (extnID != null) {
                        grid = new MemberKey(extnID.a, extnID.b.u(), null);
                    } else {
                        ke.v_2 helperValue = helperExt.b;
                        grid = new MemberKey(null, null, helperValue.a.a);
                    }

                    CellGrid item = new MemberCellGrid(group, grid, memberInfo.b, algorithm, holder);
                    cellGrids.add(item);
                }
            } else if (n instanceof ke.r) {
                ke.r third = (ke.r) n;
                cellGrid = new TaggedCellGrid(third, algorithm, holder);
                cellGrids.add(cellGrid);
            }
        }

        return new ItemGroups(cellGrids);
    }

    public static final class ExtensionPair implements StarClickListener {

        public final ge.v_2 oid;

        public xs0 value;

        public ExtensionPair(ge.v_2 oid, xs0 value) {
            this.oid = oid;
            this.value = value;
        }
    }
}
