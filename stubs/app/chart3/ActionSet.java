package app.chart3;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the ad SDK's actions to run for a response. */
public final class ActionSet {
    public final List<Action> actions = new ArrayList<>();
}
