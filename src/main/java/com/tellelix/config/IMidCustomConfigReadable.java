package com.tellelix.config;

public interface IMidCustomConfigReadable {
    /**
     * The value of key in assets/mid_config.json, or null when it has none.
     */
    String read(String key);
}
