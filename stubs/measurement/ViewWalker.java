package measurement;

/* Stand-in for the ad measurement SDK's tree walker role (a ViewTreeWalker walks views). */
public interface ViewWalker {
}
