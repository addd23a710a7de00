/*
 * Binder interface for delivering a result code and an optional Bundle. asInterface returns the
 * local stub when the binder lives in this process; otherwise it wraps the binder in a proxy that
 * writes the call as transaction 1. The stub's onTransact decodes that transaction and calls
 * onReceiveResult. Both sides use the same descriptor string, which the stub checks with
 * enforceInterface.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /* package */ abstract class ResultReceiverStub extends Binder
            implements IResultReceiver {

        private static class ResultReceiverProxy implements IResultReceiver {
            private IBinder remote;

            ResultReceiverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    // An int flag precedes the Bundle so the receiving side can tell null from a
                    // present Bundle. onTransact reads in the same order: code, flag, then Bundle.
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes the call asynchronous with no reply, which is why the
                    // reply parcel is null.
                    remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The remote side is gone; the result is dropped.
                } finally {
                    data.recycle();
                }
            }
        }

        public ResultReceiverStub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static IResultReceiver asInterface(IBinder binder) {
            if (binder == null) return null;
            // queryLocalInterface finds the object attached by the constructor's attachInterface,
            // so calls within the same process skip parceling.
            IInterface iface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iface != null && iface instanceof IResultReceiver) {
                return (IResultReceiver)iface;
            }
            return new ResultReceiverProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch(code) {
                // Answers descriptor queries from the system by writing the descriptor into the
                // reply.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                }
                case 1: {
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    int resultCode = data.readInt();
                    Bundle resultData;
                    if (data.readInt() != 0) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    this.onReceiveResult(resultCode, resultData);
                    return true;
                }
            }
            // Unknown codes are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onReceiveResult(int resultCode, Bundle resultData);
}
