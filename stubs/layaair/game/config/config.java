// Stand-in for the LayaAir engine's config (not part of this project): key=value lines read from
// the game's config.ini. "CheckNetwork=0" turns the shell's network check off.
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class config {
    private static final config instance = new config();
    private final Properties properties = new Properties();
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        return instance;
    }

    public void init(InputStream in) {
        properties.clear();
        if (in != null) {
            try {
                properties.load(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        m_bCheckNetwork = !"0".equals(properties.getProperty("CheckNetwork", "1"));
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
