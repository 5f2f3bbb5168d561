/*
 * Defines a binder interface with one call, getResults, that passes a list of strings to a service
 * and gets a list of strings back. Stub is the service side: onTransact checks the interface
 * token, reads the list, calls getResults and writes a no-exception marker followed by the result.
 * asInterface returns the service object itself when it lives in the same process, and otherwise
 * wraps the binder in Proxy, which writes and reads the same sequence on the client side. A
 * process-wide fallback implementation, which can be set only once, is used by Proxy when the
 * remote side rejects the transaction.
 */
package com.dalsalio.TrustDefender.RL;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalsalio.internal.rl.profiling.StringDecoder;
import com.dalsalio.internal.rl.profiling.XorShift64Random;
import com.dalsalio.internal.rl.profiling.SplitMixRandom;
import com.dalsalio.internal.rl.profiling.Xoroshiro128Random;
import com.dalsalio.internal.rl.profiling.StateTableRandom;

import java.util.List;

/**
 * aidl interface
 */
public interface IInternalService extends IInterface {
    List<String> getResults(List<String> attribs) throws RemoteException;

    abstract class Stub extends Binder implements IInternalService {
        public static final int TRANSACTION_getResults = 1;

        private static final String DESCRIPTOR = StringDecoder.decode("",
                (char) (XorShift64Random.nextInt() ^ 0xc508fc0e),
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2fcd),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ed));

        public Stub() {
            // Registering this object under a descriptor lets queryLocalInterface with the same
            // descriptor return it in-process, so asInterface can skip Parcel marshalling.
            this.attachInterface(this, StringDecoder.decodeTwoKey("",
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a739), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7eb)));
        }

        public static IInternalService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(StringDecoder.decodeTwoKey("",
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc576163), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f01)));
            // A same-process caller gets the Stub itself, so getResults runs directly on the
            // caller's thread.
            if ((iin != null) && (iin instanceof IInternalService)) {
                return (IInternalService) iin;
            }
            return new Proxy(obj);
        }

        public static IInternalService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A second call throws even if impl is null; a null impl returns false and leaves the
         * fallback unset.
         */
        public static boolean setDefaultImpl(IInternalService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException(StringDecoder.decodeTwoKey("",
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a771), (char) (XorShift64Random.nextInt() ^ 0xc508fc11)));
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
            // The descriptor is rebuilt on every transaction, before the code is dispatched.
            String descriptor = StringDecoder.decodeTwoKey("",
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e4), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f06));
            switch (code) {
                case TRANSACTION_getResults: {
                    // enforceInterface throws SecurityException unless the token the Proxy wrote
                    // at its writeInterfaceToken call equals this descriptor.
                    data.enforceInterface(descriptor);
                    // A null list written by the caller arrives here as null, so implementations
                    // must accept null input.
                    List<String> _result = getResults(
                            data.createStringArrayList());
                    // The order must match Proxy.getResults, which calls readException before
                    // reading the list.
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                default: {
                    // Answers the framework's descriptor query; any other unknown code falls
                    // through to Binder's default handling.
                    if (code == INTERFACE_TRANSACTION) {
                        reply.writeString(descriptor);
                        return true;
                    }
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IInternalService {
            /**
             * Static, so one fallback is shared by every Proxy; Stub reads and writes it through
             * getDefaultImpl and setDefaultImpl.
             */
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
                return StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a77b),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a78b),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f06));
            }

            @Override
            public List<String> getResults(List<String> attribs) throws RemoteException {
                // Both Parcels come from a pool and are recycled in finally, including on the
                // early return to the fallback.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> _result;
                try {
                    _data.writeInterfaceToken(StringDecoder.decode("",
                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a727),
                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f62),
                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c8)));
                    _data.writeStringList(attribs);
                    // Flags 0 makes this a blocking call that waits for the reply; transact
                    // returns false when the remote does not handle the code.
                    boolean _status = remote.transact(Stub.TRANSACTION_getResults, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getResults(attribs);
                    }
                    // Rethrows any exception the service wrote in place of writeNoException,
                    // before the list is read.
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

    /**
     * A no-op implementation returning null from both methods, usable as a setDefaultImpl
     * argument.
     */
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
