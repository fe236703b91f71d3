/*
 * Lets the host tell a plug-in in another process that a session has ended:
 * PluginClient.addSessionFinishedListener sends a Stub subclass to the host as a binder, the
 * host's Proxy sends one transaction carrying only the interface token, and onTransact turns it
 * into onSessionFinished.
 */
package com.bridavel.juicessh.pluginlibrary.listeners;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder listener that the host calls when a session ends.
 */
public interface ISessionFinishedListener extends IInterface {

    void onSessionFinished() throws RemoteException;

    static abstract class Stub extends Binder implements ISessionFinishedListener {
        private static final String DESCRIPTOR = "com.bridavel.juicessh.pluginlibrary.listeners.ISessionFinishedListener";
        /**
         * The only code handled; there are no arguments, so the parcel holds just the token.
         */
        static final int TRANSACTION_onSessionFinished = 1;

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISessionFinishedListener asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if(localInterface != null && (localInterface instanceof ISessionFinishedListener))
                return (ISessionFinishedListener)localInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Any other code, the framework's interface query among them, goes to Binder's default
            // handling.
            if(code != TRANSACTION_onSessionFinished)
                return super.onTransact(code, data, reply, flags);
            // Rejects a parcel whose token is not this interface's with SecurityException before
            // the callback runs.
            data.enforceInterface(DESCRIPTOR);
            onSessionFinished();
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISessionFinishedListener {
            private IBinder mRemote;

            Proxy(IBinder binder)
            {
                mRemote = binder;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public void onSessionFinished() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Blocking call with flag 0; readException then rethrows whatever the
                    // plug-in's callback reported, and both parcels are recycled in finally.
                    mRemote.transact(TRANSACTION_onSessionFinished, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
