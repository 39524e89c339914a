/*
 * Stand-in for the B4A runtime's RuntimePermissions: checks and asks for Android permissions.
 * The answer arrives as activity_permissionresult(permission, result).
 */
package anywheresoftware.b4a.objects;

import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class RuntimePermissions {
    public boolean Check(String permission) {
        return BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void CheckAndRequest(BA ba, String permission) {
        if (Check(permission))
            ba.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, new Object[] {permission, true});
        else
            ba.currentActivity().requestPermissions(new String[] {permission}, 1);
    }

    /** The app's folder on the external storage when it can be written, else its internal folder. */
    public String GetSafeDirDefaultExternal(String subFolder) {
        java.io.File dir = File.getExternalWritable() ? BA.applicationContext.getExternalFilesDir(null) : null;
        if (dir == null)
            dir = BA.applicationContext.getFilesDir();
        dir = new java.io.File(dir, subFolder);
        dir.mkdirs();
        return dir.toString();
    }
}
