/*
 * Each init reloads key=value settings from a stream and sets m_bCheckNetwork when CheckNetwork is
 * 1.
 */
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the LayaAir engine's settings: key=value lines of config.ini. CheckNetwork=1 turns
 * the network check on.
 */
public class config {
    private static config _ins;
    private final Properties mProperties = new Properties();
    public boolean m_bCheckNetwork = false;

    public static config GetInstance() {
        if (_ins == null) {
            _ins = new config();
        }
        return _ins;
    }

    public void init(InputStream stream) {
        mProperties.clear();
        try {
            mProperties.load(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_bCheckNetwork = "1".equals(mProperties.getProperty("CheckNetwork"));
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
