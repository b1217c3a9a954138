/*
 * Assembles a Cell2 from nine providers: each get call reads the context, resolves five providers
 * right away and wraps three through LazyValues.lazy, then passes them all to the Cell2
 * constructor. Providers are kept as Object and cast back on each call.
 */
package app.layout;

import android.content.Context;

import app.util.Cell2;
import app.util.Color2;
import app.util.ColorScale;
import app.util.ContextSource;
import app.util.FloatingShape;
import app.util.Options2;
import app.util.ServiceConfig;

import binding.Bindable;
import inject.BindableRef;
import inject.LazyValue;
import inject.LazyValues;

public final class ServiceAssembler implements Bindable {
    public final Object contextProvider;
    public final Object primaryProvider;
    public final Object secondaryProvider;
    public final Object tertiaryProvider;
    public final Object dataProvider;
    public final Object storageProvider;
    public final Object schedulerProvider;
    public final Object executorProvider;
    public final Object configProvider;

    /**
     * A provider of the wrong kind is only detected in get, as a ClassCastException.
     */
    public ServiceAssembler(ContextSource context, Bindable primary, Bindable secondary, BindableRef tertiary, Bindable data, Bindable storage, Bindable scheduler, Bindable executor, Bindable config) {
        this.contextProvider = context;
        this.primaryProvider = primary;
        this.secondaryProvider = secondary;
        this.tertiaryProvider = tertiary;
        this.dataProvider = data;
        this.storageProvider = storage;
        this.schedulerProvider = scheduler;
        this.executorProvider = executor;
        this.configProvider = config;
    }

    /**
     * Each call builds a new Cell2; tertiary, scheduler and executor go to LazyValues.lazy instead
     * of having get called here, while the others are resolved in the order shown and cast to the
     * types Cell2 takes.
     */
    @Override
    public final Object get() {
        Context ctx = ((ContextSource) this.contextProvider).context();
        Object primary = ((Bindable) this.primaryProvider).get();
        Object secondary = ((Bindable) this.secondaryProvider).get();
        LazyValue tertiary = LazyValues.lazy((Bindable) this.tertiaryProvider);
        Object data = ((Bindable) this.dataProvider).get();
        Object storage = ((Bindable) this.storageProvider).get();
        LazyValue scheduler = LazyValues.lazy((Bindable) this.schedulerProvider);
        LazyValue executor = LazyValues.lazy((Bindable) this.executorProvider);
        Object config = ((Bindable) this.configProvider).get();
        return new Cell2(ctx, (FloatingShape) primary, (Color2) secondary, tertiary, (ColorScale) data, (Options2) storage, scheduler, executor, (ServiceConfig) config);
    }
}
