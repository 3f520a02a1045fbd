package com.cyleto.russiantool;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.cyleto.russiantool.core.home.MainActivity;
import com.cyleto.russiantool.core.home.fragment.HomeTabsFragment;
import com.cyleto.russiantool.net.ApiClient;
import com.cyleto.russiantool.util.AppPrefs;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import okhttp3.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/**
 * Screen tests against the server replacement. Retrofit's enqueue() callbacks come on the main
 * thread on a device but on OkHttp's threads on the JVM, so queued calls run from the main looper
 * during a test and OkHttp's own threads are put back after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected static final AppPrefs prefs = AppPrefs.INSTANCE;
    protected Application app;

    @Before
    public void startServerAndApp() throws Exception {
        TestServer.start();
        dispatcher(new Dispatcher(new AbstractExecutorService() {
            public void execute(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
            public void shutdown() { }
            public List<Runnable> shutdownNow() { return new ArrayList<>(); }
            public boolean isShutdown() { return false; }
            public boolean isTerminated() { return false; }
            public boolean awaitTermination(long t, TimeUnit u) { return true; }
        }));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void okHttpThreads() throws Exception {
        dispatcher(new Dispatcher());
    }

    private static void dispatcher(Dispatcher d) throws Exception {
        Field f = ApiClient.class.getDeclaredField("clientBuilder");
        f.setAccessible(true);
        ((OkHttpClient.Builder) f.get(ApiClient.INSTANCE)).dispatcher(d);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and its clock while background work goes on, until done or 15 s. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            Thread.sleep(40);
        }
        return false;
    }

    public static TextView tv(Object root, int id) {
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    public static String text(Object root, int id) {
        return tv(root, id).getText().toString();
    }

    /** The list of the home tab page of that class (a child of HomeTabsFragment). */
    public static ListView homeTabList(MainActivity home, Class<? extends Fragment> page) {
        ListView found = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeTabsFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(p)) found = p.requireView().findViewById(R.id.mListView);
                }
            }
        }
        assertNotNull(page.getSimpleName() + " has no list", found);
        return found;
    }

    /** The latest started activity of that class (home may start others first). */
    protected Intent started(Class<?> activity) {
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) found = i;
        }
        assertNotNull(activity.getSimpleName() + " was not started", found);
        return found;
    }

    protected String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Records the app's local broadcasts of this action from now on. */
    protected List<Intent> broadcasts(String action) {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    /** Whether the server replacement (store: a dictserver* temp folder) keeps a feedback with marker. */
    public static boolean serverGot(String marker) {
        File[] stores = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("dictserver"));
        for (File store : stores == null ? new File[0] : stores) {
            File f = new File(store, "feedback.json");
            try {
                if (f.exists() && new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(marker)) return true;
            } catch (java.io.IOException ignored) {
            }
        }
        return false;
    }
}
