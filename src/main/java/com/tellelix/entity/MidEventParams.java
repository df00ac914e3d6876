/*
 * Role and server data sent to the channel's onEvent through MidApiManager.EventApi. Times and
 * extern are plain strings.
 */
package com.tellelix.entity;

/**
 * type: 0 create role, 1 enter game, 2 level changed.
 */
public class MidEventParams {
    public int type;
    public String userId;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int roleVipLevel;
    public int serverId;
    public String serverName;
    public String roleCreateTime;
    public String currentTime;
    public String extern;
}
