package com.ke.eventbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface (written out as the aidl tool generates it) of one plug-in's event bus
 * ({@link PluginEventBusImpl}, registered by {@link PluginEventBusIPC#registerBinder}); the
 * manager hands each event to the buses of the plug-ins that subscribe to its type.
 * <pre>interface IPluginEventBus { void post(String eventClassName, String json); }</pre>
 */
public interface IPluginEventBus extends IInterface {

    abstract class Stub extends Binder implements IPluginEventBus {
        private static final String DESCRIPTOR = "com.ke.eventbus.IPluginEventBus";
        static final int TRANSACTION_post = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPluginEventBus asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPluginEventBus) {
                return (IPluginEventBus) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_post:
                    data.enforceInterface(DESCRIPTOR);
                    post(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPluginEventBus {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void post(String eventClassName, String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventClassName);
                    data.writeString(json);
                    mRemote.transact(TRANSACTION_post, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void post(String eventClassName, String json) throws RemoteException;
}
