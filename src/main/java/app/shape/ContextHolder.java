/*
 * Returns SystemFontProvider.DEFAULT on every call; the thread-local ScanState is only read when
 * present.
 */
package app.shape;

import app.pdf.SystemFontProvider;

public final class ContextHolder
{
    public static RandomHolder threadLocal = new RandomHolder(0);

    public static SystemFontProvider getCurrent()
    {
        if ((ScanState) threadLocal.get() != null)
        {
            ((ScanState) threadLocal.get()).getClass();
        }
        return SystemFontProvider.DEFAULT;
    }
}
