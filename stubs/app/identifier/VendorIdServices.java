// Stand-ins for the two vendor device-id system services that app.identifier and app.service bind.
// They are on the device, not here: under Robolectric a test hands one of these binders to
// bindService. Each keeps a device id (a random UUID, made when it is created) and derives the id
// for a package from it. They skip the caller's interface token (in Robolectric's Parcel an int
// and a string) without checking it, since its descriptor is hidden.
//   IdService      code 1 getId -> id; code 3 getIdForPackage(pkg) -> the package's id
//   AccountService code 1 isReady, 2 isSignedIn -> int; 3 getToken, 5 getAccountId -> String; 6 shutdown
package app.identifier;

import android.os.Binder;
import android.os.Parcel;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class VendorIdServices {
    private VendorIdServices() {
    }

    static void skipToken(Parcel data) {
        data.readInt();
        data.readString();
    }

    public static String idFor(String deviceId, String packageName) {
        return UUID.nameUUIDFromBytes((deviceId + "/" + packageName).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static class IdService extends Binder {
        public final String id = UUID.randomUUID().toString();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            skipToken(data);
            if (code == 1) {
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
            if (code == 3) {
                String packageName = data.readString();
                reply.writeNoException();
                reply.writeString(idFor(id, packageName));
                return true;
            }
            return false;
        }
    }

    public static class AccountService extends Binder {
        public final String accountId = UUID.randomUUID().toString();
        public final String token = idFor(accountId, "token");
        public boolean signedIn = true;
        public boolean shutDown;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            skipToken(data);
            switch (code) {
                case 1:
                case 2:
                    reply.writeNoException();
                    reply.writeInt(signedIn && !shutDown ? 1 : 0);
                    return true;
                case 3:
                case 5:
                    reply.writeNoException();
                    reply.writeString(code == 3 ? token : accountId);
                    return true;
                case 6:
                    shutDown = true;
                    reply.writeNoException();
                    return true;
                default:
                    return false;
            }
        }
    }
}
