// Stand-in for the LayaAir engine's APK self-update (not part of this project). There is no update
// server here, so it answers 1, "go on", through the callback on the main thread.
package layaair.autoupdateversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    public AutoUpdateAPK(Context context, final ValueCallback<Integer> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(1);
            }
        });
    }
}
