package poseidon.animamenu.Display;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;

public class hidebars {
    public String _initialize(BA _ba, ActivityWrapper _activity) throws Exception {
        // immersive sticky: the status and navigation bars stay hidden, a swipe shows them for a moment
        _activity.getObject().setSystemUiVisibility(5894);
        return "";
    }
}
