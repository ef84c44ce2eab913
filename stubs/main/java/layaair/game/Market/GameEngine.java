package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * Stand-in for the LayaAir engine: it keeps the host's proxy and options and, once initialised,
 * gives a plain view naming the game it would run. The game script itself is not run here.
 */
public class GameEngine implements IPlugin {
    private final Context mContext;
    private IPluginRuntimeProxy mProxy;
    private final Map<String, String> mOptions = new LinkedHashMap<>();
    private TextView mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int role) {
        mView = new TextView(mContext);
        mView.setText("LayaAir engine (stand-in), role " + role + ", options " + mOptions);
        Log.i("GameEngine", "engine started: " + mView.getText());
    }

    @Override
    public View game_plugin_get_view() {
        return mView;
    }

    @Override
    public void game_plugin_onResume() {
    }

    @Override
    public void game_plugin_onPause() {
    }

    @Override
    public void game_plugin_onDestory() {
    }
}
