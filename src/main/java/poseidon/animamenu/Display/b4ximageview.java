/*
 * Places an ImageView that fills a base panel from the designer, and styles the panel from
 * designer properties: scale mode, background colour, and either an oval or a rounded-corner
 * outline. _initialize stores the BA. _designercreateview, called with the base view and the
 * property map, builds and configures everything. _mbase and _iv keep wrapped handles on the panel
 * and the image.
 */
package poseidon.animamenu.Display;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

@SuppressWarnings("deprecation")
public class b4ximageview {
    private BA ba;
    public B4XViewWrapper _mbase = null;
    public B4XViewWrapper _iv = null;
    public boolean _round = false;
    public String _resizemode = "";

    public String _initialize(BA _ba, Object _callback, String _eventname) throws Exception {
        ba = _ba;
        return "";
    }

    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception {
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
        ImageView iv = new ImageView(ba.context);
        ((ViewGroup) _base).addView(iv, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        _iv = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), iv);
        // Round must be present in _props as a boolean, because a missing key would fail when it
        // is unboxed.
        _round = (Boolean) _props.Get("Round");
        _resizemode = BA.ObjectToString(_props.Get("ResizeMode"));
        // Maps the mode name to its position in the list, so FILL gives 1 and stretches the image
        // without keeping its aspect ratio. A name that is not in the list matches no case and
        // leaves the ImageView's default scale type.
        switch (BA.switchObjectToInt(_resizemode, "FIT", "FILL", "FILL_NO_DISTORTIONS", "NONE")) {
            case 0:
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 1:
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 2:
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 3:
                iv.setScaleType(ImageView.ScaleType.CENTER);
                break;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor((int) BA.ObjectToNumber(_props.Get("BackgroundColor")));
        // An oval ignores CornersRadius; otherwise the radius in dip is converted to pixels for
        // this screen. The base then clips to its background's outline, so the image itself takes
        // the oval or rounded shape.
        if (_round)
            background.setShape(GradientDrawable.OVAL);
        else
            background.setCornerRadius(Common.DipToCurrent((int) BA.ObjectToNumber(_props.Get("CornersRadius"))));
        ((ViewGroup) _base).setBackground(background);
        ((ViewGroup) _base).setClipToOutline(true);
        return "";
    }
}
