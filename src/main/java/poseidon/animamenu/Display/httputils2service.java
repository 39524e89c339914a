/*
 * Runs httpjob requests off the main thread, saving each one into its own file in the app's cache
 * folder, named by a running counter. _submitjob sets the folder on first use and numbers the job.
 * On a later main-loop turn it starts a thread that executes the request into that file and posts
 * the outcome back to the main thread, where the job's _complete reports it.
 */
package poseidon.animamenu.Display;

import anywheresoftware.b4a.BA;

public class httputils2service {
    public static String _tempfolder = "";
    public static int _taskcounter = 0;

    public static String _process_globals() throws Exception {
        _tempfolder = "";
        _taskcounter = 0;
        return "";
    }

    public static String _submitjob(final httpjob _job) throws Exception {
        if (_tempfolder.length() == 0)
            _tempfolder = BA.applicationContext.getCacheDir().toString();
        // Ids start at 1 and are not reused within the process, so the third job writes to the
        // file named 3 in the cache folder.
        _taskcounter++;
        _job._taskid = BA.NumberToString(_taskcounter);
        // the transfer starts after the caller's sub returns, so the caller can still set the request's timeout
        BA.handler.post(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        String error = "";
                        try {
                            _job._getrequest().Execute(new java.io.File(_tempfolder, _job._taskid));
                        } catch (Exception e) {
                            // Any exception becomes its text, and an empty error string means
                            // success.
                            error = String.valueOf(e);
                        }
                        final String _error = error;
                        BA.handler.post(new Runnable() {
                            public void run() {
                                try {
                                    _job._complete(_error.length() == 0, _error);
                                } catch (Exception e) {
                                    // Runnable.run cannot throw a checked exception, so it is
                                    // wrapped.
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        return "";
    }
}
