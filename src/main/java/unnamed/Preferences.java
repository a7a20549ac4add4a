package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * The program's settings, kept as settings.properties in ${unnamed.home} (default ~/.unnamed).
 */
public final class Preferences extends PropertyMap
{
    private final File file = new File(System.getProperty("unnamed.home",
            System.getProperty("user.home") + File.separator + ".unnamed"), "settings.properties");

    public final void put(int key, String value) {
        setString(key, value);
    }

    public final void put(int key, int value) {
        setInt(key, value);
    }

    public final void put(int key, boolean value) {
        setBoolean(key, value);
    }

    public final String get(int key) {
        return getString(key);
    }

    /**
     * A missing or unreadable file leaves the settings empty; keys that are no numbers are skipped.
     */
    public final void load() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (Exception ignored) {
            return;
        }
        for (String key : properties.stringPropertyNames()) {
            try {
                setString(Integer.parseInt(key), properties.getProperty(key));
            } catch (NumberFormatException ignored) {}
        }
    }

    public final void save() {
        Properties properties = new Properties();
        for (Object entry : map.entrySet()) {
            properties.setProperty(((Map.Entry) entry).getKey().toString(), (String) ((Map.Entry) entry).getValue());
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (Exception ignored) {}
    }
}
