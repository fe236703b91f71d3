/*
 * Lets this listener cross processes as a binder: the Stub registers itself under the interface
 * name, and asInterface turns a received binder back into that Stub when it lives in this process,
 * or wraps it in a Proxy otherwise.
 */
package com.bridavel.juicessh.pluginlibrary.listeners;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder listener that ISftpPluginService hands across with its calls.
 */
public interface ICommandSuccessListener extends IInterface {

    static abstract class Stub extends Binder implements ICommandSuccessListener {
        public Stub()
        {
            // The name here must equal the one asInterface queries, or a same-process Stub would
            // be wrapped in a Proxy instead of returned.
            this.attachInterface(this, "com.bridavel.juicessh.pluginlibrary.listeners.ICommandSuccessListener");
        }

        /**
         * Returns null for a null binder, the local Stub in this process, otherwise a Proxy.
         */
        public static ICommandSuccessListener asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("com.bridavel.juicessh.pluginlibrary.listeners.ICommandSuccessListener");
            if(localInterface != null && (localInterface instanceof ICommandSuccessListener))
                return (ICommandSuccessListener)localInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        private static class Proxy implements ICommandSuccessListener {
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
