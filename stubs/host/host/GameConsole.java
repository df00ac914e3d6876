// The start: runs the program under Robolectric and plays the game and the device from standard input, one command a
// line: any Jni* method of XqwHelper with its arguments, or focus, home, back, volume, rotate, trim, longpress,
// click <button text>, crash <gameId> <type> <url> <log>, download <url>, config <key>, wait <ms>, switch (the user
// logs out in UC's account menu), kick (the same account signs in on another device), quit.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortafen.sdk.XqwHelper;

import cn.uc.gamesdk.UCGameSdk;

import org.cocos2dx.lib.Cocos2dxDownloader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GameConsole {
    private final Cocos2dxDownloader downloader = new Cocos2dxDownloader();
    private int tasks;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameConsole.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Launcher.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; !Launcher.ended && (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split(" ", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                command(activity, words[0], words.length > 1 ? words[1] : "");
                Launcher.settle();
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
    }

    private void command(Activity activity, String name, String rest) throws Exception {
        switch (name) {
            case "focus":
                activity.onWindowFocusChanged(true);
                break;
            case "home":
                activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                // Pressing home on a device pauses and stops the activity until the user returns;
                // here the activity is restarted, started and resumed straight after settling, as
                // if the user came back at once.
                Launcher.game.pause().stop();
                Launcher.settle();
                Launcher.game.restart().start().resume();
                break;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "volume":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
                // Only the key-down event is dispatched, with none of the key-up that a real press
                // of the key also delivers.
                break;
            case "rotate":
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                shadowOf(activity.getWindowManager().getDefaultDisplay())
                        .setRotation(rotation == Surface.ROTATION_90 ? Surface.ROTATION_0 : Surface.ROTATION_90);
                // Only the display rotation and a broadcast change here; the activity's
                // configuration is left as it was, so neither a relaunch nor
                // onConfigurationChanged follows, as the system would give for a rotation the
                // activity takes.
                activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
                break;
            case "trim":
                // The system hands trim levels to the application and each of its components; here
                // only the activity gets the call.
                activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
                break;
            case "longpress":
                longPress(activity.getWindow().getDecorView());
                break;
            case "click":
                click(ShadowDialog.getLatestDialog(), rest);
                break;
            case "crash":
                String[] crash = rest.split(" ", 4);
                activity.sendBroadcast(new Intent("XqwCrashService.Crash").putExtra("GameID", crash[0])
                        .putExtra("Type", crash[1]).putExtra("Url", crash[2]).putExtra("Log", crash[3]));
                break;
            case "download":
                downloader.createTask(++tasks, rest);
                break;
            case "config":
                System.out.println("config " + rest + " = " + XqwHelper.NativeGetConfigItem(rest));
                break;
            case "switch":
                UCGameSdk.defaultSdk().logoutFromAccountMenu();
                break;
            case "kick":
                SqServer.signInElsewhere();
                break;
            case "wait":
                Launcher.waitFor(Long.parseLong(rest));
                break;
            default:
                jni(name, rest);
        }
    }

    /** Calls the game's entry point XqwHelper.name; the last parameter takes the rest of the line. */
    static void jni(String name, String rest) throws Exception {
        for (Method method : XqwHelper.class.getMethods()) {
            if (method.getName().equals(name) && name.startsWith("Jni")) {
                Class<?>[] types = method.getParameterTypes();
                String[] words = types.length == 0 ? new String[0] : rest.split(" ", types.length);
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = i < words.length ? words[i] : "";
                    args[i] = types[i] == int.class ? (Object) Integer.parseInt(word) : word;
                }
                method.invoke(null, args);
                return;
            }
        }
        System.out.println("! unknown command " + name);
    }

    private static boolean longPress(View view) {
        if (view instanceof TextView && view.isLongClickable()) {
            view.performLongClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (longPress(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static void click(Dialog dialog, String text) {
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        System.out.println("! no button " + text);
    }
}
