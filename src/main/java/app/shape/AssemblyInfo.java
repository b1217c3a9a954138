/*
 * Holds product metadata. Each new instance gets a freshly generated GUID string as productId,
 * plus a fixed version, a fixed culture and build number zero.
 */
package app.shape;

import app.core.Guid;
import app.util.TextUtil;

public final class AssemblyInfo {
    public String productId;
    public String assemblyVersion;
    public String culture;
    public int buildNumber;

    public AssemblyInfo() {
        this.productId = TextUtil.asString(Guid.newGuid());
        this.assemblyVersion = "1.0.0.0";
        this.culture = "en-US";
        this.buildNumber = 0;
    }

}
