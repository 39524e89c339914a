/*
 * Stand-in for the B4A runtime's Msgbox: keeps the dialogs that are shown, so that they close
 * when the activity pauses.
 */
package anywheresoftware.b4a;

import android.app.Dialog;

import java.util.ArrayList;

public class Msgbox {
    public static boolean isDismissing;
    public static final ArrayList<Dialog> dialogs = new ArrayList<Dialog>();

    public static void dismiss(boolean closeAll) {
        isDismissing = true;
        for (Dialog d : new ArrayList<Dialog>(dialogs))
            d.dismiss();
        dialogs.clear();
    }
}
