package app.chart3;

/* Stand-in for an obfuscated ad SDK event origin. */
public class EventOrigin {
}
