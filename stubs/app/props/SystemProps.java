package app.props;

/* Stand-in for the coroutine library's system-property helper class; PieChartRenderer (getLongProperty) reads its field only to have the class initialised. */
public final class SystemProps {
    public static int initMarker;
}
