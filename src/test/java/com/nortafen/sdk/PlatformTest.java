/*
 * Runs the launched program against the platform SDKs: init items handed to the game, login and
 * logout, account changes coming from the channel, recharge, role events, the invoke extras, exit,
 * lifecycle and volume keys. One activity is launched per class and kept static. Before each test
 * the clock is advanced to where the previous test left it and the recorded native calls are
 * cleared; after each test the clock is saved. Results are read from the recorded native calls,
 * the SDKs' ShadowLog tags and the latest dialog.
 */
package com.nortafen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.SharedPrefreceUtil;
import com.tellelix.MidSdk;

import cn.uc.gamesdk.UCGameSdk;

import host.Launcher;
import host.SqServer;
import host.ShadowXqwHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;

/** The platform as the launched program joins it. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * The body of every logout end these tests expect: success with an empty message.
     */
    private static final String LOGGED_OUT = "{\"result\":\"success\",\"message\":\"\"}";
    private static Activity game;

    /** Robolectric sets the clock back before each test; the program's time marks need it to go on. */
    private static long clock;

    @Before
    public void launch() throws Exception {
        if (game == null) {
            game = Launcher.launch();
        }
        // Waits out the gap between the previous test's end time and the reset clock. The max with
        // 0 gives a wait of zero on the first test, while clock is still 0.
        Launcher.waitFor(Math.max(0, clock - SystemClock.uptimeMillis()));
        ShadowXqwHelper.calls.clear();
    }

    @After
    public void keepTime() {
        // Saved after every test so the next before-method can catch up to it.
        clock = SystemClock.uptimeMillis();
    }

    /**
     * Builds the role JSON the game passes to invoke; only the role id and level vary, and the
     * other fields are fixed values.
     */
    private static String role(String roleId, String level) {
        return "{\"UserID\":\"u1\",\"RoleID\":\"" + roleId + "\",\"PlayerName\":\"Ann\",\"PlayerLevel\":\"" + level + "\","
                + "\"LvChangeTime\":\"1700000002\",\"GoldNum\":\"5\",\"ServerTime\":\"1700000001\",\"ServerID\":\"1\","
                + "\"ServerName\":\"S1\",\"Union\":\"\",\"PlayerVipLevel\":\"0\",\"RoleTime\":\"\",\"ServerStartDate\":\"1690000000\"}";
    }

    /**
     * Joins every message logged under tag, one per line, so tests can search an SDK's output by
     * substring.
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private static int count(String text, String part) {
        // Quote makes part literal, and the limit of -1 keeps trailing empty pieces, so a match at
        // the very end still counts. For example, "a pay { b pay {" splits into "a ", " b " and
        // "", which gives 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * A login ends only on the next window focus, so the helper gives the activity focus and
     * settles a second time.
     */
    private static void login() throws Exception {
        XqwHelper.JniLogin();
        Launcher.settle();
        game.onWindowFocusChanged(true);
        Launcher.settle();
    }

    /**
     * Reads a private field through reflection, for listeners and flags the tests drive directly.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Clicks a button of the newest dialog; which is one of AlertDialog's BUTTON constants.
     */
    private static void clickOnLatestDialog(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Launcher.settle();
    }

    @Test
    public void initGivesTheGameItsConfigAndDeviceItemsAndFetchesTheAgeIcon() throws Exception {
        // Init ran at launch, and the items given to the game carry the partner, package, version,
        // obb path, name, channel, device id and safe inset.
        assertTrue(IBase.getInstance().getmUtils().getSdkInited());
        assertEquals("371001", ShadowXqwHelper.items.get("PartnerID"));
        assertEquals("com.example.game.partner", ShadowXqwHelper.items.get("PackageName"));
        assertEquals("1.0.1", ShadowXqwHelper.items.get("Version"));
        assertTrue(ShadowXqwHelper.items.get("ObbMain").endsWith("/main.1.com.example.game.partner.obb"));
        assertEquals("Game", ShadowXqwHelper.items.get("GameName"));
        assertEquals("37HUYU", ShadowXqwHelper.items.get("Channel"));
        assertEquals(MidSdk.Config.midConfig().udid, ShadowXqwHelper.items.get("DeviceUUID"));
        assertTrue(ShadowXqwHelper.items.containsKey("SafeInset"));
        String url = ShadowXqwHelper.items.get("AgeUrl");
        // The icon served at AgeUrl must match, byte for byte, the copy saved under the writable
        // path.
        try (InputStream icon = new URL(url).openStream()) {
            assertArrayEquals(icon.readAllBytes(), Files.readAllBytes(new File(XqwUtils.getWritablePath(game), "age_37huyu.png").toPath()));
        }
    }

    @Test
    public void loginEndsWithTheMidTokenOnTheNextFocus() throws Exception {
        XqwHelper.JniLogin();
        Launcher.settle();
        // No login end is recorded before the focus change.
        assertNull(ShadowXqwHelper.last("NativeLoginEnd"));
        game.onWindowFocusChanged(true);
        Launcher.settle();
        JSONObject end = new JSONObject(ShadowXqwHelper.last("NativeLoginEnd"));
        assertEquals("371001", end.getString("platformId"));
        assertEquals(36, end.getString("token").length());
    }

    @Test
    public void loginBeforeTheSdkIsInitedDoesNothing() throws Exception {
        // Clearing the init flag turns login into a no-op; the flag is restored in finally because
        // the activity is shared.
        IBase.getInstance().getmUtils().setSdkInited(false);
        try {
            login();
            assertNull(ShadowXqwHelper.last("NativeLoginEnd"));
            assertFalse(logs("BelvaZoCore").contains("uc登录成功"));
        } finally {
            IBase.getInstance().getmUtils().setSdkInited(true);
        }
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        XqwHelper.JniLogout();
        Launcher.settle();
        assertEquals(LOGGED_OUT, ShadowXqwHelper.last("NativeLogoutEnd"));
    }

    @Test
    public void accountChangesFromTheChannelLogTheGameOut() throws Exception {
        login();
        // The user logs out in the UC menu: the game logs out, and the next login asks no UI.
        UCGameSdk.defaultSdk().logoutFromAccountMenu();
        Launcher.settle();
        assertEquals(LOGGED_OUT, ShadowXqwHelper.last("NativeLogoutEnd"));
        // Logs are cleared so the check below sees only the second login.
        ShadowLog.clear();
        XqwHelper.JniLogin();
        Launcher.settle();
        assertFalse(logs("BelvaZoCore").contains("uc登录成功"));

        // Back to the game's login: a logout, then the next login changes the account through UC.
        ShadowXqwHelper.calls.clear();
        ((SQResultListener) field(BelvaZoCore.class, BelvaZoCore.getInstance(), "backToGameLoginListener")).onSuccess(new Bundle());
        Launcher.waitFor(100);
        assertEquals(LOGGED_OUT, ShadowXqwHelper.last("NativeLogoutEnd"));
        login();
        // This log line marks a switch started by the game, showing the next login went through
        // the channel's account change.
        assertTrue(logs("BelvaZoCore").contains("游戏方主动切换账号"));
        assertNotNull(ShadowXqwHelper.last("NativeLoginEnd"));

        // Kicked offline: the account signs in elsewhere, the next order is refused and the game logs out,
        // and the next focus change counts as focus gained.
        ShadowXqwHelper.calls.clear();
        ShadowLog.clear();
        SqServer.signInElsewhere();
        Launcher.waitFor(200);
        XqwHelper.JniRecharge("{\"ProductID\":\"p1\",\"Price\":6,\"RoleID\":\"r1\",\"ServerID\":1,\"ServerName\":\"S1\","
                + "\"UserID\":\"u1\",\"PlayerName\":\"Ann\",\"PlayerLevel\":3}");
        Launcher.settle();
        assertEquals(LOGGED_OUT, ShadowXqwHelper.last("NativeLogoutEnd"));
        // The refused order never reaches the channel's pay call.
        assertFalse(logs("UCGameSdk").contains("pay {"));
        assertTrue(XqwFlag.flag);
        // The flag is read straight after the focus change without a settle, so
        // onWindowFocusChanged must clear it synchronously.
        game.onWindowFocusChanged(false);
        assertFalse(XqwFlag.flag);
    }

    @Test
    public void rechargeReachesUcPayWithTheServersSignedParamsAndEndsUnpaid() throws Exception {
        login();
        ShadowLog.clear();
        Launcher.waitFor(200);
        String order = "{\"ProductID\":\"p1\",\"ProductName\":\"60 gems\",\"Price\":6,\"RoleID\":\"r1\",\"ServerID\":1,"
                + "\"ServerName\":\"S1\",\"UserID\":\"u1\",\"PlayerName\":\"Ann\",\"PlayerLevel\":3}";
        XqwHelper.JniRecharge(order);
        // The same order is sent twice before settling, yet only one pay call reaches the channel
        // SDK, as the count below checks.
        XqwHelper.JniRecharge(order);
        Launcher.settle();
        String pay = logs("UCGameSdk");
        assertEquals(pay, 1, count(pay, "pay {"));
        // The pay log carries the amount with two decimals (Price 6 becomes 6.00), the role id and
        // a sign taken from the server.
        assertTrue(pay, pay.contains("amount=6.00") && pay.contains("roleId=r1") && pay.contains("sign="));
        // Focus comes back with no payment made, so no recharge end is recorded.
        game.onWindowFocusChanged(true);
        Launcher.settle();
        assertNull(ShadowXqwHelper.last("NativeRechargeEnd"));
    }

    @Test
    public void roleEventsReachUcAndANumberIsAStepReport() throws Exception {
        // Before the helper has set its handler, an invoke is dropped like the game's other calls.
        Field handler = XqwHelper.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Object helperHandler = handler.get(null);
        // The static handler is nulled to act as the state before the helper has set it; it is
        // restored in finally so the calls below go through.
        handler.set(null, null);
        try {
            XqwHelper.JniInvoke("CreateRole", role("r9", "1"));
        } finally {
            handler.set(null, helperHandler);
        }
        // CreateRole, LevelChanged and EnterGame each submit role data. All three carry the
        // creation time kept under r9_createRoleTime, so the count is 3; the dropped call above
        // adds nothing.
        XqwHelper.JniInvoke("CreateRole", role("r9", "1"));
        XqwHelper.JniInvoke("LevelChanged", role("r9", "2"));
        XqwHelper.JniInvoke("EnterGame", role("r9", "2"));
        // A numeric method name is a step report, and its line in the mid layer's log is checked
        // below.
        XqwHelper.JniInvoke("12", "");
        Launcher.settle();
        // The stored creation time for r9 is read back so it can be matched against the roleCTime
        // sent to the channel.
        String kept = SharedPrefreceUtil.getCreateRoleTime(game, "r9_createRoleTime");
        String sent = logs("UCGameSdk");
        assertEquals(sent, 3, count(sent, "submitRoleData {roleCTime=" + kept + ", roleId=r9"));
        assertTrue(sent, sent.contains("roleLevel=2"));
        assertTrue(logs("MidSdk"), logs("MidSdk").contains("step 12 -> 0"));
    }

    @Test
    public void invokeExtrasCopyAndShowTheNotices() throws Exception {
        // copyToClipboard puts the text on the clipboard and shows a toast.
        XqwHelper.JniInvoke("copyToClipboard", "gift code");
        Launcher.settle();
        assertTrue(Launcher.seen.contains("clipboard: gift code"));
        assertTrue(Launcher.seen.contains("toast: 复制完成"));
        // Policy and UAgreement each open a dialog, and each is recognised by the title at the
        // start of its description.
        XqwHelper.JniInvoke("Policy", "");
        Launcher.settle();
        assertTrue(Launcher.describe(ShadowDialog.getLatestDialog()).startsWith("适龄提示"));
        XqwHelper.JniInvoke("UAgreement", "");
        Launcher.settle();
        assertTrue(Launcher.describe(ShadowDialog.getLatestDialog()).startsWith("用户协议"));
        // watchMovie is accepted but must change nothing: no new device events and no native
        // calls.
        int seen = Launcher.seen.size();
        XqwHelper.JniInvoke("watchMovie", "");
        Launcher.settle();
        assertEquals(seen, Launcher.seen.size());
        assertTrue(ShadowXqwHelper.calls.isEmpty());
    }

    @Test
    public void exitAsksAndEitherGoesOnOrEndsTheProcess() throws Exception {
        XqwHelper.JniDestroy();
        Launcher.settle();
        // The negative button cancels the exit, so the activity is not finishing.
        clickOnLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        XqwHelper.JniDestroy();
        Launcher.settle();
        // This security manager allows everything but turns System.exit into a SecurityException
        // carrying the status. That makes the exit observable without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            clickOnLatestDialog(AlertDialog.BUTTON_POSITIVE);
            fail("the process goes on");
        } catch (RuntimeException e) {
            // The exception may arrive wrapped, so the check is on the end of toString: an exit
            // with status 0.
            assertTrue(e.toString(), e.toString().endsWith("SecurityException: exit 0"));
        } finally {
            // Removed in finally so later code runs without the exit trap.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void lifecycleReachesTheUcPlatformAndVolumeKeysHideTheButtons() throws Exception {
        ShadowLog.clear();
        // A pause and resume of the launched activity must reach the channel's resume handler, as
        // its log shows.
        Launcher.game.pause().resume();
        assertTrue(logs("BelvaZoCore").contains("onResume -- >TouchInformationOpen"));
        assertNotNull(game.getResources());
        View decor = game.getWindow().getDecorView();
        // The UI visibility is cleared first, so a hide-navigation flag seen after the key press
        // and the one-second wait comes from the volume key handling.
        decor.setSystemUiVisibility(0);
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Launcher.waitFor(1000);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }
}
