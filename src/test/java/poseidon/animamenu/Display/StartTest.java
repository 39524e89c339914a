/*
 * Checks what the main activity shows at start. The layout must be bound to its fields and scaled
 * by the designer formula in scale. The text size depends on the screen, the default background is
 * used and the video view is hidden. Without storage permission the app must close. One test
 * switches to a 360x640dp portrait phone, and the others check a 1280-wide landscape screen.
 */
package poseidon.animamenu.Display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {
    /** The designer's scale: the screen against the standard one, at a rate of 0.3. */
    private static double scale() {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // On a 1280x800dp screen this is 1 + 0.3 * (2080 / 750 - 1), about 1.532.
        return 1 + 0.3 * ((dm.widthPixels + dm.heightPixels) / (750 * dm.density) - 1);
    }

    @Test
    public void loadsBindsAndScalesTheLayoutOnTheDefaultBackground() throws Exception {
        main m = start();
        assertEquals(m.findViewById(R.id.lblproduct2), m._lblproduct2.getObject());
        assertEquals(m.findViewById(R.id.lblexit), m._lblexit.getObject());
        // 420 * 1.532 truncates to 643. The label is centred, so its left is 640 - 643 / 2 = 640 -
        // 321 = 319.
        int width = (int) (420 * scale());
        assertEquals(width, m._lblproduct2.getWidth());
        // A line's background is 0.988 of its label's width, truncated.
        assertEquals((int) (width * 0.988), m._productbck2.getWidth());
        assertEquals(640 - width / 2, m._lblproduct2.getLeft());
        assertEquals(60, m._lblproduct2.getHeight());
        assertEquals(1280 - m._lblexit.getWidth(), m._lblexit.getLeft());
        // landscape: the price grows by 15% of the height, the lines start that far down
        assertEquals(55 + 120, m._lblprice.getHeight());
        assertEquals(120, main._moveoffset);
        assertEquals(View.INVISIBLE, ((View) m._lblproduct2.getObject()).getVisibility());
        assertFalse(m._simpleexoplayerview1.getVisible());
        Bitmap back = ((BitmapDrawable) ((View) m._activity.getObject()).getBackground()).getBitmap();
        assertEquals(64, back.getWidth());
        assertEquals(0xff2e4a62, back.getPixel(0, 0));
    }

    @Test
    public void aTabletTakesTheLargeText() throws Exception {
        main m = start();
        // 33 on this tablet screen, against 17 on the phone in the next test.
        assertEquals(33, main._textsize);
        assertEquals(33f, m._lblproduct2.getObject().getTextSize(), 0.01);
        assertEquals(48f, m._lblprice.getObject().getTextSize(), 0.01);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void aPhoneTakesTheSmallTextAndThePortraitSizes() throws Exception {
        main m = start();
        assertEquals(17, main._textsize);
        assertEquals(17f, m._lblproduct2.getObject().getTextSize(), 0.01);
        assertEquals(32, m._lblparag.getHeight());
        assertEquals(55 + 64, m._lblprice.getHeight());
    }

    @Test
    public void withoutStoragePermissionItSaysSoAndCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main m = start();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(m.isFinishing());
        // Answers request code 1 with -1, PERMISSION_DENIED. After the looper idles, the app shows
        // its error toast and finishes.
        m.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
        idle(100);
        assertEquals("\u03a3\u03c6\u03ac\u03bb\u03bc\u03b1!", ShadowToast.getTextOfLatestToast());
        assertTrue(m.isFinishing());
    }
}
