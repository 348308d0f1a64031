/*
 * String key and value pair behind the RequestParam interface, with no setters; LoginRequest
 * builds a list of these for SdkUtils.signParams.
 */
package com.lorretra.xysdk.tools;

public final class BasicKeyValue implements RequestParam {
    private String key;
    private String value;

    public BasicKeyValue(String key, String value) {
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
