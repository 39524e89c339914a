/*
 * Stand-in for B4X's xCustomListView class: a vertical list of panels in a scroll view, with the
 * members that this app's view helpers call.
 */
package b4a.example3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class customlistview {
    public static class _clvitem {
        public B4XViewWrapper Panel;
        public int Offset;
    }

    public B4XViewWrapper _mbase;
    public B4XViewWrapper _sv;
    private final ArrayList<_clvitem> _items = new ArrayList<_clvitem>();
    private int _dividersize;

    /**
     * Callback and event name are ignored, so no item events are raised, unlike xCustomListView.
     */
    public String _initialize(BA ba, Object callback, String eventName) {
        _mbase = B4XViewWrapper.XUI.CreatePanel(ba, "");
        ScrollView sv = new ScrollView(ba.context);
        sv.addView(new BALayout(ba.context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        ((ViewGroup) _mbase.getObject()).addView(sv, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        _sv = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), sv);
        _dividersize = Common.DipToCurrent(2);
        return "";
    }

    public int _getsize() {
        return _items.size();
    }

    public _clvitem _getrawlistitem(int index) {
        return _items.get(index);
    }

    public B4XViewWrapper _asview() {
        return _mbase;
    }

    public float _getdividersize() {
        return _dividersize;
    }

    /** Adds the panel below the last item, followed by a divider. */
    public String _add(B4XViewWrapper panel, Object value) {
        // The value is dropped here, whereas xCustomListView keeps it with the item.
        _clvitem item = new _clvitem();
        item.Panel = panel;
        item.Offset = _sv.getScrollViewContentHeight();
        ((ViewGroup) ((ViewGroup) _sv.getObject()).getChildAt(0)).addView((View) panel.getObject());
        panel.SetLayoutAnimated(0, 0, item.Offset, panel.getWidth(), panel.getHeight());
        _sv.setScrollViewContentHeight(item.Offset + panel.getHeight() + _dividersize);
        _items.add(item);
        return "";
    }
}
