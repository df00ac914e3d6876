// Stand-in for the analytics service: logs each event it is sent.
package com.sq.track.common;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TrackTool {
    private static final TrackTool INSTANCE = new TrackTool();

    public static TrackTool getInstance() {
        return INSTANCE;
    }

    public synchronized void track(String event, Map map) {
        Log.i("TrackTool", event + " " + new HashMap<Object, Object>(map));
    }
}
