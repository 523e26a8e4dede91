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
        Parcel parcel = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(Decryptor.StringDecryptor.decrypt(new byte[] {}, new byte[] {-92,-31}));
            remote.transact(1, parcel, parcel2, 0);
            parcel2.readException();
            return parcel2.readString();
        } finally {
            parcel2.recycle();
            parcel.recycle();
        }
    }

    public boolean isLimitAdTrackingEnabled(boolean value) throws RemoteException {
        boolean bool = false;
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(Decryptor.StringDecryptor.decrypt(new byte[] {22, 83, 24, 18, 18, 83, 26, 91, 25, 89, 91, 93, 27, 88,
                    7, 83, 28, 88, 91, 91, 24, 79, 91, 93, 17, 79, 91, 85, 17, 89, 27, 72, 28 , 90,
                    28, 89, 7, 18, 28, 82, 1, 89, 7, 82, 20, 80, 91, 117, 52, 88, 3, 89, 7, 72, 28,
                    79, 28, 82, 18, 117, 17, 111, 16, 78, 3, 85, 22, 89}, new byte[] {117,60}));
            obtain.writeInt(value ? 1 : 0);
            remote.transact(2, obtain, obtain2, 0);
            obtain2.readException();
            if (obtain2.readInt() != 0) {
                bool = true;
            }
            return bool;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
