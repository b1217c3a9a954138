package app.chart3;

/* Stand-in for the ad SDK's pooled item: whether it is in use. */
public class RecyclableItem {
    public boolean inUse;

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
