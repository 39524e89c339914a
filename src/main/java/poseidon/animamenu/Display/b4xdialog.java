/*
 * Shows a modal AlertDialog built around a caller's content view and reports which button was
 * pressed through a resumable sub. _initialize must run first, because _show takes the context
 * from the parent view stored there and uses the BA that raises events. _show starts a
 * ResumableSub_Show, which builds and shows the dialog, adds it to Msgbox.dialogs, then waits for
 * a dialog_result event. The button and cancel listeners raise that event with a button code, and
 * the resumed sub removes the dialog and returns the code to whoever waits on the returned
 * wrapper.
 */
package poseidon.animamenu.Display;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdialog {
    private BA ba;
    public B4XViewWrapper _mparent = null;
    public String _title = "";
    public boolean _cancelonbackkey = false;

    public String _initialize(BA _ba, B4XViewWrapper _parent) throws Exception {
        ba = _ba;
        _mparent = _parent;
        return "";
    }

    // completes with -1 (yes), -2 (no) or -3 (cancel, or the back key when _cancelonbackkey)
    public Common.ResumableSubWrapper _show(B4XViewWrapper _content, Object _yes, Object _no, Object _cancel) throws Exception {
        // Running the first state at once puts the dialog on screen before _show returns, and the
        // wrapper lets the caller wait for the result.
        ResumableSub_Show rsub = new ResumableSub_Show(this, _content, _yes, _no, _cancel);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * A state machine in which state 0 builds and shows the dialog and state 2 finishes. State -1
     * means done, so any later resume returns at once.
     */
    public static class ResumableSub_Show extends BA.ResumableSub {
        public ResumableSub_Show(b4xdialog parent, B4XViewWrapper _content, Object _yes, Object _no, Object _cancel) {
            this.parent = parent;
            this._content = _content;
            this._yes = _yes;
            this._no = _no;
            this._cancel = _cancel;
        }

        b4xdialog parent;
        B4XViewWrapper _content;
        Object _yes;
        Object _no;
        Object _cancel;
        /**
         * Kept as a field across states so that state 2 removes the same dialog it added to
         * Msgbox.dialogs.
         */
        AlertDialog _dlg = null;

        @Override
        public void resume(final BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        // One listener serves all three buttons, and which is the button's own
                        // constant (-1, -2 or -3), passed on unchanged as the result.
                        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                ba.raiseEvent(d, "dialog_result", which);
                            }
                        };
                        // When _cancelonbackkey is false, the back key does not cancel, so only a
                        // button ends the dialog.
                        AlertDialog.Builder b = new AlertDialog.Builder(((View) parent._mparent.getObject()).getContext())
                                .setTitle(parent._title).setView((View) _content.getObject()).setCancelable(parent._cancelonbackkey)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface d) {
                                        ba.raiseEvent(d, "dialog_result", DialogInterface.BUTTON_NEUTRAL);
                                    }
                                });
                        // A button is added only when its label converts to a non-empty string, so
                        // passing "" for _cancel shows only yes and no.
                        if (BA.ObjectToString(_yes).length() > 0)
                            b.setPositiveButton(BA.ObjectToCharSequence(_yes), click);
                        if (BA.ObjectToString(_no).length() > 0)
                            b.setNegativeButton(BA.ObjectToCharSequence(_no), click);
                        if (BA.ObjectToString(_cancel).length() > 0)
                            b.setNeutralButton(BA.ObjectToCharSequence(_cancel), click);
                        _dlg = b.show();
                        Msgbox.dialogs.add(_dlg);
                        // Suspends until dialog_result is raised with _dlg as its sender, and the
                        // event's arguments arrive in result.
                        Common.WaitFor("dialog_result", ba, this, _dlg);
                        // Set after WaitFor so that the next resume lands in state 2.
                        this.state = 2;
                        return;

                    case 2:
                        this.state = -1;
                        Msgbox.dialogs.remove(_dlg);
                        // result[0] is the which value the listener raised, for example -1 for the
                        // positive button.
                        Common.ReturnFromResumableSub(this, result[0]);
                        return;

                    default:
                        break;
                }
            }
        }
    }
}
