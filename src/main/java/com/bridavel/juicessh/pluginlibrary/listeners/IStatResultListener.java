/*
 * Wraps this listener for binder transport: the Stub attaches itself under the interface name, and
 * on the receiving side asInterface uses that name to choose between the local Stub and a Proxy
 * over the remote binder.
 */
package com.bridavel.juicessh.pluginlibrary.listeners;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder listener that ISftpPluginService hands across with its calls.
 */
public interface IStatResultListener extends IInterface {

    static abstract class Stub extends Binder implements IStatResultListener {
        public Stub()
        {
            // Attaching makes queryLocalInterface return this Stub for callers in its own process.
            this.attachInterface(this, "com.bridavel.juicessh.pluginlibrary.listeners.IStatResultListener");
        }

        /**
         * Returns null for a null binder, the local Stub in this process, otherwise a Proxy.
         */
        public static IStatResultListener asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("com.bridavel.juicessh.pluginlibrary.listeners.IStatResultListener");
            if(localInterface != null && (localInterface instanceof IStatResultListener))
                return (IStatResultListener)localInterface;
            // The Proxy only keeps the binder; its asBinder returns it so the same remote object
            // can be passed on.
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        private static class Proxy implements IStatResultListener {
            private IBinder mRemote;

            Proxy(IBinder binder)
            {
                mRemote = binder;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }
        }
    }
}
