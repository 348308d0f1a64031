package com.lorretra.xysdk;

public interface ResultCallback<T> {
}
