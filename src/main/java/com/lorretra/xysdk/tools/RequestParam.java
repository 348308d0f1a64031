package com.lorretra.xysdk.tools;

/**
 * One key and value of a request; lists of these are signed and posted as form fields.
 */
public interface RequestParam {
    String getKey();

    /**
     * A null value is posted as a bare key but signed as the text "null".
     */
    String getValue();
}
