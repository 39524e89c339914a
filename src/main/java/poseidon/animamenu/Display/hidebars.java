package poseidon.animamenu.Display;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;

public class hidebars {
    /**
     * Replaces all system UI flags of the activity's view with this set.
     */
    public String _initialize(BA _ba, ActivityWrapper _activity) throws Exception {
        // immersive sticky: the status and navigation bars stay hidden, a swipe shows them for a moment
        _activity.getObject().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return "";
    }
}
