package app.component;

/**
 * Stand-in for the merged SDK's dependency component: it holds the modules it was built from and
 * provides nothing else.
 */
public class ExportComponent {
    public final Object[] modules;

    public ExportComponent(FactoryModule factory, Object names, DefaultsModule defaults, UtilityModule utility,
            Object renderer, StylesModule styles, StringsModule strings, SourceModule source, TargetModule target) {
        this.modules = new Object[] {factory, names, defaults, utility, renderer, styles, strings, source, target};
    }
}
