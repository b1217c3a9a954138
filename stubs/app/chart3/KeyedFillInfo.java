package app.chart3;

/* Stand-in for the SDK's registration entry: a FillKey with its FillInfo. */
public final class KeyedFillInfo {
    public final FillKey key;
    public final FillInfo info;

    public KeyedFillInfo(FillKey key, FillInfo info) {
        this.key = key;
        this.info = info;
    }
}
