/*
 * Turns command-line arguments into a Config. Each argument starting with '-' becomes a key
 * without the dash. It takes the next argument as its value unless that one also starts with '-'
 * or there is none, in which case the value is true.
 */
package net.elravel.util;

public class ArgParser {
    public static Config parse(String[] args) {
        Config config = new Config();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];

            if (arg.startsWith("-")) {
                String key = arg.substring(1);
                Object value = true;
                if (i != args.length - 1) {
                    String next = args[i + 1];
                    if (!next.startsWith("-")) {
                        value = next;
                        try {
                            // Text that parses as an integer goes through setInt and other text
                            // through set. For example, '-port 80 -v' gives port 80 and v true.
                            value = Integer.parseInt(next);
                        } catch (Exception e) {

                        }
                        // Skips the consumed value. A value such as -5 starts with '-', so it is
                        // read as a new key, and stray arguments without '-' are ignored.
                        i++;
                    }
                }

                if (value instanceof String) {
                    config.set(key, ((String) value));
                } else if (value instanceof Boolean) {
                    config.setBoolean(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Integer) {
                    config.setInt(key, ((Integer) value).intValue());
                }
            }
        }
        return config;
    }
}
