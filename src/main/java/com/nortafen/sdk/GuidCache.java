/*
 * Keeps one GUID string in a process-wide singleton, with shared preferences behind an in-memory
 * map. init must run before getGuid or setGuid, because both use the static prefs that init sets.
 */
package com.nortafen.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class GuidCache {

    private static GuidCache instance;
    /**
     * Static, so each init call replaces it for every user of the singleton.
     */
    private static SharedPreferences prefs;
    private Map<String,Object> memory = new HashMap<>();

    public static GuidCache getInstance() {
        if (instance == null) {
            instance = new GuidCache();
        }
        return instance;
    }

    public void init(Context ctx) {
        synchronized (GuidCache.class) {
            prefs = ctx.getSharedPreferences("_cache", Context.MODE_MULTI_PROCESS);
        }
    }

    public String getGuid() {
        if( memory.containsKey("_guid")){
            return (String)memory.get("_guid");
        }else{
            String guid = prefs.getString("_guid", "");
            // An empty stored value is not cached, so each call reads prefs again until a
            // non-empty GUID is saved.
            if(!guid.isEmpty()){
                cacheValue("_guid",guid);
            }
            return guid;
        }

    }
    public void setGuid(String guid) {
        cacheValue("_guid",guid);
        // commit writes synchronously, so the value is stored before setGuid returns.
        prefs.edit().putString("_guid", guid).commit();
    }

    private void cacheValue(String k, Object v ){
        memory.put(k,v);
    }
}
