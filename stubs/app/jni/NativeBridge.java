// Stand-in for the JNI class app.jni.NativeBridge (also called as app.jni.ItdMg), whose .so is not
// here. The values it hands out come from System properties, defaulting to this machine or "":
//   gbi()  COS bucket           futureme.cos.bucket   (default "")
//   gtrf() COS region           futureme.cos.region   (default "")
//   gsi()  secret id            futureme.secret.id    (default "")
//   gsk()  secret key           futureme.secret.key   (default "")
//   gaif() FT API endpoint      futureme.ft.endpoint  (default "127.0.0.1")
//   gfr()  FT API region        futureme.ft.region    (default "")
//   gff()  COS object key prefix futureme.cos.prefix  (default "")
// es(s) and ds(s) hand the input back unchanged (no cipher here); vrfcrdl, the redeem-code
// check, always refuses.
package app.jni;

public final class NativeBridge {
    private NativeBridge() {
    }

    public static String es(String s) {
        return s;
    }

    public static String ds(String s) {
        return s;
    }

    public static boolean vrfcrdl(String code) {
        return false;
    }

    public static String gbi() {
        return System.getProperty("futureme.cos.bucket", "");
    }

    public static String gtrf() {
        return System.getProperty("futureme.cos.region", "");
    }

    public static String gsi() {
        return System.getProperty("futureme.secret.id", "");
    }

    public static String gsk() {
        return System.getProperty("futureme.secret.key", "");
    }

    public static String gaif() {
        return System.getProperty("futureme.ft.endpoint", "127.0.0.1");
    }

    public static String gfr() {
        return System.getProperty("futureme.ft.region", "");
    }

    public static String gff() {
        return System.getProperty("futureme.cos.prefix", "");
    }
}
