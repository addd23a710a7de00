/*
 * Client-side base for a Binder interface. Subclasses build a request parcel stamped with the
 * interface descriptor, send it with a transaction code, and rethrow any exception reported in the
 * reply.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String interfaceDescriptor) {
        this.binder = binder;
        this.descriptor = interfaceDescriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);

        return data;
    }

    protected final void transactAndReadException(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        // Both parcels are recycled in every outcome, so callers must not touch the request parcel
        // after this call.
        try {
            binder.transact(code, data, reply, 0);

            reply.readException();
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }
}
