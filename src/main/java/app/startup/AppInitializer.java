/*
 * Creates startup components once per application. discoverComponents takes class names from a
 * metadata Bundle whose values equal the androidx_startup string resource, keeps the Component
 * subclasses and initializes each of them. initializeComponent builds a component by reflection,
 * initializes its declared dependencies depth-first, then stores the result of create so later
 * requests reuse it. A shared initializing set catches cycles on the current dependency chain, and
 * getInstance gives one instance per process.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import app.chart.math.TraceFlags;

import com.rallatix.office.ebook.pdf.reader.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class AppInitializer {
    public static final Object LOCK = new Object();

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile AppInitializer instance;
    public final Context context;

    /**
     * Component classes found in the metadata. HashSet order decides the order in which they are
     * initialized, apart from dependencies.
     */
    public final HashSet discovered;

    /**
     * Maps each component class to the object its create call returned.
     */
    public final HashMap initialized;

    public AppInitializer(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.discovered = new HashSet();
        this.initialized = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final Object initializeComponent(Class cls, HashSet initializing) {
        boolean isEnabled = TraceFlags.isEnabled();
        Object result;
        try {
            if (isEnabled) {
                Trace.beginSection(cls.getSimpleName());
            }
            // A class already in the set is an ancestor on the current path, for example when A
            // depends on B and B depends on A.
            if (initializing.contains(cls)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", cls.getName()));
            }
            HashMap hashMap = this.initialized;
            if (!hashMap.containsKey(cls)) {
                initializing.add(cls);
                try {
                    Component component = (Component) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List<Class<? extends Component>> dependencies = component.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<? extends Component> dependency : dependencies) {
                            if (!hashMap.containsKey(dependency)) {
                                initializeComponent(dependency, initializing);
                            }
                        }
                    }
                    Object create = component.create(this.context);
                    // Removed only after create succeeds, so only classes still being built stay
                    // in the set.
                    initializing.remove(cls);
                    hashMap.put(cls, create);
                    result = create;
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                result = hashMap.get(cls);
            }
        } finally {
            Trace.endSection();
        }
        return result;
    }

    public final void discoverComponents(Bundle bundle) {
        HashSet<Class> discovered = this.discovered;
        Context context = this.context;
        String string = context.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                // One set is shared by all roots, so cycle detection runs across the whole
                // traversal.
                HashSet initializing = new HashSet();
                for (String key : bundle.keySet()) {
                    // Only entries whose value equals the resource string count as component class
                    // names; other metadata is ignored.
                    if (string.equals(bundle.getString(key, null))) {
                        Class<?> cls = Class.forName(key);
                        if (Component.class.isAssignableFrom(cls)) {
                            discovered.add(cls);
                        }
                    }
                }
                for (Class component : discovered) {
                    initializeComponent(component, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }
}
