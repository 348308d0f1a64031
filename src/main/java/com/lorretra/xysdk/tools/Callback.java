/*
 * Reports either a typed result or an error code with a message.
 */
package com.lorretra.xysdk.tools;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(int errorCode, String message);
    
}
