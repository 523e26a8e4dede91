/*
 * Client-side Binder proxy for a remote identifier service. Each call writes the interface token,
 * makes a synchronous transaction, rethrows any remote exception and reads the reply, always
 * recycling both parcels.
 */
package com.tornerel.tax.device.identity;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tornerel.tax.Decryptor;

public final class IdServiceProxy implements IInterface {
    public IBinder remote;

    public IdServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public String getIdentifier() throws RemoteException {
        // Parcels come from a pool, so both are recycled in the finally block even when the
        // transaction throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String identifier;
        try {
            byte[] encrypted = new byte[]{};
            byte[] key = new byte[]{79, -121};
            String descriptor = Decryptor.StringDecryptor.decrypt(encrypted, key);
            data.writeInterfaceToken(descriptor);
            // Transaction code 1 with flags 0 is a blocking call that waits for the reply.
            this.remote.transact(1, data, reply, 0);
            // Rethrows any exception the service wrote into the reply, before any result is read.
            reply.readException();
            identifier = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }

        return identifier;
    }

    /**
     * Sends the boolean argument to the service as transaction 2 and returns the boolean the
     * service replies with.
     */
    public boolean isLimitAdTrackingEnabled(boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
            byte[] encrypted = new byte[]{-44, -75, -38, -12, -48, -75, -40, -67, -37, -65, -103, -69, -39, -66, -59, -75, -34, -66, -103, -67, -38, -87, -103, -69, -45, -87, -103, -77, -45, -65, -39, -82, -34, -68, -34, -65, -59, -12, -34, -76, -61, -65, -59, -76, -42, -74, -103, -109, -10, -66, -63, -65, -59, -82, -34, -87, -34, -76, -48, -109, -45, -119, -46, -88, -63, -77, -44, -65};
            byte[] key = new byte[]{-73, -38};
            String descriptor = Decryptor.StringDecryptor.decrypt(encrypted, key);
            data.writeInterfaceToken(descriptor);
            int flag;
            // Parcel booleans are sent as ints, with 1 for true and 0 for false.
            if (enabled) {
                flag = 1;
            } else {
                flag = 0;
            }

            data.writeInt(flag);
            boolean success = false;
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            // Any non-zero int in the reply counts as true.
            if (reply.readInt() != 0) {
                success = true;
            }

            result = success;
        } finally {
            reply.recycle();
            data.recycle();
        }

        return result;
    }
}
