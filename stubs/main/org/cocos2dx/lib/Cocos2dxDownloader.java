// Stand-in for the Cocos2d-x engine's downloader (the engine itself is not rebuilt): each task is an HttpRequest
// whose events reach the game's native side.
package org.cocos2dx.lib;

import com.nortafen.sdk.HttpRequest;

import java.util.HashSet;
import java.util.Set;

public class Cocos2dxDownloader {
    private final Set<Integer> tasks = new HashSet<Integer>();

    public void createTask(int id, String url) {
        tasks.add(id);
        HttpRequest.get(url, null, new HttpCallback(this, id));
    }

    void onStart(int id) {
        nativeOnStart(id);
    }

    void onProgress(int id, long downloadBytes, long downloadNow, long downloadTotal) {
        nativeOnProgress(id, downloadBytes, downloadNow, downloadTotal);
    }

    /**
     * The first finish of a task is its result; a later one for the same task is dropped.
     */
    void onFinish(int id, int status, String error, byte[] data) {
        if (tasks.remove(id)) {
            nativeOnFinish(id, status, error, data);
        }
    }

    native void nativeOnStart(int id);

    native void nativeOnProgress(int id, long downloadBytes, long downloadNow, long downloadTotal);

    native void nativeOnFinish(int id, int status, String error, byte[] data);
}
