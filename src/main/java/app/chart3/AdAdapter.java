package app.chart3;

/**
 * Ad stand-in: the ad adapter whose loaded ad DelegatingHandler.wrapResult wraps. No ad is loaded
 * here, so nothing implements it.
 */
public interface AdAdapter {
}
