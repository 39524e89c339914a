/*
 * Static helpers for cross-platform views: padding a custom list with a filler panel, building
 * image and label views in code, and changing haptics, alpha, bitmap and text on a view. Two
 * helpers reach the native view by wrapping it in JavaObject and calling a method by name.
 * _process_globals resets the initialized flag and creates the shared xui instance; _initialize
 * then sets the flag once.
 */
package poseidon.animamenu.Display;

import android.view.HapticFeedbackConstants;
import android.widget.ImageView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;
import b4a.example3.customlistview;

public class xuiviewsutils {
    private static xuiviewsutils mostCurrent = new xuiviewsutils();
    public static B4XViewWrapper.XUI xui = null;
    public static boolean initialized = false;
    public Common common = null;
    public dateutils dateUtils = null;
    public main mainModule = null;
    public starter starterModule = null;
    public serverservice serverServiceModule = null;
    public httputils2service httpUtils2ServiceModule = null;
    public newinst2 newInst2Module = null;
    public b4xcollections b4xCollectionsModule = null;
    /**
     * Adds a filler panel under the last item when the items end above the list's bottom edge. For
     * a list 800 pixels tall whose last item has offset 500 and height 100, the filler is 200
     * pixels minus 3 dip.
     */
    public static String padListViewWithPanel(BA ba, customlistview list, int color) throws Exception {
        // An empty list has no last item to measure, so nothing is added.
        if (list._getsize() == 0) return "";
        final customlistview._clvitem item = list._getrawlistitem(list._getsize() - 1);
        if (item.Offset + item.Panel.getHeight() < list._asview().getHeight()) {
            B4XViewWrapper p = B4XViewWrapper.XUI.CreatePanel((ba.processBA != null ? ba.processBA : ba), "stub");
            p.setColor(color);
            int height = list._asview().getHeight() - item.Offset - item.Panel.getHeight() - Common.DipToCurrent(3);
            // On B4J the filler gets 5 extra pixels.
            if (B4XViewWrapper.XUI.getIsB4J()) height += 5;
            p.SetLayoutAnimated(0, 0, 0, list._asview().getWidth(), height);
            list._add(p, "");
            list._sv.setScrollViewContentHeight((int) (list._sv.getScrollViewContentHeight() - list._getdividersize()));
        }
        return "";
    }
    public static b4ximageview createImageView(BA ba) throws Exception {
        b4ximageview iv = new b4ximageview();
        iv._initialize(ba, Common.Null, "");
        // The 100x100 dip panel serves as the parent passed to _designercreateview. That call
        // receives the property map below: no rounding, FIT resizing, grey background and zero
        // corner radius.
        B4XViewWrapper dummyParent = B4XViewWrapper.XUI.CreatePanel((ba.processBA != null ? ba.processBA : ba), "");
        dummyParent.SetLayoutAnimated(0, 0, 0, Common.DipToCurrent(100), Common.DipToCurrent(100));
        iv._designercreateview(dummyParent.getObject(),
                (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), Common.Null),
                Common.createMap(new Object[]{
                "Round", false, "ResizeMode", "FIT",
                "BackgroundColor", 0xffaaaaaa,
                "CornersRadius", 0}));
        return iv;
    }
    public static B4XViewWrapper createLabelView(BA ba) throws Exception {
        LabelWrapper lbl = new LabelWrapper();
        lbl.Initialize(ba, "");
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), lbl.getObject());
    }
    public static String _initialize(BA ba) throws Exception {
        if (initialized)
            return "";
        initialized = true;
        return "";
    }
    public static String performHapticFeedback(BA ba, B4XViewWrapper v) throws Exception {
        // Ensures the flag is set before the native performHapticFeedback is called by name with
        // the VIRTUAL_KEY constant.
        _initialize(ba);
        JavaObject jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), v.getObject());
        jo.RunMethod("performHapticFeedback", new Object[]{HapticFeedbackConstants.VIRTUAL_KEY});
        return "";
    }
    public static String _process_globals() throws Exception {
        initialized = false;
        xui = new B4XViewWrapper.XUI();
        return "";
    }
    public static String setViewAlpha(BA ba, B4XViewWrapper v, float alpha) throws Exception {
        // Calls the native setAlpha by name with a float; Android views treat 0 as transparent and
        // 1 as opaque.
        JavaObject jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), v.getObject());
        jo.RunMethod("setAlpha", new Object[]{alpha});
        return "";
    }
    public static String setBitmapCentered(BA ba, B4XViewWrapper Target, B4XViewWrapper.B4XBitmapWrapper Image) throws Exception {
        Target.SetBitmap(Image.getObject());

        // Target must wrap an ImageView, or the cast throws; the bitmap is set first and then
        // centred through gravity.
        ImageViewWrapper g = (ImageViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(), (ImageView) Target.getObject());
        g.setGravity(Common.Gravity.CENTER);
        return "";
    }
    public static String setViewText(BA ba, B4XViewWrapper v, Object text) throws Exception {
        // ObjectToCharSequence lets text be any object, not only a string.
        v.setText(BA.ObjectToCharSequence(text));
        return "";
    }
    /**
     * Always throws, since this helper class has no instance object to return.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }
}
