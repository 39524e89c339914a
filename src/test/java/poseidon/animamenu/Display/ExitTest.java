/*
 * Tests leaving the app. Five taps on the exit label ask a question; yes finishes the activity,
 * and no only closes the dialog. The back key alone does not finish the activity, and pausing it
 * kills the process.
 */
package poseidon.animamenu.Display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class ExitTest extends AppTest {
    private main askToLeave() throws Exception {
        main m = start();
        // Four taps are not enough: the question appears only on the fifth.
        tap(m._lblexit.getObject(), 4);
        assertNull(shownDialog());
        tap(m._lblexit.getObject(), 1);
        // Compares the dialog's exact message with the app's question text.
        assertEquals("\u0388\u03be\u03bf\u03b4\u03bf\u03c2 \u03b1\u03c0\u03cc \u03c4\u03b7\u03bd \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ae;",
                shadowOf(shownDialog()).getMessage().toString());
        return m;
    }

    @Test
    public void yesClosesTheApp() throws Exception {
        main m = askToLeave();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(m.isFinishing());
    }

    @Test
    public void noKeepsItAsItWas() throws Exception {
        main m = askToLeave();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shownDialog());
        assertFalse(m.isFinishing());
    }

    @Test
    public void theBackKeyIsSwallowed() throws Exception {
        main m = start();
        // Sends both key-down and key-up, as a real back press does.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertFalse(m.isFinishing());
    }

    @Test
    public void leavingTheAppEndsIt() throws Exception {
        start();
        controller.pause();
        // Robolectric's process shadow records the kill, so the test can see it without the test
        // run ending.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
