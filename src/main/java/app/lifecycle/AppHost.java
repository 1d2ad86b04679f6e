/*
 * Holds one store and one coroutine scope per host instance and builds version info from the
 * build's version name.
 */
package app.lifecycle;

import com.main.mirobex.BuildConfig;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import store.Store;
import storeimpl.DefaultStore;
import version.AppVersion;

public final class AppHost
{
    /**
     * Exposed both directly and through getStore, which returns this same instance typed as Store.
     */
    public final DefaultStore store = new DefaultStore();

    // Supervisor scope running on the immediate main dispatcher
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(
        SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate())
    );

    public final CoroutineScope getScope()
    {
        return scope;
    }

    public final AppVersion getVersionInfo()
    {
        // Builds a new AppVersion on each call rather than caching one.
        return new AppVersion(BuildConfig.VERSION_NAME);
    }

    public final Store getStore()
    {
        return store;
    }
}
