// Host of the program under Robolectric: launches the app as the manifest says, plays the system's part (services,
// loopers, the clock) and shows what a person would see: toasts, dialogs, started activities and services, the clipboard,
// a web view over the game.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class Launcher {
    /** What was seen so far, one line each, as printed. */
    public static final List<String> seen = new ArrayList<String>();
    public static Activity splash;
    public static ActivityController<? extends Activity> game;
    private static int toasts;
    private static int dialogs;
    private static CharSequence clip;
    private static WebView web;
    /** Set once the program has ended its process. */
    public static boolean ended;

    /** Application (made by Robolectric from the manifest), launcher activity, then the activity it starts. */
    public static Activity launch() throws Exception {
        StandInServer.start();
        // The device's shared storage, which holds the game's expansion (obb) folder.
        ShadowEnvironment.addExternalDir("storage");
        Application app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash = start(main).get();
        waitFor(1500);
        if (!splash.isFinishing()) {
            throw new IllegalStateException("the splash screen is still showing");
        }
        return game.get();
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        show("activity started: " + intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Advances the clock by ms, running what falls due, then settles. */
    public static void waitFor(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Runs the main and GL loopers, started services and activities until nothing moves for a while. */
    public static void settle() throws Exception {
        for (int quiet = 0, rounds = 0; quiet < 10 && rounds < 500; rounds++) {
            boolean busy = false;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                Thread thread = looper.getThread();
                boolean ours = looper == Looper.getMainLooper() || "GLThread".equals(thread.getName());
                if (ours && thread.isAlive() && !shadowOf(looper).isIdle()) {
                    shadowOf(looper).idle();
                    busy = true;
                }
            }
            busy |= observe();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Still-running unnamed Java threads in the runnable state count as busy, so while
                // a request thread works, settling can go the full 500 rounds, whose 20 ms sleeps
                // alone add up to ten seconds.
                busy |= thread.isAlive() && thread.getName().matches("Thread-\\d+") && thread.getState() == Thread.State.RUNNABLE;
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    private static boolean observe() throws Exception {
        boolean busy = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            show("service started: " + intent);
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // The controller is dropped after one start command, so the service is never bound,
            // stopped or destroyed here, even when it asks to stop itself as a service on a device
            // would be.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            busy = true;
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (game == null) {
                // Only the first activity started after launch is built and becomes game; any
                // later start is printed but never created, where a device would bring that
                // activity up.
                game = start(intent);
            } else {
                show("activity started: " + intent);
            }
            busy = true;
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            show("toast: " + text.get(Shadow.extract(shown.get(toasts))));
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++) {
            show("dialog: " + describe(shownDialogs.get(dialogs)));
        }
        if (game != null) {
            ClipboardManager clipboard = (ClipboardManager) game.get().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence now = clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText() : null;
            if (now != null && !now.equals(clip)) {
                clip = now;
                show("clipboard: " + now);
            }
            WebView overlay = webView(game.get().getWindow().getDecorView());
            if (overlay != web) {
                if (web != null) {
                    show("web view removed");
                }
                web = overlay;
                if (overlay != null) {
                    // Robolectric's WebView measures as empty, so the frame that holds it tells its place and size.
                    View frame = (View) overlay.getParent();
                    int[] at = new int[2];
                    frame.getLocationInWindow(at);
                    show("web view at " + at[0] + "," + at[1] + ", " + frame.getWidth() + "x" + frame.getHeight() + ": "
                            + shadowOf(overlay).getLastLoadData().data);
                }
            }
        }
        if (!ended && ShadowProcess.wasKilled(Process.myPid())) {
            ended = true;
            show("process ended");
        }
        return busy;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String describe(Dialog dialog) {
        if (dialog instanceof ProgressDialog) {
            return "loading";
        }
        if (dialog instanceof AlertDialog) {
            StringBuilder text = new StringBuilder();
            text.append(shadowOf((AlertDialog) dialog).getTitle()).append(" | ").append(shadowOf((AlertDialog) dialog).getMessage());
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getText().length() > 0) {
                    text.append(" [").append(button.getText()).append(']');
                }
            }
            return text.toString();
        }
        return dialog.toString();
    }

    static void show(String line) {
        seen.add(line);
        System.out.println("> " + line);
    }
}
