package app.chart3;

/** Starts a piece of work and hands back its pending result. */
public interface FutureSource {
    Renderer fetch();
}
