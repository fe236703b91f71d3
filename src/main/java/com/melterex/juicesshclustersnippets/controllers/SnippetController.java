/*
 * Sends one command to a JuiceSSH session through the plugin client supplied by BaseController.
 * Callers chain setCommand and setAttachToSessions, then call start, which runs the base start and
 * posts the work to a Handler on the calling thread's looper. In attach mode the session is
 * attached and the command is written after a delay. Otherwise the command is executed on the
 * session, its output is dropped and the session is disconnected when it completes. Failures reach
 * the user only as toasts.
 */
package com.melterex.juicesshclustersnippets.controllers;

import android.content.Context;
import android.os.Handler;

import com.bridavel.juicessh.pluginlibrary.exceptions.ServiceNotConnectedException;
import com.bridavel.juicessh.pluginlibrary.listeners.OnSessionExecuteListener;

import java.util.Formatter;

public class SnippetController extends BaseController {
    private String command;
    /**
     * This flag is read inside the posted task rather than when start is called, so a change made
     * before the task runs still takes effect; a null value fails when it is unboxed there.
     */
    private Boolean attachToSessions = false;

    public SnippetController(Context context) {
        super(context);
    }

    public SnippetController setCommand(String command) {
        this.command = command;
        return this;
    }

    public SnippetController setAttachToSessions(Boolean attachToSessions) {
        this.attachToSessions = attachToSessions;
        return this;
    }

    @Override
    public BaseController start() {
        super.start();

        // The command is copied into a local when start runs, so calling setCommand afterwards
        // does not change what this run sends.
        final String command = this.command;
        // new Handler() binds to the looper of the thread calling start, so that thread must have
        // one, such as the main thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // attach or execute
                    if (attachToSessions) {
                        // Use the attach method and write command
                        getPluginClient().attach(getSessionId(), getSessionKey());
                        // The command is written 2000 ms later, posted so the Handler's thread is
                        // not blocked meanwhile.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    getPluginClient().writeToSession(getSessionId(), getSessionKey(), command);
                                } catch (ServiceNotConnectedException e) {
                                    toast("Tried to execute a command but could not connect to JuiceSSH plugin service");
                                }
                            }
                        }, 2000);
                    } else {
                        // Use the executeCommandOnSession method to run the command
                        getPluginClient().executeCommandOnSession(getSessionId(), getSessionKey(), command, new OnSessionExecuteListener() {
                            // Output lines are discarded; only completion and errors are acted on.
                            @Override
                            public void onOutputLine(String line) {
                            }

                            // Only the execute path disconnects, once the exit code arrives; the
                            // attach path leaves the session attached.
                            @Override
                            public void onCompleted(int exitCode) {
                                // Disconnect from the session
                                try {
                                    getPluginClient().disconnect(getSessionId(), getSessionKey());
                                } catch (ServiceNotConnectedException e) {
                                    toast("Tried to disconnect from already disconnected service");
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // For example, errorCode 255 with message "denied" toasts "Error
                                // Code [255]:" followed by "denied" on the next line.
                                toast(new Formatter().format("Error Code [%d]:\n%s", errorCode, errorMessage).toString());
                            }
                        });
                    }
                } catch (ServiceNotConnectedException e) {
                    toast("Tried to execute a command but could not connect to JuiceSSH plugin service");
                }
            }
        });

        return this;
    }
}
