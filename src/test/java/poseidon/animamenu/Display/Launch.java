/*
 * Runs the app in Robolectric as a live session rather than a check of results. run restores the
 * saved device files and calls prepareDevice, so the media shadows know the video before the
 * activity is built. It then loops: it starts queued services, logs started activities, acts on
 * new input and advances the main looper by the real time elapsed. The loop shares two pieces of
 * state. The static services list is filled by startServices and emptied by stopServices.
 * inputRead is the byte offset in the input file already handled.
 */
package poseidon.animamenu.Display;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host of the app here, in the device's place: a landscape tablet with its storage mounted. It
 * grants what the app asks for, starts the services that the app starts, and idles the main looper
 * in real time until the activity finishes, the app ends its process or -Dseconds pass, writing the
 * screen to target/screen.png every second. Lines appended to target/input are the user's hand:
 * "tap X Y" (pixels of screen.png), "text WORDS" (typed into the focused field) and "back". The
 * app's files stay in target/device between starts, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class Launch {
    /**
     * Controllers of the services started so far, kept so stopServices can destroy them when the
     * session ends.
     */
    static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * Bytes of target/input already handled. input resumes from here, so each pass reads only what
     * was appended since the last one.
     */
    private long inputRead;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        File device = new File("target/device");
        // Restores the files saved by a previous session before the activity starts, so the app
        // finds its earlier downloads.
        copy(new File(device, "files"), app.getFilesDir());
        copy(new File(device, "external"), app.getExternalFilesDir(null));
        prepareDevice();
        // Input from an earlier session is deleted so it is not replayed, matching inputRead's
        // starting value of 0.
        new File("target/input").delete();
        main activity = Robolectric.buildActivity(main.class).setup().get();
        long start = System.currentTimeMillis(), last = start, shot = 0;
        // -Dseconds is read as a Long system property with a default of 300, so the session stops
        // after five minutes unless told otherwise.
        while (!activity.isFinishing() && !ShadowProcess.wasKilled(Process.myPid())
                && last - start < Long.getLong("seconds", 300) * 1000) {
            startServices();
            // Activities the app starts are drained from the shadow's queue and logged, not
            // launched.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
                System.out.println("Host: the app starts " + i);
            input(activity);
            long now = System.currentTimeMillis();
            // Idles the looper for exactly the wall-clock time since the last pass, keeping the
            // app's timers in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            // shot starts at 0, so the first pass already writes a screenshot and saves the files.
            // After that this happens about once a second.
            if (now - shot >= 1000) {
                shot = now;
                screen(activity);
                copy(app.getFilesDir(), new File(device, "files"));
                copy(app.getExternalFilesDir(null), new File(device, "external"));
            }
            // The 20 ms pause keeps the loop from spinning. Each pass then idles the looper by
            // roughly that plus the time the work took.
            Thread.sleep(20);
        }
        screen(activity);
        stopServices();
    }

    /**
     * Mounts the storage, grants the app's permissions and describes the downloaded video to the
     * media shadows by its frame size, which the device would read from the file.
     */
    static void prepareDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File video = new File(app.getFilesDir(), "video.mp4");
        // With no downloaded video there is nothing to describe.
        if (!video.exists())
            return;
        byte[] b = Files.readAllBytes(video.toPath());
        // Scans for the four bytes tkhd, starting at 4 so the 32-bit box size stored just before
        // them can be read. That size counts from the size field itself, so end is the first byte
        // after the box.
        for (int i = 4; i + 4 <= b.length; i++) {
            if (b[i] == 't' && b[i + 1] == 'k' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                // Width and height are the box's last two 32-bit words, in 16.16 fixed point, and
                // >> 16 keeps the whole part. For example, a box at 100 with size 92 ends at 192,
                // and 0x05000000 read at 184 gives a width of 1280.
                int end = i - 4 + readInt(b, i - 4), width = readInt(b, end - 8) >> 16, height = readInt(b, end - 4) >> 16;
                // A match with zero width or height is skipped and the scan continues to the next
                // one.
                if (width > 0 && height > 0) {
                    ShadowMediaMetadataRetriever.addFrame(video.toString(), 0, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
                    // The player shadow is told the file lasts 10000 ms and has no preparation
                    // delay.
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.toString()), new ShadowMediaPlayer.MediaInfo(10000, 0));
                    return;
                }
            }
        }
    }

    private static int readInt(byte[] b, int at) {
        // Big-endian: the byte at at is the most significant. & 0xff stops negative bytes from
        // sign-extending over the higher bits.
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | b[at + 3] & 0xff;
    }

    @SuppressWarnings("unchecked")
    static void startServices() throws Exception {
        // Drains every service start queued since the last pass, so each intent is started once.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            // Each service is created and then given one start command with flags 0 and start id
            // 1.
            services.add(Robolectric.buildService(c, i).create().startCommand(0, 1));
        }
    }

    static void stopServices() {
        for (ServiceController<? extends Service> s : services)
            s.destroy();
        services.clear();
    }

    private static void copy(File from, File to) throws Exception {
        // listFiles returns null when from does not exist, as before the first save. The loop then
        // copies nothing, but to is still created.
        File[] files = from.listFiles();
        to.mkdirs();
        for (int i = 0; files != null && i < files.length; i++)
            if (files[i].isFile())
                Files.copy(files[i].toPath(), new File(to, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The window on top: the last dialog shown, else the activity's. */
    private static View top(Activity a) {
        // Starts from the activity's window. Each dialog still showing replaces it, so the last
        // showing one in the shadow's list wins.
        View top = a.getWindow().getDecorView();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                top = d.getWindow().getDecorView();
        return top;
    }

    private static int[] offset(Activity a, View window) {
        View screen = a.getWindow().getDecorView();
        // Dialog windows are taken as centred on the screen, so the offset is half the size
        // difference. For example, a 600x400 dialog on 1280x800 sits at (340, 200).
        return window == screen ? new int[2] : new int[] {(screen.getWidth() - window.getWidth()) / 2, (screen.getHeight() - window.getHeight()) / 2};
    }

    private void input(Activity a) throws Exception {
        File f = new File("target/input");
        // Nothing new since the last pass: the file is missing, with length 0, or has not grown.
        if (f.length() <= inputRead)
            return;
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(inputRead);
            for (String line; (line = in.readLine()) != null; ) {
                // RandomAccessFile.readLine turns each byte into one char. Re-reading those chars
                // as ISO-8859-1 bytes and decoding them as UTF-8 restores non-ASCII text.
                // Splitting into at most three words keeps the rest of a text line together.
                String[] w = new String(line.getBytes("ISO-8859-1"), "UTF-8").trim().split(" ", 3);
                View top = top(a);
                int[] at = offset(a, top);
                if (w[0].equals("tap")) {
                    long t = SystemClock.uptimeMillis();
                    // screen.png coordinates are shifted into the top window. On the 600x400
                    // dialog above, tap 400 300 becomes (60, 100).
                    float x = Float.parseFloat(w[1]) - at[0], y = Float.parseFloat(w[2]) - at[1];
                    // A down and an up at the same point, 50 ms apart, make one tap.
                    top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    top.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                } else if (w[0].equals("text") && top.findFocus() instanceof EditText) {
                    ((EditText) top.findFocus()).append(line.trim().substring(5));
                } else if (w[0].equals("back")) {
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            }
            // The next call resumes from the end of what this one read.
            inputRead = in.getFilePointer();
        }
    }

    private static void screen(Activity a) throws Exception {
        View screen = a.getWindow().getDecorView();
        // The bitmap is the size of the activity's window. Showing dialogs are drawn over it at
        // their centred offset, and save/restore stops each translate from shifting the next
        // dialog.
        Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        screen.draw(c);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View w = d.getWindow().getDecorView();
                int[] at = offset(a, w);
                c.save();
                c.translate(at[0], at[1]);
                w.draw(c);
                c.restore();
            }
        }
        // The PNG is written under the .part name and then moved over screen.png in one step, so
        // screen.png is never the file being written.
        try (FileOutputStream out = new FileOutputStream("target/screen.png.part")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.move(new File("target/screen.png.part").toPath(), new File("target/screen.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
