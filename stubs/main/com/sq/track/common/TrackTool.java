// Stand-in for the analytics service: keeps and logs each event it is sent.
package com.sq.track.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackTool {
    private static final TrackTool INSTANCE = new TrackTool();
    private final List<String> sent = new ArrayList<String>();

    public static TrackTool getInstance() {
        return INSTANCE;
    }

    public synchronized void track(String event, Map map) {
        String entry = event + " " + new HashMap<Object, Object>(map);
        sent.add(entry);
        Log.i("TrackTool", entry);
    }
}
