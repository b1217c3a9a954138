package app.chart3;

/* Stand-in for the ad SDK's pool that takes back items no longer in use. */
public interface ItemRecycler {
    void recycle(RecyclableItem item);
}
