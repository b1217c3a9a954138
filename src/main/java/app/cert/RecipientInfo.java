/*
 * Decodes one recipient entry into a KeyWrapper, keeps its attribute set, and turns that set into
 * a b_2 on first request.
 */
package app.cert;

import ge.e0_2;
import ge.h0_2;

import java.math.BigInteger;

public final class RecipientInfo {

    public final KeyWrapper key;

    public final e0_2 attributes;

    public ke.b_2 cachedInfo;

    public RecipientInfo(ke.y_2 info) {
        boolean isDsa = info.b.a instanceof h0_2;

        ge.t_2 keyObject = info.b.k();
        KeyWrapper key;

        // The branch depends only on whether info.b.a is tagged: the tagged case passes raw bytes,
        // the other passes params and y, and the unused inputs are null.
        if (isDsa) {
            byte[] encoded = ge.w_2.u(keyObject).a;
            key = new KeyWrapper(null, null, encoded);
        } else {
            ke.g_2 spki = ke.g_2.k(keyObject);
            cf.c_2 params = spki.a;

            BigInteger y = spki.b.u();
            key = new KeyWrapper(params, y, null);
        }
        this.key = key;

        this.attributes = info.i;

        // Fails early when the field is missing.
        info.n.getClass();
    }

    public final ke.b_2 getInfo() {
        // Built once and cached; with no attributes it stays null on every call.
        if (this.attributes != null && this.cachedInfo == null) {
            this.cachedInfo = new ke.b_2(this.attributes);
        }
        return this.cachedInfo;
    }
}
