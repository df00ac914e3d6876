package com.tellelix.config;

public class MidConfig {
    public String udid;
    public String idfa;
    public String mac;
    public String oaid;
    public String midId;
    public String adsrc;
    public int platform;
    public String manufacturer;
    public String model;
    public String osVersion;
    /**
     * Requests go to the spare hosts where an endpoint's host has one.
     */
    public boolean isSpare;
}
