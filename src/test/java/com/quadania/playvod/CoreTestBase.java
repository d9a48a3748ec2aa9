/*
 * Base class for the core manager tests. It builds the managers the way the application component
 * does, against the backend started once per class. Before each test it sets the RxAndroid
 * main-thread scheduler to run work immediately, and makes a bus that records every posted event.
 * It fetches the smart configuration blocking, saves GA's country configuration into preferences,
 * then builds the database, the delivery interactor, ContentManager and AccountManager, whose
 * generated factories receive lambdas as providers. Tests wait for asynchronous results with
 * waitFor and await, which run the main looper until a condition holds or 20 seconds pass.
 */
package com.quadania.playvod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quadania.backend.BackendServer;
import com.quadania.device.DeviceTestRunner;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.interactor.DeliveryInteractor;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.AccountManager_Factory;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.ContentManager_Factory;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.quadania.playvod.modules.ApplicationModule;
import com.quadania.playvod.network.ContentApi;
import com.quadania.playvod.network.SmartConfigApi;
import com.quadania.playvod.network.model.smartconfig.SmartConfigResponse;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.schedulers.Schedulers;

/**
 * Wires the managers the way the application component does, against the backend replacement,
 * with the country configuration of GA stored as the splash screen stores it.
 */
@RunWith(DeviceTestRunner.class)
// the JDK's TLS on both ends, as in the start
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(sdk = 35, application = Application.class)
public abstract class CoreTestBase {
    /**
     * Copy-on-write lets background threads add events while waitFor iterates the list, without a
     * ConcurrentModificationException.
     */
    protected final List<Object> events = new CopyOnWriteArrayList<>();
    protected Application app;
    protected ApplicationModule module;
    protected Gson gson;
    protected OkHttpClient client;
    protected Bus bus;
    protected PreferencesManager prefs;
    protected DatabaseHelper db;
    protected LoadingStateManager loading;
    protected ContentApi contentApi;
    protected SmartConfigApi smartConfigApi;
    protected SmartConfigManager smartConfigManager;
    protected DeliveryInteractor deliveryInteractor;
    protected ContentManager contentManager;
    protected AccountManager accountManager;

    @BeforeClass
    public static void startBackend() {
        // Runs once per test class, before any test's wire step.
        BackendServer.start();                            // its certificate trusted before the app starts
    }

    @Before
    public void wire() {
        // Resetting first is needed because RxAndroid will not register a schedulers hook while
        // another is in place.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                // Work sent to the main thread runs at once on the calling thread, so
                // observeOn(mainThread) needs no looper turn.
                return Schedulers.immediate();
            }
        });
        // AndroidSchedulers caches its main scheduler, and this reset makes it pick up the hook
        // just registered.
        AndroidSchedulers.reset();
        app = RuntimeEnvironment.getApplication();
        module = new ApplicationModule(app);
        gson = module.provideGson();
        client = module.provideOkHttpClient();
        // Each posted event is recorded before normal delivery, so await can find it afterwards.
        bus = new PlayVodBus() {
            @Override
            public void post(Object event) {
                events.add(event);
                super.post(event);
            }
        };
        prefs = new PreferencesManager(app, gson);
        smartConfigApi = module.provideSmartConfigApi(gson, client);
        contentApi = module.provideFreeContentApi(gson, client, app, prefs);
        smartConfigManager = new SmartConfigManager(smartConfigApi, contentApi, prefs);
        // Blocks until the configuration response arrives; single fails unless exactly one item is
        // emitted.
        SmartConfigResponse config = smartConfigManager.getSmartConfigOptions().toBlocking().single();
        smartConfigManager.saveCommonParams(config);
        // GA's country entry is stored as the current country configuration before the database
        // and managers are built.
        prefs.saveCountrySmartConfig(config.getCountryConfig("GA"));
        db = module.provideDBHelper(app);
        loading = module.provideLoadingManager(bus);
        deliveryInteractor = module.provideDeliveryInteractor(module.provideDeliveryApi(gson, client, prefs),
                module.provideVpnApi(gson, client, prefs), db, prefs);
        // The factories take providers, and each lambda returns a field wired above, so the
        // managers share this test's bus, database and preferences.
        contentManager = ContentManager_Factory.create(() -> bus, () -> contentApi, () -> app, () -> db, () -> prefs,
                () -> deliveryInteractor, () -> loading, () -> module.providePicasso(app)).get();
        accountManager = AccountManager_Factory.create(() -> app, () -> module.provideUserDveApi(gson, client, prefs),
                () -> bus, () -> prefs, () -> contentManager, () -> loading).get();
    }

    @After
    public void close() {
        // db stays null if wire failed before reaching it.
        if (db != null) {
            db.close();
        }
        // Removes the immediate-scheduler hook so it does not leak into the next test.
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
    }

    /** Runs the main looper until an event of the type was posted (or 20 s passed). */
    @SuppressWarnings("unchecked")
    protected <T> T await(Class<T> type) {
        // Scans every recorded event and returns the first of the type, so an event from earlier
        // in the test also matches unless the list was cleared.
        return waitFor(() -> {
            for (Object event : events) {
                if (type.isInstance(event)) {
                    return (T) event;
                }
            }
            return null;
        });
    }

    /**
     * A non-null result ends the wait unless it is Boolean.FALSE, so conditions can return either
     * a boolean or the wanted object.
     */
    protected <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Runs main-looper tasks due within the next 50 ms, which delivers work that other
            // threads posted to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                // The short sleep gives background network threads time to progress between
                // checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The timeout message lists every recorded event, to show how far the flow got.
        throw new AssertionError("timed out; events: " + events);
    }
}
