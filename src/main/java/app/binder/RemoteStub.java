/*
 * Server-side base for a Binder interface. It registers itself under a descriptor and forwards
 * application transaction codes to onCustomTransact after checking the caller's interface token.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String interfaceDescription) {
        attachInterface(this, interfaceDescription);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean superTransact;

        // Les codes système sont traités par Binder, les autres par la sous-classe
        if(code > LAST_CALL_TRANSACTION) {
            superTransact = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
            superTransact = false;
        }

        if(superTransact) {
            return true;
        }

        return onCustomTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }
}
