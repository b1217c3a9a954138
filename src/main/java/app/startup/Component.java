package app.startup;

import android.content.Context;

import java.util.List;

/**
 * A component that AppInitializer starts: it makes the component's value and names the components to start before it.
 */
public interface Component {
    Object create(Context context);

    List<Class<? extends Component>> dependencies();
}
