package inject;

import android.content.Context;
import app.util.ValueSource;

/* Stand-in for the dependency injector's provider of the application context. */
public interface ContextFactory extends ValueSource {
    @Override
    Context get();
}
