package app.chart3;

import java.util.List;

/* Stand-in for the ad SDK's result holder: two result lists, the settings and the style it was given. */
public final class ResultHolder {
    public final List first;
    public final List second;
    public ProjectSettings settings;
    public Object style;

    public ResultHolder(List first, List second) {
        this.first = first;
        this.second = second;
    }

    public void setSettings(ProjectSettings settings) {
        this.settings = settings;
    }

    public void receive(Object style) {
        this.style = style;
    }
}
