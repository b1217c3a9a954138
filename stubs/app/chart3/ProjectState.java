package app.chart3;

/* Stand-in for the media library's timestamp adjuster handed to a section reader. */
public final class ProjectState {
    private long lastTimestamp = -9223372036854775807L;

    /**
     * Turns a 33-bit MPEG timestamp (90 kHz) into microseconds, unwrapping it next to the last one
     * adjusted so a wrap of the 33-bit counter keeps time going forward.
     */
    public long adjust(long timestamp90k) {
        if (timestamp90k == -9223372036854775807L) {
            return timestamp90k;
        }
        long unwrapped = timestamp90k;
        if (this.lastTimestamp != -9223372036854775807L) {
            long wrap = 1L << 33;
            long base = (this.lastTimestamp + wrap / 2) / wrap;
            long below = (base - 1) * wrap + timestamp90k;
            long at = base * wrap + timestamp90k;
            unwrapped = Math.abs(below - this.lastTimestamp) < Math.abs(at - this.lastTimestamp) ? below : at;
        }
        this.lastTimestamp = unwrapped;
        return unwrapped * 1000000L / 90000L;
    }
}
