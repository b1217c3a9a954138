package signals;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for the ad SDK's signal configuration: the tasks that fetch the settings the signals
 * report. Nothing is fetched here, so both tasks never succeed and the defaults are used.
 */
public class AppConfig {
    public Task settingsTask = new TaskCompletionSource().getTask();
    public Task baseSettingsTask = new TaskCompletionSource().getTask();
}
