package signals;

/** Stand-in for the ad SDK's supported-media description; no ad media are supported here. */
public class MediaTypes {
}
