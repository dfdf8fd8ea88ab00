/*
 * Single-method callback through which an identifier source delivers its connection state and both
 * ids.
 */
package t4;

public interface IdentifierCallback {
    /** connected, then the id for this package and the device id ("" when unknown). */
    void onResult(boolean connected, String idForPackage, String id);
}
