package ha;

import android.os.IInterface;

/* Stand-in for the app-store library's asset module service interface (not served here). */
public interface AssetModuleService extends IInterface {
}
