package app.chart3;

import app.component.SourceModule;
import app.component.TargetModule;

/**
 * The builder of the merged SDK's component: it takes the source and target modules and builds
 * the component.
 */
public interface TaskResult {
    TaskResult withTarget(TargetModule target);

    TaskResult withSource(SourceModule source);

    Object build();
}
