/*
 * Purchase data. MidOrder sends the user, role, server, product, price, and orderId as CpOrderId.
 */
package com.tellelix.entity;

public class MidPayParams {
    public String userId;
    public String orderId;
    public float price;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int roleVipLevel;
    public int serverId;
    public String serverName;
    public String productId;
    public String productName;
    public int buyCount;
}
