package app.config;

/**
 * Stand-in for the merged SDK's flag-accessor interface (an object that hands out its
 * configuration flag value); UtilityHelper implements it.
 */
public interface ChartComponent {
    Object getConfig();
}
