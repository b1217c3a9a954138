package app.component;

/** Stand-in for a module of the merged SDK's dependency component; it provides nothing here. */
public class FactoryModule {
}
