package com.dalsalio.TrustDefender.RL;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalsalio.internal.rl.profiling.ProfileStringTable;
import com.dalsalio.internal.rl.profiling.XorBase;
import com.dalsalio.internal.rl.profiling.XorMask;
import com.dalsalio.internal.rl.profiling.XorSalt;
import com.dalsalio.internal.rl.profiling.XorSeed;

import java.util.List;

/**
 * aidl interface
 */
public interface IInternalService extends IInterface {
    List<String> getResults(List<String> attribs) throws RemoteException;

    abstract class Stub extends Binder implements IInternalService {
        public static final int TRANSACTION_getResults = 1;

        private static final String DESCRIPTOR = ProfileStringTable.decode("",
                (char) (XorBase.base() ^ 0xc508fc0e),
                (char) (XorSeed.seed() ^ 0x5f7d2fcd),
                (char) (XorMask.mask() ^ 0x7c89a7ed));

        public Stub() {
            this.attachInterface(this, ProfileStringTable.decodeTwoKey("",
                    (char) (XorMask.mask() ^ 0x7c89a739), (char) (XorMask.mask() ^ 0x7c89a7eb)));
        }

        public static IInternalService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ProfileStringTable.decodeTwoKey("",
                    (char) (XorSalt.salt() ^ 0xbc576163), (char) (XorSeed.seed() ^ 0x5f7d2f01)));
            if ((iin != null) && (iin instanceof IInternalService)) {
                return (IInternalService) iin;
            }
            return new Proxy(obj);
        }

        public static IInternalService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IInternalService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException(ProfileStringTable.decodeTwoKey("",
                        (char) (XorMask.mask() ^ 0x7c89a771), (char) (XorBase.base() ^ 0xc508fc11)));
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = ProfileStringTable.decodeTwoKey("",
                    (char) (XorMask.mask() ^ 0x7c89a7e4), (char) (XorSeed.seed() ^ 0x5f7d2f06));
            switch (code) {
                case TRANSACTION_getResults: {
                    data.enforceInterface(descriptor);
                    List<String> _result = getResults(
                            data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                default: {
                    if (code == INTERFACE_TRANSACTION) {
                        reply.writeString(descriptor);
                        return true;
                    }
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IInternalService {
            public static IInternalService sDefaultImpl;
            private IBinder remote;

            public Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return ProfileStringTable.decode("", (char) (XorMask.mask() ^ 0x7c89a77b),
                        (char) (XorMask.mask() ^ 0x7c89a78b),
                        (char) (XorSeed.seed() ^ 0x5f7d2f06));
            }

            @Override
            public List<String> getResults(List<String> attribs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken(ProfileStringTable.decode("",
                            (char) (XorMask.mask() ^ 0x7c89a727),
                            (char) (XorSeed.seed() ^ 0x5f7d2f62),
                            (char) (XorSalt.salt() ^ 0xbc5761c8)));
                    _data.writeStringList(attribs);
                    boolean _status = remote.transact(Stub.TRANSACTION_getResults, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getResults(attribs);
                    }
                    _reply.readException();
                    _result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    class Default implements IInternalService {
        @Override
        public List<String> getResults(List<String> attribs) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
