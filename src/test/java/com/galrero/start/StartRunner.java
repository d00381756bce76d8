/*
 * Runs the app as a scripted session. start() starts PbStubHttpServer, makes an optional certify
 * login and installs a lifecycle hook, then hands each intent to follow(). follow() builds
 * activities with Robolectric controllers and keeps them on a stack whose top is the page the user
 * sees. Each step returns the next intent the app started, so step() and follow() take turns until
 * nothing more is started. idle() advances the main looper in slices and rescans the WebViews each
 * time, filling the static webCalls and webProviders maps that jsCall and printTexts read.
 * windows() orders the shown roots, top activity first, for find, press and screenshot.
 */
package com.galrero.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.stubs.web.PbStubHttpServer;
import com.galrero.uimanager.data.qualerex.PbQualerexManager;
import com.galrero.uimanager.sdk.pbcloudcertify.PbLogin;
import com.tencent.android.tpush.XGPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README, "Start"): plays the host's part under Robolectric. Launches the
 * launcher or -Dactivity with -Dextras, follows the activities that the app starts, plays -Dsteps,
 * prints the texts of the visible views and writes target/screens/<activity>.png. The window is a
 * common phone's, 1080x1920.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartRunner {

    /** What each WebView was handed: the JavaScript evaluated and the forms posted, in turn. */
    private static final Map<WebView, List<String>> webCalls = new WeakHashMap<>();
    /** Each WebView's provider that catches its posts (ShadowWebView puts in a new one when the view is shown). */
    private static final Map<WebView, Object> webProviders = new WeakHashMap<>();

    /** The app's activities, the top one first. */
    private final Deque<ActivityController<?>> stack = new ArrayDeque<>();
    /**
     * Set at the start of start() and used by the instance helpers.
     */
    private Application app;

    @Test
    public void start() throws Exception {
        // Started before anything else, so requests the app makes while launching get an answer.
        PbStubHttpServer.start();
        app = RuntimeEnvironment.getApplication();
        // Split at the first comma only: "user,pa,ss" gives "user" and "pa,ss"; without a comma no
        // login is made.
        String[] certify = System.getProperty("certify", "").split(",", 2);
        if (certify.length == 2) {
            // the cloud certify login that the app's login page makes: a network request, off the main thread
            Thread login = new Thread(() -> new PbLogin().loginCloudCertifyServerWithUserAccount(certify[0], certify[1],
                    "start"));
            // join makes the login finish before any page is launched.
            login.start();
            login.join();
        }
        // a page's WebViews are watched from its creation and after each layout (see recordWebCalls)
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    // The proxy implements only onActivityPostCreated; every other lifecycle
                    // callback returns void, so returning null from the proxy is enough.
                    if (method.getName().equals("onActivityPostCreated")) {
                        View decor = ((Activity) args[0]).getWindow().getDecorView();
                        recordWebCalls(decor);
                        // Views added after creation, such as WebViews inflated later, are found
                        // by rescanning on each global layout.
                        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> recordWebCalls(decor));
                    }
                    return null;
                }));
        // With no -Dactivity the launcher intent is used; otherwise the name is matched against
        // the manifest, so a simple class name is enough.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, manifestActivity(app, name));
        putExtras(intent, System.getProperty("extras", ""));
        follow(intent);
        // Steps are split on semicolons and blank ones are skipped; each step's result, possibly
        // null, goes through follow so that whatever the step started gets launched.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("== step " + step.trim());
                follow(step(step.trim()));
            }
        }

        // The top of the stack is reported even if it is finishing, marked as finished.
        Activity top = stack.peek().get();
        System.out.println("== " + top.getClass().getName() + (top.isFinishing() ? " (finished)" : ""));
        List<View> windows = windows();
        for (View root : windows) {
            printTexts(root);
        }
        // Only the latest toast is reported.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("== screenshot: " + screenshot(windows, top.getClass().getSimpleName()));
    }

    /** Launches the intent and the activities that the app starts from there, on top of the stack. */
    private void follow(Intent intent) throws Exception {
        // continue still fetches the next started intent through the loop's update clause; the
        // loop ends once nothing more has been started.
        for (; intent != null; intent = nextStartedActivity(app)) {
            ActivityController<?> current = stack.peek();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // the host's permission dialog: the user allows what the page asks for
                String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(names);
                // The results array is all zeros, which is PackageManager.PERMISSION_GRANTED, one
                // entry per requested name.
                shadowOf(current.get()).receiveResult(intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
                idle();
                continue;
            }
            // An implicit intent is resolved against this app's own activities and made explicit,
            // so it can be built by class name.
            if (intent.getComponent() == null) {
                ResolveInfo own = app.getPackageManager().resolveActivity(intent, 0);
                if (own == null) {
                    // another app's page (dialler, browser, …): outside this app
                    System.out.println("== outside the app: " + intent);
                    continue;
                }
                intent.setClassName(app, own.activityInfo.name);
            }
            // Single-top applies only when the target class is the page already on top; then no
            // new activity is built.
            if (current != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    && intent.getComponent().getClassName().equals(current.get().getClass().getName())) {
                // the page on top takes the intent itself (onNewIntent)
                current.newIntent(intent);
                idle();
                continue;
            }
            ActivityController<?> next = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // A page that is already finishing is not paused here, because it is destroyed further
            // down instead.
            if (current != null && !current.get().isFinishing()) {
                current.pause();
            }
            // Peeks the start-for-result record; it counts only when it holds this very Intent
            // object and a non-negative request code, as startActivityForResult gives.
            ShadowActivity.IntentForResult started = shadowOf(next.get()).peekNextStartedActivityForResult();
            if (current != null && started != null && started.intent == intent && started.requestCode >= 0) {
                // started for a result: the host answers the page below when this one finishes
                shadowOf(next.get()).setCallingActivity(current.get().getComponentName());
            }
            // create runs alone first, so an activity that finishes in onCreate is never started
            // or made visible.
            next.create();
            if (!next.get().isFinishing()) {
                next.start().postCreate(null).resume().visible();
            }
            if (current != null) {
                // The page below finished while starting this one; it is destroyed now, and its
                // result goes to the page under it, because next has not been pushed yet.
                if (current.get().isFinishing()) {
                    answer(stack.pop().destroy().get());
                } else {
                    // Otherwise the page stays on the stack, stopped, under the new one.
                    current.stop();
                }
            }
            stack.push(next);
            idle();
        }
        // an activity that finished itself uncovers the one below
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            // Each finished top is torn down in lifecycle order and the page below is restarted
            // and resumed, so a chain of finishing pages unwinds to the first live one, or to the
            // last one left.
            answer(stack.pop().pause().stop().destroy().get());
            stack.peek().restart().resume();
            idle();
        }
    }

    /** A finished activity started for a result gives its result to the one below (onActivityResult). */
    private void answer(Activity finished) {
        // Only pages with a calling activity, set in follow for starts with a request code, give a
        // result; the page below receives the finished page's own intent, result code and data.
        if (finished.getCallingActivity() != null) {
            shadowOf(stack.peek().get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
    }

    /**
     * One user's action of -Dsteps (README, "Start"): type:, tap:, hold: (a view by id or text, "#n"
     * the n-th such), wait:, open:, js:, push:, home, notification:. Returns the activity it starts.
     */
    private Intent step(String step) throws Exception {
        // With no colon, indexOf returns -1 and target is the whole step too, so "home" gives both
        // action and target "home".
        String action = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String target = step.substring(step.indexOf(':') + 1);
        if (action.equals("home") || action.equals("notification")) {
            // home and notification both set the app's one process importance: cached for home,
            // foreground for notification.
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                    app.getPackageName(), Process.myPid(), null);
            info.importance = action.equals("home") ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                    Collections.singletonList(info));
            if (action.equals("home")) {
                return null;
            }
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications()) {
                if (target.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                    // the notification's page on top of the ones that it stacks under it
                    Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
                    return intents[intents.length - 1];
                }
            }
            throw new IllegalArgumentException("no notification " + target);
        }
        if (action.equals("wait")) {
            // the modules' threads and timers run on while the user waits
            for (long end = System.currentTimeMillis() + 1000 * Long.parseLong(target); System.currentTimeMillis() < end; ) {
                idle();
            }
            return nextStartedActivity(app);
        }
        if (action.equals("push")) {
            // push:<title>|<content>|<custom content>, a message of the push server
            String[] parts = target.split("\\|", 3);
            XGPushServer.pushTextMessage(app, parts[0], parts[1], parts[2]);
            idle();
            return nextStartedActivity(app);
        }
        if (action.equals("open")) {
            // open:Name?key=value,… is split once at the first '?'; the extras use the same syntax
            // as -Dextras.
            String[] parts = target.split("\\?", 2);
            Intent intent = new Intent().setClassName(app, manifestActivity(app, parts[0]));
            putExtras(intent, parts.length > 1 ? parts[1] : "");
            return intent;
        }
        if (action.equals("js")) {
            jsCall(target);
            idle();
            return nextStartedActivity(app);
        }
        String text = null;
        if (action.equals("type")) {
            // type:<target>=<text>: the text is everything after the first '=', so the text may
            // itself contain '='.
            text = target.substring(target.indexOf('=') + 1);
            target = target.substring(0, target.indexOf('='));
        }
        // "<id or text>#n": the n-th such view, counted from the topmost window
        int nth = 1;
        // "OK#2" gives nth 2 and target "OK"; a '#' with no digits after it stays part of the
        // target.
        if (target.matches(".*#\\d+")) {
            nth = Integer.parseInt(target.substring(target.lastIndexOf('#') + 1));
            target = target.substring(0, target.lastIndexOf('#'));
        }
        // getIdentifier returns 0 for an unknown id name, and find then matches by text alone.
        int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        List<View> windows = windows();
        // Windows are searched from the newest pop-up down to the activity, so "#1" is the match
        // on the topmost window.
        for (int i = windows.size() - 1; i >= 0; i--) {
            find(windows.get(i), id, target, found);
        }
        if (found.size() < nth) {
            throw new IllegalArgumentException("no view " + target + " #" + nth + " on the screen");
        }
        View view = found.get(nth - 1);
        // The loop runs from the last child down and keeps overwriting, so the first EditText in
        // the label's row wins; with no EditText the label itself gets the text.
        if (text != null && !(view instanceof EditText) && !(view instanceof AdapterView)) {
            // a field's label: the field beside it
            ViewGroup row = (ViewGroup) view.getParent();
            for (int i = row.getChildCount() - 1; i >= 0; i--) {
                view = row.getChildAt(i) instanceof EditText ? row.getChildAt(i) : view;
            }
        }
        // Each item's String.valueOf is compared with the text and every match is selected in
        // turn, so the last match stays; a tap or hold on an AdapterView selects nothing, since
        // text is null.
        if (view instanceof AdapterView) {
            // a spinner: the item that shows the text is chosen
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).equals(text)) {
                    list.setSelection(i);
                }
            }
        } else if (text != null) {
            ((TextView) view).setText(text);
        } else {
            // Any action not handled above is treated as a tap, and hold only sets the flag.
            press(view, action.equals("hold"));
        }
        idle();
        return nextStartedActivity(app);
    }

    /** Calls the bridge object's method as a page script would, printing what it returns. */
    private void jsCall(String call) throws Exception {
        // The call must look like bridge.method(args): group 1 names the JavaScript interface,
        // group 2 the method, group 3 the raw argument text.
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(call);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a call: " + call);
        }
        List<String> args = new ArrayList<>();
        // Arguments are single-quoted strings, which may hold commas and spaces, or bare tokens
        // split on commas and whitespace: "'a, b', 5" gives "a, b" and "5".
        for (Matcher a = Pattern.compile("'([^']*)'|([^,\\s]+)").matcher(m.group(3)); a.find(); ) {
            args.add(a.group(1) != null ? a.group(1) : a.group(2));
        }
        for (WebView web : webCalls.keySet()) {
            // webCalls' keys serve as the list of known WebViews; only those whose root is among
            // the current windows are tried.
            Object bridge = windows().contains(web.getRootView()) ? shadowOf(web).getJavascriptInterface(m.group(1)) : null;
            for (Method method : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                // Matched by name and argument count only; the first public method that fits is
                // the one called.
                if (method.getName().equals(m.group(2)) && method.getParameterCount() == args.size()) {
                    Object[] values = args.toArray();
                    for (int i = 0; i < values.length; i++) {
                        // A parameter declared int gets the argument parsed as an Integer; every
                        // other parameter gets the String, so other parameter types fail in
                        // invoke.
                        values[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(args.get(i)) : args.get(i);
                    }
                    Object answer = method.invoke(bridge, values);
                    if (method.getReturnType() != void.class) {
                        System.out.println("== js returned: " + answer);
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no bridge " + call + " on the screen");
    }

    /**
     * Presses the view, or the nearest one around it that takes the press: a button or a list row;
     * a tap that none takes is a finger's touch at the view (a RecyclerView row reads touches).
     */
    private static void press(View view, boolean hold) {
        // Walks from the view up through its parents until one takes the press, so a label inside
        // a button or row still works.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Inside an adapter view the row, not the inner view, is what the list has a position
            // for.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (!hold && v.hasOnClickListeners()) {
                    // a row that handles its own click gets it, as a finger's tap gives it
                    v.performClick();
                    return;
                }
                if (!hold) {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                // A hold on a row without a long-click listener falls through to the check below,
                // and the walk carries on up to the list and its parents.
                if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position,
                            list.getItemIdAtPosition(position));
                    return;
                }
            }
            // a check box or toggle switches itself in its click, with or without a listener
            if (hold ? v.isLongClickable() && v.performLongClick()
                    : v.isClickable() && (v.performClick() || v instanceof Checkable)) {
                return;
            }
        }
        // Only taps fall back to touch events; a hold that nothing takes does nothing.
        if (!hold) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The centre in window coordinates: a 200×100 view at (40, 300) is touched at (140,
            // 350); the up event is timed 50 ms after the down.
            float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Collects the shown views with that id or that show that text, in the order they are drawn. */
    private static void find(View view, int id, String text, List<View> found) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // A view matches by id or by trimmed text; the children of a matching view are still
        // searched, so nested matches all count.
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    /** The top activity's window, then the dialogs and pop-ups over it, the newest last. */
    private List<View> windows() {
        // Starts from every root the window manager holds, removes all the activity decors on the
        // stack, then puts the top decor back first if it was attached; what remains is dialogs
        // and pop-ups in the order they were added.
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        View top = stack.peek().get().getWindow().getDecorView();
        boolean shown = windows.remove(top);
        for (ActivityController<?> below : stack) {
            windows.remove(below.get().getWindow().getDecorView());
        }
        // If the top decor was not attached, the list holds only the other windows.
        if (shown) {
            windows.add(0, top);
        }
        return windows;
    }

    /**
     * The next activity the app started. With -Dqualerex=<login JSON> (queueId, phone, idcard,
     * name), once the app stands still, the video witness login that an H5 page makes is made
     * (PbQualerexManager.QualerexLogin) and the queue is waited for.
     */
    private static Intent nextStartedActivity(Application app) throws InterruptedException {
        // A queued start is returned first; the qualerex login is made only once the queue is
        // empty, and clearing the property makes it happen at most once per run.
        Intent next = shadowOf(app).getNextStartedActivity();
        String login = System.getProperty("qualerex", "");
        if (next == null && !login.isEmpty()) {
            System.clearProperty("qualerex");
            // the user allows the microphone that the video screen asks for
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            PbQualerexManager.getInstance().QualerexLogin(login);
            // Three idle rounds give the login about three seconds of looper time before the queue
            // is checked again.
            for (int i = 0; i < 3; i++) {
                idle();
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private static String manifestActivity(Application app, String name) throws Exception {
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // A name matches whole or as the suffix after a dot; the first manifest entry that
            // fits wins, so two classes with the same simple name resolve to the one listed first.
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    private static void putExtras(Intent intent, String extras) {
        // Pairs are split on commas, so a value cannot contain a comma; a pair with no '=' or an
        // empty key is skipped.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            // A type may follow the key after a colon: "count:int=5" puts the int 5 under "count";
            // without a type the value stays a String.
            String[] key = pair.substring(0, eq).split(":");
            String value = pair.substring(eq + 1);
            // "BUNDLE.key=…" puts the value into the Bundle extra BUNDLE (e.g. STOCKBUNDLE.KEY:int=5)
            int dot = key[0].indexOf('.');
            // The existing Bundle extra is copied into a scratch Intent, the rest of the pair is
            // added there by recursion and the result is put back under that name, so several
            // pairs can fill one Bundle; B.x:int=5 recurses with x:int=5.
            if (dot > 0) {
                Bundle bundle = intent.getBundleExtra(key[0].substring(0, dot));
                Intent inner = new Intent().putExtras(bundle == null ? new Bundle() : bundle);
                putExtras(inner, key[0].substring(dot + 1) + pair.substring(key[0].length()));
                intent.putExtra(key[0].substring(0, dot), inner.getExtras());
                continue;
            }
            // An unknown type name falls to the default and is stored as a String.
            switch (key.length > 1 ? key[1] : "") {
                case "int": intent.putExtra(key[0], Integer.parseInt(value)); break;
                case "short": intent.putExtra(key[0], Short.parseShort(value)); break;
                case "long": intent.putExtra(key[0], Long.parseLong(value)); break;
                case "bool": intent.putExtra(key[0], Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key[0], value);
            }
        }
    }

    /** The host runs the main looper on: a second of app time, giving the modules' threads time to answer. */
    private static void idle() throws InterruptedException {
        // Ten 100 ms slices of looper time with 20 ms real sleeps between them give other threads
        // time to post answers; WebViews are rescanned before each slice and once at the end.
        for (int i = 0; i < 10; i++) {
            recordWebCalls();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        recordWebCalls();
    }

    /**
     * Robolectric runs no page: each WebView's JavaScript evaluated since the last look is kept,
     * and a form it posts (which ShadowWebView does not keep) is caught at its WebViewProvider.
     */
    private static void recordWebCalls() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            recordWebCalls(root);
        }
    }

    private static void recordWebCalls(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            // One list per WebView; the proxy below captures this same list.
            List<String> calls = webCalls.computeIfAbsent(web, w -> new ArrayList<>());
            // A provider that differs from the one last installed was put in by ShadowWebView, so
            // a new proxy is wrapped around it and written back by reflection.
            Object provider = ReflectionHelpers.getField(web, "mProvider");
            if (provider != webProviders.get(web)) {
                // The proxy implements the provider's interfaces, records postUrl's URL and its
                // body decoded as UTF-8, and forwards every call to the wrapped provider.
                webProviders.put(web, Proxy.newProxyInstance(provider.getClass().getClassLoader(),
                        provider.getClass().getInterfaces(), (proxy, method, args) -> {
                            if (method.getName().equals("postUrl")) {
                                calls.add("posted " + args[0] + ": " + new String((byte[]) args[1], "UTF-8"));
                            }
                            return method.invoke(provider, args);
                        }));
                ReflectionHelpers.setField(web, "mProvider", webProviders.get(web));
            }
            // Only the last evaluated script can be read, so scripts between two looks are missed;
            // the identity test skips the same String object, but an equal script evaluated again
            // as a new String is recorded again.
            String js = shadowOf(web).getLastEvaluatedJavascript();
            if (js != null && calls.stream().noneMatch(call -> call == js)) {
                calls.add(js);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recordWebCalls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printTexts(View view) {
        // Hidden views and their subtrees print nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println("== web page: " + shadowOf((WebView) view).getLastLoadedUrl());
            // Posts print as recorded, and scripts get a "js: " prefix.
            for (String call : webCalls.getOrDefault(view, new ArrayList<>())) {
                System.out.println("== web " + (call.startsWith("posted ") ? call : "js: " + call));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Draws every window (the activity, then its dialogs and pop-ups) where it stands on screen. */
    private static File screenshot(List<View> windows, String name) throws Exception {
        // With no window nothing is drawn, and null is printed as the screenshot.
        if (windows.isEmpty()) {
            return null;
        }
        // The bitmap takes the first window's size, normally the top activity's decor at 1080×1920
        // (360×640 dp at xxhdpi's factor of 3).
        Bitmap bitmap = Bitmap.createBitmap(windows.get(0).getWidth(), windows.get(0).getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect at = new Rect();
        for (View root : windows) {
            if (root.isShown() && root.getWidth() > 0) {
                // placed as the window manager places it: by its gravity and offsets, dimming what lies below
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                // A dimAmount of 0.6 paints black at alpha 153 over everything drawn so far.
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                // Places a box of the root's size inside the screen rectangle by the window's
                // gravity and its x and y offsets, and writes the result into at.
                Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                root.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory and named after the top activity's simple
        // name, so a later run overwrites it.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
