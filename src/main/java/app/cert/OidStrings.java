/*
 * Exposes the a field of four holder objects, the same objects behind SECONDARY, QUATERNARY,
 * QUINARY and SENARY in OidConstants. The getClass() calls only force loading and throw
 * NullPointerException on a null field.
 */
package app.cert;

public final class OidStrings {

    public static final String OID_A = xe.b_2.u0.a;

    public static final String OID_B;

    public static final String OID_C;

    public static final String OID_D;

    static {
        xe.b_2.v0.getClass();
        OID_B = te.a_2.n.a;
        OID_C = te.a_2.s.a;
        OID_D = te.a_2.x.a;
        ue.a_2.a.getClass();
        ue.a_2.b.getClass();
        ue.a_2.c.getClass();
        re.a_2.a.getClass();
        xe.b_2.S0.getClass();
        te.a_2.o.getClass();
        te.a_2.t.getClass();
        te.a_2.y.getClass();
        ue.a_2.d.getClass();
        ue.a_2.e.getClass();
        ue.a_2.f.getClass();
        re.a_2.b.getClass();
        ff.a_2.i.getClass();
        ff.a_2.k.getClass();
    }
}
