/*
 * Defines a Binder contract for sixteen session-scoped file operations, each addressed by a
 * session id and a host string and each reporting its outcome through a listener object instead of
 * a return value. A caller in another process gets a Proxy from Stub.asInterface; each Proxy
 * method packs its arguments into a Parcel after the interface token and sends it synchronously
 * under a numbered transaction code. On the service side, Stub.onTransact checks the token, reads
 * the fields back in the same order, turns the listener binder into a typed listener and calls the
 * subclass's implementation. The reply parcel carries only an exception status, so results travel
 * through the listener callbacks. Stub and Proxy share the descriptor and the codes, so any change
 * to a code or to argument order must be made on both sides at once.
 */
package com.bridavel.juicessh.pluginlibrary;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bridavel.juicessh.pluginlibrary.listeners.ICommandSuccessListener;
import com.bridavel.juicessh.pluginlibrary.listeners.ILsEntryListener;
import com.bridavel.juicessh.pluginlibrary.listeners.IStatResultListener;
import com.bridavel.juicessh.pluginlibrary.listeners.IStringResultListener;

/**
 * Every operation returns void and may throw RemoteException, so the listener argument is the
 * caller's only channel for results. The listener may be null, in which case the Proxy sends a
 * null binder. Nine calls take an ICommandSuccessListener, four take an IStringResultListener, two
 * take an IStatResultListener and ls takes an ILsEntryListener.
 */
public interface ISftpPluginService extends IInterface{

    void cd(int _sessionId, String _host, String _path, ICommandSuccessListener _commandSuccessListener) throws RemoteException;

    /**
     * The int group is marshalled between host and path, so both the Proxy and onTransact must
     * keep that slot for it.
     */
    void chgrp(int _sessionId, String _host, int _group, String _path, ICommandSuccessListener _commandSuccessListener) throws RemoteException;

    /**
     * As with chgrp, the int mode travels before the path, and the Stub reads it in that same
     * position.
     */
    void chmod(int _sessionId, String _host, int _mode, String path, ICommandSuccessListener _commandSuccessListener) throws RemoteException;

    void chown(int _sessionId, String _host, int _owner, String _path, ICommandSuccessListener _commandSuccessListener) throws RemoteException;

    void get(int _sessionId, String _host, String _path, ICommandSuccessListener _commandSuccessListener) throws RemoteException;

    void lcd(int _sessionId, String _host, String _path, ICommandSuccessListener _commandSuccessListener) throws RemoteException;

    /**
     * Takes no path, so only the session id, the host and the listener binder cross the process
     * boundary.
     */
    void lpwd(int _sessionId, String _host, IStringResultListener _localWorkingDirectoryListener) throws RemoteException;

    /**
     * ls is the only call with an ILsEntryListener, so its entries reach the caller through that
     * interface rather than through the string or stat listeners.
     */
    void ls(int _sessionId, String _host, String _path, ILsEntryListener _lsEntryListener) throws RemoteException;

    void lstat(int _sessionId, String _host, String _path, IStatResultListener _statResultListener) throws RemoteException;

    void pwd(int _sessionId, String _host, IStringResultListener _workingDirectoryListener) throws RemoteException;

    void readlink(int _sessionId, String _host, String _path, IStringResultListener _stringResultListener) throws RemoteException;

    void realpath(int _sessionId, String _host, String _path, IStringResultListener _stringResultListener) throws RemoteException;

    /**
     * The only call with two path strings, and the old path is sent first; because both are plain
     * strings, a swapped order on one side would not be caught and would silently reverse the
     * operation.
     */
    void rename(int _sessionId, String _host, String _oldPath, String _newPath, ICommandSuccessListener _commandSuccessListener) throws RemoteException;

    void rm(int _sessionId, String _host, String _path, ICommandSuccessListener _commandSuccessListener) throws RemoteException;

    void rmdir(int _sessionId, String _host, String _path, ICommandSuccessListener _commandSuccessListener) throws RemoteException;

    void stat(int _sessionId, String _host, String _path, IStatResultListener _statResultListener) throws RemoteException;

    /**
     * Service-side base: a service subclasses Stub, implements the sixteen methods, and lets the
     * Binder framework deliver incoming transactions to onTransact, which unpacks them and calls
     * those methods. Because Stub is both the Binder and the interface, asBinder returns the
     * object itself.
     */
    static abstract class Stub extends Binder implements ISftpPluginService{
        /**
         * The constructor, asInterface, every enforceInterface and writeInterfaceToken, and
         * getInterfaceDescriptor all use this name, so token checks and local lookups match.
         */
        private static final String DESCRIPTOR = "com.bridavel.juicessh.pluginlibrary.ISftpPluginService";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. Stub and Proxy both use
         * these names.
         */
        static final int TRANSACTION_cd = 1;
        /**
         * Each code must be distinct and identical on both sides, since the Proxy sends these
         * values and onTransact switches on them. Renumbering one side alone would route a call to
         * the wrong method or into the default branch.
         */
        static final int TRANSACTION_chgrp = 2;
        static final int TRANSACTION_chmod = 3;
        static final int TRANSACTION_chown = 4;
        static final int TRANSACTION_get = 5;
        static final int TRANSACTION_lcd = 6;
        static final int TRANSACTION_lpwd = 7;
        static final int TRANSACTION_ls = 8;
        static final int TRANSACTION_lstat = 9;
        static final int TRANSACTION_pwd = 10;
        static final int TRANSACTION_readlink = 11;
        static final int TRANSACTION_realpath = 12;
        static final int TRANSACTION_rename = 13;
        static final int TRANSACTION_rm = 14;
        static final int TRANSACTION_rmdir = 15;
        static final int TRANSACTION_stat = 16;

        public Stub()
        {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface on this
            // binder hand it back, which is the path asInterface takes for same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder has a local ISftpPluginService registered
         * under DESCRIPTOR, that object is returned directly, so same-process calls are plain Java
         * calls with no parceling. Any other binder, including one whose local object has a
         * different type, is wrapped in a new Proxy on each call.
         */
        public static ISftpPluginService asInterface(android.os.IBinder binder)
        {
            ISftpPluginService service;
            if(binder == null)
                service = null;
            else
            {
                android.os.IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                if(localInterface != null && (localInterface instanceof ISftpPluginService))
                    service = (ISftpPluginService)localInterface;
                else
                    service = new Proxy(binder);
            }
            return service;
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Dispatches on the transaction code, and the order of the cases does not matter. Each
         * handled case writes its reply and returns true. The flags argument is only passed on to
         * the superclass in the default branch.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code){
            default:
                // Codes not listed here, such as one sent by a caller built with different
                // numbering, are left to the base Binder handling.
                return super.onTransact(code, data, reply, flags);

            case TRANSACTION_ls: {
                // enforceInterface reads the token that writeInterfaceToken put at the front of
                // the parcel and throws SecurityException on a mismatch, so a parcel built for
                // another interface never reaches ls.
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                String path = data.readString();
                // The listener arrives as a raw binder and that interface's Stub converts it to a
                // typed ILsEntryListener. A caller that passed no listener sends a null binder
                // here.
                ILsEntryListener listener = ILsEntryListener.Stub.asInterface(data.readStrongBinder());
                // For a remote caller this runs on the binder thread that received the
                // transaction, and the caller's Proxy stays blocked in transact until this case
                // returns.
                ls(sessionId, host, path, listener);
                // Only the no-exception marker is written. Any listing goes to the listener, so
                // the caller's readException finds a clean status and returns.
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_pwd: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                // pwd has no path field: the listener binder follows the host directly, matching
                // the Proxy, which writes nothing between them.
                IStringResultListener listener = IStringResultListener.Stub.asInterface(data.readStrongBinder());
                pwd(sessionId, host, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_readlink: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                String path = data.readString();
                // readlink and realpath share the field layout of ls and stat and differ only in
                // the listener interface read here.
                IStringResultListener listener = IStringResultListener.Stub.asInterface(data.readStrongBinder());
                readlink(sessionId, host, path, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_realpath: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                String path = data.readString();
                IStringResultListener listener = IStringResultListener.Stub.asInterface(data.readStrongBinder());
                realpath(sessionId, host, path, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_rename: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                // Old path is read before new path, the same order in which the Proxy writes them.
                String oldPath = data.readString();
                String newPath = data.readString();
                ICommandSuccessListener listener = ICommandSuccessListener.Stub.asInterface(data.readStrongBinder());
                rename(sessionId, host, oldPath, newPath, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_rm: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                String path = data.readString();
                ICommandSuccessListener listener = ICommandSuccessListener.Stub.asInterface(data.readStrongBinder());
                rm(sessionId, host, path, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_rmdir: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                String path = data.readString();
                ICommandSuccessListener listener = ICommandSuccessListener.Stub.asInterface(data.readStrongBinder());
                rmdir(sessionId, host, path, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_stat: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                String path = data.readString();
                IStatResultListener listener = IStatResultListener.Stub.asInterface(data.readStrongBinder());
                stat(sessionId, host, path, listener);
                reply.writeNoException();
                return true;
            }

            // Binder interface descriptor query
            case INTERFACE_TRANSACTION:
                // Answers the framework's descriptor query. No interface token is checked, and the
                // reply holds the descriptor string itself instead of an exception status.
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_cd: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                String path = data.readString();
                ICommandSuccessListener listener = ICommandSuccessListener.Stub.asInterface(data.readStrongBinder());
                cd(sessionId, host, path, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_chgrp: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                // group sits between host and path, the slot the Proxy writes it in. Reading path
                // first would consume the int's bytes as string data and shift every later field,
                // including the listener binder.
                int group = data.readInt();
                String path = data.readString();
                ICommandSuccessListener listener = ICommandSuccessListener.Stub.asInterface(data.readStrongBinder());
                chgrp(sessionId, host, group, path, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_chmod: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                // mode is read before path, matching the field order of chmod in the Proxy.
                int mode = data.readInt();
                String path = data.readString();
                ICommandSuccessListener listener = ICommandSuccessListener.Stub.asInterface(data.readStrongBinder());
                chmod(sessionId, host, mode, path, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_chown: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                // owner takes the same slot before path as group and mode do in the other two
                // permission calls.
                int owner = data.readInt();
                String path = data.readString();
                ICommandSuccessListener listener = ICommandSuccessListener.Stub.asInterface(data.readStrongBinder());
                chown(sessionId, host, owner, path, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_get: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                String path = data.readString();
                // get uses the same session, host, path and command-listener layout as cd, lcd, rm
                // and rmdir, so only its transaction code tells them apart.
                ICommandSuccessListener listener = ICommandSuccessListener.Stub.asInterface(data.readStrongBinder());
                get(sessionId, host, path, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_lcd: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                String path = data.readString();
                ICommandSuccessListener listener = ICommandSuccessListener.Stub.asInterface(data.readStrongBinder());
                lcd(sessionId, host, path, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_lpwd: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                // lpwd mirrors pwd: no path is read, and the listener binder follows the host
                // immediately.
                IStringResultListener listener = IStringResultListener.Stub.asInterface(data.readStrongBinder());
                lpwd(sessionId, host, listener);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_lstat: {
                data.enforceInterface(DESCRIPTOR);
                int sessionId = data.readInt();
                String host = data.readString();
                String path = data.readString();
                // lstat and stat read identical fields and both receive an IStatResultListener, so
                // they differ only in which subclass method is invoked.
                IStatResultListener listener = IStatResultListener.Stub.asInterface(data.readStrongBinder());
                lstat(sessionId, host, path, listener);
                reply.writeNoException();
                return true;
            }
            }
        }

        /**
         * Caller-side implementation that wraps a remote binder. Each method packs its arguments
         * into a pooled data parcel, blocks on transact, and then checks the reply for an
         * exception recorded by the service. The wrapped binder is its only state.
         */
        private static class Proxy implements ISftpPluginService{
            Proxy(IBinder binder)
            {
                // The binder is assigned once here, and every method transacts on it.
                mRemote = binder;
            }

            public IBinder asBinder()
            {
                // Returns the wrapped remote binder, not this wrapper, so passing the service on
                // to another process hands over the underlying binder.
                return mRemote;
            }

            public void cd(int sessionId, String host, String path, ICommandSuccessListener listener)
                throws RemoteException
            {
                // Both parcels come from a shared pool and must be recycled exactly once. The
                // finally block does that even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    // The token must be written first, because onTransact checks it before reading
                    // any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    data.writeString(path);
                    // A null listener is sent as a null binder instead of failing here, which
                    // leaves the handling of a missing callback to the service.
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    // Flags 0 makes the call synchronous, so transact waits for the service's
                    // reply.
                    mRemote.transact(TRANSACTION_cd, data, reply, 0);
                    // readException rethrows, on this thread, an exception that the service side
                    // wrote into the reply. If the reply holds the no-exception marker, it returns
                    // normally.
                    reply.readException();

                }finally{
                    // Recycling happens only after readException has consumed the reply, and
                    // nothing is read from either parcel afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void chgrp(int sessionId, String host, int group, String path, ICommandSuccessListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    // group is written before path, the order the TRANSACTION_chgrp case reads it.
                    data.writeInt(group);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_chgrp, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            public void chmod(int sessionId, String host, int mode, String path, ICommandSuccessListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    // mode goes into the same slot before path that onTransact reads for chmod.
                    data.writeInt(mode);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_chmod, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            public void chown(int sessionId, String host, int owner, String path, ICommandSuccessListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    // owner precedes path, matching the read order in the TRANSACTION_chown case.
                    data.writeInt(owner);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_chown, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
            /**
             * Same shape as cd, with its own transaction code.
             */
            public void get(int sessionId, String host, String path, ICommandSuccessListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_get, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
            public void lcd(int sessionId, String host, String path, ICommandSuccessListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_lcd, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            public void lpwd(int sessionId, String host, IStringResultListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No path is written for lpwd, so the listener binder follows the host
                    // directly, which is what the Stub expects.
                    data.writeInt(sessionId);
                    data.writeString(host);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_lpwd, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
            public void ls(int sessionId, String host, String path, ILsEntryListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    // The call returns once the service's ls has returned. Directory entries reach
                    // the caller only through the listener, never through the reply parcel.
                    mRemote.transact(TRANSACTION_ls, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
            public void lstat(int sessionId, String host, String path, IStatResultListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_lstat, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            public void pwd(int sessionId, String host, IStringResultListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    // Like lpwd, pwd sends only the session id and host before the listener.
                    data.writeString(host);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_pwd, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            public void readlink(int sessionId, String host, String path, IStringResultListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_readlink, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            public void realpath(int sessionId, String host, String path, IStringResultListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_realpath, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
            public void rename(int sessionId, String host, String oldPath, String newPath, ICommandSuccessListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    // oldPath must precede newPath here and in the Stub, because both are strings
                    // and a mismatch would not be detected.
                    data.writeString(oldPath);
                    data.writeString(newPath);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_rename, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            public void rm(int sessionId, String host, String path, ICommandSuccessListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();
                    data.writeStrongBinder(binder);
                    mRemote.transact(TRANSACTION_rm, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
            public void rmdir(int sessionId, String host, String path, ICommandSuccessListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();

                    data.writeStrongBinder(binder);
                    // rmdir differs from rm only in the transaction code; the fields written are
                    // identical.
                    mRemote.transact(TRANSACTION_rmdir, data, reply, 0);
                    reply.readException();

                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
            public void stat(int sessionId, String host, String path, IStatResultListener listener)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(host);
                    data.writeString(path);
                    android.os.IBinder binder = null;
                    if(listener != null)
                        binder = listener.asBinder();

                    data.writeStrongBinder(binder);
                    // stat and lstat send the same fields, so the transaction code alone decides
                    // which service method runs.
                    mRemote.transact(TRANSACTION_stat, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the shared descriptor constant locally, without a transaction.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }


            /**
             * The remote binder passed to the constructor. asBinder returns it, and every call
             * transacts on it.
             */
            private IBinder mRemote;
        }
    }
}
