package app.chart3;

import java.util.ArrayList;

/*
 * Stand-in for the SDK's state of a running request (ExportWriter's onSuccess role): its resolver
 * turns the result text into references, which go to the sink with a flag; source is what the
 * global checker vets. Nothing in the tree makes one: the roles are types only.
 */
public class RuntimeState {
    public Resolver resolver;
    public Object model;
    public Settings settings;
    public Sink sink;
    public Object source;

    public interface Resolver {
        ArrayList<String> resolve(Object model, Settings settings, boolean flag, String prefix, String text, Object data);
    }

    public static class Settings {
        public Object data;
    }

    public interface Sink {
        void add(int flag, String value);
    }
}
