/*
 * Checks a web server for a newer app version, downloads its APK and hands it to the system
 * installer, reporting each step through an _updatecomplete event and a numeric status. Callers
 * set the URL, package name and version key, then call _checkversion. That downloads a properties
 * file, compares the named key's value with the local version code, and sets _status to
 * _ok_newerapk or _no_newerapk. _downloadupdate then fetches packagename.apk from the same server
 * folder into starter._externaldir, and _installupdate opens it. All steps share _job and _status
 * on the instance, so starting a step before the previous one completes replaces _job.
 */
package poseidon.animamenu.Display;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Properties;

public class cl_appupdate {
    private BA ba;
    public String _eventname = "";
    public boolean _interactive = false;
    public String _packagename = "";
    public String _webversionurl = "";
    public String _versionkey = "";
    public String _webversion = "";
    /**
     * Holds one of the status constants below, or 0 after _clearstate.
     */
    public int _status = 0;
    /**
     * A check leaves the status at this value when the web version cannot be read as a number, for
     * example after a failed download.
     */
    public int _ok_curver = 1;
    public int _ok_webver = 2;
    public int _ok_newerapk = 3;
    public int _no_newerapk = 4;
    public int _ok_download = 5;
    public int _ok_install = 6;
    public int _err_noperm = 7;
    /**
     * The current request, replaced by each check or download and released when that step
     * completes.
     */
    public httpjob _job = null;

    public String _initialize(BA _ba, Object _callback, String _eventname) throws Exception {
        ba = _ba;
        this._eventname = _eventname;
        // Resets the web version and status, so a new instance starts at status 0.
        _clearstate();
        return "";
    }

    /**
     * True once _initialize has stored a BA.
     */
    public boolean IsInitialized() {
        return ba != null;
    }

    public String _setinteractive(boolean _value) throws Exception {
        _interactive = _value;
        return "";
    }

    public String _setpackagename(String _value) throws Exception {
        _packagename = _value;
        return "";
    }

    public String _setwebversionurl(String _value) throws Exception {
        _webversionurl = _value;
        return "";
    }

    public String _setversionkey(String _value) throws Exception {
        _versionkey = _value;
        return "";
    }

    public String _clearstate() throws Exception {
        _webversion = "";
        _status = 0;
        return "";
    }

    public int _getupdatestatus() throws Exception {
        return _status;
    }

    public String _getlocalversion() throws Exception {
        // The version code is returned as a string so the check can parse it as a double for the
        // comparison.
        return BA.NumberToString(B4AApplication.getVersionCode());
    }

    public String _getwebversion() throws Exception {
        return _webversion;
    }

    // the APK sits beside the update info file, under the package's name
    public String _apkfile() throws Exception {
        // _downloadupdate writes to this same name in starter._externaldir, and _installupdate
        // reads from it.
        return File.Combine(starter._externaldir, _packagename + ".apk");
    }

    public String _raisecomplete() throws Exception {
        // The event name is _eventname followed by _updatecomplete. Every step raises it, whether
        // it succeeded or failed.
        ba.raiseEventFromUI(this, _eventname + "_updatecomplete");
        return "";
    }

    public void _checkversion() throws Exception {
        ResumableSub_CheckVersion rsub = new ResumableSub_CheckVersion(this);
        rsub.resume(ba, null);
    }

    public static class ResumableSub_CheckVersion extends BA.ResumableSub {
        public ResumableSub_CheckVersion(cl_appupdate parent) {
            this.parent = parent;
        }

        cl_appupdate parent;
        Properties _info = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        // The status starts at _ok_curver and stays there unless a numeric web
                        // version is read.
                        parent._status = parent._ok_curver;
                        parent._job = new httpjob();
                        parent._job._initialize(ba, "cl_appupdate", parent);
                        parent._job._download(parent._webversionurl);
                        // Waits for the job's jobdone event, which httpjob._complete raises; the
                        // next resume then enters state 1.
                        Common.WaitFor("jobdone", ba, this, parent._job);
                        return;

                    case 1:
                        this.state = -1;
                        if (parent._job._success) {
                            _info = new Properties();
                            java.io.InputStream _in = parent._job._getinputstream().getObject();
                            _info.load(_in);
                            _in.close();
                            // A missing key gives "", which is not a number, so the status stays
                            // _ok_curver.
                            parent._webversion = _info.getProperty(parent._versionkey, "");
                        } else if (parent._interactive) {
                            Common.ToastMessageShow(BA.ObjectToCharSequence(parent._job._errormessage), true);
                        }
                        // Compares the two values as doubles: local 12 against web 13 gives
                        // _ok_newerapk, while 13 against 13, or a lower web value, gives
                        // _no_newerapk.
                        if (Common.IsNumber(parent._webversion)) {
                            parent._status = Double.parseDouble(parent._getlocalversion()) < Double.parseDouble(parent._webversion)
                                    ? parent._ok_newerapk : parent._no_newerapk;
                        }
                        // Deletes the job's temp file, which happens only after its stream has
                        // been read.
                        parent._job._release();
                        parent._raisecomplete();
                        return;

                    default:
                        break;
                }
            }
        }
    }

    public void _downloadupdate() throws Exception {
        ResumableSub_DownloadUpdate rsub = new ResumableSub_DownloadUpdate(this);
        rsub.resume(ba, null);
    }

    public static class ResumableSub_DownloadUpdate extends BA.ResumableSub {
        public ResumableSub_DownloadUpdate(cl_appupdate parent) {
            this.parent = parent;
        }

        cl_appupdate parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        parent._job = new httpjob();
                        parent._job._initialize(ba, "cl_appupdate", parent);
                        // Keeps the version URL up to and including its last slash and appends
                        // packagename.apk, so .../import/update.txt with package p becomes
                        // .../import/p.apk.
                        parent._job._download(parent._webversionurl.substring(0, parent._webversionurl.lastIndexOf("/") + 1) + parent._packagename + ".apk");
                        Common.WaitFor("jobdone", ba, this, parent._job);
                        return;

                    case 1:
                        this.state = -1;
                        if (parent._job._success) {
                            // false overwrites any earlier APK instead of appending to it.
                            File.OutputStreamWrapper _out = File.OpenOutput(starter._externaldir, parent._packagename + ".apk", false);
                            File.Copy2(parent._job._getinputstream().getObject(), _out.getObject());
                            _out.Close();
                            // The status changes only on success; a failed download leaves it at
                            // its previous value.
                            parent._status = parent._ok_download;
                        } else if (parent._interactive) {
                            Common.ToastMessageShow(BA.ObjectToCharSequence(parent._job._errormessage), true);
                        }
                        parent._job._release();
                        parent._raisecomplete();
                        return;

                    default:
                        break;
                }
            }
        }
    }

    public boolean _canrequestinstall() throws Exception {
        // canRequestPackageInstalls exists from API 26, and _hasinstallpermission calls this only
        // when SDK_INT is at least O.
        return BA.applicationContext.getPackageManager().canRequestPackageInstalls();
    }

    @SuppressWarnings("deprecation")
    public boolean _hasinstallpermission() throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return _canrequestinstall();
        // Before O this reads the global unknown-sources setting, where 1 means allowed and a
        // missing value counts as 0.
        return Settings.Secure.getInt(BA.applicationContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }

    // opens the downloaded APK in the installer; file URIs are refused on Android 7+, so it goes through the FileProvider
    public String _installupdate(boolean _allowed) throws Exception {
        // Without permission this only records _err_noperm, but it still raises completion so
        // listeners learn the outcome.
        if (!_allowed) {
            _status = _err_noperm;
        } else {
            Intent in = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus .provider, and FileProvider throws unless a
            // provider with that authority has a root covering _externaldir.
            in.setDataAndType(FileProvider.getUriForFile(BA.applicationContext, B4AApplication.getPackageName() + ".provider",
                    new java.io.File(_apkfile())), "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, and NEW_TASK is needed
            // because the activity is started from the application context.
            in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            BA.applicationContext.startActivity(in);
            // _ok_install means the installer was launched, not that the installation finished.
            _status = _ok_install;
        }
        _raisecomplete();
        return "";
    }
}
