/*
 * Told when PluginClient's bind to the host succeeds, and when it ends.
 */
package com.bridavel.juicessh.pluginlibrary.listeners;

public interface OnClientStartedListener {
    void onClientStarted();

    void onClientStopped();
}
