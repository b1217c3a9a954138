package hooks;

/* Stand-in for an R8-merged shared-helper singleton of the SDK roles that SeriesLayout carries; nothing in the tree reads any state of it. */
public final class SharedHelper {
}
