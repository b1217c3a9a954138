/*
 * Creates a new ServiceContext on every get() by reading a Context and two Services from three
 * stored providers. The ContextFactory constructor pairs the given factory with the shared
 * singleton instances of the primary and secondary service factories. The Workbook3 constructor
 * uses the workbook's book and builds config and settings providers around it.
 */
package app.shape;

import android.content.Context;
import di.ContextFactory;
import di.InstanceFactory;
import modules.PrimaryServiceFactory;
import modules.SecondaryServiceFactory;
import modules.Service;
import provider.ValueProvider;
import services.ServiceContext;

public final class ProviderFactory implements InstanceFactory {
    public Object contextProvider;
    public Object configProvider;
    public Object settingsProvider;

    public ProviderFactory(ContextFactory contextFactory) {
        PrimaryServiceFactory sequenceFilter = PrimaryServiceFactory.Holder.INSTANCE;
        SecondaryServiceFactory secondaryFactory = SecondaryServiceFactory.Holder.INSTANCE;
        this.contextProvider = contextFactory;
        this.configProvider = sequenceFilter;
        this.settingsProvider = secondaryFactory;
    }

    @Override
    public final Object get() {
        // Each field is cast to ValueProvider here, so both constructors must store objects of
        // that type.
        return new ServiceContext((Context) ((ValueProvider) this.contextProvider).get(), (Service) ((ValueProvider) this.configProvider).get(), (Service) ((ValueProvider) this.settingsProvider).get());
    }

    public ProviderFactory(Workbook3 workbook3) {
        this.contextProvider = workbook3.book;
        this.configProvider = new ConfigProvider(workbook3);
        this.settingsProvider = new SettingsProvider(workbook3);
    }
}
