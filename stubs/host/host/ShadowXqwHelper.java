// Stand-in for the game's native library: it keeps the config items it is given and shows every call it receives.
package host;

import com.nortafen.sdk.XqwHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(XqwHelper.class)
public class ShadowXqwHelper {
    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    public static final Map<String, String> items = new ConcurrentHashMap<String, String>();

    static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg instanceof byte[] ? ((byte[]) arg).length + " bytes" : arg);
        }
        calls.add(line.toString());
        System.out.println("native <- " + line);
    }

    /** The arguments of the newest call of name, or null. */
    public static String last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            String call = calls.get(i);
            if (call.equals(name) || call.startsWith(name + " ")) {
                return call.substring(name.length()).trim();
            }
        }
        return null;
    }

    @Implementation
    protected static void NativeSetConfigItems(String contents) {
        record("NativeSetConfigItems", contents);
        for (String item : contents.split("\\|")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                items.put(item.substring(0, eq), item.substring(eq + 1));
            }
        }
    }

    @Implementation
    protected static String NativeGetConfigItem(String id) {
        record("NativeGetConfigItem", id);
        return items.get(id);
    }

    @Implementation
    protected static void NativeDump(String msg) {
        record("NativeDump", msg);
    }

    @Implementation
    protected static void NativeLoginEnd(String result) {
        record("NativeLoginEnd", result);
    }

    @Implementation
    protected static void NativeShareEnd(String result) {
        record("NativeShareEnd", result);
    }

    @Implementation
    protected static void NativeLogoutEnd(String msg) {
        record("NativeLogoutEnd", msg);
    }

    @Implementation
    protected static void NativeRechargeEnd(String msg) {
        record("NativeRechargeEnd", msg);
    }

    @Implementation
    protected static void NativeDestroy() {
        record("NativeDestroy");
    }

    @Implementation
    protected static void NativeInvokeEnd(String method, String param) {
        record("NativeInvokeEnd", method, param);
    }

    @Implementation
    protected static void NativeOnLowMemory() {
        record("NativeOnLowMemory");
    }

    @Implementation
    protected static void NativeSetPlatformID(String id) {
        record("NativeSetPlatformID", id);
    }
}
