/*
 * Callback that reports connectivity as a boolean.
 */
package com.zenvivio.support.utils;

public interface InternetListener {
    void isConnected(boolean flag);
}
