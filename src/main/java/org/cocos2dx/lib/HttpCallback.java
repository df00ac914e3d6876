/*
 * Adapts the HttpRequest callbacks for one download into calls on Cocos2dxDownloader, tagging each
 * with the task id. Status 0 carries the bytes and status 1 carries a failure message.
 */
package org.cocos2dx.lib;

import android.util.Log;

import com.nortafen.sdk.HttpRequest;

class HttpCallback implements HttpRequest.HttpCallback {
    private Cocos2dxDownloader _downloader;
    private long _lastBytesWritten;
    int _id;

    static void DUMPD(final String content) {
        Log.d("XqwLib", content);
    }

    HttpCallback(Cocos2dxDownloader downloader, int id) {
        this._downloader = downloader;
        this._id = id;
        this._lastBytesWritten = 0;
    }

    public void onSuccess(byte[] bytes) {
        this._downloader.onFinish(_id, 0, null, bytes);
    }

    public void OnFailure(String s) {
        this._downloader.onFinish(_id, 1, "失败", null);
    }

    public void onFinish() {
        this._downloader.onFinish(_id, 1, "失败", null);
    }

    public void onStart() {
        this._downloader.onStart(_id);
    }

    public void onProgress(long current, long all) {
        // The downloader gets the bytes received since the last report along with the totals; for
        // example, a previous 100 and a current 300 give 200.
        long bytesProgress = current - _lastBytesWritten;
        this._downloader.onProgress(_id, bytesProgress, current, all);
        _lastBytesWritten = current;
    }
}
