package app.cache.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The character maps that ConfigParseTask installs from the host's "k" and "v".
 */
public final class Codec {
    public static String from;
    public static String to;
    /**
     * Filled by ConfigParseTask; with "ab" and "xy", 'b' encodes to 'y' and 'x' decodes to 'a'.
     */
    public static Map<Character, Character> encodeMap = new HashMap<>();
    public static Map<Character, Character> decodeMap = new HashMap<>();
}
