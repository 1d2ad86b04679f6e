package app.lifecycle;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import store.Store;
import storeimpl.DefaultStore;
import version.AppVersion;

/**
 * Owns a single store and main-thread scope that every getter hands out.
 */
public final class AppHost
{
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
        // Same literal as BuildConfig.VERSION_NAME with no link between them, so a version bump
        // must change both.
        return new AppVersion("10.19.0");
    }

    public final Store getStore()
    {
        return store;
    }
}
