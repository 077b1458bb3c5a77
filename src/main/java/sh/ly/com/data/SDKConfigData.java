/*
 * Wraps string key-value settings and converts them on read to numeric or boolean types. Entries
 * are copied in at construction, and the only writer is private, so the contents cannot change
 * afterwards.
 */
package sh.ly.com.data;

import java.util.HashMap;
import java.util.Map;

public class SDKConfigData {

    private Map<String, String> configs;

    public SDKConfigData() {
        if (configs == null) {
            configs = new HashMap<String, String>();
        }
    }

    /**
     * Copies each entry, so later changes to the passed map do not show here; a null map yields an
     * empty config.
     */
    public SDKConfigData(Map<String, String> configs) {
        this();
        if (configs != null) {
            for (String key : configs.keySet()) {
                Put(key, configs.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    private void Put(String key, String value) {
        configs.put(key, value);
    }

    public String getString(String key) {
        if (configs.containsKey(key)) {
            return configs.get(key);
        }
        return null;
    }

    /**
     * Returns null for a missing key but throws NumberFormatException for a present non-numeric
     * value, e.g. "12" gives 12 while "abc" throws; the other numeric getters behave the same way.
     */
    public Integer getInt(String key) {
        String config = getString(key);
        return config == null ? null : Integer.parseInt(config);
    }

    public Float getFloat(String key) {
        String config = getString(key);
        return config == null ? null : Float.parseFloat(config);
    }

    public Double getDouble(String key) {
        String config = getString(key);
        return config == null ? null : Double.parseDouble(config);
    }

    public Long getLong(String key) {
        String config = getString(key);
        return config == null ? null : Long.parseLong(config);
    }

    /**
     * Unlike the other getters, a missing key gives false rather than null, and any value other
     * than "true" in any letter case also gives false, e.g. "yes" gives false.
     */
    public boolean getBoolean(String key) {
        String config = getString(key);
        return config == null ? false : Boolean.parseBoolean(config);
    }

    public Short getShort(String key) {
        String config = getString(key);
        return config == null ? null : Short.parseShort(config);
    }

    public Byte getByte(String key) {
        String config = getString(key);
        return config == null ? null : Byte.parseByte(config);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : configs.keySet()) {
            sb.append(key).append("=").append(configs.get(key)).append("\n");
        }
        return sb.toString();
    }
}
