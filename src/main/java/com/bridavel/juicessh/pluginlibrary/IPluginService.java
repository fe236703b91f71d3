/*
 * Carries a plug-in's session calls to the host across processes. Outside the host, asInterface
 * gives a Proxy whose methods all go through call. It writes the interface token, session id and
 * key, then any command and listener binder, and transacts under that method's code. The host's
 * Stub subclass reads the same fields in the same order in onTransact and runs its own
 * implementation. Each call blocks until the host returns, and any exception the host wrote into
 * the reply is rethrown to the caller.
 */
package com.bridavel.juicessh.pluginlibrary;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bridavel.juicessh.pluginlibrary.listeners.ISessionExecuteListener;
import com.bridavel.juicessh.pluginlibrary.listeners.ISessionFinishedListener;

/**
 * Binder contract of the host's plug-in service: the session calls that PluginClient makes, each
 * addressed by a session id and key. Listeners are passed as binders so the host can call back.
 */
public interface IPluginService extends IInterface{

    void attach(int _sessionId, String _sessionKey) throws RemoteException;

    void writeToSession(int _sessionId, String _sessionKey, String _command) throws RemoteException;

    void executeCommandOnSession(int _sessionId, String _sessionKey, String _command, ISessionExecuteListener _executeListener) throws RemoteException;

    void disconnect(int _sessionId, String _sessionKey) throws RemoteException;

    void addSessionFinishedListener(int _sessionId, String _sessionKey, ISessionFinishedListener _finishedListener) throws RemoteException;

    /**
     * Service-side base class: the host implements the five methods, and onTransact turns incoming
     * parcels into calls on them.
     */
    static abstract class Stub extends Binder implements IPluginService{
        /**
         * Token written first in every request and checked by enforceInterface; asInterface also
         * looks up the local object by it, so Stub and Proxy must share this exact string.
         */
        private static final String DESCRIPTOR = "com.bridavel.juicessh.pluginlibrary.IPluginService";
        /**
         * The codes 1 to 5 must stay consecutive because onTransact's range check uses the first
         * and last; a new call needs the next code, a case in onTransact and its fields in call.
         */
        static final int TRANSACTION_attach = 1;
        static final int TRANSACTION_writeToSession = 2;
        static final int TRANSACTION_executeCommandOnSession = 3;
        static final int TRANSACTION_disconnect = 4;
        static final int TRANSACTION_addSessionFinishedListener = 5;

        public Stub()
        {
            // Registers this object under DESCRIPTOR, so asInterface in the same process returns
            // it directly and calls skip parcels altogether.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub in this process, otherwise a Proxy.
         */
        public static IPluginService asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if(localInterface != null && (localInterface instanceof IPluginService))
                return (IPluginService)localInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Within each case the fields are read in the order Proxy writes them.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            if(code == INTERFACE_TRANSACTION){
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 5 go to Binder's default handling without reading data; for
            // example, code 6 returns whatever super returns.
            if(code < TRANSACTION_attach || code > TRANSACTION_addSessionFinishedListener)
                return super.onTransact(code, data, reply, flags);

            // Throws SecurityException when the caller's token differs, so a parcel meant for
            // another interface is never read as session fields.
            data.enforceInterface(DESCRIPTOR);
            // Every request starts with the id and then the key, so both are read once before the
            // switch and each case reads only what follows.
            int sessionId = data.readInt();
            String sessionKey = data.readString();
            switch(code){
            case TRANSACTION_attach:
                attach(sessionId, sessionKey);
                break;
            case TRANSACTION_writeToSession:
                writeToSession(sessionId, sessionKey, data.readString());
                break;
            case TRANSACTION_executeCommandOnSession: {
                // Read before the binder because call writes the command first; swapping the two
                // reads would misalign the parcel.
                String command = data.readString();
                executeCommandOnSession(sessionId, sessionKey, command,
                    ISessionExecuteListener.Stub.asInterface(data.readStrongBinder()));
                break;
            }
            case TRANSACTION_disconnect:
                disconnect(sessionId, sessionKey);
                break;
            case TRANSACTION_addSessionFinishedListener:
                addSessionFinishedListener(sessionId, sessionKey,
                    ISessionFinishedListener.Stub.asInterface(data.readStrongBinder()));
                break;
            }
            // Reached only when the handler returned normally; an exception thrown above leaves
            // onTransact without writing this.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPluginService{
            private IBinder mRemote;

            Proxy(IBinder binder)
            {
                mRemote = binder;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public void attach(int sessionId, String sessionKey) throws RemoteException
            {
                call(TRANSACTION_attach, sessionId, sessionKey, null, null);
            }

            public void writeToSession(int sessionId, String sessionKey, String command) throws RemoteException
            {
                call(TRANSACTION_writeToSession, sessionId, sessionKey, command, null);
            }

            public void executeCommandOnSession(int sessionId, String sessionKey, String command, ISessionExecuteListener listener)
                throws RemoteException
            {
                call(TRANSACTION_executeCommandOnSession, sessionId, sessionKey, command, listener == null ? null : listener.asBinder());
            }

            public void disconnect(int sessionId, String sessionKey) throws RemoteException
            {
                call(TRANSACTION_disconnect, sessionId, sessionKey, null, null);
            }

            public void addSessionFinishedListener(int sessionId, String sessionKey, ISessionFinishedListener listener)
                throws RemoteException
            {
                call(TRANSACTION_addSessionFinishedListener, sessionId, sessionKey, null, listener == null ? null : listener.asBinder());
            }

            /**
             * Writes the token, session id and key, then the command and the listener when the
             * call carries them, and waits for the reply.
             */
            private void call(int code, int sessionId, String sessionKey, String command, IBinder listener)
                throws RemoteException
            {
                // Both parcels come from the framework's pool and go back to it in the finally
                // block, even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(sessionKey);
                    // Only the two codes whose onTransact case reads a command write one; the
                    // other three pass null, which is never sent. Example: writeToSession(7, key,
                    // "ls") sends the token, 7, key, then "ls".
                    if(code == TRANSACTION_writeToSession || code == TRANSACTION_executeCommandOnSession)
                        data.writeString(command);
                    // The listener goes after any command, matching readStrongBinder's position in
                    // onTransact.
                    if(code == TRANSACTION_executeCommandOnSession || code == TRANSACTION_addSessionFinishedListener)
                        data.writeStrongBinder(listener);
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
