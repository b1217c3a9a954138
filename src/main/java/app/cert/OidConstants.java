/*
 * Builds object identifiers in one static initializer, each by calling z() on a holder-class field
 * or on a v_2 built from a dotted string. Eleven results are kept as public constants. The other
 * z() results are dropped, so their only effects are loading their holder classes and whatever z()
 * itself does.
 */
package app.cert;

import ge.v_2;

public final class OidConstants {

    public static final v_2 PRIMARY_OID;

    public static final v_2 SECONDARY_OID;

    public static final v_2 TERTIARY_OID;

    public static final v_2 NETSCAPE_OID;

    public static final v_2 QUATERNARY_OID;

    public static final v_2 QUINARY_OID;

    public static final v_2 SENARY_OID;

    public static final v_2 SEPTENARY_OID;

    public static final v_2 OCTONARY_OID;

    public static final v_2 NONARY_OID;

    public static final v_2 DENARY_OID;

    static {
        // Every holder field read here must already be set; a null one throws NullPointerException
        // and class initialisation fails with ExceptionInInitializerError.
        PRIMARY_OID = we.a_2.d.z();
        SECONDARY_OID = xe.b_2.u0.z();
        TERTIARY_OID = xe.b_2.v0.z();
        // Built and passed through z() but not stored.
        new v_2("1.3.6.1.4.1.188.7.1.1.2").z();
        NETSCAPE_OID = new v_2("1.2.840.113533.7.66.10").z();
        QUATERNARY_OID = te.a_2.n.z();
        QUINARY_OID = te.a_2.s.z();
        SENARY_OID = te.a_2.x.z();
        te.a_2.q.z();
        te.a_2.v.z();
        te.a_2.A.z();
        te.a_2.p.z();
        te.a_2.u.z();
        te.a_2.z.z();
        SEPTENARY_OID = ue.a_2.a.z();
        OCTONARY_OID = ue.a_2.b.z();
        NONARY_OID = ue.a_2.c.z();
        le.a_2.d.z();
        DENARY_OID = re.a_2.a.z();
        xe.b_2.S0.z();
        te.a_2.o.z();
        te.a_2.t.z();
        te.a_2.y.z();
        ue.a_2.d.z();
        ue.a_2.e.z();
        ue.a_2.f.z();
        re.a_2.b.z();
        le.a_2.b.z();
        le.a_2.c.z();
        ff.a_2.i.z();
        ff.a_2.j.z();
        ff.a_2.k.z();
        ze.a_2.a.z();
        ze.a_2.e.z();
        ze.a_2.i.z();
        ze.a_2.b.z();
        ze.a_2.f.z();
        ze.a_2.j.z();
        ze.a_2.c.z();
        ze.a_2.g.z();
        ze.a_2.k.z();
        ze.a_2.d.z();
        ze.a_2.h.z();
        ze.a_2.l.z();
        le.a_2.j.z();
        ye.a_2.g.z();
        ye.a_2.h.z();
        // Plain reads; these only make sure the holder class is loaded.
        v_2 oidA = ie.a_2.a;
        v_2 oidB = ie.a_2.a;
        v_2 oidC = ie.a_2.a;
        v_2 oidD = ie.a_2.a;
        we.a_2.e.z();
        te.a_2.d.z();
        te.a_2.a.z();
        te.a_2.b.z();
        te.a_2.c.z();
        xe.b_2.z0.z();
        le.a_2.a.z();
        ye.a_2.a.z();
        ye.a_2.b.z();
        af.a_2.b.z();
        af.a_2.a.z();
        af.a_2.c.z();
    }
}
