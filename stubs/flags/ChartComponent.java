package flags;

/**
 * Stand-in for the merged SDK's flag-accessor role as LayoutHelper implements it: the flag's
 * current value.
 */
public interface ChartComponent {
    Object getValue();
}
