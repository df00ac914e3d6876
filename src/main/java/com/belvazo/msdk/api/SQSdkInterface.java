/*
 * Platform implements login, pay, logout and the role and switch-account calls. changeAccount and
 * showExitDailog are left to each concrete platform.
 */
package com.belvazo.msdk.api;

import android.content.Context;

import java.util.HashMap;

/**
 * The platform calls BelvaZoCore forwards.
 */
public interface SQSdkInterface {
    void login(Context context, SQResultListener listener);

    void changeAccount(Context context, SQResultListener listener);

    /**
     * BelvaZoCore passes the product name as productId and 0 as payType. Platform sends amount to
     * the 37 server as "money" and rate as float text.
     */
    void pay(Context context, String cpOrderId, String productId, String productName, String productDesc,
             String extra, String roleId, String serverId, String roleName, int amount, float rate,
             int payType, SQResultListener listener);

    void logout(Context context, SQResultListener listener);

    void showExitDailog(Context context, SQResultListener listener);

    void setSwitchAccountListener(SQResultListener listener);

    void creatRoleInfo(HashMap<String, String> userData);

    void submitRoleInfo(HashMap<String, String> userData);

    void upgradeRoleInfo(HashMap<String, String> userData);
}
