/*
 * Holds one purchase order parsed from a JSON object string; fromJson fills only the fields whose
 * keys are present, and toString renders every field for logging.
 */
package com.nortafen.sdk;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class XqwRecharge {
    public String productName;
    public String productId;
    public String orderId;
    /**
     * Count fields stay 0 when their key is absent.
     */
    public int    curNum;
    public int    buyNum;
    public int    presentNum;
    public double price;
    public int    serverId;
    public String serverName;
    public String roleId;
    public String userId;
    /**
     * True only when the JSON key MothCard holds 1.
     */
    public boolean monthCard;
    public int    playerLevel;
    public String playerName;
    public int    vipLevel;
    public String notifyUrl;
    public String extData;
    public String time;

    /**
     * Builds a fresh object and copies each present key; absent keys leave null, 0, 0.0 or false.
     * On a JSONException from malformed text or an unconvertible value, it shows a Toast and
     * returns what was filled so far: {"ProductID":"p1","BuyNum":"x","Price":6} yields productId
     * p1, buyNum 0 and price 0.0, since parsing stops at BuyNum.
     */
    public static XqwRecharge fromJson(String item) {
        // The raw input is logged before parsing.
        XqwUtils.dumpD("recharge src: " + item);
        XqwRecharge recharge = new XqwRecharge();

        try {
            JSONObject json = new JSONObject(item);
            if (json.has("ProductName")) {
                recharge.productName = json.getString("ProductName");
            }
            if (json.has("ProductID")) {
                recharge.productId = json.getString("ProductID");
            }
            if (json.has("OrderID")) {
                recharge.orderId = json.getString("OrderID");
            }
            if (json.has("CurNum")) {
                // getInt also accepts numeric strings such as "3" and truncates doubles, so 3.7
                // becomes 3.
                recharge.curNum = json.getInt("CurNum");
            }
            if (json.has("BuyNum")) {
                recharge.buyNum = json.getInt("BuyNum");
            }
            if (json.has("PresentNum")) {
                recharge.presentNum = json.getInt("PresentNum");
            }
            if (json.has("Price")) {
                recharge.price = json.getDouble("Price");
            }
            if (json.has("ServerID")) {
                recharge.serverId = json.getInt("ServerID");
            }
            if (json.has("ServerName")) {
                recharge.serverName = json.getString("ServerName");
            }
            if (json.has("RoleID")) {
                recharge.roleId = json.getString("RoleID");
            }
            if (json.has("UserID")) {
                recharge.userId = json.getString("UserID");
            }
            if (json.has("PlayerLevel")) {
                recharge.playerLevel = json.getInt("PlayerLevel");
            }
            if (json.has("PlayerName")) {
                recharge.playerName = json.getString("PlayerName");
            }
            if (json.has("PlayerVipLevel")) {
                recharge.vipLevel = json.getInt("PlayerVipLevel");
            }
            if (json.has("NotifyUrl")) {
                recharge.notifyUrl = json.getString("NotifyUrl");
            }
            if (json.has("ExtData")) {
                recharge.extData = json.getString("ExtData");
            }
            // The key is spelled MothCard; any value other than 1, such as 2, gives false.
            if (json.has("MothCard")) {
                int value = json.getInt("MothCard");
                recharge.monthCard = (value == 1);
            }
            if (json.has("Time")) {
                recharge.time = json.getString("Time");
            }

        } catch (JSONException e) {
            // The Toast uses the activity from IBase and shows the parser's error text.
            Toast.makeText(IBase.getInstance().getmActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        return recharge;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes, and unset ones print as 'null'.
        return "XqwRecharge{" +
                "productName='" + productName + '\'' +
                ", productId='" + productId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", curNum=" + curNum +
                ", buyNum=" + buyNum +
                ", presentNum=" + presentNum +
                ", price=" + price +
                ", serverId=" + serverId +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", userId='" + userId + '\'' +
                ", monthCard=" + monthCard +
                ", playerLevel=" + playerLevel +
                ", playerName='" + playerName + '\'' +
                ", vipLevel=" + vipLevel +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", extData='" + extData + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
