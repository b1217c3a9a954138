package app.paint;

public final class Path2 {
}
