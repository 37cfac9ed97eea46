/*
 * Wraps a string map in a Serializable object; the map is stored and returned as the same
 * instance, and serializing it needs a serializable map such as HashMap.
 */
package cn.miteren.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放进 Bundle 的 Map（AppUtils.mapToBundle）
 */
public class Presenter implements Serializable {

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
