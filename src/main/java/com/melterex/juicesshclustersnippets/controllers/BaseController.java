package com.melterex.juicesshclustersnippets.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bridavel.juicessh.pluginlibrary.PluginClient;

/**
 * Works on one host session through the plugin client. Subclasses do their work in start().
 */
public class BaseController {
    private final Context context;
    private volatile int sessionId;
    private volatile String sessionKey;
    private PluginClient pluginClient;

    public BaseController(Context context) {
        this.context = context;
    }

    public int getSessionId() {
        return sessionId;
    }

    public BaseController setSessionId(int sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public BaseController setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    public PluginClient getPluginClient() {
        return pluginClient;
    }

    public BaseController setPluginClient(PluginClient pluginClient) {
        this.pluginClient = pluginClient;
        return this;
    }

    public BaseController start() {
        return this;
    }

    /**
     * A session has ended. The controller keeps its own session id and key, since the command it
     * started may still run on, and be disconnected from, that session.
     */
    public void stop() {
    }

    /**
     * Shows the message on the main thread, whichever thread the client's callbacks arrive on.
     */
    public void toast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
