/*
 * Runs a fullscreen product display screen on Android. On creation it loads the layout, picks text
 * sizes from the physical screen width, and shows a logo, a background and an optional looping
 * video from internal storage. It then requests storage permission and may check for and install
 * an app update. Product lines passed to _showdisplay slide in one after another, pushing earlier
 * rows down; _showtotal shows a total and starts a one-second timer, and _tmr_tick clears the
 * screen and resumes the video after 60 seconds. A hidden five-tap settings dialog stores a host
 * and port, then downloads logo, background and video in a chain driven by _jobdone. Android
 * lifecycle callbacks are forwarded as BA events, and static subs reach the views through the
 * shared mostCurrent instance.
 */
package poseidon.animamenu.Display;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SimpleExoPlayerViewWrapper;
import anywheresoftware.b4a.objects.SimpleExoPlayerWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import com.quadania.wrapper.android.view.animations.Wrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Static fields outlive any single activity instance and hold process-wide state, while instance
 * fields such as the label wrappers are reached by the static subs through mostCurrent, so those
 * subs need a live current instance.
 */
public class main extends Activity implements B4AActivity {
    /**
     * Set in onCreate and onResume and cleared in onPause unless dontPause is set; static subs
     * that dereference it while the screen is paused would hit null.
     */
    public static main mostCurrent;
    /**
     * Guards WaitForLayout so post-layout setup runs once per onCreate; onCreate resets it to
     * false before posting the poll.
     */
    static boolean afterFirstLayout;
    /**
     * Passed to activity_create as the first-time flag, then cleared after the first create event
     * so later recreations in the same process report false.
     */
    static boolean isFirst = true;
    /**
     * Ensures initializeProcessGlobals runs each module's _process_globals only once per process,
     * even across activity recreations.
     */
    private static boolean processGlobalsRun;
    BALayout layout;
    /**
     * Created by the first onCreate in the process and reused afterwards, so event subs and hooks
     * keep working when the activity is recreated.
     */
    public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Stays null until addMenuItem is called; onCreateOptionsMenu returns false when it is still
     * null, so no menu is shown.
     */
    ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = true;
    public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * when it is a different object so two instances do not stay alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps the process marked active and
     * leaves mostCurrent set.
     */
    public static boolean dontPause;
    /**
     * Physical width computed in activity_create as layout width in pixels divided by xdpi; for
     * example 1080 pixels at 400 xdpi gives 2.7 inches.
     */
    public static double screenWidthInches;
    /**
     * Base text size; _globals sets 33 and activity_create lowers it for narrow screens, and other
     * labels derive from it (price is base plus 15, message base plus 5).
     */
    public static int _textsize;
    /**
     * Vertical slide distance for product labels: 10 percent of the height from _globals, raised
     * to 15 percent in landscape; _showtotal also derives price label positions from it.
     */
    public static int _moveoffset;
    /**
     * Null means not yet looked up; the first key press caches whether an activity_keypress sub
     * exists so later presses skip the lookup.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    /**
     * Ticks every 1000 ms once _showtotal initializes and enables it, driving the 60-second reset
     * in _tmr_tick.
     */
    public static Timer _timer;

    /**
     * Holds the width and height of the video's first frame as measured by _getvideodimensions;
     * _playvideo compares them to choose a landscape or full-height player layout.
     */
    public static class _dimensions {
        public boolean IsInitialized;
        public int height;
        public int Width;

        /**
         * Marks the record as initialized and zeroes both sizes.
         */
        public void Initialize() {
            IsInitialized = true;
            height = 0;
            Width = 0;
        }

        /**
         * Uses BA's generic formatter so the record prints its fields in logs.
         */
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * One download job shared by every step of the logo, background and video chain;
     * _startdownload reinitializes it each time and _jobdone reads its stream.
     */
    public static httpjob _httpjob;
    public dateutils _dateutils = null;
    /**
     * Height of the first product label, recorded by ShowDisplay; each later product shifts
     * earlier rows down by this value plus 3 pixels.
     */
    public static short _productheight;
    /**
     * Highest tag given to dynamically loaded product views; starts at 2 and grows by 2 per loaded
     * Multi layout, and views tagged above 2 are removed on reset.
     */
    public static int _tagcounter;
    /**
     * Cache for decodeString; parts 0 to 2 are filled once per process, while part 3 is rebuilt on
     * each call.
     */
    private static byte[][] keyParts;
    public static SimpleExoPlayerWrapper _player;
    public static B4XViewWrapper.XUI _xui;
    /**
     * Counts hidden taps shared by the download and exit panels; timer ticks and new products
     * reset it, so the five taps must fall between those events.
     */
    public static short _tapcount;
    /**
     * True when nothing has been shown since the last reset, so the next product goes into the
     * fixed top labels instead of a newly loaded row.
     */
    public static boolean _isdisplayready;
    /**
     * Milliseconds since _showtotal started the timer; each tick adds the interval, and a value
     * above 60000 triggers the screen reset.
     */
    public static int _elapsedmillis;
    public Common __c = null;
    public b4xdialog _dialog = null;
    public LabelWrapper _lblproduct = null;
    public LabelWrapper _lblproduct2 = null;
    public LabelWrapper _productbck = null;
    public LabelWrapper _productbck2 = null;
    public LabelWrapper _lblpricebck = null;
    public LabelWrapper _lblparag = null;
    public LabelWrapper _lblprice = null;
    public LabelWrapper _lblmessage = null;
    public ColorDrawable _messagebackground = null;
    public Wrapper _animation = null;
    public SimpleExoPlayerViewWrapper _simpleexoplayerview1 = null;
    public static String _host = "";
    public static String _port = "";
    /**
     * Set while a permission request or system settings screen covers the activity, so
     * _activity_pause does not exit the application during that pause.
     */
    public static boolean _perm_pause;
    public hidebars _hidebarsmodule = null;
    public b4xfloattextfield _fieldfirstname = null;
    public b4xfloattextfield _fieldlastname = null;
    public PanelWrapper _lblexit = null;
    public PanelWrapper _lbldownload = null;
    public cl_appupdate _appupdate = null;
    public Phone _phone = null;
    public LabelWrapper _version = null;
    public CompoundButtonWrapper.CheckBoxWrapper _disable_video = null;
    public _dimensions _dimensions = null;
    public starter _starter = null;
    public serverservice _serverservice = null;
    public httputils2service _httputils2service = null;
    public newinst2 _newinst2 = null;
    public b4xcollections _b4xcollections = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Runs the process-level initializers of this and the other modules in a fixed order once; any
     * checked failure is rethrown unchecked because callers cannot handle it.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                dateutils._process_globals();
                _process_globals();
                starter._process_globals();
                serverservice._process_globals();
                httputils2service._process_globals();
                newinst2._process_globals();
                b4xcollections._process_globals();
                xuiviewsutils._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;

        // The first instance in a process builds processBA and scales layouts by the display
        // density; later instances instead finish a leftover previous instance.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "poseidon.animamenu.Display", "poseidon.animamenu.Display.main");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        // Keeps the process marked paused until afterFirstLayout has raised create and resume, so
        // events are not delivered to a half-built screen.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Window features must be requested before setContentView, which is why these run ahead of
        // the layout creation below.
        if (!includeTitle) {
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Clears the activity BA reference so nothing targets the old instance's views before
        // afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        // When startFromActivity returns true, the layout poll is posted after 5 ms.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
            BA.handler.postDelayed(wl, 5);

    }

    /**
     * Polls every 5 ms until the layout reports a nonzero width, pins the layout parameters to the
     * measured size, then runs afterFirstLayout once; it stops if mostCurrent has gone or setup
     * already ran.
     */
    static class WaitForLayout implements Runnable {
        public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;

            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }

    /**
     * Builds the activity BA, resets view ids, runs process globals then activity globals, and
     * raises activity_create followed by activity_resume; it bails out whenever another instance
     * has become current.
     */
    private void afterFirstLayout() {
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "poseidon.animamenu.Display", "poseidon.animamenu.Display.main");

        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Restarts view id numbering so views created by this instance get fresh ids.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the create event is passed to the shell, which then needs the activity
        // wrapper reinitialized.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "poseidon.animamenu.Display.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must exist before _globals creates the view wrappers, and both must run
        // before activity_create loads the layout into them.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // activity_create may finish the screen or let another instance take over, so resume is
        // raised only if this is still current.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called through reflection on Honeycomb and later so the menu is
        // rebuilt after create; failures are only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects items for onCreateOptionsMenu, creating the list on first use.
     */
    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    /**
     * Enables the action bar home button when an activity_actionbarhomeclick sub exists, lets a
     * hook take over, then adds each collected item with its icon, bar placement and a click
     * listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The listener raises the item's event name in lower case with a _click suffix.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button raises activity_actionbarhomeclick and is consumed; other items fall
        // back to the default handling.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Gives a hook a chance to adjust the menu; the menu is always shown afterwards.
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;

    }

    /**
     * Forwards start to any registered hook.
     */
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    /**
     * Forwards stop to any registered hook.
     */
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    /**
     * Raises the focus event only when a matching sub exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    /**
     * Raises eventName_click from the UI thread with the item title as sender and always reports
     * the click as handled.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Returns the class that download jobs and the updater are given as their event target.
     */
    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * Returns true when the key is consumed. Back on API 18 and later is posted to the handler so
     * the event runs after onKeyDown returns, and it is reported consumed at once; other keys run
     * the event directly and are consumed only if the event says so.
     */
    private Boolean onKeyDownHandler(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
        return false;
    }

    /**
     * Runs activity_keypress either later from the handler or directly, storing the key code for
     * the delayed case.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        public void run() {
            runDirectly(kc);
        }

        /**
         * A null or true event result consumes the key; false on back finishes the activity. Here
         * _activity_keypress returns true for back, so back is consumed and never finishes the
         * screen.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownHandler(keyCode, event))
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Same pattern as key down without the back-key special case: a null or true activity_keyup
     * result consumes the key.
     */
    private Boolean onKeyUpHandler(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpHandler(keyCode, event))
            return true;
        else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest one.
        super.onNewIntent(intent);
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }

    /**
     * Ignores pauses before setup finished or from a non-current instance, then dismisses dialogs
     * and raises activity_pause with whether the activity is finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
            return;
        Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        // Unless dontPause is set, the process is marked paused and mostCurrent cleared so static
        // subs stop targeting this instance.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A paused but unfinished instance is remembered so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference so a destroyed instance is not finished again.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // On first creation activityBA is still null here, and afterFirstLayout raises the resume
        // event instead.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }

    /**
     * Posted from onResume; when it runs it raises activity_resume only if the same instance is
     * still current, so a quickly replaced instance gets no resume.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        public void run() {
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
          Intent data) {
        // Lets BA deliver the result to whatever started the activity, then notifies hooks with
        // the codes only.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

    /**
     * Raises the globals event, which runs _globals to create fresh view wrappers and reset
     * per-screen state.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * Raises one activity_permissionresult per permission with its name and whether it was
     * granted; the waiting resumable subs read these as result[0] and result[1].
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }

    }

    /**
     * Reports true while a current instance exists.
     */
    public static boolean isAnyActivityVisible() {
        boolean vis = false;
        vis = vis | (main.mostCurrent != null);
        return vis;
    }

    /**
     * Starts the create state machine at state 0; it runs until its first wait and continues when
     * the awaited event arrives.
     */
    public static void _activity_create(boolean _firsttime) throws Exception {
        ResumableSub_Activity_Create rsub = new ResumableSub_Activity_Create(null, _firsttime);
        rsub.resume(processBA, null);
    }

    /**
     * A state machine: each case sets the next state, and a case that returns after a wait resumes
     * at the state set just before the return. A nonzero catchState sends exceptions to its
     * handler case instead of rethrowing.
     */
    public static class ResumableSub_Activity_Create extends BA.ResumableSub {
        public ResumableSub_Activity_Create(main parent, boolean _firsttime) {
            this.parent = parent;
            this._firsttime = _firsttime;
        }

        main parent;
        boolean _firsttime;
        Object[] permissionGroup;
        int permissionCount;
        int permissionIndex;
        Reflection _r = null;
        String _permission = "";
        boolean _result = false;
        JavaObject _jo = null;
        httpjob _j = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;

                        case 0:
                            this.state = 1;
                            // Loads the main layout into the wrappers that _globals created, then
                            // sets up animation and bar hiding before measuring the screen.
                            mostCurrent._activity.LoadLayout("Layout", mostCurrent.activityBA);
                            mostCurrent._animation.Initialize(mostCurrent.activityBA, "AndroidViewAnimations1");
                            mostCurrent._hidebarsmodule._initialize(mostCurrent.activityBA, mostCurrent._activity);
                            _r = new Reflection();
                            // Walks context to resources to display metrics through reflection to
                            // read xdpi.
                            _r.Target = _r.GetContext(processBA);
                            _r.Target = _r.RunMethod("getResources");
                            _r.Target = _r.RunMethod("getDisplayMetrics");
                            screenWidthInches = Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width / BA.ObjectToNumber(_r.GetField("xdpi"));
                            break;

                        case 1:
                            this.state = 8;
                            // Picks text size by physical width: under 2.5 inches 17, under 3.5
                            // inches 27, under 4.5 inches 33; wider screens keep the 33 set by
                            // _globals. For example 2.7 inches gives 27.
                            if (screenWidthInches < 2.5) {
                                this.state = 3;
                            } else if (screenWidthInches < 3.5) {
                                this.state = 5;
                            } else if (screenWidthInches < 4.5) {
                                this.state = 7;
                            }
                            break;

                        case 3:
                            this.state = 8;
                            _textsize = 17;
                            break;

                        case 5:
                            this.state = 8;
                            _textsize = 27;
                            break;

                        case 7:
                            this.state = 8;
                            _textsize = 33;
                            break;

                        case 8:
                            this.state = 13;
                            // Landscape raises the slide offset to 15 percent and grows the price
                            // label by 15 percent of the height; portrait keeps the 10 percent
                            // offset, sets lblparag to 5 percent and grows the price label by 10
                            // percent.
                            if (mostCurrent._activity.getWidth() > mostCurrent._activity.getHeight()) {
                                this.state = 10;
                            } else {
                                this.state = 12;
                            }
                            break;

                        case 10:
                            this.state = 13;
                            _moveoffset = Common.PerYToCurrent(15.0F, mostCurrent.activityBA);
                            mostCurrent._lblprice.setHeight(mostCurrent._lblprice.getHeight() + Common.PerYToCurrent(15.0F, mostCurrent.activityBA));
                            break;

                        case 12:
                            this.state = 13;
                            mostCurrent._lblparag.setHeight(Common.PerYToCurrent(5.0F, mostCurrent.activityBA));
                            mostCurrent._lblprice.setHeight(mostCurrent._lblprice.getHeight() + Common.PerYToCurrent(10.0F, mostCurrent.activityBA));
                            break;

                        case 13:
                            this.state = 14;
                            // Background, logo and video are applied before text sizes, because
                            // the logo branch changes lblparag's height and may clear its text.
                            _showlogoandbackground();
                            mostCurrent._lblparag.setTextSize(_textsize);
                            mostCurrent._lblprice.setTextSize(_textsize + 15);
                            mostCurrent._lblproduct2.setTextSize(_textsize);
                            mostCurrent._lblmessage.setTextSize(_textsize + 5);
                            mostCurrent._productbck2.setTextSize(_textsize);
                            break;

                        case 14:
                            this.state = 21;
                            // Sets up a loop over a one-entry permission group; state 36 tests the
                            // index and state 37 advances it.
                            permissionGroup = new Object[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
                            permissionIndex = 0;
                            permissionCount = permissionGroup.length;
                            this.state = 36;
                            break;

                        case 16:
                            this.state = 17;
                            // Marks the coming pause as permission-related so _activity_pause does
                            // not exit the app while the system dialog is in front, then waits for
                            // the permission result.
                            _perm_pause = true;
                            starter._permissions.CheckAndRequest(processBA, _permission);
                            Common.WaitFor("activity_permissionresult", processBA, this, null);
                            this.state = 38;
                            return;

                        case 17:
                            this.state = 20;
                            // A refused permission shows a toast and finishes the activity, and
                            // the return ends the sub so no update check follows.
                            if (!_result) {
                                this.state = 19;
                            }
                            break;

                        case 19:
                            this.state = 20;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("\u03a3\u03c6\u03ac\u03bb\u03bc\u03b1!"), true);
                            mostCurrent._activity.Finish();
                            return;

                        case 20:
                            this.state = 37;
                            break;

                        case 21:
                            this.state = 22;
                            // Permission handling is over, so normal pauses exit the app again.
                            _perm_pause = false;
                            starter._externaldir = starter._permissions.GetSafeDirDefaultExternal("");
                            // Turns off click sounds on the two hidden tap panels so the taps give
                            // no audible feedback.
                            _jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), mostCurrent._lblexit.getObject());
                            _jo.RunMethod("setSoundEffectsEnabled", new Object[] {false});
                            _jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), mostCurrent._lbldownload.getObject());
                            _jo.RunMethod("setSoundEffectsEnabled", new Object[] {false});
                            break;

                        case 22:
                            this.state = 35;
                            // The update check runs only while the updater object is not yet
                            // initialized.
                            if (!mostCurrent._appupdate.IsInitialized()) {
                                this.state = 24;
                            }
                            break;

                        case 24:
                            this.state = 25;
                            // Downloads the configured version source and waits for jobdone
                            // filtered to this job; state 39 stores the returned job.
                            _j = new httpjob();
                            _j._initialize(processBA, "", getObject());
                            _j._download(starter._configvalue);
                            Common.WaitFor("jobdone", processBA, this, _j);
                            this.state = 39;
                            return;

                        case 25:
                            this.state = 34;
                            // On a failed download the sub skips the updater setup and goes
                            // straight to releasing the job.
                            if (_j._success) {
                                this.state = 27;
                            }
                            break;

                        case 27:
                            this.state = 28;
                            break;

                        case 28:
                            this.state = 33;
                            // Setting catchState before entering state 30 makes any exception
                            // during updater setup land in state 32.
                            this.catchState = 32;
                            this.state = 30;
                            break;

                        case 30:
                            this.state = 33;
                            this.catchState = 32;
                            // Configures a non-interactive updater named update with this package
                            // name, the configured URL and version key, so its events arrive as
                            // update_ subs.
                            mostCurrent._appupdate._initialize(mostCurrent.activityBA, getObject(), "update");
                            mostCurrent._appupdate._setinteractive(false);
                            _r = new Reflection();
                            mostCurrent._appupdate._setpackagename(BA.ObjectToString(_r.GetStaticField("anywheresoftware.b4a.BA", "packageName")));
                            mostCurrent._appupdate._setwebversionurl(starter._configvalue);
                            mostCurrent._appupdate._setversionkey(starter._configkey);
                            break;

                        case 32:
                            this.state = 33;
                            this.catchState = 0;
                            // Setup failed: logs the exception message, releases the job and ends
                            // the sub without checking for updates.
                            Common.LogImpl("", Common.LastException(mostCurrent.activityBA).getMessage(), 0);
                            _j._release();
                            return;

                        case 33:
                            this.state = 34;
                            this.catchState = 0;
                            // Passes false so no toast appears when there is no newer version.
                            _autoupdate_click(false);
                            break;

                        case 34:
                            this.state = 35;
                            // Reached after both a successful check and a failed download, so the
                            // job is released on either path.
                            _j._release();
                            break;

                        case 35:
                            this.state = -1;
                            break;

                        case 36:
                            this.state = 21;
                            if (permissionIndex < permissionCount) {
                                this.state = 16;
                                _permission = BA.ObjectToString(permissionGroup[permissionIndex]);
                            }
                            break;

                        case 37:
                            this.state = 36;
                            permissionIndex++;
                            break;

                        case 38:
                            this.state = 17;
                            _permission = (String) result[0];
                            _result = (Boolean) result[1];
                            break;

                        case 39:
                            this.state = 25;
                            _j = (httpjob) result[0];
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // With no handler active the exception propagates; otherwise the machine jumps
                    // to the handler case and records the exception for LastException.
                    if (this.catchState == 0)
                        throw e;
                    this.state = this.catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Empty; the permission values are consumed by the resumable subs that wait on this event.
     */
    public static void _activity_permissionresult(String _permission, boolean _result) throws Exception {
    }

    /**
     * Nothing to do on resume; its event also wakes CheckInstallationRequirements when it waits
     * for the return from system settings.
     */
    public static String _activity_resume() throws Exception {
        return "";
    }

    /**
     * Returning true for back makes HandleKeyDelayed treat the key as consumed, so back neither
     * finishes the screen nor reaches the default handler; other keys return false and get default
     * handling.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
        return _keycode == KeyCodes.KEYCODE_BACK;
    }

    /**
     * Any pause, including pressing home, ends the whole application unless a permission or
     * settings screen is in front.
     */
    public static String _activity_pause(boolean _userclosed) throws Exception {
        if (!_perm_pause) {
            Common.ExitApplication();
        }
        return "";
    }

    /**
     * Starts the update check; the flag decides whether a no-update toast appears.
     */
    public static void _autoupdate_click(boolean _useraction) throws Exception {
        ResumableSub_AutoUpdate_Click rsub = new ResumableSub_AutoUpdate_Click(null, _useraction);
        rsub.resume(processBA, null);
    }

    /**
     * Clears updater state, checks the web version and waits for completion, compares versions,
     * asks the user, makes sure storage can be written, downloads with a progress dialog, checks
     * install requirements, installs, and waits for the final completion event.
     */
    public static class ResumableSub_AutoUpdate_Click extends BA.ResumableSub {
        public ResumableSub_AutoUpdate_Click(main parent, boolean _useraction) {
            this.parent = parent;
            this._useraction = _useraction;
        }

        main parent;
        boolean _useraction;
        int _res = 0;
        String _permission = "";
        boolean _result = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;

                        case 0:
                            this.state = 1;
                            _res = 0;
                            mostCurrent._appupdate._clearstate();
                            break;

                        case 1:
                            this.state = 6;
                            // Exceptions from checkversion go to state 5, which logs the message
                            // and ends the sub.
                            this.catchState = 5;
                            this.state = 3;
                            break;

                        case 3:
                            this.state = 6;
                            this.catchState = 5;
                            mostCurrent._appupdate._checkversion();
                            break;

                        case 5:
                            this.state = 6;
                            this.catchState = 0;
                            Common.LogImpl("", Common.LastException(mostCurrent.activityBA).getMessage(), 0);
                            return;

                        case 6:
                            this.state = 7;
                            this.catchState = 0;
                            // Waits for the updater's update_updatecomplete event before reading
                            // any version.
                            Common.WaitFor("update_updatecomplete", processBA, this, null);
                            this.state = 47;
                            return;

                        case 47:
                            this.state = 7;
                            break;

                        case 7:
                            this.state = 12;
                            // If either version string is not numeric the sub returns without
                            // comparing or telling the user.
                            if (!(Common.IsNumber(mostCurrent._appupdate._getwebversion())
                                    && Common.IsNumber(mostCurrent._appupdate._getlocalversion()))) {
                                this.state = 9;
                            }
                            break;

                        case 9:
                            this.state = 12;
                            return;

                        case 12:
                            this.state = 13;
                            break;

                        case 13:
                            this.state = 46;
                            // Versions are compared as doubles; for example local 12 and web 13
                            // offer the update, while equal values go to the no-update branch.
                            if (Double.parseDouble(mostCurrent._appupdate._getlocalversion())
                                    < Double.parseDouble(mostCurrent._appupdate._getwebversion())) {
                                this.state = 15;
                            } else {
                                this.state = 41;
                            }
                            break;

                        case 15:
                            this.state = 16;
                            // Asks with a positive and a negative button and no cancel button,
                            // then waits for msgbox_result whose first value is the pressed
                            // button.
                            Common.Msgbox2Async(BA.ObjectToCharSequence("\u03a5\u03c0\u03ac\u03c1\u03c7\u03b5\u03b9 \u03bd\u03ad\u03b1 \u03b4\u03b9\u03b1\u03b8\u03ad\u03c3\u03b9\u03bc\u03b7 \u03ad\u03ba\u03b4\u03bf\u03c3\u03b7"),
                                    BA.ObjectToCharSequence(""), "\u039d\u03b1\u03b9", "", "\u038c\u03c7\u03b9",
                                    (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null),
                                    processBA, true);
                            Common.WaitFor("msgbox_result", processBA, this, null);
                            this.state = 48;
                            return;

                        case 48:
                            this.state = 16;
                            _res = (Integer) result[0];
                            break;

                        case 16:
                            this.state = 39;
                            // switchObjectToInt returns 0 when the result equals the positive
                            // button; any other answer skips to the end.
                            if (BA.switchObjectToInt(_res, DialogInterface.BUTTON_POSITIVE) == 0) {
                                this.state = 18;
                            }
                            break;

                        case 18:
                            this.state = 19;
                            break;

                        case 19:
                            this.state = 26;
                            // Storage permission is requested only if it is not already held.
                            if (!starter._permissions.Check("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                this.state = 21;
                            }
                            break;

                        case 21:
                            this.state = 22;
                            starter._permissions.CheckAndRequest(processBA, "android.permission.WRITE_EXTERNAL_STORAGE");
                            Common.WaitFor("activity_permissionresult", processBA, this, null);
                            this.state = 49;
                            return;

                        case 49:
                            this.state = 22;
                            _permission = (String) result[0];
                            _result = (Boolean) result[1];
                            break;

                        case 22:
                            this.state = 25;
                            // A refused storage permission shows a toast and ends the sub before
                            // downloading.
                            if (_permission.equals("android.permission.WRITE_EXTERNAL_STORAGE") && !_result) {
                                this.state = 24;
                            }
                            break;

                        case 24:
                            this.state = 25;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("\u0391\u03b4\u03c5\u03bd\u03b1\u03bc\u03af\u03b1 \u03c0\u03c1\u03cc\u03c3\u03b2\u03b1\u03c3\u03b7\u03c2 \u03c3\u03c4\u03bf\u03bd \u03b5\u03be\u03c9\u03c4\u03b5\u03c1\u03b9\u03ba\u03cc \u03b1\u03c0\u03bf\u03b8\u03b7\u03ba\u03b5\u03c5\u03c4\u03b9\u03ba\u03cc \u03c7\u03ce\u03c1\u03bf \u03c4\u03b7\u03c2 \u03c3\u03c5\u03c3\u03ba\u03b5\u03c5\u03ae\u03c2, \u03c0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03bd\u03b5\u03c1\u03b3\u03bf\u03c0\u03bf\u03b9\u03ae\u03c3\u03c4\u03b5 \u03c4\u03b7\u03bd \u03b4\u03c5\u03bd\u03b1\u03c4\u03cc\u03c4\u03b7\u03c4\u03b1 \u03b5\u03b3\u03ba\u03b1\u03c4\u03ac\u03c3\u03c4\u03b1\u03c3\u03b7\u03c2 \u03c4\u03b7\u03c2 \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ae\u03c2 \u03bc\u03ad\u03c3\u03b1 \u03b1\u03c0' \u03c4\u03b9\u03c2 \u03c1\u03c5\u03b8\u03bc\u03af\u03c3\u03b5\u03b9\u03c2 \u03c4\u03bf\u03c5 \u03ba\u03b9\u03bd\u03b7\u03c4\u03bf\u03cd!"),
                                    true);
                            return;

                        case 25:
                            this.state = 26;
                            break;

                        case 26:
                            this.state = 27;
                            // The progress dialog stays up through the download until state 50
                            // hides it.
                            Common.ProgressDialogShow(mostCurrent.activityBA,
                                    BA.ObjectToCharSequence("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03c0\u03b5\u03c1\u03b9\u03bc\u03ad\u03bd\u03b5\u03c4\u03b5..."));
                            break;

                        case 27:
                            this.state = 32;
                            // Exceptions from downloadupdate go to state 31, which logs and ends
                            // the sub.
                            this.catchState = 31;
                            this.state = 29;
                            break;

                        case 29:
                            this.state = 32;
                            this.catchState = 31;
                            mostCurrent._appupdate._downloadupdate();
                            break;

                        case 31:
                            this.state = 32;
                            this.catchState = 0;
                            Common.LogImpl("", Common.LastException(mostCurrent.activityBA).getMessage(), 0);
                            return;

                        case 32:
                            this.state = 33;
                            this.catchState = 0;
                            Common.WaitFor("update_updatecomplete", processBA, this, null);
                            this.state = 50;
                            return;

                        case 50:
                            this.state = 33;
                            // After the download completes, waits for the install-requirements
                            // check and receives its boolean in state 51, which is passed to
                            // installupdate.
                            Common.ProgressDialogHide();
                            Common.WaitFor("complete", processBA, this, _checkinstallationrequirements());
                            this.state = 51;
                            return;

                        case 51:
                            this.state = 33;
                            _result = (Boolean) result[0];
                            break;

                        case 33:
                            this.state = 38;
                            // Exceptions from installupdate go to state 37, which logs and ends
                            // the sub.
                            this.catchState = 37;
                            this.state = 35;
                            break;

                        case 35:
                            this.state = 38;
                            this.catchState = 37;
                            mostCurrent._appupdate._installupdate(_result);
                            break;

                        case 37:
                            this.state = 38;
                            this.catchState = 0;
                            Common.LogImpl("", Common.LastException(mostCurrent.activityBA).getMessage(), 0);
                            return;

                        case 38:
                            this.state = 39;
                            this.catchState = 0;
                            // Waits for the updater to report completion of the install step
                            // before finishing.
                            Common.WaitFor("update_updatecomplete", processBA, this, null);
                            this.state = 52;
                            return;

                        case 52:
                            this.state = 39;
                            break;

                        case 39:
                            this.state = 46;
                            break;

                        case 41:
                            this.state = 42;
                            break;

                        case 42:
                            this.state = 45;
                            // The no-update toast appears only for a user-started check; the
                            // automatic check at create passes false.
                            if (_useraction) {
                                this.state = 44;
                            }
                            break;

                        case 44:
                            this.state = 45;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("\u0394\u03b5\u03bd \u03c5\u03c0\u03ac\u03c1\u03c7\u03b5\u03b9 \u03bd\u03ad\u03b1 \u03b4\u03b9\u03b1\u03b8\u03ad\u03c3\u03b9\u03bc\u03b7 \u03ad\u03ba\u03b4\u03bf\u03c3\u03b7!"),
                                    true);
                            break;

                        case 45:
                            this.state = 46;
                            break;

                        case 46:
                            this.state = -1;
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (this.catchState == 0)
                        throw e;
                    this.state = this.catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Configures the single shared animation object as a decelerating bounce lasting 1500 ms,
     * repeated once in reverse with no delay, then plays it on the view; each call overwrites the
     * previous settings.
     */
    public static String _animateview(ConcreteViewWrapper _view) throws Exception {
        mostCurrent._animation.setInterpolator(mostCurrent._animation.INTERPOLATOR_DECELERATE);
        mostCurrent._animation.setRepeatTimes(1);
        mostCurrent._animation.setDuration(1500L);
        mostCurrent._animation.setDelay(0L);
        mostCurrent._animation.setRepeatMode(mostCurrent._animation.REPEAT_MODE_REVERSE);
        mostCurrent._animation.setTechniques(mostCurrent._animation.TECHNIQUES_BOUNCE);
        mostCurrent._animation.Animate(_view.getObject());
        return "";
    }

    /**
     * Runs the check as a resumable sub and returns its wrapper so the caller can wait for its
     * complete event.
     */
    public static Common.ResumableSubWrapper _checkinstallationrequirements() throws Exception {
        ResumableSub_CheckInstallationRequirements rsub = new ResumableSub_CheckInstallationRequirements(null);
        rsub.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Resolves to false, true, or the result of a round trip through system settings, using the
     * waiting pattern of the other state machines.
     */
    public static class ResumableSub_CheckInstallationRequirements extends BA.ResumableSub {
        public ResumableSub_CheckInstallationRequirements(main parent) {
            this.parent = parent;
        }

        main parent;
        IntentWrapper _in = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;

                    case 0:
                        this.state = 1;
                        break;

                    case 1:
                        this.state = 10;
                        // Checks in order: external storage not writable gives false; Android O or
                        // later without install rights opens settings; missing install permission
                        // shows a toast and gives false; otherwise true.
                        if (!File.getExternalWritable()) {
                            this.state = 3;
                        } else if (Phone.getSdkVersion() >= Build.VERSION_CODES.O && !mostCurrent._appupdate._canrequestinstall()) {
                            this.state = 5;
                        } else if (!mostCurrent._appupdate._hasinstallpermission()) {
                            this.state = 7;
                        } else {
                            this.state = 9;
                        }
                        break;

                    case 3:
                        this.state = 10;
                        Common.ReturnFromResumableSub(this, false);
                        return;

                    case 5:
                        this.state = 10;
                        // Opens the unknown-sources settings page for this package with
                        // _perm_pause set so leaving the app does not exit it, then waits for
                        // activity_resume.
                        _in = new IntentWrapper();
                        _in.Initialize("android.settings.MANAGE_UNKNOWN_APP_SOURCES", "package:" + B4AApplication.getPackageName());
                        _perm_pause = true;
                        Common.StartActivity(processBA, _in.getObject());
                        Common.WaitFor("activity_resume", processBA, this, null);
                        this.state = 11;
                        return;

                    case 11:
                        this.state = 10;
                        // Back from settings: normal pause handling resumes and the result is
                        // whether the install request is now allowed.
                        _perm_pause = false;
                        Common.ReturnFromResumableSub(this, mostCurrent._appupdate._canrequestinstall());
                        return;

                    case 7:
                        this.state = 10;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("\u03a0\u03c1\u03ad\u03c0\u03b5\u03b9 \u03bd\u03b1 \u03b5\u03bd\u03b5\u03c1\u03b3\u03bf\u03c0\u03bf\u03b9\u03ae\u03c3\u03b5\u03c4\u03b5 \u03c4\u03b7\u03bd \u03b5\u03b3\u03ba\u03b1\u03c4\u03ac\u03c3\u03c4\u03b1\u03c3\u03b7 \u03ac\u03b3\u03bd\u03c9\u03c3\u03c4\u03c9\u03bd \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ce\u03bd \u03bc\u03ad\u03c3\u03b1 \u03b1\u03c0\u03cc \u03c4\u03b9\u03c2 \u03c1\u03c5\u03b8\u03bc\u03af\u03c3\u03b5\u03b9\u03c2 \u03c4\u03bf\u03c5 \u03ba\u03b9\u03bd\u03b7\u03c4\u03bf\u03cd!"),
                                true);
                        Common.ReturnFromResumableSub(this, false);
                        return;

                    case 9:
                        this.state = 10;
                        Common.ReturnFromResumableSub(this, true);
                        return;

                    case 10:
                        this.state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Empty; the value is consumed by subs waiting on complete.
     */
    public static void _complete(boolean _result) throws Exception {
    }

    /**
     * Empty; the pressed button is consumed by subs waiting on msgbox_result.
     */
    public static void _msgbox_result(int _result) throws Exception {
    }

    /**
     * Plays video.mp4 from internal storage through a loop source built with a count of -1, with a
     * transparent view sized to the full width.
     */
    public static String _playvideo() throws Exception {
        _player.Initialize(processBA, "player");
        mostCurrent._dimensions = _getvideodimensions();
        _player.Prepare(_player.CreateLoopSource(_player.CreateFileSource(File.getDirInternal(), "video.mp4"), -1));
        mostCurrent._simpleexoplayerview1.setColor(Colors.Transparent);
        mostCurrent._simpleexoplayerview1.setPlayer(_player);
        mostCurrent._simpleexoplayerview1.setResizeMode("FIXED_WIDTH");
        mostCurrent._simpleexoplayerview1.setWidth(Common.PerXToCurrent(100.0F, mostCurrent.activityBA));
        // A video wider than tall gets a band 40 percent of the height starting at 30 percent,
        // which centers it vertically; otherwise the player fills the height from the top.
        if (mostCurrent._dimensions.Width > mostCurrent._dimensions.height) {
            mostCurrent._simpleexoplayerview1.setHeight(Common.PerYToCurrent(40.0F, mostCurrent.activityBA));
            mostCurrent._simpleexoplayerview1.setTop(Common.PerYToCurrent(30.0F, mostCurrent.activityBA));
        } else {
            mostCurrent._simpleexoplayerview1.setHeight(Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
            mostCurrent._simpleexoplayerview1.setTop(0);
        }
        _player.Play();
        return "";
    }

    /**
     * Lists the internal directory and walks it from last to first, deleting matching entries
     * before the new logo is stored.
     */
    public static String _deletecachedimages() throws Exception {
        List _files = File.ListFiles(File.getDirInternal());
        for (int i = _files.getSize() - 1; i >= 0; i--) {
            String _s = BA.ObjectToString(_files.Get(i));
            if (_s.contains(".png") || _s.contains("")) {
                File.Delete(File.getDirInternal(), _s);
            }
        }
        return "";
    }

    /**
     * Starts the settings dialog state machine.
     */
    public static void _dialogshow() throws Exception {
        ResumableSub_DialogShow rsub = new ResumableSub_DialogShow(null);
        rsub.resume(processBA, null);
    }

    /**
     * Builds a panel, fills host, port and the video checkbox from the settings, shows the dialog
     * and waits for a button; OK saves host and port and starts the download chain, and the
     * checkbox state is saved afterwards.
     */
    public static class ResumableSub_DialogShow extends BA.ResumableSub {
        public ResumableSub_DialogShow(main parent) {
            this.parent = parent;
        }

        main parent;
        B4XViewWrapper _p = null;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        _p = B4XViewWrapper.XUI.CreatePanel(processBA, "");
                        break;

                    case 1:
                        this.state = 6;
                        // The panel is half the width and 27 percent of the height in landscape,
                        // or 18 percent in portrait.
                        if (mostCurrent._activity.getWidth() > mostCurrent._activity.getHeight()) {
                            this.state = 3;
                        } else {
                            this.state = 5;
                        }
                        break;

                    case 3:
                        this.state = 6;
                        _p.SetLayoutAnimated(0, 0, 0, Common.PerXToCurrent(50.0F, mostCurrent.activityBA), Common.PerYToCurrent(27.0F, mostCurrent.activityBA));
                        break;

                    case 5:
                        this.state = 6;
                        _p.SetLayoutAnimated(0, 0, 0, Common.PerXToCurrent(50.0F, mostCurrent.activityBA), Common.PerYToCurrent(18.0F, mostCurrent.activityBA));
                        break;

                    case 6:
                        this.state = 7;
                        // Loading CustomDialog binds the text fields, checkbox and version label,
                        // so it must precede filling them.
                        _p.LoadLayout("CustomDialog", mostCurrent.activityBA);
                        mostCurrent._fieldfirstname._settext(_getsetting(""));
                        mostCurrent._fieldlastname._settext(_getsetting("port"));
                        break;

                    case 7:
                        this.state = 12;
                        // A missing setting reads as empty and checks the box; a stored Off clears
                        // it. Playback happens only when the value is Off, so a checked box means
                        // no video.
                        if (_getsetting("disableVideo").equals("")) {
                            this.state = 9;
                        } else if (_getsetting("disableVideo").equals("Off")) {
                            this.state = 11;
                        }
                        break;

                    case 9:
                        this.state = 12;
                        mostCurrent._disable_video.setChecked(true);
                        break;

                    case 11:
                        this.state = 12;
                        mostCurrent._disable_video.setChecked(false);
                        break;

                    case 12:
                        this.state = 13;
                        mostCurrent._version.setText(BA.ObjectToCharSequence("Anima Display \u0388\u03ba\u03b4\u03bf\u03c3\u03b7 : " + BA.NumberToString(B4AApplication.getVersionCode())));
                        mostCurrent._dialog._initialize(mostCurrent.activityBA, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), mostCurrent._activity.getObject()));
                        mostCurrent._dialog._title = "\u039b\u03ae\u03c8\u03b7 \u03b4\u03b5\u03b4\u03bf\u03bc\u03ad\u03bd\u03c9\u03bd";
                        mostCurrent._dialog._cancelonbackkey = true;
                        // Offers OK and cancel buttons and waits for complete, whose first value
                        // is the pressed button.
                        Common.WaitFor("complete", processBA, this, mostCurrent._dialog._show(_p, "OK", "", "\u0386\u03ba\u03c5\u03c1\u03bf"));
                        this.state = 22;
                        return;

                    case 22:
                        this.state = 13;
                        _result = (Integer) result[0];
                        break;

                    case 13:
                        this.state = 16;
                        if (_result == DialogInterface.BUTTON_POSITIVE) {
                            this.state = 15;
                        }
                        break;

                    case 15:
                        this.state = 16;
                        // Saves host and port both to the settings file and to the statics used to
                        // build download URLs, then starts the chain with the logo.
                        _setsetting("", mostCurrent._fieldfirstname._gettext());
                        _setsetting("port", mostCurrent._fieldlastname._gettext());
                        _host = mostCurrent._fieldfirstname._gettext();
                        _port = mostCurrent._fieldlastname._gettext();
                        Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03c0\u03b5\u03c1\u03b9\u03bc\u03ad\u03bd\u03b5\u03c4\u03b5"), false);
                        _startdownload("LogoDownload", "logo.png");
                        break;

                    case 16:
                        this.state = 21;
                        // Reached after both OK and cancel, so the checkbox choice is saved either
                        // way.
                        if (mostCurrent._disable_video.getChecked()) {
                            this.state = 18;
                        } else {
                            this.state = 20;
                        }
                        break;

                    case 18:
                        this.state = 21;
                        _setsetting("disableVideo", "");
                        break;

                    case 20:
                        this.state = 21;
                        _setsetting("disableVideo", "Off");
                        break;

                    case 21:
                        this.state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public static String _startdownload(String _jobname, String _filename) throws Exception {
        _httpjob._initialize(processBA, _jobname, getObject());
        _httpjob._jobname = _jobname;
        try {
            _httpjob._download("http://" + _host + ":" + _port + "/import/" + _filename);
            _httpjob._getrequest().setTimeout(300000);
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.ProgressDialogHide();
            Common.ToastMessageShow(BA.ObjectToCharSequence("\u039a\u03ac\u03c4\u03b9 \u03c0\u03ae\u03b3\u03b5 \u03bb\u03ac\u03b8\u03bf\u03c2"), false);
            Common.LogImpl("", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        return "";
    }

    /**
     * Opens video.mp4 through MediaMetadataRetriever via reflection, grabs the frame closest to
     * time 0 and records its size; release is called once the frame is taken.
     */
    public static _dimensions _getvideodimensions() throws Exception {
        String _path = File.Combine(File.getDirInternal(), "video.mp4");
        Reflection _reflection = new Reflection();
        _dimensions _result = new _dimensions();
        _reflection.Target = _reflection.CreateObject("android.media.MediaMetadataRetriever");
        _reflection.RunMethod2("setDataSource", _path, "java.lang.String");
        CanvasWrapper.BitmapWrapper _frame = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                (Bitmap) _reflection.RunMethod3("getFrameAtTime", BA.NumberToString(0), "java.lang.long", BA.NumberToString(MediaMetadataRetriever.OPTION_CLOSEST), "java.lang.int"));
        _reflection.RunMethod("release");
        _result.height = _frame.getHeight();
        _result.Width = _frame.getWidth();
        return _result;
    }

    /**
     * Runs on every activity creation: new view and helper wrappers for the current instance, and
     * statics reset to a clean screen, for example tag counter 2, text size 33, tap count 0.
     */
    public static String _globals() throws Exception {
        mostCurrent._dialog = new b4xdialog();
        mostCurrent._lblproduct = new LabelWrapper();
        mostCurrent._lblproduct2 = new LabelWrapper();
        mostCurrent._productbck = new LabelWrapper();
        mostCurrent._productbck2 = new LabelWrapper();
        mostCurrent._lblpricebck = new LabelWrapper();
        mostCurrent._lblparag = new LabelWrapper();
        mostCurrent._lblprice = new LabelWrapper();
        mostCurrent._lblmessage = new LabelWrapper();
        mostCurrent._messagebackground = new ColorDrawable();
        mostCurrent._animation = new Wrapper();
        mostCurrent._simpleexoplayerview1 = new SimpleExoPlayerViewWrapper();
        mostCurrent._hidebarsmodule = new hidebars();
        _isdisplayready = true;
        _productheight = 0;
        _tagcounter = 2;
        _elapsedmillis = 0;
        // Computed here, after the activity BA exists, as 10 percent of the current height.
        _moveoffset = Common.PerYToCurrent(10.0F, mostCurrent.activityBA);
        screenWidthInches = 0.0;
        _textsize = 33;
        _tapcount = 0;
        mostCurrent._fieldfirstname = new b4xfloattextfield();
        mostCurrent._fieldlastname = new b4xfloattextfield();
        _host = "";
        _port = "";
        _perm_pause = false;
        mostCurrent._lblexit = new PanelWrapper();
        mostCurrent._lbldownload = new PanelWrapper();
        mostCurrent._appupdate = new cl_appupdate();
        mostCurrent._phone = new Phone();
        mostCurrent._version = new LabelWrapper();
        mostCurrent._disable_video = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._dimensions = new _dimensions();
        return "";
    }

    /**
     * Maps the job name to 0 for logo, 1 for background or 2 for video; on success the file is
     * saved, and success or failure both move to the next download, so one missing file does not
     * stop the chain.
     */
    public static String _jobdone(httpjob _job) throws Exception {
        int jobIndex = BA.switchObjectToInt(_job._jobname, "LogoDownload", "ImageDownload", "VideoDownload");
        if (_job._success) {
            switch (jobIndex) {
                case 0: {
                    // Clears cached files, then copies the downloaded stream to logo.png, reading
                    // it from the shared job because that is the job _startdownload ran.
                    _deletecachedimages();
                    File.OutputStreamWrapper _out = File.OpenOutput(File.getDirInternal(), "logo.png", false);
                    File.Copy2(_httpjob._getinputstream().getObject(), _out.getObject());
                    _out.Close();
                    Common.ProgressDialogHide();
                    Common.ToastMessageShow(BA.ObjectToCharSequence("\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Logo \u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2"), false);
                    Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03c0\u03b5\u03c1\u03b9\u03bc\u03ad\u03bd\u03b5\u03c4\u03b5"), false);
                    // A new progress dialog covers the background download that follows.
                    _startdownload("ImageDownload", "background.png");
                    break;
                }
                case 1: {
                    File.OutputStreamWrapper _out = File.OpenOutput(File.getDirInternal(), "background.png", false);
                    File.Copy2(_httpjob._getinputstream().getObject(), _out.getObject());
                    _out.Close();
                    Common.ProgressDialogHide();
                    Common.ToastMessageShow(BA.ObjectToCharSequence("\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Background \u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2"), false);
                    Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03c0\u03b5\u03c1\u03b9\u03bc\u03ad\u03bd\u03b5\u03c4\u03b5"), false);
                    _startdownload("VideoDownload", "video.mp4");
                    break;
                }
                case 2: {
                    File.OutputStreamWrapper _out = File.OpenOutput(File.getDirInternal(), "video.mp4", false);
                    File.Copy2(_httpjob._getinputstream().getObject(), _out.getObject());
                    _out.Close();
                    // The chain ends after the video step with a message box instead of a next
                    // download.
                    Common.MsgboxAsync(BA.ObjectToCharSequence("\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Video \u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2.\u0392\u03b3\u03b5\u03af\u03c4\u03b5 \u03ba\u03b1\u03b9 \u03be\u03b1\u03bd\u03b1\u03bc\u03c0\u03b5\u03af\u03c4\u03b5 \u03c3\u03c4\u03b7\u03bd \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ae."),
                            BA.ObjectToCharSequence("Anima Display"), processBA);
                    Common.ProgressDialogHide();
                    break;
                }
                default:
                    break;
            }
        } else {
            switch (jobIndex) {
                case 0:
                    Common.ProgressDialogHide();
                    Common.ToastMessageShow(BA.ObjectToCharSequence("\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Logo \u03b1\u03bd\u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2"), false);
                    Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03c0\u03b5\u03c1\u03b9\u03bc\u03ad\u03bd\u03b5\u03c4\u03b5"), false);
                    _startdownload("ImageDownload", "background.png");
                    break;
                case 1:
                    Common.ProgressDialogHide();
                    Common.ToastMessageShow(BA.ObjectToCharSequence("\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Background \u03b1\u03bd\u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2"), false);
                    Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03c0\u03b5\u03c1\u03b9\u03bc\u03ad\u03bd\u03b5\u03c4\u03b5"), false);
                    _startdownload("VideoDownload", "video.mp4");
                    break;
                case 2:
                    Common.MsgboxAsync(BA.ObjectToCharSequence("\u039a\u03b1\u03c4\u03ad\u03b2\u03b1\u03c3\u03bc\u03b1 Video \u03b1\u03bd\u03b5\u03c0\u03b9\u03c4\u03c5\u03c7\u03ae\u03c2.\u0392\u03b3\u03b5\u03af\u03c4\u03b5 \u03ba\u03b1\u03b9 \u03be\u03b1\u03bd\u03b1\u03bc\u03c0\u03b5\u03af\u03c4\u03b5 \u03c3\u03c4\u03b7\u03bd \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ae."),
                            BA.ObjectToCharSequence("Anima Display"), processBA);
                    Common.ProgressDialogHide();
                    break;
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * Taps are counted in the shared _tapcount; the fifth tap, going from 4 to 5, resets the count
     * and opens the dialog.
     */
    public static String _lbldownload_click() throws Exception {
        // the settings dialog opens after five taps
        if (++_tapcount > 4) {
            _tapcount = 0;
            _dialogshow();
        }
        return "";
    }

    /**
     * Starts the exit confirmation state machine.
     */
    public static void _lblexit_click() throws Exception {
        ResumableSub_lblexit_Click rsub = new ResumableSub_lblexit_Click(null);
        rsub.resume(processBA, null);
    }

    /**
     * Five taps on the exit panel ask for confirmation; Yes releases the player if the video view
     * is visible and finishes the activity, and No does nothing.
     */
    public static class ResumableSub_lblexit_Click extends BA.ResumableSub {
        public ResumableSub_lblexit_Click(main parent) {
            this.parent = parent;
        }

        main parent;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        _tapcount++;
                        break;

                    case 1:
                        this.state = 16;
                        // Below five taps the sub ends at once, leaving the count for the next
                        // tap.
                        if (_tapcount > 4) {
                            this.state = 3;
                        }
                        break;

                    case 3:
                        this.state = 4;
                        _tapcount = 0;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("\u0388\u03be\u03bf\u03b4\u03bf\u03c2 \u03b1\u03c0\u03cc \u03c4\u03b7\u03bd \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ae;"),
                                BA.ObjectToCharSequence("AnimaDisplay"), "\u039d\u03b1\u03b9", "", "\u038c\u03c7\u03b9",
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null),
                                processBA, false);
                        Common.WaitFor("msgbox_result", processBA, this, null);
                        this.state = 17;
                        return;

                    case 17:
                        this.state = 4;
                        _result = (Integer) result[0];
                        break;

                    case 4:
                        this.state = 15;
                        if (_result == DialogInterface.BUTTON_POSITIVE) {
                            this.state = 6;
                        } else {
                            this.state = 14;
                        }
                        break;

                    case 6:
                        this.state = 7;
                        break;

                    case 7:
                        this.state = 12;
                        if (mostCurrent._simpleexoplayerview1.getVisible()) {
                            this.state = 9;
                        }
                        break;

                    case 9:
                        this.state = 12;
                        _player.Release();
                        break;

                    case 12:
                        this.state = 15;
                        mostCurrent._activity.Finish();
                        break;

                    case 14:
                        this.state = 15;
                        break;

                    case 15:
                        this.state = 16;
                        break;

                    case 16:
                        this.state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Loads the settings map from the file in the external directory on first use and looks keys
     * up in lower case; a missing file or key gives an empty string.
     */
    public static String _getsetting(String _key) throws Exception {
        if (!starter._settingsmap.IsInitialized()) {
            if (!File.Exists(starter._externaldir, starter._dbdirname)) {
                return "";
            }
            starter._settingsmap = File.ReadMap(starter._externaldir, starter._dbdirname);
        }
        if (starter._settingsmap.ContainsKey(_key.toLowerCase())) {
            return BA.ObjectToString(starter._settingsmap.Get(_key.toLowerCase()));
        }
        return "";
    }

    /**
     * Calls setShadowLayer through reflection with radius 1, offsets 2 and 1 and an opaque color,
     * passing the numbers as floats to match the method signature.
     */
    public static String _setshadow(B4XViewWrapper _viewtoshadow) throws Exception {
        Reflection _reflection = new Reflection();
        _reflection.Target = _viewtoshadow.getObject();
        _reflection.RunMethod4("setShadowLayer", new Object[] {1, 2, 1, Colors.ARGB(255, 153, 113, 53)}, new String[] {"java.lang.float", "java.lang.float", "java.lang.float", "java.lang.int"});
        return "";
    }

    /**
     * Starts the product display state machine for one description and price.
     */
    public static void _showdisplay(String _description, String _prc) throws Exception {
        ResumableSub_ShowDisplay rsub = new ResumableSub_ShowDisplay(null, _description, _prc);
        rsub.resume(processBA, null);
    }

    /**
     * Shows one product line. The first after a reset fills the fixed labels and pauses the video;
     * later ones move earlier rows down and load a new Multi row, which slides in and bounces
     * after one second.
     */
    public static class ResumableSub_ShowDisplay extends BA.ResumableSub {
        public ResumableSub_ShowDisplay(main parent, String _description, String _prc) {
            this.parent = parent;
            this._description = _description;
            this._prc = _prc;
        }

        main parent;
        String _description;
        String _prc;
        int viewStep;
        int viewLimit;
        int tagStep;
        int tagLimit;
        int _k = 0;
        int _i = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        break;

                    case 1:
                        this.state = 4;
                        // A visible price label means a total is on screen; setting elapsed to
                        // 70000 and ticking once exceeds 60000 and resets the screen before the
                        // new product appears.
                        if (mostCurrent._lblprice.getVisible()) {
                            this.state = 3;
                        }
                        break;

                    case 3:
                        this.state = 4;
                        _elapsedmillis = 70000;
                        _tmr_tick();
                        break;

                    case 4:
                        this.state = 5;
                        _tapcount = 0;
                        mostCurrent._lblmessage.setVisible(false);
                        mostCurrent._lblparag.setVisible(true);
                        break;

                    case 5:
                        this.state = 28;
                        // Only the first product after a reset uses the fixed labels; this flag is
                        // cleared there and set again by the timer reset.
                        if (_isdisplayready) {
                            this.state = 7;
                        } else {
                            this.state = 15;
                        }
                        break;

                    case 7:
                        this.state = 8;
                        break;

                    case 8:
                        this.state = 13;
                        if (mostCurrent._simpleexoplayerview1.getVisible()) {
                            this.state = 10;
                        }
                        break;

                    case 10:
                        this.state = 13;
                        _pausevideo();
                        break;

                    case 13:
                        this.state = 28;
                        mostCurrent._lblproduct2.setVisible(true);
                        mostCurrent._productbck2.setVisible(true);
                        mostCurrent._lblproduct2.setText(BA.ObjectToCharSequence(" " + _description));
                        mostCurrent._productbck2.setText(BA.ObjectToCharSequence(_prc + "  "));
                        _setshadow((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), mostCurrent._productbck2.getObject()));
                        // Both labels slide down by the move offset over 1000 ms, and the
                        // one-second sleep lets the slide finish before the bounce starts.
                        mostCurrent._lblproduct2.SetLayoutAnimated(1000, mostCurrent._lblproduct2.getLeft(), mostCurrent._lblproduct2.getTop() + _moveoffset, mostCurrent._lblproduct2.getWidth(), mostCurrent._lblproduct2.getHeight());
                        mostCurrent._productbck2.SetLayoutAnimated(1000, mostCurrent._productbck2.getLeft(), mostCurrent._productbck2.getTop() + _moveoffset, mostCurrent._productbck2.getWidth(), mostCurrent._productbck2.getHeight());
                        _isdisplayready = false;
                        // The first label's height becomes the step by which each later row pushes
                        // earlier ones down.
                        _productheight = (short) mostCurrent._lblproduct2.getHeight();
                        Common.Sleep(mostCurrent.activityBA, this, 1000);
                        this.state = 29;
                        return;

                    case 29:
                        this.state = 28;
                        _animateview((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), mostCurrent._lblproduct2.getObject()));
                        _animateview((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), mostCurrent._productbck2.getObject()));
                        break;

                    case 15:
                        this.state = 16;
                        break;

                    case 16:
                        // move every earlier product view down by one product height
                        this.state = 27;
                        viewStep = 1;
                        // The outer loop walks child indexes from 0 to the last view, and the
                        // inner loop walks tags 1 to _tagcounter looking for a match.
                        viewLimit = mostCurrent._activity.getNumberOfViews() - 1;
                        _k = 0;
                        this.state = 30;
                        break;

                    case 30:
                        this.state = 27;
                        if (viewStep > 0 && _k <= viewLimit || viewStep < 0 && _k >= viewLimit) {
                            this.state = 18;
                        }
                        break;

                    case 31:
                        this.state = 30;
                        _k += viewStep;
                        break;

                    case 18:
                        this.state = 19;
                        break;

                    case 19:
                        this.state = 26;
                        tagStep = 1;
                        tagLimit = _tagcounter;
                        _i = 1;
                        this.state = 32;
                        break;

                    case 32:
                        this.state = 26;
                        if (tagStep > 0 && _i <= tagLimit || tagStep < 0 && _i >= tagLimit) {
                            this.state = 21;
                        }
                        break;

                    case 33:
                        this.state = 32;
                        _i += tagStep;
                        break;

                    case 21:
                        this.state = 22;
                        break;

                    case 22:
                        this.state = 25;
                        // A view whose numeric tag equals the current tag value slides down by the
                        // product height plus 3 pixels over 1200 ms; the inner loop then stops for
                        // that view.
                        if ((int) BA.ObjectToNumber(mostCurrent._activity.GetView(_k).getTag()) == _i) {
                            this.state = 24;
                        }
                        break;

                    case 24:
                        this.state = 25;
                        mostCurrent._activity.GetView(_k).SetLayoutAnimated(1200, mostCurrent._activity.GetView(_k).getLeft(),
                                mostCurrent._activity.GetView(_k).getTop() + _productheight + 3,
                                mostCurrent._activity.GetView(_k).getWidth(), mostCurrent._activity.GetView(_k).getHeight());
                        this.state = 26;
                        break;

                    case 25:
                        this.state = 33;
                        break;

                    case 26:
                        this.state = 31;
                        break;

                    case 27:
                        this.state = 28;
                        // Each Multi load creates a new label pair; with the counter at 2 they get
                        // tags 3 and 4, which later resets and shifts can find by tag.
                        mostCurrent._activity.LoadLayout("Multi", mostCurrent.activityBA);
                        _tagcounter++;
                        mostCurrent._productbck.setTag(_tagcounter);
                        _tagcounter++;
                        mostCurrent._lblproduct.setTag(_tagcounter);
                        mostCurrent._lblproduct.setText(BA.ObjectToCharSequence(" " + _description));
                        mostCurrent._lblproduct.setTextSize(_textsize);
                        mostCurrent._productbck.setText(BA.ObjectToCharSequence(_prc + "  "));
                        mostCurrent._productbck.setTextSize(_textsize);
                        _setshadow((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), mostCurrent._productbck.getObject()));
                        mostCurrent._lblproduct.SetLayoutAnimated(1000, mostCurrent._lblproduct.getLeft(), mostCurrent._lblproduct.getTop() + _moveoffset, mostCurrent._lblproduct.getWidth(), mostCurrent._lblproduct.getHeight());
                        mostCurrent._productbck.SetLayoutAnimated(1000, mostCurrent._productbck.getLeft(), mostCurrent._productbck.getTop() + _moveoffset, mostCurrent._productbck.getWidth(), mostCurrent._productbck.getHeight());
                        Common.Sleep(mostCurrent.activityBA, this, 1000);
                        this.state = 34;
                        return;

                    case 34:
                        this.state = 28;
                        _animateview((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), mostCurrent._lblproduct.getObject()));
                        _animateview((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), mostCurrent._productbck.getObject()));
                        break;

                    case 28:
                        this.state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Uses a downloaded logo as lblparag's background, growing it by 3 percent of the height and
     * clearing its text; uses the downloaded background or the bundled asset; plays the video only
     * when the file exists and the setting is Off.
     */
    public static String _showlogoandbackground() throws Exception {
        if (File.Exists(File.getDirInternal(), "logo.png")) {
            mostCurrent._lblparag.SetBackgroundImageNew(Common.LoadBitmap(File.getDirInternal(), "logo.png").getObject());
            mostCurrent._lblparag.setText(BA.ObjectToCharSequence(""));
            mostCurrent._lblparag.setHeight(mostCurrent._lblparag.getHeight() + Common.PerYToCurrent(3.0F, mostCurrent.activityBA));
        }
        if (File.Exists(File.getDirInternal(), "background.png")) {
            mostCurrent._activity.SetBackgroundImageNew(Common.LoadBitmap(File.getDirInternal(), "background.png").getObject());
        } else {
            mostCurrent._activity.SetBackgroundImageNew(Common.LoadBitmap(File.getDirAssets(), "back.png").getObject());
        }
        if (File.Exists(File.getDirInternal(), "video.mp4") && _getsetting("disableVideo").equals("Off")) {
            _playvideo();
        } else {
            mostCurrent._simpleexoplayerview1.setVisible(false);
        }
        return "";
    }

    /**
     * Pauses playback and fades the player view out over 1000 ms so the product labels are
     * visible.
     */
    public static String _pausevideo() throws Exception {
        _player.Pause();
        mostCurrent._simpleexoplayerview1.SetVisibleAnimated(1000, false);
        return "";
    }

    /**
     * Shows a message box when the player raises an error.
     */
    public static String _player_error(String _errormessage) throws Exception {
        Common.MsgboxAsync(BA.ObjectToCharSequence("\u03a5\u03c0\u03ae\u03c1\u03be\u03b5 \u03c3\u03c6\u03ac\u03bb\u03bc\u03b1 \u03bc\u03b5 \u03c4\u03bf\u03bd media player. \u0395\u03c0\u03b1\u03bd\u03b5\u03ba\u03ba\u03b9\u03bd\u03ae\u03c3\u03c4\u03b5 \u03c4\u03b7\u03bd \u03b5\u03c6\u03b1\u03c1\u03bc\u03bf\u03b3\u03ae"),
                BA.ObjectToCharSequence("Anima Display"), processBA);
        return "";
    }

    // Decodes an obfuscated string by XOR with parts derived from the package and the seed.
    public static String decodeString(byte[] data, int seed) throws Exception {
        // The work runs in the instance initializer of an anonymous Runnable, so it happens when
        // the object is constructed; run itself is empty and never called.
        new Runnable() {
            {
                int key = seed / 9 + 104547;
                // Parts 0 to 2 come from the package name, the version name and the low byte of
                // the version code, and are built once per process.
                if (main.keyParts == null) {
                    main.keyParts = new byte[4][];
                    main.keyParts[0] = BA.packageName.getBytes("UTF8");
                    main.keyParts[1] = BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName
                            .getBytes("UTF8");
                    if (main.keyParts[1].length == 0) {
                        main.keyParts[1] = "".getBytes("UTF8");
                    }
                    main.keyParts[2] = new byte[] {(byte) BA.applicationContext.getPackageManager()
                            .getPackageInfo(BA.packageName, 0).versionCode};
                }
                // Part 3 is rebuilt from the seed on each call as four big-endian bytes of the
                // derived integer.
                main.keyParts[3] = new byte[] {(byte) (key >>> 24), (byte) (key >>> 16), (byte) (key >>> 8), (byte) key};
                for (int part = 0; part < 4; part++) {
                    try {
                        // Each part is applied over the whole array in turn, repeating cyclically;
                        // a three-byte part over five bytes uses indexes 0, 1, 2, 0, 1.
                        for (int pos = 0; pos < data.length; pos++) {
                            data[pos] ^= main.keyParts[part][pos % main.keyParts[part].length];
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void run() {}
        };
        // The XOR is done in place, so the caller's array holds the result bytes after the call.
        return new String(data, "UTF8");
    }

    /**
     * Creates the process-wide player, timer, download job and XUI once per process; the video
     * player survives activity recreation.
     */
    public static String _process_globals() throws Exception {
        _player = new SimpleExoPlayerWrapper();
        _timer = new Timer();
        _httpjob = new httpjob();
        _xui = new B4XViewWrapper.XUI();
        return "";
    }

    /**
     * Loads the map from the file or starts an empty one on first use, stores the lower-case key,
     * and rewrites the whole file on each call.
     */
    public static String _setsetting(String _key, String _value) throws Exception {
        if (!starter._settingsmap.IsInitialized()) {
            if (File.Exists(starter._externaldir, starter._dbdirname)) {
                starter._settingsmap = File.ReadMap(starter._externaldir, starter._dbdirname);
            } else {
                starter._settingsmap.Initialize();
            }
        }
        starter._settingsmap.Put(_key.toLowerCase(), _value);
        File.WriteMap(starter._externaldir, starter._dbdirname, starter._settingsmap);
        return "";
    }

    public static String _showtotal(String _prc, String _message) throws Exception {
        // Places the price at 2.5 times the move offset and its backing 5 pixels lower; with an
        // offset of 100 that is 250 and 255, and the message sits 300 pixels below the backing's
        // bottom.
        mostCurrent._lblprice.setTop((int) (_moveoffset * 2.5));
        mostCurrent._lblpricebck.setTop((int) (_moveoffset * 2.5 + 5.0));
        mostCurrent._lblmessage.setTop(mostCurrent._lblpricebck.getTop() + mostCurrent._lblpricebck.getHeight() + 300);
        // Raising the message, backing and price in this order leaves the price on top of its
        // backing.
        mostCurrent._lblmessage.BringToFront();
        mostCurrent._lblpricebck.BringToFront();
        mostCurrent._lblprice.BringToFront();
        BA.IterableList _views = mostCurrent._activity.GetAllViewsRecursive();
        int _count = _views.getSize();
        for (int i = 0; i < _count; i++) {
            ConcreteViewWrapper _v = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), _views.Get(i));
            // Views without a tag are skipped before the numeric check; every view with a positive
            // tag fades out over 2000 ms.
            if (_v.getTag() != null && BA.ObjectToNumber(_v.getTag()) > 0.0) {
                _v.SetVisibleAnimated(2000, false);
            }
        }
        // Without a downloaded logo lblparag gets a rounded colored drawable instead.
        if (!File.Exists(File.getDirInternal(), "logo.png")) {
            mostCurrent._messagebackground.Initialize2(Colors.RGB(255, 230, 140), 15, 5, Colors.ARGB(255, 39, 36, 33));
            mostCurrent._lblparag.setBackground(mostCurrent._messagebackground.getObject());
        }
        mostCurrent._lblmessage.SetVisibleAnimated(2000, true);
        mostCurrent._lblprice.SetVisibleAnimated(2000, true);
        mostCurrent._lblpricebck.SetVisibleAnimated(2000, true);
        mostCurrent._lblprice.setText(BA.ObjectToCharSequence("\u03a3\u03cd\u03bd\u03bf\u03bb\u03bf : " + _prc));
        mostCurrent._lblmessage.setText(BA.ObjectToCharSequence(_message));
        // Restarts the count so the reset comes 60 seconds after this total.
        _elapsedmillis = 0;
        _timer.Initialize(processBA, "tmr", 1000L);
        _timer.setEnabled(true);
        return "";
    }

    /**
     * Each tick clears hidden taps and adds the 1000 ms interval; the reset needs a value above
     * 60000, so it happens on the 61st tick.
     */
    public static String _tmr_tick() throws Exception {
        _tapcount = 0;
        _elapsedmillis = (int) (_elapsedmillis + _timer.getInterval());
        if (_elapsedmillis > 60000) {
            _timer.setEnabled(false);
            mostCurrent._productbck2.setVisible(false);
            mostCurrent._productbck2.setTop(-8);
            mostCurrent._lblproduct2.setVisible(false);
            mostCurrent._lblproduct2.setTop(-10);
            mostCurrent._lblmessage.setVisible(false);
            mostCurrent._lblprice.setVisible(false);
            mostCurrent._lblpricebck.setVisible(false);
            BA.IterableList _views = mostCurrent._activity.GetAllViewsRecursive();
            int _count = _views.getSize();
            for (int i = 0; i < _count; i++) {
                ConcreteViewWrapper _v = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), _views.Get(i));
                // Tags above 2 belong to rows loaded from Multi, which start at tag 3, so those
                // rows are removed while the other views stay.
                if (_v.getTag() != null && BA.ObjectToNumber(_v.getTag()) > 2.0) {
                    _v.RemoveView();
                }
            }
            // With a downloaded video, playback resumes and the player fades in while lblparag is
            // sent behind it.
            if (File.Exists(File.getDirInternal(), "video.mp4")) {
                _player.Play();
                mostCurrent._simpleexoplayerview1.SetVisibleAnimated(1500, true);
                mostCurrent._lblparag.SendToBack();
            }
            // Restores the state for the next customer: the next product uses the fixed labels and
            // new rows start from tag 3 again.
            _isdisplayready = true;
            _tagcounter = 2;
            if (!File.Exists(File.getDirInternal(), "logo.png")) {
                mostCurrent._messagebackground.Initialize2(Colors.RGB(255, 230, 140), 15, 5, Colors.ARGB(255, 169, 113, 53));
                mostCurrent._lblparag.setBackground(mostCurrent._messagebackground.getObject());
            }
        }
        return "";
    }

    /**
     * Target of update_updatecomplete, the event the AutoUpdate state machine waits on after each
     * updater step.
     */
    public static String _update_updatecomplete() throws Exception {
        BA.switchObjectToInt(mostCurrent._appupdate._getupdatestatus(),
                mostCurrent._appupdate._ok_curver,
                mostCurrent._appupdate._ok_webver,
                mostCurrent._appupdate._ok_newerapk,
                mostCurrent._appupdate._no_newerapk,
                mostCurrent._appupdate._ok_download,
                mostCurrent._appupdate._ok_install,
                mostCurrent._appupdate._err_noperm);
        return "";
    }
}
