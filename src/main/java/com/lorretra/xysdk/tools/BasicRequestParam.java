package com.lorretra.xysdk.tools;

/**
 * Key and value pair of the JSON-posting tasks; the same as BasicKeyValue under their name.
 */
public final class BasicRequestParam implements RequestParam {
    private final String key;
    private final String value;

    public BasicRequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final String getKey() {
        return this.key;
    }

    @Override
    public final String getValue() {
        return this.value;
    }
}
