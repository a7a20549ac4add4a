/*
 * Stores settings as strings in a map keyed by integer ids and converts them to and from booleans,
 * numbers, string arrays, points and a rectangle. Each typed setter formats its value and passes
 * it to setString; each typed getter reads the string back, parses it, and returns the supplied
 * default, or null or 0, when the key is missing or the text does not parse.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.StringTokenizer;

public abstract class PropertyMap
{

    public final void setString(int key, String value) {
        // A null value is stored as an empty string, so a key that has been set never reads back
        // as null from getString.
        map.put(key, value != null ? value : "");
    }

    public final String getStringOrDefault(int key, String def) {
        String result;
        if ((result=(String) map.get(key)) != null) {
            return result;
        }
        return def;
    }

    public final String getString(int key) {
        return (String) map.get(key);
    }

    public final void setBoolean(int key, boolean value) {
        // Booleans are stored as the words Yes and No; getBoolean trims and compares
        // case-insensitively, so " yes " gives true while "true" or "1" fall back to def.
        setString(key, value ? "Yes" : "No");
    }

    public final boolean getBoolean(int key, boolean def) {
        String value;
        if ((value=getString(key)) == null) {
            return def;
        }
        value = value.trim().toUpperCase();

        if (value.equals("YES"))
            return true;
        else if (value.equals("NO"))
            return false;
        return def;
    }

    public final void setInt(int key, int value) {
        setString(key, Integer.toString(value));
    }

    public final int getInt(int key, int def) {
        String value;
        if ((value=getString(key)) == null) {
            return def;
        }
        try {
            // Surrounding whitespace is trimmed before parsing; any parse failure, such as "12a"
            // or an empty string, returns def.
            return Integer.parseInt(value.trim());
        } catch (Exception ignored) {}
        return def;
    }

    public final int getIntInRange(int key, int min, int max, int def) {
        int value;
        // An out-of-range value yields def without checking def against min and max; with min 1,
        // max 10 and a stored 15, the result is def.
        if ((value=getInt(key, def)) < min || value > max) {
            return def;
        }
        return value;
    }

    public final void setLong(int key, long value) {
        setString(key, Long.toString(value));
    }

    public final long getLong(int key, long def) {
        String value;
        if ((value=getString(key)) == null) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (Exception ignored) {}
        return def;
    }

    public final long getNonNegativeLong(int key) {
        long value;
        // A negative or unparsable value gives 0.
        if (
                (value=getLong(key, 0)) < 0 ||
                value > Long.MAX_VALUE
        ) {
            return 0;
        }
        return value;
    }

    public final void setDouble(int key, double value) {
        setString(key, Double.toString(value));
    }

    public final double getDouble(int key, double def) {
        String value;
        if ((value=getString(key)) == null) {
            return def;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception ignored) {}
        return def;
    }

    public final void setStringArray(int key, String... values) {
        // A null array stores an empty string through setString; otherwise the values are joined
        // by a CsvLineWriter built with ';' and '"'.
        String value = null;
        if (values != null) {
            var writer = new CsvLineWriter(';', '"');
            writer.writeValues(values);
            value = writer.toString();
        }
        setString(key, value);
    }

    private String[] parseStringArray(int key) {
        String value;
        if ((value=getString(key)) != null) {
            // Parsing is left to StringArrayParser; a missing key gives null rather than an empty
            // array.
            return new StringArrayParser().parse(value);
        }
        return null;
    }

    public final String[] getStringArray(int key) {
        return parseStringArray(key);
    }

    public final void setRectangle(Rectangle rect) {
        // The rectangle always uses the fixed key 104 and is stored as comma-separated x, y, width
        // and height.
        setString(104, rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
    }

    public final Rectangle getRectangle() {
        String valueString;
        if ((valueString=getString(104)) == null) {
            return null;
        }
        StringTokenizer tokens = new StringTokenizer(valueString, ",");
        // StringTokenizer skips empty fields, so exactly four non-empty parts are required;
        // "1,2,3" or any non-integer part returns null.
        if (tokens.countTokens() != 4) {
            return null;
        }
        try {
            int x = Integer.parseInt(tokens.nextToken().trim());
            int y = Integer.parseInt(tokens.nextToken().trim());
            int width = Integer.parseInt(tokens.nextToken().trim());
            int height = Integer.parseInt(tokens.nextToken().trim());

            return new Rectangle(x, y, width, height);
        } catch (Exception ignored) {}
        return null;
    }

    public final void setPoint(int key, Point p) {
        setString(key, p.x + "," + p.y);
    }

    public final Point getPoint(int key) {
        String valueString;
        if ((valueString=getString(key)) == null) {
            return null;
        }
        StringTokenizer tokens = new StringTokenizer(valueString, ",");
        // Follows the same rule as getRectangle but with two parts: "5, 7" gives Point(5,7) after
        // trimming, and anything else gives null.
        if (tokens.countTokens() != 2) {
            return null;
        }
        try {
            int x = Integer.parseInt(tokens.nextToken().trim());
            int y = Integer.parseInt(tokens.nextToken().trim());

            return new Point(x, y);
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Raw, untyped map; the getters cast entries to String, so anything stored here directly must
     * be a String.
     */
    public HashMap map = new HashMap();
}
