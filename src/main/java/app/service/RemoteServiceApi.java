/*
 * Defines the calls a bound remote service answers and turns a binder into an object that makes
 * them. asInterface returns the in-process implementation when the binder has one; otherwise it
 * wraps the binder in a proxy that marshals each call into a Parcel transaction. Each proxy call
 * writes the interface token, sends a numbered transaction, rethrows any exception the remote side
 * wrote into the reply, and only then reads the result.
 */
package app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import decoder.StringDecoder;

public interface RemoteServiceApi extends IInterface {
    String getAccountId();

    String getToken();

    boolean isReady();

    boolean isSignedIn();

    void shutdown();

    public static abstract class RemoteServiceStub extends Binder implements RemoteServiceApi {
        /**
         * A null binder yields null, which the poller treats as having no service and ends false.
         */
        public static RemoteServiceApi asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // queryLocalInterface finds an object only when the implementation lives in this
            // process under this descriptor. A result of a different type also falls back to the
            // proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof RemoteServiceApi)) ? new RemoteServiceProxy(iBinder) : (RemoteServiceApi) queryLocalInterface;
        }

        public static class RemoteServiceProxy implements RemoteServiceApi {
            /**
             * Binder to the service. Every proxy method transacts on it, and asBinder hands it
             * back.
             */
            public IBinder remote;

            public RemoteServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getAccountId() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Every proxy method writes this same descriptor as the interface token before
                // sending its transaction.
                String descriptor = StringDecoder.decode(new byte[]{}, new byte[]{});
                try {
                    data.writeInterfaceToken(descriptor);
                    // Transaction code 5 selects this call. The codes are 1 isReady, 2 isSignedIn,
                    // 3 getToken, 5 getAccountId and 6 shutdown, and they must line up with the
                    // service's numbering. Flag 0 makes the call block until the reply arrives.
                    this.remote.transact(5, data, reply, 0);
                    // readException rethrows an exception the service wrote into the reply before
                    // any result is read.
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return "";
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getToken() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String descriptor = StringDecoder.decode(new byte[]{}, new byte[]{});
                try {
                    data.writeInterfaceToken(descriptor);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return "";
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isReady() {
                boolean ready = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String descriptor = StringDecoder.decode(new byte[]{}, new byte[]{});
                try {
                    data.writeInterfaceToken(descriptor);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // Any nonzero int means ready; a RemoteException reports not ready.
                    if (reply.readInt() == 0) {
                        ready = false;
                    }
                    return ready;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSignedIn() {
                boolean signedIn = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String descriptor = StringDecoder.decode(new byte[]{}, new byte[]{});
                try {
                    data.writeInterfaceToken(descriptor);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // Only a nonzero int counts as signed in, so zero or a failed call reads as
                    // false.
                    if (reply.readInt() != 0) {
                        signedIn = true;
                    }
                    return signedIn;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void shutdown() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String descriptor = StringDecoder.decode(new byte[]{}, new byte[]{});
                try {
                    data.writeInterfaceToken(descriptor);
                    this.remote.transact(6, data, reply, 0);
                    // shutdown reads no result; the reply is read only to surface a remote
                    // exception.
                    reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Throwable t) {
                    reply.recycle();
                    data.recycle();
                    throw t;
                }
                reply.recycle();
                data.recycle();
            }
        }
    }
}
