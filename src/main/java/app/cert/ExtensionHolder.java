/*
 * Exposes an extension's critical flag and its e0_2 payload.
 */
package app.cert;

import ge.e0_2;

public interface ExtensionHolder {

    boolean isCritical();

    e0_2 getPayload();
}
