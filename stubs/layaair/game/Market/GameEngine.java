// Stand-in for the LayaAir game engine (not part of this project): it keeps its options, gives
// a plain View as the game's surface, and writes each state change to the log.
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    private final Context context;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy runtimeProxy;
    private View view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        runtimeProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int type) {
        view = new View(context);
        log("init " + type + " " + options);
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        log("paused");
    }

    @Override
    public void game_plugin_onResume() {
        log("resumed");
    }

    @Override
    public void game_plugin_onDestory() {
        log("destroyed");
    }

    private void log(String state) {
        Log.i(TAG, state);
    }
}
