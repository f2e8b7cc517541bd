/*
 * String key-value store with typed accessors and a text form. Values are kept as strings: setInt
 * and setBoolean convert with String.valueOf, and the getters parse back. serialize writes each
 * key and value followed by a newline, and parseLines reads that back by taking tokens in pairs.
 * Every set and remove calls onChanged, an empty hook for subclasses.
 */
package net.elravel.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Config {

    private final Map<String, String> values;
    private final Map<String, byte[]> binaries;

    public Config() {
        this(false);
    }

    /**
     * When threadsafe is true, both maps are wrapped with Collections.synchronizedMap, which
     * synchronizes each single map call.
     */
    public Config(boolean threadsafe) {
        Map<String, String> values = new HashMap<String, String>();
        Map<String, byte[]> binaries = new HashMap<String, byte[]>();

        if (threadsafe) {
            values = Collections.synchronizedMap(values);
            binaries = Collections.synchronizedMap(binaries);
        }

        this.values = values;
        this.binaries = binaries;
    }

    public String get(String name) {
        return values.get(name);
    }

    public String getStringOrEmpty(String name) {
        String value = values.get(name);
        if (value == null) {
            return "";
        }
        return value;
    }

    public void set(String name, String value) {
        // Null is refused, so use remove to clear a key.
        if (value == null) {
            throw new RuntimeException("A property cannot be null!");
        }
        // An existing key is removed first, so replacing a value fires onChanged twice: once for
        // the removal and once for the new value.
        if (values.get(name) != null) {
            remove(name);
        }
        values.put(name, value);
        onChanged(name, false);
    }

    public void remove(String name) {
        // onChanged fires even if the key was absent.
        values.remove(name);
        onChanged(name, false);
    }

    public void setInt(String name, int value) {
        set(name, String.valueOf(value));
    }

    public int getInt(String name) {
        Integer value = getIntegerOrNull(name);
        if (value == null) {
            return 0;
        }
        return value.intValue();
    }

    public Integer getIntegerOrNull(String name) {
        String value = get(name);
        // A missing or empty value gives null. Non-numeric text makes Integer.parseInt throw
        // NumberFormatException, which getInt does not catch.
        if (value == null || value.equalsIgnoreCase("")) {
            return null;
        }
        return Integer.parseInt(value);
    }

    public void setBoolean(String name, boolean value) {
        set(name, String.valueOf(value));
    }

    public boolean getBoolean(String name) {
        Boolean value = getBooleanOrNull(name);
        if (value == null) {
            return false;
        }
        return value.booleanValue();
    }

    public Boolean getBooleanOrNull(String name) {
        String value = get(name);
        if (value == null) {
            return null;
        }
        // Only 'true', in any letter case, gives true; any other text gives false, not null.
        return Boolean.parseBoolean(value);
    }

    public String serialize() {
        return join("\n");
    }

    /**
     * Each key and each value is followed by the divider, so a trailing divider remains: {a=1}
     * with '|' gives 'a|1|'. The order follows the HashMap, and an empty config gives an empty
     * string.
     */
    public String join(String divider) {
        String returnVal = "";

        for (Map.Entry<String, String> entry : values.entrySet()) {
            returnVal += entry.getKey() + divider;
            returnVal += entry.getValue() + divider;
        }
        return returnVal;
    }

    public String toString() {
        return join("|");
    }

    public static Config fromBytes(byte[] bytes) {
        // Decodes with the platform default charset.
        return parseLines(new String(bytes));
    }

    public static Config parseLines(String val) {
        return parseDelimited(val, "\n");
    }

    public static Config parseSynchronized(boolean threadSafe, String val) {
        return parseSynchronizedDelimited(threadSafe, val, "\n");
    }

    public static Config parseDelimited(String val, String divider) {
        return parseSynchronizedDelimited(false, val, divider);
    }

    public static Config parseSynchronizedDelimited(boolean threadsafe, String val, String divider) {
        Config config = new Config(threadsafe);

        // StringTokenizer treats each character of divider as a separator and skips empty tokens,
        // so blank lines vanish. A key or value containing a divider character shifts the pairing.
        StringTokenizer tokenizer = new StringTokenizer(val, divider);
        while (tokenizer.hasMoreTokens()) {
            try {
                // A trailing key without a value makes the second nextToken throw
                // NoSuchElementException, and that key is dropped.
                config.set(tokenizer.nextToken(), tokenizer.nextToken());
            } catch (NoSuchElementException e) {
            }
        }
        return config;
    }

    protected void onChanged(String name, boolean binary) {
    }
}
