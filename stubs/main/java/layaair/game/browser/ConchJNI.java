package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LayaAir engine's script bridge: no script engine runs here, so every script the
 * game would receive is logged and kept in order, for a run and a test to read.
 */
public class ConchJNI {
    public static final List<String> scripts = new ArrayList<>();

    public static synchronized void RunJS(String script) {
        scripts.add(script);
        Log.i("ConchJNI", "RunJS " + script);
    }
}
