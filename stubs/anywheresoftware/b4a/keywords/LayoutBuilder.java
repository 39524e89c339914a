/*
 * Stand-in for the B4A runtime's LayoutBuilder: loads a layout file into a parent, binds its
 * views to the module's fields and runs the layout's designer script, which may scale them all.
 */
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class LayoutBuilder {
    private static double scaleRate;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** Scales every view's place, size and text by the screen's size against the standard one. */
    public static void scaleAll(java.util.Map<String, ViewWrapperAndAnchor> views) {
        for (ViewWrapperAndAnchor a : views.values()) {
            ViewWrapper<?> vw = a.vw;
            View v = vw.getObject();
            DisplayMetrics dm = v.getResources().getDisplayMetrics();
            double f = 1 + scaleRate * ((dm.widthPixels + dm.heightPixels) / (750 * dm.density) - 1);
            vw.SetLayoutAnimated(0, (int) (vw.getLeft() * f), (int) (vw.getTop() * f), (int) (vw.getWidth() * f), (int) (vw.getHeight() * f));
            if (v instanceof TextView)
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((TextView) v).getTextSize() * f));
        }
    }

    /** Moves the views of res/layout/(name).xml into the parent, binds them and runs LS_(name). */
    public static void loadLayout(ViewGroup parent, String name, BA ba) throws Exception {
        String lower = name.toLowerCase(BA.cul);
        Context c = ba.context;
        // This stub inflates an Android XML layout found by the lower-cased name; B4A loads
        // layouts made in its designer from .bal files in the assets.
        ViewGroup root = (ViewGroup) LayoutInflater.from(c).inflate(c.getResources().getIdentifier(lower, "layout", c.getPackageName()), null);
        HashMap<String, ViewWrapperAndAnchor> views = new HashMap<String, ViewWrapperAndAnchor>();
        while (root.getChildCount() > 0) {
            View v = root.getChildAt(0);
            root.removeViewAt(0);
            parent.addView(v);
            if (v.getId() != View.NO_ID) {
                String id = c.getResources().getResourceEntryName(v.getId()).toLowerCase(BA.cul);
                views.put(id, new ViewWrapperAndAnchor((ViewWrapper<?>) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), bind(v, id, ba))));
            }
        }
        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        int width = lp != null && lp.width >= 0 ? lp.width : parent.getWidth();
        int height = lp != null && lp.height >= 0 ? lp.height : parent.getHeight();
        Class.forName(BA.packageName + ".designerscripts.LS_" + lower).getMethod("LS_general", BA.class, View.class,
                LayoutValues.class, java.util.Map.class, java.util.Map.class, int.class, int.class, float.class)
                .invoke(null, ba, parent, Common.GetDeviceLayoutValues(ba), new HashMap<String, Object>(), views, width, height, Common.Density);
    }

    /**
     * Sets the module's field _(id) to a wrapper of the view, or, for a custom view, creates it on a
     * base panel that takes the view's place. Gives the view its click event where the module has one.
     */
    @SuppressWarnings("unchecked")
    private static View bind(View v, final String id, final BA ba) throws Exception {
        if (ba.activity == null)
            return v;
        Field f;
        try {
            f = ba.activity.getClass().getField("_" + id);
        } catch (NoSuchFieldException e) {
            return v;
        }
        Object o = f.getType().getDeclaredConstructor().newInstance();
        Method create = null;
        for (Method m : f.getType().getMethods())
            if (m.getName().equals("_designercreateview"))
                create = m;
        if (create == null) {
            ((AbsObjectWrapper<Object>) o).setObject(v);
        } else {
            ViewGroup parent = (ViewGroup) v.getParent();
            BALayout base = new BALayout(v.getContext());
            base.setId(v.getId());
            base.setTag(v.getTag());
            parent.addView(base, parent.indexOfChild(v), v.getLayoutParams());
            parent.removeView(v);
            f.getType().getMethod("_initialize", BA.class, Object.class, String.class).invoke(o, ba, ba.activity, id);
            Map props = new Map();
            props.Initialize();
            create.invoke(o, base, AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), v), props);
            v = base;
        }
        f.set(ba.activity, o);
        if (ba.subExists(id + "_click")) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ba.raiseEvent(view, id + "_click");
                }
            });
        }
        return v;
    }
}
