/*
 * Shares one naming server across every test in the JVM and resets per-test state. setUp starts
 * the server lazily on the port parsed from the API_HOST meta-data. It then nulls the static
 * instance field of ApiClient, DataManager and BabyNameDatabase by reflection, empties crashes,
 * and installs a default handler that records uncaught exceptions from any thread without a
 * handler of its own. waitFor polls a test's condition, idling the main looper between checks so
 * that callbacks posted to it from background threads get run.
 */
package com.taldenix.qiming;

import android.net.Uri;
import android.os.Looper;

import com.taldenix.qiming.common.ChineseChecker;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.network.ApiClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import server.NamingServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the naming server stand-in on the port the manifest's API_HOST names, and waiting. */
public final class TestSupport {

    /**
     * Static and never stopped here, so it stays up for later test classes in the same JVM.
     */
    private static NamingServer server;

    /** What crashed a background thread, such as OkHttp's, since the test began. */
    public static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    private TestSupport() {
    }

    /** Starts the server once, and forgets the app's singletons, which hold the last test's database. */
    public static synchronized NamingServer setUp() throws Exception {
        if (server == null) {
            String host = ChineseChecker.getMetaData(RuntimeEnvironment.getApplication(), "API_HOST");
            // Uri.getPort gives -1 when API_HOST names no port.
            server = NamingServer.start(Uri.parse(host).getPort());
        }
        for (Class<?> type : new Class<?>[]{ApiClient.class, DataManager.class, BabyNameDatabase.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
                e.printStackTrace();
            }
        });
        return server;
    }

    /** Runs the main looper until the condition holds: answers come from OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each drain, so a condition that is already true returns
        // after a single final idle.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
