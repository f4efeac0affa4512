package com.ke.eventbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface (written out as the aidl tool generates it) of the event bus manager that the UI
 * process serves to every process ({@link PluginEventBusManagerService}).
 * <pre>
 * interface IEventBusManager {
 *     void register(String pluginName, in String[] typeNames);
 *     void unregister(String pluginName, in String[] typeNames);
 *     void post(String eventClassName, String json);
 *     void postOnRegister(String product, String eventClassName, String json);
 *     void removeOnRegisterEvent(String eventClassName);
 * }
 * </pre>
 */
public interface IEventBusManager extends IInterface {

    abstract class Stub extends Binder implements IEventBusManager {
        private static final String DESCRIPTOR = "com.ke.eventbus.IEventBusManager";
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_post = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_postOnRegister = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_removeOnRegisterEvent = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEventBusManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEventBusManager) {
                return (IEventBusManager) iin;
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
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    register(data.readString(), data.createStringArray());
                    break;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    unregister(data.readString(), data.createStringArray());
                    break;
                case TRANSACTION_post:
                    data.enforceInterface(DESCRIPTOR);
                    post(data.readString(), data.readString());
                    break;
                case TRANSACTION_postOnRegister:
                    data.enforceInterface(DESCRIPTOR);
                    postOnRegister(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_removeOnRegisterEvent:
                    data.enforceInterface(DESCRIPTOR);
                    removeOnRegisterEvent(data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IEventBusManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void register(String pluginName, String[] typeNames) throws RemoteException {
                Parcel data = start();
                data.writeString(pluginName);
                data.writeStringArray(typeNames);
                transact(TRANSACTION_register, data);
            }

            @Override
            public void unregister(String pluginName, String[] typeNames) throws RemoteException {
                Parcel data = start();
                data.writeString(pluginName);
                data.writeStringArray(typeNames);
                transact(TRANSACTION_unregister, data);
            }

            @Override
            public void post(String eventClassName, String json) throws RemoteException {
                Parcel data = start();
                data.writeString(eventClassName);
                data.writeString(json);
                transact(TRANSACTION_post, data);
            }

            @Override
            public void postOnRegister(String product, String eventClassName, String json) throws RemoteException {
                Parcel data = start();
                data.writeString(product);
                data.writeString(eventClassName);
                data.writeString(json);
                transact(TRANSACTION_postOnRegister, data);
            }

            @Override
            public void removeOnRegisterEvent(String eventClassName) throws RemoteException {
                Parcel data = start();
                data.writeString(eventClassName);
                transact(TRANSACTION_removeOnRegisterEvent, data);
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void register(String pluginName, String[] typeNames) throws RemoteException;

    void unregister(String pluginName, String[] typeNames) throws RemoteException;

    void post(String eventClassName, String json) throws RemoteException;

    void postOnRegister(String product, String eventClassName, String json) throws RemoteException;

    void removeOnRegisterEvent(String eventClassName) throws RemoteException;
}
