/*
 * Called through PluginClient when the host reports that the session ended.
 */
package com.bridavel.juicessh.pluginlibrary.listeners;

public interface OnSessionFinishedListener {
    void onSessionFinished();
}
