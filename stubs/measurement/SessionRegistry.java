package measurement;

import java.util.ArrayList;

/* Stand-in for the ad measurement SDK's session registry. No ad session is started here, so there is no instance. */
public final class SessionRegistry {
    public static SessionRegistry instance;

    public final ArrayList<TrackedSession> sessions = new ArrayList<>();
}
