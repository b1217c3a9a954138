package tags;

/* Stand-in for an SDK element type; the merged class only keeps an empty array of it. */
public final class AxisTag {
    private AxisTag() {
    }
}
