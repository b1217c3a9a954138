package app.util;

/* Stand-in for Play asset delivery's asset pack manager, as its provider hands it out. */
public class PackManager {
}
