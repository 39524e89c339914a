/*
 * An Android service that sets up the process BA and globals. In service_create it resolves the
 * external folder, builds the update-info URL from saved settings, and starts serverservice.
 * cl_appupdate saves and installs APKs in _externaldir. _process_globals must run before
 * service_create, because _permissions is created there.
 */
package poseidon.animamenu.Display;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.Map;

public class starter extends Service {
    static starter mostCurrent;
    public static BA processBA;
    public static RuntimePermissions _permissions = null;
    public static String _externaldir = "";
    public static Map _settingsmap = null;
    public static String _dbdirname = "";
    public static String _configvalue = "";
    public static String _configkey = "";

    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this, null, null, "poseidon.animamenu.Display", "poseidon.animamenu.Display.starter");
            main.initializeProcessGlobals();
            processBA.loadHtSubs(this.getClass());
        }
        BA.LogInfo("** Service (starter) Create **");
        processBA.raiseEvent(null, "service_create");
        // Called after service_create has run, so the folder and URL are already set by the time
        // the starter is marked as created.
        ServiceHelper.StarterHelper.starterCreated();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        _permissions = new RuntimePermissions();
        _externaldir = "";
        _settingsmap = new Map();
        _dbdirname = "settings.txt";
        // the update info sits beside the media on the configured server
        _configvalue = "";
        _configkey = "version";
        return "";
    }

    public static String _service_create() throws Exception {
        _externaldir = _permissions.GetSafeDirDefaultExternal("");
        _configvalue = "http://" + main._getsetting("") + ":" + main._getsetting("port") + "/import/update.txt";
        // Started only after the URL and folder are set.
        BA.applicationContext.startService(new Intent(BA.applicationContext, serverservice.class));
        return "";
    }
}
