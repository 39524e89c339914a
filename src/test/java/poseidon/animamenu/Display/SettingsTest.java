/*
 * Tests the hidden settings dialog and the media it fetches. openSettings taps the download label
 * five times. The download tests then set host and port, press OK and wait until the closing
 * dialog's message starts with the video result. Served bytes are compared with the files in the
 * app's files dir, and the saved properties are read back. The remaining tests write the media
 * directly with downloaded, start the app, and check how the logo, background and video are shown.
 * The video is sized by the frame the metadata shadow reports.
 */
package poseidon.animamenu.Display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;

import anywheresoftware.b4a.objects.SimpleExoPlayerWrapper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

public class SettingsTest extends AppTest {
    /**
     * Toast and dialog texts the app shows, compared exactly. Each OK_ and FAILED_ pair differs
     * only in its last word.
     */
    private static final String OK_LOGO = "\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Logo \u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2";
    private static final String OK_BACKGROUND = "\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Background \u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2";
    private static final String FAILED_LOGO = "\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Logo \u03b1\u03bd\u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2";
    private static final String FAILED_BACKGROUND = "\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Background \u03b1\u03bd\u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2";
    /**
     * Only a prefix: the result word follows it, so it is checked with startsWith.
     */
    private static final String VIDEO = "\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Video ";

    /**
     * Encodes a solid-colour PNG, so tests can serve or write real image bytes and later check a
     * pixel.
     */
    private static byte[] png(int width, int height, int color) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    private static String closingMessage() {
        // Empty when no dialog is shown, so the text can be polled without a null check.
        return shownDialog() == null ? "" : String.valueOf(shadowOf(shownDialog()).getMessage());
    }

    private main openSettings() throws Exception {
        main m = start();
        // Four taps must leave the dialog closed. One more tap, the fifth, opens it.
        tap(m._lbldownload.getObject(), 4);
        assertNull(shownDialog());
        tap(m._lbldownload.getObject(), 1);
        assertNotNull(shownDialog());
        return m;
    }

    @Test
    public void fiveTapsOpenTheSavedSettingsAndFourDoNot() throws Exception {
        saveSettings("127.0.0.1", 8123, "Off");
        main m = openSettings();
        assertEquals("127.0.0.1", m._fieldfirstname._gettext());
        assertEquals("8123", m._fieldlastname._gettext());
        assertEquals("Host", m._fieldfirstname._textfield.getHint().toString());
        assertEquals("Port", m._fieldlastname._textfield.getHint().toString());
        assertFalse(m._disable_video.getChecked());
        assertEquals("Anima Display \u0388\u03ba\u03b4\u03bf\u03c3\u03b7 : 1", m._version.getText().toString());
    }

    @Test
    public void okSavesTheServerAndDownloadsTheMediaInTurn() throws Exception {
        served.put("logo.png", png(200, 50, 0xffc82828));
        served.put("background.png", png(64, 40, 0xff287a3c));
        served.put("video.mp4", new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
        int port = mediaServer();
        main m = openSettings();
        m._fieldfirstname._settext("127.0.0.1");
        m._fieldlastname._settext(String.valueOf(port));
        m._disable_video.setChecked(false);
        // OK starts the downloads in turn, ending with the video. Once the video message appears,
        // the logo and background toasts have already been shown.
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> closingMessage().startsWith(VIDEO));
        assertTrue(closingMessage().startsWith(VIDEO + "\u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2"));
        assertTrue(ShadowToast.showedToast(OK_LOGO));
        assertTrue(ShadowToast.showedToast(OK_BACKGROUND));
        for (String name : new String[] {"logo.png", "background.png", "video.mp4"})
            assertArrayEquals(served.get(name), Files.readAllBytes(file(name).toPath()));
        Properties saved = new Properties();
        saved.load(Files.newInputStream(new File(starter._externaldir, starter._dbdirname).toPath()));
        // The host is read back from the property with the empty key, next to port and
        // disablevideo.
        assertEquals("127.0.0.1", saved.getProperty(""));
        assertEquals(String.valueOf(port), saved.getProperty("port"));
        assertEquals("Off", saved.getProperty("disablevideo"));
    }

    @Test
    public void withTheServerDownEachDownloadFails() throws Exception {
        int closed;
        // Binding port 0 takes a free port. Closing it at once leaves nothing listening there, so
        // every download's connection fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        main m = openSettings();
        m._fieldfirstname._settext("127.0.0.1");
        m._fieldlastname._settext(String.valueOf(closed));
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> closingMessage().startsWith(VIDEO));
        assertTrue(closingMessage().startsWith(VIDEO + "\u03b1\u03bd\u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2"));
        assertTrue(ShadowToast.showedToast(FAILED_LOGO));
        assertTrue(ShadowToast.showedToast(FAILED_BACKGROUND));
        // A failed download leaves no logo file behind.
        assertFalse(file("logo.png").exists());
    }

    /** The downloaded media, and a video whose frame the device reads as width x height. */
    private static void downloaded(int width, int height, boolean playable) throws Exception {
        Files.write(file("logo.png").toPath(), png(200, 50, 0xffc82828));
        Files.write(file("background.png").toPath(), png(64, 40, 0xff287a3c));
        Files.write(file("video.mp4").toPath(), new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
        // disablevideo Off is what shows as an unchecked box, so the next start is expected to
        // play the video.
        saveSettings("127.0.0.1", 1, "Off");
        ShadowMediaMetadataRetriever.addFrame(file("video.mp4").toString(), 0, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // Without media info the player shadow cannot play the file, which is the case
        // aVideoThatCannotBePlayedSaysSo relies on.
        if (playable)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file("video.mp4").toString()), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    private static MediaPlayer player() throws Exception {
        // The wrapper's MediaPlayer is in a private field, so reflection reads it to check playing
        // and looping.
        Field f = SimpleExoPlayerWrapper.class.getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(main._player);
    }

    @Test
    public void theNextStartShowsTheMediaAndPlaysTheVideoByItsFrame() throws Exception {
        downloaded(1280, 720, true);
        main m = start();
        assertEquals(200, ((BitmapDrawable) ((View) m._lblparag.getObject()).getBackground()).getBitmap().getWidth());
        assertEquals("", m._lblparag.getObject().getText().toString());
        Bitmap back = ((BitmapDrawable) ((View) m._activity.getObject()).getBackground()).getBitmap();
        assertEquals(0xff287a3c, back.getPixel(0, 0));
        assertTrue(m._simpleexoplayerview1.getVisible());
        assertTrue(player().isPlaying());
        assertTrue(player().isLooping());
        // A landscape frame gives a full-width view 320 high, centred vertically: (800 - 320) / 2
        // = 240.
        assertEquals(1280, m._simpleexoplayerview1.getWidth());
        assertEquals(320, m._simpleexoplayerview1.getHeight());
        assertEquals(240, m._simpleexoplayerview1.getTop());
    }

    @Test
    public void aPortraitVideoTakesTheWholeHeight() throws Exception {
        downloaded(720, 1280, true);
        main m = start();
        // A frame taller than it is wide fills the whole 800-pixel height from the top.
        assertEquals(800, m._simpleexoplayerview1.getHeight());
        assertEquals(0, m._simpleexoplayerview1.getTop());
    }

    @Test
    public void aVideoThatCannotBePlayedSaysSo() throws Exception {
        downloaded(1280, 720, false);
        start();
        // The closing dialog carries the player error, and playback never starts.
        assertTrue(closingMessage().startsWith("\u03a5\u03c0\u03ae\u03c1\u03be\u03b5 \u03c3\u03c6\u03ac\u03bb\u03bc\u03b1 \u03bc\u03b5 \u03c4\u03bf\u03bd media player"));
        assertFalse(player().isPlaying());
    }
}
