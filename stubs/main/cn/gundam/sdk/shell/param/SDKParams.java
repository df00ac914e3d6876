// Stand-in for the UC game SDK (sign-in and billing service): named parameters of a call.
package cn.gundam.sdk.shell.param;

import java.util.Map;
import java.util.TreeMap;

public class SDKParams {
    private final Map<String, Object> values = new TreeMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putAll(Map<String, Object> map) {
        values.putAll(map);
    }

    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
