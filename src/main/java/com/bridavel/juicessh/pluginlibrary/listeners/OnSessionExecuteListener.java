/*
 * Plain callbacks that PluginClient's binder Stub forwards each host call to.
 */
package com.bridavel.juicessh.pluginlibrary.listeners;

public interface OnSessionExecuteListener {
    void onOutputLine(String line);

    void onCompleted(int exitCode);

    void onError(int errorCode, String errorMessage);
}
