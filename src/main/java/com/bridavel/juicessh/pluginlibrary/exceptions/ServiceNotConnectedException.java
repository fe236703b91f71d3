package com.bridavel.juicessh.pluginlibrary.exceptions;

/**
 * Thrown by each session call that PluginClient makes while it is not bound to the host's plug-in
 * service.
 */
public class ServiceNotConnectedException extends Exception {
    public ServiceNotConnectedException() {
        super("Not connected to the plug-in service");
    }
}
