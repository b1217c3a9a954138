/*
 * Holds a poster and config pair for main-thread delivery. It builds one shared instance when the
 * class loads, by probing for the Android main looper through reflection.
 */
package app.threading;

import app.chart3.Dispatcher;

import java.lang.reflect.InvocationTargetException;

import app.office.util.OfficeMathUtil;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

import posting.Poster;

public abstract class MainThreadSupport {

    public final Poster poster;
    public final OfficeMathUtil config;

    public MainThreadSupport(Dispatcher dispatcher, OfficeMathUtil config) {
        this.poster = dispatcher;
        this.config = config;
    }

    public static final MainThreadSupport instance = initMainThreadSupport();

    // Creates the Android implementation only when a main looper is present, otherwise null.
    private static MainThreadSupport initMainThreadSupport() {
        try {
            Class<?> looperClass = Class.forName("android.os.Looper");
            // Looked up by name, so on a platform without android.os.Looper the
            // ClassNotFoundException is caught and instance ends up null.
            boolean mainLooperAvailable = looperClass.getDeclaredMethod("getMainLooper")
                    .invoke(null) != null;
            if (mainLooperAvailable) {
                // Assume Android
                try {
                    // Any Throwable from construction or from the cast is swallowed, so instance
                    // becomes null rather than class loading failing.
                    return (MainThreadSupport) AndroidComponentsImpl.class.getConstructor().newInstance();
                } catch (Throwable ignored) {
                }
            }
            return null;
        } catch (ClassNotFoundException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException ignored) {
        }
        return null;
    }
}
