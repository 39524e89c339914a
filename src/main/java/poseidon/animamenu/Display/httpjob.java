/*
 * Represents one HTTP GET whose body httputils2service saves to a temp file for reading back
 * afterwards. _initialize resets the outcome, and _download builds the request and submits it.
 * When the transfer ends, the service calls _complete, which records success and the error and
 * raises jobdone to whoever waits. _getinputstream and _release use the task id assigned at
 * submission, so they are meaningful only after _download.
 */
package poseidon.animamenu.Display;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

public class httpjob {
    private BA ba;
    public String _jobname = "";
    public boolean _success = false;
    public String _errormessage = "";
    public String _taskid = "";
    public OkHttpClientWrapper.OkHttpRequest _req = null;

    public String _initialize(BA _ba, String _name, Object _target) throws Exception {
        ba = _ba;
        _jobname = _name;
        _success = false;
        _errormessage = "";
        return "";
    }

    public String _download(String _link) throws Exception {
        _req = new OkHttpClientWrapper.OkHttpRequest();
        _req.InitializeGet(_link);
        httputils2service._submitjob(this);
        return "";
    }

    public OkHttpClientWrapper.OkHttpRequest _getrequest() throws Exception {
        return _req;
    }

    public File.InputStreamWrapper _getinputstream() throws Exception {
        return File.OpenInput(httputils2service._tempfolder, _taskid);
    }

    public String _release() throws Exception {
        File.Delete(httputils2service._tempfolder, _taskid);
        return "";
    }

    public String _complete(boolean _ok, String _error) throws Exception {
        _success = _ok;
        _errormessage = _error;
        // The job is both sender and argument, which matches the WaitFor that callers register on
        // this job.
        ba.raiseEvent(this, "jobdone", this);
        return "";
    }
}
