/*
 * Client side of a Binder interface. Each call writes an interface token and its arguments into a
 * Parcel and sends it over the remote IBinder with a transaction code. It then rethrows any
 * exception the service wrote back before reading the result. Code 1 returns a string identifier;
 * code 2 sends a boolean and returns a flag.
 */
package com.tornerel.tax.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tornerel.tax.Decryptor;

public final class IdentifierProxy implements IInterface {
    public IBinder remote;

    public IdentifierProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public String getIdentifier() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {-92,-31}));
            // Flags 0 makes a two-way call that blocks until the reply arrives.
            remote.transact(1, data, reply, 0);
            // Rethrows an exception the remote side stored in the reply, before any result is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool on every path, including when the call throws.
            reply.recycle();
            data.recycle();
        }
    }

    public boolean isLimitAdTrackingEnabled(boolean value) throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(Decryptor.StringDecryptor.decrypt(new byte[] {22, 83, 24, 18, 18, 83, 26, 91, 25, 89, 91, 93, 27, 88,
                    7, 83, 28, 88, 91, 91, 24, 79, 91, 93, 17, 79, 91, 85, 17, 89, 27, 72, 28 , 90,
                    28, 89, 7, 18, 28, 82, 1, 89, 7, 82, 20, 80, 91, 117, 52, 88, 3, 89, 7, 72, 28,
                    79, 28, 82, 18, 117, 17, 111, 16, 78, 3, 85, 22, 89}, new byte[] {117,60}));
            // The boolean travels as an int, 1 for true and 0 for false.
            data.writeInt(value ? 1 : 0);
            remote.transact(2, data, reply, 0);
            reply.readException();
            // Any nonzero int in the reply counts as true.
            if (reply.readInt() != 0) {
                result = true;
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
