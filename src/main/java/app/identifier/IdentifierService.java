/*
 * Defines the Binder contract for the identifier service and its client-side marshalling.
 * asInterface turns an IBinder into an IdentifierService. It uses a same-process implementation
 * when queryLocalInterface finds one and otherwise wraps the binder in IdentifierServiceProxy. The
 * proxy writes the interface token and any argument into a Parcel, transacts synchronously, and
 * reads back a String.
 */
package app.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import decoder.StringDecoder;

public interface IdentifierService extends IInterface {
   String getId();

   String getIdForPackage(String packageName);

   public abstract static class IdentifierServiceStub extends Binder implements IdentifierService {
      public static IdentifierService asInterface(IBinder iBinder) {
         if (iBinder == null) {
            return null;
         } else {
            // The descriptor must match the one the local service registered; otherwise the lookup
            // misses and a proxy is built even in the same process.
            IInterface iInterface = iBinder.queryLocalInterface(StringDecoder.decode(new byte[0], new byte[0]));
            return iInterface != null && iInterface instanceof IdentifierService ? (IdentifierService)iInterface : new IdentifierService.IdentifierServiceStub.IdentifierServiceProxy(iBinder);
         }
      }

      public static class IdentifierServiceProxy implements IdentifierService {
         public IBinder remote;

         public IdentifierServiceProxy(IBinder iBinder) {
            this.remote = iBinder;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public String getId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String token = StringDecoder.decode(new byte[0], new byte[0]);

            try {
               // The token and the transaction code must match what the remote stub checks and
               // dispatches on. With flags 0 the call blocks until the reply is filled.
               data.writeInterfaceToken(token);
               this.remote.transact(1, data, reply, 0);
               // Rethrows any exception the remote side wrote into the reply, before the string is
               // read.
               reply.readException();
               return reply.readString();
            } catch (RemoteException e) {
               // A RemoteException, such as a dead remote process, is printed and leads to the
               // null return below.
               e.printStackTrace();
            } finally {
               // Both parcels go back to the pool on every path, including the early return inside
               // try.
               reply.recycle();
               data.recycle();
            }

            return null;
         }

         @Override
         public String getIdForPackage(String packageName) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String token = StringDecoder.decode(new byte[0], new byte[0]);

            try {
               data.writeInterfaceToken(token);
               // The package name is written after the token, in the order the remote side reads
               // its arguments.
               data.writeString(packageName);
               this.remote.transact(3, data, reply, 0);
               reply.readException();
               return reply.readString();
            } catch (RemoteException e) {
               e.printStackTrace();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return null;
         }
      }
   }
}
