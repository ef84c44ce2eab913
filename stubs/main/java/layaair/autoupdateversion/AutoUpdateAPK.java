package layaair.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

/**
 * Stand-in for the LayaAir engine's APK update check. There is no update server, so the check
 * reports at once that the installed version is current (1, AR_CHECK_UPDATE).
 */
public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        callback.onReceiveValue(1);
    }
}
