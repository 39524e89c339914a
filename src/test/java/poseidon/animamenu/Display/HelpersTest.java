/*
 * Robolectric tests of small display helpers: an animation wrapper whose events come back to
 * static subs of this class, list padding with a filler panel, view helpers from xuiviewsutils,
 * and the scaling done by the search template's designer script. Every test shares one BA, built
 * fresh in caller before it. That BA loads this class's subs so that events raised for the "Anim"
 * name land in the events list. The list is static, so caller empties it first.
 */
package poseidon.animamenu.Display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;

import b4a.example3.customlistview;

import com.quadania.wrapper.android.view.animations.Wrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import poseidon.animamenu.Display.designerscripts.LS_searchtemplate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@SuppressWarnings("deprecation")
public class HelpersTest {
    /**
     * Static because the subs that record into it are static and are reached by name through the
     * BA; caller clears it so one test's events cannot leak into the next.
     */
    private static final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private BA ba;

    // the caller's subs for the animation's events
    public static void _anim_animationstart() {
        events.add("start");
    }

    public static void _anim_animationend() {
        events.add("end");
    }

    public static void _anim_animationcancel() {
        events.add("cancel");
    }

    @Before
    public void caller() {
        events.clear();
        // Built per test against the Robolectric application. loadHtSubs then registers the static
        // _anim_ subs, which the wrapper raises for the "Anim" name given to Initialize.
        ba = new BA(RuntimeEnvironment.getApplication(), null, null, "poseidon.animamenu.Display", "poseidon.animamenu.Display.HelpersTest");
        ba.loadHtSubs(HelpersTest.class);
    }

    @Test
    public void anAnimationRaisesItsStartAndEndAndStopCancelsIt() {
        // Animates a bare view for 500 ms. Start is raised at once and end after the looper passes
        // the duration. A fade-out stopped early with Stop(true) then raises cancel.
        Wrapper anim = new Wrapper();
        anim.Initialize(ba, "Anim");
        assertFalse(anim.IsInitialized());
        anim.setDuration(500L);
        View v = new View(RuntimeEnvironment.getApplication());
        anim.Animate(v);
        assertTrue(anim.IsRunning());
        assertEquals(List.of("start"), events);
        // 600 ms is past the 500 ms duration, so by now the animation has finished and raised end.
        AppTest.idle(600);
        assertFalse(anim.IsRunning());
        assertEquals(List.of("start", "end"), events);
        anim.setTechniques(anim.TECHNIQUES_FADE_OUT);
        anim.Animate(v);
        anim.Stop(true);
        assertFalse(anim.IsRunning());
        assertTrue(events.contains("cancel"));
    }

    /**
     * Builds a 400x800 list and adds one 400-wide panel per given height, in order. With no
     * heights the list stays empty.
     */
    private customlistview list(int... itemHeights) {
        customlistview list = new customlistview();
        list._initialize(ba, null, "");
        list._asview().SetLayoutAnimated(0, 0, 0, 400, 800);
        for (int h : itemHeights) {
            B4XViewWrapper p = B4XViewWrapper.XUI.CreatePanel(ba, "");
            p.SetLayoutAnimated(0, 0, 0, 400, h);
            list._add(p, "");
        }
        return list;
    }

    @Test
    public void aListEndingAboveItsBottomGetsOneFillerAndOthersNone() throws Exception {
        // Two 200-pixel items leave room at the bottom, so one filler item is appended. Its
        // expected height is 800 - 202 - 200 - 3 = 395. It takes the list's full 400 width and the
        // given colour as its background.
        customlistview list = list(200, 200);
        xuiviewsutils.padListViewWithPanel(ba, list, 0xffff0000);
        assertEquals(3, list._getsize());
        B4XViewWrapper filler = list._getrawlistitem(2).Panel;
        assertEquals(800 - 202 - 200 - 3, filler.getHeight());
        assertEquals(400, filler.getWidth());
        assertEquals(0xffff0000, ((ColorDrawable) ((View) filler.getObject()).getBackground()).getColor());
        // The expected scroll content height works out to 404 + 395 + 2 - 2 = 799.
        assertEquals(404 + 395 + 2 - 2, list._sv.getScrollViewContentHeight());

        // An empty list, and one whose four 200-pixel items already fill the 800 pixels, both keep
        // their size: no filler is added to either.
        customlistview empty = list();
        xuiviewsutils.padListViewWithPanel(ba, empty, 0xffff0000);
        assertEquals(0, empty._getsize());
        customlistview full = list(200, 200, 200, 200);
        xuiviewsutils.padListViewWithPanel(ba, full, 0xffff0000);
        assertEquals(4, full._getsize());
    }

    @Test
    public void theViewHelpersChangeTheViewTheyAreGiven() throws Exception {
        // createImageView gives a 100-wide base with a gradient background and an inner image
        // scaled FIT_CENTER. setBitmapCentered later switches that scale type to CENTER.
        b4ximageview iv = xuiviewsutils.createImageView(ba);
        assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) iv._iv.getObject()).getScaleType());
        assertEquals(0xffaaaaaa, ((GradientDrawable) ((View) iv._mbase.getObject()).getBackground()).getColor().getDefaultColor());
        assertEquals(100, iv._mbase.getWidth());

        B4XViewWrapper label = xuiviewsutils.createLabelView(ba);
        // The double is expected to be rendered as the text 12.5.
        xuiviewsutils.setViewText(ba, label, 12.5);
        assertEquals("12.5", ((TextView) label.getObject()).getText().toString());
        xuiviewsutils.setViewAlpha(ba, label, 0.5f);
        assertEquals(0.5f, ((View) label.getObject()).getAlpha(), 0);
        xuiviewsutils.performHapticFeedback(ba, label);
        assertEquals(1, shadowOf((View) label.getObject()).lastHapticFeedbackPerformed());

        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        B4XViewWrapper.B4XBitmapWrapper b = new B4XViewWrapper.B4XBitmapWrapper();
        b.setObject(image);
        xuiviewsutils.setBitmapCentered(ba, iv._iv, b);
        // assertSame requires the very Bitmap object passed in to end up in the ImageView's
        // drawable.
        assertSame(image, ((BitmapDrawable) ((ImageView) iv._iv.getObject()).getDrawable()).getBitmap());
        assertEquals(ImageView.ScaleType.CENTER, ((ImageView) iv._iv.getObject()).getScaleType());
    }

    @Test
    public void theSearchTemplateOnlyScalesItsViews() throws Exception {
        // A 100x50 text view at (10, 20) with 20-pixel text goes through LS_general. The script
        // must multiply each of these by the designer scale f and do nothing more.
        TextView v = new TextView(app);
        v.setLayoutParams(new AbsoluteLayout.LayoutParams(100, 50, 10, 20));
        v.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 20);
        HashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new HashMap<>();
        views.put("v", new LayoutBuilder.ViewWrapperAndAnchor((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), v)));
        LS_searchtemplate.LS_general(ba, null, null, new HashMap<>(), views, 1280, 800, 1f);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // On this 1280x800dp screen, pixels over density sum to 2080, so f = 1 + 0.3 * (2080 / 750
        // - 1), about 1.532. The expected values are then x 15, y 30, width 153, height 76 and
        // text size about 30.6.
        double f = 1 + 0.3 * ((dm.widthPixels + dm.heightPixels) / (750 * dm.density) - 1);
        AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
        assertEquals((int) (10 * f), p.x);
        assertEquals((int) (20 * f), p.y);
        assertEquals((int) (100 * f), p.width);
        assertEquals((int) (50 * f), p.height);
        assertEquals(20 * f, v.getTextSize(), 0.01);
    }
}
