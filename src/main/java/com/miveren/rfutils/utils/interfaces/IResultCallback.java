/*
 * Callback that reports either a typed result or an error code with a message.
 */
package com.miveren.rfutils.utils.interfaces;

public interface IResultCallback<T> {
    void onResult(T t);

    void onError(int code, String message);
}
