// Stand-in for the game's native side of the engine's downloader: it shows each task event it receives.
package host;

import org.cocos2dx.lib.Cocos2dxDownloader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Cocos2dxDownloader.class)
public class ShadowCocos2dxDownloader {

    @Implementation
    protected void nativeOnStart(int id) {
        ShadowXqwHelper.record("DownloaderOnStart", id);
    }

    @Implementation
    protected void nativeOnProgress(int id, long downloadBytes, long downloadNow, long downloadTotal) {
        ShadowXqwHelper.record("DownloaderOnProgress", id, downloadBytes, downloadNow, downloadTotal);
    }

    @Implementation
    protected void nativeOnFinish(int id, int status, String error, byte[] data) {
        ShadowXqwHelper.record("DownloaderOnFinish", id, status, error, data);
    }
}
