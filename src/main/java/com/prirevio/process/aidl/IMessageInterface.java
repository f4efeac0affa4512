package com.prirevio.process.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * AIDL interface (written out as the aidl tool generates it): a client sends messages to a service,
 * with or without a reply, and registers listeners for the messages the service pushes back.
 * <pre>
 * interface IMessageInterface {
 *     void handlerMessage(in Message message);
 *     Message handleMessageWithReturn(in Message message);
 *     void registerListener(IDataChangeListener listener);
 *     void unregisterListener(IDataChangeListener listener);
 * }
 * </pre>
 */
public interface IMessageInterface extends IInterface {

    abstract class Stub extends Binder implements IMessageInterface {
        private static final String DESCRIPTOR = "com.prirevio.process.aidl.IMessageInterface";
        static final int TRANSACTION_handlerMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_handleMessageWithReturn = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMessageInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMessageInterface) {
                return (IMessageInterface) iin;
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
                case TRANSACTION_handlerMessage:
                    data.enforceInterface(DESCRIPTOR);
                    handlerMessage(data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleMessageWithReturn:
                    data.enforceInterface(DESCRIPTOR);
                    Message result = handleMessageWithReturn(data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerListener(IDataChangeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterListener(IDataChangeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMessageInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void handlerMessage(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeMessage(data, message);
                    mRemote.transact(TRANSACTION_handlerMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Message handleMessageWithReturn(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeMessage(data, message);
                    mRemote.transact(TRANSACTION_handleMessageWithReturn, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Message.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListener(IDataChangeListener listener) throws RemoteException {
                sendListener(TRANSACTION_registerListener, listener);
            }

            @Override
            public void unregisterListener(IDataChangeListener listener) throws RemoteException {
                sendListener(TRANSACTION_unregisterListener, listener);
            }

            private void sendListener(int code, IDataChangeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeMessage(Parcel data, Message message) {
                if (message != null) {
                    data.writeInt(1);
                    message.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }

    void handlerMessage(Message message) throws RemoteException;

    Message handleMessageWithReturn(Message message) throws RemoteException;

    void registerListener(IDataChangeListener listener) throws RemoteException;

    void unregisterListener(IDataChangeListener listener) throws RemoteException;
}
