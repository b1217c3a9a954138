package resources;

import app.io.StreamInput;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the templates and data files the exporters ship with, looked up by name on the class
 * path.
 */
public final class ResourceLoader {

    /** The named resource with its length; a name that is not on the class path throws. */
    public static StreamInput openResource(String name) {
        InputStream input = ResourceLoader.class.getClassLoader() == null ? null
                : ResourceLoader.class.getClassLoader().getResourceAsStream(name);
        if (input == null) {
            throw new IllegalStateException("Resource not found: " + name);
        }
        try (input) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            byte[] data = bytes.toByteArray();
            return new StreamInput(new java.io.ByteArrayInputStream(data), data.length);
        } catch (IOException e) {
            throw new IllegalStateException("Resource not readable: " + name, e);
        }
    }

    public static StreamInput open(String name) {
        return openResource(name);
    }

    public static StreamInput load(String name) {
        return openResource(name);
    }

    /** The class-path prefix that names given to Class.getResourceAsStream are resolved under. */
    public static String resourcePath = "/";

    /** Chart.loadChartStyles' name for openResource (the bundled chart styles archive). */
    public static StreamInput a(String name) {
        return openResource(name);
    }

    /** The bytes of the named class-path resource (FontTable's built-in typeface table). */
    public static byte[] loadResource(String name) {
        StreamInput input = openResource(name);
        byte[] data = new byte[(int) input.length];
        try {
            int done = 0;
            while (done < data.length) {
                int n = input.read(data, done, data.length - done);
                if (n <= 0) {
                    break;
                }
                done += n;
            }
        } catch (IOException e) {
            throw new IllegalStateException("Resource not readable: " + name, e);
        }
        return data;
    }

    /** Whether the named resource is on the class path (an optional table the app may not ship). */
    public static boolean exists(String name) {
        ClassLoader loader = ResourceLoader.class.getClassLoader();
        return loader != null && loader.getResource(name) != null;
    }

    /** The bytes of the named resource, or null when the app doesn't ship it. */
    public static byte[] loadOptional(String name) {
        return exists(name) ? loadResource(name) : null;
    }
}
