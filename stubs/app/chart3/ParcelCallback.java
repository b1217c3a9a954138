package app.chart3;

/* Stand-in for the ad SDK's one-argument callback role merged into FormulaDecompiler (writes a parcel through the writer it is handed). */
public interface ParcelCallback {
    void accept(Object obj);
}
