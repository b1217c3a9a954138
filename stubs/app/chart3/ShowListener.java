package app.chart3;

/* Stand-in for the ad SDK's listener of a shown full-screen ad. */
public interface ShowListener {
}
