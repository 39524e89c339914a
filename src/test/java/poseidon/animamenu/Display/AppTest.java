/*
 * A Robolectric base for app tests. Before each test it clears the static state B4A keeps per
 * process; after each test it stops the services and any media server. Tests call start to launch
 * the main activity and services, then drive the app with tap, press, get and the idle helpers.
 * Those helpers advance the main looper, because the app's work arrives there, including results
 * posted by background threads. mediaServer and saveSettings let a test point the app at a local
 * server whose answers come from served.
 */
package poseidon.animamenu.Display;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.ServiceHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/** Starts the app as Launch does, once per test, in a process whose globals start afresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public abstract class AppTest {
    /**
     * Set by start, so tests can drive the activity through its life cycle, as pausing does in
     * ExitTest.
     */
    protected ActivityController<main> controller;
    /** What the test's media server serves under /import/, and the paths it was asked for. */
    protected final Map<String, byte[]> served = new HashMap<>();
    /**
     * Counts requests per name, including names missing from served, which are answered 404.
     */
    protected final Map<String, Integer> asked = new HashMap<>();
    private HttpServer media;

    @Before
    public void newProcess() throws Exception {
        // A null processBA makes each component's onCreate rebuild its BA and run the process
        // globals again.
        main.processBA = null;
        main.mostCurrent = null;
        main.isFirst = true;
        main.afterFirstLayout = false;
        starter.processBA = null;
        serverservice.processBA = null;
        // Otherwise dialogs left from an earlier test would still be tracked.
        Msgbox.dialogs.clear();
        set(main.class, "processGlobalsRun", false);
        set(ServiceHelper.StarterHelper.class, "starterCreated", false);
        // the provider keeps the folders of the process it first served, and each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection is the only way to reach it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Launch.prepareDevice();
    }

    @After
    public void stop() {
        Launch.stopServices();
        if (media != null)
            media.stop(0);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected main start() throws Exception {
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(main.class).setup();
        Launch.startServices();
        await(() -> main.mostCurrent != null && main.mostCurrent._activity != null);
        // A further 100 ms lets layout and other posted work run.
        idle(100);
        return controller.get();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds, for 10 s of real time at most. */
    protected static void await(BooleanSupplier condition) throws Exception {
        // A limit in wall-clock time, because idling only moves the looper's fake clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            idle(10);
            // idle advances only the looper, so the short sleep gives real time to other threads
            // such as HTTP transfers.
            Thread.sleep(5);
        }
    }

    /** Idles the main looper for a while of real time, for work on other threads. */
    protected static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Uses await, so the main looper keeps turning for the whole wait.
        await(() -> System.currentTimeMillis() > end);
    }

    /** A GET from another thread, as the point of sale sends it; returns "code body". */
    protected static String get(String url) throws Exception {
        FutureTask<String> request = new FutureTask<>(() -> {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Error responses have no input stream, so a 4xx or 5xx body, such as the 503 message,
            // is read from the error stream.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return c.getResponseCode() + " " + new String(in.readAllBytes(), "UTF-8");
        });
        new Thread(request).start();
        // The request runs on its own thread so await can keep the main looper turning, since
        // whatever the app posts there must run before the answer can come.
        await(request::isDone);
        return request.get();
    }

    /** Starts the test's own media server on a free port. */
    protected int mediaServer() throws Exception {
        // Port 0 lets the system pick a free port, and mediaServer returns the port it picked.
        media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/import/", exchange -> {
            // The name is the path after /import/, so /import/update.txt gives update.txt.
            String name = exchange.getRequestURI().getPath().substring("/import/".length());
            asked.merge(name, 1, Integer::sum);
            byte[] body = served.get(name);
            // A length of -1 sends a 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        media.start();
        return media.getAddress().getPort();
    }

    protected static void saveSettings(String host, int port, String disableVideo) throws Exception {
        Properties p = new Properties();
        // The host goes under the empty key, which is the key starter passes to main._getsetting.
        p.setProperty("", host);
        p.setProperty("port", String.valueOf(port));
        p.setProperty("disablevideo", disableVideo);
        // Written under the name starter keeps in _dbdirname, in the application's external files
        // folder.
        try (OutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "settings.txt"))) {
            p.store(out, null);
        }
    }

    protected static void tap(Object view, int times) {
        for (int i = 0; i < times; i++) {
            ((View) view).performClick();
            // Idles after each click so that each tap's work runs before the next tap.
            idle(50);
        }
    }

    protected static AlertDialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is closed, or when it is not an
        // AlertDialog.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    protected static void press(int button) {
        // Expects a dialog to be showing, and then lets the result event run.
        shownDialog().getButton(button).performClick();
        idle(100);
    }
}
