/*
 * Holds the single shared SdkGatedFactory as a static constant, created when the class first
 * loads; the class itself cannot be instantiated.
 */
package platform;

import app.sdk.SdkGatedFactory;

/** The one provider of the platform random: {@code RandomSource.INSTANCE} comes from it. */
public final class Implementations {

    public static final SdkGatedFactory CURRENT = new SdkGatedFactory();

    private Implementations() {
    }
}
