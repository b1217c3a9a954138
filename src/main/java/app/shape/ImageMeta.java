/*
 * Holds image metadata with US English defaults, plus a flag word whose low bits store each flag's
 * value and whose high 16 bits mark which flags were set.
 */
package app.shape;

public final class ImageMeta
{
    public int count;
    public String locale;
    public String region;
    public String attribution;
    public int version;
    public String source;
    public int width;
    public int height;
    public int flags;
    public int[] tags;

    {
        tags = new int[0];
        version = 0;
        locale = "en-US";
        region = "US";
        attribution = "Powered by Bing";
        source = null;
        width = 0;
        height = 0;
    }


    // The upper 16 bits mark which flags have been set explicitly.
    public final void setFlag(int i, boolean flag) {
        flags |= i << 16;
        if (flag) {
            flags |= i;
            return;
        } else {
            flags &= ~i;
            return;
        }
    }

    public final boolean getFlag(int i, boolean flag) {
        // Never-set flags return the caller's default: setFlag(4, false) then getFlag(4, true)
        // gives false; without setFlag it gives true.
        if ((flags & i << 16) != 0)
            return (flags & i) != 0;
        else
            return flag;
    }

}
