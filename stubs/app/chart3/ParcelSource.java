package app.chart3;

/* Stand-in for the ad SDK's parcel request source (FormulaDecompiler.accept reads it as a ParcelHeader). */
public interface ParcelSource {
}
