/*
 * Drives the app inside Robolectric the way a device and its user would. Activity controllers sit
 * on a stack whose top is the screen on display. start pushes one, and settle repeatedly idles the
 * main looper and calls follow, which pops finishing screens, runs services the app started and
 * starts in-app activities. Intents aimed at other apps are collected in external. Every action
 * that can make the app react (click, clickText, back, dialogButton, push, gcm, update,
 * tapNotification, start) ends in settle, so callers see the screen only after background threads
 * and follow-on navigation have finished. type and newToken do not settle.
 */
package jp.co.quatato.jikyo.android_ts9;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import jp.co.quatato.jikyo.android_ts9.common.Const;
import jp.co.quatato.jikyo.android_ts9.service.GcmIntentService;
import jp.co.quatato.jikyo.android_ts9.util.SharedManagement;

/**
 * Plays the phone's part under Robolectric: it launches the activities, services and other apps'
 * screens the app starts, runs the main looper while the app's worker threads answer, and lets a
 * user click, type and press Back.
 */
public class Host {

    /**
     * The Robolectric application for the running test; every activity, service and receiver built
     * here is created against it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Back stack of launched activities, with the newest on top through push, peek and pop.
     * current() returns the top controller's activity, and follow() pops that controller when its
     * activity finishes.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents for other apps (dialer, browser, settings) and services the app started. */
    public final List<Intent> external = new ArrayList<>();

    /** A phone with Play services, and both permissions granted when {@code granted}. */
    public Host(boolean granted) {
        // Without this grant, permission checks for either permission report denied under
        // Robolectric, so passing false exercises the app's no-permission path.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_PHONE_STATE);
        }
        // Registers a package under the Google Play services package name in the shadow package
        // manager, so lookups of that package succeed; only the package name is filled in.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    /** Taps the launcher icon. */
    public Activity launch() {
        // Uses the launch intent the package manager resolves from the manifest, so the first
        // screen is whichever activity the manifest marks as the launcher.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        // The intent's component must name an Activity subclass on the test classpath. An intent
        // without a component fails with NullPointerException, and an unknown class name becomes
        // an IllegalStateException.
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The screen underneath is paused and stopped before the new one is built, as when another
        // activity comes to the front. It stays on the stack so follow() can restart and resume it
        // when the new one finishes.
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        // CLEAR_TASK destroys every controller on the stack, so the new activity becomes the only
        // screen.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().destroy();
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(c -> c.get().getClass() == type)) {
            // the screens above it and the screen itself finish; it is then created again
            while (stack.pop().destroy().get().getClass() != type) {
                // The loop body is empty because the condition does the work: each test pops and
                // destroys one controller and stops after destroying the first instance of the
                // target class. The anyMatch above guarantees one exists, so the stack never runs
                // dry. Example: with Main, Setup, Message (Message on top) and a CLEAR_TOP intent
                // for Setup, Message and then Setup are destroyed, Main remains, and a new Setup
                // is pushed.
                continue;
            }
        }
        // setup() runs create, start, postCreate, resume and visible before the push, so current()
        // still returns the previous screen while these run. Activities the new screen starts
        // meanwhile are only queued by Robolectric, and settle follows them next.
        stack.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        return current();
    }

    public Activity current() {
        // Null when the stack is empty, for example after the last activity finished and was
        // popped by follow().
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper until the app's worker threads are done and nothing more is started. */
    public void settle() {
        // Capped at 20 seconds of wall time, so a worker that never ends cannot hang the test; on
        // timeout settle simply returns without failing.
        long deadline = System.currentTimeMillis() + 20000;
        // Counts consecutive rounds in which the looper had nothing queued, no worker thread was
        // alive and follow() found nothing. Three such rounds in a row, about 150 ms of sleeping,
        // end the wait, so a task posted just after one idle check is still caught.
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            // busy is sampled before idle() drains the queue, so a round that had work to run
            // counts as busy even though the looper is idle afterwards.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || workerRunning();
            shadowOf(Looper.getMainLooper()).idle();
            // follow() is evaluated first, so it runs on every round even when busy is already
            // true.
            if (follow() || busy) {
                quiet = 0;
            } else {
                quiet++;
            }
            // Idling the main looper does not advance other threads, so this pause gives the app's
            // background threads time to post their results.
            sleep(50);
        }
    }

    /**
     * Only live threads carrying the JVM's default name, such as Thread-3, count as app work;
     * threads with any other name are not waited for.
     */
    private static boolean workerRunning() {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().matches("Thread-\\d+"));
    }

    /**
     * Handles at most one pending event per call, in this order: a finishing top activity, then a
     * started service, then a started activity. It returns true when it acted, so settle resets
     * its quiet count and loops again.
     */
    private boolean follow() {
        Activity top = current();
        if (top != null && top.isFinishing()) {
            // The finished screen is torn down completely, and the one below is brought back
            // through restart and resume, as when the user returns to it.
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            return true;
        }
        // Services the app started are taken one per call and run synchronously through
        // startService.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            startService(service);
            return true;
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        // Only an explicit intent naming a component in this package is launched in-process.
        // Implicit intents such as ACTION_DIAL or ACTION_VIEW, and components of other packages,
        // are recorded in external for the test to inspect.
        if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
            start(next);
        } else {
            external.add(next);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Runs the whole service lifecycle on the calling thread: create, one onStartCommand
            // with flags 0 and start id 1, then destroy. Any thread the service starts may still
            // be running when this returns, which is why callers settle afterwards.
            Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Looks the id up in the current activity's view hierarchy and returns null if the id is
     * absent. The result type is inferred at the call site, so a mismatch surfaces there as
     * ClassCastException.
     */
    public <T extends View> T view(int id) {
        return current().findViewById(id);
    }

    public void click(int id) {
        View view = view(id);
        // performClick returns false when no click listener ran, and that case is reported with
        // the id's resource name. An id that is not on screen fails earlier with
        // NullPointerException.
        if (!view.performClick()) {
            throw new IllegalStateException("not clickable: " + app.getResources().getResourceEntryName(id));
        }
        settle();
    }

    /** Clicks the row or button that shows this text. */
    public void clickText(String text) {
        // Searches depth-first from the decor view for the first shown TextView whose whole text
        // equals the argument exactly; partial matches do not count.
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("no view shows: " + text);
        }
        // Climbs to the nearest clickable ancestor, because list rows often show their text in a
        // non-clickable child of a clickable container.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /**
     * Children are tried in index order, so when several views show the same text, the first in
     * layout order wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets the text directly, with no key events and no settle. Text watchers run, but nothing
     * waits for work they start.
     */
    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Both the down and the up event are sent, because Activity's Back handling acts on the key up
     * only after it has seen the matching down.
     */
    public void back() {
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The alert dialog on screen, or null. */
    public AlertDialog dialog() {
        // Robolectric keeps the last dialog created even after it is dismissed, so the isShowing
        // check is what makes a closed dialog read as null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public String dialogMessage() {
        // The message is read through the shadow because AlertDialog has no public getter for it;
        // the result is null when no dialog is showing.
        return dialog() == null ? null : shadowOf(dialog()).getMessage().toString();
    }

    /** Presses a button of the dialog on screen (AlertDialog.BUTTON_POSITIVE ...). */
    public void dialogButton(int which) {
        // Fails with NullPointerException when no dialog is showing or the dialog has no button of
        // that kind.
        dialog().getButton(which).performClick();
        settle();
    }

    /** FCM delivers a message: the messaging service is started with its data. */
    public void push(String authCd, String msgId, String body) {
        // The RECEIVE intent is given an explicit class and handed straight to GcmIntentService
        // through startService, bypassing broadcast delivery.
        startService(message(authCd, msgId, body).setClass(app, GcmIntentService.class));
        settle();
    }

    /** The same message arrives as the c2dm RECEIVE broadcast. */
    public void gcm(String authCd, String msgId, String body) {
        // setPackage limits delivery to this app's receivers; settle then runs whatever the
        // delivery and the receiver start.
        app.sendBroadcast(message(authCd, msgId, body).setPackage(app.getPackageName()));
        settle();
    }

    /**
     * Builds the payload both delivery paths share: the c2dm RECEIVE action with authCd, msgId and
     * body as string extras.
     */
    private static Intent message(String authCd, String msgId, String body) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("authCd", authCd).putExtra("msgId", msgId).putExtra("body", body);
    }

    /** FCM gives this install a new token (as it does after a restore or a refresh). */
    public void newToken() throws ReflectiveOperationException {
        // Clears the private token field of the FirebaseMessaging singleton by reflection, so the
        // next token read cannot return the cached value. This call itself delivers nothing to the
        // app; a following update is what makes the app ask again.
        Field token = FirebaseMessaging.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(FirebaseMessaging.getInstance(), null);
    }

    /**
     * The app is updated over itself: its data was written by the version before, then the
     * package-replaced broadcast (PACKAGE_REMOVED with EXTRA_REPLACING) arrives.
     */
    public void update(boolean replacing) {
        // Stores a version code one below the build's, so the receiver sees data saved by an older
        // install; with VERSION_CODE 12, for example, 11 is saved.
        new SharedManagement(app, Const.FileName.GCM).setSharedLong(Const.Key.APP_VERSIONCODE, BuildConfig.VERSION_CODE - 1);
        // EXTRA_REPLACING and EXTRA_DATA_REMOVED are always set opposite: true yields an update
        // broadcast, and false yields an uninstall with its data removed.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + app.getPackageName()))
                .putExtra(Intent.EXTRA_REPLACING, replacing).putExtra(Intent.EXTRA_DATA_REMOVED, !replacing);
        // Robolectric's sendBroadcast leaves out the manifest's data schemes: the system's part is
        // played here, delivering to the receivers the manifest declares for this intent
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(removed, 0)) {
            // Each receiver the manifest declares for the intent is built with its no-argument
            // constructor and called directly on the test thread. Any reflection failure becomes
            // an IllegalStateException.
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                        .onReceive(app, removed);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        settle();
    }

    /** Taps the newest notification. */
    public void tapNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The last element of the shadow's list is taken as the newest notification; with no
        // notifications, get(-1) throws IndexOutOfBoundsException.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // The content PendingIntent's saved intent goes through start, so a tap follows the same
        // stack rules as any in-app start, including CLEAR_TASK and CLEAR_TOP.
        start(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent());
    }

    /** Registers a student as a new user does: launch, agree to the terms, fill in setup and save. */
    public Activity register(String loginId, String password, String authCd) {
        // Expects the launcher screen to show btnNext and the next screen to hold the three setup
        // fields and btnSave. It returns whatever is on top once the save has settled, so a
        // refused login leaves the setup screen.
        launch();
        click(R.id.btnNext);
        type(R.id.loginId, loginId);
        type(R.id.password, password);
        type(R.id.authCd, authCd);
        click(R.id.btnSave);
        return current();
    }

    /** What a user sees: the activity, its visible texts, the dialog and the last toast. */
    public String screen() {
        // Produces a plain-text dump: a header with the activity's simple name, then one indented
        // line for each visible text, the dialog and the toast.
        StringBuilder out = new StringBuilder("== " + (current() == null ? "(no screen)" : current().getClass().getSimpleName()));
        if (current() != null) {
            texts(current().getWindow().getDecorView(), out);
        }
        if (dialog() != null) {
            out.append("\n  [dialog] ").append(shadowOf(dialog()).getTitle()).append(" / ").append(dialogMessage());
            // Buttons with empty text are skipped, so only the buttons the dialog set appear, in
            // positive, neutral, negative order.
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                if (dialog().getButton(which) != null && dialog().getButton(which).getText().length() > 0) {
                    out.append(" [").append(dialog().getButton(which).getText()).append("]");
                }
            }
        }
        // Robolectric keeps the latest toast after it is shown, so it is printed here even if it
        // has already disappeared.
        if (ShadowToast.getLatestToast() != null) {
            out.append("\n  [toast] ").append(ShadowToast.getTextOfLatestToast());
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden subtrees are skipped entirely, so texts inside a GONE or INVISIBLE container
        // never appear.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            // The cast holds only while PostRecordingWebView is the WebView shadow configured for
            // the test. A recorded POST is printed in place of the last loaded URL, with its body
            // decoded as UTF-8.
            PostRecordingWebView web = Shadow.extract(view);
            out.append("\n  [web] ").append(web.lastPostUrl == null ? web.getLastLoadedUrl()
                    : "POST " + web.lastPostUrl + " " + new String(web.lastPostData, StandardCharsets.UTF_8));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Clickable texts are wrapped in brackets, so buttons can be told apart from labels in
            // the dump.
            out.append("\n  ").append(view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Saves a PNG of the screen (needs @GraphicsMode(NATIVE)). */
    public File screenshot(String name) throws IOException {
        View decor = current().getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from rejecting a decor view that has not been laid
        // out and has a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Files go to target/screens relative to the working directory; reusing a name overwrites
        // the earlier image.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }

    /**
     * Turns InterruptedException into an unchecked exception, so callers such as settle need no
     * throws clause.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
