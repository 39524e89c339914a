/*
 * An Android service that runs an HTTP server on _port and turns its requests into calls on the
 * main activity. onCreate sets up the process BA and globals the first time, then raises
 * service_create, which starts the server; onDestroy raises service_destroy, which stops it.
 * Requests for /showdisplay and /showtotal pass their query parameters to main and are answered
 * OK. Other paths get 404, and any request gets 503 while the activity is not up.
 */
package poseidon.animamenu.Display;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.HttpServer;

public class serverservice extends Service {
    static serverservice mostCurrent;
    public static BA processBA;
    public static HttpServer _server = null;
    public static int _port = 0;

    public static Class<?> getObject() {
        return serverservice.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in the process builds processBA and runs the process globals;
        // later creations reuse them.
        if (processBA == null) {
            processBA = new BA(this, null, null, "poseidon.animamenu.Display", "poseidon.animamenu.Display.serverservice");
            main.initializeProcessGlobals();
            processBA.loadHtSubs(this.getClass());
        }
        BA.LogInfo("** Service (serverservice) Create **");
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (serverservice) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        mostCurrent = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        _server = new HttpServer();
        // the point of sale sends its lines and totals to this port
        _port = 8085;
        return "";
    }

    public static String _service_create() throws Exception {
        _server.Initialize(processBA, "server");
        _server.Start(_port);
        return "";
    }

    public static String _service_destroy() throws Exception {
        _server.Stop();
        return "";
    }

    public static String _server_handlerequest(HttpServer.ServletRequest _request, HttpServer.ServletResponse _response) throws Exception {
        // Answers 503 without calling main while there is no activity or activity BA, for example
        // when a request arrives before the activity starts.
        if (main.mostCurrent == null || main.mostCurrent.activityBA == null) {
            _response.setStatus(503);
            _response.SendString("The display is not ready");
            return "";
        }
        // The path is matched exactly, so any other path, even one with a trailing slash, falls
        // through to 404.
        switch (BA.switchObjectToInt(_request.getRequestURI(), "/showdisplay", "/showtotal")) {
            case 0:
                main._showdisplay(_request.GetParameter("description"), _request.GetParameter("prc"));
                break;
            case 1:
                main._showtotal(_request.GetParameter("prc"), _request.GetParameter("message"));
                break;
            default:
                _response.setStatus(404);
                _response.SendString("Not found");
                return "";
        }
        // Reached only after one of the two calls has returned without throwing.
        _response.SendString("OK");
        return "";
    }
}
