/*
 * Plain progress settings; both flags start off, timeout sixty seconds.
 */
package app.shape;

public final class ProgressOptions
{
    public boolean enabled = false;
    public boolean visible = false;
    public int timeoutSeconds = 60;
    public String label;
    public int index;
}
