package signals;

import tasks.ResultTask;

/**
 * Stand-in for the ad SDK's signal configuration: the tasks that fetch the settings the signals
 * report. Nothing is fetched here, so both tasks never succeed and the defaults are used.
 */
public class AppConfig {
    public ResultTask settingsTask = new ResultTask();
    public ResultTask baseSettingsTask = new ResultTask();
}
