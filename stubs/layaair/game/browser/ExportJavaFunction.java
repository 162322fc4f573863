// Stand-in for the LayaAir engine's Java-to-script call (not part of this project): it writes the
// class, method and value that the game would receive to the log.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", cls.getName() + "." + method + "(" + value + ")");
    }
}
