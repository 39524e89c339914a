/*
 * Stand-in for the B4A runtime's ServiceHelper: the Starter service runs before the activity's
 * layout is built.
 */
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        private static boolean starterCreated;
        private static Runnable waitForLayout;

        /** True when the Starter already runs; else starts it, and the layout waits for it. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean b4aService) {
            if (starterCreated)
                return true;
            StarterHelper.waitForLayout = waitForLayout;
            activity.startService(new Intent().setClassName(activity, activity.getPackageName() + ".starter"));
            return false;
        }

        /** Called by the Starter once it is created. */
        public static void starterCreated() {
            starterCreated = true;
            if (waitForLayout != null)
                BA.handler.post(waitForLayout);
            waitForLayout = null;
        }
    }
}
