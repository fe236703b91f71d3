/*
 * Gets gotActivityResult's outcome for one connect: session id and key, or cancellation.
 */
package com.bridavel.juicessh.pluginlibrary.listeners;

public interface OnSessionStartedListener {
    void onSessionStarted(int sessionId, String sessionKey);

    void onSessionCancelled();
}
