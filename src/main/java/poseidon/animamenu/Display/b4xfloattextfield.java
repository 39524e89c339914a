/*
 * Builds a single-line text field with a small label above it, inside a base panel supplied by the
 * designer, and exposes the field's text. _designercreateview must run before _gettext or
 * _settext, because it is what creates _textfield. _initialize only stores the BA whose context
 * the views use.
 */
package poseidon.animamenu.Display;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

@SuppressWarnings("deprecation")
public class b4xfloattextfield {
    private BA ba;
    public EditText _textfield = null;

    public String _initialize(BA _ba, Object _callback, String _eventname) throws Exception {
        ba = _ba;
        return "";
    }

    // the designer's text is the hint, shown above the field
    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) throws Exception {
        LinearLayout box = new LinearLayout(ba.context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(ba.context);
        hint.setText(_lbl.getText());
        hint.setTextSize(12);
        box.addView(hint);
        _textfield = new EditText(ba.context);
        _textfield.setSingleLine(true);
        // The same text also shows greyed inside the field while it is empty.
        _textfield.setHint(_lbl.getText());
        // A height of 0 with a weight of 1 makes the field take all the vertical space the label
        // above it leaves.
        box.addView(_textfield, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        ((ViewGroup) _base).addView(box, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        return "";
    }

    public String _gettext() throws Exception {
        return _textfield.getText().toString();
    }

    public String _settext(String _value) throws Exception {
        _textfield.setText(_value);
        return "";
    }
}
