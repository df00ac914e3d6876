/*
 * Robolectric tests that drive BelvaZoCore through init, pay, role submission and the exit dialog.
 * Each listener callback is recorded as text in results. setUp starts StandInServer, builds a real
 * Activity and inits with the sq.app.key system property, then requires exactly one success.
 * Launcher.settle runs after every action and before each assertion.
 */
package com.belvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.SharedPrefreceUtil;

import host.Launcher;
import host.StandInServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The 37 layer with its UC platform, the UC SDK stand-in and the 37 server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BelvaZoCoreTest {
    /**
     * Each callback adds "ok" or "code msg", so the list's text shows both the order and the
     * content.
     */
    private final List<String> results = new ArrayList<String>();
    private Activity activity;

    /**
     * Each call returns a new listener, and all of them write to the same list.
     */
    private SQResultListener record() {
        return new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                results.add("ok");
            }

            @Override
            public void onFailture(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BelvaZoCore.getInstance().init(activity, System.getProperty("sq.app.key"), record());
        Launcher.settle();
        assertEquals("[ok]", results.toString());
        // Cleared so that each test sees only its own callbacks.
        results.clear();
    }

    @After
    public void tearDown() {
        // Runs after every test, because BelvaZoCore.getInstance() returns the instance that every
        // test uses.
        BelvaZoCore.getInstance().onDestroy();
    }

    @Test
    public void payDataWithoutAccountFailsWith203() throws Exception {
        // Not signed in: the 37 server's pay data has no account_id, which UC's pay needs.
        BelvaZoCore.getInstance().pay(activity, "cp1", "60 gems", "ore", "1", "S1", "cp1", "r1", "Hero", 10, 6, 10, record());
        Launcher.settle();
        // Expects one failure with code 203 and no success.
        assertEquals("[203 充值失败]", results.toString());
    }

    @Test
    public void submittedRoleCarriesKeptCreateTime() throws Exception {
        HashMap<String, String> role = new HashMap<String, String>();
        role.put("roleId", "r7");
        role.put("roleName", "Hero");
        role.put("roleLevel", "3");
        role.put("serverId", "1");
        role.put("serverName", "S1");
        // An empty roleCTime leaves creatRoleInfo to pick its own time, which it stores under
        // r7_createRoleTime.
        role.put("roleCTime", "");
        BelvaZoCore.getInstance().creatRoleInfo(role);
        Launcher.settle();
        String kept = SharedPrefreceUtil.getCreateRoleTime(activity, "r7_createRoleTime");
        // The stored time is in seconds since the epoch and lies within 60 of now; on failure, the
        // message shows the kept value.
        assertTrue(kept, Math.abs(Long.parseLong(kept) - System.currentTimeMillis() / 1000) < 60);
        // Clears the logs so that entry 0 below is the submit's own log line.
        ShadowLog.clear();
        BelvaZoCore.getInstance().submitRoleInfo(role);
        Launcher.settle();
        String sent = ShadowLog.getLogsForTag("UCGameSdk").get(0).msg;
        // Expects the kept creation time rather than the empty value passed in. Keys are in sorted
        // order, with serverId and serverName sent as zoneId and zoneName.
        assertEquals("submitRoleData {roleCTime=" + kept + ", roleId=r7, roleLevel=3, roleName=Hero, zoneId=1, zoneName=S1}", sent);
    }

    @Test
    public void exitDialogExitsOrContinues() throws Exception {
        BelvaZoCore.getInstance().showExitDailog(activity, record());
        Launcher.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.settle();
        BelvaZoCore.getInstance().showExitDailog(activity, record());
        Launcher.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Launcher.settle();
        // The first dialog's positive button gives success; the second dialog's negative button
        // gives failure 16 with its message.
        assertEquals("[ok, 16 继续游戏]", results.toString());
    }
}
