package core;

/* Stand-in for an R8-merged registry singleton of the SDK roles that SeriesLayout carries; nothing in the tree reads any state of it. */
public final class Registry {
}
