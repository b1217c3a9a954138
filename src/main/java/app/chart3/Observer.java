package app.chart3;

/** Marker of the objects that observe a task; no caller goes through it. */
public interface Observer {
}
