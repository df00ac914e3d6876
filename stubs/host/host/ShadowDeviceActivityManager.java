// Stand-in for the device's activity manager service: Robolectric's answers plus this process's memory figures.
package host;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowDeviceActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // Unlike Android, this ignores each pid and fills only dalvikPss, taken from this
            // JVM's heap.
            infos[i].dalvikPss = (int) (Runtime.getRuntime().totalMemory() / 1024);
        }
        return infos;
    }
}
