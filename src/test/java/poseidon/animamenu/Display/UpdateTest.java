package poseidon.animamenu.Display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

public class UpdateTest extends AppTest {
    private static final String NEW_VERSION = "\u03a5\u03c0\u03ac\u03c1\u03c7\u03b5\u03b9 \u03bd\u03ad\u03b1 \u03b4\u03b9\u03b1\u03b8\u03ad\u03c3\u03b9\u03bc\u03b7 \u03ad\u03ba\u03b4\u03bf\u03c3\u03b7";
    /**
     * Four bytes that begin a ZIP local file header. installs() compares the downloaded file to
     * them byte for byte.
     */
    private final byte[] apk = {'P', 'K', 3, 4};

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Serves "version=<version>" plus the APK, saves settings that point at the test's media
     * server, and starts the activity. It returns once the update status is _ok_newerapk or any
     * higher value, after a further settle so that a dialog has time to show.
     */
    private main startAgainst(String version) throws Exception {
        served.put("update.txt", ("version=" + version + "\n").getBytes("UTF-8"));
        served.put("poseidon.animamenu.Display.apk", apk);
        saveSettings("127.0.0.1", mediaServer(), "");
        main m = start();
        await(() -> m._appupdate._status >= m._appupdate._ok_newerapk);
        settle(300);
        return m;
    }

    private void installs() throws Exception {
        // Waits for the next started activity. It must be a VIEW intent with the APK MIME type and
        // a content: URI. The file in starter._externaldir must hold exactly the served bytes.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertArrayEquals(apk, Files.readAllBytes(new File(starter._externaldir, "poseidon.animamenu.Display.apk").toPath()));
    }

    @Test
    public void aNewerVersionAsksThenDownloadsAndInstalls() throws Exception {
        startAgainst("2");
        assertEquals(NEW_VERSION, shadowOf(shownDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        installs();
    }

    @Test
    public void withoutUnknownSourcesItSendsTheUserToTheSettingFirst() throws Exception {
        // With install requests refused, the positive button must first open the unknown-sources
        // setting for this package rather than the installer.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        startAgainst("2");
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent setting = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", setting.getAction());
        assertEquals("package:poseidon.animamenu.Display", setting.getDataString());
        // Granting the permission and cycling the activity through pause and resume must carry on
        // to the install. ShadowProcess must record no killProcess of this process.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        installs();
    }

    @Test
    public void theSameVersionAsksNothing() throws Exception {
        main m = startAgainst("1");
        assertNull(shownDialog());
        // Version "1" must show no dialog, asked must hold no key for the APK file name, and the
        // activity must not be finishing.
        assertFalse(asked.containsKey("poseidon.animamenu.Display.apk"));
        assertFalse(m.isFinishing());
    }

    @Test
    public void anUnreachableServerLeavesTheAppRunning() throws Exception {
        int closed;
        // Binding to port 0 takes a free port. Closing the socket leaves that port with no
        // listener, so the update check's connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        saveSettings("127.0.0.1", closed, "");
        main m = start();
        // No status is awaited here, because the check never reaches a newer-apk result. The test
        // settles for a fixed time and then expects no dialog.
        settle(1000);
        assertNull(shownDialog());
        assertFalse(m.isFinishing());
    }
}
