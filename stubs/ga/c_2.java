package ga;

/* Stand-in for the app-store library's object that the provider role makes on each call. */
public class c_2 {
}
