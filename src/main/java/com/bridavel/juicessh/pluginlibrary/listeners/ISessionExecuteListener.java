/*
 * Carries these callbacks from the host back to the plug-in. On the host side asInterface gives a
 * Proxy, whose methods write their arguments behind the interface token and pass the parcel to
 * send. In the plug-in, the Stub subclass created by PluginClient.executeCommandOnSession reads
 * them back in onTransact and runs its own method. Each callback blocks the host's calling thread
 * until the plug-in's method returns.
 */
package com.bridavel.juicessh.pluginlibrary.listeners;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder listener that the host calls with the output, completion or error of an executed command.
 */
public interface ISessionExecuteListener extends IInterface {

    void onOutputLine(String line) throws RemoteException;

    void onCompleted(int exitCode) throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;

    static abstract class Stub extends Binder implements ISessionExecuteListener {
        private static final String DESCRIPTOR = "com.bridavel.juicessh.pluginlibrary.listeners.ISessionExecuteListener";
        /**
         * Proxy and onTransact must agree on these codes; any other code goes to Binder's default
         * handling through the default case.
         */
        static final int TRANSACTION_onOutputLine = 1;
        static final int TRANSACTION_onCompleted = 2;
        static final int TRANSACTION_onError = 3;

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISessionExecuteListener asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if(localInterface != null && (localInterface instanceof ISessionExecuteListener))
                return (ISessionExecuteListener)localInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code){
            case TRANSACTION_onOutputLine:
                // Every case checks the token before reading, so a parcel for another interface
                // fails with SecurityException.
                data.enforceInterface(DESCRIPTOR);
                onOutputLine(data.readString());
                break;
            case TRANSACTION_onCompleted:
                data.enforceInterface(DESCRIPTOR);
                onCompleted(data.readInt());
                break;
            case TRANSACTION_onError: {
                data.enforceInterface(DESCRIPTOR);
                // Read in the order Proxy.onError writes them: the int first, then the message.
                int errorCode = data.readInt();
                onError(errorCode, data.readString());
                break;
            }
            default:
                return super.onTransact(code, data, reply, flags);
            }
            // Reached only for the three handled codes; the default case has already returned.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISessionExecuteListener {
            private IBinder mRemote;

            Proxy(IBinder binder)
            {
                mRemote = binder;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public void onOutputLine(String line) throws RemoteException
            {
                // Each Proxy method only builds the request and hands it to send, which recycles
                // it afterwards, so the parcel must not be used after the call.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(line);
                send(TRANSACTION_onOutputLine, data);
            }

            public void onCompleted(int exitCode) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(exitCode);
                send(TRANSACTION_onCompleted, data);
            }

            public void onError(int errorCode, String errorMessage) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(errorCode);
                data.writeString(errorMessage);
                send(TRANSACTION_onError, data);
            }

            /**
             * Flag 0 blocks until the plug-in's method returns; readException then rethrows
             * anything it reported, and the finally block recycles both parcels even if transact
             * throws.
             */
            private void send(int code, Parcel data) throws RemoteException
            {
                Parcel reply = Parcel.obtain();
                try{
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
