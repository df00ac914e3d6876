/*
 * Exercises calls from the game into Java on one shared launched activity: error dialogs gated by
 * SHOWERROR, the web overlay and its closing, and the engine downloader's progress and finish
 * reports. It also covers a GET through HttpRequest, the kept guid and the debug label's long
 * press. The before-method launches only while the static game is null and clears the recorded
 * native calls, so each test's count and ShadowXqwHelper.last lookups see only its own calls.
 */
package com.nortafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tellelix.MidSdk;
import com.tellelix.request.ApiEndpoint;

import host.Launcher;
import host.ShadowXqwHelper;

import org.cocos2dx.lib.Cocos2dxDownloader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

/** Error dialogs, the overlay, the debug label, engine downloads and the guid. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * Static so one launch serves every test in the class.
     */
    private static Activity game;

    @Before
    public void launch() throws Exception {
        if (game == null) {
            game = Launcher.launch();
        }
        // Cleared before each test so that counts and last-call lookups start empty.
        ShadowXqwHelper.calls.clear();
    }

    /**
     * Counts recorded calls whose text starts with name. This is a prefix match, so
     * "DownloaderOnFinish" counts the finishes of every task id.
     */
    private static int count(String name) {
        int n = 0;
        for (String call : ShadowXqwHelper.calls) {
            n += call.startsWith(name) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void errorsShowOnlyWithShowError() throws Exception {
        // While SHOWERROR is false, its state outside the try below, an error shows no dialog at
        // all.
        XqwHelper.JniSendError("hidden");
        Launcher.settle();
        assertNull(ShadowDialog.getLatestDialog());
        XqwHelper.SHOWERROR = true;
        try {
            XqwHelper.JniSendError("shown");
            Launcher.settle();
            assertEquals("内部错误 | shown [忽略]", Launcher.describe(ShadowDialog.getLatestDialog()));
        } finally {
            // Reset in finally because the flag is static and the activity is shared with the
            // other tests.
            XqwHelper.SHOWERROR = false;
        }
    }

    @Test
    public void webOverlayOpensOnceAndClosingFocusesTheGame() throws Exception {
        XqwHelper.JniOpenWebView(10, 20, 300, 200, "<b>notice</b>");
        // A second open while the overlay is up must not replace it: the layout checked below is
        // still the first call's 10, 20, 300, 200.
        XqwHelper.JniOpenWebView(0, 0, 50, 50, "<b>second</b>");
        Launcher.settle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The overlay is taken as the last child of the content view, and it must still be that
        // same child after the second open.
        FrameLayout overlay = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertTrue(overlay.getChildAt(0) instanceof WebView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals("10 20 300 200", params.leftMargin + " " + params.topMargin + " " + params.width + " " + params.height);
        assertSame(overlay, content.getChildAt(content.getChildCount() - 1));
        XqwHelper.JniCloseWebView();
        Launcher.settle();
        // Closing empties the overlay instead of removing it, and hands focus back to the GL
        // surface view.
        assertEquals(0, overlay.getChildCount());
        assertTrue(((XqwActivity) game).getGLSurfaceView().hasFocus());
    }

    @Test
    public void engineDownloadsReportDeltasThenTheBytesOrAFailure() throws Exception {
        Cocos2dxDownloader downloader = new Cocos2dxDownloader();
        // Three tasks: one the local server serves with 30000 bytes, one it lacks, and one whose
        // url is malformed.
        downloader.createTask(1, "https://localhost/files/30000");
        downloader.createTask(2, "https://localhost/files/missing");
        downloader.createTask(3, "not a url");
        Launcher.settle();
        long sum = 0;
        for (String call : ShadowXqwHelper.calls) {
            if (call.startsWith("DownloaderOnProgress 1 ")) {
                // The third space-separated token of a progress call is a delta, so the deltas for
                // task 1 must add up to the full 30000 bytes.
                sum += Long.parseLong(call.split(" ")[2]);
            }
        }
        assertEquals(30000, sum);
        // Task 1 finishes with code 0, no error text and the bytes. Tasks 2 and 3 both finish with
        // code 1 and the same error text, and the count confirms one finish per task.
        assertEquals("0 null 30000 bytes", ShadowXqwHelper.last("DownloaderOnFinish 1"));
        assertEquals("1 失败 null", ShadowXqwHelper.last("DownloaderOnFinish 2"));
        assertEquals("1 失败 null", ShadowXqwHelper.last("DownloaderOnFinish 3"));
        assertEquals(3, count("DownloaderOnFinish"));
    }

    @Test
    public void aGetSendsItsParamsInTheQuery() throws Exception {
        final String[] answer = new String[1];
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("AppId", "20001");
        params.put("UserId", "nobody");
        // The callback is a dynamic proxy that keeps only the onSuccess body; every other callback
        // method returns null and leaves answer unset.
        HttpRequest.get(ApiEndpoint.SAVE_USER_GAME_DEVICE.buildUrl(), params, (HttpRequest.HttpCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {HttpRequest.HttpCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSuccess")) {
                        answer[0] = new String((byte[]) args[0], "UTF-8");
                    }
                    return null;
                }));
        Launcher.settle();
        // The params travel in the query, so the device endpoint sees AppId and UserId and answers
        // that no device is saved for this user.
        assertTrue(answer[0], answer[0].contains("no device saved for this UserId"));
    }

    @Test
    public void theGuidIsKeptAcrossRuns() throws Exception {
        // The guid handed out equals the mid layer's udid.
        String guid = XqwUtils.getGuid(game);
        assertEquals(MidSdk.Config.midConfig().udid, guid);
        // Clearing the singleton through reflection acts as a new run; initialising the cache
        // again must give back the same guid.
        Field instance = GuidCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GuidCache.getInstance().init(game);
        assertEquals(guid, XqwUtils.getGuid(game));
    }

    @Test
    public void aLongPressOnTheDebugLabelShowsTheBuildAndDevice() throws Exception {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Long-presses every long-clickable child of the content view; the debug label is among
        // them.
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            if (view.isLongClickable()) {
                view.performLongClick();
            }
        }
        Launcher.settle();
        String toast = Launcher.seen.get(Launcher.seen.size() - 1);
        // The toast lists the partner id, version code, version name, version and guid, one per
        // line.
        assertEquals("toast: p: 371001\nvc: 1\nvn: 1.0.1\nv: 1.0.1\nu: " + XqwUtils.getGuid(game), toast);
    }
}
